/*
 * Fetches a conversation's message history from the REST server and turns each returned record
 * into an SDK message whose body fits its type. It then drops records that are filtered, past the
 * local retention window or already stored, and saves the rest before handing them to the view. A
 * getHistoryMessage call issues the request, and its callback runs parseHistroyMessage, which gets
 * the message shell from createMessage and the body from one handler per type. Voice and video
 * bodies without a local file start a download with this presenter as listener, and the completion
 * callback finishes the body and forwards a copy to the registered OnDownloadMessageListener.
 */
package com.yuntongxun.plugin.im.presentercore.presenter;

import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.MsgStorageManger;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.net.model.GetClientHistroyMsgResponse;
import com.yuntongxun.plugin.im.presentercore.view.IHistoryView;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter bound to an IHistoryView; it also acts as the SDK download listener for media messages
 * it builds.
 */
public class IMHistoryPresenter extends BasePresenter<IHistoryView> implements ECChatManager.OnDownloadMessageListener {

    private static final String TAG = LogUtil.getLogUtilsTag(IMHistoryPresenter.class);

    /**
     * Parses the server's creation timestamp in createMessage; the text must match this pattern
     * down to milliseconds, or the message time becomes -1.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Optional receiver of finished media downloads; stays null until setOnDownloadMessageListener
     * is called, and is checked before each use.
     */
    private OnDownloadMessageListener onDownloadMessageListener;

