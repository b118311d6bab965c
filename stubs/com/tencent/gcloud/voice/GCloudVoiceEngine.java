package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the voice chat SDK, which no registry serves: init logs.
 */
public class GCloudVoiceEngine {

    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    public void init(Context context, Activity activity) {
        Log.i("GCloudVoiceEngine", "init " + context.getPackageName());
    }
}
