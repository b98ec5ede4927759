/*
 * Plain bean for a large-group verification payload, with accessors and a toString for logging.
 */
package com.yuntongxun.plugin.im.housekeeper.bean;

/**
 * User data of a large-group verification result: verifyResult 1 is approved, otherwise refused for reason.
 */
public class MsgLargeGroupUserDataBean {

    private String groupId;
    private String reason;
    /**
     * Defaults to 0, which is not 1 and so counts as refused when the field is missing from the
     * payload.
     */
    private int verifyResult;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getVerifyResult() {
        return verifyResult;
    }

    public void setVerifyResult(int verifyResult) {
        this.verifyResult = verifyResult;
    }

    @Override
    public String toString() {
        return "MsgLargeGroupUserDataBean{" + "groupId=" + groupId + ", " + "reason=" + reason + ", " + "verifyResult=" + verifyResult + "}";
    }

}
