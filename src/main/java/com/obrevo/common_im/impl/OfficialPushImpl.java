package com.obrevo.common_im.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.vivo.push.model.UPSNotificationMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.yuntongxun.plugin.push.OfficialPushMsg;

/**
 * The host's side of the push plug-in: a tap on a vendor's notification opens the app through its own notification
 * link, which leads to the main screen with the message's user data when signed in, else to the login. Huawei hands
 * the message's data in the extra "pushMsg"; the other vendors' messages carry none here.
 */
public class OfficialPushImpl implements OfficialPushMsg.MsgClickListener {

    private static final String DEEPLINK = "pushscheme://com.yuntongxun.codelabpush/deeplink";

    @Override
    public void xiaomi_OnNotificationMessageClicked(Context context, MiPushMessage message) {
        open(context, null);
    }

    @Override
    public void huawei_onEventClick(Context context, Bundle extras) {
        open(context, extras.getString("pushMsg"));
    }

    @Override
    public void meizu_onNotificationClicked(Context context, MzPushMessage pushMessage) {
        open(context, null);
    }

    @Override
    public void vivo_onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        open(context, null);
    }

    private static void open(Context context, String userData) {
        Uri.Builder link = Uri.parse(DEEPLINK).buildUpon();
        if (userData != null) {
            link.appendQueryParameter("userData", userData);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, link.build());
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
