package com.yuntongxun.plugin.rxcontacts.dao.bean;

/**
 * One special-focus ("starred") contact (table SPECIAL_FOCUS_CONTACTS); the account is its key.
 */
public class RXSpecialFocusContact {

    private String account;

    public RXSpecialFocusContact() {
    }

    public RXSpecialFocusContact(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
