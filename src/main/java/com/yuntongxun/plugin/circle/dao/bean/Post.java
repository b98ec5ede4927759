package com.yuntongxun.plugin.circle.dao.bean;

/**
 * A moment as shown on one user's posts page (table MY_POST_CIRCLE_NEWS). time is the publish time in
 * milliseconds; year, month, day and isshowTime are set by PostPresenter to group the rows by day and are not
 * stored. msgType -1 marks the "new post" entry at the top of the own page.
 */
public class Post extends Moment {

    private static final long serialVersionUID = 1L;

    private String time;
    private int year;
    private int month;
    private int day;
    private boolean isshowTime;

    public Post() {
    }

    public Post(Long id) {
        super(id);
    }

    public Post(Long id, String version, String sender, String subject, String content, String fileUrl,
                String time, int msgType, String phoneNum, String userName) {
        this.id = id;
        this.version = version;
        this.sender = sender;
        this.subject = subject;
        this.content = content;
        this.fileUrl = fileUrl;
        this.time = time;
        this.msgType = msgType;
        this.phoneNum = phoneNum;
        setUserName(userName);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isIsshowTime() {
        return isshowTime;
    }

    public void setIsshowTime(boolean isshowTime) {
        this.isshowTime = isshowTime;
    }
}
