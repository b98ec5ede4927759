/*
 * Plain serializable bean for one comment. CommentDao fills the eleven fields from id to
 * accepterPhoneNum through the long constructor or the setters, in the column order of its table.
 * photoUrl, photoMD5 and sex are set only by callers after loading. Java serialization carries
 * every field, the unstored ones included.
 */
package com.yuntongxun.plugin.circle.dao.bean;

/**
 * A comment on a moment (table CIRCLE_COMMENT); version is the id of the moment it belongs to.
 * photoUrl, photoMD5 and sex come from the commenter's employee row and are not stored.
 */
public class Comment implements java.io.Serializable {

    /**
     * Fixed, so serialized comments stay readable across compatible field changes; changing it
     * makes forms written before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed so that null can mean not yet inserted; CommentDao.hasKey tests this, and
     * updateKeyAfterInsert fills in the row id.
     */
    private Long id;
    /**
     * Primitive, so it is never null and fits the NOT NULL MSG_ID column; a new Comment starts at
     * 0.
     */
    private long msgId;
    private String version;
    private String phoneNum;
    private String account;
    private String content;
    private String time;
    private String userName;
    /**
     * The three accepter fields sit in their own columns next to the commenter's userName, account
     * and phoneNum.
     */
    private String accepterUserName;
    private String accepterAccount;
    private String accepterPhoneNum;
    /**
     * Neither the constructor nor CommentDao reads or writes this field or the two below it, so a
     * comment read from the database has them null until set.
     */
    private String photoUrl;
    private String photoMD5;
    private String sex;

    public Comment() {
    }

    /**
     * The parameter order matches the column order that CommentDao.readEntity passes in, id first
     * and accepterPhoneNum last; reordering one without the other shifts values into the wrong
     * fields.
     */
    public Comment(Long id, long msgId, String version, String phoneNum, String account, String content, String time, String userName, String accepterUserName, String accepterAccount, String accepterPhoneNum) {
        this.id = id;
        this.msgId = msgId;
        this.version = version;
        this.phoneNum = phoneNum;
        this.account = account;
        this.content = content;
        this.time = time;
        this.userName = userName;
        this.accepterUserName = accepterUserName;
        this.accepterAccount = accepterAccount;
        this.accepterPhoneNum = accepterPhoneNum;
    }

    public Long getId() {
        return id;
    }

    /**
     * CommentDao.updateKeyAfterInsert calls this with the SQLite row id after an insert.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccepterUserName() {
        return accepterUserName;
    }

    public void setAccepterUserName(String accepterUserName) {
        this.accepterUserName = accepterUserName;
    }

    public String getAccepterAccount() {
        return accepterAccount;
    }

    public void setAccepterAccount(String accepterAccount) {
        this.accepterAccount = accepterAccount;
    }

    public String getAccepterPhoneNum() {
        return accepterPhoneNum;
    }

    public void setAccepterPhoneNum(String accepterPhoneNum) {
        this.accepterPhoneNum = accepterPhoneNum;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoMD5() {
        return photoMD5;
    }

    public void setPhotoMD5(String photoMD5) {
        this.photoMD5 = photoMD5;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        // Leaves out the phone numbers, both user names and the photo and sex fields.
        return "Comment [id=" + id + ", msgId=" + msgId + ", version=" + version + ", account=" + account
                + ", content=" + content + ", time=" + time + ", accepterAccount=" + accepterAccount + "]";
    }

}
