/*
 * Has a single abstract method, so a lambda or method reference can implement it.
 */
package com.zalbezo.gp.listener;

/**
 * 无参无返回值回调接口
 */
public interface VoidCallback {
    void onComplete();
}