    /**
     * Converts raw history records into stored-message objects in server order, skipping any that
     * fail the filters below; the caller reverses the list before inserting it. sessionId, when
     * non-null, overrides the session used for the copy.
     */
    private List<RXMessage> parseHistroyMessage(List<GetClientHistroyMsgResponse.MessageHistroy> list, String sessionId) {
        List<RXMessage> messages = new ArrayList<>();
        for (GetClientHistroyMsgResponse.MessageHistroy histroyMsg : list) {
            String msgId = histroyMsg.getMsgId();
            String msgReceiver = histroyMsg.getMsgReceiver();
            String msgSender = histroyMsg.getMsgSender();
            String msgExtOpts = null;
            String msgContent = null;
            String msgDomian = null;
            String msgFileName = null;
            try {
                // All four decodes share one try, so if one throws, the fields after it stay null
                // while earlier ones keep their decoded text. Each raw value goes through
                // nullAsNil before decoding.
                msgExtOpts = new String(Base64.decode(BackwardSupportUtil.nullAsNil(histroyMsg.getExtOpts())));
                msgContent = new String(Base64.decode(BackwardSupportUtil.nullAsNil(histroyMsg.getMsgContent())));
                msgDomian = new String(Base64.decode(BackwardSupportUtil.nullAsNil(histroyMsg.getMsgDomain())));
                msgFileName = new String(Base64.decode(BackwardSupportUtil.nullAsNil(histroyMsg.getMsgFileName())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String msgDateCreated = histroyMsg.getMsgDateCreated();
            String msgFileUrl = histroyMsg.getMsgFileUrl();
            String msgFileSize = histroyMsg.getMsgFileSize();
            Integer msgType = histroyMsg.getMsgType();
            // Yields null for types createMessage does not map; type 11 becomes a text message and
            // 26 a command message.
            ECMessage message = createMessage(msgType, msgId, msgSender, msgReceiver, msgDateCreated);
            // text
            if (msgType == 1 || msgType == 11 || msgType == 26) {
                // Both lookups read keys out of the decoded domain string that serves as the
                // message's user data.
                String sMsgType = UserData.getInstance().getResultSMsgTypeByKey(msgDomian, "sMsgType");
                String messageType = UserData.getInstance().getResultByKey(msgDomian, "com.yuntongxun.rongxin.message_type");

                // Evaluates as (sMsgType non-empty and equal to "23") or (message_type equals
                // Forward_filese's name); either case turns the text-typed record into a file
                // message built from user-data keys.
                if (!TextUtils.isEmpty(sMsgType) && sMsgType.equals("23") || messageType.equals(UserData.messagType.Forward_filese.toString())) {

                    message.setType(ECMessage.Type.FILE);
                    message.setUserData(msgDomian);

                    // 消息的url
                    String fileUrl = UserData.getInstance().getResultByKey(msgDomian, "fileUrl");
                    // 文件名字
                    String fileName = UserData.getInstance().getResultByKey(msgDomian, "fileName");
                    // 文件大小
                    String preLength = UserData.getInstance().getResultByKey(msgDomian, "length");

                    ECFileMessageBody messageBody = new ECFileMessageBody();
                    messageBody.setRemoteUrl(fileUrl);
                    messageBody.setFileName(fileName);
                    // An empty length key gives 0; otherwise the string must parse as a long. For
                    // example, length "2048" sets both length fields to 2048.
                    messageBody.setLength(TextUtil.isEmpty(preLength) ? Long.parseLong("0") : Long.parseLong(preLength));
                    messageBody.setOriginFileLength(TextUtil.isEmpty(preLength) ? Long.parseLong("0") : Long.parseLong(preLength));
                    message.setBody(messageBody);
                } else {
                    // Plain text path: the decoded content becomes the text body and the decoded
                    // domain becomes the user data.
                    ECTextMessageBody body = new ECTextMessageBody(msgContent);
                    message.setUserData(msgDomian);
                    message.setBody(body);
                }
            } else {
                // Types outside 2–8 match no case, so the message keeps the bare shell from
                // createMessage, or stays null.
                switch (msgType) {
                    case 2:
                        // audio
                        handleVoiceMessage(message, msgFileUrl, msgDomian, msgFileName);
                        break;
                    case 3:
                        // video
                        handleVideoMessage(message, msgFileUrl, msgDomian, Long.parseLong(msgFileSize));
                        break;
                    case 4:
                        // image
                        handleImageMessage(message, msgFileUrl, msgDomian, msgExtOpts);
                        break;
                    case 5:
                        // location
                        // extopt {"lat":"37.493687","lon":"121.456031","title":"测试"}
                        handleLocationMessage(message, msgContent);
                        break;
                    case 6:
                    case 7:
                        // file
                        handleFileMessage(message, msgFileUrl, msgDomian, msgFileName, Long.parseLong(msgFileSize));
                        break;
                    case 8:
                        // rich text
                        // extopt {"title":"标题","desc":"描述","url":"..."}
                        handleRichTextMessage(message, msgFileUrl, msgDomian, msgExtOpts);
                        break;
                }
            }
            // For an unmapped type such as 9, createMessage returned null and no handler ran, so
            // the record is skipped here.
            if(null == message){
                continue;
            }
            RXMessage rongxinMessage = null;
            // With a sessionId the copy is filed under that session; without one, copyForm works
            // from the message's own session, which createMessage set to the receiver.
            if (sessionId != null) {
                rongxinMessage = RXMessage.copyForm(message, message.getMsgTime(), sessionId);
            } else {
                rongxinMessage = RXMessage.copyForm(message, message.getMsgTime());
            }
            // Drops any record that one of these RXMessage predicates marks as a notice,
            // notification, red-packet, burn, empty-text or special sync message, keeping only
            // ordinary chat content.
            if (rongxinMessage.isGroupNoticeMessage()
                    || rongxinMessage.isAddFriendMessage()
                    || rongxinMessage.isRedPacketAckMessage() != null
                    || rongxinMessage.isRedPacketMessage() != null
                    || rongxinMessage.isWbssNotifyMessage()
                    || rongxinMessage.isCallNotifyMessage()
                    || rongxinMessage.isNullTxtMessage()
                    || rongxinMessage.isBurnMessage()
                    || rongxinMessage.isVidyoNotifyMessage()
                    || rongxinMessage.isUpdatePwdMessage()
                    || rongxinMessage.filterSpecialSyncMessage()
                    || rongxinMessage.isAddFriendMessage()) {
                continue;
            }
            // Messages older than the configured retention window are not kept, so history stays
            // consistent with local cleanup.
            boolean outLocalStorage = delMsgByStorageDuration(message.getMsgTime());
            if (outLocalStorage) {
                continue;
            }
            // Skips records whose id already exists locally, so a repeated or overlapping page
            // does not insert duplicates.
            if (null != DBECMessageTools.getInstance().getECMessage(message.getMsgId())) {
                continue;
            }
            // History is marked READ so fetched messages do not add to unread counts.
            rongxinMessage.setMsgStatus(ECMessage.MessageStatus.READ);
            messages.add(rongxinMessage);
        }
        return messages;
    }

    /**
     * 判断消息时间是否早于本地保留天数的范围
     */
    public boolean delMsgByStorageDuration(long msgTime) {
        // True when msgTime is before the retention cutoff. An empty or non-numeric setting means
        // no limit, so the result is always false.
        boolean outLocalStorage = false;
        // Retention in days as a string from storage settings; empty means no limit.
        String duration = MsgStorageManger.getLocalStorageDuration();
        if (TextUtil.isEmpty(duration)) {
            return outLocalStorage;
        }
        // 保留天数  amount days
        int amountDay;
        try {
            // Subtracts one so today counts as the first retained day; e.g. "7" keeps today and
            // the six days before it.
            amountDay = Integer.parseInt(duration) - 1;
        } catch (NumberFormatException e) {
            return outLocalStorage;
        }
        // Calendar is lenient by default, so a day-of-month below 1 rolls back into earlier
        // months. The time of day is kept, so with "7" the cutoff is exactly six days before now.
        Calendar calendar = Calendar.getInstance();
        calendar.set(
                Calendar.DAY_OF_MONTH,
                calendar.get(Calendar.DAY_OF_MONTH) - amountDay
        );
        // msg time
        long remoteTime = msgTime;
        Date localStorageDate = calendar.getTime();
        // Strictly earlier than the cutoff means outside the window; a message exactly at the
        // cutoff is kept.
        if (remoteTime < localStorageDate.getTime()) {
            outLocalStorage = true;
        }
        return outLocalStorage;
    }

    /**
     * Builds a location body from a JSON object in the decoded content; absent keys leave that
     * field unset.
     */
    private void handleLocationMessage(ECMessage message, String msgContent) {
        try {
            ECLocationMessageBody locationMessageBody = new ECLocationMessageBody();
            // Invalid JSON is caught below, and the message then keeps the body it got at
            // creation.
            JSONObject jsonObject = new JSONObject(msgContent);
            if (jsonObject.has("lat")) {
                locationMessageBody.setLatitude(jsonObject.getDouble("lat"));
            }
            if (jsonObject.has("lon")) {
                locationMessageBody.setLongitude(jsonObject.getDouble("lon"));
            }
            if (jsonObject.has("title")) {
                locationMessageBody.setTitle(jsonObject.getString("title"));
            }
            message.setBody(locationMessageBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a link-preview body from the decoded ext opts JSON (title, desc, url) with a
     * thumbnail on the first configured media host.
     */
    private void handleRichTextMessage(ECMessage message, String msgFileUrl, String msgDomian, String msgExtOpts) {
        LogUtil.d(TAG, "[handleRichTextMessage] msgDomain:"+msgExtOpts);
        // Without a host list or ext opts, the method returns early and the message keeps its
        // creation-time body.
        if (TextUtils.isEmpty(RXConfig.LVS_ARRAY)) {
            return;
        }
        if(TextUtils.isEmpty(msgExtOpts)){
            return;
        }
        try {
            JSONArray lvsHostArray = new JSONArray(RXConfig.LVS_ARRAY);
            // Only the first host of the JSON array is used, always over http.
            String lvsHost = "http://" + lvsHostArray.getString(0);

            ECPreviewMessageBody previewMessageBody = new ECPreviewMessageBody();
            JSONObject jsonObject = new JSONObject(msgExtOpts);
            if (jsonObject.has("title")) {
                previewMessageBody.setTitle(jsonObject.getString("title"));
            }
            if (jsonObject.has("desc")) {
                previewMessageBody.setDescContent(jsonObject.getString("desc"));
            }
            if (jsonObject.has("url")) {
                previewMessageBody.setUrl(jsonObject.getString("url"));
            }
            previewMessageBody.setThumbnailFileUrl(lvsHost + msgFileUrl);
            message.setBody(previewMessageBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a file body from the record's URL, name and size, and sets the user data. A
     * multi-message domain is rewritten and given a local target file.
     */
    private void handleFileMessage(ECMessage message, String msgFileUrl, String msgDomian, String msgFileName, long fileSize) {
        LogUtil.d(TAG, "[handleFileMessage] msgDomain " + msgDomian);
        ECFileMessageBody messageBody = new ECFileMessageBody();
        String fileExt = DemoUtils.getExtensionName(msgFileUrl);
        // A missing name falls back to an MD5 of the current millisecond time, so each fallback
        // name is distinct per call at millisecond resolution.
        String fileName = TextUtils.isEmpty(msgFileName) ? DemoUtils.md5(String.valueOf(System.currentTimeMillis())) : msgFileName;
        messageBody.setRemoteUrl(msgFileUrl);
        messageBody.setFileExt(fileExt);
        messageBody.setFileName(fileName);
        messageBody.setLength(fileSize);
        if (!TextUtils.isEmpty(msgDomian)) {
            try {
                // Multi-message records carry the marker, a comma, then Base64 JSON; everything
                // after the first comma is the payload.
                boolean multiMessageType = msgDomian.contains("customtype=501");
                if (multiMessageType) {
                    // MULTI_FILE 消息类型处理
                    //  customtype=501,{"foo":"text foo","bar":"Integer bar"}
                    String multipartMessageJson = msgDomian.substring(
                            msgDomian.indexOf(",") + 1,
                            msgDomian.length()
                    );
                    // Decoding and parsing both happen inside the try; if either fails, the user
                    // data is left unset but the body is still attached below.
                    multipartMessageJson = new String(Base64.decode(multipartMessageJson));
                    JSONObject multipartMessageObject = new JSONObject(multipartMessageJson);
                    // Re-serialises the parsed JSON after the marker so the stored user data holds
                    // plain JSON rather than Base64.
                    String messageDomain = "customtype=501," + multipartMessageObject.toString();
                    message.setUserData(messageDomain);
                    File filePathName = FileAccessor.getMultiMessagePathName();
                    // Each multi message gets its own timestamped text file under the
                    // multi-message directory as its local path.
                    String multiFileName = System.currentTimeMillis() + "_multi.txt";
                    File localPath = new File(filePathName, multiFileName);
                    messageBody.setLocalUrl(localPath.getAbsolutePath());
                } else {
                    message.setUserData(msgDomian);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        message.setBody(messageBody);
    }

    /**
     * Builds an image body with thumbnail and full-size URLs on the first configured host, plus a
     * local path and the pixel size from ext opts. Returns without a body when no host list is
     * configured.
     */
    private void handleImageMessage(ECMessage message, String msgFileUrl, String msgDomian, String msgExtOpts) {
        if (TextUtils.isEmpty(RXConfig.LVS_ARRAY)) {
            return;
        }
        ECImageMessageBody imageFile = new ECImageMessageBody();
        try {
            JSONArray lvsHostArray = new JSONArray(RXConfig.LVS_ARRAY);
            String lvsHost = "http://" + lvsHostArray.getString(0);
            String imageRemoteUrl;
            // Strips the five-character "_thum" suffix to get the full image path; e.g.
            // "/p/a.jpg_thum" becomes "/p/a.jpg", whose extension is then "jpg".
            if (msgFileUrl.endsWith("_thum")) {
                // 去掉 _thum;
                imageRemoteUrl = msgFileUrl.substring(0, (msgFileUrl.length() - 5));
            } else {
                imageRemoteUrl = msgFileUrl;
            }
            String imageExt = DemoUtils.getExtensionName(imageRemoteUrl);
            // The local name hashes the URL as received (with any suffix), so the same record
            // always maps to the same cached file.
            String imageName = DemoUtils.md5(msgFileUrl) + "." + imageExt;
            File filePathName = FileAccessor.getImagePathName();
            File localPath = new File(filePathName, imageName);
            // The received URL stays the thumbnail, while the stripped one is the remote original.
            imageFile.setThumbnailFileUrl(lvsHost + msgFileUrl);
            imageFile.setRemoteUrl(lvsHost + imageRemoteUrl);
            imageFile.setFileExt(imageExt);
            imageFile.setLocalUrl(localPath.getAbsolutePath());
            setImageWidthAndHeight(imageFile, msgExtOpts);
            message.setBody(imageFile);
            message.setUserData(msgDomian);

            if (!localPath.exists()) {
                IMChattingHelper.getECChatManager();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads sizeH and sizeW from the ext opts JSON; empty input or invalid JSON leaves the
     * dimensions unset.
     */
    private void setImageWidthAndHeight(ECImageMessageBody imageFile, String msgExtOpt) {
        if(BackwardSupportUtil.isNullOrNil(msgExtOpt)){
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(msgExtOpt);
            if (jsonObject.has("sizeH")) {
                imageFile.setHeight(jsonObject.getInt("sizeH"));
            }
            if (jsonObject.has("sizeW")) {
                imageFile.setWidth(jsonObject.getInt("sizeW"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a video body whose local file sits in the video directory under the URL's last path
     * segment. If that file is absent, it starts a download reported back to
     * onDownloadMessageComplete.
     */
    private void handleVideoMessage(ECMessage message, String msgFileUrl, String msgDomian, long msgFileSize) {
        ECVideoMessageBody videoMessageBody = new ECVideoMessageBody();
        String videoExt = DemoUtils.getExtensionName(msgFileUrl);
        // The substring keeps the leading slash; File(parent, child) still resolves it inside the
        // video directory.
        String videoName = msgFileUrl.substring(msgFileUrl.lastIndexOf("/"));
        File filePathName = FileAccessor.getVideoPathName();
        File localPath = new File(filePathName, videoName);
        videoMessageBody.setRemoteUrl(msgFileUrl);
        videoMessageBody.setFileExt(videoExt);
        videoMessageBody.setLocalUrl(localPath.getAbsolutePath());
        videoMessageBody.setLength(msgFileSize);

        message.setBody(videoMessageBody);
        message.setUserData(msgDomian);
        // The body and user data are set before the download starts, because the download works
        // from the message passed in.
        if (!localPath.exists()) {
            ECChatManager handlerHelper = IMChattingHelper.getECChatManager();
            if (handlerHelper != null) {
                handlerHelper.downloadMediaMessage(message, this);
            }
        }
    }

    /**
     * Builds a voice body pointing at a local file named after the record's file name. It either
     * starts a download or, when no download is started, reads the duration from the local file.
     */
    private void handleVoiceMessage(ECMessage message, String msgFileUrl, String msgDomian, String msgFileName) {
        // Reduced to a bare file name so the path stays inside the voice directory.
        String voiceName = localFileName(msgFileName);
        File filePathName = FileAccessor.getVoicePathName();
        File localPath = new File(filePathName, voiceName);
        ECVoiceMessageBody voiceMessage = new ECVoiceMessageBody(new File(localPath.getAbsolutePath()), 0);
        voiceMessage.setLocalUrl(localPath.getAbsolutePath());
        voiceMessage.setRemoteUrl(msgFileUrl);
        message.setUserData(msgDomian);
        // Duration stays 0 here and is filled in by onDownloadMessageComplete once the file
        // arrives.
        if (!localPath.exists() && IMChattingHelper.getECChatManager() != null) {
            message.setBody(voiceMessage);
            IMChattingHelper.getECChatManager().downloadMediaMessage(message, this);
        } else {
            voiceMessage.setDuration(DemoUtils.calculateVoiceTime(voiceMessage.getLocalUrl()));
            message.setBody(voiceMessage);
        }
    }

    /**
     * Returns the last path component of name; e.g. "a/b/v.amr" gives "v.amr". Empty input, or a
     * name resolving to "." or "..", falls back to an MD5 of the current millisecond time.
     */
    private static String localFileName(String name) {
        String baseName = TextUtils.isEmpty(name) ? null : new File(name).getName();
        if (TextUtils.isEmpty(baseName) || ".".equals(baseName) || "..".equals(baseName)) {
            return DemoUtils.md5(String.valueOf(System.currentTimeMillis()));
        }
        return baseName;
    }

    /**
     * Creates a message shell of the SDK type matching msgType and fills in id, parties, time,
     * status and direction. Any type not listed returns null with nothing set.
     */
    private ECMessage createMessage(Integer msgType, String msgId, String msgSender, String msgReceiver, String msgCreated) {
        ECMessage message = null;
        // Type 11 is handled apart from the switch and always yields a text message.
        if (msgType != 11) {
            switch (msgType) {
                case 1:
                    // text
                    message = ECMessage.createECMessage(ECMessage.Type.TXT);
                    break;
                case 2:
                    // audio
                    message = ECMessage.createECMessage(ECMessage.Type.VOICE);
                    break;
                case 3:
                    // video
                    message = ECMessage.createECMessage(ECMessage.Type.VIDEO);
                    break;
                case 4:
                    // image
                    message = ECMessage.createECMessage(ECMessage.Type.IMAGE);
                    break;
                case 5:
                    // 经纬度
                    message = ECMessage.createECMessage(ECMessage.Type.LOCATION);
                    break;
                case 6:
                case 7:
                    // file
                    message = ECMessage.createECMessage(ECMessage.Type.FILE);
                    break;
                case 8:
                    // rich text
                    message = ECMessage.createECMessage(ECMessage.Type.RICH_TEXT);
                    break;
                case 26:
                    message = ECMessage.createECMessage(ECMessage.Type.CMD);
                    break;
            }
        } else {
            message = ECMessage.createECMessage(ECMessage.Type.TXT);
        }

        if (message != null) {
            message.setMsgId(msgId);
            message.setFrom(msgSender);
            message.setTo(msgReceiver);
            // The session is the receiver, so in a group the session is the group and in a
            // one-to-one chat it is the other side.
            message.setSessionId(msgReceiver);
            long msgTime;
            try {
                // An unparsable timestamp gives -1, which is earlier than any retention cutoff.
                msgTime = sdf.parse(msgCreated).getTime();
            } catch (ParseException e) {
                msgTime = -1;
                e.printStackTrace();
            }
            message.setMsgTime(msgTime);
            message.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
            // Messages sent by the logged-in user are outgoing; all others are incoming.
            message.setDirection(AppMgr.getUserId().equals(msgSender) ? ECMessage.Direction.SEND : ECMessage.Direction.RECEIVE);
        }
        return message;
    }

    /**
     * Uses the REST host, app id and token from RXConfig and forwards isValidHistoryMsg unchanged.
     */
    public void getHistoryMessage(boolean forward, String sessionId, int limit, boolean isValidHistoryMsg, String startMsgId) {
        getHistoryMessage(RXConfig.REST_HOST, RXConfig.APP_ID, RXConfig.APP_TOKEN, forward, sessionId, limit, isValidHistoryMsg, startMsgId);
    }

    /**
     * Checks local state before requesting, then reads the connection settings from shared
     * preferences, each defaulting to "" and with isValidHistoryMsg passed as false.
     */
    public void getHistoryMessage(boolean forward, String sessionId, int limit, String startMsgId) {
        boolean state = false;
        // -1 means no local conversation exists, so the view gets onLoadComplete(null) and no
        // request is made.
        long threadId = DBRXConversationTools.getInstance().getThreadId(sessionId);
        if (threadId == -1) {
            if (mView != null) {
                mView.onLoadComplete(null);
            }
            return;
        }
        // The oldest stored message in the thread; if it is already outside retention, anything
        // earlier would be filtered too, so loading stops.
        long firstMsgServerTime = DBECMessageTools.getInstance().getFirstMsgServerTime(threadId);
        if (firstMsgServerTime != -1) {
            state = delMsgByStorageDuration(firstMsgServerTime);
        }
        if (state) {
            if (mView != null) {
                mView.onLoadComplete(null);
            }
            return;
        }
        getHistoryMessage(ECPreferences.getSharedPreferences().getString("config_rest_host", ""),
                ECPreferences.getSharedPreferences().getString("config_appid", ""),
                ECPreferences.getSharedPreferences().getString("config_apptoken", ""),
                forward, sessionId, limit, false, startMsgId);
    }

    /**
     * Sends the history request for sessionId, asking for up to limit messages from startMsgId.
     * Results and errors reach the view on the callback.
     */
    public void getHistoryMessage(String restHost, String appId, String token, boolean forward, final String sessionId,
                                  int limit, boolean isValidHistoryMsg, String startMsgId) {
        IMRequestUtils.clientHistroyMsg(restHost, appId, token, sessionId, limit, startMsgId, new Callback<GetClientHistroyMsgResponse>() {

            @Override
            public void onResponse(Call<GetClientHistroyMsgResponse> call, Response<GetClientHistroyMsgResponse> response) {
                LogUtil.d(TAG, "[onResponse] " + response);
                // A missing response or body is reported with the local code "-2".
                if (response == null || response.body() == null) {
                    if (mView != null) {
                        mView.onFailure("-2", "返回包体异常");
                    }
                    return;
                }

                GetClientHistroyMsgResponse body = response.body();
                LogUtil.d(TAG, "[onResponse] body "+body);
                // Only this status leads to parsing; an empty parse result, meaning everything was
                // filtered or nothing came back, ends loading via onLoadFinish.
                if ("000000".equals(body.getStatusCode())) {
                    List<RXMessage> messages = parseHistroyMessage(body.getResult(), sessionId);
                    if (messages.size() == 0) {
                        // 没有拉取到数据
                        if (mView != null) {
                            mView.onLoadFinish();
                        }
                    } else {
                        // Reverses server order before inserting and delivering, so the view and
                        // the database receive the list in the opposite order from the server's.
                        Collections.reverse(messages);
                        DBECMessageTools.getInstance().insert(messages, true);
                        if (mView != null) {
                            mView.onLoadComplete(messages);
                        }
                    }
                } else {
                    // With no view attached, a non-success status is dropped silently.
                    if (mView == null) {
                        return;
                    }
                    // This status ends loading like an empty page instead of raising a failure.
                    if ("112076".equals(body.getStatusCode())) {
                        // 这个条件不会构成错误异常
                        // 这时候就应该是我们做操作的时候,到底了
                        mView.onLoadFinish();
                    } else {
                        mView.onFailure(body.getStatusCode(), body.getStatusMsg());
                    }
                }
            }

            // Transport-level failure is reported with the local code "-1" and the throwable's
            // message.
            @Override
            public void onFailure(Call<GetClientHistroyMsgResponse> call, Throwable t) {
                LogUtil.e(TAG, "[onFailure] " + t.getMessage());
                if (mView != null) {
                    mView.onFailure("-1", t.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Registers the single receiver of download completions; a later call replaces the earlier
     * one.
     */
    public void setOnDownloadMessageListener(OnDownloadMessageListener onDownloadMessageListener) {
        this.onDownloadMessageListener = onDownloadMessageListener;
    }

    /**
     * Called by the SDK when a media download started in this presenter ends. The body is finished
     * for the type, then a copy goes to the listener whatever the error.
     */
    @Override
    public void onDownloadMessageComplete(ECError error, ECMessage message) {
        if (message == null) {
            return;
        }

        // Image and file messages need no extra work; voice gets its duration and video a
        // thumbnail.
        if (message.getType() != ECMessage.Type.IMAGE && message.getType() != ECMessage.Type.FILE) {
            if (message.getType() == ECMessage.Type.VOICE) {
                ECVoiceMessageBody messageBody = (ECVoiceMessageBody) message.getBody();
                messageBody.setDuration(DemoUtils.calculateVoiceTime(messageBody.getLocalUrl()));
            } else if (message.getType() == ECMessage.Type.VIDEO && error.errorCode == 200) {
                ECVideoMessageBody messageBody = (ECVideoMessageBody) message.getBody();
                if (messageBody != null && messageBody.getLocalUrl() != null) {
                    BackwardSupportUtil.generateThumbnail(messageBody.getLocalUrl());
                }
            }
        }

        if (onDownloadMessageListener != null) {
            onDownloadMessageListener.onDownloadComplete(RXMessage.copyForm(message));
        }
    }

    /**
     * Download progress is ignored.
     */
    @Override
    public void onProgress(String msgId, long total, long progress) {

    }

    /**
     * Receives an RXMessage copy of each media message whose download finished.
     */
    public interface OnDownloadMessageListener {
        public void onDownloadComplete(RXMessage rongxinMessage);
    }
}
