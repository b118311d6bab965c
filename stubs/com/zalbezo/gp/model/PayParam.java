/*
 * toString prints all eight fields, googleSku included; googleSku has no getter.
 */
package com.zalbezo.gp.model;

/**
 * Stand-in for the publisher SDK's payment request, which no registry serves.
 */
public class PayParam {

    public String serverId;
    public String roleid;
    public String sdkuid;
    public String product;
    public String amount;
    public String cpOrderId;
    public String ctext;
    private String googleSku;

    public void setGoogleSku(String googleSku) {
        this.googleSku = googleSku;
    }

    @Override
    public String toString() {
        return "serverId=" + serverId + " roleid=" + roleid + " sdkuid=" + sdkuid + " product=" + product
                + " amount=" + amount + " googleSku=" + googleSku + " cpOrderId=" + cpOrderId + " ctext=" + ctext;
    }
}
