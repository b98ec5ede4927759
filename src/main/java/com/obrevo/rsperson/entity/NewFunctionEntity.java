/*
 * Pairs a title with an image held as an int, not as a path or URL; both stay at 0 or null until
 * set.
 */
package com.obrevo.rsperson.entity;

/**
 * 功能项（图标资源与名称）
 */
public class NewFunctionEntity {
    private int image;
    private String title;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
