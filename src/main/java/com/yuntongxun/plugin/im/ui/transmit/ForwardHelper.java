/*
 * Forwards chat messages to conversations the user picks. Most entry points hand a message list to
 * IMPluginManager, and for every target id that comes back a retargeted copy goes through
 * handleSendRxMessage, which rewrites the user data by message kind and target before
 * IMChattingHelper sends it. doRetransmits first prepares media (image download, renaming of
 * cached preview thumbnails, re-encoding of merged data) on the calling thread, then sends on the
 * main thread. Merged forwarding writes the chosen messages as a Base64-encoded JSON array to a
 * file and sends that file as a FILE message whose user data holds a title and a short preview.
 * Uploaded files are announced through a text message built by handleSendOfflineFile.
 */
package com.yuntongxun.plugin.im.ui.transmit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.helper.FileTransferHelper;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.common.utils.UserData.messagType;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnReturnIdsCallback;
import com.yuntongxun.plugin.im.presentercore.presenter.ChattingPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IChattingView;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; apart from the instance and the key constants it holds no fields, so
 * every forward works only on the messages and contexts passed in.
 */
public class ForwardHelper {

    /**
     * Keys of the per-message JSON objects that prepareMultiMessage and prepareMultiList put into
     * the merged-record array. The same strings are read back from user data elsewhere, so
     * renaming a value breaks records already written to files.
     */
    public static final String MERGE_TYPE = "merge_type";
    public static final String MERGE_ACCOUNT = "merge_account";
    public static final String MERGE_TIME = "merge_time";
    public static final String MERGE_URL = "merge_url";
    public static final String MERGE_LOCAL_URL = "merge_local_url";
    public static final String MERGE_FILESIZE = "merge_fileSize";
    public static final String MERGE_CONTENT = "merge_content";
    public static final String MERGE_LINKTHUMURL = "merge_linkThumUrl";
    public static final String MERGE_Duration = "merge_duration";
    public static final String MERGE_USERDATA = "merge_userData";
    public static final String MERGE_MESSAGEID = "merge_messageId";
    public static final String MERGE_TITLE = "merge_title";
    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile ForwardHelper instance;

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static ForwardHelper getInstance() {
        if (instance == null) {
            synchronized (ForwardHelper.class) {
                if (instance == null) {
                    instance = new ForwardHelper();
                }
            }
        }
        return instance;
    }

    private ForwardHelper() {
    }

