/*
 * Request body that uploads a face base image, as a Base64 string, for the given account.
 */
package com.yuntongxun.plugin.login.net.model;

public class RegFace {

    // [必填] 帐号
    private String account;

    // [必填] 人脸底包
    private String faceImgBase64;

    public RegFace(String account, String faceImgBase64) {
        this.account = account;
        this.faceImgBase64 = faceImgBase64;
    }
}
