/*
 * Binds a file message to a chat row and reacts to transfer callbacks. initBaseHolder must run
 * first: it looks up the row's views and sets type to 3 for send rows or 4 for receive rows. For a
 * received message, init checks whether the file is already in the local file directory and shows
 * a complete or not-downloaded label. It may also start an automatic download, which the
 * sparseArrayDownload map on the IMChattingHelper singleton guards per list position. init then
 * picks the size to show from the message's user data or body and tags the file area for the
 * page's click handlers. onProgress and done later update the progress bar and state label for
 * that transfer.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class FileRowViewHolder extends BaseHolder {

    public FileRowViewHolder(int type) {
        super(type);
    }

    /**
     * Set by each init from the message direction; onProgress reads it to choose between the
     * downloading and sending labels.
     */
    private boolean isReceive;

    private TextView contentTv;
    private ImageView fileIcon;
    private View fileLayout;
    private TextView fileLengthTv;
    private TextView mPercentage;
    private TextView mSpeedTv;
    private TextView file_state_tv;

    public BaseHolder initBaseHolder(View baseView, boolean sendMsg) {
        super.initBaseHolder(baseView);
        chattingTime = (TextView) baseView.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) baseView.findViewById(R.id.chatting_user_tv);
        checkBox = (CheckBox) baseView.findViewById(R.id.chatting_checkbox);
        chattingMaskView = baseView.findViewById(R.id.chatting_maskview);
        uploadState = (ImageView) baseView.findViewById(R.id.chatting_state_iv);
        contentTv = (TextView) baseView.findViewById(R.id.chatting_content_itv);
        fileIcon = (ImageView) baseView.findViewById(R.id.chatting_content_iv);
        fileLayout = baseView.findViewById(R.id.chatting_file_layout);
        fileLengthTv = (TextView) baseView.findViewById(R.id.file_length_tv);
        progressBar = (ProgressBar) baseView.findViewById(R.id.uploading_pb);
        mPercentage = (TextView) baseView.findViewById(R.id.tv_percentage);
        mSpeedTv = (TextView) baseView.findViewById(R.id.tv_speed);
        file_state_tv = (TextView) baseView.findViewById(R.id.file_state_tv);

        if (sendMsg) {
            type = 3;
        } else {
            type = 4;
        }
        return this;
    }

    /**
     * Does nothing for a null message. On an exception the size label is hidden and the icon and
     * click handlers are bound to this message.
     */
    public void init(MessagePageAble messagePage, RXMessage message, int position) {
        if (message == null) {
            return;
        }
        String fileName = null;
        try {
            ECFileMessageBody body = (ECFileMessageBody) message.getBody();
            isReceive = message.getDirection() == ECMessage.Direction.RECEIVE;
            fileName = body.getFileName();
            if (message.getDirection() == ECMessage.Direction.RECEIVE) {
                isReceive = true;
                // RXConfig.SEND_FILE_ENCREYPYTE selects which of the two storage directories is
                // searched and also used as the bound for isInsideDir.
                File dir = RXConfig.SEND_FILE_ENCREYPYTE ? FileAccessor.getFileEncodePathName() : FileAccessor.getFilePathName();
                // The local path is dir/msgTime/fileName, or dir/msgTime when the name is empty;
                // e.g. msgTime 1000 and name a.pdf give dir/1000/a.pdf.
                String path = dir.getAbsolutePath() + "/" + (TextUtil.isEmpty(fileName) ? String.valueOf(message.getMsgTime()) : message.getMsgTime() + "/" + fileName);

                long fileLength = body.getLength();
                // A file name whose ".." segments resolve outside dir gives false here, so the row
                // never counts as done and no auto-download starts.
                boolean inDir = isInsideDir(dir, new File(path));
                // Complete means the local file is at least as long as the length in the body;
                // with a body length of 0, any existing file counts.
                Boolean done = inDir && !TextUtils.isEmpty(path) && new File(path).exists() && new File(path).length() >= fileLength;
                file_state_tv.setText(done ? file_state_tv.getContext().getString(R.string.ytx_file_complete) : file_state_tv.getContext().getString(R.string.ytx_file_not_downloaded));
                if (done) {
                    setProgressBarVisibility(View.GONE);
                } else {
                    // Auto-download runs only for files no larger than
                    // AppMgr.getAutoDownLoadFileLength() and only when no true flag is stored for
                    // this position. The flag is set before downloadFile, so rebinding the same
                    // position does not start a second download; the key is the list position, not
                    // the message id.
                    if (inDir && fileLength <= AppMgr.getAutoDownLoadFileLength() && (IMChattingHelper.getInstance().sparseArrayDownload.get(position) == null || !IMChattingHelper.getInstance().sparseArrayDownload.get(position))) {
                        setProgressBarVisibility(View.VISIBLE);
                        IMChattingHelper.getInstance().sparseArrayDownload.put(position, true);
                        IMChattingHelper.getInstance().downloadFile(message, messagePage.getCurrentActivity());
                    } else {
                        setProgressBarVisibility(View.GONE);
                    }
                }
            }
            // This title is provisional; the forwarded and "23" branches below overwrite it with
            // the name from user data.
            contentTv.setText(fileName);
            long length;
            String data = message.getUserData();
            // Size sources in order: user data when present, else the body's origin length,
            // falling back to body length when origin length is 0 (origin 0 and length 2048 give
            // 2048).
            if (!TextUtil.isEmpty(data)) {
                String messageType = UserData.getInstance().getResultByKey(data, "com.yuntongxun.rongxin.message_type");
                if (messageType.equals((UserData.messagType.Forward_filese.toString()))) {
                    String fileLength = UserData.getInstance().getResultByKey(data, "length");
                    if (!TextUtil.isEmpty(fileLength)) {
                        // Long.valueOf throws NumberFormatException on non-numeric text, which
                        // sends control to the catch block.
                        length = Long.valueOf(fileLength);
                    } else {
                        length = body.getOriginFileLength() == 0 ? body.getLength() : body.getOriginFileLength();
                    }

                    fileName = UserData.getInstance().getResultByKey(data, "fileName");
                    contentTv.setText(fileName);
                } else if (UserData.getInstance().getValuetByKey(data, "sMsgType").equals("23")) {
                    JSONObject jsonData = new JSONObject(data);

                    length = Long.valueOf(jsonData.getString("length"));

                    fileName = jsonData.getString("fileName");
                    contentTv.setText(fileName);
                } else {

                    // Data containing customtype=300 is cut after its first comma before Base64
                    // decoding; with no comma, indexOf gives -1 and the whole string is kept.
                    if (message.getUserData().contains("customtype=300")) {
                        data = data.substring(data.indexOf(",") + 1, data.length());
                    }

                    // Any decode or JSON error here lands in the catch block, which hides the size
                    // label.
                    JSONObject jsonData = new JSONObject(new String(Base64.decode(data)));
                    if (jsonData.has("length")) {
                        length = jsonData.getLong("length");
                    } else {
                        length = body.getOriginFileLength() == 0 ? body.getLength() : body.getOriginFileLength();
                    }
                }

            } else {
                length = body.getOriginFileLength() == 0 ? body.getLength() : body.getOriginFileLength();
            }

            // Zero or negative sizes hide the label instead of showing a size.
            if (length <= 0) {
                fileLengthTv.setVisibility(View.GONE);
            } else {
                fileLengthTv.setVisibility(View.VISIBLE);
                fileLengthTv.setText(FileUtils.formatFileLength(length));
            }
            // The icon follows fileName as last set, so a forwarded message uses the name taken
            // from its user data.
            fileIcon.setImageResource(FileUtils.getFileTypeRes(fileName));

            View.OnClickListener onClickListener = messagePage.getOnClickListener();
            ViewHolderTag tag = ViewHolderTag.createTag(message, ViewHolderTag.TagType.TAG_VIEW_FILE, position);
            fileLayout.setTag(tag);
            fileLayout.setOnClickListener(onClickListener);
            fileLayout.setOnLongClickListener(messagePage.getOnLongClickListener());
        } catch (Exception e) {
            e.printStackTrace();
            fileLengthTv.setVisibility(View.GONE);
            fileIcon.setImageResource(FileUtils.getFileTypeRes(fileName));
            fileLayout.setTag(ViewHolderTag.createTag(message, ViewHolderTag.TagType.TAG_VIEW_FILE, position));
            fileLayout.setOnClickListener(messagePage.getOnClickListener());
            fileLayout.setOnLongClickListener(messagePage.getOnLongClickListener());
        }
    }

    public TextView getPercentage() {
        return mPercentage;
    }

    /**
     * Compares canonical paths so symbolic links and "." or ".." segments are resolved first. The
     * trailing separator stops a sibling such as /files2/a from matching /files. Any IOException
     * during canonicalisation counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        super.setProgressBarVisibility(visibility);
    }

    @Override
    public void done(String msgId, boolean download, String fileName) {
        // On success only the stored media path is updated; the label changes to complete when a
        // later init finds the file.
        if (download) {
            DBECMessageTools.getInstance().updateMediaPath(msgId, fileName);
        } else {
            file_state_tv.setText(file_state_tv.getContext().getString(R.string.ytx_file_download_failed));
        }

        // The bar is hidden whether the transfer succeeded or failed.
        setProgressBarVisibility(View.GONE);
    }

    @Override
    public void onProgress(String msgId, long total, long progress) {
        ProgressBar p = getUploadProgressBar();
        // Progress is applied only when the bar's context is an Activity that is not finishing.
        if (p == null || p.getContext() == null) {
            return;
        }

        if (!(p.getContext() instanceof Activity)) {
            return;
        }

        if (((Activity) p.getContext()).isFinishing()) {
            return;
        }

        // A total of 0 would divide by zero, so such updates are dropped.
        if (total == 0) {
            return;
        }

        // Whole percent; e.g. 512 of 2048 bytes gives 25. The multiply runs before the divide so
        // fractions below 1 are not truncated to 0 too early.
        long i = progress * 100 / total;

        // Updates that round to the percent already shown are skipped, so the label, log and
        // redraw run once per percent step.
        if (p.getProgress() == (int) i) {
            return;
        }

        p.setProgress((int) i);

        p.setVisibility(View.VISIBLE);

        file_state_tv.setText(isReceive ? file_state_tv.getContext().getString(R.string.ytx_file_downloading) : file_state_tv.getContext().getString(R.string.ytx_sending));
        LogUtil.e("RongXin", "totalByte:" + total + ",progressByte:" + progress + ",percent:" + i);

        baseView.invalidate();
    }

    @Override
    public void onUpdateSpeed(String msgId, long speed) {

    }
}
