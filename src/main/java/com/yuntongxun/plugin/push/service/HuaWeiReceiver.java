/*
 * Handles push SDK callbacks. onToken rewrites the token and saves it under "pushToken". onPushMsg
 * defers to the base class and then logs the extras. onEvent reacts to a notification being opened
 * or a button being clicked: it cancels the shown notification and hands the extras to the
 * OfficialPushMsg click listener. Every event, handled or not, is then passed on to the base
 * class.
 */
package com.yuntongxun.plugin.push.service;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.push.OfficialPushMsg;

public class HuaWeiReceiver extends PushReceiver {

    private final static String TAG = HuaWeiReceiver.class.getSimpleName();

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // 获取token
        if(token.contains("_")){
            // Every underscore becomes "##"; for example, "ab_cd" is saved as "ab##cd".
            token = token.replace("_","##");
        }
        // belongId is used only in the log message; extras must be non-null.
        String belongId = extras.getString("belongId");
        String msg = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        Log.e(TAG, msg + " token " + extras);
        AppMgr.getSharePreferenceEditor().putString("pushToken",token).commit();
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String extras) {
        super.onPushMsg(context, msg, extras);
        Log.e(TAG,"[onPushMsg]" + extras);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Log.d(TAG, "[onEvent] "+context +" event " + event + " extras " + extras);
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 is the default when "pushNotifyId" is absent, and in that case no notification is
            // cancelled.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String params = "收到华为通知附加消息： " + extras.getString("pushMsg");
            Log.d(TAG, "[onEvent] "+params);
            if(OfficialPushMsg.getInstance().getMsgClickListener() != null){
                OfficialPushMsg.getInstance().getMsgClickListener().huawei_onEventClick(context,extras);
            }
        }
        // Runs after the local handling, for opened and clicked events as well as all others.
        super.onEvent(context, event, extras);
    }

}
