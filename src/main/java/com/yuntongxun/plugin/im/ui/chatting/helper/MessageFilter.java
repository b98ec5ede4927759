/*
 * Decides for each incoming chat message whether it is consumed (return true) or kept for normal
 * display (return false), and acts on many control payloads along the way. filterMessage is the
 * entry point: for CMD and TXT messages it runs a fixed chain of checks, stops at the first one
 * that claims the message, and sends STATE messages to the typing-state handler. Most checks read
 * the message's userData, either as a JSON object or through UserData key lookups, and react by
 * sending broadcasts, updating the local message, conversation or settings tables, showing toasts,
 * or calling registered listeners. The whiteboard, monitor and work-app listeners are shared state
 * set through the setters; a null listener usually still lets a matching message be consumed.
 * filterOfflineFileMessage and filterAtMessage are public and separate from the chain.
 */
package com.yuntongxun.plugin.im.ui.chatting.helper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivatia.sunlogincontroldemo.SunFlowerUtils;
import com.brivatia.sunlogincontroldemo.SurfaceRecordUtils;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.setup.AndroidDeviceIdFactory;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECUserStateMessageBody;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.RedPacketUtil;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXUserSettingTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.IMRedPacketManager;
import com.yuntongxun.plugin.im.manager.OnAccountStatusListener;
import com.yuntongxun.plugin.im.manager.OnFilterWbssMessageListener;
import com.yuntongxun.plugin.im.manager.OnIMRedPacketListener;
import com.yuntongxun.plugin.im.manager.OnMonitorPlatformReceiveListener;
import com.yuntongxun.plugin.im.manager.OnWorkAppInfoReceiveListener;

import org.json.JSONException;

/**
 * Process-wide filter obtained through getInstance; its only state is the three listener
 * references, which the setters may replace at any time.
 */
public class MessageFilter {
    /**
     * volatile so the double-checked locking in getInstance cannot publish a partly built instance
     * to another thread.
     */
    private static volatile MessageFilter instance;
    private static final String TAG = LogUtil.getLogUtilsTag(MessageFilter.class);
    /**
     * Called by handleWbssMessage for whiteboard open and close payloads; while it is null those
     * payloads are still consumed, just without a callback.
     */
    public OnFilterWbssMessageListener onFilterWbssMessageListener;
    /**
     * Receives payloads whose userData contains customtype=350; set through
     * setMonitorReceiveListener.
     */
    private OnMonitorPlatformReceiveListener mMonitorReceiveListener;
    /**
     * Static, so one listener serves the whole process. While it is null, customtype=351 payloads
     * are queued in shared preferences instead of being delivered.
     */
    public static OnWorkAppInfoReceiveListener mWorkAppInfoReceiveListener;
    /**
     * Broadcast action sent by filterVoiceVideoSwitchNotify with the sender in the "from" extra.
     */
    private static final String INTENT_ACTION_VIDEOTOVOICE_MESSAGE = "coreadm.yuntongxun.videotovoice_message";

    /**
     * The unlocked null check skips synchronization once the instance exists; the second check
     * inside the lock stops two threads that raced past the first one from each creating an
     * instance.
     */
    public static MessageFilter getInstance() {
        if (instance == null) {
            synchronized (MessageFilter.class) {
                if (instance == null) {
                    instance = new MessageFilter();
                }
            }
        }
        return instance;
    }

    /**
     * Private so the only instance comes from getInstance.
     */
    private MessageFilter() {
    }

