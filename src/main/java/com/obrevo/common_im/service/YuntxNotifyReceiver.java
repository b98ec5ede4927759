/*
 * Relays events from the cloud-communication SDK's notify receiver to the app's chat layer and to
 * local broadcasts. Incoming messages, group notices, message notifies and non-meeting calls are
 * wrapped in intents carrying an operation code and, for messages, a sub-type, then handed to the
 * nested NotifyService. The service makes sure the SDK is set up and dispatches each message to
 * IMChattingHelper by sub-type. Custom server messages are parsed in place and routed by their
 * msgType to location-share, circle-push or housekeeper handling. Presence and multi-device
 * changes go straight out as broadcasts.
 */
package com.obrevo.common_im.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.app.SafeJobIntentService;

import com.alibaba.fastjson.JSON;
import com.obrevo.common_im.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMultiDeviceState;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.booter.ECNotifyReceiver;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.plugin.circle.helper.CirclePushHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.helper.AuthTagHelper;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.housekeeper.helper.HouseKeeperUtil;
import com.yuntongxun.plugin.im.net.model.LocSLocationShareUserData;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.login.common.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The receiver only packages or parses events. Work that needs the SDK set up is deferred to
 * NotifyService, which runs it off the broadcast callback.
 */
public class YuntxNotifyReceiver extends ECNotifyReceiver {
    private static final String TAG = ".YuntxNotifyReceiver";

    /**
     * Values of the SERVICE_OPT_CODE extra. Any non-zero value is needed, because receiveImp
     * treats 0 (a missing extra) as invalid.
     */
    public static final int EVENT_TYPE_CALL = 1;
    public static final int EVENT_TYPE_MESSAGE = 2;

    public static final String MESSAGE_SUB_TYPE = "message_type";
    public static final String SERVICE_OPT_CODE = "service_opt_code";

    /**
     * Every intent sent to NotifyService starts here, so the operation code is always present when
     * receiveImp reads it.
     */
    public Intent buildServiceAction(int opType) {
        Intent i = new Intent(getContext(), NotifyService.class);
        i.putExtra(SERVICE_OPT_CODE, opType);
        return i;
    }

    /**
     * The sub-type (17, 19 or 20 from the callbacks below) must match a case in
     * dispatchOnReceiveMessage, or the intent is silently dropped there.
     */
    public Intent buildMessageServiceAction(int messageType) {
        Intent i = buildServiceAction(EVENT_TYPE_MESSAGE);
        i.putExtra(MESSAGE_SUB_TYPE, messageType);
        return i;
    }

    @Override
    public void onReceivedMessage(Context context, ECMessage msg) {
        LogUtil.e(TAG, "接收消息 onReceivedMessage");
        // Sub-type 17 pairs with the ECMessage branch of dispatchOnReceiveMessage, which reads the
        // same "sdk_im_message" key back as a Parcelable.
        Intent i = buildMessageServiceAction(17);
        i.putExtra("sdk_im_message", msg);
        NotifyService.startService(context, NotifyService.class, NotifyService.JOB_ID, i);
    }

    @Override
    public void onCallArrived(Context context, Intent intent) {
        LogUtil.e(TAG, "接收到通话");
        // Meeting calls are dropped here and never reach the service; all other calls are
        // forwarded with the SDK's original extras copied in.
        if (isMeetingCall(intent)) {
            return;
        }
        Intent serviceIntent = buildServiceAction(EVENT_TYPE_CALL);
        serviceIntent.putExtras(intent);
        NotifyService.startService(context, NotifyService.class, NotifyService.JOB_ID, serviceIntent);
    }

    @Override
    public void onReceiveGroupNoticeMessage(Context context, ECGroupNoticeMessage msg) {
        LogUtil.e(TAG, "接收消息 onReceiveGroupNoticeMessage");
        // Sub-type 19 must be read back as ECGroupNoticeMessage, which the 19 case of
        // dispatchOnReceiveMessage does.
        Intent i = buildMessageServiceAction(19);
        i.putExtra("sdk_im_message", msg);
        NotifyService.startService(context, NotifyService.class, NotifyService.JOB_ID, i);
    }

    @Override
    public void onNotificationClicked(Context context, int notifyType, String contactId) {
        LogUtil.d(TAG, "onNotificationClicked notifyType " + notifyType + " ,sender " + contactId);
    }

    @Override
    public void onReceiveMessageNotify(Context context, ECMessageNotify msg) {
        // Sub-type 20 carries an ECMessageNotify under the same extra key used by the other
        // message kinds.
        Intent i = buildMessageServiceAction(20);
        i.putExtra("sdk_im_message", msg);
        NotifyService.startService(context, NotifyService.class, NotifyService.JOB_ID, i);
    }

