package com.yuntongxun.plugin.emoji.dao.bean;

/**
 * A personal emoji of the user (table EMOJI_PERSON): the account it belongs to, when it was added
 * and the url of its picture.
 */
public class EmojiPerson {

    private Long id;
    private String account;
    private String createTime;
    private String emoUrl;

    public EmojiPerson() {
    }

    public EmojiPerson(Long id, String account, String createTime, String emoUrl) {
        this.id = id;
        this.account = account;
        this.createTime = createTime;
        this.emoUrl = emoUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEmoUrl() {
        return emoUrl;
    }

    public void setEmoUrl(String emoUrl) {
        this.emoUrl = emoUrl;
    }
}
