package com.yuntongxun.plugin.rxcontacts.dao.bean;

import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;

/**
 * A friend request (table FRIEND_VAL_MESSAGE, one row per account): who asked, its state, the request text,
 * its time and whether it was read. The name and avatar of the account come from the contacts.
 */
public class RXFriendValMessage {

    private String account;
    private int status;
    private String message;
    private String time;
    private int isRead;

    public RXFriendValMessage() {
    }

    public RXFriendValMessage(String account, int status, String message, String time, int isRead) {
        this.account = account;
        this.status = status;
        this.message = message;
        this.time = time;
        this.isRead = isRead;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public void setRead(int isRead) {
        this.isRead = isRead;
    }

    private RXEmployee getEmployee() {
        return RXContactHelper.getInstance().getRXEmployee(account);
    }

    /** Avatar url of the account, null when it is not among the contacts. */
    public String getUrl() {
        RXEmployee employee = getEmployee();
        return employee == null ? null : employee.getUrl();
    }

    public String getPhotoMD5() {
        RXEmployee employee = getEmployee();
        return employee == null ? null : employee.getMd5();
    }

    /** Name of the account, or the account itself when it is not among the contacts. */
    public String getUserName() {
        RXEmployee employee = getEmployee();
        return employee == null || employee.getUnm() == null ? account : employee.getUnm();
    }

    @Override
    public String toString() {
        return "RXFriendValMessage{account='" + account + "', status=" + status + ", message='" + message
                + "', time='" + time + "', isRead=" + isRead + "}";
    }
}
