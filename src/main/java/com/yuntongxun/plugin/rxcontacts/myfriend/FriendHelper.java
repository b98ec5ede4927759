/*
 * Keeps the local friend list and friend-request records in step with the server and with friend
 * notices that arrive over the IM channel. Outgoing work goes through DataRequester POSTs to
 * /friend/addFriend, /friend/getFriends and /friend/delFriends. Incoming CMD messages enter
 * through handlePushFriendMessage, which sends them to one of the two parseAddMessage overloads or
 * to parseDeleteMessage. All of these paths share the friend table, the request-record table and
 * the per-user "FRIEND_SYNCTIME_" preference, and most end by broadcasting ACTION_FRIEND_INIT. The
 * plugin variants skip the local tables and hand raw results to their callbacks.
 */
package com.yuntongxun.plugin.rxcontacts.myfriend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.GetVoipManager;
import com.yuntongxun.plugin.common.common.OnReturnVoipCallback;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LanguageSettingUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.okhttp.network.DataRequester;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendValMessageTools;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriend;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendValMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求帮助类
 */
public class FriendHelper {
    //接收到好友通知时需要刷新的界面
    private OnReceiveFriendNotifyListener onReceiveFriendNotifyListener;
    /**
     * Creates the instance lazily on the first call, and later calls return that same object, so
     * the single notify listener set on it is shared by every caller.
     */
    public static FriendHelper getInstance() {
        if (instance == null) {
            instance = new FriendHelper();
        }
        return instance;
    }

    /**
     * Only one listener is held: a new call replaces the old one, and passing null stops
     * notifications because both push branches check for null before calling it.
     */
    public void setOnReceiveFriendNotifyListener(OnReceiveFriendNotifyListener listener) {
        onReceiveFriendNotifyListener = listener;
    }

    /**
     * 收到好友通知的回调
     */
    public interface OnReceiveFriendNotifyListener {
        /**
         * Runs after a flat notice has been parsed, and after any friendPBSIM object has been
         * processed, before the ACTION_FRIEND_INIT broadcast.
         */
        void onReceiveFriendNotify();
    }

    private static FriendHelper instance;
    private static String TAG = "FriendHelper";


    /**
     * 添加好友请求回调
     */
    public interface OnAddFriendListener {
        /**
         * Also runs when the server answers with code 901651, which addFriend handles as an
         * existing friendship.
         */
        void onAddFriend();
        /**
         * Runs on a server failure or when the success response's synctime cannot be read.
         */
        void onAddFriendFailed();
    }


    /**
     * 好友列表请求回调
     */
    public interface OnGetFriendListListener {
        void onLoadComplete();
        void onLoadFailed();
    }

    /**
     * 添加好友请求回调 （给插件用）
     */
    public interface OnAddFriendPluginListener {
        /**
         * Receives the raw success response, with no local database change made.
         */
        void onAddFriend(JSONObject response);
        /**
         * Receives the server's error text when the code is 901651, so the caller can treat an
         * existing friendship as success.
         */
        void onAddFriendSuccess(String errorMsg);
        /**
         * Receives the server's error text for every other failure code.
         */
        void onAddFriendFailed(String errorMsg);
    }

    /**
     * 好友列表请求回调 （给插件用）
     */
    public interface OnGetFriendListPluginListener {
        /**
         * Receives the raw /friend/getFriends response, and the local friend table is not touched.
         */
        void onLoadComplete(JSONObject response);
        /**
         * Receives either the server error text or the message of an exception thrown while the
         * success callback ran.
         */
        void onLoadFailed(String errorMsg);
    }

    /**
     * 删除好友请求回调
     */
    public interface OnDelFriendListener {
        void onDelFailed();
        void onDelFriend();
    }

    /**
     * 删除好友请求回调 （给插件用）
     */
    public interface OnDelFriendPluginListener {
        /**
         * Receives the server's error text.
         */
        void onDelFailed(String errorMsg);
        /**
         * Receives the raw response, and local rows are left in place.
         */
        void onDelFriend(JSONObject response);
    }



