/*
 * Holds one user's plugin login and session data as a mutable bean: identity, account, token and
 * password strings, meeting size counts, a live-user category and the SDK login auth type. Nothing
 * is validated or derived, and each setter just overwrites its field. The object starts with
 * userName empty, the three meeting counts at 16, 30 and 5, and the auth type at NORMAL_AUTH.
 * Every other reference field starts null.
 */
package com.yuntongxun.plugin.common;

import com.yuntongxun.ecsdk.ECInitParams;

public class PluginUser {

    private String userId;
    private String compId;
    /**
     * Starts as an empty string rather than null, so getUserName and toString give "" before any
     * setter runs. setUserName(null) still stores null.
     */
    private String userName = "";
    private String appKey;
    private String appToken;
    private String password;
    private String userPhone;
    /**
     * These defaults hold until a setter overrides them. The three counts are independent and are
     * never checked against each other or for negative values.
     */
    private int phoneMeetingNum = 16;
    private int voiceMeetingNum = 30;
    private int videoMeetingNum = 5;
    private String fmpasswd;//密码
    private String loginTokenMd5;//密码
    private String mUrl;
    private String staffno;
    private String authtag;//sdkAuthtag
    private String passMd5;// 直播登录参数passMd5
    private boolean isOuter;// true接入方外部账号登录， false使用云通信id、token登录
    private String oaAccount;//接入方账号
    /**
     * Has no default, so getLiveUserCategory returns null, not NONE, until setLiveUserCategory is
     * called.
     */
    private LiveUserCategory mLiveUserCategory;
    /**
     * Defaults to NORMAL_AUTH, so the getter returns null only if null is set explicitly.
     */
    private ECInitParams.LoginAuthType loginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;//授权登录

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getPhoneMeetingNum() {
        return phoneMeetingNum;
    }

    public void setPhoneMeetingNum(int phoneMeetingNum) {
        this.phoneMeetingNum = phoneMeetingNum;
    }

    public int getVoiceMeetingNum() {
        return voiceMeetingNum;
    }

    public void setVoiceMeetingNum(int voiceMeetingNum) {
        this.voiceMeetingNum = voiceMeetingNum;
    }

    public int getVideoMeetingNum() {
        return videoMeetingNum;
    }

    public void setVideoMeetingNum(int videoMeetingNum) {
        this.videoMeetingNum = videoMeetingNum;
    }

    public String getFmpasswd() {
        return fmpasswd;
    }

    public void setFmpasswd(String fmpasswd) {
        this.fmpasswd = fmpasswd;
    }

    public ECInitParams.LoginAuthType getLoginAuthType() {
        return loginAuthType;
    }

    public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
        this.loginAuthType = loginAuthType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getAuthtag() {
        return authtag;
    }

    public void setAuthtag(String authtag) {
        this.authtag = authtag;
    }

    public String getPassMd5() {
        return passMd5;
    }

    public void setPassMd5(String passMd5) {
        this.passMd5 = passMd5;
    }

    public boolean isOuter() {
        return isOuter;
    }

    /**
     * The field is isOuter, but the accessors are isOuter and setOuter. Tools that map by
     * JavaBeans accessors therefore see a property named outer.
     */
    public void setOuter(boolean outer) {
        isOuter = outer;
    }

    public String getOaAccount() {
        return oaAccount;
    }

    public void setOaAccount(String oaAccount) {
        this.oaAccount = oaAccount;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getLoginTokenMd5() {
        return loginTokenMd5;
    }

    public void setLoginTokenMd5(String loginTokenMd5) {
        this.loginTokenMd5 = loginTokenMd5;
    }

    public String getStaffno() {
        return staffno;
    }

    public void setStaffno(String staffno) {
        this.staffno = staffno;
    }

    /**
     * 直播用户分类
     */
    public enum LiveUserCategory {
        /**
         * NONE is a real value, distinct from an unset category, which is null.
         */
        NONE,
        USER,
        ASSISTANT,
        VIP,
    }

    public LiveUserCategory getLiveUserCategory() {
        return mLiveUserCategory;
    }

    public void setLiveUserCategory(LiveUserCategory category) {
        mLiveUserCategory = category;
    }


    /**
     * Lists every field except mLiveUserCategory, quoting the strings and printing null references
     * as null.
     */
    @Override
    public String toString() {
        return "PluginUser{" +
                "userId='" + userId + '\'' +
                ", compId='" + compId + '\'' +
                ", userName='" + userName + '\'' +
                ", appKey='" + appKey + '\'' +
                ", appToken='" + appToken + '\'' +
                ", password='" + password + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", phoneMeetingNum=" + phoneMeetingNum +
                ", voiceMeetingNum=" + voiceMeetingNum +
                ", videoMeetingNum=" + videoMeetingNum +
                ", fmpasswd='" + fmpasswd + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", loginTokenMd5='" + loginTokenMd5 + '\'' +
                ", staffno='" + staffno + '\'' +
                ", authtag='" + authtag + '\'' +
                ", passMd5='" + passMd5 + '\'' +
                ", isOuter=" + isOuter +
                ", oaAccount='" + oaAccount + '\'' +
                ", loginAuthType=" + loginAuthType +
                '}';
    }
}