    /**
     * Forwards a link as a RICH_TEXT message. save is the local thumbnail path and url the
     * thumbnail address. The user picks targets and each gets its own clone of the message.
     */
    public void startForwardFromLink(Context context, String title, String descContent
            , String link, String url, final String save) {
        // When no thumbnail is stored at save yet, the app launcher icon is written there, so the
        // preview body always points at an existing local image.
        File file = new File(save);
        if (!file.exists()) {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), DemoUtils.getLauncherIcon(context));
            BitmapUtil.saveBitmapToLocalSDCard(icon, save);
        }
        // The message is first addressed to the current user's id. Each target clone overwrites
        // session and recipient later. false keeps user data unset here; handleSendRxMessage fills
        // it for the target.
        ECMessage message = buildRichTextMessage(AppMgr.getUserId(), title, descContent, link, url, save, false);
        final RXMessage rxMessage = RXMessage.copyForm(message);
        List<RXMessage> messageList = new ArrayList<>();
        messageList.add(rxMessage);
        // returnIds runs with the ids chosen in the forward picker. An empty array sends nothing.
        IMPluginManager.getManager().forwardMessage(context, messageList, new OnReturnIdsCallback() {
            @Override
            public void returnIds(String... ids) {
                // A copy of rxMessage is retargeted to each id in turn, on the main thread,
                // before it is sent.
                Observable.fromArray(ids)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(final String id) throws Exception {
                                // Each target gets its own clone with the id reset to 0, so the
                                // shared rxMessage is never changed and no copy carries the
                                // source's id.
                                RXMessage target = rxMessage.clone();
                                target.setId(0L);
                                target.setSessionId(id);
                                target.setTo(id);
                                handleSendRxMessage(target);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });

            }
        });
    }

    /**
     * Forwards a saved message. Unlike the other paths, the clones are built and sent
     * synchronously in a plain loop on whatever thread calls returnIds.
     */
    public void startForwardFromFavorite(Context context, final ECMessage msg) {
        final RXMessage rxMessage = RXMessage.copyForm(msg);
        // The image info is taken from the original message's user data so the forwarded copy
        // keeps its size metadata.
        rxMessage.setImgInfo(msg.getUserData());
        List<RXMessage> messageList = new ArrayList<>();
        messageList.add(rxMessage);
        IMPluginManager.getManager().forwardMessage(context, messageList, new OnReturnIdsCallback() {
            @Override
            public void returnIds(String... ids) {
                for (String id : ids) {
                    RXMessage target = rxMessage.clone();
                    target.setId(0L);
                    target.setSessionId(id);
                    target.setTo(id);
                    handleSendRxMessage(target);
                }
            }
        });

    }

    /**
     * Downloads the image at url, copies it to a local file, wraps it in an IMAGE message and
     * forwards it to the picked targets. Download and copy run on an io thread; the picker opens
     * on the main thread.
     */
    public void startForwardImage(final Context context, final String url) {
        Observable.create(new ObservableOnSubscribe<RXMessage>() {
            @Override
            public void subscribe(ObservableEmitter<RXMessage> e) throws Exception {
                try {
                    // Integer.MIN_VALUE for both sizes is Glide's original-size marker. get()
                    // blocks this io thread until the file is in Glide's cache or the load fails,
                    // which arrives as one of the two caught exceptions.
                    File file = Glide.with(context)
                            .load(url)
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    // With no downloaded file nothing is emitted, so neither the picker nor the
                    // error consumer runs and the call ends silently.
                    if (file == null || !file.exists()) {
                        return;
                    }
                    // The copy goes to the rx_local_img folder under external storage, named by
                    // the current millisecond time. For example, time 1234 gives
                    // rx_local_img/1234.jpg.
                    File extDir = Environment.getExternalStorageDirectory();
                    File cacheDir = new File(extDir, "rx_local_img");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    long time = System.currentTimeMillis();
                    String name = time + ".jpg";
                    File targetFile = new File(cacheDir, name);
                    FileUtils.copy(file, targetFile);
                    if (targetFile.exists()) {
                        // As with links, the message starts out addressed to the current user. Its
                        // imginfo user data is copied into the RXMessage so the width and height
                        // travel with it.
                        ECMessage imageMessage = buildImageMessage(AppMgr.getUserId(), targetFile.getAbsolutePath());
                        RXMessage rxMessage = RXMessage.copyForm(imageMessage);
                        rxMessage.setImgInfo(imageMessage.getUserData());
                        e.onNext(rxMessage);
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } catch (ExecutionException e1) {
                    e1.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RXMessage>() {
                    @Override
                    public void accept(final RXMessage message) throws Exception {
                        List<RXMessage> messageList = new ArrayList<RXMessage>();
                        messageList.add(message);
                        // This callback runs on the main thread after the download, so the picker
                        // is shown there.
                        IMPluginManager.getManager().forwardMessage(context, messageList, new OnReturnIdsCallback() {
                            @Override
                            public void returnIds(String... ids) {
                                Observable.fromArray(ids)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<String>() {
                                            @Override
                                            public void accept(final String id) throws Exception {
                                                // The single emitted RXMessage instance itself is
                                                // retargeted and sent for each id in turn, with no
                                                // clone.
                                                message.setSessionId(id);
                                                message.setTo(id);
                                                handleSendRxMessage(message);
                                            }
                                        });

                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Forwards one message after the user picks targets. A null message does nothing, and a VIDEO
     * message must pass two checks before the picker opens.
     */
    public void startForwardSingleMessage(final Context context, final RXMessage message) {
        if (message != null) {
            // A video can only be forwarded from its local copy. A missing or empty local path
            // shows the not-cached toast and stops before the status check.
            if (message.getType().equals(ECMessage.Type.VIDEO)) {
                String url = ((ECVideoMessageBody) message.getBody()).getLocalUrl();
                if (TextUtils.isEmpty(url) || !new File(url).exists()) {
                    ToastUtil.showMessage(R.string.comm_video_not_cache, Toast.LENGTH_LONG);
                    return;
                }
                // A video still being sent is refused with its own toast.
                if (message.getMsgStatus().equals(ECMessage.MessageStatus.SENDING)) {
                    ToastUtil.showMessage(R.string.str_not_send_success);
                    return;
                }
            }
            List<RXMessage> messageList = new ArrayList<>();
            messageList.add(message);
            IMPluginManager.getManager().forwardMessage(context, messageList, new OnReturnIdsCallback() {
                @Override
                public void returnIds(String... ids) {

                    // Both subscribe and observe are on io threads, because doRetransmits runs its
                    // media preparation on the calling thread and may block on a download.
                    Observable.fromArray(ids)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(final String id) throws Exception {
                                    ForwardHelper.getInstance().doRetransmits(message, id);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            });
                }
            });
        }
    }

    /**
     * 处理单一消息转发
     *
     * @param msg       待转发的消息对象
     * @param contactId 会话ID
     */
    public synchronized void doRetransmits(final RXMessage msg, final String contactId) {
        // The clone with id 0 is what gets prepared and sent, so the caller's message, which may
        // be forwarded to several targets, is never changed. The method is synchronized, and
        // because the Observable below has no subscribeOn, its preparation runs inside the lock:
        // concurrent forwards, such as the one-by-one loop, download one at a time.
        final RXMessage message = msg.clone();
        message.setId(0L);
        // Exactly one value is emitted after the type-specific preparation, and the send happens
        // on the main thread.
        Observable.create(new ObservableOnSubscribe<RXMessage>() {
            @Override
            public void subscribe(ObservableEmitter<RXMessage> e) throws Exception {

                // For images the remote file is fetched through Glide before sending. The returned
                // file is not kept and the body is not changed; interruption or a failed load is
                // only printed, and the message is still sent.
                if (message.getType().equals(ECMessage.Type.IMAGE)) {
                    message.setImgInfo(message.getImgInfo());
                    ECImageMessageBody body = (ECImageMessageBody) message.getBody();
                    try {

                        LogUtil.e("url", "url--- body.getRemoteUrl---->" + body.getRemoteUrl());

                        Glide.with(RongXinApplicationContext.getContext())
                                .load(body.getRemoteUrl())
                                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();


                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    } catch (ExecutionException e1) {
                        e1.printStackTrace();
                    }
                } else if (message.getType().equals(ECMessage.Type.RICH_TEXT)) {
                    try {
                        // For link previews the local thumbnail path is loaded through Glide,
                        // which returns a cached file for it.
                        ECPreviewMessageBody body = (ECPreviewMessageBody) message.getBody();
                        File file = Glide.with(RongXinApplicationContext.getContext())
                                .load(body.getLocalUrl())
                                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();
                        if (file != null && file.exists()) {
                            // The cached file is renamed with .jpg appended, for example cache/abc
                            // becomes cache/abc.jpg. Only a successful rename moves the body's
                            // local path; any failure leaves it and still sends.
                            File newFile = new File(file.getParent() + File.separator + file.getName() + ".jpg");
                            boolean result = file.renameTo(newFile);
                            if (result) {
                                body.setLocalUrl(newFile.getAbsolutePath());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (message.isMultiMessage() && message.getUserData().contains("customtype=501")) {
                    String compress = Base64.encode(message.getUserData().substring(message.getUserData().indexOf(",") + 1).getBytes());
                    message.setUserData("customtype=501" + "," + compress);
                }
                e.onNext(message);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RXMessage>() {
                    @Override
                    public void accept(RXMessage success) throws Exception {
                        // The target is set here, after preparation, so every call retargets its
                        // own clone.
                        message.setSessionId(contactId);
                        message.setTo(contactId);
                        handleSendRxMessage(message);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Rewrites the user data of a retargeted message to match its kind and target, then sends it.
     * The one exception is a FILE message with a remote URL, which goes out through
     * handleSendOfflineFile instead and returns early. Whether the session id equals the literal
     * ~ytxfa selects the second flavour of each rewrite.
     */
    private void handleSendRxMessage(RXMessage rxMessage) {
        // Holds the HX_fileUuid read from a FILE message's user data, or stays empty when there is
        // none.
        String type = "";
        boolean sendYtxMsg = "~ytxfa".equals(rxMessage.getSessionId());
        // The whole block below is skipped only when the target is ~ytxfa and the message is
        // itself a file-transfer message. That case reaches only the checks after the block.
        if (!sendYtxMsg || !rxMessage.isFileTransfer()) {
            // A file-transfer text, image, video or link message loses its customtype=300, prefix.
            // For card messages the remainder is Base64-decoded back to plain text, and a failed
            // decode keeps the stripped form.
            if (rxMessage.isFileTransfer()
                    && (rxMessage.getType() == ECMessage.Type.TXT || rxMessage.getType() == ECMessage.Type.IMAGE
                    || rxMessage.getType() == ECMessage.Type.VIDEO || rxMessage.getType() == ECMessage.Type.RICH_TEXT)) {
                String userData = rxMessage.getUserData();
                if (userData.contains("customtype=300,")) {
                    userData = userData.replace("customtype=300,", "");
                    messagType sMessageType = rxMessage.getMessageType();
                    if (sMessageType == messagType.PublicCardMsg || sMessageType == messagType.PersonalCardMsg) {
                        try {
                            userData = new String(Base64.decode(userData));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Written back even when no prefix was found, so the value is unchanged in that
                // case.
                rxMessage.setUserData(userData);
            }
            messagType messageType = rxMessage.getMessageType();
            // A card sent to ~ytxfa gets syncDeviceName=Android in its JSON and is rewrapped as
            // customtype=300, plus Base64 of that JSON. A parse failure leaves the user data as it
            // was.
            if (messageType == messagType.PublicCardMsg || messageType == messagType.PersonalCardMsg) {
                // 名片消息标记同步设备名
                if (sendYtxMsg) {
                    try {
                        JSONObject jsonObject = new JSONObject(rxMessage.getUserData());
                        jsonObject.put("syncDeviceName", "Android");
                        rxMessage.setUserData("customtype=300" + "," + Base64.encode(jsonObject.toString().getBytes()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else if (messageType == messagType.MultiMsg) {
                // For ~ytxfa the merged data is wrapped twice: decode the part after the first
                // comma, set syncDeviceName, Base64-encode, prefix customtype=501, then
                // Base64-encode the whole string and prefix customtype=300. A failure at any step
                // leaves the user data untouched.
                if (sendYtxMsg) {
                    try {
                        String userData = rxMessage.getUserData();
                        String snippet = new String(Base64.decode(userData.substring(userData.indexOf(",") + 1, userData.length())));
                        JSONObject jsonObject = new JSONObject(snippet);
                        jsonObject.remove("syncDeviceName");
                        jsonObject.put("syncDeviceName", "Android");
                        String result = Base64.encode(jsonObject.toString().getBytes("utf-8")).toString();
                        result = "customtype=501" + "," + result;
                        rxMessage.setUserData("customtype=300" + "," + Base64.encode(result.getBytes("utf-8")).toString());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // For other targets, merge_canPlayVoice is set to the string false. The
                    // prefixed form is decoded, edited and re-encoded with the same prefix, and
                    // the plain form is edited as plain JSON, so the shape of the user data is
                    // kept.
                    try {
                        String userData = rxMessage.getUserData().contains("customtype=501") ? new String(Base64.decode(rxMessage.getUserData().substring(rxMessage.getUserData().indexOf(",") + 1, rxMessage.getUserData().length()))) : rxMessage.getUserData();
                        JSONObject jsonObject = new JSONObject(userData);
                        jsonObject.remove("merge_canPlayVoice");
                        jsonObject.put("merge_canPlayVoice", "false");
                        rxMessage.setUserData(rxMessage.getUserData().contains("customtype=501") ? "customtype=501" + "," + Base64.encode(jsonObject.toString().getBytes("utf-8")).toString() : jsonObject.toString());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            } else if (rxMessage.getType() == ECMessage.Type.TXT || rxMessage.getType() == ECMessage.Type.IMAGE
                    || rxMessage.getType() == ECMessage.Type.VIDEO || rxMessage.getType() == ECMessage.Type.RICH_TEXT) {
                // For ~ytxfa the user data of these four types is replaced entirely by
                // FileTransferHelper's format. For other targets only a text body that
                // ChattingPresenter.isUrl accepts is changed, keeping existing user data and
                // adding sMsgType 26.
                if (sendYtxMsg) {
                    rxMessage.setUserData(FileTransferHelper.getInstance().formatUserData());
                } else if (rxMessage.getType() == ECMessage.Type.TXT && ChattingPresenter.isUrl((((ECTextMessageBody) rxMessage.getBody()).getMessage()))) {
                    UserData userData = UserData.getInstance();
                    if (rxMessage.getUserData() != null) {
                        userData.setUserData(rxMessage.getUserData());
                    }
                    userData.appendUserData("sMsgType", "26");
                    rxMessage.setUserData(userData.create());
                }
            } else if (rxMessage.getType() == ECMessage.Type.FILE) {
                // A file that already has a remote URL is not sent again; its details go out as a
                // text message built by handleSendOfflineFile, and this method returns.
                ECFileMessageBody fileBody = (ECFileMessageBody) rxMessage.getBody();
                if (fileBody != null && !TextUtils.isEmpty(fileBody.getRemoteUrl())) {
                    // 本地文件已经上传成功
                    handleSendOfflineFile(rxMessage, false);
                    return;
                }
                // The file id is read from the user data: anything up to the first comma is
                // dropped when the customtype=300 prefix is present, the rest is Base64-decoded
                // and parsed as JSON. Any failure only leaves type empty.
                try {
                    String userData = rxMessage.getUserData();
                    if (userData.contains("customtype=300")) {
                        userData = userData.substring(userData
                                .indexOf(",") + 1, userData.length());
                    }
                    userData = new String(Base64.decode(userData.getBytes()));
                    JSONObject object = new JSONObject(userData);
                    if (!object.isNull("HX_fileUuid")) {
                        type = object.getString("HX_fileUuid");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The user data is rebuilt from the body's name and length, the ~ytxfa flag and
                // the file id found above, replacing what the message carried.
                ECFileMessageBody body = (ECFileMessageBody) rxMessage.getBody();
                rxMessage.setUserData(FileTransferHelper.getInstance().
                        formatNormalFileMessageUserData(body.getFileName(), body.getLength(), sendYtxMsg, false, type));
            }
        }
        // This catches the ~ytxfa file-transfer FILE messages that skipped the block above.
        // Merged-record files are left out here and are sent directly below.
        if (sendYtxMsg && rxMessage.getType() == ECMessage.Type.FILE && rxMessage.getMessageType() != messagType.MultiMsg) {
            ECFileMessageBody fileBody = (ECFileMessageBody) rxMessage.getBody();
            if (fileBody != null && !TextUtils.isEmpty(fileBody.getRemoteUrl())) {
                // 本地文件已经上传成功
                handleSendOfflineFile(rxMessage, false);
                return;
            }
        }

        // ~ytxfa text messages that are URLs get sMsgType 26 here, on top of any user data set
        // above.
        if (sendYtxMsg && rxMessage.getType() == ECMessage.Type.TXT && ChattingPresenter.isUrl((((ECTextMessageBody) rxMessage.getBody()).getMessage()))) {
            UserData userData = UserData.getInstance();
            if (rxMessage.getUserData() != null) {
                userData.setUserData(rxMessage.getUserData());
            }
            userData.appendUserData("sMsgType", "26");
            rxMessage.setUserData(userData.create());
        }

        // 最终链接文本消息不携带用户数据
        if (rxMessage.isTxtFinalUrlMessage()) {
            rxMessage.setUserData(null);
        }
        // Every path that does not return early reaches this single send.
        IMChattingHelper.getInstance().sendECMessage(rxMessage);
    }

    /**
     * 以文本消息发送已上传文件的信息
     */
    public void handleSendOfflineFile(RXMessage offlineMsg, boolean isTransferredMsgTxt) {
        // The message must carry an ECFileMessageBody. Its remote URL, sizes and name go into a
        // JSON object that becomes the user data of a new text message.
        final ECFileMessageBody fileBody = (ECFileMessageBody) offlineMsg.getBody();
        String fileUrl = fileBody.getRemoteUrl();
        long fileSize = fileBody.getLength();
        String fileName = fileBody.getFileName();
        long originFileLength = fileBody.getOriginFileLength();
        //将文件信息存放在UserData里，以文本消息发送
        UserData userData = UserData.getInstance();
        JSONObject jsonObject = new JSONObject();
        userData.clear();
        // 设置 local url
        try {
            // A localUrl already present in the old user data is copied first, parsed as JSON. It
            // is replaced below when a matching local file is found.
            if (!TextUtil.isEmpty(offlineMsg.getUserData()) && offlineMsg.getUserData().contains("localUrl")) {
                jsonObject.put("localUrl", new JSONObject(offlineMsg.getUserData()).getString("localUrl"));
            }
            String filePath;
            // With no local path, the expected path is built from the plain or encrypted file
            // folder, chosen by RXConfig.SEND_FILE_ENCREYPYTE. For msgTime 42 and file name a.pdf
            // that is <folder>/42/a.pdf; with no name it is <folder>/42.
            if (TextUtil.isEmpty(fileBody.getLocalUrl())) {
                filePath = (RXConfig.SEND_FILE_ENCREYPYTE ? FileAccessor.getFileEncodePathName() : FileAccessor.getFilePathName()).getAbsolutePath() +
                        "/" +
                        (TextUtil.isEmpty(fileBody.getFileName()) ? String.valueOf(offlineMsg.getMsgTime()) : offlineMsg.getMsgTime() + "/" + fileBody.getFileName());
            } else {
                filePath = fileBody.getLocalUrl();
            }
            // The path is kept only when the file exists and its size equals the body length, so a
            // partly written local copy is not advertised.
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists() && fileBody.getLength() == new File(filePath).length()) {
                jsonObject.put("localUrl", filePath);
            }
            // IM 文本消息类型
            jsonObject.put("sMsgType", "23");
            //文件的http地址
            jsonObject.put("fileUrl", fileUrl);
            //文件的大小
            jsonObject.put("length", fileSize + "");
            // An original length of 0 falls back to the sent size: length 500 and originFileLength
            // 0 give originLen 500, while originFileLength 800 gives 800.
            jsonObject.put("originLen", originFileLength == 0 ? fileSize + "" : originFileLength + "");
            //文件名
            jsonObject.put("fileName", fileName);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        //创建一个文本消息，用于发送上传成功后的文件信息
        ECMessage offlineMessage = ECMessage.createECMessage(ECMessage.Type.TXT);
        // The body text is fixed; receivers read the file details from the JSON user data. A
        // JSONException stops filling keys but the message is still sent with what was put so far.
        offlineMessage.setBody(new ECTextMessageBody("[文件]"));
        offlineMessage.setUserData(jsonObject.toString());

        offlineMessage.setSessionId(offlineMsg.getSessionId());
        offlineMessage.setTo(offlineMsg.getTo());
        // The open id joins a random number in 0 to 100 with the current millisecond time, which
        // makes repeats between two sends unlikely.
        offlineMessage.setOpenId(String.valueOf(Math.random() * 100) + System.currentTimeMillis());
        // Session and recipient are copied from the file message, which is passed along as well.
        IMChattingHelper.getInstance().sendOfflineFileMessage(offlineMessage, fileUrl, fileName, fileSize, isTransferredMsgTxt, offlineMsg);

    }

    /**
     * 逐条转发消息
     */
    public void doForwardOneByOneMessage(Context context, String fromName, final List<RXMessage> messageList, final IChattingView iChattingView) {
        // Sends each selected message separately to every picked target.
        IMPluginManager.getManager().forwardOneByOneMessage(context, messageList, new OnReturnIdsCallback() {
            @Override
            public void returnIds(String... ids) {
                // Messages are walked on an io thread in list order, and for each one every target
                // id is handled in turn on that same thread. With messages A and B and targets x
                // and y the order is A→x, A→y, B→x, B→y.
                Observable.fromIterable(messageList)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<RXMessage>() {
                            @Override
                            public void accept(final RXMessage rxMessage) throws Exception {
                                Observable.fromArray(ids)
                                        .subscribe(new Consumer<String>() {
                                            @Override
                                            public void accept(String contactId) throws Exception {
                                                //一条条将消息进行转发
                                                ForwardHelper.getInstance().doRetransmits(rxMessage, contactId);
                                            }
                                        });
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
                // This runs as soon as the io work is scheduled, so the view is told the action is
                // complete before the forwards have finished.
                if (iChattingView != null) {
                    iChattingView.moreActionComplete();
                }
            }
        });
    }

    /**
     * 聊天记录转发，合并转发
     */
    public void doForwardMultiMessage(final Context context, final String messageFromName, final List<RXMessage> messageList, final IChattingView iChattingView) {
        // Sends every selected message as one merged record to each picked target.
        IMPluginManager.getManager().forwardMessage(context, messageList, new OnReturnIdsCallback() {
            @Override
            public void returnIds(String... ids) {
                // 向每个会话发送合并消息
                for (final String id : ids) {
                    // Each target gets its own call, so the record file is written and sent once
                    // per target.
                    ForwardHelper.getInstance().prepareMultiMessage(context, id, messageFromName, messageList);
                }
                if (iChattingView != null) {
                    iChattingView.moreActionComplete();
                }
            }
        });
    }

    /**
     * Builds the merged-record file for messages, addresses a FILE message carrying it to
     * contaceId and sends it. Any exception is printed and nothing is sent.
     */
    public void prepareMultiMessage(Context context, String contaceId, String fromName, List<RXMessage> messages) {
        try {
            JSONArray array = new JSONArray();
            String messageLine = "";
            int length = messages.size();
            for (int i = 0; i < length; i++) {
                RXMessage msg = messages.get(i);
                JSONObject object = new JSONObject();
                // Every entry carries sender, time, user data and message id; the type branches
                // add the title, content and media fields.
                object.put(MERGE_ACCOUNT, msg.getForm());
                object.put(MERGE_TIME, msg.getMsgTime());
                object.put(MERGE_USERDATA, msg.getUserData());
                object.put(MERGE_MESSAGEID, msg.getMsgId());
                // A card message is titled with the card string instead of its body text, while
                // the body text still goes into the content.
                if (msg.getType() == ECMessage.Type.TXT) {
                    ECTextMessageBody textMessageBody = (ECTextMessageBody) msg.getBody();
                    messagType sMessageType = msg.getMessageType();
                    if (sMessageType == messagType.PublicCardMsg || sMessageType == messagType.PersonalCardMsg) {
                        object.put(MERGE_TITLE, context.getString(R.string.app_card));
                        object.put(MERGE_USERDATA, msg.getUserData());
                    } else {
                        object.put(MERGE_TITLE, textMessageBody.getMessage());
                    }
                    object.put(MERGE_CONTENT, textMessageBody.getMessage());
                    object.put(MERGE_TYPE, ECMessage.Type.TXT.ordinal());
                } else if (msg.getType() == ECMessage.Type.IMAGE) {
                    messagType sMessageType = msg.getMessageType();
                    ECImageMessageBody body = (ECImageMessageBody) msg.getBody();
                    object.put(MERGE_URL, body.getRemoteUrl());
                    // Images that the message type marks as RICH_IMAGE get the photo-and-text
                    // title, and other images get the plain picture title.
                    object.put(MERGE_TITLE, context.getString(sMessageType != null && sMessageType.equals(messagType.RICH_IMAGE) ? R.string.app_photo_text : R.string.app_pic));
                    object.put(MERGE_TYPE, ECMessage.Type.IMAGE.ordinal());
                    if (!TextUtil.isEmpty(UserData.getInstance().getResultByKey(msg.getUserData(), "Rich_text"))) {
                        object.put(MERGE_USERDATA, msg.getUserData());
                    }
                } else if (msg.getType() == ECMessage.Type.FILE) {
                    ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
                    object.put(MERGE_TITLE, body.getFileName());
                    object.put(MERGE_URL, body.getRemoteUrl());
                    object.put(MERGE_LOCAL_URL, body.getLocalUrl());
                    object.put(MERGE_FILESIZE, body.getLength());
                    object.put(MERGE_TYPE, ECMessage.Type.FILE.ordinal());
                } else if (msg.getType() == ECMessage.Type.VOICE) {
                    ECVoiceMessageBody body = (ECVoiceMessageBody) msg.getBody();
                    object.put(MERGE_URL, body.getRemoteUrl());
                    object.put(MERGE_TITLE, context.getString(R.string.app_voice));
                    object.put(MERGE_LOCAL_URL, body.getLocalUrl());
                    object.put(MERGE_Duration, body.getDuration());
                    object.put(MERGE_FILESIZE, body.getLength());
                    object.put(MERGE_TYPE, ECMessage.Type.VOICE.ordinal());
                } else if (msg.getType() == ECMessage.Type.VIDEO) {
                    ECVideoMessageBody body = (ECVideoMessageBody) msg.getBody();
                    object.put(MERGE_URL, body.getRemoteUrl());
                    object.put(MERGE_TITLE, context.getString(R.string.app_video));
                    object.put(MERGE_TYPE, ECMessage.Type.VIDEO.ordinal());
                } else if (msg.getType() == ECMessage.Type.RICH_TEXT) {
                    ECPreviewMessageBody richText = (ECPreviewMessageBody) msg.getBody();
                    object.put(MERGE_TITLE, context.getString(R.string.app_rich));
                    object.put(MERGE_URL, richText.getUrl());
                    object.put(MERGE_LINKTHUMURL, TextUtil.isEmpty(richText.getThumbnailFileUrl()) ? richText.getRemoteUrl() : richText.getThumbnailFileUrl());
                    object.put(MERGE_CONTENT, richText.getTitle());
                    object.put(MERGE_TYPE, 8);

                } else if (msg.getType() == ECMessage.Type.LOCATION) {
                    // The plain location title is overwritten below by the location string joined
                    // with the place title, and the user data is replaced by a JSON object holding
                    // only longitude and latitude.
                    ECLocationMessageBody body = (ECLocationMessageBody) msg.getBody();
                    object.put(MERGE_TITLE, context.getString(R.string.app_location));
                    JSONObject location = new JSONObject();
                    location.put("longitude", body.getLongitude());
                    location.put("latitude", body.getLatitude());
                    object.put(MERGE_CONTENT, body.getTitle());
                    object.put(MERGE_TITLE, context.getString(R.string.app_location) + body.getTitle());
                    object.put(MERGE_TYPE, ECMessage.Type.LOCATION.ordinal());
                    object.put(MERGE_USERDATA, location.toString());
                }
                array.put(object);

                // The preview covers at most the first three messages, each as nickname, colon and
                // a short text or a type label.
                if (i < 3) {
                    messageLine += IMPluginHelper.initNickName(context, msg.getForm()) + ": ";
                    if (msg.getType() == ECMessage.Type.TXT) {
                        String message = ((ECTextMessageBody) msg.getBody()).getMessage();
                        // Text is cut to 12 characters plus an ellipsis: a 15-character message
                        // keeps its first 12.
                        if (message.length() > 12) {
                            message = message.substring(0, 12) + "...";
                        }
                        messageLine += message;
                    } else if (msg.getType() == ECMessage.Type.IMAGE) {
                        messageLine += context.getString(R.string.app_pic);
                    } else if (msg.getType() == ECMessage.Type.FILE) {
                        messageLine += context.getString(R.string.app_file);
                    } else if (msg.getType() == ECMessage.Type.VIDEO) {
                        messageLine += context.getString(R.string.app_video);
                    } else if (msg.getType() == ECMessage.Type.RICH_TEXT) {
                        messageLine += context.getString(R.string.app_rich);
                    } else if (msg.getType() == ECMessage.Type.VOICE) {
                        messageLine += context.getString(R.string.app_voice);
                    } else if (msg.getType() == ECMessage.Type.LOCATION) {
                        messageLine += context.getString(R.string.app_location);
                    }
                    // The separator marker goes after entries 0 and 1 only when another entry
                    // follows. Two messages give one marker, and five messages give two, because
                    // only three are listed.
                    if (i < 2 && i < length - 1) {
                        messageLine += "[rx_str_merge_des]";
                    }
                }
            }
            // A missing or empty file ends the method without sending.
            File file = writeMultiMessageDataToFile(array.toString());
            if (file == null || !file.exists() || file.length() <= 0) {
                return;
            }
            // The header user data holds sMsgType 14, a title built from the current user's name
            // and fromName, and the preview line.
            JSONObject object = new JSONObject();
            object.put("sMsgType", "14");
            object.put("title", context.getString(R.string.ytx_two_chat_record, AppMgr.getUserName(), fromName));
            object.put("msgDesc", messageLine);
            ECMessage ecMessage = buildMultiMessage(contaceId, file, object.toString());
            IMChattingHelper.getInstance().sendECMessage(ecMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the same merged-record FILE message as prepareMultiMessage but returns it as an
     * RXMessage instead of sending. Image entries also keep user data whose sMsgType is 11 and
     * that has content, and voice entries carry no size.
     */
    public RXMessage prepareMultiList(Context context, String contaceId, String fromName, List<RXMessage> messages) {
        RXMessage multiMessage = new RXMessage();
        try {
            JSONArray array = new JSONArray();
            String messageLine = "";
            int length = messages.size();
            for (int i = 0; i < length; i++) {
                RXMessage msg = messages.get(i);
                JSONObject object = new JSONObject();
                object.put(MERGE_ACCOUNT, msg.getForm());
                object.put(MERGE_TIME, msg.getMsgTime());
                object.put(MERGE_USERDATA, msg.getUserData());
                object.put(MERGE_MESSAGEID, msg.getMsgId());
                if (msg.getType() == ECMessage.Type.TXT) {
                    ECTextMessageBody textMessageBody = (ECTextMessageBody) msg.getBody();
                    messagType sMessageType = msg.getMessageType();
                    if (sMessageType == messagType.PublicCardMsg || sMessageType == messagType.PersonalCardMsg) {
                        object.put(MERGE_TITLE, context.getString(R.string.app_card));
                        object.put(MERGE_USERDATA, msg.getUserData());
                    } else {
                        object.put(MERGE_TITLE, textMessageBody.getMessage());
                    }
                    object.put(MERGE_CONTENT, textMessageBody.getMessage());
                    object.put(MERGE_TYPE, ECMessage.Type.TXT.ordinal());
                } else if (msg.getType() == ECMessage.Type.IMAGE) {
                    messagType sMessageType = msg.getMessageType();
                    ECImageMessageBody body = (ECImageMessageBody) msg.getBody();
                    object.put(MERGE_URL, body.getRemoteUrl());
                    object.put(MERGE_TITLE, context.getString(sMessageType != null && sMessageType.equals(messagType.RICH_IMAGE) ? R.string.app_photo_text : R.string.app_pic));
                    object.put(MERGE_TYPE, ECMessage.Type.IMAGE.ordinal());
                    // For sMsgType 11 the content value decides whether the user data is kept;
                    // otherwise the Rich_text result does.
                    String textContent = UserData.getInstance().getValuetByKey(msg.getUserData(), "sMsgType").equals("11") ? UserData.getInstance().getValuetByKey(msg.getUserData(), "content") : UserData.getInstance().getResultByKey(msg.getUserData(), "Rich_text");
                    if (!TextUtil.isEmpty(textContent)) {
                        object.put(MERGE_USERDATA, msg.getUserData());
                    }
                } else if (msg.getType() == ECMessage.Type.VOICE) {
                    ECVoiceMessageBody body = (ECVoiceMessageBody) msg.getBody();
                    object.put(MERGE_URL, body.getRemoteUrl());
                    object.put(MERGE_TITLE, context.getString(R.string.app_voice));
                    object.put(MERGE_LOCAL_URL, body.getLocalUrl());
                    object.put(MERGE_Duration, body.getDuration());
                    object.put(MERGE_TYPE, ECMessage.Type.VOICE.ordinal());
                } else if (msg.getType() == ECMessage.Type.FILE) {
                    ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
                    object.put(MERGE_TITLE, body.getFileName());
                    object.put(MERGE_URL, body.getRemoteUrl());
                    object.put(MERGE_LOCAL_URL, body.getLocalUrl());
                    object.put(MERGE_FILESIZE, body.getLength());
                    object.put(MERGE_TYPE, ECMessage.Type.FILE.ordinal());
                } else if (msg.getType() == ECMessage.Type.VIDEO) {
                    ECVideoMessageBody body = (ECVideoMessageBody) msg.getBody();
                    object.put(MERGE_URL, body.getRemoteUrl());
                    object.put(MERGE_TITLE, context.getString(R.string.app_video));
                    object.put(MERGE_TYPE, ECMessage.Type.VIDEO.ordinal());
                } else if (msg.getType() == ECMessage.Type.RICH_TEXT) {
                    ECPreviewMessageBody richText = (ECPreviewMessageBody) msg.getBody();
                    object.put(MERGE_TITLE, context.getString(R.string.app_rich));
                    object.put(MERGE_URL, richText.getUrl());
                    object.put(MERGE_LINKTHUMURL, TextUtil.isEmpty(richText.getThumbnailFileUrl()) ? richText.getRemoteUrl() : richText.getThumbnailFileUrl());
                    object.put(MERGE_CONTENT, richText.getTitle());
                    object.put(MERGE_TYPE, 8);

                } else if (msg.getType() == ECMessage.Type.LOCATION) {
                    ECLocationMessageBody body = (ECLocationMessageBody) msg.getBody();
                    object.put(MERGE_TITLE, context.getString(R.string.app_location));
                    JSONObject location = new JSONObject();
                    location.put("longitude", body.getLongitude());
                    location.put("latitude", body.getLatitude());
                    object.put(MERGE_CONTENT, body.getTitle());
                    object.put(MERGE_TITLE, context.getString(R.string.app_location) + body.getTitle());
                    object.put(MERGE_TYPE, ECMessage.Type.LOCATION.ordinal());
                    object.put(MERGE_USERDATA, location.toString());
                }
                array.put(object);

                if (i < 3) {
                    messageLine += IMPluginHelper.initNickName(context, msg.getForm()) + ": ";
                    if (msg.getType() == ECMessage.Type.TXT) {
                        String message = ((ECTextMessageBody) msg.getBody()).getMessage();
                        if (message.length() > 12) {
                            message = message.substring(0, 12) + "...";
                        }
                        messageLine += message;
                    } else if (msg.getType() == ECMessage.Type.IMAGE) {
                        messageLine += context.getString(R.string.app_pic);
                    } else if (msg.getType() == ECMessage.Type.FILE) {
                        messageLine += context.getString(R.string.app_file);
                    } else if (msg.getType() == ECMessage.Type.VIDEO) {
                        messageLine += context.getString(R.string.app_video);
                    } else if (msg.getType() == ECMessage.Type.RICH_TEXT) {
                        messageLine += context.getString(R.string.app_rich);
                    } else if (msg.getType() == ECMessage.Type.VOICE) {
                        messageLine += context.getString(R.string.app_voice);
                    } else if (msg.getType() == ECMessage.Type.LOCATION) {
                        messageLine += context.getString(R.string.app_location);
                    }
                    if (i < 2 && i < length - 1) {
                        messageLine += "[rx_str_merge_des]";
                    }
                }
            }
            File file = writeMultiMessageDataToFile(array.toString());
            if (file == null || !file.exists() || file.length() <= 0) {
                // On a missing file, or on any exception, the returned message is the empty
                // RXMessage created at the start, not null.
                return multiMessage;
            }
            JSONObject object = new JSONObject();
            object.put("sMsgType", "14");
            object.put("title", context.getString(R.string.ytx_two_chat_record, AppMgr.getUserName(), fromName));
            object.put("msgDesc", messageLine);
            ECMessage ecMessage = buildMultiMessage(contaceId, file, object.toString());
            multiMessage = RXMessage.copyForm(ecMessage);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return multiMessage;
    }

    /**
     * 写入多条消息到文件
     */
    private File writeMultiMessageDataToFile(String data) {
        // The file is named by the current millisecond time with _multi.txt, inside the folder for
        // merged records.
        String fileName = System.currentTimeMillis() + "_multi.txt";
        File cacheFile = new File(FileAccessor.getMultiMessagePathName(), fileName);
        OutputStreamWriter osw = null;
        try {
            // 数据以Base64编码后写入
            data = com.yuntongxun.plugin.common.common.utils.Base64.encode(data.getBytes("utf-8")).toString();
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();// 创建文件
            }
            // 这里如果用FileWriter 无法设置编码格式
            osw = new OutputStreamWriter(
                    new FileOutputStream(cacheFile), "UTF-8");

            osw.write(data);
            osw.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // The file is returned even when writing failed, so callers check that it exists and is
        // not empty.
        return cacheFile;
    }


    /**
     * Wraps the record file in a FILE message to sessionId. The name, extension and length come
     * from the file, and the local path points at it, so the upload sends the file.
     */
    private ECMessage buildMultiMessage(String sessionId, File file, String userData) {
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.FILE);
        message.setTo(sessionId);
        message.setSessionId(sessionId);
        ECFileMessageBody body = new ECFileMessageBody();
        String filename = DemoUtils.getFilename(file.getAbsolutePath());

        body.setFileName(filename);
        body.setFileExt(DemoUtils.getExtensionName(file
                .getAbsolutePath()));
        body.setLocalUrl(file.getAbsolutePath());
        body.setLength(file.length());
        message.setUserData(userData);
        message.setBody(body);
        return message;
    }

    /**
     * Builds an IMAGE message for the file at path. Its user data is cleared and then holds only
     * an imginfo entry with the bounds from DemoUtils.getBitmapOptions.
     */
    public ECMessage buildImageMessage(String sessionId, String path) {
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.IMAGE);
        message.setTo(sessionId);
        message.setSessionId(sessionId);
        ECImageMessageBody body = new ECImageMessageBody();
        String filename = DemoUtils.getFilename(path);
        body.setFileName(filename);
        body.setFileExt(DemoUtils.getExtensionName(path));
        body.setLocalUrl(path);
        message.setBody(body);

        UserData userData = UserData.getInstance();
        userData.clear();

        BitmapFactory.Options opt = DemoUtils.getBitmapOptions(path);
        userData.appendUserData("imginfo", "outWidth" + "://" + opt.outWidth + "," + "outHeight" + "://" + opt.outHeight + "," + "THUMBNAIL" + "://");
        message.setUserData(userData.create());
        return message;
    }


    /**
     * 构建一条链接类型消息
     *
     * @param sessionId   会话ID
     * @param title       标题
     * @param descContent 描述内容
     * @param link        链接地址
     * @param url         缩略图地址
     * @param save        缩略图本地路径
     * @return ECMessage
     */
    public ECMessage buildRichTextMessage(String sessionId, String title,
                                          String descContent, String link, String url, String save, boolean setUserData) {
        ECMessage message = ECMessage
                .createECMessage(ECMessage.Type.RICH_TEXT);
        message.setSessionId(sessionId);
        message.setTo(sessionId);
        ECPreviewMessageBody body = new ECPreviewMessageBody();
        body.setUrl(link);
        body.setTitle(title);
        body.setDescContent(descContent);
        // The same url is both thumbnail and remote address of the preview, and save is its local
        // copy.
        body.setThumbnailFileUrl(url);
        body.setLocalUrl(save);
        body.setRemoteUrl(url);
        message.setBody(body);
        // Only callers that pass true get FileTransferHelper's user data; the link forward passes
        // false.
        if (setUserData) {
            message.setUserData(FileTransferHelper.getInstance().formatUserData());
        }
        return message;
    }

    /**
     * Reduces a merged-record message's user data to its title and description, rewrapped. Other
     * messages are left alone. The text after the first comma must already be plain JSON with
     * merge_title and merge_messageDes; otherwise the JSONException is printed and the user data
     * is unchanged.
     */
    public void prepareMultiUserData(RXMessage rxMessage, boolean isSyncDevice) {
        try {
            if (!rxMessage.isMultiMessage()) {
                return;
            }
            String userData = rxMessage.getUserData();
            JSONObject jsonObject = new JSONObject(userData.substring(userData.indexOf(",") + 1, userData.length()));
            JSONObject object = new JSONObject();
            object.put("merge_title", jsonObject.getString("merge_title"));
            object.put("merge_messageDes", jsonObject.getString("merge_messageDes"));
            if (isSyncDevice) {
                object.put("syncDeviceName", "Android");
            }
            // The kept keys become customtype=501, plus Base64 of their JSON. With isSyncDevice
            // that whole string is Base64-encoded again behind customtype=300, so a reader must
            // decode twice.
            String result = "customtype=501" + "," + Base64.encode(object.toString().getBytes("utf-8")).toString();
            rxMessage.setUserData(isSyncDevice ? "customtype=300" + "," + Base64.encode(result.getBytes("utf-8")).toString() : result);


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
