/*
 * Reports an outcome: success carries a message string, failure carries nothing.
 */
package com.zalbezo.gp.listener;

public interface ResultListener {

    /**
     * 成功
     */
    public void onSuccess(String msg);

    /**
     * 失败
     */
    public void onFaile();

}
