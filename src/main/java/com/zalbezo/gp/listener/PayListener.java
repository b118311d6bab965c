/*
 * Callback for a payment result: success passes the pay type, channel and order identifiers, while
 * failure passes only a message.
 */
package com.zalbezo.gp.listener;

public interface PayListener {

    /**
     * 成功
     *
     * @param payType
     */
    public void onSuccess(String payType, String cp_channelId, String cp_orderId,
                          String orderNo);

    /**
     * 失败
     *
     * @param msg
     */
    public void onFaile(String msg);

}
