package com.yuntongxun.plugin.im.dao.bean;

/**
 * The id of an own message whose read receipt arrived before the message row was stored (table
 * RXREAD_STATUS, see RXReadStatusDao).
 */
public class RXReadStatus {

    private Long id;
    private String msgId;

    public RXReadStatus() {
    }

    public RXReadStatus(Long id, String msgId) {
        this.id = id;
        this.msgId = msgId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
