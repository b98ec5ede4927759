/*
 * Holds one process-wide listener for notification clicks from four vendor push services: Xiaomi,
 * Huawei, Meizu and vivo. Callers register the listener through getInstance().setMsgClickListener,
 * and code handling a vendor click reads it back to forward the event.
 */
package com.yuntongxun.plugin.push;

import android.content.Context;
import android.os.Bundle;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.vivo.push.model.UPSNotificationMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class OfficialPushMsg {
    public static OfficialPushMsg officialPushMsg;
    public MsgClickListener msgClickListener;

    public interface MsgClickListener {
        void xiaomi_OnNotificationMessageClicked(final Context context, final MiPushMessage message);

        void huawei_onEventClick(Context context, Bundle extras);

        void meizu_onNotificationClicked(Context context, MzPushMessage pushMessage);

        void vivo_onNotificationMessageClicked(Context context, UPSNotificationMessage msg);
    }

    /**
     * Creates the shared instance lazily on first call. The null check inside the lock stops two
     * racing threads from both creating one.
     */
    public static OfficialPushMsg getInstance() {
        if (officialPushMsg == null) {
            synchronized (OfficialPushMsg.class) {
                if (officialPushMsg == null) {
                    officialPushMsg = new OfficialPushMsg();
                }
            }
        }
        return officialPushMsg;
    }

    /**
     * Unlike getInstance, this returns null if no instance has been created or set yet.
     */
    public static OfficialPushMsg getOfficialPushMsg() {
        return officialPushMsg;
    }

    /**
     * Replaces the shared instance, so any listener set on the old one is no longer reachable
     * through getInstance.
     */
    public static void setOfficialPushMsg(OfficialPushMsg officialPushMsg) {
        OfficialPushMsg.officialPushMsg = officialPushMsg;
    }

    public MsgClickListener getMsgClickListener() {
        return msgClickListener;
    }

    public void setMsgClickListener(MsgClickListener msgClickListener) {
        this.msgClickListener = msgClickListener;
    }
}
