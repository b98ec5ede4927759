/*
 * Pairs a user name with the id of the file record to delete, as a bean with getters, setters and
 * toString.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of the file server's HistoryFileDel.
 */
public class DelFileRequest {

    private String userName;
    /**
     * Both fields stay null until set, and toString prints null for either one.
     */
    private String id;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "DelFileRequest{" + "userName=" + userName + ", " + "id=" + id + "}";
    }

}
