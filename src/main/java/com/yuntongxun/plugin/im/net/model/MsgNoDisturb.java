package com.yuntongxun.plugin.im.net.model;

/**
 * Body of REST GetDisturb: the account whose do-not-disturb setting is asked.
 */
public class MsgNoDisturb {

    public MsgNoDisturb() {
    }

    public MsgNoDisturb(String userName) {
        this.userName = userName;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "MsgNoDisturb{" + "userName=" + userName + "}";
    }

}
