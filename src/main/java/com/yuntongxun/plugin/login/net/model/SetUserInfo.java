/*
 * Profile update request body whose five-argument constructor delegates to the full one, so every
 * field is assigned in one place.
 */
package com.yuntongxun.plugin.login.net.model;

public class SetUserInfo {

    // [必填] 用户账号
    String account;

    // [非必填] 手机号码
    String mobilenum;

    // [非必填] 昵称
    String nickname;

    // [非必填] 签名
    String signature;

    // [非必填] 经过base64编码的图片内容
    String photo_content;

    // [必填] 图片格式,取值（PNG或JPG）
    String photo_type;

    public SetUserInfo(String account, String nickname, String signature, String photo_content, String photo_type) {
        // Passes an empty string for mobilenum, not null, when the caller supplies no number.
        this(account, "", nickname, signature, photo_content, photo_type);
    }

    public SetUserInfo(String account, String mobilenum, String nickname, String signature, String photo_content, String photo_type) {
        this.account = account;
        this.mobilenum = mobilenum;
        this.nickname = nickname;
        this.signature = signature;
        this.photo_content = photo_content;
        this.photo_type = photo_type;
    }
}
