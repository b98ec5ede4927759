/*
 * Plain holder for two password strings, clientPwd and modifypasswd, that are set and read through
 * accessors and start null.
 */
package com.yuntongxun.plugin.login.net.model;

public class UpdatePwdInfo {

    private String clientPwd;

    /**
     *AES接口加密密码
     */
    private String modifypasswd;

    public String getClientPwd() {
        return clientPwd;
    }

    public void setClientPwd(String clientPwd) {
        this.clientPwd = clientPwd;
    }


    public String getModifypasswd() {
        return modifypasswd;
    }

    public void setModifypasswd(String modifypasswd) {
        this.modifypasswd = modifypasswd;
    }

    @Override
    public String toString() {
        // Builds a one-line text that shows both field values.
        return "UpdatePwdInfo{" +
                "size='" + clientPwd + '\'' +
                ", version='" + modifypasswd + '\'' +
                '}';
    }
}
