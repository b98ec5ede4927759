/*
 * A mutable bean with one string, the new title, null until set; toString prints it as title=....
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of the document-space title change.
 */
public class ReNameFileSpaceRequest {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ReNameFileSpaceRequest{" + "title=" + title + "}";
    }

}
