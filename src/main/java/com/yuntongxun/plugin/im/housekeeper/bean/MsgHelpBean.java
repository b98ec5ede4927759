/*
 * Plain mutable bean for one group helper message, with accessors and a toString for logging. It
 * holds timing, read state, the extended message type, the raw userData string and the click
 * state. No field is checked or interpreted here.
 */
package com.yuntongxun.plugin.im.housekeeper.bean;

/**
 * A message of the group helper session (group invitations, large-group verification results); clickState is "1" once accepted, "2" once refused.
 */
public class MsgHelpBean {

    private String msgId;
    private long msgTime;
    private long createdTime;
    /**
     * An int rather than a boolean; this class assigns its values no meaning.
     */
    private int isRead;
    private int msgTypeEx;
    /**
     * Raw payload text; a large-group result can be parsed into MsgLargeGroupUserDataBean.
     */
    private String userData;
    /**
     * A String, so state checks must compare text such as "1" rather than numbers; null means no
     * choice has been recorded.
     */
    private String clickState;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getMsgTypeEx() {
        return msgTypeEx;
    }

    public void setMsgTypeEx(int msgTypeEx) {
        this.msgTypeEx = msgTypeEx;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getClickState() {
        return clickState;
    }

    public void setClickState(String clickState) {
        this.clickState = clickState;
    }

    @Override
    public String toString() {
        // Prints every field; a null userData or clickState appears as "null".
        return "MsgHelpBean{" + "msgId=" + msgId + ", " + "msgTime=" + msgTime + ", " + "createdTime=" + createdTime + ", " + "isRead=" + isRead + ", " + "msgTypeEx=" + msgTypeEx + ", " + "userData=" + userData + ", " + "clickState=" + clickState + "}";
    }

}
