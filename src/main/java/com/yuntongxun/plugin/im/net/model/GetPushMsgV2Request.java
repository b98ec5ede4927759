/*
 * Builds a trimmed push-message request with compId, sender, receivers, message type, a content
 * and domain pair, push and receive types, and an extOpts string. ExtOptsBean holds four boolean
 * options that a caller can fill in separately. This class stores extOpts only as a string, and no
 * method here turns the bean into that string.
 */
package com.yuntongxun.plugin.im.net.model;

import java.util.List;

public class GetPushMsgV2Request {

    private String compId;
    private String sender;
    /**
     * Stored and returned as the same list reference.
     */
    private List<String> receiver;//发送给谁，如果是发给群组填群组ID
    /**
     * A primitive int, so it is 0 when never set, and the same holds for pushType and receiveType.
     */
    private int msgType;
    private String msgContent;//消息句柄的fileName
    private String msgDomain;//消息句柄的node
    private int pushType;
    /**
     * Named receiveType, not receiverType as in GetPushMsgRequest, so code that copies values
     * between the two must map the names by hand.
     */
    private int receiveType;
    private String extOpts;

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public List<String> getReceiver() {
        return receiver;
    }

    public void setReceiver(List<String> receiver) {
        this.receiver = receiver;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgDomain() {
        return msgDomain;
    }

    public void setMsgDomain(String msgDomain) {
        this.msgDomain = msgDomain;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(int receiveType) {
        this.receiveType = receiveType;
    }

    public String getExtOpts() {
        return extOpts;
    }

    public void setExtOpts(String extOpts) {
        this.extOpts = extOpts;
    }

    /**
     * Prints under the label GetPushMsgRequest, so log lines from this class and from
     * GetPushMsgRequest start alike. compId is left out.
     */
    @Override
    public String toString() {
        return "GetPushMsgRequest{" +
                "pushType='" + pushType + '\'' +
                ", sender='" + sender + '\'' +
                ", receiver=" + receiver +
                ", msgType='" + msgType + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", msgDomain='" + msgDomain + '\'' +
                ", receiveType='" + receiveType + '\'' +
                ", extOpts='" + extOpts + '\'' +
                '}';
    }

    /**
     * Public fields and accessors reach the same four flags, so either route changes the same
     * state. Accessors drop the "is" from the setter name, so setSave(true) sets the isSave field.
     */
    public static class ExtOptsBean {

        /**
         * isSave : false
         * isHint : false
         * isSyncMsg : false
         * isOfflinePush : false
         */

        public boolean isSave;
        public boolean isHint;
        public boolean isSyncMsg;
        public boolean isOfflinePush;

        public boolean isSave() {
            return isSave;
        }

        public void setSave(boolean save) {
            isSave = save;
        }

        public boolean isHint() {
            return isHint;
        }

        public void setHint(boolean hint) {
            isHint = hint;
        }

        public boolean isSyncMsg() {
            return isSyncMsg;
        }

        public void setSyncMsg(boolean syncMsg) {
            isSyncMsg = syncMsg;
        }

        public boolean isOfflinePush() {
            return isOfflinePush;
        }

        public void setOfflinePush(boolean offlinePush) {
            isOfflinePush = offlinePush;
        }
    }
}
