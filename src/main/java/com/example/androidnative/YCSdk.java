/*
 * Serves as the Unity game's Android activity and as the bridge between Unity scripts and native
 * libraries. Unity calls public methods, many of them through GameCall with a JSON command, and
 * most commands post work to the UI thread that calls EyouSDK with the world, role and account IDs
 * held in instance fields. Results go back to Unity as JSON strings through UnitySendMessage to
 * the GameManager object's OnSdkResult method, told apart by their func_name field. A separate
 * group of methods wraps LebianApi download and update calls. onCreate sets up the splash view,
 * the SDKs and permissions before any of this is used.
 */
package com.example.androidnative;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.IntentCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.excelliance.lebianapi.LebianApi;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.permission.EyouPermission;
import com.zalbezo.splash.SplashView;
import com.zalbezo.tool.LogUtil;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class YCSdk extends UnityPlayerActivity{

    /**
     * Role, account and world IDs start empty and are read later by the pay, gift and service
     * runnables. Unity must call the setters, or log in for Sdkuid, before those commands, or
     * empty strings are sent.
     */
    private String Roleid = "";
	private String Sdkuid = "";
	private String Serverid = "";
    /**
     * Static, so it survives across instances; set only on login success and read by GameCall to
     * turn auto-login off before a repeated login.
     */
    private static boolean mIsLogined = false;
    /**
     * Time in milliseconds of the last hit that isValidHits accepted.
     */
    protected long lastClickTime;

    /**
     * Static so HideSplash can find and remove the view that InitImageView added; null once
     * removed.
     */
    private static ImageView bgView = null;

    /**
     * Set in onCreate; GetDeviceUniqueID reads it, so it must not be called before the activity is
     * created.
     */
    public static Activity mActivity = null;
    public void SetWroldID(String world_id){
        Serverid = world_id;
        
    }
    public void SetCharGUID(String char_guid){
        Roleid = char_guid;
    }
    public void SetSdkUID(String sdk_uid) { Sdkuid = sdk_uid; }
    public String GetSdkUID()
    {
        return Sdkuid;
    }
    public String getGameID()
    {
        return "1";
    }

    public void InitSdk(){
        
    }

    public void InitEyouServiceInfo(){

    }

    public void SetAutoLoginStauts(){

    }

    public void Login(){

    }

    public void SdkPay(String product,String amount,String google_sku,String cp_order_id, String ctext){

    }

    public void GetSmsCode(String phone_str)
    {

    }

    public void VeritySmsCode(String roleid,String phone_str, String code_str)
    {

    }

    public void HotfixCheck(){
        
        // Logs the first callback argument, cast to Integer, when any arguments are passed; the
        // return value is always null.
        InvocationHandler queryHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                                        if(args!=null){
                                                               Integer result = (Integer) args[0];
                                                               Log.i("queryHandler", "queryHandler invoke: result:" + (result));
                                                        }
                                                       return null;
                                                        }
                 };
     // queryUpdate gets the handler; getHostPackageInfo and afterUpdate are then called right away
     // in this order, without waiting for the handler.
     LebianApi.queryUpdate(this, queryHandler, null);
     LebianApi.getHostPackageInfo(this);
     LebianApi.afterUpdate();
    }


    public void LebainDownloadFullRes(){
        
        LebianApi.downloadFullRes(this);
    }

    public boolean LebainIsDownloadFinished(){
        return LebianApi.isDownloadFinished(this);
    }

    public int LebianApiGetCurrentDlSize() {
        int size = (int)LebianApi.getCurrentDlSize(this);
        Log.i("LebianApiGetCurrentDlSize", "LebianApiGetCurrentDlSize:" + size);
        return size;
    }

    public int LebianGetTotalSize() {
        int size = (int)LebianApi.getTotalSize(this);
        Log.i("LebianGetTotalSize", "LebianGetTotalSize:" + size);
        return size;
    }

    public boolean LebianIsSmallPkg(){
        return LebianApi.isSmallPkg(this);
    }

    public void LebianApiOpenDownload(){
        LebianApi.openDownload(this);
    }


    public void LebainCloseDownload(){
        LebianApi.closeDownload(this);
    }

    public void LebianApiSingleFileDownload(String pack_path){
        LebianApi.singleFileDownload(this, pack_path);
    }

    public void LebianApiTwiceLoad(){
        
            LebianApi.twiceLoad(this);
    }
    
    public void LebainGetDownloadProportion(){
        // Same shape as the update handler: it logs args[0] as an Integer, so a non-Integer first
        // argument makes invoke throw ClassCastException.
        InvocationHandler pHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                                        if(args!=null){
                                                               Integer result = (Integer) args[0];
                                                               Log.i("GetDownloadProportion", "pHandler invoke: result:" + (result));
                                                        }                                                      
                                                       return null;
                                                        }
                 };
        LebianApi.getDownloadProportion(this, pHandler);   
    }

    public void InitUserTrack(String user_name,String user_level,long server_time)
    {
        
    }
    public void QuestTrackBegin(String mission_id){

    }

    public void QuestTrackEnd(String mission_id){

    }

    public void QuestTrackFail(String mission_id,String cause){

    }

    public void OnDismiss()
    {
        
    }

    public String GetGameChannel(){ return ""; }

	public String GetDeviceUniqueID()
	{
        // Reads ANDROID_ID through the static activity rather than this instance.
        String android_id = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i("GetDeviceUniqueID", "GetDeviceUniqueID:" + android_id);
		return android_id;
	}
    /**
     *
     * @param data json数据
     * {"func_name":"xxx"}
     */
	public void GameCall(String data){
        // Any parse error or missing key throws inside the try, is logged under GameCallInto, and
        // no SDK call is made for that command.
        Log.i("GameCall", "GameCall:" + data);
        try{
            JSONObject jsonObj  = new JSONObject(data);
            String func_name = jsonObj.getString("func_name");
			// For GameLogin the auto-login flag is posted before the login itself; both go through
			// runOnUiThread in call order, so the flag is set before login runs.
			if(func_name.equals("GameLogin"))
			{
                
                boolean has_flag = jsonObj.has("flag");  
                Log.i("GameCall", "GameLogin:" + has_flag);
                // Example: flag "1" turns auto-login on and any other value turns it off; with no
                // flag, auto-login is turned off only if an earlier login in this process
                // succeeded, so a repeat login asks again.
                if(has_flag)
                {
                    String flag = jsonObj.getString("flag");
                    Log.i("GameCall", "GameLogin:" + flag);
                    if( flag.equals("1") )
                    {
                        GameSetAutoLoginStauts(true);
                    }
                    else{
                        GameSetAutoLoginStauts(false);
                    }
                    
                }
                else
                {
                    if(mIsLogined)
                    {
                        GameSetAutoLoginStauts(false);
                    }
                    
                }
				GameLogin();
			}
			// This chain is tested separately from the GameLogin check above, so after GameLogin
			// it simply matches nothing further.
			if(func_name.equals("GameLogout"))
			{
				GameLogout();
			}
			else if(func_name.equals("GamePay")){
				// Every pay field is required; getString throws if one is missing, and the catch
				// below then skips the payment.
				String product = jsonObj.getString("product");
				String amount = jsonObj.getString("amount");
				String google_sku = jsonObj.getString("google_sku");
                String cp_order_id = jsonObj.getString("cp_order_id");
                String ctext = jsonObj.getString("ctext");
				GamePay( product,  amount, google_sku , cp_order_id, ctext);
			}
            else if(func_name.equals("MorePay")){
                String ctext = jsonObj.getString("ctext");
                MorePay( ctext);
            }
            
            else if(func_name.equals("GameInit")){
				GameInit();
			}
			else if(func_name.equals("GameSetAutoLoginStauts")){
				// Unlike GameLogin, this command always enables auto-login.
				GameSetAutoLoginStauts(true);
			}
			else if(func_name.equals("GameGoGooglePlay")){
				GameGoGooglePlay();
			}
			else if(func_name.equals("GameOpenCustomerService")){
				GameOpenCustomerService();
			}
			else if(func_name.equals("GameStartForGift")){
				GameStartForGift();
			}
            else if(func_name.equals("GameIsTWDCurrency")){
				GameIsTWDCurrency();
			}
            else if(func_name.equals("GameEyouServiceInfo")){
				GameEyouServiceInfo();
			}
            

        }catch(Exception e){
            Log.e("GameCallInto", e.toString());
        }
    }
    public int CallIntFunc(String func_name,String data) {
        try{
            JSONObject jsonObj  = new JSONObject(data);
        }catch(Exception ex){

        }
        return 0;
    }
    public Boolean CallBoolFunc(String func_name,String data) {
        try{
            JSONObject jsonObj  = new JSONObject(data);
            
        }catch(Exception ex){

        }
        return false;
    }

    public String CallStringFunc(String func_name,String data) {
        try{
            JSONObject jsonObj  = new JSONObject(data);
            String module = jsonObj.getString("module");
            
        }catch(Exception ex){
        }

        return "";
    }




    

    public void GameLogin(){
        runOnUiThread(new Runnable() {
            public void run() {
                // Logs in against the current Unity activity; the listener reports either outcome
                // back to Unity.
                EyouSDK.getInstance().login(UnityPlayer.currentActivity, new OnLoginListener() {
                    @Override
                    public void onLoginSuccessful(String sdkUid) {

                        LogUtil.d("sdkUid======" + sdkUid);
                        // Stores the account ID so that later pay, gift and service calls pass it
                        // on.
                        Sdkuid = sdkUid;
                        // Built by string concatenation, so the value is inserted unescaped;
                        // example: sdkUid "42" gives
                        // {"func_name":"LoginResult","account_id":"42"}.
                        String result = "{\"func_name\":\"LoginResult\",\"account_id\":\""+ sdkUid+"\"}";
                        UnityPlayer.UnitySendMessage("GameManager", "OnSdkResult", result);
                        mIsLogined = true;
                    }

                    @Override
                    public void onLoginFailed(String reason) {
                        // A failed login clears the stored account ID but does not reset
                        // mIsLogined.
                        Sdkuid = "";
                        String result = "{\"func_name\":\"LeaveLoginResult\",\"reason\":\""+ reason+"\"}";
                        UnityPlayer.UnitySendMessage("GameManager", "OnSdkResult", result);
                        
                    }
                });
            }
        });
    }
    public void GameLogout(){
        

    }
    public void MorePay(String ctext){
        runOnUiThread(new Runnable() {
            public void run() {
                Activity activity = UnityPlayer.currentActivity;
                // Captures the IDs as they are when the UI thread runs this, not when MorePay was
                // called.
                EyouSDK.getInstance().morePay(activity, Serverid,Roleid,Sdkuid,ctext);
            }
        });
    }
	public void GamePay(String product,String amount,String google_sku,String cp_order_id, String ctext){
        runOnUiThread(new Runnable() {
            public void run() {
                // Packs the current world, role and account IDs with the game's order data; the
                // Google SKU goes through a setter while the other values are assigned directly.
                PayParam payParam = new PayParam();
                payParam.serverId = Serverid;
                payParam.roleid = Roleid;
                payParam.sdkuid = Sdkuid;
                payParam.product = product;
                payParam.amount = amount;
                payParam.setGoogleSku(google_sku);
                payParam.cpOrderId = cp_order_id;
                payParam.ctext = ctext;

                Activity activity = UnityPlayer.currentActivity;
                EyouSDK.getInstance().eyouPay(activity, payParam);
            }
        });
	}
    public void GameInit(){

    }

    public void GameShare(String json_data){
 

    }

    public void GameSetAutoLoginStauts( boolean isAutoLogin ){
        Log.i("GameSetAutoLoginStauts","GameSetAutoLoginStauts");
        runOnUiThread(new Runnable() {
            public void run() {
                Activity activity = UnityPlayer.currentActivity;
                // The flag is passed through to the SDK together with the current Unity activity.
                EyouSDK.getInstance().setAutoLoginStauts( activity,isAutoLogin );
            }
        });
        
    }

    public void GameGoGooglePlay(  ){
        runOnUiThread(new Runnable() {
            public void run() {
                Activity activity = UnityPlayer.currentActivity;
                // Passes this app's own package name.
                EyouSDK.getInstance().goGooglePlay( activity,getPackageName() );
            }
        });
        
    }

    public void GameOpenCustomerService(){
        runOnUiThread(new Runnable()  {
			@Override
			public void run() {
				// Only call in this group that passes no activity, just the three IDs.
				EyouSDK.getInstance().openCustomerService(Serverid,Roleid,Sdkuid);
			}
		});
    }

    public void GameStartForGift(){
        runOnUiThread(new Runnable()  {
			@Override
			public void run() {
                Activity activity = UnityPlayer.currentActivity;
				EyouSDK.getInstance().startForGift(activity, Serverid,Roleid,Sdkuid);
			}
		});

    }

    public void GameIsTWDCurrency(){
        // Runs on the caller's thread, not the UI thread, and answers at once; example: true sends
        // "istw":"1".
        Boolean isTWD = EyouSDK.getInstance().isTWDCurrency(this);
		String result = "{\"func_name\":\"EYouGameAreaResult\",\"istw\":\""+ (isTWD ? "1" : "0") +"\"}";
		UnityPlayer.UnitySendMessage("GameManager", "OnSdkResult", result);
    }
    public void GameEyouServiceInfo(){
        runOnUiThread(new Runnable(){
            
            @Override
            public void run() {
                Activity activity = UnityPlayer.currentActivity;
                // The listener only handles success; it reports four display switches back to
                // Unity.
                EyouSDK.getInstance().initEyouServiceInfo(activity, Serverid,
                Roleid,
                Sdkuid, new OnActiveListener() {
                    @Override
                    public void onSuccess(boolean isFbShow, boolean isMorePayShow, boolean isFbEffectShow, boolean isEvalShow) {
                        Log.i("GameEyouServiceInfo","isFBshow :" + isFbShow +
                        "＋ isMorePayShow :" + isMorePayShow + " isFbEffectShow :" +
                        isFbEffectShow + " isEvalShow :" + isEvalShow);
                        
                        try {
                         
                            // Built with JSONObject, so values are escaped; each boolean is sent
                            // as the string "1" or "0" rather than a JSON boolean.
                            JSONObject jobj= new JSONObject();
                            jobj.put("func_name","ZalbeZoServiceInfo");
                            jobj.put("isFBshow",(isFbShow ? "1" : "0") );
                            jobj.put("isMorePayShow",(isMorePayShow ? "1" : "0") );
                            jobj.put("isFbEffectShow",(isFbEffectShow ? "1" : "0") );
                            jobj.put("isEvalShow",(isEvalShow ? "1" : "0") );

                            String result = jobj.toString();
                            Log.i("GameEyouServiceInfo2",result);
                            UnityPlayer.UnitySendMessage("GameManager", "OnSdkResult", result);

                            
                        } catch (Exception e) {
                            Log.i("GameEyouServiceInfo2",e.toString());
                        }
                        
                    }
                });
			}
        });
        
    }
    

    /**
     * Rate limiter: accepts a hit only if more than 3000 ms have passed since the last accepted
     * one, and rejected hits do not move the clock; example: accepted at t, rejected at t+2000,
     * accepted at t+3001.
     */
    protected boolean isValidHits() {
		if (System.currentTimeMillis() - lastClickTime > 3000) {
			lastClickTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because InitImageView adds its view to mUnityPlayer, which the Unity
        // base activity sets up.
        super.onCreate(savedInstanceState);
        InitImageView();

        mActivity = YCSdk.this;

        // Shows the SDK splash on top of the static background image.
        SplashView.show(this);


        // Initializes the SDK before any later getInstance calls from Unity commands.
        EyouSDK.sdkInitialize(this);

		//gcloud 初始化
        GCloudVoiceEngine.getInstance().init(getApplicationContext(),this);
        
        // Requests permissions through the SDK; success is only logged and failure is ignored.
        EyouPermission.init(this, new OnPermissionListener() {
            @Override
            public void onSuccess() {
                LogUtil.d("onSuccess1");
            }

            @Override
            public void onFail() {

            }
        });

    }
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK first, then tells Unity the app is quitting with the value "1".
        EyouSDK.getInstance().onDestroy();
        UnityPlayer.UnitySendMessage("GameManager", "OnAppQuit", "1");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    public void DoResume()
    {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void DoPause()
    {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the SDK after the base class has seen it.
        EyouSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of a Back press is intercepted; repeats and key-up events go
        // to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            onBackPressed();
            // Consuming the key keeps the default Back handling from running, so Unity decides
            // what Back does.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sends only a func_name of OnBackPressedResult to Unity and does not call the base
     * implementation, so the activity is not closed here.
     */
    public void onBackPressed() {
        try {
             
                JSONObject jobj= new JSONObject();
                jobj.put("func_name","OnBackPressedResult");

                if( jobj != null )
                {
                    UnityPlayer.UnitySendMessage("GameManager", "OnSdkResult",jobj.toString());
                }
        } catch (Exception e) {
            e.printStackTrace();
            
        }
    
    }
	
	/**
	 * The white color is replaced by the drawable named splash; getIdentifier returns 0 when no
	 * such drawable exists.
	 */
	void InitImageView(){
        bgView = new ImageView(this);
        bgView.setBackgroundColor(Color.WHITE);
        int splash_bg = getResources().getIdentifier("splash", "drawable", getPackageName());
        if( bgView != null )
        {
            bgView.setBackgroundResource(splash_bg);
            bgView.setScaleType(ImageView.ScaleType.CENTER);
            // Adds the image above the Unity view, where it stays until HideSplash removes it.
            mUnityPlayer.addView(bgView);
        }
    }

    public void HideSplash() {
        // Posts to the UI thread because views may only be changed there; after the first run
        // bgView is null, so later calls do nothing.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if( bgView != null )   
                {
                    mUnityPlayer.removeView(bgView);
                }

                bgView = null;
            }
        });
    }
    
    /**
     * Ntime is only logged; the restart happens right away.
     */
    public void DoRestartApp(int Ntime) {
        Log.d("Unity","========restart " + Ntime);
        restartApplication(this);
    }
    
     public static void restartApplication(Activity context) {
        // Looks up this package's own launch activity.
        final PackageManager packageManager = context.getPackageManager();
     
        final Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        
        // Starts the app's own launch activity afresh, as the root of a new task.
        final Intent mainIntent = IntentCompat.makeRestartActivityTask(intent.getComponent());
       
        // Suppresses the transition animation so the relaunch is not shown.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
       
        context.startActivity(mainIntent);
        
        // Ends the current process after the launch is requested, so the activity starts again in
        // a fresh process.
        System.exit(0);
   }
}
