// Stand-in for the vendor's IM SDK (not served): a text body with the accounts it mentions.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECTextMessageBody extends ECMessageBody {

    private String message;
    private String[] atMembers;
    /** Set by the SDK on a received text that mentions this account. */
    private boolean isAt;

    public ECTextMessageBody() {
    }

    public ECTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String[] getAtMembers() {
        return atMembers;
    }

    public void setAtMembers(String[] atMembers) {
        this.atMembers = atMembers;
    }

    public boolean isAt() {
        return isAt;
    }

    public void setIsAt(boolean isAt) {
        this.isAt = isAt;
    }

    @Override
    public String toString() {
        return message == null ? "" : message;
    }
}
