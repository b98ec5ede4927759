/*
 * Uploads a local image as a personal emoji. The path is checked first; the file is then read and
 * Base64-encoded on a worker thread from ECHandlerHelper, and the encoded bytes are sent with the
 * file's extension through EmojiRequestUtil.addPersonEmoji. On a "000000" status the returned
 * EmojiPerson is stored through DBEmojiPersonTools and passed to the optional
 * OnUploadEmojiCallback. Any other status, or a transport failure, calls onUploadEmojiFailure
 * instead. Callers share one instance from getInstance, which creates its handler helper on the
 * first upload.
 */
package com.yuntongxun.plugin.emoji.presenter;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.emoji.dao.DBEmojiPersonTools;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPerson;
import com.yuntongxun.plugin.emoji.net.EmojiRequestUtil;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.Response;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

import java.io.File;

import retrofit2.Call;

public class EmojiPersonHelper {

    private static final String TAG = LogUtil.getLogUtilsTag(EmojiPersonHelper.class);

    /**
     * Created on the first getInstance call; the private constructor leaves getInstance as the
     * only way to obtain an instance.
     */
    private static EmojiPersonHelper mInstance = null;
    /**
     * Created on the first uploadEmoji call and reused for every later upload.
     */
    private ECHandlerHelper mHelper;

    private EmojiPersonHelper() {}

    public static EmojiPersonHelper getInstance() {
        if (mInstance == null) {
            mInstance = new EmojiPersonHelper();
        }
        return mInstance;
    }

    /**
     * 添加个人表情
     *
     * @param picFilePath
     *      表情对应的路径
     */
    public void uploadEmoji(String picFilePath) {
        // With a null callback the outcome is visible only through the database insert on success.
        uploadEmoji(picFilePath, null);
    }

    /**
     * 添加个人表情
     *
     * @param picFilePath
     *      表情对应的路径
     * @param callback
     *      上传个人表情回调
     */
    public void uploadEmoji(final String picFilePath, final OnUploadEmojiCallback callback) {

        if (mHelper == null) {
            mHelper = new ECHandlerHelper();
        }
        // Each invalid-input check only logs and returns, and the callback is not called for these
        // early exits.
        if (TextUtil.isEmpty(picFilePath)) {
            LogUtil.e(TAG, "uploadEmoji error, picFilePath is empty.");
            return;
        }
        final File picFile = new File(picFilePath);
        if (!picFile.exists()) {
            LogUtil.e(TAG, "uploadEmoji error, file not exists.");
            return;
        }
        // An empty file of length 0 is rejected here as well.
        if (picFile.length() <= 0) {
            LogUtil.e(TAG, "uploadEmoji error, file length less than zero.");
            return;
        }
        LogUtil.i(TAG, "uploadEmoji picFilePath:%s", picFile);
        // Reading and encoding the whole file runs on the helper's thread instead of the caller's
        // thread.
        mHelper.postRunnOnThead(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "pic file convert to byte on %s", Thread.currentThread().getName());
                // The value DemoUtils.getExtensionName returns for the absolute path; it is sent
                // as the second argument of addPersonEmoji.
                String fileUrl = DemoUtils.getExtensionName(picFile.getAbsolutePath());
                // 远程请求上传个人表情
                EmojiRequestUtil.addPersonEmoji(Base64.encode(FileUtils.getFileToByte(picFile)), fileUrl,
                        new SimpleCallBack<EmojiPerson>() {
                            @Override
                            public void onGetResult(ResponseHead head, EmojiPerson person) {
                                // Any status other than "000000" counts as failure, so the
                                // returned person is neither stored nor passed on.
                                if (!"000000".equals(head.getStatusCode())) {
                                    if (callback != null) {
                                        callback.onUploadEmojiFailure();
                                    }
                                    return;
                                }
                                // 上传个人表情成功后持久化到数据库
                                DBEmojiPersonTools.getInstance().insert(person);
                                if (callback != null) {
                                    callback.onUploadEmojiSuccess(person);
                                }
                            }

                            @Override
                            public void onFailure(Call<Response<EmojiPerson>> call, Throwable t) {
                                // The base handling runs first; the failure is then reported, so
                                // server rejections and network errors reach the caller through
                                // the same method.
                                super.onFailure(call, t);
                                if (callback != null) {
                                    callback.onUploadEmojiFailure();
                                }
                            }
                        });
            }
        });
    }

    public interface OnUploadEmojiCallback {

        /**
         * 当添加个人表情成功时
         */
        public void onUploadEmojiSuccess(EmojiPerson person);

        /**
         * 当添加个人表情失败时
         */
        public void onUploadEmojiFailure();
    }
}
