/*
 * A mutable bean pairing a display name with an account string, both null until set.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * A member named in a group notice (user data GroupInviteMemberList).
 */
public class NoticeResponse {

    private String name;
    private String account;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String toString() {
        // Unset fields print as the text null.
        return "NoticeResponse{" + "name=" + name + ", " + "account=" + account + "}";
    }

}
