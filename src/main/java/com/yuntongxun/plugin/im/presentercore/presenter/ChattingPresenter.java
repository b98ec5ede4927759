/*
 * Presenter for a chat screen that turns user actions into SDK messages and passes them on to be
 * sent. Text and quote sends go to the chatting model. Image, video, file, location, user-state
 * and read-receipt messages are built here as ECMessage objects with a body and user data, then
 * handed to sendFileMsg (which delegates to the model) or straight to IMChattingHelper. Favoriting
 * and forwarding first filter the selected RXMessage list by type and go ahead only when nothing
 * was filtered out; otherwise they show a dialog or toast. Results reach the UI through mView,
 * which is null-checked inside the asynchronous and dialog callbacks.
 */
package com.yuntongxun.plugin.im.presentercore.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECUserStateMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.SDKVersionUtils;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.FileTransferHelper;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.setting.SettingCodecUI;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnMessageCallback;
import com.yuntongxun.plugin.im.manager.OnSendFileMessageListener;
import com.yuntongxun.plugin.im.manager.OnSendFileMessagePreviewListener;
import com.yuntongxun.plugin.im.presentercore.model.ChattingModel;
import com.yuntongxun.plugin.im.presentercore.model.IChattingModel;
import com.yuntongxun.plugin.im.presentercore.view.IChattingView;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChattingPresenter extends BasePresenter<IChattingView> {

    /**
     * Typing states a chat can report; handleSendUserStateMessage itself takes a plain String, not
     * this enum.
     */
    public enum ImUserState {
        NONE,               // 无状态
        WRITE,              // 写作
        RECORD_VOICE,       // 语音输入
    }

    private static final String TAG = ".ChattingPresenter";

    private OnMessageCallback onMessageCallback;

    /**
     * Model that builds and sends text, URL, quote and file messages; it is created once in the
     * constructor and shared by every method that delegates to it.
     */
    private IChattingModel chattingModel;

    public ChattingPresenter() {
        chattingModel = new ChattingModel();
    }

    /**
     * 发送用户状态消息
     */
    public void handleSendUserStateMessage(String userState, String recipients) {
        // Peer chats get no state messages, so nothing is built for them.
        if (BackwardSupportUtil.isPeerChat(recipients)) {
            return;
        }

        ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.STATE);
        // 设置消息接收者
        ecMessage.setTo(recipients);
        ecMessage.setSessionId(recipients);
        // Sending a typing state to one's own account is skipped; this check runs after the
        // message object is created, so that object is simply discarded.
        if(AppMgr.getUserId().equals(recipients)){
            return ;
        }
        // 创建一个状态消息体，并添加到消息对象中
        ECUserStateMessageBody msgBody = new ECUserStateMessageBody(userState.toString());
        ecMessage.setBody(msgBody);
        // The state message goes through the same helper as ordinary chat messages, with the two
        // flags set to true and false.
        IMChattingHelper.getInstance().sendRXMessage(ecMessage, true, false);
    }

    /**
     * 初始化用户状态
     */
    public void initUserState(final String recipients, final boolean isGroup
            , final boolean isChatRoom) {
        // State lookup only makes sense for a one-to-one chat with another user, so groups, chat
        // rooms, the user's own id and the "zcgroup_helper" session all return without querying.
        if (isGroup || isChatRoom || recipients.equals(AppMgr.getUserId())
                || "zcgroup_helper".equals(recipients)) {
            return;
        }

        if (!RXConfig.SHOW_USER_STATE) {
            return;
        }

        // The query needs an initialized SDK; before that the screen just keeps whatever state
        // text it already shows.
        if (!ECDevice.isInitialized()) {
            return;
        }

        // The listener runs asynchronously after the query, so the view may be gone by then, which
        // is why mView is null-checked below.
        ECDevice.getUsersState(new String[]{recipients}, new ECDevice.OnGetUsersStateListener() {

            @Override
            public void onGetUsersState(ECError error, ECUserState... userStates) {

                LogUtil.i(TAG, "initUserState " + error.errorCode);

                // Only a 200 result updates the view; any other code is logged and otherwise
                // ignored.
                if (error.errorCode == 200) {
                    String state = "";
                    // Only the entry whose user id matches the recipient is used; if several
                    // match, the last one wins.
                    for (ECUserState userState : userStates) {
                        if (!userState.getUserId().equals(recipients)) {
                            continue;
                        }
                        // An online user is shown as device text plus network text, both taken
                        // from the SDK type codes; an offline user gets the localized "offline"
                        // string.
                        if (userState.isOnline()) {
                            String deviceWithType = DemoUtils.getDeviceWithType(userState.getDeviceType());
                            String networkWithType = DemoUtils.getNetWorkWithType(userState.getNetworkType());
                            state = deviceWithType + networkWithType;
                        } else {
                            state = RongXinApplicationContext.getContext()
                                    .getString(R.string.ytx_off_line);
                        }
                    }
                    if (mView != null) {
                        // An empty state, for example when no returned entry matched the
                        // recipient, is shown as offline rather than as a blank label.
                        if(!TextUtil.isEmpty(state)){
                            mView.onSyncUserState(state);
                        }else
                        {
                            mView.onSyncUserState(RongXinApplicationContext.getContext()
                                    .getString(R.string.ytx_off_line));
                        }
                    }
                }
            }
        });
    }

    public void handleSendTextMessage(CharSequence msg, String recipients, boolean isGroup, boolean isChattingRoom, String[] atUserIds) {

        // In debug-message mode the text is treated as a command and is never sent as a normal
        // message unless it starts with "test:/".
        if (IMChattingHelper.getInstance().isDebugMessage()) {

            if (msg.toString().startsWith("test:/")) {

                // The repeat count is read between the first and the last slash. For "test:/5/hi"
                // the first slash is at index 5, so numStart is 6; the last slash is at 7, which
                // gives "5", so five copies are sent. For "test:/" the last slash (5) is before
                // numStart, Math.max keeps the range empty, and the default 120 is used.
                int numStart = msg.toString().indexOf("/") + 1;
                String numStr =
                        msg.toString().substring(numStart, Math.max(numStart, msg.toString().lastIndexOf("/")));
                int num = 120;
                if(!TextUtil.isEmpty(numStr)){
                    try {
                        // A count that is not a number is logged and the default of 120 is kept.
                        num = Integer.valueOf(numStr);
                    }catch (Exception e){
                        LogUtil.e(TAG,e.getLocalizedMessage());
                    }
                }
                LogUtil.i(TAG, "sendMessage test num:" + num);

                for (int i = 0; i < num; i++) {
                    // Each copy gets its 1-based index prepended, so the copies read
                    // "1.test:/5/hi", "2.test:/5/hi" and so on, each sent separately through the
                    // model.
                    chattingModel.handleSendTextMessage(i + 1 + "." + msg,
                            recipients,
                            isGroup,
                            isChattingRoom
                            , atUserIds);
                }
            } else if (msg.toString().startsWith("rongxin://codecset")) {
                // The settings shortcuts open screens by class name or companion starter instead
                // of sending anything; they use the view's context, so mView must be attached
                // here.
                Context mContext = mView.getCurrentContext();
                if (mContext != null) {
                    SettingCodecUI.Companion.startThisActivity(mContext);
                }
            }else if (msg.toString().startsWith("rongxin://ResolutionSet")) {
                Context mContext = mView.getCurrentContext();
                Intent intent = new Intent();
                intent.setClassName(mContext,"com.yuntongxun.plugin.common.ui.setting.SettingResolutionActivity");
                mContext.startActivity(intent);
            } else if (msg.toString().startsWith("rongxin://AspectMode")) {
                Context mContext = mView.getCurrentContext();
                Intent intent = new Intent();
                intent.setClassName(mContext,"com.yuntongxun.plugin.common.ui.setting.SettingResolutionActivity");
                mContext.startActivity(intent);
            }else if (msg.toString().startsWith("rongxin://live")) {
                Context mContext = mView.getCurrentContext();
                Intent intent = new Intent();
                intent.setClassName(mContext,"com.yuntongxun.plugin.live.ui.activity.LiveHomeActivity");
                mContext.startActivity(intent);
            }
            
        }else {
            // In a non-group chat, a message that is one whole URL after trimming becomes a link
            // message; text that only contains a URL among other words fails isUrl and is sent as
            // plain text.
            if (!isGroup && isUrl(msg.toString().trim())) { // 需要发送纯url链接,创建待发送的文本链接消息
                Log.e("wang", "需要发送纯url链接,创建待发送的文本链接消息");
                chattingModel.handleCreateTextUrlMessage(msg, recipients, isGroup, isChattingRoom, atUserIds);
                return;
            }
            chattingModel.handleSendTextMessage(msg, recipients, isGroup, isChattingRoom, atUserIds);
        }
    }

    public void handleSendQuoteMessage(Context context,CharSequence msg, String recipients, boolean isGroup, boolean isChattingRoom, String[] atUserIds,RXMessage quoteMsg ) {
        // The quote is always sent with the chat-room flag set to false, whatever isChattingRoom
        // holds.
        chattingModel.handleSendQuoteMessage(context,msg, recipients, isGroup, false, atUserIds,quoteMsg);
    }


    // 网址正则中可匹配的顶级域名
    private static final String[] come = {"top", "com.cn", "com", "net", "cn", "cc", "gov", "cn", "hk"};

    /**
     * 判断是否是域名
     */
    public static boolean checkURL(String url) {
        // Accepts only whole strings: either http, https or ftp followed by "://", or a leading
        // "www"; then a host, a dot, a 2 to 4 letter suffix, an optional port and an optional
        // path. Text around the link makes the match fail.
        return Pattern.matches(
                "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)"
                ,url);
    }


    /**
     * 根据正则判断是否是网址
     *
     * @param url 需要判断的url
     */
    public static boolean isWebUrl(String url) {
        // Builds the group "(top|com.cn|...|hk" from the suffix array, then deletes the trailing
        // bar; the closing parenthesis is appended inside the regex concatenation below.
        StringBuilder urlStr = new StringBuilder();
        urlStr.append("(");
        for (String s : come) {
            urlStr.append(s).append("|");
        }
        urlStr.deleteCharAt(urlStr.length() - 1);
        // The pattern accepts an optional scheme, then either a dotted IPv4-style address or a
        // host ending in one of the listed suffixes, an optional port, then either a slash path or
        // a run of characters that excludes CJK ideographs and whitespace. matches() requires the
        // whole string to fit.
        String regex = "((https?|s?ftp|irc[6s]?|git|afp|telnet|smb):\\/\\/)?" +
                "((\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})|" +
                "((www\\.|[a-zA-Z\\.\\-]+\\.)?[a-zA-Z0-9\\-]+\\." +
                urlStr.append(")") +
                "(:[0-9]{1,5})?)" +
                "((/[a-zA-Z0-9\\./,;\\?'\\+&%\\$#=~_\\-]*)" +
                "|([^\\u4e00-\\u9fa5\\s" +
                "0-9a-zA-Z\\./,;\\?'\\+&%\\$#=~_\\-]*))";
        Pattern patt = Pattern.compile(regex);
        Matcher matcher = patt.matcher(url);
        boolean isMatch = matcher.matches();
        return isMatch;
    }


    /**
     * 根据正则判断是否是URL
     */
    public static boolean isUrl(String realUrl) {
        String regex = "(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]".trim();

        Pattern patt = Pattern.compile(regex);
        // The input is trimmed here as well, so surrounding spaces do not change the result.
        Matcher matcher = patt.matcher(realUrl.trim());
        boolean isMatch = matcher.matches();
        return isMatch;
    }


    public void sendFileMsg(ECMessage msg, String to, boolean isGroup, boolean isChatRoom, boolean forward) {
        chattingModel.sendFileMsg(msg,to,isGroup,isChatRoom,forward);
    }

    /**
     * @param recipients 联系人/组 帐号
     * @param file       文件路径
     */
    public void handleSendImageMessage(String recipients, String file, String txt, boolean isGroup, boolean isChatroom, boolean isOriginal) {
        final File f = new File(file);
        // A missing or empty file is dropped silently; no message is created and the UI gets no
        // error.
        if (!f.exists() || f.length() <= 0) {
            return;
        }

        // 创建一个图片类型消息
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.IMAGE);
        // 设置消息接收者
        msg.setTo(recipients);
        // Session id and recipient are the same value, so the message is stored under the
        // conversation it is sent to.
        msg.setSessionId(recipients);
        // 创建一个图片消息体
        ECImageMessageBody body = new ECImageMessageBody();
        // 设置文件名称
        body.setFileName(DemoUtils.getFilename(file));
        // 设置文件扩展名
        body.setFileExt(DemoUtils.getExtensionName(file));
        // 设置文件路径
        body.setLocalUrl(file);
        //设置是否是高清传输，重要
        body.setIsHPicture(isOriginal);

        // Only original-quality sends record the file size as both origin length and body length;
        // otherwise neither length is set here.
        if (isOriginal) {
            //原图 设置长度
            body.setOriginFileLength(f.length());

            body.setLength(f.length());
        }

        msg.setBody(body);

        // UserData is a shared singleton and is cleared first, so keys from an earlier message
        // cannot leak into this one.
        UserData builder = UserData.getInstance();
        JSONObject jsonObject = new JSONObject();
        builder.clear();
        try {
            // With a caption, user data is a JSON object holding the Base64 caption, message
            // subtype "11" and an image-info string; without one, only the image info goes into
            // the UserData builder.
            if (!TextUtil.isEmpty(txt)) {
                jsonObject.put("content", Base64.encode(txt.getBytes()));
                jsonObject.put("sMsgType", "11");

                BitmapFactory.Options options = DemoUtils.getBitmapOptions(file);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("outWidth://").append(options.outWidth).append(",");
                stringBuilder.append("outHeight://").append(options.outHeight).append(",");
                stringBuilder.append("THUMBNAIL://");
                LogUtil.e(TAG, "before ----- " + stringBuilder.toString());
                jsonObject.put("imginfo", stringBuilder.toString());

            } else {
                // 设置文本消息
                if (!TextUtil.isEmpty(txt)) {
                    builder.appendUserData("Rich_text", Base64.encode(txt.getBytes()));
                }
                final BitmapFactory.Options options = DemoUtils.getBitmapOptions(file);

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("outWidth://").append(options.outWidth).append(",");
                stringBuilder.append("outHeight://").append(options.outHeight).append(",");
                stringBuilder.append("THUMBNAIL://");
                LogUtil.e(TAG, "before ----- " + stringBuilder.toString());

                builder.appendUserData("imginfo", stringBuilder.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = jsonObject.toString();
        data = data.replace("\\", "");
        // Without a caption the image info is in the builder, with one in the JSON.
        msg.setUserData(TextUtil.isEmpty(txt) ? builder.create() : data);
        // Images are sent as file messages and never as forwards.
        sendFileMsg(msg, recipients, isGroup, isChatroom, false);
    }


    /**
     * 处理录制视频消息发送
     *
     * @param recipients 联系人ID/组ID
     * @param data       录制视频的返回结果，extra "file_url" 为视频文件路径
     */
    public void handleVideoRecordSend(String recipients, Intent data, boolean isChatRoom) {
        // The recorder returns the path in the "file_url" extra; if that extra is missing or the
        // file is gone, nothing is sent.
        String file = null;
        if (data.hasExtra("file_url")) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                file = bundle.getString("file_url");
            }
        }
        if (file == null) {
            return;
        }
        File temp = new File(file);
        if (!temp.exists()) {
            return;
        }
        // The file length is read here, at send time, and passed on as the video size.
        handleSendVideoAttachMessage(recipients, temp.length(), file, isChatRoom);
    }

    /**
     * 处理发送视频文件消息
     *
     * @param recipients     联系人ID/组ID
     * @param fileSize       文件大小
     * @param filePathName   文件路径
     * @param isOfflineTrans 是否文件传输会话
     */
    public void handleSendVideoAttachMessage(String recipients, long fileSize,
                                             String filePathName, final boolean isOfflineTrans) {
        // An empty path ends the send before any message is built.
        if (TextUtils.isEmpty(filePathName)) {
            return;
        }
        // 创建一个文件类型消息，视频类型
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VIDEO);
        // 设置消息接收者
        msg.setTo(recipients);
        msg.setSessionId(recipients);
        // 创建一个视频消息体，并添加到消息对象中
        ECVideoMessageBody msgBody = new ECVideoMessageBody();
        // Width and height come from the file's metadata; values that cannot be parsed become -1,
        // and any exception from the retriever is only logged, so the video is still sent without
        // size information.
        if (SDKVersionUtils.isGreatThanOrEqualTo(14)) {
            try {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();

                //设置视频文件路径
                mmr.setDataSource(filePathName);

                String mVideoWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String mVideoHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                msgBody.setWidth(BackwardSupportUtil.getInt(mVideoWidth, -1));
                msgBody.setHeight(BackwardSupportUtil.getInt(mVideoHeight, -1));
                LogUtil.d(TAG, "getPixels[ width : " + mVideoWidth + " ,height : " + mVideoHeight + "]");
            } catch (Exception ex) {
                LogUtil.e(TAG, " getPixels" + ex.getLocalizedMessage());
            }
        }

        msgBody.setFileName(DemoUtils.getFilename(filePathName));
        msgBody.setFileExt(DemoUtils.getExtensionName(filePathName));
        msgBody.setLocalUrl(filePathName);
        // 设置文件文件大小
        msgBody.setLength(fileSize);
        msg.setBody(msgBody);
        try {
            JSONObject jsonObject = new JSONObject();
            // The duration from MediaPlayTools is divided by 1000 before it is put in the user
            // data; if building the JSON or sending throws, the exception is only printed and the
            // message is never sent.
            jsonObject.putOpt("duration", MediaPlayTools.getLocalVideoDuration(filePathName) / 1000);
            msg.setUserData(jsonObject.toString());
            // Videos are always sent as non-group messages, and the offline-transfer flag goes in
            // the chat-room position.
            sendFileMsg(msg, recipients, false, isOfflineTrans, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleSendReadMessage(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return;
        }

        // A read receipt is a command message sent to the fixed "~ytxfa" account rather than to
        // the chat partner; an empty sid sends nothing.
        ECMessage sendMessage = ECMessage.createECMessage(ECMessage.Type.CMD);
        // 设置消息接收者
        sendMessage.setTo("~ytxfa");
        sendMessage.setSessionId("~ytxfa");

        JsonObject jsonObject = new JsonObject();
        // The receipt payload carries subtype "24", the session id, the current time in
        // milliseconds as endTime, and the device name.
        jsonObject.addProperty("sMsgType", "24");
        jsonObject.addProperty("sid", sid);
        jsonObject.addProperty("endTime", String.valueOf(System.currentTimeMillis()));
        jsonObject.addProperty("device", "ANDROID");

        // The command body is empty and every flag is off, so by their setter names the receipt is
        // not pushed offline, synced, saved or shown as a hint.
        ECCmdMessageBody msgBody = new ECCmdMessageBody("");
        msgBody.setIsOfflinePush(false);
        msgBody.setIsSyncMsg(false);
        msgBody.setIsSave(false);
        msgBody.setIsHint(false);
        sendMessage.setBody(msgBody);
        sendMessage.setUserData(jsonObject.toString());
        try {
            IMChattingHelper.getInstance().sendRXMessage(sendMessage, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleSendLocationMessage(String recipients, String txt, float latitude, float longitude, String snapshot) {
        // A location without a title text is not sent.
        if (TextUtils.isEmpty(txt)) {
            return;
        }
        // Unlike the other builders, no session id is set here, and the message goes through
        // sendECMessage instead of the file or RX send path.
        ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.LOCATION);
        // 设置消息接收者
        ecMessage.setTo(recipients);

        ECLocationMessageBody body = new ECLocationMessageBody(latitude, longitude);
        body.setLocalUrl(snapshot);
        body.setTitle(txt);

        ecMessage.setBody(body);

        try {
            IMChattingHelper.getInstance().sendECMessage(ecMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理发送文件消息
     *
     * @param recipients   联系人ID/组ID
     * @param fileSize     文件大小
     * @param filePathName 文件路径+文件名称
     * @param attachText   附件描述说明
     */
    public void handleSendFileMessage(String recipients, long fileSize,
                                      String filePathName, boolean offline, String attachText) {
        // 创建一个文件类型消息
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.FILE);
        // 设置消息接收者
        msg.setTo(recipients);
        msg.setSessionId(recipients);
        // 创建一个文件消息体，并添加到消息对象中
        ECFileMessageBody fileBody = new ECFileMessageBody();
        // 文件路径
        fileBody.setLocalUrl(filePathName);
        // 文件大小
        fileBody.setLength(fileSize);
        // 文件名称
        fileBody.setFileName(DemoUtils.getFilename(filePathName));
        // 文件扩展名
        fileBody.setFileExt(DemoUtils.getExtensionName(filePathName));
        // Files are marked as not to be compressed, so the attachment is sent as it is.
        fileBody.setIsCompress(false);
        msg.setBody(fileBody);

        // User data carries the name, length, offline flag and optional attachment text in the
        // format that FileTransferHelper defines.
        String userData = FileTransferHelper.getInstance().formatNormalFileMessageUserData(fileBody.getFileName(), fileBody.getLength(), offline, false, attachText);
        msg.setUserData(userData);
        // The open id is a random number below 100 rendered as text with the millisecond clock
        // appended, which makes repeated sends of the same file produce different ids.
        msg.setOpenId(String.valueOf(Math.random() * 100) + System.currentTimeMillis());
        try {
            sendFileMsg(msg, recipients, false, offline, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Collects the messages that can be favorited; only when every selected message passes does it
     * save them, one directly or several merged into one message, and otherwise it shows a dialog.
     */
    public void favoriteMessageList(final Activity context, final String sessionId, final List<RXMessage> messages) {
        int size = messages.size();
        final List<ECMessage> resultMessageList = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            final RXMessage message = messages.get(i);
            // 语音消息或者特殊类型的消息不选中
            if (message.getType() == ECMessage.Type.VOICE
                    || message.getMessageType() == UserData.messagType.Reference) {
                continue;
            }

            if (message.getUserData() != null) {
                UserData build = UserData.build(message.getUserData());
                if (build.containsKey("GroupNotice")) {
                    continue;
                }
            }
            UserData.messagType messageType = message.getMessageType();
            if (messageType == UserData.messagType.BurnMsg_OPEN
                    || messageType == UserData.messagType.BurnMsg
                    || messageType == UserData.messagType.PublicCardMsg
                    || messageType == UserData.messagType.PersonalCardMsg
                    || messageType == UserData.messagType.ReadPacketInfoMsg
                    || messageType == UserData.messagType.ReadPacketStateMsg
                    || messageType == UserData.messagType.VOICE_CALL
                    || messageType == UserData.messagType.VIDEO_CALL
                    || messageType == UserData.messagType.CALL_RECORD
                    || messageType == UserData.messagType.WBSS_SHOWMSG
                    || messageType == UserData.messagType.VIDEO_MEETING
                    || messageType == UserData.messagType.VOICE_MEETING
                    || messageType == UserData.messagType.VIDEOTOVOICE
                    || (messageType == UserData.messagType.MultiMsg
                    && messages.size() > 1)) {
                continue;
            }
            resultMessageList.add(message.toMessage());
        }
        // Comparing sizes means any skipped message aborts the whole favorite; for example, 3
        // selected with 1 voice gives 2 of 3, which shows the dialog.
        if (resultMessageList.size() == messages.size()) {
            if (resultMessageList.size() == 1) {
                // 单条收藏
                IMPluginManager.getManager().favoriteECMessages(context, resultMessageList);
            } else {
                // 合并收藏
                RXMessage multiRXMessageMerge = ForwardHelper.getInstance()
                        .prepareMultiList(context, "", sessionId, messages);
                IMPluginManager.getManager().getOnUplodeFileListener().onUplodeFile(context,
                        multiRXMessageMerge, new OnMessageCallback() {
                            @Override
                            public void returnMessage(RXMessage message) {
                                resultMessageList.clear();
                                resultMessageList.add(message.toMessage());
                                IMPluginManager.getManager().favoriteECMessages(context, resultMessageList);

                                // The callback slot in IMChattingHelper is cleared once the
                                // favorite is saved.
                                IMChattingHelper.getInstance().setOnMessageCallback(null);//释放回调
                            }
                        });
            }
            // The view leaves multi-select right away, without waiting for the upload in the
            // merged case.
            if (mView != null) {
                mView.moreActionComplete();
            }
        } else {
            // Both dialog buttons only end multi-select; neither one favorites the messages that
            // did pass the filter.
            RXAlertDialog alertDialog = new RXAlertDialog.Builder(context)
                    .setTitle(R.string.app_tip)
                    .setMessage(R.string.chatting_message_cant_be_favorite)
                    .setPositiveButton(R.string.app_favorite, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (mView != null) {
                                mView.moreActionComplete();
                            }
                        }
                    })
                    .setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mView != null) {
                                mView.moreActionComplete();
                            }
                        }
                    })
                    .create();
            if (alertDialog != null) {
                RXDialogMgr.putDialog(context, alertDialog);
                alertDialog.show();
            }
        }
    }

    /**
     * 转发合并后的消息
     *
     * @param currentContext   当前context
     * @param currentSessionId 当前会话
     * @param messages         消息数组
     */
    public void forwardMultiMessage(final Context currentContext,
                                    final String currentSessionId, List<RXMessage> messages, boolean isMultiPick) {
        // Works on a new list holding the same message objects, so the caller's list is not
        // resized by the checks below.
        List<RXMessage> checkedMessages = clearMsgUserData(messages);
        if (isMultiPick) {
            // Merged forwarding allows at most 30 messages; 31 shows a toast and stops.
            if (checkedMessages.size() > 30) {
                ToastUtil.showMessage(R.string.comm_consolidated_message_forwarding_cannot_exceed_30);
                return;
            }

            // A message still being sent blocks the whole forward, because its content is not
            // final yet.
            for (RXMessage message : messages) {
                if (message.getMsgStatus().equals(ECMessage.MessageStatus.SENDING)) {
                    ToastUtil.showMessage(R.string.str_not_send_success);
                    return;
                }
            }
            List<RXMessage> checkCombineMessage = checkCombineMessage(checkedMessages);
            // Merged forwarding happens only when every message passed checkCombineMessage;
            // otherwise an explanatory dialog with just an OK button is shown.
            if (checkCombineMessage.size() == checkedMessages.size()) {

                ForwardHelper.getInstance().doForwardMultiMessage(currentContext, currentSessionId, checkedMessages, mView);

            } else {

                RXAlertDialog alertDialog = new RXAlertDialog.Builder(currentContext)
                        .setTitle(R.string.app_tip)
                        .setMessage(R.string.chatting_message_multi_forward)
                        .setPositiveButton(R.string.app_ok, null).create();
                if (alertDialog != null) {
                    RXDialogMgr.putDialog(currentContext, alertDialog);
                    alertDialog.show();
                }
            }
        } else {
            List<RXMessage> messageList = checkOneByOneMessage(checkedMessages);
            // A null result means a video file is missing locally, and the toast has already been
            // shown.
            if (messageList == null) {
                return;
            }
            // If any message was filtered out, nothing is forwarded; the filter has already shown
            // the reason.
            if (messageList.size() != checkedMessages.size()) {
                return;
            }
            ForwardHelper.getInstance().doForwardOneByOneMessage(currentContext, currentSessionId, messageList, mView);
        }
    }

    /**
     * 复制消息列表
     *
     * @param messages
     * @return
     */
    private List<RXMessage> clearMsgUserData(List<RXMessage> messages) {
        // Returns the same message objects in a new list, or an empty list for a null or empty
        // input.
        List<RXMessage> list = new ArrayList<>();
        if (messages != null && messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                RXMessage message = messages.get(i);
                if (message.getType() == ECMessage.Type.TXT) {
                    message.getUserData();
                }
                list.add(message);
            }
        }
        return list;
    }

    /**
     * 检查是否可以逐条转发
     *
     * @param messages
     * @return
     */
    private List<RXMessage> checkOneByOneMessage(List<RXMessage> messages) {
        List<RXMessage> list = new ArrayList<>();
        for (RXMessage message : messages) {
            // A video can only be forwarded one by one if its file is cached locally; the first
            // missing file stops the check with a null result.
            if (message.getType().equals(ECMessage.Type.VIDEO)) {
                // 检查文件是否存在
                ECFileMessageBody body = (ECFileMessageBody) message.getBody();
                String localUrl = body.getLocalUrl();
                File file = new File(localUrl);
                if (!file.exists()) {
                    ToastUtil.showMessage(R.string.comm_video_not_cache, 0);
                    return null;
                }
            }

            // Voice messages show a toast and are left out, which later makes the sizes differ and
            // cancels the forward.
            if (message.getType() == ECMessage.Type.VOICE) {
                ToastUtil.showMessage(R.string.comm_voice_messages_cannot_be_forwarded, 0);

            } else if (message.getMessageType() == UserData.messagType.BurnMsg
                    || message.getMessageType() == UserData.messagType.BurnMsg_OPEN
                    || message.getMessageType() == UserData.messagType.VOICE_CALL
                    || message.getMessageType() == UserData.messagType.VIDEO_CALL
                    || message.getMessageType() == UserData.messagType.WBSS_SHOWMSG
                    || message.getMessageType() == UserData.messagType.ReadPacketInfoMsg
                    || message.getMessageType() == UserData.messagType.ReadPacketStateMsg
                    || message.getMessageType() == UserData.messagType.APPROVE
                    || message.getMessageType() == UserData.messagType.CALL_RECORD
                    || message.getMessageType() == UserData.messagType.TYPE_CONFSHARE
                    || message.getMessageType() == UserData.messagType.TYPE_LocationShareMsg) {

                // Burn, call, whiteboard, red-packet, approval, call-record, conference-share and
                // location-share messages are left out, with a popup built from the multi-forward
                // notice text.
                ConfToasty.success(RongXinApplicationContext.getContext().getString(R.string.chatting_message_multi_forward));
            } else if (!FileTransferHelper.getInstance().isWorkOnlineFile(message.getUserData())) {
                list.add(message);
            }
        }
        return list;
    }

    /**
     * 检查是否可以合并转发
     *
     * @param messages
     * @return
     */
    private List<RXMessage> checkCombineMessage(List<RXMessage> messages) {
        List<RXMessage> list = new ArrayList<>();
        for (RXMessage message : messages) {
            // Voice and reference messages are skipped silently, without any toast.
            if (message.getType() == ECMessage.Type.VOICE
                    // 引用消息不支持
                    || message.getMessageType() == UserData.messagType.Reference) {
                continue;
            }

            // Group notices are recognized by a "GroupNotice" key in the user data and are skipped
            // silently.
            if (message.getUserData() != null) {
                UserData build = UserData.build(message.getUserData());
                if (build.containsKey("GroupNotice")) {
                    continue;
                }
            }

            // Unlike the one-by-one check, existing merged multi-messages are also rejected, so
            // merged messages cannot be nested.
            if (message.getMessageType() == UserData.messagType.BurnMsg
                    || message.getMessageType() == UserData.messagType.BurnMsg_OPEN
                    || message.getMessageType() == UserData.messagType.VOICE_CALL
                    || message.getMessageType() == UserData.messagType.VIDEO_CALL
                    || message.getMessageType() == UserData.messagType.WBSS_SHOWMSG
                    || message.getMessageType() == UserData.messagType.ReadPacketInfoMsg
                    || message.getMessageType() == UserData.messagType.ReadPacketStateMsg
                    || message.getMessageType() == UserData.messagType.MultiMsg
                    || message.getMessageType() == UserData.messagType.APPROVE
                    || message.getMessageType() == UserData.messagType.CALL_RECORD
                    || message.getMessageType() == UserData.messagType.TYPE_CONFSHARE
                    || message.getMessageType() == UserData.messagType.TYPE_LocationShareMsg
            ) {
                ConfToasty.success(RongXinApplicationContext.getContext().getString(R.string.chatting_message_multi_forward));
            } else if (!FileTransferHelper.getInstance().isWorkOnlineFile(message.getUserData())) {
                list.add(message);
            }
        }
        return list;
    }


    /**
     * 发送文件附件
     *
     * @param fragment 消息Fragment
     * @param data     返回结果，extra "choosed_file_path" 为文件路径
     */
    public void handleSendFileAttachMessage(final ChattingFragment fragment, Intent data) {
        // Each guard returns silently; the fragment must have a recipient and the result must
        // carry a path that exists.
        if (fragment == null) {
            return;
        }

        if (data == null) {
            return;
        }

        if (TextUtils.isEmpty(fragment.getRecipients())) {
            return;
        }

        String filePath = data.getStringExtra("choosed_file_path");
        final File file = new File(filePath);
        if (!file.exists()) {
            return;
        }


        // Sending waits for the plugin's preview step; with no preview listener registered, the
        // chosen file is ignored.
        OnSendFileMessagePreviewListener sendFileMessageListener = IMPluginManager.getManager().getHandleSendFileMessageListener();
        if (null != sendFileMessageListener) {
            sendFileMessageListener.previewFileMessage(fragment.getContext(),
                    file,
                    fragment.getRecipients()
                    , fragment.isFileTransfer(),
                    new OnSendFileMessageListener() {
                        @Override
                        public void onSendFileMessage() {
                            // The file is classified by its lowercased extension, so "Clip.MP4"
                            // gives "mp4" and is sent as a video.
                            String fileExpandedName = DemoUtils.getExtensionName(file.getPath()).toLowerCase();

                            boolean findVideo = fileExpandedName.equals("3gp") ||
                                    fileExpandedName.equals("mp4")
                                    || fileExpandedName.equals("avi")
                                    || fileExpandedName.equals("wmv")
                                    || fileExpandedName.equals("mkv");

                            if (findVideo) {
                                handleSendVideoAttachMessage(fragment.getRecipients(), file.length(), file.getAbsolutePath(), fragment.isFileTransfer());
                            } else

                                // 如果是图片文件
                                if (fileExpandedName.equals("jpg")
                                        || fileExpandedName.equals("gif")
                                        || fileExpandedName.equals("png")
                                        || fileExpandedName.equals("jpeg")
                                        || fileExpandedName.equals("bmp")
                                        || fileExpandedName.equals("webp")) {

                                    // Images picked as files are sent at original quality with no
                                    // caption and as non-group messages, with the file-transfer
                                    // flag in the chat-room position.
                                    handleSendImageMessage(fragment.getRecipients(), file.getPath(), null, false, fragment.isFileTransfer(), true);
                                } else {
                                    // Any other extension is sent as a plain file attachment with
                                    // no attachment text, using the fragment's file-transfer flag
                                    // as the offline flag.
                                    handleSendFileMessage(fragment.getRecipients(),
                                            file.length(),
                                            file.getAbsolutePath(), fragment.isFileTransfer(), null);
                                }
                        }
                    });
        }

    }
}
