// Stand-in for the vendor's IM SDK (not served): the base of the app's receiver for SDK events.
// This stand-in hands messages and notices to the OnChatReceiveListener (see ECDevice); it
// broadcasts only server messages of kinds the SDK doesn't know (ACTION_UNDEFINE, the text in
// EXTRA_CONTENT), which reach onReceiveServerUndefineMessage of the receiver the manifest declares.
package com.yuntongxun.ecsdk.booter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMultiDeviceState;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

public class ECNotifyReceiver extends BroadcastReceiver {

    public static final String ACTION_UNDEFINE = "com.yuntongxun.ecsdk.action.SERVER_UNDEFINE_MESSAGE";
    public static final String EXTRA_CONTENT = "content";

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent != null && ACTION_UNDEFINE.equals(intent.getAction())) {
            onReceiveServerUndefineMessage(context, intent.getStringExtra(EXTRA_CONTENT));
        }
    }

    public Context getContext() {
        return context;
    }

    public void onReceivedMessage(Context context, ECMessage msg) {
    }

    public void onCallArrived(Context context, Intent intent) {
    }

    public void onReceiveGroupNoticeMessage(Context context, ECGroupNoticeMessage notice) {
    }

    public void onNotificationClicked(Context context, int notifyType, String contactId) {
    }

    public void onReceiveMessageNotify(Context context, ECMessageNotify notify) {
    }

    public void onReceiveServerUndefineMessage(Context context, String content) {
    }

    public void onReceiveMultiDeviceState(Context context, ECMultiDeviceState... states) {
    }

    public void onReceiveFriendsPublishPresence(Context context, ECUserState... states) {
    }
}
