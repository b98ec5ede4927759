/*
 * Request body for adding a personal emoji: the owning account, the emoji content and its file
 * type. EmojiRequestUtil.addPersonEmoji fills the account with the current user id and the content
 * with the given file path. The setters allow changing fields after construction.
 */
package com.yuntongxun.plugin.emoji.model;

public class AddPersonEmojiReq {
    private String account;
    private String emoContent;
    private String fileType;

    public AddPersonEmojiReq(String account, String emoContent, String fileType) {
        this.account = account;
        this.emoContent = emoContent;
        this.fileType = fileType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEmoContent() {
        return emoContent;
    }

    public void setEmoContent(String emoContent) {
        this.emoContent = emoContent;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
