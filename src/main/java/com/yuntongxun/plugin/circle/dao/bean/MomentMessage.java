/*
 * Carries one notification row plus display fields joined from other data. The twelve fields taken
 * by the full constructor are exactly what MomentMessageDao writes and reads, in its column order.
 * The remaining seven are filled only through setters and are never saved. parseFileUrls turns the
 * JSON text in fileUrls into a list of picture urls for display. msgId is the table key, so it has
 * to be set before an instance is saved.
 */
package com.yuntongxun.plugin.circle.dao.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A praise (type 1) or comment (type 3) notification on a moment (table CIRCLE_PUSH_MESSAGE).
 * version is the moment id; the fields after accepterPhoneNum are joined in from other tables and not stored.
 */
public class MomentMessage implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key of the table, held as text; the numeric id below is an ordinary column, not the
     * key.
     */
    private String msgId;
    private long id;
    private int type;
    private String version;
    private String content;
    private String account;
    private String phoneNum;
    private String time;
    /**
     * isRead and isDelete are ints in NOT NULL columns, so they default to 0 here and are always
     * written by the DAO.
     */
    private int isRead;
    private int isDelete;
    private String accepterAccount;
    private String accepterPhoneNum;
    /**
     * From here down, setting a field changes nothing that MomentMessageDao saves, and its
     * readEntity never sets these fields.
     */
    private String sex;
    private String photoUrl;
    private String userName;
    private String circleNewsContent;
    private String fileUrls;
    private String accepterUserName;
    private String photoMD5;

    public MomentMessage() {
    }

    /**
     * Argument order matches the table's column order, which MomentMessageDao.readEntity relies on
     * when it passes cursor values positionally.
     */
    public MomentMessage(String msgId, long id, int type, String version, String content, String account, String phoneNum, String time, int isRead, int isDelete, String accepterAccount, String accepterPhoneNum) {
        this.msgId = msgId;
        this.id = id;
        this.type = type;
        this.version = version;
        this.content = content;
        this.account = account;
        this.phoneNum = phoneNum;
        this.time = time;
        this.isRead = isRead;
        this.isDelete = isDelete;
        this.accepterAccount = accepterAccount;
        this.accepterPhoneNum = accepterPhoneNum;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCircleNewsContent() {
        return circleNewsContent;
    }

    public void setCircleNewsContent(String circleNewsContent) {
        this.circleNewsContent = circleNewsContent;
    }

    public String getFileUrls() {
        return fileUrls;
    }

    public void setFileUrls(String fileUrls) {
        this.fileUrls = fileUrls;
    }

    public String getAccepterUserName() {
        return accepterUserName;
    }

    public void setAccepterUserName(String accepterUserName) {
        this.accepterUserName = accepterUserName;
    }

    public String getPhotoMD5() {
        return photoMD5;
    }

    public void setPhotoMD5(String photoMD5) {
        this.photoMD5 = photoMD5;
    }

    /**
     * The picture urls of the moment, read like Moment.parseFileUrls from the JSON array in fileUrls.
     */
    public List<String> parseFileUrls() {
        // A fresh list on each call, so a caller can change it without touching the entity.
        List<String> urls = new ArrayList<String>();
        // A null or empty fileUrls gives an empty list, never null.
        if (TextUtils.isEmpty(fileUrls)) {
            return urls;
        }
        try {
            // Example: fileUrls ["a.jpg","b.jpg"] gives a two-element list in array order.
            JSONArray array = new JSONArray(fileUrls);
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Text that is not a JSON array is logged and the list built so far is returned, which
            // is empty when the JSONArray constructor itself failed.
            e.printStackTrace();
        }
        return urls;
    }

}
