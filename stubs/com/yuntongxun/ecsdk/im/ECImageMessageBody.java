// Stand-in for the vendor's IM SDK (not served): an image body (a file body with size and thumbnail).
package com.yuntongxun.ecsdk.im;

public class ECImageMessageBody extends ECFileMessageBody {

    private String thumbnailFileUrl;
    private int width;
    private int height;
    private boolean isHPicture;
    private String hDImageURL;

    public String getThumbnailFileUrl() {
        return thumbnailFileUrl;
    }

    public void setThumbnailFileUrl(String thumbnailFileUrl) {
        this.thumbnailFileUrl = thumbnailFileUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isHPicture() {
        return isHPicture;
    }

    public void setIsHPicture(boolean isHPicture) {
        this.isHPicture = isHPicture;
    }

    public String gethDImageURL() {
        return hDImageURL;
    }

    public void sethDImageURL(String hDImageURL) {
        this.hDImageURL = hDImageURL;
    }
}
