// Stand-in for the vendor's IM SDK (not served): this account's profile sent to the IM server.
package com.yuntongxun.ecsdk;

public class PersonInfo {

    private String userId;
    private String nickName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
