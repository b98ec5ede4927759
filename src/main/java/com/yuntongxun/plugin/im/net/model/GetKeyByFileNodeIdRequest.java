/*
 * Carries the two values needed to ask for a file's key: the user account and the file id.
 */
package com.yuntongxun.plugin.im.net.model;

public class GetKeyByFileNodeIdRequest {

    private String account;    //用户id
    private String fileNodeId; //文件id

    /**
     * Both arguments are stored unchecked, and a null is kept as given.
     */
    public GetKeyByFileNodeIdRequest(String account, String fileNodeId) {
        this.account = account;
        this.fileNodeId = fileNodeId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFileNodeId() {
        return fileNodeId;
    }

    public void setFileNodeId(String fileNodeId) {
        this.fileNodeId = fileNodeId;
    }
}
