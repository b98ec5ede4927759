/*
 * Receives push SDK callbacks. The registration id is logged and saved under the "pushToken"
 * preference key. A notification click goes to the OfficialPushMsg click listener when one is
 * registered and is ignored otherwise.
 */
package com.yuntongxun.plugin.push.service;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.push.OfficialPushMsg;

public class    PushMessageReceiverImpl extends OpenClientPushMessageReceiver{
    public  static final String TAG = PushMessageReceiverImpl.class.getSimpleName();

    @Override
    public void onReceiveRegId(Context context, String s) {
        LogUtil.e(TAG,"vivo的pushToken："+s);
        // Each new id overwrites the previous token, and commit() persists it synchronously.
        ECPreferences.getSharedPreferencesEditor().putString("pushToken",s).commit();
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        if(OfficialPushMsg.getInstance().getMsgClickListener() != null){
            OfficialPushMsg.getInstance().getMsgClickListener().vivo_onNotificationMessageClicked(context, msg);
        }
    }
}
