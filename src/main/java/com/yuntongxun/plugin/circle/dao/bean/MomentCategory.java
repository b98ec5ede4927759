/*
 * Holds one category row as plain data, filled either through the three-argument constructor or
 * through the setters; nothing here reads or writes the table itself.
 */
package com.yuntongxun.plugin.circle.dao.bean;

/**
 * A moment category (table CIRCLE_CATEGORY).
 */
public class MomentCategory implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive, so an instance made with the empty constructor has id 0 until setId is called.
     */
    private long id;
    private String name;
    private String imgUrl;

    public MomentCategory() {
    }

    public MomentCategory(long id, String name, String imgUrl) {
        this.id = id;
        this.name = name;
        this.imgUrl = imgUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


}
