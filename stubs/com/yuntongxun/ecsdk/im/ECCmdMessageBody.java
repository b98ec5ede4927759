// Stand-in for the vendor's IM SDK (not served): a command body; a text body with delivery flags.
package com.yuntongxun.ecsdk.im;

public class ECCmdMessageBody extends ECTextMessageBody {

    public enum OFFLINE_RULE {
        OFFLINE_NOPUSH
    }

    private boolean isOfflinePush;
    private boolean isSyncMsg;
    private boolean isSave;
    private boolean isHint;
    private OFFLINE_RULE offlineRule;

    public ECCmdMessageBody(String message) {
        super(message);
    }

    public void setIsOfflinePush(boolean isOfflinePush) {
        this.isOfflinePush = isOfflinePush;
    }

    public void setIsSyncMsg(boolean isSyncMsg) {
        this.isSyncMsg = isSyncMsg;
    }

    public void setIsSave(boolean isSave) {
        this.isSave = isSave;
    }

    public void setIsHint(boolean isHint) {
        this.isHint = isHint;
    }

    public void setOffLineRule(OFFLINE_RULE offlineRule) {
        this.offlineRule = offlineRule;
    }
}
