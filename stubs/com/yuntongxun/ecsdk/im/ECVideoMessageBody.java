// Stand-in for the vendor's IM SDK (not served): a video body.
package com.yuntongxun.ecsdk.im;

public class ECVideoMessageBody extends ECFileMessageBody {

    private int duration;
    private String thumbnailUrl;
    private int width;
    private int height;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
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
}
