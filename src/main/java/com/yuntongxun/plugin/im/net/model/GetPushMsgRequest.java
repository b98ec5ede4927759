/*
 * Collects the fields of one push-message request: sender, a list of receivers, message type and
 * content, file name and URL, sender nickname, push and receiver types, and an extOpts string.
 * Each field is set and read through its own accessor with no validation. The caller fills in
 * whatever the request needs before handing the object on.
 */
package com.yuntongxun.plugin.im.net.model;

import java.util.List;

public class GetPushMsgRequest {

    /**
     * Left out of toString, so log output built from it never shows which message is being replied
     * to.
     */
    private String replyMsgId;

    /**
     * Also left out of toString, unlike appId.
     */
    private String compId;
    private String appId;
    private String sender;          //发送房发送号码
    /**
     * Held by reference: setReceiver stores the caller's list and getReceiver returns it, so later
     * changes to that list show up here.
     */
    private List<String> receiver;           //接收者号码
    /**
     * A primitive int, so an unset type reads as 0.
     */
    private int msgType;            //消息类型
    private String msgContent;      //消息内容
    private String msgDomain;       //URL
    private String msgFileName;     //消息文件名称
    private String msgFileUrl;      //消息文件UR
    private String senderNickName;  //消息发送人名称
    /**
     * pushType and receiverType are ints with no named values here; when unset they read as 0.
     */
    private int pushType;
    private int receiverType;

    /**
     * Options travel as one opaque string; nothing here parses or checks it.
     */
    private String extOpts;

    public String getReplyMsgId() {
        return replyMsgId;
    }

    public void setReplyMsgId(String replyMsgId) {
        this.replyMsgId = replyMsgId;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public List<String> getReceiver() {
        return receiver;
    }

    public void setReceiver(List<String> receiver) {
        this.receiver = receiver;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgDomain() {
        return msgDomain;
    }

    public void setMsgDomain(String msgDomain) {
        this.msgDomain = msgDomain;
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

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(int receiverType) {
        this.receiverType = receiverType;
    }

    public String getExtOpts() {
        return extOpts;
    }

    public void setExtOpts(String extOpts) {
        this.extOpts = extOpts;
    }

    /**
     * Starts with pushType rather than the declared field order. Numbers are quoted like text, so
     * msgType 1 prints as msgType='1'. receiver prints through List.toString, for example [a, b].
     */
    @Override
    public String toString() {
        return "GetPushMsgRequest{" +
                "pushType='" + pushType + '\'' +
                ", appId='" + appId + '\'' +
                ", sender='" + sender + '\'' +
                ", receiver=" + receiver +
                ", msgType='" + msgType + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", msgDomain='" + msgDomain + '\'' +
                ", msgFileName='" + msgFileName + '\'' +
                ", msgFileUrl='" + msgFileUrl + '\'' +
                ", senderNickName='" + senderNickName + '\'' +
                ", receiverType='" + receiverType + '\'' +
                ", extOpts='" + extOpts + '\'' +
                '}';
    }
}
