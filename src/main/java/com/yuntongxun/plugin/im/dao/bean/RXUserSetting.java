/*
 * Holds one user's chat settings, keyed by username and stored through RXUserSettingDao. Most
 * setters also stamp updateTime with the current time through innerUpTime. setShowNickName, setAt
 * and setUpdateTime do not stamp it, and the full constructor copies updateTime exactly as given.
 */
package com.yuntongxun.plugin.im.dao.bean;

public class RXUserSetting {

    private String username;

    //新消息通知开关
    private boolean newMsgNotification = true;
    //会话置顶
    private boolean stickyTop;
    //头部显示对方名称
    private boolean onScreenName;

    /**
     * Holds the decimal text of a System.currentTimeMillis() value when set by innerUpTime; it is
     * compared and stored as text, not as a number.
     */
    private String updateTime;
    //匿名模式
    private boolean anonymousMode;

    private boolean burnAutoDeleteMode;
    //阅后即焚时间
    private long deleteTime;
    //聊天背景
    private String background;

    private boolean at;
    private int showNickName;

    public RXUserSetting() {
    }

    public RXUserSetting(String username, boolean newMsgNotification, boolean stickyTop, boolean onScreenName,
                         String updateTime, boolean anonymousMode, boolean burnAutoDeleteMode, long deleteTime, String background,
                         boolean at, int showNickName) {
        this.username = username;
        this.newMsgNotification = newMsgNotification;
        this.stickyTop = stickyTop;
        this.onScreenName = onScreenName;
        this.updateTime = updateTime;
        this.anonymousMode = anonymousMode;
        this.burnAutoDeleteMode = burnAutoDeleteMode;
        this.deleteTime = deleteTime;
        this.background = background;
        this.at = at;
        this.showNickName = showNickName;
    }

    public int getShowNickName() {
        return showNickName;
    }

    public void setShowNickName(int showNickName) {
        this.showNickName = showNickName;
    }

    public boolean isAt() {
        return at;
    }

    public void setAt(boolean at) {
        this.at = at;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
        innerUpTime();
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
        innerUpTime();
    }

    public boolean getBurnAutoDeleteMode() {
        return burnAutoDeleteMode;
    }

    public void setBurnAutoDeleteMode(boolean burnAutoDeleteMode) {
        this.burnAutoDeleteMode = burnAutoDeleteMode;
        innerUpTime();
    }

    public boolean getAnonymousMode() {
        return anonymousMode;
    }

    public void setAnonymousMode(boolean anonymousMode) {
        this.anonymousMode = anonymousMode;
        innerUpTime();
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Does not call innerUpTime, so the given value is kept. RXUserSettingDao.readEntity calls it
     * last so the stored time survives the restamping done by the other setters.
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean getOnScreenName() {
        return onScreenName;
    }

    public void setOnScreenName(boolean onScreenName) {
        this.onScreenName = onScreenName;
        innerUpTime();
    }

    public boolean getStickyTop() {
        return stickyTop;
    }

    public void setStickyTop(boolean stickyTop) {
        this.stickyTop = stickyTop;
        innerUpTime();
    }

    public boolean getNewMsgNotification() {
        return newMsgNotification;
    }

    public void setNewMsgNotification(boolean newMsgNotification) {
        this.newMsgNotification = newMsgNotification;
        innerUpTime();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
        innerUpTime();
    }

    /**
     * Replaces updateTime with the current milliseconds as a string. Two setter calls within the
     * same millisecond leave the same stamp.
     */
    private void innerUpTime() {
        updateTime = System.currentTimeMillis() + "";
    }
}
