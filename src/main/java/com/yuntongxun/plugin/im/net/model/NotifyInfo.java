/*
 * Holds one notification item: the publishing account code and icon URL, title, content title,
 * subtitle, summary text, link URL, creation time and a history id. Every field goes through plain
 * getters and setters with no checks. toString lists every field for logging.
 */
package com.yuntongxun.plugin.im.net.model;

public class NotifyInfo {

    private String appCode;// 消息发布公众号
    private String appIconUrl;// 公众号头像
    private String contTitle;// 正文标题
    /**
     * Kept as a long, so it reads 0 when unset. This class does not fix its unit.
     */
    private long createTime;// 创建时间
    /**
     * A primitive int, so it is 0 when never set.
     */
    private int historyId;// 其他字段
    private String subTitle;// 副标题
    /**
     * A single string, not a collection, despite its name.
     */
    private String summaryList;// 摘要内容
    private String title;// 标题
    private String url;// URL
    public String getAppCode() {
        return appCode;
    }
    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
    public String getAppIconUrl() {
        return appIconUrl;
    }
    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }
    public String getContTitle() {
        return contTitle;
    }
    public void setContTitle(String contTitle) {
        this.contTitle = contTitle;
    }
    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public int getHistoryId() {
        return historyId;
    }
    public void setHistoryId(int historyId) {
        this.historyId = historyId;
    }
    public String getSubTitle() {
        return subTitle;
    }
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
    public String getSummaryList() {
        return summaryList;
    }
    public void setSummaryList(String summaryList) {
        this.summaryList = summaryList;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prints createTime and historyId unquoted and the strings in quotes, so a null string shows
     * as 'null'.
     */
    @Override
    public String toString() {
        return "NotifyInfo{" +
                "appCode='" + appCode + '\'' +
                ", appIconUrl='" + appIconUrl + '\'' +
                ", contTitle='" + contTitle + '\'' +
                ", createTime=" + createTime +
                ", historyId=" + historyId +
                ", subTitle='" + subTitle + '\'' +
                ", summaryList='" + summaryList + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
