/*
 * Feedback request body that stores, as given and without checks, the account, the feedback text,
 * an image string, a tenant number, a client version and two integer type codes. The boxed Integer
 * fields let callers pass null.
 */
package com.yuntongxun.plugin.login.net.model;

public class FeedBack {
    // [必填]用户帐号
    String account;
    String feedback;
    String image;
    Integer compid;
    String clientVersion;
    Integer terminalType;
    Integer sysType;

    public FeedBack(String account, String feedback, String image, Integer compid, String clientVersion,
                    Integer terminalType, Integer sysType) {
        this.account = account;
        this.feedback = feedback;
        this.image = image;
        this.compid = compid;
        this.clientVersion = clientVersion;
        this.terminalType = terminalType;
        this.sysType = sysType;
    }
}
