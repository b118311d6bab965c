/*
 * The device's ANDROID_ID becomes the account id given to onLoginSuccessful, and a null or empty
 * one fails sign-in instead. The four service flags and the auto-login flag share the
 * SharedPreferences file named EyouSDK, and any service flag never stored reads as false.
 * isTWDCurrency looks only at the first locale's country.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.model.PayParam;

/**
 * Stand-in for the publisher's sign-in, payment and service-page SDK, which no registry serves.
 * It signs the device in as its guest, answers every payment unpaid, logs the pages it would
 * open, and reads the service flags from the app's SharedPreferences in place of the server.
 */
public class EyouSDK {

    private static final String TAG = "EyouSDK";
    private static final EyouSDK instance = new EyouSDK();

    public static void sdkInitialize(Activity activity) {
        Log.i(TAG, "sdkInitialize " + activity.getPackageName());
    }

    public static EyouSDK getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    public void login(Activity activity, OnLoginListener listener) {
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.isEmpty()) {
            listener.onLoginFailed("no device id");
        } else {
            listener.onLoginSuccessful(deviceId);
        }
    }

    public void setAutoLoginStauts(Activity activity, boolean isAutoLogin) {
        prefs(activity).edit().putBoolean("autoLogin", isAutoLogin).apply();
    }

    public void eyouPay(Activity activity, PayParam payParam) {
        Log.i(TAG, "eyouPay " + payParam + ": unpaid");
    }

    public void morePay(Activity activity, String serverId, String roleId, String sdkUid, String ctext) {
        Log.i(TAG, "morePay serverId=" + serverId + " roleid=" + roleId + " sdkuid=" + sdkUid + " ctext=" + ctext + ": unpaid");
    }

    public void goGooglePlay(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public void openCustomerService(String serverId, String roleId, String sdkUid) {
        Log.i(TAG, "openCustomerService serverId=" + serverId + " roleid=" + roleId + " sdkuid=" + sdkUid);
    }

    public void startForGift(Activity activity, String serverId, String roleId, String sdkUid) {
        Log.i(TAG, "startForGift serverId=" + serverId + " roleid=" + roleId + " sdkuid=" + sdkUid);
    }

    public boolean isTWDCurrency(Context context) {
        return "TW".equals(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    public void initEyouServiceInfo(Activity activity, String serverId, String roleId, String sdkUid, OnActiveListener listener) {
        SharedPreferences prefs = prefs(activity);
        listener.onSuccess(prefs.getBoolean("isFbShow", false), prefs.getBoolean("isMorePayShow", false),
                prefs.getBoolean("isFbEffectShow", false), prefs.getBoolean("isEvalShow", false));
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }
}
