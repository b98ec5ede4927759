package com.yuntongxun.plugin.rxcontacts.net.bean;

/**
 * Request body of searchUserInfo: who searches, the search type, the text, the attention filter and the
 * department to search in.
 */
public class SearchEmployee {

    private String account;
    private String type;
    private String name;
    private String attention;
    private String departId;

    public SearchEmployee(String account, String type, String name, String attention, String departId) {
        this.account = account;
        this.type = type;
        this.name = name;
        this.attention = attention;
        this.departId = departId;
    }

    public String getAccount() {
        return account;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAttention() {
        return attention;
    }

    public String getDepartId() {
        return departId;
    }
}
