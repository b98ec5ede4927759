/*
 * A mutable bean describing a quoted message: its type as an int, its text and user data, a remote
 * and a local link, a file name, the sender fields, and its id and time. The two primitive fields
 * read 0 until set. For referenceType, 0 is also the ordinal of the first enum constant, so an
 * unset bean cannot be told from one quoting that type.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * The user data of a quote message (sMsgType 30, see DataUtil.getQuoteUserData): the quoted message's type (ECMessage.Type ordinal), content and sender.
 */
public class QuoteModel {

    /**
     * Holds an enum ordinal, so reordering the enum's constants changes which type a stored value
     * means.
     */
    private int referenceType;
    private String msgContent;
    private String userData;
    private String url;
    private String localUrl;
    private String fileName;
    /**
     * Spelled form, the same as RXMessage.getForm; renaming it changes the property name the bean
     * exposes.
     */
    private String form;
    private String fromName;
    private String msgId;
    /**
     * A primitive long, so 0 stands for unset; no null is possible.
     */
    private long msgTime;

    public int getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(int referenceType) {
        this.referenceType = referenceType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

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

    @Override
    public String toString() {
        // Reference fields print as null when unset; the two primitives print as 0.
        return "QuoteModel{" + "referenceType=" + referenceType + ", " + "msgContent=" + msgContent + ", " + "userData=" + userData + ", " + "url=" + url + ", " + "localUrl=" + localUrl + ", " + "fileName=" + fileName + ", " + "form=" + form + ", " + "fromName=" + fromName + ", " + "msgId=" + msgId + ", " + "msgTime=" + msgTime + "}";
    }

}
