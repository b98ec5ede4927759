// Stand-in for the vendor's IM SDK (not served): one receiver of a message, in a read-status answer.
package com.yuntongxun.ecsdk;

public class ECReadMessageMember {

    private String account;
    private long time;

    public ECReadMessageMember(String account, long time) {
        this.account = account;
        this.time = time;
    }

    public String getAccount() {
        return account;
    }
}
