/*
 * Holds one account string, the primary key that RXFriendDao binds and reads for the RXFRIEND
 * table.
 */
package com.yuntongxun.plugin.rxcontacts.dao.bean;

public class RXFriend {

    private String account;

    public RXFriend(String account) {
        this.account = account;
    }

    public RXFriend() {
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
