/*
 * Handles callbacks from the Huawei push SDK's PushReceiver. onToken reformats the device token
 * and stores it in shared preferences under "pushToken". onEvent handles a tap on a notification
 * or one of its buttons: it cancels that notification and passes its extras to the click listener
 * registered on OfficialPushMsg, if one is set.
 */
package com.obrevo.common_im.service;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.push.OfficialPushMsg;

public class HuaWeiReceiver extends PushReceiver {
    private static final String TAG = "huaweiPush";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        Log.e(TAG, "token:" + token);
        //token格式統一
        if (token.contains("_")) {
            token = token.replace("_", "##");
        }
        String belongId = extras.getString("belongId");
        String msg = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        Log.e(TAG, msg + " token " + extras);
        // commit writes synchronously, so the token is saved before onToken returns.
        AppMgr.getSharePreferenceEditor().putString("pushToken", token).commit();
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        super.onPushMsg(context, msg, token);
        Log.e(TAG, "[onPushMsg]" + token);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Log.d(TAG, "[onEvent] " + context + " event " + event + " extras " + extras);

        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing id reads as 0, and 0 is treated as having no notification to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);

            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "收到华为通知附加消息： " + extras.getString("pushMsg");
            Log.d(TAG, "[onEvent] " + content);

            // The listener is optional; without one, the tap is only logged. The superclass
            // handler runs afterwards for every event, tapped or not.
            if (null != OfficialPushMsg.getInstance().getMsgClickListener()) {
                OfficialPushMsg.getInstance().getMsgClickListener().huawei_onEventClick(context, extras);
            }
        }
        super.onEvent(context, event, extras);
    }

}
