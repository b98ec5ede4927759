/*
 * Holds an account and sync time given to the constructor; unlike the other constructor-only
 * holders here, both fields stay readable and replaceable through getters and setters.
 */
package com.yuntongxun.plugin.rxcontacts.net.bean;

public class GetSFContact {

    private String account;
    private String synctime;

    public GetSFContact(String account, String synctime) {
        this.account = account;
        this.synctime = synctime;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSynctime() {
        return synctime;
    }

    public void setSynctime(String synctime) {
        this.synctime = synctime;
    }


}
