/*
 * Holds the fields of a comment request behind getters and setters; the three-argument constructor
 * leaves accepter null.
 */
package com.yuntongxun.plugin.circle.net.model;

/**
 * Request body of a comment on moment msgId; accepter is the account replied to (none for a plain comment).
 */
public class CommentAction {

    private String account;
    private String accepter;
    /**
     * A primitive long, so an object made with the no-argument constructor carries 0 until
     * setMsgId is called.
     */
    private long msgId;
    private String content;

    /**
     * Leaves the strings null and msgId 0.
     */
    public CommentAction() {
    }

    public CommentAction(String account, String accepter, long msgId, String content) {
        this.account = account;
        this.accepter = accepter;
        this.msgId = msgId;
        this.content = content;
    }

    /**
     * accepter is not set here and stays null, the plain-comment form.
     */
    public CommentAction(String account, long msgId, String content) {
        this.account = account;
        this.msgId = msgId;
        this.content = content;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccepter() {
        return accepter;
    }

    public void setAccepter(String accepter) {
        this.accepter = accepter;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


}
