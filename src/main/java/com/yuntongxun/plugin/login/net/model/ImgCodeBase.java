package com.yuntongxun.plugin.login.net.model;

/**
 * Image captcha: the picture as Base64 text.
 */
public class ImgCodeBase {

    private String imgBase64;

    public String getImgBase64() {
        return imgBase64;
    }

    public void setImgBase64(String imgBase64) {
        this.imgBase64 = imgBase64;
    }
}
