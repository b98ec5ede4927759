package com.obrevo.rsperson.entity;

/**
 * 功能项
 */
public class NewFunctionEntity {
    private String image;
    private String title;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
