/*
 * Builds the JSON string for the user-data of a reply that quotes another message. The quoted
 * message's sender, time and id are copied first. Its type then picks a referenceType and the
 * content fields that describe it. The reply text is always added last under msg.
 */
package com.yuntongxun.plugin.im.common.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;

public class DataUtil {

    /**
     * Each branch casts getBody() to the body class for its kind, so the body must match the
     * message's type. With a null message only msg is written: content "ok" gives {"msg":"ok"}.
     */
    public static String getQuoteUserData(RXMessage message, String content) {
        JSONObject json = new JSONObject();
        if (message != null) {
            json.put("sMsgType", "30");
            // The sender is written under both the form and the from keys.
            json.put("form", message.getForm());
            json.put("msgTime", message.getMsgTime());
            json.put("msgId", message.getMsgId());
            json.put("from", message.getForm());
            UserData.messagType messageType = message.getMessageType();
            // Link text messages are checked ahead of the plain TXT branch and take the STATE
            // ordinal as referenceType, which keeps them apart from plain text quotes.
            if (messageType == UserData.messagType.TxtUrlMsg || messageType == UserData.messagType.TxtFinalUrlMsg) {
                ECTextMessageBody textBody = (ECTextMessageBody) message.getBody();
                String linkUrl = UserData.getInstance().getTxtUrlResultByKey(message.getUserData(), "url");
                String linkTitle = UserData.getInstance().getTxtUrlResultByKey(message.getUserData(), "title");
                json.put("referenceType", ECMessage.Type.STATE.ordinal());
                // A null or empty link title falls back to the message text. A null URL becomes an
                // empty string, so url is always present for link quotes.
                String contentOrTitle = (linkTitle == null || "".equals(linkTitle)) ? textBody.getMessage() : linkTitle;
                if (linkUrl == null) {
                    linkUrl = "";
                }
                json.put("msgContent", contentOrTitle);
                json.put("url", linkUrl);
                json.put("userData", message.getUserData());
            } else if (message.getType() == ECMessage.Type.TXT) {
                json.put("msgContent", ((ECTextMessageBody) message.getBody()).getMessage());
                json.put("referenceType", ECMessage.Type.TXT.ordinal());
            } else if (message.getType() == ECMessage.Type.IMAGE) {
                ECImageMessageBody imageBody = (ECImageMessageBody) message.getBody();
                json.put("url", imageBody.getRemoteUrl());
                json.put("localUrl", imageBody.getLocalUrl());
                json.put("referenceType", ECMessage.Type.IMAGE.ordinal());
            } else if (message.getType() == ECMessage.Type.FILE) {
                json.put("fileName", ((ECFileMessageBody) message.getBody()).getFileName());
                json.put("referenceType", ECMessage.Type.FILE.ordinal());
            } else if (message.getType() == ECMessage.Type.RICH_TEXT) {
                ECPreviewMessageBody previewBody = (ECPreviewMessageBody) message.getBody();
                String url = previewBody.getUrl();
                String title = previewBody.getTitle();
                json.put("referenceType", ECMessage.Type.RICH_TEXT.ordinal());
                // An empty title falls back to the description. A null or empty preview URL is
                // written as an empty string.
                json.put("msgContent", TextUtils.isEmpty(title) ? previewBody.getDescContent() : title);
                json.put("url", TextUtils.isEmpty(url) ? "" : url);
            }
        }
        json.put("msg", content);
        return json.toJSONString();
    }
}
