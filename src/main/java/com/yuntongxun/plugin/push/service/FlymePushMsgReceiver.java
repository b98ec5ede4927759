/*
 * Bridges the push SDK's receiver callbacks to the app. A successful registration stores the push
 * id under the "pushToken" preference key, which is the same key name the other push receivers
 * write. A notification click is passed to the click listener held by the OfficialPushMsg
 * singleton, if one is set. Notification arrival is only logged. The deprecated register and
 * unregister callbacks, and the status callbacks for unregistering, push switch, tags, alias and
 * notification builder, are left empty.
 */
package com.yuntongxun.plugin.push.service;

import android.content.Context;
import android.util.Log;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.push.OfficialPushMsg;

public class FlymePushMsgReceiver extends MzPushMessageReceiver {


    /**
     * 通知点击回调
     *
     * @param context 上下文
     * @param message 消息
     */
    @Override
    public void onNotificationClicked(Context context, MzPushMessage message) {
        // If no listener is registered, the click is dropped and nothing else handles it here.
        if(OfficialPushMsg.getInstance().getMsgClickListener() != null){
            OfficialPushMsg.getInstance().getMsgClickListener().meizu_onNotificationClicked(context, message);
        }
    }

    /**
     * 通知到达回调
     *
     * @param context 上下文
     * @param message 消息
     */
    @Override
    public void onNotificationArrived(Context context, MzPushMessage message) {
        // Logs at error level and calls toString() on the message, so the message must be
        // non-null.
        Log.e("pushdev","魅族消息到达："+message.toString());
    }

    /**
     * 反注册回调
     *
     * @param context  上下文
     * @param pushId
     */
    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean pushId) {
    }

    /**
     * 注册回调，将注册结果返回
     *
     * @param context  上下文
     * @param registerId
     */
    @Override
    @Deprecated
    public void onRegister(Context context, String registerId) {
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus status) {
        // Only a status code of exactly "200" stores the token; any other code is ignored and the
        // previously saved token stays. getCode() is compared directly, so the code is assumed
        // non-null.
        if(status.getCode().equals("200")){
            String pushId = status.getPushId();
            // commit() writes synchronously, so the token is persisted before this callback
            // returns.
            ECPreferences.getSharedPreferencesEditor().putString("pushToken",pushId).commit();
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {

    }
}
