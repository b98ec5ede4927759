/*
 * Pairs a file node id with the key returned for it, as a bean with getters, setters and toString.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Reply of PBS netDisk/getKeyByFileNodeId.
 */
public class GetKeyByFileNodeIdResponse {

    private String fileNodeId;
    private String key;

    public String getFileNodeId() {
        return fileNodeId;
    }

    public void setFileNodeId(String fileNodeId) {
        this.fileNodeId = fileNodeId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // Prints both fields, with null ones shown as null.
        return "GetKeyByFileNodeIdResponse{" + "fileNodeId=" + fileNodeId + ", " + "key=" + key + "}";
    }

}
