/*
 * A single lazily created instance offers three tasks: adding a file name to a message's user
 * data, opening a file message's file, and starting the online reader for a file kept on the
 * server. Opening uses the local path when that file exists. Otherwise it downloads through the
 * SDK chat manager into the file folder under a name prefixed with the message id, records the
 * path in the message table, and opens the file. openFile picks the MIME type from the extension
 * and uses a FileProvider URI on Android 7 and later.
 */
package com.yuntongxun.plugin.im.ui.file;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.plugin.common.common.helper.FileTransferHelper;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;

import java.io.File;

/**
 * Opens the file of a file message: a file already on the device opens in an app that views its
 * type; otherwise it is downloaded into the file folder first (and the message keeps the path).
 */
public class FileHelper {

    private static final String TAG = LogUtil.getLogUtilsTag(FileHelper.class);
    private static final String KEY_FILE_NAME = "fileName";

    private static FileHelper mInstance;

    public static FileHelper getInstance() {
        if (mInstance == null) {
            synchronized (FileHelper.class) {
                if (mInstance == null) {
                    mInstance = new FileHelper();
                }
            }
        }
        return mInstance;
    }

    private FileHelper() {
    }

    /**
     * The user data of a file message with the file's name added (key fileName), so the row can
     * show it whatever the stored file is called. User data that already names the file, or is
     * not of the UserData={...} form, comes back unchanged.
     */
    public String setFileName(String fileName, String userData) {
        if (TextUtils.isEmpty(fileName)) {
            return userData;
        }
        if (TextUtils.isEmpty(userData)) {
            // Empty user data becomes a new UserData string that holds only the name.
            return UserData.getInstance().appendUserData(KEY_FILE_NAME, fileName).create();
        }
        // An existing fileName entry is kept as it is, so the name is never added twice.
        if (userData.contains(KEY_FILE_NAME + "=")) {
            return userData;
        }
        int end = userData.lastIndexOf('}');
        if (!userData.startsWith("UserData={") || end < 0) {
            return userData;
        }
        // The separator is added only when the braces already hold something. For example,
        // UserData={a=1} becomes UserData={a=1;fileName="x.pdf"}, and UserData={} becomes
        // UserData={fileName="x.pdf"}.
        String separator = end > "UserData={".length() ? ";" : "";
        return userData.substring(0, end) + separator + KEY_FILE_NAME + "=\"" + fileName + "\"" + userData.substring(end);
    }

    /**
     * Opens the file of message, downloading it first when it is not on the device.
     */
    public void handleClickFileMessage(final AbsRongXinActivity activity, final RXMessage message) {
        if (activity == null || message == null || !(message.getBody() instanceof ECFileMessageBody)) {
            return;
        }
        final ECFileMessageBody body = (ECFileMessageBody) message.getBody();
        String localUrl = body.getLocalUrl();
        // A local path counts only if its file still exists; otherwise the download branch runs
        // even when localUrl is set.
        if (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
            openFile(activity, new File(localUrl));
            return;
        }
        if (TextUtils.isEmpty(body.getRemoteUrl())) {
            ToastUtil.showMessage(R.string.ytx_file_not_exist);
            return;
        }
        ECChatManager chatManager = ECDevice.getECChatManager();
        if (chatManager == null) {
            ToastUtil.showMessage(R.string.ytx_file_download_fail);
            return;
        }
        File dir = FileAccessor.getFilePathName();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // A missing name falls back to the message id. The id prefix keeps same-named files of
        // different messages apart, so message m1 with report.pdf is saved as m1_report.pdf.
        String fileName = TextUtils.isEmpty(body.getFileName()) ? message.getMsgId() : body.getFileName();
        final File target = new File(dir, message.getMsgId() + "_" + fileName);
        // The body carries the target path into the ECMessage passed to the download. Success is
        // judged afterwards by whether the target exists.
        body.setLocalUrl(target.getAbsolutePath());
        final ECMessage ecMessage = message.toMessage();
        ecMessage.setBody(body);
        activity.showPostingDialog(R.string.ytx_file_downloading);
        chatManager.downloadMediaMessage(ecMessage, new ECChatManager.OnDownloadMessageListener() {
            @Override
            public void onDownloadMessageComplete(ECError error, ECMessage msg) {
                activity.dismissDialog();
                // Success needs error code 200 and the file actually on disk; a null error is also
                // treated as failure.
                if (error == null || error.errorCode != 200 || !target.exists()) {
                    LogUtil.e(TAG, "download file fail " + (error == null ? "" : error.errorCode));
                    ToastUtil.showMessage(R.string.ytx_file_download_fail);
                    return;
                }
                // The body already holds this path, and here the stored message row for the same
                // id is updated too.
                DBECMessageTools.getInstance().updateMediaPath(message.getMsgId(), target.getAbsolutePath());
                openFile(activity, target);
            }

            @Override
            public void onProgress(String msgId, long total, long progress) {
            }
        });
    }

    /**
     * Views a file that stays on the server (encrypted file messages): the online reader shows
     * url.
     */
    public void doViewFilePreviewIntent(AbsRongXinActivity activity, String url, String userData, String rawUrl) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, ReaderOnlineActivity.class);
        String title = UserData.getInstance().getResultByKey(userData, KEY_FILE_NAME);
        intent.putExtra("com.yuntongxun.rongxin_title", TextUtils.isEmpty(title) ? FileTransferHelper.getInstance().getFileName(userData) : title);
        // The reader's title comes from the fileName entry, or else from the name
        // FileTransferHelper derives from the user data. An empty rawUrl falls back to url.
        intent.putExtra("com.yuntongxun.rongxin_rawUrl", TextUtils.isEmpty(rawUrl) ? url : rawUrl);
        activity.startActivity(intent);
    }

    public static void openFile(Context context, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0 && dot < name.length() - 1) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 on, a file URI cannot be handed to another app, so a content URI from
            // the provider registered as the package name plus .fileProvider is used, with read
            // access granted.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, TextUtils.isEmpty(type) ? "*/*" : type);
        // NEW_TASK is needed because the context may be a non-activity context, which cannot start
        // an activity without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            LogUtil.e(TAG, "openFile " + e);
            ToastUtil.showMessage(R.string.ytx_file_no_app);
        }
    }
}
