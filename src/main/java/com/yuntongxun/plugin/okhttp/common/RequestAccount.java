package com.yuntongxun.plugin.okhttp.common;

/**
 * PBS request body naming the account.
 */
public class RequestAccount {

    private final String account;

    public RequestAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
