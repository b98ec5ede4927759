/*
 * Listens for broadcasts and acts on their action string. Only the QR-login action leads anywhere:
 * it routes through ARouter, passing the intent's uuid extra along. The two vidyo actions are
 * matched, but their branches are empty.
 */
package com.obrevo.common_im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

public class FilterMessageReceiver extends BroadcastReceiver {

    private static final String TAG = LogUtil.getLogUtilsTag(FilterMessageReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "[onReceive] context " + context + " intent " + intent);
        // Returns early on a null context, a null intent or an empty action. As a result, the
        // equals calls below never see a null action.
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if (intent.getAction().equals("com.yuntongxun.action.intent.imfilter.vidyo.message")) {

        } else if (intent.getAction().equals("com.yuntongxun.action.intent.vidyo.startoff")) {

        } else if (intent.getAction().equals("com.yuntongxun.action.intent.ACTION_SCAN_QRCODE_LOGIN")) {
            // a PC-login code the IM scanner reported scanned: the app's confirm screen
            ARouter.getInstance().build("/app/SCanLoginActivity").withString("uuid", intent.getStringExtra("uuid")).navigation();
        }
    }
}
