/*
 * Holds the title and type of a document to create, with a getter and setter for each and a
 * toString that lists both.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of the document-space create call (FILE_SPACE_RUL).
 */
public class CreateFileSpaceListRequest {

    /**
     * Both fields stay null until they are set.
     */
    private String title;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CreateFileSpaceListRequest{" + "title=" + title + ", " + "type=" + type + "}";
    }

}