    @Override
    public void onReceiveServerUndefineMessage(Context context, String str) {
        super.onReceiveServerUndefineMessage(context, str);
        LogUtil.e(TAG, "sdk广播=onReceiveServerUndefineMessage===" + str);
        // The payload must be a JSON object with an integer msgType. Empty strings, a missing key
        // or unparseable text end here or in the JSONException catch.
        if (TextUtils.isEmpty(str)) return;
        try {
            JSONObject json = new JSONObject(str);
            if (!json.has("msgType")) return;
            int type = json.getInt("msgType");
            switch (type) {
                // Location-share messages (60) are handled whatever the app mode. Circle pushes
                // (30) are skipped when AppMgr reports the outer mode. Housekeeper messages (31)
                // need official-account support and a payload HouseKeeperUtil recognises. Other
                // types are ignored.
                case 60:
                    handleLocSMsg(context, json);
                    break;
                case 30:
                    if (AppMgr.isOuter()) {
                        return;
                    }
                    CirclePushHelper.parseCirclePushMessage(context, str);
                    break;
                case 31:
                    if (AuthTagHelper.getInstance().isSupportOfficialAccount() && HouseKeeperUtil.isHouseKeeperMsg(str)) {
                        handleHouseKeeperMsg(context, json);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleLocSMsg(Context context, JSONObject json) {
        try {
            // The share details are Base64-encoded twice in msgDomain, so they are decoded twice
            // before fastjson maps them onto LocSLocationShareUserData. Any failure, including a
            // bad number in msgDateCreated, is caught and only logged.
            if (!json.has("msgDomain")) return;
            final String domainBase64Str = json.optString("msgDomain");
            if (TextUtil.isEmpty(domainBase64Str)) {
                return;
            }
            String onceDecoded = new String(Base64.decode(domainBase64Str));
            String userDataJson = new String(Base64.decode(onceDecoded));
            LocSLocationShareUserData param = JSON.parseObject(userDataJson, LocSLocationShareUserData.class);
            if (param != null) {
                LogUtil.d(TAG, param.toString());

                int locType = param.getType();
                String userId = param.getUserName();
                String msgSession = param.getSession();
                final String session;
                // The chat session is the message's own session when that starts with "g" or when
                // the current user sent it. Otherwise it is the sender's user name, so a
                // one-to-one share lands in the conversation with that sender.
                if (msgSession.startsWith("g") || AppMgr.getUserId().equals(userId)) {
                    session = msgSession;
                } else {
                    session = param.getUserName();
                }
                // Only types 1 and 5 become stored text messages; every type still reaches
                // sendBroadCastLocShare below.
                if (locType == 1 || locType == 5) {
                    ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
                    msg.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
                    msg.setVersion(json.optInt("version"));
                    // The ID joins creation time and server ID, e.g. "123" and "abc" give
                    // "123|abc". The same time string is parsed as a long for the message time.
                    msg.setMsgId(json.optString("msgDateCreated") + "|" + json.optString("msgId"));
                    msg.setFrom(json.optString("msgSender"));
                    msg.setMsgTime(Long.parseLong(json.optString("msgDateCreated")));
                    if (locType == 1) {
                        String userData = prepareLocationShareUserData(param, locType, msg.getMsgId());
                        msg.setUserData(userData);
                    } else if (locType == 5) {
                        // For type 5 the user data starts from the new message's own user data and
                        // gets GroupNotice (the message ID) and readInfo (the current user)
                        // appended.
                        String userData = UserData.build(msg.getUserData()).
                                appendUserData("GroupNotice", msg.getMsgId()).
                                appendUserData("readInfo", AppMgr.getUserId()).create();
                        msg.setUserData(userData);
                    }
                    // The body text comes from getLocationShareSnip, which parses the same JSON
                    // again to choose the start or end string.
                    msg.setBody(new ECTextMessageBody(getLocationShareSnip(userDataJson)));
                    msg.setSessionId(session);
                    msg.setTo(msgSession);
                    // Shares started by the current user on another device are stored as sent, so
                    // they show on the user's own side of the chat.
                    if (AppMgr.getUserId().equals(userId)) {
                        msg.setDirection(ECMessage.Direction.SEND);
                    } else {
                        msg.setDirection(ECMessage.Direction.RECEIVE);
                    }
                    if (locType == 1 || locType == 5) {//只有开始停止持久化到数据库
                        List<ECMessage> list = new ArrayList<>();
                        list.add(msg);
                        IMChattingHelper.getInstance().handleLocationShareMsg(list);
                    }
                }
                // Screens listening for live location updates get the raw decoded JSON plus the
                // session resolved above, for every share type.
                sendBroadCastLocShare(userDataJson, session);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns the localized start text for type 1 and the end text for type 5. Any other type or
     * an unparseable payload gives an empty body.
     */
    private String getLocationShareSnip(String data) {
        LocSLocationShareUserData param = JSON.parseObject(data, LocSLocationShareUserData.class);
        if (param != null) {
            int locType = param.getType();
            if (locType == 1) {//开始共享
                return RongXinApplicationContext.getContext().getString(R.string.location_share_start);
            } else if (locType == 5) {
                return RongXinApplicationContext.getContext().getString(R.string.location_share_end);
            }
        }
        return "";
    }

    private void sendBroadCastLocShare(String userDataJson, String session) {
        Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_LOCATION_SHARE");
        intent.putExtra("com.yuntongxun.action.intent.ACTION_LOCATION_SHARE", userDataJson);
        intent.putExtra("sessionId", session);
        RongXinApplicationContext.sendBroadcast(intent);
    }

    /**
     * Builds the user-data JSON that marks the stored message as a location-share item, copying
     * the share's type, room number, session and user name. A JSONException yields an empty
     * string.
     */
    private String prepareLocationShareUserData(LocSLocationShareUserData param, int mode, String msgId) {
        try {
            JSONObject jb = new JSONObject();
            jb.put("type", param.getType());
            jb.put("locationRoomNo", param.getLocationRoomNo());
            jb.put("session", param.getSession());
            jb.put("userName", param.getUserName());
            jb.put("sMsgType", "41");
            jb.put("com.yuntongxun.rongxin.message_type", UserData.messagType.TYPE_LocationShareMsg);
            return jb.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Each header field is copied only when present, so absent keys leave the new message's
     * defaults in place. A non-numeric msgDateCreated throws out of this method, and the caller's
     * JSONException catch does not cover that.
     */
    private void handleHouseKeeperMsg(Context context, JSONObject json) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        if (json.has("version")) {
            msg.setVersion(json.optInt("version"));
        }
        if (json.has("msgId")) {
            msg.setMsgId(json.optString("msgId"));
        }
        if (json.has("msgReceiver")) {
            msg.setTo(json.optString("msgReceiver"));
        }
        if (json.has("msgSender")) {
            msg.setFrom(json.optString("msgSender"));
        }
        if (json.has("msgDateCreated")) {
            msg.setMsgTime(Long.parseLong(json.optString("msgDateCreated")));
        }
        String data = null;
        if (json.has("msgContent")) {
            data = json.optString("msgContent");
            if (!TextUtil.isEmpty(data)) {
                try {
                    // If decoding fails, the raw msgContent text is kept and used as both user
                    // data and body.
                    data = new String(Base64.decode(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                msg.setUserData(data);
                msg.setBody(new ECTextMessageBody(data));
            }
        }
        msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        // All housekeeper messages share one fixed session ID, so they collect in a single
        // conversation whatever the sender.
        msg.setSessionId("chamberlain");
        msg.setDirection(ECMessage.Direction.RECEIVE);

        List<ECMessage> list = new ArrayList<>();
        list.add(msg);
        IMChattingHelper.getInstance().handleHouseKeeperMsg(list);
        // The sync broadcast goes out after the helper has taken the message, so listeners refresh
        // with it already handed over.
        RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.plugin.im.intent.ACTION_HOUSEKEEPER_MSG_SYNC"));
    }

    @Override
    public void onReceiveMultiDeviceState(Context context, ECMultiDeviceState... deviceStates) {
        super.onReceiveMultiDeviceState(context, deviceStates);
        // Only signals that multi-device state changed; the states themselves are not attached.
        Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_MULTI_DEVICE_STATE");
        RongXinApplicationContext.sendBroadcast(intent);
    }

    @Override
    public void onReceiveFriendsPublishPresence(Context context, ECUserState... userStates) {
        super.onReceiveFriendsPublishPresence(context, userStates);
        Intent intent = new Intent("com.yuntongxun.action.intent.ACTION_USER_STATE");
        ArrayList<Parcelable> list = new ArrayList<Parcelable>();
        // A null or empty varargs array still sends the broadcast, with an empty list under
        // "user_state_subscribe".
        if (userStates != null && userStates.length != 0) {
            for (int i = 0; i < userStates.length; i++) {
                list.add(userStates[i]);
            }
        }
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("user_state_subscribe", list);
        intent.putExtras(extras);
        RongXinApplicationContext.sendBroadcast(intent);
    }

    private static final String KEY_CONFIG_TYPE = "conftype";

    /**
     * 判断收到的是否为会议呼叫
     *
     * @param intent
     * @return true:是，false:否
     */
    private boolean isMeetingCall(Intent intent) {
        // As a side effect, this initializes the SDK when the UI is not showing, before the call
        // intent is inspected.
        if (!SDKCoreHelper.isUIShowing()) {
            SDKCoreHelper.init(RongXinApplicationContext.getContext());
        } else {
            LogUtil.d(TAG, "SDKCoreHelper is  showing, gona do nothing");
        }
        String[] extra = null;
        try {
            // A malformed extras bundle can throw while it is read. The exception is caught, and
            // extra stays null so the call counts as a normal call.
            extra = intent.getStringArrayExtra("com.ccp.phone.remote");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (extra == null || extra.length <= 0) return false;
        for (String str : extra) {
            // For example, ["conftype1"] returns true and ["conftype0"] returns false. An array
            // with no "conftype" entry falls through to false.
            LogUtil.e(TAG, "str==" + str);
            // The first entry starting with "conftype" decides: it marks a meeting call only when
            // it ends with "1".
            if (str.startsWith(KEY_CONFIG_TYPE)) {
                return str.endsWith("1");
            }
        }
        return false;
    }

    /**
     * Every work item is enqueued under the single JOB_ID, and each one passes through receiveImp,
     * which branches on the opcode extra.
     */
    public static class NotifyService extends SafeJobIntentService {
        public static final String TAG = "YuntxNotifyReceiver.NotifyService";
        public static final int JOB_ID = 0x24;

        @Override
        protected void onHandleWork(Intent intent) {
            this.receiveImp(intent);
        }

        private void dispatchOnReceiveMessage(Intent intent) {
            if (intent == null) {
                LogUtil.e(TAG, "dispatch receive message fail.");
                return;
            }

            // -1 is the default for a missing sub-type, which only happens if an intent skipped
            // buildMessageServiceAction.
            int type = intent.getIntExtra(MESSAGE_SUB_TYPE, -1);
            if (type == -1) {
                return;
            }

            switch (type) {
                case 17: {
                    ECMessage msg = intent.getParcelableExtra("sdk_im_message");
                    IMChattingHelper.getInstance().OnReceivedMessage(msg);
                    break;
                }
                case 19: {
                    ECGroupNoticeMessage msg = intent.getParcelableExtra("sdk_im_message");
                    IMChattingHelper.getInstance().OnReceiveGroupNoticeMessage(msg);
                    break;
                }
                case 20: {
                    ECMessageNotify note = intent.getParcelableExtra("sdk_im_message");
                    IMChattingHelper.getInstance().onReceiveMessageNotify(note);
                    break;
                }

                default:
                    break;
            }
        }

        private void receiveImp(Intent intent) {
            if (intent == null) {
                LogUtil.e(TAG, "receiveImp receiveIntent == null");
                return;
            }
            LogUtil.i(TAG, "intent:action " + intent.getAction() + "=SDK状态=" + SDKCoreHelper.isUIShowing());
            int optCode = intent.getIntExtra(SERVICE_OPT_CODE, 0);
            if (optCode == 0) {
                LogUtil.e(TAG, "receiveImp invalid opcode.");
                return;
            }

            // When no UI is showing, the process may have been started just for this event. Client
            // info is loaded and IMChattingHelper is registered as the chat listener before the
            // SDK is initialized, so events raised during init reach the helper.
            if (!SDKCoreHelper.isUIShowing()) {
                UserManager.getClientInfo(false);
                SDKCoreHelper.setOnChatReceiveListener(IMChattingHelper.getInstance());
                SDKCoreHelper.init(RongXinApplicationContext.getContext());
            } else {
                LogUtil.d(TAG, "SDKCoreHelper is  showing, gona do nothing");
            }

            switch (optCode) {
                // Call events only log here; the incoming call itself is left to other handlers.
                case EVENT_TYPE_CALL:
                    LogUtil.d(TAG, "receive call event ");
                    break;

                case EVENT_TYPE_MESSAGE:
                    // The SDK may still not be initialized (for example when the UI was showing),
                    // so message dispatch initializes it again before IMChattingHelper receives
                    // the message.
                    if (!ECDevice.isInitialized()) {
                        SDKCoreHelper.init(RongXinApplicationContext.getContext());
                    }
                    dispatchOnReceiveMessage(intent);
                    break;
            }
        }

        @Override
        public void onStart(Intent intent, int startId) {
            super.onStart(intent, startId);
            // On platform levels below 5 a started intent is processed directly in onStart; newer
            // levels use the paths in onStartCommand and onHandleWork.
            if (android.os.Build.VERSION.SDK_INT < 5) {
                receiveImp(intent);
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            LogUtil.v(TAG, String.format("onStartCommand flags :%d startId :%d intent %s", flags, startId, intent));
            // From API 26 super queues nothing (jobs arrive through onHandleWork), so a started
            // intent is handled here; below 26 super queues it for onHandleWork.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                receiveImp(intent);
            }
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
