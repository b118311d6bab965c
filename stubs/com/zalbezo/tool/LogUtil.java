package com.zalbezo.tool;

import android.util.Log;

/**
 * Stand-in for the publisher SDK's log helper, which no registry serves.
 */
public class LogUtil {

    public static void d(String message) {
        Log.d("EyouSDK", message);
    }
}
