package com.yuntongxun.plugin.login.net.model;

/**
 * One step of a vendor permission hint: a title string and a picture.
 */
public class OperateInfo {

    private int title;

    private int image;

    public OperateInfo(int title, int image) {
        this.title = title;
        this.image = image;
    }

    public int getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }
}
