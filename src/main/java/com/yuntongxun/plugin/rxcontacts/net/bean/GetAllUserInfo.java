/*
 * Holds an account, sync time and zip flag set once in the constructor; no accessors are declared.
 */
package com.yuntongxun.plugin.rxcontacts.net.bean;

public class GetAllUserInfo {

    private String account;
    private String synctime;
    private String isZip;

    public GetAllUserInfo(String account, String synctime, String isZip) {
        this.account = account;
        this.synctime = synctime;
        this.isZip = isZip;
    }
}
