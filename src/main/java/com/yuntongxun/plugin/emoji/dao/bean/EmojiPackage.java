/*
 * Plain entity for one emoji package row: an id, a comp id, creation and update times and creating
 * user kept as strings, plus cover, description, icon, name, source and an integer status.
 * EmojiPackageDao maps its eleven fields to table columns in the same order the full constructor
 * takes them. The DAO reads rows back either through that constructor or through the setters.
 * Every field is a boxed type and may be null: the DAO leaves a null field unbound on insert and
 * reads a NULL column back as null.
 */
package com.yuntongxun.plugin.emoji.dao.bean;

/**
 * 表情包
 */
public class EmojiPackage {

    /**
     * Maps to the _id column. It may be null before an insert; the DAO sets it to the new row id
     * afterwards.
     */
    private Long id;

    private Integer compId;

    /**
     * Times are stored and returned as text exactly as given; nothing here parses them.
     */
    private String createTime;

    private String createUser;

    private String emoCover;

    private String emoDesc;

    private String emoIcon;

    private String emoName;

    private String emoSource;

    /**
     * Stored as an INTEGER column; DBEmojiPackageTools.query returns only the rows where this
     * equals 1.
     */
    private Integer emoStatus;

    private String updateTime;

    /**
     * Argument order must match the DAO's read order, from cursor offset 0 (id) through offset 10
     * (updateTime).
     */
    public EmojiPackage(Long id, Integer compId, String createTime,
            String createUser, String emoCover, String emoDesc, String emoIcon,
            String emoName, String emoSource, Integer emoStatus,
            String updateTime) {
        this.id = id;
        this.compId = compId;
        this.createTime = createTime;
        this.createUser = createUser;
        this.emoCover = emoCover;
        this.emoDesc = emoDesc;
        this.emoIcon = emoIcon;
        this.emoName = emoName;
        this.emoSource = emoSource;
        this.emoStatus = emoStatus;
        this.updateTime = updateTime;
    }

    /**
     * Leaves every field null until the setters fill it in.
     */
    public EmojiPackage() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCompId() {
        return this.compId;
    }

    public void setCompId(Integer compId) {
        this.compId = compId;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUser() {
        return this.createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getEmoCover() {
        return this.emoCover;
    }

    public void setEmoCover(String emoCover) {
        this.emoCover = emoCover;
    }

    public String getEmoDesc() {
        return this.emoDesc;
    }

    public void setEmoDesc(String emoDesc) {
        this.emoDesc = emoDesc;
    }

    public String getEmoIcon() {
        return this.emoIcon;
    }

    public void setEmoIcon(String emoIcon) {
        this.emoIcon = emoIcon;
    }

    public String getEmoName() {
        return this.emoName;
    }

    public void setEmoName(String emoName) {
        this.emoName = emoName;
    }

    public String getEmoSource() {
        return this.emoSource;
    }

    public void setEmoSource(String emoSource) {
        this.emoSource = emoSource;
    }

    public Integer getEmoStatus() {
        return this.emoStatus;
    }

    public void setEmoStatus(Integer emoStatus) {
        this.emoStatus = emoStatus;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * String fields are wrapped in single quotes and numeric ones are not; a null field prints as
     * null.
     */
    @Override
    public String toString() {
        return "EmojiPackage{" +
                "id=" + id +
                ", compId=" + compId +
                ", createTime='" + createTime + '\'' +
                ", createUser='" + createUser + '\'' +
                ", emoCover='" + emoCover + '\'' +
                ", emoDesc='" + emoDesc + '\'' +
                ", emoIcon='" + emoIcon + '\'' +
                ", emoName='" + emoName + '\'' +
                ", emoSource='" + emoSource + '\'' +
                ", emoStatus=" + emoStatus +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
