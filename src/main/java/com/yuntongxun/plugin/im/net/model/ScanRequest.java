/*
 * A mutable bean of three strings (a uuid, an account and a company id), each null until set.
 */
package com.yuntongxun.plugin.im.net.model;

/**
 * Body of the circle server's QR login scan/confirm.
 */
public class ScanRequest {

    private String uuid;
    private String account;
    private String compId;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCompId() {
        return compId;
    }

    /**
     * compId is a String here, while PushBroadcastRequest holds its compId as an Integer, so
     * convert when copying between them.
     */
    public void setCompId(String compId) {
        this.compId = compId;
    }

    @Override
    public String toString() {
        return "ScanRequest{" + "uuid=" + uuid + ", " + "account=" + account + ", " + "compId=" + compId + "}";
    }

}