    /**
     * 是否过滤群公告、提醒事项
     */
    public boolean filterMessage(final RXMessage message, boolean isOffline) {
        // Burn messages sent by the current user are dropped first, whatever their type or
        // payload.
        if (AppMgr.getUserId().equals(message.getForm()) && message.isBurnMessage()) {
            return true;
        }

        // Transfer-sync messages are also dropped before any type-specific check.
        if (message.isAndroidTransferSyncMessage(message)) {
            return true;
        }

        // Only CMD and TXT messages go through the long chain below. Order matters: each check
        // returns as soon as it claims a message, so a later check never sees a message that an
        // earlier one took.
        if (message.getType() == ECMessage.Type.CMD || message.getType() == ECMessage.Type.TXT) {
            // The message is consumed at once, while the database update for the listed messages
            // is posted to the UI thread and runs later.
            if (message.isToDoListMessage()) {
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        String userData = message.getUserData();
                        // Both "msgid" and "isToDoListMsg" must be present, or nothing is updated.
                        // "msgid" holds a JSON array in string form, so it is read as a string and
                        // parsed a second time.
                        if (!TextUtils.isEmpty(userData)) {
                            JSONObject jsonObject = JSON.parseObject(userData);
                            boolean containsKey = jsonObject.containsKey("msgid");
                            boolean containsKey1 = jsonObject.containsKey("isToDoListMsg");
                            if (!containsKey || !containsKey1) {
                                return;
                            }
                            String msgIDS = jsonObject.getString("msgid");

                            JSONArray msgids = JSONArray.parseArray(msgIDS);

                            String IsToDoListMsg = jsonObject.getString("isToDoListMsg");

                            int size = msgids.size();
                            // Each listed id is looked up and its flag overwritten; ids not found
                            // locally are skipped. For example msgid ["a","b"] with isToDoListMsg
                            // "1" gives two lookups and up to two updates.
                            for (int i = 0; i < size; i++) {
                                String msgid = msgids.getString(i);
                                RXMessage ecMessage = DBECMessageTools.getInstance().getECMessage(msgid);
                                if (null != ecMessage) {
                                    ecMessage.setIsToDoListMsg(IsToDoListMsg);
                                    DBECMessageTools.getInstance().update(ecMessage, false);
                                }
                            }
                        }
                    }
                });
                return true;
            }
            // Remote-control (sMsgType 31) and sync-control (sMsgType 32) payloads are checked
            // before the sender-session based CMD checks.
            if (filterRemoteControlNotify(message)) {
                return true;
            }
            if (filterSyncControlNotify(message)) {
                return true;
            }

            if (filterMultiDeviceStateNotify(message))
                return true;

            if (filterMsgNoticeSetMute(message))
                return true;

            if (filterProfileChangedNotify(message))
                return true;

            if (filterStickyOnTopNotify(message))
                return true;

            if (filterVoiceVideoSwitchNotify(message)) //音视频切换通知
                return true;

            // The body is read as ECTextMessageBody for both CMD and TXT messages, so it must be
            // that class or a subclass, otherwise the cast throws ClassCastException.
            String content = ((ECTextMessageBody) message.getBody()).getMessage();
            if (content != null && content.length() == 1) {
                // A message whose whole text is the single character with code 7 is dropped.
                if (content.charAt(0) == 7) {
                    return true;
                }
            }

            if (message.filterSpecialSyncMessage()) {
                return true;
            }

            // The listener returns an int code. 33 consumes the message, 34 keeps it after the
            // adjustments below, and any other code falls through to the remaining checks. With no
            // listener registered this whole block is skipped.
            if (IMPluginManager.getManager().onReceiverFriendValMsgListener != null) {
                // 判断处理加好友请求消息
                int type = IMPluginManager.getManager().onReceiverFriendValMsgListener.onReceiverFriendValMsg(message.toMessage());
                if (type == 33) {
                    return true;
                }
                if (type == 34) {
                    // Add-friend messages with empty text are consumed. When the sender is
                    // "~ytxfa", the real sender comes from the "account" key and the text from
                    // "msg". A missing account consumes the message; otherwise from, session id
                    // and text are rewritten before it is kept.
                    if (message.isAddFriendMessage()) {
                        if (TextUtils.isEmpty(content)) {
                            return true;
                        }
                        if (("~ytxfa").equals(message.getForm())) {
                            String account = UserData.getInstance().getValuetByKey(message.getUserData(), "account");
                            String txt = UserData.getInstance().getValuetByKey(message.getUserData(), "msg");
                            if (TextUtil.isEmpty(account)) {
                                return true;
                            } else {
                                message.setFrom(account);
                                message.setSessionId(account);
                                message.setText(txt);
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        // 标识不需要发送公告通知
                        String userData = UserData.build(message.getUserData())
                                .appendUserData("GroupNotice", AppMgr.getUserId())
                                .appendUserData("readInfo", AppMgr.getUserId())
                                .create();
                        // For a code-34 message that is not an add-friend request, the current
                        // user id is appended under GroupNotice and readInfo before the message is
                        // kept.
                        message.setUserData(userData);
                        return false;
                    }
                }
            }

            // Calling equals on the lookup result requires getValuetByKey to return non-null. For
            // sMsgType 24 the conversation named by "sid" is marked read through its thread id,
            // and the message is consumed even when sid is empty.
            if (UserData.getInstance().getValuetByKey(message.getUserData(), "sMsgType").equals("24")) {
                String id = UserData.getInstance().getValuetByKey(message.getUserData(), "sid");
                if (id != null && !id.equals("")) {
                    long threadId = DBRXConversationTools.getInstance().getThreadId(id);
                    DBRXConversationTools.getInstance().setChattingSessionRead(threadId);
                }
                return true;
            }


            // Matches userData tagged ProfileChanged through getResultByKey, a lookup separate
            // from the sMsgType key.
            if (UserData.getInstance().getResultByKey(
                    message.getUserData(), "com.yuntongxun.rongxin.message_type").equals("ProfileChanged")) {
                return true;
            }

            // wbssType 0 rewrites the body and continues down the chain; 1 and 2 are consumed
            // here.
            if (handleWbssMessage(message)) {
                return true;
            }

            // 监控平台信息推送
            if (filterMonitorPlatformMessage(message)) {
                return false;
            }

            //过滤工作台信息
            if (filterWorkAppPushUnreadMessage(message)) {

                // A customtype=351 payload has been either delivered to the work-app listener or
                // queued in preferences before it is consumed.
                return true;
            }

            // Every message reaching this point for which RedPacketUtil.isMyAckMessage returns
            // false is deleted from the local store and consumed, so only messages it accepts
            // reach the account and session checks below.
            if (!RedPacketUtil.getInstance().isMyAckMessage(message, AppMgr.getUserId())) {
                // 不是我的领取消息则删除
                DBECMessageTools.getInstance().delete(message);
                return true;
            }

            // Password, approval, freeze, deletion, departure and PC-login notices follow in this
            // order; the first match consumes the message.
            if (filterUpdatePasswordMessage(message)) {
                return true;
            }

            if (filterApproveMessage(message)) {
                return true;
            }

            if (filterAccountFreezeMessage(message)) {
                return true;
            }

            if (filterAccountDelMessage(message)) {
                return true;
            }


            if (filterUserDepartureMessage(message)) {
                return true;
            }

            if (filterLogoutPCMessage(message)) {
                return true;
            }

            if (filterMeetingLiveUserMsg(message)) {
                return true;
            }
        }

        // STATE messages skip the chain above and are always consumed, either as group states or
        // after being broadcast.
        if (message.getType() == ECMessage.Type.STATE) {
            return filterInputStateMessage(message);
        }
        // Messages of any other type, and CMD/TXT messages no check claimed, are kept.
        return false;
    }

    public boolean filterMeetingLiveUserMsg(RXMessage message) {
        // Matches sMsgType 34. Once it matches, the message is consumed even when JSON parsing
        // fails; the broadcast goes out only when the payload has a confId.
        String userData = message.getUserData();
        if (TextUtils.isEmpty(userData)) {
            return false;
        }
        if ("34".equals(UserData.getInstance().getValuetByKey(userData, "sMsgType"))) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(userData);
                LogUtil.d("filterMeetingLiveUserMsg", userData.toString());

                if (jsonObject.has("confId") && jsonObject.getString("confId") != null) {
                    Intent newIntent = new Intent();

                    newIntent.setAction("com.yuntongxun.action.intent.meetingNewsReceiver");
                    // The fixed data URI and the package set on the intent both narrow which
                    // receivers get this broadcast. The full userData travels in the
                    // MeetinngLiveNotification extra.
                    newIntent.setData(Uri.parse("download://com.yuntongxun.plugin.meeting/news?internal=true"));
                    newIntent.setPackage(RongXinApplicationContext.getPackageName());
                    newIntent.putExtra("MeetinngLiveNotification", userData);

                    RongXinApplicationContext.sendImplicitBroadcast(RongXinApplicationContext.getContext(), newIntent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * 过滤离线文件消息
     */
    public boolean filterOfflineFileMessage(RXMessage message) {
        // The type is switched to FILE before userData is checked. The only path that returns true
        // is an offline-file message with empty userData; every other path rebuilds the body and
        // returns false.
        if (message.isOfflineFileMessage()) {
            message.setType(ECMessage.Type.FILE);
            String userData = message.getUserData();
            if (TextUtils.isEmpty(userData)) {
                return true;
            }
            // Two payload layouts are used. sMsgType 23 uses the getValuetByKey lookups and the
            // key originLen; any other layout uses getResultByKey and the key originFileLen.
            if (UserData.getInstance().getValuetByKey(userData, "sMsgType").equals("23")) {
                String fileUrl = UserData.getInstance().getValuetByKey(userData, "fileUrl");
                String fileName = UserData.getInstance().getValuetByKey(userData, "fileName");
                String length = UserData.getInstance().getValuetByKey(userData, "length");
                String originLen = UserData.getInstance().getValuetByKey(userData, "originLen");

                ECFileMessageBody body = new ECFileMessageBody();
                body.setRemoteUrl(fileUrl);
                body.setFileName(fileName);
                // Empty length becomes 0. Long.parseLong throws NumberFormatException on
                // non-numeric text, and that exception is not caught here.
                body.setLength(TextUtils.isEmpty(length) ? 0 : Long.parseLong(length));
                if (!TextUtil.isEmpty(originLen)) {
                    body.setOriginFileLength(Long.parseLong(originLen));
                }
                message.setBody(body);

            } else {
                String fileUrl = UserData.getInstance().getResultByKey(userData, "fileUrl");
                String fileName = UserData.getInstance().getResultByKey(userData, "fileName");
                String length = UserData.getInstance().getResultByKey(userData, "length");
                String originFileLen = UserData.getInstance().getResultByKey(userData, "originFileLen");
                ECFileMessageBody body = new ECFileMessageBody();
                body.setRemoteUrl(fileUrl);
                body.setFileName(fileName);
                // In this layout both lengths default to 0 when empty, so the body always gets an
                // origin length, unlike the sMsgType 23 branch, which leaves it unset when
                // originLen is empty.
                body.setLength(TextUtil.isEmpty(length) ? Long.parseLong("0") : Long.parseLong(length));
                body.setOriginFileLength(TextUtil.isEmpty(originFileLen) ? Long.parseLong("0") : Long.parseLong(originFileLen));
                message.setBody(body);
            }
        }
        return false;
    }

    /**
     * 正在输入状态消息过滤
     */
    private boolean filterInputStateMessage(RXMessage message) {
        // The type is checked again on the converted ECMessage, so a non-STATE message passed in
        // returns false.
        ECMessage ecMessage = message.toMessage();
        if (ecMessage.getType() == ECMessage.Type.STATE) {
            String msgFrom = ecMessage.getForm();
            String msgTo = ecMessage.getTo();
            LogUtil.d(TAG, "[filterInputStateMessage] msgFrom:" + msgFrom + ",msgTo:" + msgTo);
            // 群组消息不处理
            if (IMChattingHelper.isGroup(ecMessage)) {
                return true;
            }
            // The body must be an ECUserStateMessageBody; its text is sent as the chat_state
            // extra, alongside the sender, so the chat screen can show the other party's input
            // state.
            String content = ((ECUserStateMessageBody) ecMessage.getBody()).getMessage();
            Intent intent = new Intent();
            intent.putExtra("chat_state_from", msgFrom);
            intent.putExtra("chat_state", content);
            intent.setAction("com.yuntongxun.rongxin_chat_state");
            RongXinApplicationContext.sendBroadcast(intent);
            return true;
        }
        return false;
    }

    /**
     * 消息免打扰设置同步通知过滤
     */
    private boolean filterMsgNoticeSetMute(RXMessage message) {
        // Only CMD messages in the "~ytxfa" session or the current user's own session, with
        // non-empty userData, are considered.
        if (message.getType() == ECMessage.Type.CMD && (message.getSessionId().equals("~ytxfa")
                || message.getSessionId().equals(AppMgr.getUserId())) && !TextUtil.isEmpty(message.getUserData())) {
            if (message.isMsgNoticeSetMute()) {
                // When RXConfig.MSG_NOTICE_SET_MUTE is false, mute-sync messages are consumed
                // without a broadcast.
                if (!RXConfig.MSG_NOTICE_SET_MUTE) {
                    return true;
                }

                Intent intent = new Intent();
                intent.setAction("com.yuntongxun.action.intent.ACTION_MSG_NOTICE_SET_MUTE");

                String name = "";
                if (!TextUtil.isEmpty(message.getUserData()) &&
                        UserData.getInstance().getValuetByKey(message.getUserData(), "sMsgType").equals("29")) {
                    String account = UserData.getInstance().getValuetByKey(message.getUserData(), "sid");
                    String checked = UserData.getInstance().getValuetByKey(message.getUserData(), "isMute");

                    name = account;
                    // A mute change for the user's own account is reported under "~ytxfa". For
                    // example, sid equal to the current user id gives userName "~ytxfa"; any other
                    // sid is passed through unchanged.
                    if (AppMgr.getUserId().equals(account)) {
                        name = "~ytxfa";
                    }
                    intent.putExtra("userName", name);
                    intent.putExtra("isMute", checked.equals("1"));
                } else {
                    String account = UserData.getInstance().getValuetByKey(message.getUserData(), "account");
                    String isMute = UserData.getInstance().getValuetByKey(message.getUserData(), "isMute");
                    name = account;
                    if (AppMgr.getUserId().equals(account)) {
                        name = "~ytxfa";
                    }
                    intent.putExtra("userName", name);
                    intent.putExtra("isMute", isMute.equals("true"));
                }
                RongXinApplicationContext.sendBroadcast(intent);

                return true;
            }
        }
        return false;
    }

    private boolean filterStickyOnTopNotify(RXMessage message) {
        // Uses the same sender-session and non-empty userData gate as the mute-sync filter.
        if (message.getType() == ECMessage.Type.CMD && (message.getSessionId().equals("~ytxfa")
                || message.getSessionId().equals(AppMgr.getUserId())) && !TextUtil.isEmpty(message.getUserData())) {
            if (message.isStickyOnTopNotify()) {
                // When RXConfig.IGNORE_STICKY_ON_TOP_SYNC is true, pin-sync messages are consumed
                // without a broadcast.
                if (RXConfig.IGNORE_STICKY_ON_TOP_SYNC) {
                    return true;
                }

                Intent intent = new Intent();
                intent.setAction("com.yuntongxun.action.intent.action_sticky_on_top");

                String userName = "";
                String checked = "";
                // The sMsgType 21 layout reads "sid" and "isTop" with "1" meaning pinned. The
                // other layout reads "account" and "isTop" through getResultByKey, with "true"
                // meaning pinned.
                if (UserData.getInstance().getValuetByKey(message.getUserData(), "sMsgType").equals("21")) {
                    userName = UserData.getInstance().getValuetByKey(message.getUserData(), "sid");
                    checked = UserData.getInstance().getValuetByKey(message.getUserData(), "isTop");
                    intent.putExtra("userName", userName);
                    intent.putExtra("checked", checked.equals("1"));
                } else {
                    userName = UserData.getInstance().getResultByKey(message.getUserData(), "account");
                    checked = UserData.getInstance().getResultByKey(message.getUserData(), "isTop");
                    intent.putExtra("userName", userName);
                    intent.putExtra("checked", checked.equals("true"));
                }

                // The broadcast needs both values; the message is consumed either way.
                if (!TextUtil.isEmpty(userName) && !TextUtil.isEmpty(checked)) {
                    RongXinApplicationContext.sendBroadcast(intent);
                }

                return true;
            }
        }
        return false;
    }

    /**
     * 用户信息改变通知消息过滤
     */
    private boolean filterProfileChangedNotify(RXMessage message) {
        // Only CMD messages in the "~ytxfa" session count. The listener is handed the current user
        // id, not the sender, and the message is consumed even when no listener is registered.
        if (message.getType() == ECMessage.Type.CMD && message.getSessionId().equals("~ytxfa") && !TextUtil.isEmpty(message.getUserData())) {
            if (message.isProfileChangedNotify()) {
                if (IMPluginManager.getManager().onImBindViewListener != null) {
                    IMPluginManager.getManager().onImBindViewListener.onUpdateUserInfo(
                            RongXinApplicationContext.getContext(),
                            AppMgr.getUserId());
                }
                return true;
            }
        }
        return false;
    }

    private boolean filterMultiDeviceStateNotify(RXMessage message) {
        // Two layouts report another device's presence. sMsgType 20 with online "0" or "1" gives
        // state false or true and device name "PC_online". Otherwise message_type "PC_online" or
        // "PC_offline" is used, and the device name is sent only for online. Any other value
        // returns false.
        if (message.getType() == ECMessage.Type.CMD && (message.getSessionId().equals("~ytxfa")) && !TextUtil.isEmpty(message.getUserData())) {
            if (UserData.getInstance().getValuetByKey(message.getUserData(), "sMsgType").equals("20")) {
                String value = UserData.getInstance().getValuetByKey(message.getUserData(), "online");
                if (!TextUtil.isEmpty(value) && (value.equals("0") || value.equals("1"))) {
                    Intent intent = new Intent();
                    intent.setAction("com.yuntongxun.action.intent.ACTION_MULTI_DEVICE_ONLINE");
                    boolean multi_device_state = value.equals("1");
                    intent.putExtra("multi_device_state", multi_device_state);
                    intent.putExtra("sync_device_name", "PC_online");
                    RongXinApplicationContext.sendBroadcast(intent);
                    return true;
                }
            } else {
                String value = UserData.getInstance().getResultByKey(message.getUserData(), "com.yuntongxun.rongxin.message_type");
                String syncDeviceName = UserData.getInstance().getResultByKey(message.getUserData(), "com.yuntongxun.rongxin.syncDeviceName");
                if (!TextUtil.isEmpty(value) && (value.equals("PC_online") || value.equals("PC_offline"))) {
                    Intent intent = new Intent();
                    intent.setAction("com.yuntongxun.action.intent.ACTION_MULTI_DEVICE_ONLINE");
                    boolean multi_device_state = value.equals("PC_online");
                    intent.putExtra("multi_device_state", multi_device_state);
                    // For example, PC_offline gives multi_device_state false and an empty
                    // sync_device_name; PC_online passes syncDeviceName through.
                    intent.putExtra("sync_device_name", value.equals("PC_online") ? syncDeviceName : "");
                    RongXinApplicationContext.sendBroadcast(intent);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches sMsgType 31 in a JSON userData.
     */
    private boolean filterRemoteControlNotify(RXMessage message) {
        String msgText = message.getUserData();
        try {
            if (!TextUtil.isEmpty(msgText)) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(msgText);
                if (jsonObject.has("sMsgType") && jsonObject.getString("sMsgType").equals("31")) {
                    // MsgState, MsgType, Data and Code must all be present. A missing one throws
                    // JSONException, which is caught, so the method returns false and the chain
                    // continues.
                    int msgState = jsonObject.getInt("MsgState");
                    int msgType = jsonObject.getInt("MsgType");
                    String data = jsonObject.getString("Data");
                    jsonObject.getString("Code");

                    // The user's own echoes are consumed here unless MsgState is -1 or MsgType is
                    // 0. This early return skips the sessionid reset further down.
                    if (message.getForm().equals(AppMgr.getUserId())) {
                        if (msgState != -1 && msgType != 0) {
                            return true;
                        }
                    }

                    // MsgType 2 with MsgState 0 opens a connection. Data must hold at least two
                    // parts separated by a newline or carriage return: the first is sent as the
                    // address and the second as the session.
                    if (msgType == 2 && msgState == 0) {
                        String[] ss = data.split("\n|\r");

                        // When the sender matches the session stored in
                        // SurfaceRecordUtils.sessionid, the connection starts directly; otherwise
                        // the address, session and nickname are broadcast for another component to
                        // handle.
                        if (message.getForm().equals(SurfaceRecordUtils.sessionid)) {
                            SunFlowerUtils.getInstance().init(RongXinApplicationContext.getContext());
                            SunFlowerUtils.getInstance().connectPlugin(ss[0], ss[1]);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("com.yuntongxun.action.intent.ACTION_SUN_FLOWER_CONTROL");
                            intent.putExtra("address", ss[0]);
                            intent.putExtra("session", ss[1]);
                            intent.putExtra("nickName", message.getNickName());
                            RongXinApplicationContext.sendBroadcast(intent);
                        }
                    } else if (msgType == 2 && msgState == -1) {
                        ToastUtil.showMessage(RongXinApplicationContext.getContext().getString(R.string.comm_refuse_to_be_controlled));
                    } else if (msgType == 4 && msgState == 1) {
                        Intent intent = new Intent();
                        intent.setAction("com.yuntongxun.action.intent.ACTION_SUN_FLOWER_CODE");
                        intent.putExtra("mRecipients", message.getSessionId());
                        RongXinApplicationContext.sendBroadcast(intent);
                    } else if (msgType == 4 && msgState == -1) {
                        ToastUtil.showMessage(RongXinApplicationContext.getContext().getString(R.string.comm_verification_code_error));
                    } else if (msgType == 3 && msgState == 0) {
                        SunFlowerUtils.getInstance().cancelDesktop();
                        Intent intent = new Intent();
                        intent.setAction("com.yuntongxun.action.intent.ACTION_SUN_FLOWER_SYNC");
                        RongXinApplicationContext.sendBroadcast(intent);
                    } else if (msgType == 0 && msgState == -1) {
                        Intent intent = new Intent();
                        intent.setAction("com.yuntongxun.action.intent.ACTION_SUN_FLOWER_SYNC");
                        RongXinApplicationContext.sendBroadcast(intent);
                    }
                    // The stored session is cleared after every handled sMsgType 31 message, so a
                    // later connect request only matches again once it is set anew.
                    SurfaceRecordUtils.sessionid = "";
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches sMsgType 32 and consumes it for any State value; only State 1 shows a toast naming
     * the device and broadcasts a sync.
     */
    private boolean filterSyncControlNotify(RXMessage message) {
        String msgText = message.getUserData();
        try {
            if (!TextUtil.isEmpty(msgText)) {
                org.json.JSONObject jsonObject = new org.json.JSONObject(msgText);
                if (jsonObject.has("sMsgType") && jsonObject.getString("sMsgType").equals("32")) {
                    // DeviceType and State are read with getInt, so a missing or non-numeric value
                    // throws JSONException, which is caught, and the method returns false.
                    int device = jsonObject.getInt("DeviceType");
                    int state = jsonObject.getInt("State");
                    if (state == 1) {
                        ToastUtil.showMessage(DemoUtils.getDeviceWithType(AndroidDeviceIdFactory.getDeviceType(device)) + RongXinApplicationContext.getContext().getString(R.string.comm_the_end_has_controlled_the_pc));
                        Intent intent = new Intent();
                        intent.setAction("com.yuntongxun.action.intent.ACTION_SUN_FLOWER_SYNC");
                        RongXinApplicationContext.sendBroadcast(intent);
                    }
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Which messages match is decided by RXMessage.checkSpecialText. Matching messages are
     * consumed after a broadcast.
     */
    private boolean filterVoiceVideoSwitchNotify(RXMessage message) {
        if (message.checkSpecialText()) {
            Intent intent = new Intent(INTENT_ACTION_VIDEOTOVOICE_MESSAGE);
            // String concatenation turns a null sender into the text "null" instead of a null
            // extra.
            intent.putExtra("from", "" + message.getForm());
            com.yuntongxun.plugin.common.RongXinApplicationContext.sendBroadcast(intent);
            return true;
        }
        return false;
    }

    private boolean filterMonitorPlatformMessage(RXMessage message) {
        // Returns false on every path, so the caller's chain always continues; its effect is the
        // listener callback and the preference flag.
        if(message == null){
            return false;
        }

        String userData = message.getUserData();
        if(TextUtils.isEmpty(userData)){
            return false;
        }
        // A plain substring test, so any userData containing customtype=350 anywhere matches.
        if(!userData.contains("customtype=350")){
            return false;
        }
        if (mMonitorReceiveListener != null) {
            // The status is set to RECEIVE before the message is handed to the listener.
            message.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
            mMonitorReceiveListener.onReceiveMainMsg(message);
        }
        // The show-monitor flag is stored even when no listener is registered; apply writes it
        // asynchronously.
        ECPreferences.getSharedPreferencesEditor()
                .putBoolean(ECPreferenceSettings.SETTINGS_IS_SHOW_MONITOR.getId(), true).apply();
        return false;
    }

    private boolean filterWorkAppPushUnreadMessage(RXMessage message){
        if(message == null){
            return false;
        }
        String userData = message.getUserData();
        if(TextUtils.isEmpty(userData)){
            return false;
        }
        // Matches customtype=351 by substring and always consumes it once matched.
        if(userData.contains("customtype=351")){      //工作台提交后推送事项消息
            if(null != mWorkAppInfoReceiveListener){
                mWorkAppInfoReceiveListener.onReceiveWorkAppMsg(userData);
            }else{
                //未打开过工作台，需要先获取元数据
                SharedPreferences preferences = AppMgr.getSharePreference();
                // Queued payloads are joined with a trailing "#". For example, a stored "a#" plus
                // the new userData "b" becomes "a#b#". commit writes synchronously, so the queue
                // is saved before the method returns.
                String str = preferences.getString("unreadUserData","");
                str += userData+"#";
                preferences.edit().putString("unreadUserData",str).commit();
            }
            return true;
        }
        return false;
    }

    /**
     * 处理用户端白板
     */
    private boolean handleWbssMessage(RXMessage message) {
        // The wbssType lookup must return non-null for equals to work; any value other than 0, 1
        // or 2 leaves the message for later checks.
        String userData = message.getUserData();
        if (!TextUtils.isEmpty(userData)) {
            String wbssType = UserData.getInstance().getTxtUrlResultByKey(userData, "wbssType");
            if (wbssType.equals("0")) {
                // Type 0 replaces the body with a localized join prompt and keeps the message in
                // the chain.
                message.setBody(new ECCmdMessageBody(RongXinApplicationContext.getContext().getString(R.string.ytx_click_join_wbss_room)));
                return false;
            } else if (wbssType.equals("1")) { //开启白板
                if (null != onFilterWbssMessageListener) {
                    onFilterWbssMessageListener.onStartWbss(userData);
                }
                return true;
            } else if (wbssType.equals("2")) { //关闭白板
                if (null != onFilterWbssMessageListener) {
                    onFilterWbssMessageListener.onHideWbss(userData);
                }
                return true;
            }
        }
        return false;
    }

    private boolean filterRedPacketAck(RXMessage message) {
        // 是否为发给自己的消息

        OnIMRedPacketListener listener = IMRedPacketManager.getInstance().getOnIMRedPacketListener();

        if (null != listener) {
            JSONObject jsonObject = listener.onIMIsRedPacketAckMessage(message);

            if (null != jsonObject) {
                try {
                    String myUid = jsonObject.getString("money_receiver_id");
                    String gotMyLuckyMoneyUserName = jsonObject.getString
                            ("money_receiver");
                    String gotOtherLuckyMoneyUid = jsonObject.getString
                            ("money_sender_id");
                    String gotOtherLuckyMoneyUserName =
                            jsonObject.getString("money_sender");
                    if (AppMgr.getUserId().equals(myUid) || AppMgr.getUserId().equals(
                            gotOtherLuckyMoneyUid)) {
                        String content = "";
                        String gotMyLuckyMoneyUid = AppMgr.getUserId();
                        if (gotMyLuckyMoneyUid.equals(myUid) && gotMyLuckyMoneyUid.equals(
                                gotOtherLuckyMoneyUid)) {
                            content = RongXinApplicationContext.getContext().getString(R.string.money_msg_take_money);
                        } else if (gotMyLuckyMoneyUid.equals(gotOtherLuckyMoneyUid)) {
                            content = String.format(RongXinApplicationContext.getContext().getString(R.string.money_msg_someone_take_money), gotMyLuckyMoneyUserName);
                        } else if (gotMyLuckyMoneyUid.equals(myUid)) {
                            content = String.format(RongXinApplicationContext.getContext().getResources().getString(R.string.money_msg_take_someone_money), gotOtherLuckyMoneyUserName);
                        }
                        ECTextMessageBody body = new ECTextMessageBody(content);
                        message.setBody(body);
                    } else {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 注册服务端密码变更消息监听
     */
    public boolean filterUpdatePasswordMessage(RXMessage message) {
        // Matches userData containing updatePwdPBSIM.
        String userData = message.getUserData();
        if (TextUtils.isEmpty(userData)) {
            return false;
        }
        if (!userData.contains("updatePwdPBSIM")) {
            return false;
        }

        // 取第一个逗号之后的 JSON 部分
        String str = "";
        // The JSON is taken from after the first comma. With no comma, indexOf gives -1 and the
        // substring starts at 0, so the whole userData is parsed. For example, "x,{...}" parses
        // "{...}".
        int s= userData.indexOf(",");
        str = userData.substring(s+1,userData.length());

        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(str);
            // A present but empty syncDeviceName consumes the message without any callback.
            if(jsonObject.has("syncDeviceName") && TextUtil.isEmpty(jsonObject.getString("syncDeviceName"))){
                return true;
            }
            if(jsonObject.has("updatePwdPBSIM")){//修改登录密码
                String updatePwdPBSIMStr = jsonObject.getString("updatePwdPBSIM");
                // updatePwdPBSIM holds JSON as a string, so it is parsed a second time. The
                // message is consumed only when that inner object has clientPwdMD5; otherwise it
                // returns false.
                org.json.JSONObject updatePwdPBSIMJsonObject = new org.json.JSONObject(updatePwdPBSIMStr);
                if(updatePwdPBSIMJsonObject.has("clientPwdMD5")){
                    OnAccountStatusListener accountStatusListener = IMPluginManager.getManager().getOnAccountStatusListener();
                    if (null != accountStatusListener) {
                        accountStatusListener.onUpdatePassword(message.getForm());

                    }
                    return true;
                }
            }
            return false;
        }catch (JSONException e){
            // A parse failure is logged and the message is kept.
            e.printStackTrace();
        }
        return false;
    }

    public boolean filterAtMessage(RXMessage message) {
        // Used separately from the filterMessage chain. Returns true only when an @-mention
        // arrives in a group that is not the open chat.
        if (message == null) {
            return false;
        }
        // Sessions whose id starts with "G" in either case are treated as groups; all others
        // return false.
        if (message.getSessionId() != null && message.getSessionId().toUpperCase().startsWith("G")) {
            // The body must be an ECTextMessageBody or a subclass, otherwise the cast throws
            // ClassCastException.
            ECTextMessageBody body = (ECTextMessageBody) message.getBody();
            if (body == null) {
                return false;
            }
            if (body.isAt()) {

                String gid = message.getSessionId();
                boolean currenChating = DBECMessageTools.getInstance().isChattingCurrent(gid);
                // When the group is not the open chat, the @ flag is stored in its user setting,
                // created if needed, and true is returned. In the open chat the method returns
                // false and nothing is stored.
                if (!currenChating) {
                    RXUserSetting setting = DBRXUserSettingTools.getInstance().getOrCreateUserSetting(gid);
                    if (setting != null) {
                        setting.setAt(true);
                        DBRXUserSettingTools.getInstance().update(setting);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 审批消息 省电模式收不到push 过滤审批消息，如收到 自己的消息则做处理重新拉取审批信息
     */
    public boolean filterApproveMessage(RXMessage message) {
        // Only approval messages sent by the current user are consumed; approval messages from
        // others are kept.
        return message.isApproveMessage() && AppMgr.getUserId().equals(message.getForm());
    }

    /**
     * 注册账号冻结消息监听
     */
    public boolean filterAccountFreezeMessage(RXMessage message) {
        // Matches customtype=101 and consumes it whether or not an account-status listener is
        // registered; the listener gets the sender id.
        String userData = message.getUserData();
        if (TextUtils.isEmpty(userData)) {
            return false;
        }
        if (!userData.contains("customtype=101")) {
            return false;
        }
        OnAccountStatusListener accountStatusListener = IMPluginManager.getManager().getOnAccountStatusListener();
        if (null != accountStatusListener) {
            accountStatusListener.onAccountFreeze(message.getForm());

        }
        return true;
    }

    /**
     * 注册账号删除消息监听
     */
    public boolean filterAccountDelMessage(RXMessage message) {
        // Same pattern as the freeze filter, for customtype=102.
        String userData = message.getUserData();
        if (TextUtils.isEmpty(userData)) {
            return false;
        }
        if (!userData.contains("customtype=102")) {
            return false;
        }
        OnAccountStatusListener accountStatusListener = IMPluginManager.getManager().getOnAccountStatusListener();
        if (null != accountStatusListener) {
            accountStatusListener.onAccountDel(message.getForm());
        }
        return true;
    }

    /**
     * 用户离职消息
     */
    public boolean filterUserDepartureMessage(RXMessage message) {
        // Matches customtype=103 and always returns true once matched, even when the JSON after
        // the first comma fails to parse.
        String userData = message.getUserData();
        if (TextUtils.isEmpty(userData)) {
            return false;
        }
        if (!userData.contains("customtype=103")) {
            return false;
        }

        // 取第一个逗号之后的 JSON 部分
        String str = "";
        int s= userData.indexOf(",");
        str = userData.substring(s+1,userData.length());

        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(str);
            jsonObject.has("syncDeviceName");
            // The departure callback needs a non-empty "account"; otherwise the message is
            // consumed silently.
            if (jsonObject.has("account")) {
                String account = jsonObject.getString("account");
                if (!TextUtil.isEmpty(account)) {
                    OnAccountStatusListener accountStatusListener = IMPluginManager.getManager().getOnAccountStatusListener();
                    if (null != accountStatusListener) {
                        accountStatusListener.onUserDeparture(account);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 注册Windows/Mac/web登录后的通知消息
     */
    public boolean filterLogoutPCMessage(RXMessage message) {
        String userData = message.getUserData();
        // The sMsgType 20 test runs before the empty check, so a null or empty userData still goes
        // through this lookup, whose result must be non-null for equals to work.
        if (UserData.getInstance().getValuetByKey(userData, "sMsgType").equals("20")) {
            return true;
        }
        if (TextUtils.isEmpty(userData)) {
            return false;
        }
        // Only customtype=1000 payloads continue; the JSON after the first comma is parsed as in
        // the password filter.
        if (!userData.contains("customtype=1000")) {
            return false;
        }
        // 取第一个逗号之后的 JSON 部分
        String str = "";
        int s= userData.indexOf(",");
        str = userData.substring(s+1,userData.length());

        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(str);
            if (jsonObject.has("type") && jsonObject.has("syncDeviceName")) {
                String type = jsonObject.getString("type");
                String syncDeviceName = jsonObject.getString("syncDeviceName");
                // Consumed only when type is "0" and syncDeviceName is not "PC". For example, type
                // "0" with "PC" is kept, as is any other type or a payload missing either key.
                if ("0".equals(type) && !"PC".equals(syncDeviceName)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Replacing or clearing this listener takes effect for the next whiteboard message handled.
     */
    public void setOnFilterWbssMessageListener(OnFilterWbssMessageListener listener) {
        this.onFilterWbssMessageListener = listener;
    }

    /**
     * Instance field, read by filterMonitorPlatformMessage for customtype=350 payloads.
     */
    public void setMonitorReceiveListener(OnMonitorPlatformReceiveListener mMonitorReceiveListener) {
        this.mMonitorReceiveListener = mMonitorReceiveListener;
    }

    /**
     * Writes the static field, so the listener is shared process-wide. Setting it stops new
     * customtype=351 payloads from being queued, but payloads already queued in preferences stay
     * there.
     */
    public void setWorkAppInfoReceiveListener(OnWorkAppInfoReceiveListener listener){
        MessageFilter.mWorkAppInfoReceiveListener = listener;
    }

}
