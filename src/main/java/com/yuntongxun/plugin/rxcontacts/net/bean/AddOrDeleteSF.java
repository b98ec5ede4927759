package com.yuntongxun.plugin.rxcontacts.net.bean;

import java.util.List;

/**
 * Request body of addOrDelAttentions: the account, the accounts to follow or unfollow and the action
 * ("0" follow, "1" cancel).
 */
public class AddOrDeleteSF {

    private String account;
    private List<String> attentions;
    private String action;

    public AddOrDeleteSF(String account, List<String> attentions, String action) {
        this.account = account;
        this.attentions = attentions;
        this.action = action;
    }

    public String getAccount() {
        return account;
    }

    public List<String> getAttentions() {
        return attentions;
    }

    public String getAction() {
        return action;
    }
}
