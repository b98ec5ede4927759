/*
 * A mutable bean of fourteen fields describing one broadcast: company, sender, targeting (type,
 * department ids, user accounts, group id), the message (type, title, content, domain), an
 * attached file (name, link, size) and the sender's nick name. Its numeric fields are Integer, not
 * int, so an unset one stays null rather than 0. toString prints every field in declaration order.
 */
package com.yuntongxun.plugin.im.net.model;

import java.util.List;

/**
 * Body of PBS broadcast/IM/pushBroadcast: a broadcast to the departIds and userAccounts (or all, see type).
 */
public class PushBroadcastRequest {

    /**
     * Boxed, so null means not set; unboxing it into an int while it is null throws a
     * NullPointerException.
     */
    private Integer compId;
    private String sender;
    /**
     * Boxed like compId; its values come from the caller, and nothing here checks them against
     * departIds or userAccounts.
     */
    private Integer type;
    private Integer msgType;
    /**
     * Department ids are Integers while userAccounts holds strings; a null list and an empty list
     * are distinct values here.
     */
    private List<Integer> departIds;
    private String msgContent;
    /**
     * The underscore is kept in getGroup_id and setGroup_id as well, so any mapping by field or
     * property name sees group_id.
     */
    private Integer group_id;
    private String msgTitle;
    private List<String> userAccounts;
    private String msgFileName;
    private String msgFileUrl;
    /**
     * The size is a string, so its unit and format are up to whoever sets it.
     */
    private String msgFileSize;
    private String msgDomain;
    private String senderNickName;

    public Integer getCompId() {
        return compId;
    }

    public void setCompId(Integer compId) {
        this.compId = compId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public List<Integer> getDepartIds() {
        return departIds;
    }

    public void setDepartIds(List<Integer> departIds) {
        this.departIds = departIds;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public Integer getGroup_id() {
        return group_id;
    }

    public void setGroup_id(Integer group_id) {
        this.group_id = group_id;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public List<String> getUserAccounts() {
        return userAccounts;
    }

    public void setUserAccounts(List<String> userAccounts) {
        this.userAccounts = userAccounts;
    }

    public String getMsgFileName() {
        return msgFileName;
    }

    public void setMsgFileName(String msgFileName) {
        this.msgFileName = msgFileName;
    }

    public String getMsgFileUrl() {
        return msgFileUrl;
    }

    public void setMsgFileUrl(String msgFileUrl) {
        this.msgFileUrl = msgFileUrl;
    }

    public String getMsgFileSize() {
        return msgFileSize;
    }

    public void setMsgFileSize(String msgFileSize) {
        this.msgFileSize = msgFileSize;
    }

    public String getMsgDomain() {
        return msgDomain;
    }

    public void setMsgDomain(String msgDomain) {
        this.msgDomain = msgDomain;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    @Override
    public String toString() {
        // Lists print through List.toString, for example departIds=[3, 7].
        return "PushBroadcastRequest{" + "compId=" + compId + ", " + "sender=" + sender + ", " + "type=" + type + ", " + "msgType=" + msgType + ", " + "departIds=" + departIds + ", " + "msgContent=" + msgContent + ", " + "group_id=" + group_id + ", " + "msgTitle=" + msgTitle + ", " + "userAccounts=" + userAccounts + ", " + "msgFileName=" + msgFileName + ", " + "msgFileUrl=" + msgFileUrl + ", " + "msgFileSize=" + msgFileSize + ", " + "msgDomain=" + msgDomain + ", " + "senderNickName=" + senderNickName + "}";
    }

}
