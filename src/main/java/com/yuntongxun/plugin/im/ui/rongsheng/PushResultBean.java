/*
 * Plain data holder for a pushed broadcast as the server returns it, with a getter and setter per
 * field. createTime stays a string and is never parsed here.
 */
package com.yuntongxun.plugin.im.ui.rongsheng;

/**
 * The reply body of PBS broadcast/IM/pushBroadcast: the stored broadcast; createTime is "yyyy-MM-dd HH:mm:ss".
 */
public class PushResultBean {

    /**
     * id is a long while groupId is an int, matching the value ranges the reply carries.
     */
    private long id;
    private int groupId;
    private int msgType;
    private String msgContent;
    private String createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Each field is concatenated as is, so null strings print as "null".
        return "PushResultBean{" + "id=" + id + ", " + "groupId=" + groupId + ", " + "msgType=" + msgType + ", " + "msgContent=" + msgContent + ", " + "createTime=" + createTime + "}";
    }

}
