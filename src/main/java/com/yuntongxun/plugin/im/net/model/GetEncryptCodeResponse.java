/*
 * Pairs a file id with its encryption key. Both are fixed at construction, and the setters can
 * replace them.
 */
package com.yuntongxun.plugin.im.net.model;

public class GetEncryptCodeResponse {

    private String fileNodeId;  //文件id
    private String fileKey;        //文件加密密钥

    /**
     * There is no no-argument constructor, so both values must be given up front. A null argument
     * is stored as given.
     */
    public GetEncryptCodeResponse(String fileNodeId, String fileKey) {
        this.fileNodeId = fileNodeId;
        this.fileKey = fileKey;
    }

    public String getFileNodeId() {
        return fileNodeId;
    }

    public void setFileNodeId(String fileNodeId) {
        this.fileNodeId = fileNodeId;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    @Override
    public String toString() {
        return "GetEncryptCodeResponse{" +
                "fileNodeId='" + fileNodeId + '\'' +
                ", fileKey='" + fileKey + '\'' +
                '}';
    }
}
