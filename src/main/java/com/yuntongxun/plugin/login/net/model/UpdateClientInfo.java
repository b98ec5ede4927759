/*
 * Plain holder for a photo URL and an MD5 value for the photo. Both are read and written only
 * through getters and setters, and both start null.
 */
package com.yuntongxun.plugin.login.net.model;

public class UpdateClientInfo {
    private String photoUrl;
    private String photoMd5;

    public String getPhotoMd5() {
        return photoMd5;
    }

    public void setPhotoMd5(String photoMd5) {
        this.photoMd5 = photoMd5;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
