/*
 * Opens a merged-forward record, a text file holding Base64-encoded JSON, and lets the user open
 * the images, videos, files and locations inside it, handing results to the attached
 * IMultiMsgView. downLoadMultiMessageFile fetches the record through the chat SDK when it is not
 * already on disk, then loadData turns it into MultiMsgItem rows. The startOpen* methods run the
 * same check-local-then-download pattern for single items and report back through view callbacks.
 * downLoadLocalUrl and isDownloadingFile are set by startOpenVideo so callers can ask whether a
 * video download is running and remove its target file with deleteFileNotDownloaded.
 */
package com.yuntongxun.plugin.im.presentercore.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.tools.ImagePreViewMgr;
import com.yuntongxun.plugin.gallery.picture.PictureInfo;
import com.yuntongxun.plugin.gallery.picture.ViewPictureActivity;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.presentercore.view.IMultiMsgView;
import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiMsgPresenter extends BasePresenter<IMultiMsgView> {
    /**
     * Target path of the most recent video download started by startOpenVideo;
     * deleteFileNotDownloaded reads it.
     */
    private String downLoadLocalUrl;

    public void downLoadMultiMessageFile(Activity activity, final RXMessage message) {
        final ECFileMessageBody body = (ECFileMessageBody) message.getBody();
        String localUrl = body.getLocalUrl();
        // With no local path yet, a unique name is made from the MD5 of the current millisecond
        // time plus ".txt" and stored on the body, so the SDK download and the later DB update
        // both use that path.
        if (TextUtils.isEmpty(localUrl)) {
            if (FileAccessor.getFilePathName() == null) {
                // If there is no storage directory, the method asks for permission and returns
                // without calling any view callback.
                FileAccessor.requestStoragePermissions(activity);
                return;
            }
            File filePath = FileAccessor.getFilePathName();
            File floder = new File(filePath, DemoUtils.md5(String.valueOf(System.currentTimeMillis()))+ ".txt");
            localUrl = floder.getAbsolutePath();
            body.setLocalUrl(localUrl);
        }
        File file = new File(localUrl);
        // A record already on disk is parsed directly, with no network call.
        if(file.exists()) {
            loadData(message);
            return;
        }
        ECMessage msg = message.toMessage();
        ECDevice.getECChatManager().downloadMediaMessage(msg, new ECChatManager.OnDownloadMessageListener() {
            @Override
            public void onDownloadMessageComplete(ECError error, ECMessage ecMessage) {
                // A null error is treated as a failure here, and so is any code other than 200.
                if (error == null || error.errorCode != 200) {
                    if (mView != null) {
                        mView.onDataLoadFailed();
                    }
                    return;
                }
                // Parsing runs before the media path is written to the database, so the view gets
                // its rows even if the DB update comes later.
                loadData(message);
                DBECMessageTools.getInstance().updateMediaPath(message.getMsgId(),body.getLocalUrl());
            }
            @Override
            public void onProgress(String msgId, long total, long progress) {
            }
        });
    }

    /**
     * Reads the local record file, Base64-decodes it and parses it as a JSON array, building one
     * MultiMsgItem per element. Any exception, whether from reading, decoding or JSON, reports
     * onDataLoadFailed with no partial list; otherwise onDataLoadComplete receives every kept
     * item, which may be an empty list.
     */
    public void loadData(RXMessage message) {
        List<MultiMsgItem> datas = new ArrayList<>();
        try {
            String localPath = ((ECFileMessageBody) message.getBody()).getLocalUrl();
            String content = FileAccessor.readContentByFile(localPath);

            JSONArray jarr = new JSONArray(new String(Base64.decode(content)));
            int size = jarr.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jarr.getJSONObject(i);
                MultiMsgItem itm = new MultiMsgItem();
                if (!jsonObject.isNull("merge_type"))
                    itm.setMerge_type(jsonObject.getString("merge_type"));
                if (!jsonObject.isNull("merge_account"))
                    itm.setMerge_account(jsonObject.getString("merge_account"));
                if (!jsonObject.isNull("merge_title"))
                    itm.setMerge_title(jsonObject.getString("merge_title"));
                if (!jsonObject.isNull("merge_content"))
                    itm.setMerge_content(jsonObject.getString("merge_content"));
                if (!jsonObject.isNull("merge_local_url"))
                    itm.setMerge_local_url(jsonObject.getString("merge_local_url"));
                // Both "merge_url" and "merge_remote_url" fill the remote URL; when both are
                // present the second one wins.
                if (!jsonObject.isNull("merge_url"))
                    itm.setMerge_remote_url(jsonObject.getString("merge_url"));
                if (!jsonObject.isNull("merge_remote_url"))
                    itm.setMerge_remote_url(jsonObject.getString("merge_remote_url"));

                if (!jsonObject.isNull("merge_time"))
                    itm.setMerge_time(jsonObject.getString("merge_time"));
                if (!jsonObject.isNull("merge_userData"))
                    itm.setMerge_userData(jsonObject.getString("merge_userData"));

                if (!jsonObject.isNull("merge_linkThumUrl"))
                    itm.setMerge_linkThumUrl(jsonObject.getString("merge_linkThumUrl"));
                if (!jsonObject.isNull("merge_messageId"))
                    itm.setMerge_messageId(jsonObject.getString("merge_messageId"));
                if (!jsonObject.isNull("merge_fileSize"))
                    itm.setMerge_fileSize(jsonObject.getString("merge_fileSize"));
                if (!jsonObject.isNull("merge_duration"))
                    itm.setMerge_duration(jsonObject.getString("merge_duration"));
                String tempUserData= itm.getMerge_userData();
                // Card messages are forced to type "-1" whatever merge_type said.
                if (isCardMessage(tempUserData))
                    itm.setMerge_type("-1");
                // Elements without a merge_type are dropped from the result.
                if (itm.getMerge_type() == null)
                    continue;
                datas.add(itm);
                // The voice flag comes from the outer record message's user data, so every item in
                // one record gets the same value.
                itm.setMerge_canPlayVoice(isCanPlayVoice(message.getUserData()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mView != null) {
                mView.onDataLoadFailed();
            }
            return;
        }
        if (mView != null) {
            mView.onDataLoadComplete(datas);
        }
    }

    /**
     * A message counts as a card when its sMsgType value is "13", or when its user data parses as
     * a JSON object with a top-level "ShareCard" key. The contains check skips JSON parsing for
     * most strings, and a parse error gives false.
     */
    public boolean isCardMessage(String userData) {
        if (TextUtils.isEmpty(userData)) {
            return false;
        }
        if (UserData.getInstance().getValuetByKey(userData, "sMsgType").equals("13")) {
            return true;
        }
        if (!userData.contains("ShareCard")) {
            return false;
        }
        JSONObject jobj = null;
        try {
            jobj = new JSONObject(userData);
            if (jobj.has("ShareCard")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when the JSON found after the first comma has "merge_canPlayVoice" equal
     * to the string "true". For example, the string prefix,{"merge_canPlayVoice":"true"} yields
     * true, while a value of "false" or a missing key yields false.
     */
    public boolean isCanPlayVoice(String userData){
        if (TextUtils.isEmpty(userData)) {
            return false;
        }
        if (!userData.contains("merge_canPlayVoice")) {
            return false;
        }
        JSONObject jobj = null;
        try {
            // strip escapes and the prefix before the first comma to get the JSON part
            userData = userData.replace("\\","");
            // With no comma, indexOf gives -1, so substring(0) keeps the whole string.
            int startIndex = userData.indexOf(",");
            int endIndex = userData.length();
            userData = userData.substring(startIndex+1,endIndex);
            jobj = new JSONObject(userData);
            if (jobj.has("merge_canPlayVoice")) {
                String value = jobj.getString("merge_canPlayVoice");
                if(value.equals("true"))
                    return true;
                else
                    return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a gallery from only the image items and opens the viewer at the clicked one.
     */
    public void startViewImage(Context context, View sourse, List<MultiMsgItem> messages, int Position) {
        if (messages == null || Position >= messages.size()) {
            return;
        }
        ArrayList<PictureInfo> pictureInfos = new ArrayList<>();
        int pic = 0;
        for (int i = 0; i < messages.size(); i++) {
            MultiMsgItem mMessage = messages.get(i);
            if (ECMessage.Type.IMAGE.ordinal() == Integer.parseInt(mMessage.getMerge_type())) {
                if (Position == i) {
                    // pic becomes the clicked item's index within the image-only list. For
                    // example, with types [text, image, image] and Position 2, the images get
                    // indexes 0 and 1 and pic is 1.
                    pic = pictureInfos.size();
                }
                pictureInfos.add(new PictureInfo(mMessage.getMerge_remote_url(), mMessage.getMerge_remote_url(), pictureInfos.size(), mMessage.getMerge_account(), mMessage.getMerge_account()));
            }
        }
        Intent intent = new Intent(context, ViewPictureActivity.class);
        intent.putExtra("extra_type", 3);
        intent.putParcelableArrayListExtra("extra_selected_pictures", pictureInfos);
        intent.putExtra("extra_position", pic);
        ImagePreViewMgr.startPreViewAnimationActivity(context, sourse, intent);
    }

    /**
     * Caches videos in the video directory under the last path segment of the remote URL. A cached
     * file is reported at once; otherwise a VIDEO message is built around that URL and downloaded
     * by the SDK.
     */
    public void startOpenVideo(final Activity context, final MultiMsgItem multiMsgItem) {
        String filePath = multiMsgItem.getMerge_remote_url();
        if(TextUtil.isEmpty(filePath)) {
            return;
        }
        if(FileAccessor.getVideoPathName() == null) {
            FileAccessor.requestStoragePermissions(context);
            return;
        }
        // The substring keeps the leading slash; for example ".../a/v.mp4" gives "/v.mp4", and
        // File still resolves it inside the video directory.
        File file = new File(FileAccessor.getVideoPathName(), filePath.substring(filePath.lastIndexOf("/")));
        final String localUrl = file.getAbsolutePath();
        if(file.exists()) {
            if(mView != null) {
                mView.onVideoDownLoadComplete(multiMsgItem.getMerge_remote_url(),localUrl);
            }
            return;
        }
        ECVideoMessageBody videoMessageBody = new ECVideoMessageBody();
        videoMessageBody.setLocalUrl(localUrl);
        videoMessageBody.setRemoteUrl(filePath);
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.VIDEO);
        message.setSessionId(multiMsgItem.getMerge_account());
        message.setTo(multiMsgItem.getMerge_account());
        message.setBody(videoMessageBody);
        // Records the target path and the busy flag before the download starts, so
        // deleteFileNotDownloaded and isDownloadingFile reflect it while it runs.
        downLoadLocalUrl = localUrl;
        isDownloadingFile = true;
        ECDevice.getECChatManager().downloadMediaMessage(message, new ECChatManager.OnDownloadMessageListener() {
            @Override
            public void onDownloadMessageComplete(ECError error, ECMessage ecMessage) {
                if(mView != null) {
                    if(error.errorCode == 200) {
                        mView.onVideoDownLoadComplete(multiMsgItem.getMerge_remote_url(),localUrl);
                    } else {
                        mView.onFileDownLoadFailed();
                        // A failed download removes whatever partial file exists at the target
                        // path.
                        File file = new File(localUrl);
                        if(file.exists())
                            file.delete();
                    }
                }
                // The flag is cleared on completion even when no view is attached.
                isDownloadingFile = false;
            }
            @Override
            public void onProgress(String s, long l, long l1) {
                // Integer percent of bytes received; for example 50 of 200 gives 25.
                long process = l1 * 100/ l;
                LogUtil.d("正在下载...(" + process + "%)");
            }
        });
    }

    /**
     * Finds or downloads the file behind an item. An "HX_fileUuid" read from Base64-JSON user data
     * selects a named file in the encrypted or plain directory; otherwise the file is named after
     * the remote URL inside FileAccessor.IMESSAGE_FILE. Any exception, including a rejected name
     * from resolveChild, is reported as onFileDownLoadFailed.
     */
    public void startOpenFile(final MultiMsgItem multiMsgItem) {
        try {
            String sUserData = multiMsgItem.getMerge_userData();
            String fileEncode = "";
            String messageType = "";
            if(!TextUtil.isEmpty(sUserData)){
                messageType = UserData.getInstance().getResultByKey(sUserData,"com.yuntongxun.rongxin.message_type");
            }
            // User data is decoded only when it is not a Forward_filese message and its sMsgType
            // is not "23"; in those cases fileEncode stays empty.
            if(!TextUtil.isEmpty(sUserData) && !messageType.equals(UserData.messagType.Forward_filese.toString()) && !UserData.getInstance().getValuetByKey(sUserData,"sMsgType").equals("23")){

                // For customtype=300 data, the part before the first comma is dropped before
                // Base64 decoding.
                if(sUserData. contains("customtype=300")){
                    int startIndex = sUserData.indexOf(",");
                    int endIndex = sUserData.length();
                    sUserData = sUserData.substring(startIndex+1,endIndex);
                }
                JSONObject jsonObject = new JSONObject(new String(Base64.decode(sUserData)));
                if(!jsonObject.isNull("HX_fileUuid"))
                    fileEncode = jsonObject.getString("HX_fileUuid");
            }
            String localURL = multiMsgItem.getMerge_local_url();
            if(TextUtils.isEmpty(localURL)) {
                localURL = FileAccessor.IMESSAGE_FILE + "/" + fileEncode;
            }
            File file = new File(localURL);
            if(!TextUtils.isEmpty(fileEncode)){
                File encrypt = FileAccessor.getFileEncodePathName();
                File unEncrypt = FileAccessor.getFilePathName();
                String encryptPath = "";
                // RXConfig.SEND_FILE_ENCREYPYTE decides which storage directory the named file
                // lives in; a missing directory reports onDataLoadFailed and stops.
                if (RXConfig.SEND_FILE_ENCREYPYTE) {//加密配置
                    encryptPath = encrypt != null ? encrypt.getAbsolutePath() : "";
                } else {
                    encryptPath = unEncrypt != null ? unEncrypt.getAbsolutePath() : "";
                }
                if (TextUtils.isEmpty(encryptPath)) {
                    if(mView != null)
                        mView.onDataLoadFailed();
                    return;
                }
                // merge_title comes from message data, so it goes through resolveChild to keep the
                // result inside the chosen directory.
                file = resolveChild(encryptPath, multiMsgItem.getMerge_title());
            }else {
                String remoteUrl = multiMsgItem.getMerge_remote_url();
                file = new File(FileAccessor.IMESSAGE_FILE, remoteUrl.substring(remoteUrl.lastIndexOf("/")));
            }

            // An existing file is reported straight away with its user data and remote URL.
            if(file.exists()) {
                if(mView != null) {
                    mView.onFileDownLoadComplete(file.getAbsolutePath(),multiMsgItem.getMerge_userData(), multiMsgItem.getMerge_remote_url());
                }
                return;
            }
            ECFileMessageBody fileMsgBody = new ECFileMessageBody();
            fileMsgBody.setLocalUrl(file.getAbsolutePath());
            fileMsgBody.setRemoteUrl(multiMsgItem.getMerge_remote_url());
            ECMessage message = ECMessage.createECMessage(ECMessage.Type.FILE);
            message.setSessionId(multiMsgItem.getMerge_account());
            message.setTo(multiMsgItem.getMerge_account());
            message.setBody(fileMsgBody);
            // A final copy is needed because file is reassigned above and the anonymous listener
            // can capture only an effectively final variable.
            final File finalLocalUrl = file;
            ECDevice.getECChatManager().downloadMediaMessage(message, new ECChatManager.OnDownloadMessageListener() {
                @Override
                public void onDownloadMessageComplete(ECError error, ECMessage ecMessage) {
                    if(mView != null) {
                        if(error.errorCode == 200) {
                            mView.onFileDownLoadComplete(finalLocalUrl.getAbsolutePath(),multiMsgItem.getMerge_userData(), multiMsgItem.getMerge_remote_url());
                        } else {
                            mView.onFileDownLoadFailed();
                        }
                    }
                }
                @Override
                public void onProgress(String s, long l, long l1) {
                    long process = l1 * 100/ l;
                    LogUtil.d("正在下载...(" + process + "%)");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if(mView != null)
                mView.onFileDownLoadFailed();
        }
    }

    /**
     * Joins name onto baseDir and throws if the canonical result falls outside the canonical base.
     * For example, base "/data/enc" with name "../x" resolves to "/data/x", which does not start
     * with "/data/enc/", so it is rejected.
     */
    private static File resolveChild(String baseDir, String name) throws IOException {
        File child = new File(baseDir + File.separator + name);
        String basePath = new File(baseDir + File.separator).getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/enc2/x" from passing the prefix
        // test for "/data/enc".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!child.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return child;
    }

    /**
     * Reads "latitude" and "longitude" strings from the item's JSON user data and the address from
     * its content, then starts a map screen chosen by the app's map setting. A JSON error returns
     * without starting anything.
     */
    public static void startOpenLocation(Activity activity, MultiMsgItem multiMsgItem) {
        Intent intent = new Intent();
        try {
            JSONObject jObject = new JSONObject(multiMsgItem.getMerge_userData());
            String address = multiMsgItem.getMerge_content();
            String sLat = jObject.getString("latitude");
            String sLng = jObject.getString("longitude");
            intent.putExtra("com.yuntongxun.rongxin.location_lat", Double.valueOf(sLat));
            intent.putExtra("com.yuntongxun.rongxin.location_lng", Double.valueOf(sLng));
            intent.putExtra("com.yuntongxun.rongxin.location_addr", address);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The TRADITIONAL_CHINESE map setting opens the Google Maps activity; any other value
        // opens the proxy UI.
        if (AppMgr.getMapFunction().equals(RXConfig.TRADITIONAL_CHINESE)){
            intent.setClassName(activity, "com.yuntongxun.plugin.location.ui.googleMap.MapsActivity");
        }else {
            intent.setClassName(activity, "com.yuntongxun.plugin.location.ui.RongXinProxyUI");
        }
        activity.startActivity(intent);
    }
    /**
     * True from the start of a startOpenVideo download until its completion callback; file
     * downloads do not change it.
     */
    public boolean isDownloadingFile;

    /**
     * Formats the first and last items' merge_time values, as epoch milliseconds, with
     * DateUtil.yearFormat. Equal strings are returned once; otherwise they are joined with "～". An
     * empty list gives "".
     */
    public String getMsgRange(List<MultiMsgItem> dates) {
        if(dates.size() <= 0)
            return "";
        long startTime = Long.parseLong(dates.get(0).getMerge_time());
        long endTime = Long.parseLong(dates.get(dates.size() - 1).getMerge_time());
        String startStr = DateUtil.yearFormat.format(new Date(startTime));
        String endStr = DateUtil.yearFormat.format(new Date(endTime));
        if(startStr.equals(endStr)) {
            return startStr;
        }
        return startStr + "～" + endStr;
    }

    /**
     * Deletes whatever exists at the last video target path, whether that download finished or
     * not; it does nothing if no video download was ever started.
     */
    public void deleteFileNotDownloaded() {
        if(downLoadLocalUrl != null) {
            File file = new File(downLoadLocalUrl);
            if(file.exists())
                file.delete();
        }
    }
}
