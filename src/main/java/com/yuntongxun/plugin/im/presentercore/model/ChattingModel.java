/*
 * Builds outgoing chat messages and hands them to the IMChattingHelper singleton for sending.
 * Text, quote and link messages become TXT RXMessage objects addressed to the session. Each can
 * carry @-members, burn-after-reading data and user-data JSON that marks its kind; quote messages
 * take that JSON from getQuoteUserData. sendFileMsg instead copies an existing ECMessage. When an
 * ImEncodeAble is registered, it encodes the file on an IO thread before sending, and stores a
 * FAILED copy through storeFailedCopy if encoding does not succeed. Link messages are also passed
 * to TxtUrlMsgHelper to parse the page at the typed URL.
 */
package com.yuntongxun.plugin.im.presentercore.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.helper.FileTransferHelper;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.helper.TxtUrlMsgHelper;
import com.yuntongxun.plugin.im.ui.chatting.model.ImEncodeAble;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ChattingModel implements IChattingModel {

    @Override
    public void handleSendQuoteMessage(Context context, CharSequence content, String session, boolean burn, boolean warnMessage, String[] at, RXMessage quoteMessage) {
        if (content == null) {
            return;
        }

        RXMessage msg = new RXMessage();
        msg.setType(ECMessage.Type.TXT);
        msg.setTo(session);
        msg.setSessionId(session);

        ECTextMessageBody body = new ECTextMessageBody(content.toString());
        body.setAtMembers(at);
        msg.setBody(body);

        // getQuoteUserData runs outside the try block, so an exception from it, such as from a
        // null quoteMessage, reaches the caller instead of being printed. The warnMessage flag is
        // not read here.
        msg.setUserData(getQuoteUserData(context, quoteMessage));

        try {
            if (burn) {
                msg.setApsAlert(RongXinApplicationContext.getContext()
                        .getString(R.string.app_receive_private_msg));
                IMChattingHelper.setUserData4Burn(msg, session);
            }

            IMChattingHelper.getInstance().sendECMessage(msg);

        } catch (Exception e) {
            // A failure while applying burn data or sending is only printed; the message is
            // neither sent nor stored here.
            e.printStackTrace();
            return;
        }
    }

    /**
     * Serializes a quote reference as a JSON string with sMsgType 30, the quoted sender under the
     * key "form", its time, id and the sender's display name, plus type-specific fields.
     * referenceType is an ordinal of ECMessage.Type, so its value follows the enum's order; link
     * and rich-text quotes both report STATE. A quoted type that matches no branch, such as voice,
     * carries only the base fields.
     */
    private String getQuoteUserData(Context context, RXMessage quoteMessage) {
        JSONObject userDataJson = new JSONObject();
        userDataJson.put("sMsgType", "30");
        userDataJson.put("form", quoteMessage.getForm());
        userDataJson.put("msgTime", quoteMessage.getMsgTime());
        userDataJson.put("msgId", quoteMessage.getMsgId());
        userDataJson.put("fromName", IMPluginHelper.initNickName(context, quoteMessage.getForm()));

        UserData.messagType messagType = quoteMessage.getMessageType();
        // The link types are tested before the plain TXT branch, so a link message whose type is
        // TXT gets url and title fields instead of the bare text. Its body is cast to
        // ECTextMessageBody.
        if (messagType == UserData.messagType.TxtUrlMsg
                || messagType == UserData.messagType.TxtFinalUrlMsg) {
            ECTextMessageBody body = (ECTextMessageBody) quoteMessage.getBody();
            String txtUrl = UserData.getInstance().getTxtUrlResultByKey(quoteMessage.getUserData(), "url");
            if (TextUtils.isEmpty(txtUrl)) {
                txtUrl = body.getMessage();
            }
            String title = UserData.getInstance().getTxtUrlResultByKey(quoteMessage.getUserData(), "title");
            userDataJson.put("referenceType", ECMessage.Type.STATE.ordinal());
            userDataJson.put("msgContent", TextUtils.isEmpty(title) ? body.getMessage() : title);
            userDataJson.put("url", TextUtils.isEmpty(txtUrl) ? "" : txtUrl);

        } else if (quoteMessage.getType() == ECMessage.Type.TXT) {
            ECTextMessageBody body = (ECTextMessageBody) quoteMessage.getBody();

            userDataJson.put("msgContent", body.getMessage());
            userDataJson.put("referenceType", ECMessage.Type.TXT.ordinal());

        } else if (quoteMessage.getType() == ECMessage.Type.IMAGE) {
            ECImageMessageBody body = (ECImageMessageBody) quoteMessage.getBody();

            userDataJson.put("url", body.getRemoteUrl());
            userDataJson.put("localUrl", body.getLocalUrl());
            userDataJson.put("referenceType", ECMessage.Type.IMAGE.ordinal());

        } else if (quoteMessage.getType() == ECMessage.Type.FILE) {
            ECFileMessageBody body = (ECFileMessageBody) quoteMessage.getBody();

            userDataJson.put("fileName", body.getFileName());
            userDataJson.put("referenceType", ECMessage.Type.FILE.ordinal());
        } else if (quoteMessage.getType() == ECMessage.Type.RICH_TEXT) {
            // Rich-text previews are quoted like links: the title, or the description when the
            // title is empty, becomes msgContent.
            ECPreviewMessageBody body = (ECPreviewMessageBody) quoteMessage.getBody();
            String url = body.getUrl();
            String title = body.getTitle();
            userDataJson.put("referenceType", ECMessage.Type.STATE.ordinal());
            userDataJson.put("msgContent", TextUtils.isEmpty(title) ? body.getDescContent() : title);
            userDataJson.put("url", TextUtils.isEmpty(url) ? "" : url);
        }
        return userDataJson.toJSONString();
    }

    /**
     * Sends or resends a copy of ecMessage, never ecMessage itself; sender is the session used for
     * burn data and for the FAILED copy. Without an encoder the send runs on the caller's thread.
     */
    @Override
    public void sendFileMsg(ECMessage ecMessage, String sender, boolean burn, boolean warnMessage, boolean resend) {
        RXMessage msg = RXMessage.copyForm(ecMessage);
        if (burn) {
            msg.setApsAlert(RongXinApplicationContext.getContext()
                    .getString(R.string.app_receive_private_msg));
            IMChattingHelper.setUserData4Burn(msg, sender);
        }
        if (msg.getType() == ECMessage.Type.IMAGE) {
            msg.setImgInfo(ecMessage.getUserData());
        }
        if (msg.getType() == ECMessage.Type.VIDEO) {
            msg.setVideoPixelToUserdata();
        }
        // Runs after the burn, image and video steps, so for non-FILE messages this formatted user
        // data is set last; FILE messages keep theirs.
        if (warnMessage && msg.getType() != ECMessage.Type.FILE) {
            String data = FileTransferHelper.getInstance().formatUserData();
            msg.setUserData(data);
        }
        final ImEncodeAble imEncodeAble = IMChattingHelper.getInstance().getImEncodeAble();
        if (imEncodeAble == null) {
            if (resend) {
                IMChattingHelper.getInstance().reSendECMessage(msg);
            } else {
                IMChattingHelper.getInstance().sendECMessage(msg);
            }
        } else {
            // encodeFile runs on an IO thread and its result is observed on the main thread, so
            // sending and the insert in storeFailedCopy happen there. A null result is rejected by
            // RxJava 2 map and reaches the error consumer.
            Single.just(msg).map(new Function<RXMessage, Boolean>() {
                @Override
                public Boolean apply(RXMessage message) throws Exception {
                    return imEncodeAble.encodeFile(message);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean success) throws Exception {
                            if (success) {
                                if (resend) {
                                    IMChattingHelper.getInstance().reSendECMessage(msg);
                                } else {
                                    IMChattingHelper.getInstance().sendECMessage(msg);
                                }
                            } else {
                                // When encoding fails, nothing is sent.
                                storeFailedCopy(msg, sender);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // If encodeFile throws, the copy is stored locally as FAILED, as above.
                            throwable.printStackTrace();
                            storeFailedCopy(msg, sender);
                        }
                    });
        }
    }

    /**
     * Stores the copy locally as FAILED under this session with the current time, so it still
     * appears in the chat.
     */
    private static void storeFailedCopy(RXMessage msg, String sender) {
        msg.setSessionId(sender);
        msg.setMsgTime(System.currentTimeMillis());
        // Only an empty id is replaced, with the current time in milliseconds as decimal text; an
        // id from the copied message is kept.
        if (TextUtils.isEmpty(msg.getMsgId())) {
            msg.setMsgId("" + System.currentTimeMillis());
        }
        msg.setMsgStatus(ECMessage.MessageStatus.FAILED);
        DBECMessageTools.getInstance().insert(msg);
    }

    /**
     * Sends plain text to the session. Unlike handleCreateTextUrlMessage it does not set the
     * sender field, and unlike the quote path it applies warnMessage user data.
     */
    @Override
    public void handleSendTextMessage(CharSequence content, String session, boolean burn, boolean warnMessage, String[] at) {

        if (content == null) {
            return;
        }

        RXMessage msg = new RXMessage();
        msg.setType(ECMessage.Type.TXT);
        msg.setTo(session);
        msg.setSessionId(session);

        ECTextMessageBody body = new ECTextMessageBody(content.toString());
        body.setAtMembers(at);
        msg.setBody(body);
        if (warnMessage) {
            String data = FileTransferHelper.getInstance().formatUserData();
            msg.setUserData(data);
        }

        try {
            if (burn) {
                msg.setApsAlert(RongXinApplicationContext.getContext()
                        .getString(R.string.app_receive_private_msg));
                IMChattingHelper.setUserData4Burn(msg, session);
            }

            IMChattingHelper.getInstance().sendECMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }

    /**
     * Sends text as a link message: tagged sMsgType 26, passed to createTxtUrlMessage, then its
     * trimmed text is handed to TxtUrlMsgHelper.startParseHtml as the URL.
     */
    @Override
    public void handleCreateTextUrlMessage(CharSequence content, String session, boolean burn, boolean warnMessage, String[] at) {

        if (content == null) {
            return;
        }

        final RXMessage msg = new RXMessage();
        msg.setType(ECMessage.Type.TXT);
        msg.setFrom(AppMgr.getUserId());
        msg.setTo(session);
        msg.setSessionId(session);

        ECTextMessageBody body = new ECTextMessageBody(content.toString());
        body.setAtMembers(at);
        msg.setBody(body);

        if (warnMessage) {
            String data = FileTransferHelper.getInstance().formatUserData();
            msg.setUserData(data);
        }
        try {

            if (burn) {
                msg.setApsAlert(RongXinApplicationContext.getContext()
                        .getString(R.string.app_receive_private_msg));
                IMChattingHelper.setUserData4Burn(msg, session);
            }
            // A missing id is filled with the MD5 of the current time in milliseconds, so the
            // message has an id before createTxtUrlMessage and startParseHtml receive it.
            if (TextUtils.isEmpty(msg.getMsgId())) {
                msg.setMsgId(MD5Util.md5("" + System.currentTimeMillis()));
            }
            // The shared UserData singleton is loaded with any user data set above, so sMsgType is
            // appended rather than replacing it; create() serializes the result back onto the
            // message.
            UserData userData = UserData.getInstance();
            if (msg.getUserData() != null) {
                userData.setUserData(msg.getUserData());
            }
            userData.appendUserData("sMsgType", "26");
            msg.setUserData(userData.create());
            // createTxtUrlMessage is called before parsing starts, and an exception from
            // startParseHtml is caught below without undoing that call.
            IMChattingHelper.getInstance().createTxtUrlMessage(msg, false);
            String contentStr = content.toString().trim();
            if (!contentStr.startsWith("http://") && !contentStr.startsWith("https://")) {
                contentStr = "http://" + contentStr;
            }
            TxtUrlMsgHelper.startParseHtml(msg, contentStr);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }
}
