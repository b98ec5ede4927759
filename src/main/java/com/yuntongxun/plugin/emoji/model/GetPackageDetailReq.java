/*
 * Request body that names the emoji package whose item details are fetched;
 * EmojiRequestUtil.getPackageDetail builds it from an int package id.
 */
package com.yuntongxun.plugin.emoji.model;

public class GetPackageDetailReq {
    private int emoPkgId;

    public GetPackageDetailReq(int emoPkgId) {
        this.emoPkgId = emoPkgId;
    }

    public int getEmoPkgId() {
        return emoPkgId;
    }

    public void setEmoPkgId(int emoPkgId) {
        this.emoPkgId = emoPkgId;
    }
}
