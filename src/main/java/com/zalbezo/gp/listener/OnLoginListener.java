package com.zalbezo.gp.listener;

/**
 * Sign-in result callback; success passes the SDK account id, failure the reason.
 */
public interface OnLoginListener {

    public void onLoginSuccessful(String sdkUid);

    public void onLoginFailed(String reason);

}