    /**
     * 处理IM消息通道发送过来的好友通知
     */
    public int handlePushFriendMessage(ECMessage ecMessage) {
        // Returns one of three codes. It gives 0x23 when the user data is neither friend format.
        // It gives 0x22 when the add parser returned 0x31, and 0x21 in every other case, including
        // an already-known sender or a JSON error.
        JSONObject jsonObject;
        String userData = ecMessage.getUserData();
        // The flat format, where sMsgType is "25", is tested first, so such a message never
        // reaches the friendPBSIM branch even if it contains that text.
        if (UserData.getInstance().getValuetByKey(userData, "sMsgType").equals("25")) {
            try {
                // A flat notice from someone already in the friend table is dropped with no
                // database write, no listener call and no broadcast.
                if (DBRXFriendTools.getInstance().isFriendExit(ecMessage.getForm())) {
                    return 0x21;
                }
                // On an English locale, a non-empty text body is replaced with
                // ytx_add_friend_message, formatted with the sender's nickname. The body is cast
                // to ECTextMessageBody for this.
                if (LanguageSettingUtil.getLocalLanguage(SDKCoreHelper.getContext()).equals(Locale.ENGLISH)) {
                    ECTextMessageBody messageBody = (ECTextMessageBody) ecMessage.getBody();
                    if (messageBody != null) {
                        if (!TextUtil.isEmpty(messageBody.getMessage())) {
                            messageBody.setMessage(SDKCoreHelper.getContext().getString(R.string.ytx_add_friend_message, ecMessage.getNickName()));
                            ecMessage.setBody(messageBody);
                        }
                    }
                }

                // The message time becomes a string by concatenation, and the add path stores it
                // on any new request record. Example: flat data
                // {"sMsgType":"25","account":"u1","status":"2"} from u1 adds friend u1, the parser
                // returns 0x31, and this method returns 0x22.
                int status = parseAddMessage(ecMessage, userData, ecMessage.getMsgTime() + "");
                if (onReceiveFriendNotifyListener != null) {
                    onReceiveFriendNotifyListener.onReceiveFriendNotify();
                }
                // The listener call and the broadcast come after the database writes, so receivers
                // that reload see the new rows.
                RongXinApplicationContext.sendBroadcast("com.yuntongxun.laidian.intent.ACTION_FRIEND_INIT");
                return status == 0x31 ? 0x22 : 0x21;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only when parsing threw a JSONException inside the flat branch.
            return 0x21;
        } else if (!TextUtils.isEmpty(userData) &&
                userData.indexOf("friendPBSIM") != -1) {
            // Reached only when the text "friendPBSIM" appears somewhere in the user data. The
            // parsed top-level object may still lack that key, and in that case nothing is written
            // or signalled.
            LogUtil.d(userData);
            // Stays 0 when there is no addFriend part, so a delete-only notice, or one that failed
            // to parse, returns 0x21.
            int status = 0;
            try {
                jsonObject = new JSONObject(userData);
                if (jsonObject.has("friendPBSIM")) {
                    jsonObject = jsonObject.getJSONObject("friendPBSIM");
                    if (jsonObject.has("addFriend")) {
                        if (LanguageSettingUtil.getLocalLanguage(SDKCoreHelper.getContext()).equals(Locale.ENGLISH)) {
                            ECTextMessageBody messageBody = (ECTextMessageBody) ecMessage.getBody();
                            if (messageBody != null) {
                                if (!TextUtil.isEmpty(messageBody.getMessage())) {
                                    messageBody.setMessage(SDKCoreHelper.getContext().getString(R.string.ytx_add_friend_message, ecMessage.getNickName()));
                                    ecMessage.setBody(messageBody);
                                }
                            }
                        }
                        // Uses the JSONObject overload, where agreeStatus 2 marks a request and 1
                        // marks an acceptance.
                        status = parseAddMessage(ecMessage, jsonObject.getJSONObject("addFriend"), ecMessage.getMsgTime() + "");
                    }
                    // One object can carry both parts, and the add part is applied before the
                    // delete part.
                    if (jsonObject.has("delFriends")) {
                        parseDeleteMessage(ecMessage, jsonObject.getJSONObject("delFriends"), ecMessage.getMsgTime() + "");
                    }
                    if (onReceiveFriendNotifyListener != null) {
                        onReceiveFriendNotifyListener.onReceiveFriendNotify();
                    }
                    RongXinApplicationContext.sendBroadcast("com.yuntongxun.laidian.intent.ACTION_FRIEND_INIT");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return status == 0x31 ? 0x22 : 0x21;
        }
        return 0x23;
    }

    private void parseDeleteMessage(ECMessage ecMessage, JSONObject jsonObject, String time) throws JSONException {
        // Holds the account removed by the final delete pair. That is the recipient when the local
        // user sent the notice to someone else, the last entry of friendAccounts otherwise, or ""
        // when there is no array.
        String account = "";
        // When the local user sent the notice to another account, only that recipient is removed,
        // and friendAccounts is not read.
        if (ecMessage.getForm().equals(AppMgr.getUserId()) && !ecMessage.getTo().equals(AppMgr.getUserId())) {
            account = ecMessage.getTo();
        } else {
            if (jsonObject.has("friendAccounts")) {
                JSONArray accountArray = jsonObject.getJSONArray("friendAccounts");
                int len = accountArray.length();
                // Each listed account loses both its request record and its friend row. Example:
                // ["a","b"] deletes a, then b, and leaves account as "b".
                for (int i = 0; i < len; i++) {
                    account = accountArray.getString(i);
                    DBRXFriendValMessageTools.getInstance().deleteFriendValMessage(account);
                    DBRXFriendTools.getInstance().delFriend(account);
                }
            }
        }
        // Every path writes the same per-user synctime key, so whichever response or notice
        // arrives last decides the stored value.
        if (jsonObject.has("synctime")){
            String synctime = jsonObject.getString("synctime");

            ECPreferences.getSharedPreferences().edit().putString("FRIEND_SYNCTIME_"
                    + AppMgr.getUserId(), synctime).commit();
        }
        DBRXFriendValMessageTools.getInstance().deleteFriendValMessage(account);
        DBRXFriendTools.getInstance().delFriend(account);
    }


    /**
     * 解析 friendPBSIM 中的添加好友消息
     */
    public int parseAddMessage(ECMessage ecMessage, JSONObject jsonObject, String time) throws JSONException {
        // Reads friendAccount, agreeStatus, msg and synctime, with missing fields left as "" or 0.
        // It returns 0x31 only for agreeStatus 1 and 0x32 for anything else, including a request.
        String account = "" ;
        if (jsonObject.has("friendAccount")) {
            account = jsonObject.getString("friendAccount");
        }
        int status = 0;
        if (jsonObject.has("agreeStatus")) {
            status = jsonObject.getInt("agreeStatus");
        }

        String message = "";
        if (jsonObject.has("msg")) {
            message = jsonObject.getString("msg");
        }
        if (jsonObject.has("synctime")){
            String synctime = jsonObject.getString("synctime");

            ECPreferences.getSharedPreferences().edit().putString("FRIEND_SYNCTIME_"
                    + AppMgr.getUserId(), synctime).commit();
        }
        //对方同意
        if (status == 1) {
            // For an acceptance the local user sent to another account, the friend row is keyed by
            // the recipient instead of friendAccount.
            if (ecMessage.getForm().equals(AppMgr.getUserId()) && !ecMessage.getTo().equals(AppMgr.getUserId())) {
                account = ecMessage.getTo();
            }
        }
        // 请求 发送方是自己，不做插入处理
        if (status == 2 && !ecMessage.getForm().equals(AppMgr.getUserId())) {
            // A request record is stored only when neither the sender nor friendAccount is already
            // a friend.
            if (!DBRXFriendTools.getInstance().isFriendExit(ecMessage.getForm())) {
                RXFriendValMessage friendVal = new RXFriendValMessage();
                friendVal.setStatus(status);
                friendVal.setAccount(account);
                friendVal.setMessage(message);
                friendVal.setTime(time);
                LogUtil.d(TAG, friendVal.toString());
                if (!DBRXFriendTools.getInstance().isFriendExit(account)) {
                    DBRXFriendValMessageTools.getInstance().insert(friendVal, true);
                }
            }
        }

        // 同意
        if (status == 1) {
            // An empty account skips all writes, but 0x31 is still returned.
            if (!TextUtils.isEmpty(account)) {
                if (!DBRXFriendTools.getInstance().isFriendExit(account)) {
                    DBRXFriendTools.getInstance().insert(new RXFriend(account), true);
                }
                // An existing request record for the account is updated with read 0 and status 1,
                // then written back through insert with the same flag used for new rows.
                RXFriendValMessage friendVal = DBRXFriendValMessageTools.getInstance().queryValMessageByAccount(account);
                if (friendVal != null) {
                    friendVal.setRead(0);
                    friendVal.setStatus(status);
                    DBRXFriendValMessageTools.getInstance().insert(friendVal, true);
                }
            }
                return 0x31;
        } else {
            return 0x32;
        }

    }


    /**
     * Handles the flat format, whose numbering is the reverse of the JSON overload: "1" is an
     * incoming request and "2" an acceptance. getString turns a numeric status, such as the int 2
     * written by sendFriendMessage, into "2".
     */
    public int parseAddMessage(ECMessage ecMessage, String userData, String time) throws JSONException {
        JSONObject jsonObject = new JSONObject(userData);
        String account = "" ;
        if (jsonObject.has("account")) {
            account = jsonObject.getString("account");
        }
        String status = "";
        if (jsonObject.has("status")) {
            status = jsonObject.getString("status");
        }
        String message = "";
        if (jsonObject.has("msg")) {
            message = jsonObject.getString("msg");
        }
        if (jsonObject.has("synctime")){
            String synctime = jsonObject.getString("synctime");
            ECPreferences.getSharedPreferences().edit().putString("FRIEND_SYNCTIME_"
                    + AppMgr.getUserId(), synctime).commit();
        }
        // An acceptance that the local user sent to someone else is keyed by the recipient, not by
        // the account field.
        if (status.equals("2") && ecMessage.getForm().equals(AppMgr.getUserId()) && !ecMessage.getTo().equals(AppMgr.getUserId())) {
            account = ecMessage.getTo();
        }
        // A flat request ("1") from another user is stored with status 2, the value the JSON
        // overload and its readers use for requests.
        if (status.equals("1") && !ecMessage.getForm().equals(AppMgr.getUserId())) {
            if (!DBRXFriendTools.getInstance().isFriendExit(ecMessage.getForm())) {
                RXFriendValMessage friendVal = new RXFriendValMessage();
                friendVal.setStatus(0x2);
                friendVal.setAccount(account);
                friendVal.setMessage(message);
                friendVal.setTime(time);
                LogUtil.d(TAG, friendVal.toString());
                if (!DBRXFriendTools.getInstance().isFriendExit(account)) {
                    DBRXFriendValMessageTools.getInstance().insert(friendVal, true);
                }
            }
        }
        // An acceptance adds the friend row when the account is non-empty and absent. Unlike the
        // JSON overload, it does not update any request record.
        if (status.equals("2")) {
            if (!TextUtils.isEmpty(account) && !DBRXFriendTools.getInstance().isFriendExit(account)) {
                DBRXFriendTools.getInstance().insert(new RXFriend(account), true);
            }
            return 0x31;
        } else {
            return 0x32;
        }

    }

    /**
     * 添加好友
     */
    public void addFriend(final Context activity, final RXFriendValMessage friendVal, final OnAddFriendListener listener) {
        // The request body pairs the current user id with the requested account through
        // AppMgr.buildRequestJSONBody.
        Map<String, Object> map = new HashMap<>();
        map.put("account", AppMgr.getUserId());
        map.put("friendAccount", friendVal.getAccount());
        final JSONObject jsonObject = AppMgr.buildRequestJSONBody(map);
        LogUtil.d(TAG, jsonObject.toString());
        DataRequester.withDefaultHttps(activity)
                .setUrl(RXConfig.BASE_URL + "/friend/addFriend")
                .setBody(jsonObject)
                .setOnRequestLitener(new DataRequester.OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // The friend row is written before synctime is read. If getString
                            // throws, the row stays even though the listener then gets
                            // onAddFriendFailed.
                            RXFriend friend = new RXFriend(friendVal.getAccount());
                            DBRXFriendTools.getInstance().insert(friend, true);
                            if (jsonObject.has("synctime")) {
                                String synctime = jsonObject.getString("synctime");
                                ECPreferences.getSharedPreferencesEditor().putString("FRIEND_SYNCTIME_"
                                        + AppMgr.getUserId(), synctime).commit();
                            }
                            if (RongXinApplicationContext.getContext() != null) {
                                RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.laidian.intent.ACTION_FRIEND_INIT"));
                            }
                            // The listener is called first. A flat status-2 notice carrying the
                            // request's message is then sent with friendVal's account in its
                            // account field and "~ytxfa" as recipient.
                            if (listener != null) {
                                listener.onAddFriend();
                            }
                            FriendHelper.this.sendFriendMessage("~ytxfa", 2, friendVal.getMessage(), friendVal.getAccount());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onAddFriendFailed();
                            }
                        }
                    }

                    @Override
                    public void OnFail(String code, String e) {
                        // 已经是好友
                        if ("901651".equals(code)) {
                            // Code 901651 is handled like success locally: the row is inserted,
                            // the broadcast sent and onAddFriend called. No synctime is stored and
                            // no notice is sent.
                            RXFriend friend = new RXFriend(friendVal.getAccount());
                            DBRXFriendTools.getInstance().insert(friend, true);

                            if (RongXinApplicationContext.getContext() != null) {
                                RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.laidian.intent.ACTION_FRIEND_INIT"));
                            }

                            if (listener != null) {
                                listener.onAddFriend();
                            }
                        } else {
                            if (listener != null) {
                                listener.onAddFriendFailed();
                            }
                        }
                    }
                }).requestJson();

    }

    /**
     * 添加好友 （给插件用）
     */
    public void addFriendPlugin(final Context context, final String account, final String friendAccount, final OnAddFriendPluginListener onAddFriendPluginListener) {
        // Only the server call is made. Success, code 901651 and other failures are routed to the
        // three plugin callbacks with no database writes.
        Map<String, Object> map = new HashMap<>();
        map.put("account", AppMgr.getUserId());
        map.put("friendAccount", friendAccount);
        final JSONObject jsonObject = AppMgr.buildRequestJSONBody(map);
        LogUtil.d(TAG, jsonObject.toString());
        DataRequester.withDefaultHttps(context)
                .setUrl(RXConfig.BASE_URL + "/friend/addFriend")
                .setBody(jsonObject)
                .setOnRequestLitener(new DataRequester.OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (onAddFriendPluginListener != null) {
                            onAddFriendPluginListener.onAddFriend(jsonObject);
                        }
                    }

                    @Override
                    public void OnFail(String code, String e) {
                        if ("901651".equals(code)) {
                            if (onAddFriendPluginListener != null) {
                                onAddFriendPluginListener.onAddFriendSuccess(e);
                            }
                        } else {
                            if (onAddFriendPluginListener != null) {
                                onAddFriendPluginListener.onAddFriendFailed(e);
                            }
                        }
                    }
                }).requestJson();
    }

    public void sendFriendMessage(String account, int status, String msg, String friendAccount) {
        try {
            // Builds user data in the flat format that handlePushFriendMessage parses: sMsgType
            // "25", the friend's account, a numeric status and the message text.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sMsgType", "25");
            jsonObject.put("account", friendAccount);
            jsonObject.put("status", status);
            jsonObject.put("msg", msg);

            String userData = jsonObject.toString();
            // A CMD message from the current user to account, with account also used as session
            // id, so it lands in that conversation.
            ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.CMD);
            ecMessage.setFrom(AppMgr.getUserId());
            ecMessage.setMsgTime(System.currentTimeMillis());
            ecMessage.setTo(account);
            ecMessage.setSessionId(account);
            ecMessage.setDirection(ECMessage.Direction.SEND);
            ecMessage.setUserData(userData);
            ECCmdMessageBody cmdBody = new ECCmdMessageBody(msg);
            // The body is synced and saved, shows no hint, and uses the no-push offline rule.
            cmdBody.setIsSyncMsg(true);
            cmdBody.setIsSave(true);
            cmdBody.setIsHint(false);
            cmdBody.setOffLineRule(ECCmdMessageBody.OFFLINE_RULE.OFFLINE_NOPUSH);
            ecMessage.setBody(cmdBody);
            // Delivery is left to the enterprise callback registered with EnterpriseManager.
            EnterpriseManager.getEnterpriseCallBack().onSendEcmessage(ecMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends a flat request notice with status "1" to friendAccount. On the receiving side, the
     * string overload stores it as a request record with status 2.
     */
    public void sendAddFriendMessage(String account, String friendAccount, String content) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sMsgType", "25");
            jsonObject.put("account", account);
            jsonObject.put("status", "1");
            jsonObject.put("msg", content);

            String userData = jsonObject.toString();
            ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.CMD);
            ecMessage.setFrom(AppMgr.getUserId());
            ecMessage.setMsgTime(System.currentTimeMillis());
            ecMessage.setTo(friendAccount);
            ecMessage.setSessionId(friendAccount);
            ecMessage.setDirection(ECMessage.Direction.SEND);
            ecMessage.setUserData(userData);
            ECCmdMessageBody cmdBody = new ECCmdMessageBody(content);
            cmdBody.setIsSyncMsg(true);
            cmdBody.setIsSave(true);
            cmdBody.setIsHint(false);
            cmdBody.setOffLineRule(ECCmdMessageBody.OFFLINE_RULE.OFFLINE_NOPUSH);
            ecMessage.setBody(cmdBody);

            // When no enterprise callback is registered, the message is built but not sent, and no
            // error is reported.
            if (EnterpriseManager.getEnterpriseCallBack() != null) {
                EnterpriseManager.getEnterpriseCallBack().onSendEcmessage(ecMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * /friend/getFriends 获取好友列表
     */
    public void getFriendList(final Context activity, final OnGetFriendListListener listener) {
        ECPreferences.getSharedPreferences().getString("FRIEND_SYNCTIME_"
                + AppMgr.getUserId(), "");
        // The request always carries synctime 0, and the response is passed to
        // handleGetFriendListResult, which rebuilds the local table.
        Map<String, Object> map = new HashMap<>();
        map.put("account", AppMgr.getUserId());
        map.put("synctime", 0);
        final JSONObject jsonObject = AppMgr.buildRequestJSONBody(map);
        LogUtil.d(TAG, jsonObject.toString());
        DataRequester.withDefaultHttps(activity)
                .setUrl(RXConfig.BASE_URL + "/friend/getFriends")
                .setBody(jsonObject)
                .setOnRequestLitener(new DataRequester.OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        LogUtil.d(TAG, jsonObject.toString());
                        try {
                            // The table is rebuilt before the listener and the broadcast, so both
                            // see the new list. A JSONException turns into onLoadFailed.
                            handleGetFriendListResult(activity, jsonObject);
                            if (listener != null) {
                                listener.onLoadComplete();
                            }
                            RongXinApplicationContext.sendBroadcast("com.yuntongxun.laidian.intent.ACTION_FRIEND_INIT");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onLoadFailed();
                            }
                        }
                    }

                    @Override
                    public void OnFail(String code, String e) {
                        if (listener != null) {
                            listener.onLoadFailed();
                        }
                    }
                }).requestJson();

    }

    /**
     * /friend/getFriends 获取好友列表 （给插件用）
     */
    public void getFriendListPlugin(final Context context, final String account, String synctime, final OnGetFriendListPluginListener onGetFriendListPluginListener) {
        // The caller supplies both the account and the synctime string, and the local tables are
        // left untouched.
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        map.put("synctime", synctime);
        final JSONObject jsonObject = AppMgr.buildRequestJSONBody(map);
        LogUtil.d(TAG, jsonObject.toString());
        DataRequester.withDefaultHttps(context)
                .setUrl(RXConfig.BASE_URL + "/friend/getFriends")
                .setBody(jsonObject)
                .setOnRequestLitener(new DataRequester.OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        LogUtil.d(TAG, jsonObject.toString());
                        // Exception is caught here, so an exception thrown by the listener's own
                        // onLoadComplete comes back to that listener as onLoadFailed with the
                        // exception's message.
                        try {
                            if (onGetFriendListPluginListener != null) {
                                onGetFriendListPluginListener.onLoadComplete(jsonObject);
                            }
                            RongXinApplicationContext.sendBroadcast("com.yuntongxun.laidian.intent.ACTION_FRIEND_INIT");
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (onGetFriendListPluginListener != null) {
                                onGetFriendListPluginListener.onLoadFailed(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void OnFail(String code, String e) {
                        if (onGetFriendListPluginListener != null) {
                            onGetFriendListPluginListener.onLoadFailed(e);
                        }
                    }
                }).requestJson();
    }

    /**
     * /friend/delFriends 删除好友
     */
    public void delFriend(final SuperPresenterActivity activity, final String account, final OnDelFriendListener listener) {
        // Sends a one-element friendAccounts array holding the account to delete.
        Map<String, Object> map = new HashMap<>();
        map.put("account", AppMgr.getUserId());
        JSONArray array = new JSONArray();
        array.put(account);
        map.put("friendAccounts", array);
        final JSONObject jsonObject = AppMgr.buildRequestJSONBody(map);
        LogUtil.d(TAG, jsonObject.toString());
        DataRequester.withDefaultHttps(activity)
                .setUrl(RXConfig.BASE_URL + "/friend/delFriends")
                .setBody(jsonObject)
                .setOnRequestLitener(new DataRequester.OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // The success toast is shown before synctime is parsed. If getString
                            // throws, the toast has already appeared, the local rows remain, and
                            // onDelFailed is called.
                            ToastUtil.showMessage(R.string.ytx_del_success);
                            if (jsonObject.has("synctime")) {
                                String synctime = jsonObject.getString("synctime");
                                ECPreferences.getSharedPreferences().edit().putString("FRIEND_SYNCTIME_"
                                        + AppMgr.getUserId(), synctime).commit();
                            }
                            // Both the friend row and its request record are removed only after
                            // the server reports success.
                            DBRXFriendTools.getInstance().delFriend(account);
                            DBRXFriendValMessageTools.getInstance().deleteFriendValMessage(account);
                            if (RongXinApplicationContext.getContext() != null) {
                                RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.laidian.intent.ACTION_FRIEND_INIT"));
                            }
                            if (listener != null) {
                                listener.onDelFriend();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onDelFailed();
                            }
                        }
                    }

                    @Override
                    public void OnFail(String code, String e) {
                        if (listener != null) {
                            listener.onDelFailed();
                        }
                    }
                }).requestJson();
    }


    /**
     * /friend/delFriends 删除好友 （给插件用）
     */
    public void delFriendPlugin(final Context context, final String account, final String friendAccount, final OnDelFriendPluginListener onDelFriendPluginListener) {
        // The request is built from the caller's account and friendAccount, and the raw response
        // or error text goes to the plugin listener.
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        JSONArray array = new JSONArray();
        array.put(friendAccount);
        map.put("friendAccounts", array);
        final JSONObject jsonObject = AppMgr.buildRequestJSONBody(map);
        LogUtil.d(TAG, jsonObject.toString());
        DataRequester.withDefaultHttps(context)
                .setUrl(RXConfig.BASE_URL + "/friend/delFriends")
                .setBody(jsonObject)
                .setOnRequestLitener(new DataRequester.OnRequestListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (onDelFriendPluginListener != null) {
                            onDelFriendPluginListener.onDelFriend(jsonObject);
                        }
                    }

                    @Override
                    public void OnFail(String code, String e) {
                        if (onDelFriendPluginListener != null) {
                            onDelFriendPluginListener.onDelFailed(e);
                        }
                    }
                }).requestJson();
    }


    public void handleGetFriendListResult(final Context activity, JSONObject jsonObject) throws JSONException {
        // When friends is present, the whole local table is cleared, then refilled with one batch
        // insert. An empty array leaves the table empty, and a missing key leaves it untouched.
        if (jsonObject.has("friends")) {
            // 用服务器返回的列表替换本地好友
            DBRXFriendTools.getInstance().deleteAll();
            JSONArray array = jsonObject.getJSONArray("friends");
            int len = array.length();
            List<RXFriend> list = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                // If reading an entry throws, the table has already been cleared and the batch has
                // not been written, so it stays empty until the next load.
                JSONObject obj = array.getJSONObject(i);
                RXFriend friend;
                // Entries without friendAccount are skipped. Example: [{"friendAccount":"a"},{}]
                // yields a single row for "a".
                if (obj.has("friendAccount")) {
                    friend = new RXFriend();
                    friend.setAccount(obj.getString("friendAccount"));
                    // A VoIP lookup is started for each account, and the names it returns are
                    // ignored here.
                    GetVoipManager.getInstance().
                            getVoipResult(activity, friend.getAccount(), new OnReturnVoipCallback() {
                                @Override
                                public void returnNames(String names) {
                                }
                            });
                    list.add(friend);
                }
            }
            DBRXFriendTools.getInstance().insert(list, true);
        }
        // The synctime is stored even when the response has no friends list.
        if (jsonObject.has("synctime")) {
            String synctime = jsonObject.getString("synctime");
            ECPreferences.getSharedPreferences().edit().putString("FRIEND_SYNCTIME_"
                    + AppMgr.getUserId(), synctime).commit();
        }

    }

}
