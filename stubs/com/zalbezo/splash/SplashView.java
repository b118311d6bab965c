package com.zalbezo.splash;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the publisher SDK's splash screen, which no registry serves: it logs.
 */
public class SplashView {

    public static void show(Activity activity) {
        Log.i("SplashView", "show " + activity.getLocalClassName());
    }
}
