package com.zalbezo.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.zalbezo.gp.listener.OnPermissionListener;

/**
 * Stand-in for the publisher SDK's permission helper, which no registry serves: it checks the
 * permissions that the manifest asks for and asks the user for none.
 */
public class EyouPermission {

    public static void init(Activity activity, OnPermissionListener listener) {
        try {
            String[] asked = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String permission : asked == null ? new String[0] : asked) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    listener.onFail();
                    return;
                }
            }
            listener.onSuccess();
        } catch (PackageManager.NameNotFoundException e) {
            listener.onFail();
        }
    }
}
