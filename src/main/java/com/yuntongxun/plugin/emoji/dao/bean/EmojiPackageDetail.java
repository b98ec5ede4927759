/*
 * Plain entity for one emoji inside a package: a code, a package id, a text, an image URL and a
 * sort number, plus its own id. DBEmojiPackageDetailTools.list selects these rows by package id.
 * EmojiPackageAdapter uses the URL both to load the image and to build the click listener for that
 * cell.
 */
package com.yuntongxun.plugin.emoji.dao.bean;

/**
 * 表情包详细
 */
public class EmojiPackageDetail {

    private Long id;

    private String emoCode;

    /**
     * DBEmojiPackageDetailTools.list matches its pkgId argument against this field.
     */
    private Integer emoPkgId;

    private String emoText;

    /**
     * EmojiPackageAdapter loads the image as an animated GIF when this ends in "gif", and through
     * GlideHelper otherwise.
     */
    private String emoUrl;

    private Integer sortNum;

    /**
     * Every parameter is a boxed type, so any of them may be null.
     */
    public EmojiPackageDetail(Long id, String emoCode, Integer emoPkgId, String emoText, String emoUrl, Integer sortNum) {
        this.id = id;
        this.emoCode = emoCode;
        this.emoPkgId = emoPkgId;
        this.emoText = emoText;
        this.emoUrl = emoUrl;
        this.sortNum = sortNum;
    }

    /**
     * Leaves every field null until the setters fill it in.
     */
    public EmojiPackageDetail() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmoCode() {
        return this.emoCode;
    }

    public void setEmoCode(String emoCode) {
        this.emoCode = emoCode;
    }

    public Integer getEmoPkgId() {
        return this.emoPkgId;
    }

    public void setEmoPkgId(Integer emoPkgId) {
        this.emoPkgId = emoPkgId;
    }

    public String getEmoText() {
        return this.emoText;
    }

    public void setEmoText(String emoText) {
        this.emoText = emoText;
    }

    public String getEmoUrl() {
        return this.emoUrl;
    }

    public void setEmoUrl(String emoUrl) {
        this.emoUrl = emoUrl;
    }

    public Integer getSortNum() {
        return this.sortNum;
    }

    public void setSortNum(Integer sortNum) {
        this.sortNum = sortNum;
    }

}
