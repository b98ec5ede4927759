/*
 * Recognises application-notification sessions by their id prefix, opens the list screen for one,
 * and reads notification metadata from message user data. User data carries Base64-encoded JSON
 * after its first comma. parseMessage turns that JSON into a NotifyInfo. parseTitle and
 * parseIconUrl each read one key, and when it is missing they fall back to the session's last
 * stored message through getNotifyInfo. Callers share one instance obtained through getInstance.
 */
package com.yuntongxun.plugin.im.ui.notify;

import android.content.Context;
import android.content.Intent;

import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.net.model.NotifyInfo;

import org.json.JSONObject;

/**
 * Description: 应用通知消息 功能帮助类
 */
public class MsgNotifyHelper {

    private static final String TAG = LogUtil.getLogUtilsTag(MsgNotifyHelper.class);

    /**
     * Default title, returned whenever no title can be read.
     */
    public static final String titleDes = "应用通知消息";

    public static final String NOTIFY_SESSIONID = "notify_sessionid";

    public static final String NOTIFY_TITLE = "notify_title";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile MsgNotifyHelper sInstance = null;

    public static MsgNotifyHelper getInstance() {
        if (sInstance == null) {
            synchronized (MsgNotifyHelper.class) {
                if (sInstance == null) {
                    sInstance = new MsgNotifyHelper();
                }
            }
        }
        return sInstance;
    }

    public boolean isMsgNotify(String sessionId) {
        // Null or empty ids are never notification sessions; other ids match when they start with
        // rx_notify.
        return TextUtil.isEmpty(sessionId) ? false : sessionId.startsWith("rx_notify");
    }

    /**
     * The extras use the key constants above, which MsgNotifyListActivity reads back in onCreate.
     */
    public void startActivity(Context context, String sessionId, String title) {
        Intent intent = new Intent(context, MsgNotifyListActivity.class);
        intent.putExtra(NOTIFY_SESSIONID, sessionId);
        intent.putExtra(NOTIFY_TITLE, title);
        context.startActivity(intent);
    }

    public String getTitle(String sessionId) {
        NotifyInfo notifyInfo = getNotifyInfo(sessionId);
        // With no stored message or unparsable data the default title comes back. A parsed message
        // without a title key yields whatever NotifyInfo holds for an unset title.
        return notifyInfo == null ? titleDes : notifyInfo.getTitle();
    }

    public String getAppIconUrl(String sessionId) {
        NotifyInfo notifyInfo = getNotifyInfo(sessionId);
        return notifyInfo == null ? null : notifyInfo.getAppIconUrl();
    }

    public String parseTitle(String sessionId, String userData) {
        if (TextUtil.isEmpty(userData)) {
            return titleDes;
        }
        try {
            // indexOf returns -1 when there is no comma, so the +1 makes the whole string the
            // Base64 payload. With a comma, only the text after the first one is decoded.
            String replace = userData.substring(userData.indexOf(",") + 1, userData.length());
            byte[] bytes = Base64.decode(replace);
            String s = new String(bytes);
            JSONObject data = new JSONObject(s);
            if (data.has("title")) {
                return data.getString("title");
            }
            // A JSON object without a title falls back to the title of the session's latest stored
            // message, which means a database read.
            return getTitle(sessionId);
        } catch (Exception e) {
            // Decoding and JSON errors are logged and end in the default title.
            LogUtil.printErrStackTrace(TAG, e, "get Exception");
        }
        return titleDes;
    }

    public String parseIconUrl(String sessionId, String userData) {
        if (TextUtil.isEmpty(userData)) {
            return null;
        }
        try {
            String replace = userData.substring(userData.indexOf(",") + 1, userData.length());
            byte[] bytes = Base64.decode(replace);
            String s = new String(bytes);
            JSONObject data = new JSONObject(s);
            if (data.has("appIconUrl")) {
                return data.getString("appIconUrl");
            }
            // This uses the same fallback as parseTitle, but for the icon URL, and errors give
            // null.
            return getAppIconUrl(sessionId);
        } catch (Exception e) {
            LogUtil.printErrStackTrace(TAG, e, "get Exception");
        }
        return null;
    }

    public NotifyInfo getNotifyInfo(String sessionId) {
        // Only the session's last message is consulted, so its user data decides the title and
        // icon used for the whole session.
        RXMessage lastMsg = DBECMessageTools.getInstance().getLastMsg(sessionId);
        if (lastMsg == null) {
            return null;
        }
        NotifyInfo notifyInfo = MsgNotifyHelper.getInstance().parseMessage(lastMsg.getUserData());
        return notifyInfo;
    }

    public NotifyInfo parseMessage(final String userData) {
        try {
            // A null userData throws inside the try and so returns null, like any decode or JSON
            // failure.
            String replace = userData.substring(userData.indexOf(",") + 1, userData.length());
            byte[] bytes = Base64.decode(replace);
            // Bytes are turned into text with the platform default charset.
            String s = new String(bytes);
            LogUtil.d(TAG, "[parseMsgNotify] userData is " + s);
            JSONObject data = new JSONObject(s);
            // Each key is optional. A missing key leaves that field of the new NotifyInfo unset,
            // and only a failure of the whole parse returns null.
            NotifyInfo info = new NotifyInfo();
            if (data.has("createTime")) {
                final int createTime = data.getInt("createTime");
                info.setCreateTime(createTime);
            }
            if (data.has("historyId")) {
                final int historyId = data.getInt("historyId");
                info.setHistoryId(historyId);
            }
            if (data.has("subTitle")) {
                String subTitle = data.getString("subTitle");
                info.setSubTitle(subTitle);
            }
            if (data.has("contTitle")) {
                String contTitle = data.getString("contTitle");
                info.setContTitle(contTitle);
            }
            if (data.has("appCode")) {
                String appCode = data.getString("appCode");
                info.setAppCode(appCode);
            }
            if (data.has("summaryList")) {
                final String summaryList = data.getString("summaryList");
                info.setSummaryList(summaryList);
            }
            if (data.has("appIconUrl")) {
                final String appIconUrl = data.getString("appIconUrl");
                info.setAppIconUrl(appIconUrl);
            }

            if (data.has("title")) {
                String title = data.getString("title");
                info.setTitle(title);
            }
            if (data.has("url")) {
                String url = data.getString("url");
                info.setUrl(url);
            }
            LogUtil.d(TAG, "[parseMessage] info is " + info.toString());
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
