package com.yuntongxun.plugin.circle.net.model;

/**
 * Request body naming one moment (get, delete, praise) or one praise (cancel praise) by its id.
 */
public class MomentAction {

    private String account;
    private long msgId;

    public MomentAction() {
    }

    public MomentAction(String account, long msgId) {
        this.account = account;
        this.msgId = msgId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }


}
