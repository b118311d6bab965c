package com.zalbezo.gp.listener;

/**
 * Permission check callback; onSuccess once every permission asked for is granted.
 */
public interface OnPermissionListener {

    public void onSuccess();

    public void onFail();

}
