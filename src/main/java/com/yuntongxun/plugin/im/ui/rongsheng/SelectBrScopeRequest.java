/*
 * One-field request body that carries the account whose broadcast scopes are being asked for.
 */
package com.yuntongxun.plugin.im.ui.rongsheng;

/**
 * Body of PBS broadcast/getRsBroadcastScopeList.
 */
public class SelectBrScopeRequest {

    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String toString() {
        return "SelectBrScopeRequest{" + "account=" + account + "}";
    }

}
