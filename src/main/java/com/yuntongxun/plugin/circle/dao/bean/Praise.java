/*
 * Holds one praise row. The seven fields taken by the full constructor are the stored columns,
 * while photoUrl, photoMD5 and sex are filled only through setters and are never saved.
 */
package com.yuntongxun.plugin.circle.dao.bean;

/**
 * A praise of a moment (table CIRCLE_PRAISE); version is the id of the moment it belongs to.
 * photoUrl, photoMD5 and sex come from the employee row and are not stored.
 */
public class Praise implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null means no row id yet; PraiseDao then leaves it to SQLite and writes the assigned id
     * back.
     */
    private Long id;
    /**
     * A primitive in a NOT NULL column, so it is 0 unless set and is always saved.
     */
    private long msgId;
    private String version;
    private String phoneNum;
    private String account;
    private String time;
    private String userName;
    private String photoUrl;
    private String photoMD5;
    private String sex;

    public Praise() {
    }

    /**
     * Argument order matches the CIRCLE_PRAISE columns, which PraiseDao.readEntity relies on when
     * it passes cursor values positionally.
     */
    public Praise(Long id, long msgId, String version, String phoneNum, String account, String time, String userName) {
        this.id = id;
        this.msgId = msgId;
        this.version = version;
        this.phoneNum = phoneNum;
        this.account = account;
        this.time = time;
        this.userName = userName;
    }

    public Long getId() {
        return id;
    }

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
        // Leaves out phoneNum and the three display-only fields; a null id or text field prints as
        // null.
        return "Praise [id=" + id + ", msgId=" + msgId + ", version=" + version + ", account=" + account
                + ", time=" + time + ", userName=" + userName + "]";
    }

}
