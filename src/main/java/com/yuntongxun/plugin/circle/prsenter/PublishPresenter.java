/*
 * Publishes a moment made of text, an optional subject and the URLs of uploaded media. The result
 * goes out by broadcast and to the view. For picture posts, each chosen file is compressed with
 * Luban on an io thread and uploaded through UpLoadHelper. handleUploadResult counts the outcomes;
 * once every picture has succeeded or failed, the failed ones get one retry round, and then the
 * moment is either published or reported as failed. Each successful entry carries its position in
 * originalPictureList, and toTimelineUrls sorts by it, so URLs keep the user's order whatever
 * order the uploads finish in. The fields hold the state of the publish in progress, so one
 * publish should finish before the next one starts.
 */
package com.yuntongxun.plugin.circle.prsenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.circle.MomentPictureInfo;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.helper.CircleParseHelper;
import com.yuntongxun.plugin.circle.helper.UpLoadHelper;
import com.yuntongxun.plugin.circle.net.CircleRequestUtil;
import com.yuntongxun.plugin.circle.net.JsonObjectCallBack;
import com.yuntongxun.plugin.circle.prsenter.view.IPublishView;
import com.yuntongxun.plugin.common.GetConfigUtil;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import top.zibin.luban.Luban;

public class PublishPresenter extends BasePresenter<IPublishView> {

    private static final String TAG = LogUtil.getLogUtilsTag(PublishPresenter.class);
    /**
     * The pictures the user chose, in display order; this is the reference for counting results
     * and for finding each picture's index.
     */
    private List<MomentPictureInfo> originalPictureList = new ArrayList<MomentPictureInfo>();
    private List<UploadEntry> uploadSuccessPictureList = new ArrayList<UploadEntry>();
    private String content = "";
    private int type;
    private String subject = "";
    private Context context;
    /**
     * Source paths whose upload failed; they are re-uploaded in the retry round.
     */
    private List<String> mUploadImageFailPaths = new ArrayList<String>();
    /**
     * Set once the single retry round has started; a second failure after that ends the publish.
     */
    private boolean mRetry = false;

    public  PublishPresenter(Context context){
        this.context = context;
    }

    public void publishMoment() {
        // The sorted URLs are built once and passed both to the request and to the parse helper,
        // so the parsed Moment matches what was sent.
        final List<String> timelineUrls = toTimelineUrls();
        CircleRequestUtil.publishMoment(type, 1, content, subject, timelineUrls, new JsonObjectCallBack() {
            @Override
            public void onRequestResult(JSONObject result) {
                final Moment publishMoment = CircleParseHelper.getInstance().parsePublishMomentResult(subject, content, timelineUrls, type, result);
                // Other components receive the new moment through this broadcast; the view is
                // notified afterwards.
                Intent intent = new Intent("com.yuntongxun.laidian.intent.ACTION_NEW_CIRCLE_NEWS");
                intent.putExtra("PUBLISH_MOMENT", publishMoment);
                RongXinApplicationContext.sendBroadcast(intent);
                if(mView != null){
                    mView.onPublishSuccess(publishMoment);
                }
            }

            @Override
            public void onRequestFailure(String errorCode, String errorMsg) {
                if(mView != null){
                    mView.onPublishFail();
                }
            }
        });
    }

    // 发表图文
    public void publishMoment(final int type, String content, List<MomentPictureInfo> pictureList) {
        this.type = type;
        this.content = content;
        // Clears the results of any earlier attempt, and resetting mRetry re-enables the one retry
        // round.
        mUploadImageFailPaths.clear();
        uploadSuccessPictureList.clear();
        mRetry = false;
        originalPictureList.clear();
        originalPictureList.addAll(pictureList);
        // A failed check returns without any view callback.
        if (!check(type, content, originalPictureList)) {
            return;
        }
        if (originalPictureList.size() > 0) {
            upLoadPicture();
        } else {
            publishMoment();
        }
    }

    public void publishMoment(final int type,String content,String subject,String videoUrl,String coverPictureUrl) {
        this.type = type;
        this.content = content;
        this.subject = subject;
        uploadSuccessPictureList.clear();
        if(!TextUtils.isEmpty(coverPictureUrl)) {
            // The cover gets index 0 and the video index 1, so after sorting the cover URL comes
            // before the video URL; with no cover, only the video URL is sent.
            UploadEntry build = UploadEntry.build(null, coverPictureUrl, -1);
            build.index = 0;
            uploadSuccessPictureList.add(build);
        }

        UploadEntry build = UploadEntry.build(null, videoUrl, -1);
        build.index = 1;
        uploadSuccessPictureList.add(build);
        mRetry = false;
        publishMoment();
    }

    public void publishSight(final int type, UploadEntry uploadEntry) {
        this.type = type;
        uploadSuccessPictureList.add(uploadEntry);
        publishMoment();
    }

    /**
     * The result arrives through handleUploadResult, which publishes right away only when type is
     * 6.
     */
    public void publishSight(final int type, String content, String videoUrl) {
        this.type = type;
        this.content = content;
        uploadSuccessPictureList.clear();
        upLoadVideo(videoUrl);
    }

    // 上传视频
    public void upLoadVideo(String filePath){

        File localFile = new File(filePath);

        // A missing file returns silently, and an oversize file shows a toast and returns; in both
        // cases the view gets no callback.
        if (!localFile.exists()) {
            return;
        }
        long size = GetConfigUtil.getFiletransfermbsizelimit();
        // A limit of 0 or less skips the size check.
        if (size > 0) {
            if (localFile.length() > size) {
                ConfToasty.success(RongXinApplicationContext.getContext().getString(R.string.comm_bm_set_file_length));
                return;
            }
        }
        try {
            UpLoadHelper.upLoadFile(context,filePath, ".mp4",false ,new UpLoadHelper.OnUploadPictureListener() {
                @Override
                public void OnUpLoadComplete(String downloadUrl, String localFilePath, boolean isSuccess) {
                    // The video entry's index stays null.
                    UploadEntry build = UploadEntry.build(localFilePath, downloadUrl, 1);
                    handleUploadResult(build, isSuccess);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 上传图片
    public void upLoadPicture() {
        // If failed paths are pending, only those are uploaded again, without the original-photo
        // flag; otherwise every chosen picture is uploaded with its own flag.
        if(mUploadImageFailPaths != null && mUploadImageFailPaths.size() > 0){
            String[] paths = mUploadImageFailPaths.toArray(new String[0]);
            mUploadImageFailPaths.clear();
            for(String path : paths){
                innerUploadPicture(false, path);
            }
        } else {
            for (final MomentPictureInfo pictureInfo : originalPictureList) {
                String filePath = pictureInfo.getUrl();
                final boolean originalPhoto = pictureInfo.isOriginalPhoto();
                innerUploadPicture(originalPhoto, filePath);
            }
        }
    }

    private void innerUploadPicture(final boolean originalPhoto, final String filePath) {
        Observable.just(filePath)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String filePath) throws Exception {
                        List<File> files = null;
                        File file = new File(filePath);
                        // Runs on the io thread because of subscribeOn; the first compressed file
                        // is the one uploaded, and the upload itself starts on the main thread.
                        files = Luban.with(context)
                                .load(file)
                                .get();
                        return files.get(0).getAbsolutePath();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String compressFilePath) throws Exception {
                try {
                    // Paths ending in gif keep the .gif extension; every other path is uploaded as
                    // .jpg.
                    UpLoadHelper.upLoadFile(context, compressFilePath, compressFilePath.endsWith("gif") ? ".gif" : ".jpg", originalPhoto, new UpLoadHelper.OnUploadPictureListener() {
                        @Override
                        public void OnUpLoadComplete(String url, String uploadedPath, boolean isSuccess) {
                            LogUtil.d(TAG, "isSuccess:" + isSuccess);
                            LogUtil.d(TAG, "isSuccess:  " + isSuccess + "");
                            LogUtil.d(TAG, "downloadUrl:  " + url);
                            LogUtil.d(TAG, "localPath:  " + uploadedPath);
                            LogUtil.d(TAG,"=================================");

                            // The chosen (uncompressed) path, so the picture keeps its place.
                            UploadEntry build = UploadEntry.build(filePath, url, 1);

                            handleUploadResult(build, isSuccess);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.printErrStackTrace(TAG, e, "get Exception");
                    // A failure to start the upload reports failure to the view directly, without
                    // recording a result for this picture.
                    mView.onPublishFail();
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // A picture that can't be compressed counts as a failed upload (retried once).
                handleUploadResult(UploadEntry.build(filePath, null, 1), false);
            }
        });
    }

    // 处理上传结果
    public void handleUploadResult(UploadEntry uploadEntry, boolean isSuccess) {
        // When type is 6, a single upload decides the outcome: success publishes at once and
        // failure ends the publish, with no counting or retry.
        if(type == 6){
            if(uploadEntry != null){
                if(isSuccess){
                    uploadSuccessPictureList.add(uploadEntry);
                    publishMoment();
                }else {
                    if (mView != null){
                        mView.onPublishFail();
                    }
                }
            }
        } else {
            if(uploadEntry != null){
                if(isSuccess){
                    // The index is looked up by the uncompressed source path; a path not in
                    // originalPictureList gets -1.
                    int i = martViewImageInfoIndex(uploadEntry.src);
                    uploadEntry.index = i;
                    uploadSuccessPictureList.add(uploadEntry);
                } else {
                    String src = uploadEntry.src;
                    mUploadImageFailPaths.add(src);
                }
            }
            // Example with 3 pictures: 2 succeed and 1 fails, so 1+2==3 and the failed picture is
            // retried. If it succeeds, 0+3==3 and the moment is published; if it fails again, the
            // count is 3 again and mRetry is set, so the view gets onPublishFail.
            if (mUploadImageFailPaths.size() + uploadSuccessPictureList.size() == originalPictureList.size()) {
                if(mUploadImageFailPaths.size() > 0){
                    if(!mRetry){
                        mRetry = true;
                        // The paths are copied and the list cleared before re-uploading, so the
                        // retry results refill it from empty.
                        String[] paths = mUploadImageFailPaths.toArray(new String[0]);
                        mUploadImageFailPaths.clear();
                        for(String path : paths){
                            innerUploadPicture(false, path);
                        }
                    }else{
                        if (mView != null){
                            mView.onPublishFail();
                        }
                    }
                }else {
                    publishMoment();
                }
            }
        }

    }


    // 发表说说之前的合法性检测
    public boolean check(int type, String content, List<MomentPictureInfo> pictureList) {
        boolean isValid = true;
        // Only type 0 is checked: empty content together with no pictures is rejected, and every
        // other type passes.
        if (type == 0) {
            if (TextUtil.isEmpty(content) && pictureList.size() == 0) {
                isValid = false;
            }
        }
        return isValid;
    }

    // 获取这个图片在发表说说的时候的位置
    public int martViewImageInfoIndex(String path) {
        // Returns the first matching position, so duplicate paths all map to the first index.
        if (path == null || originalPictureList == null || originalPictureList.size() == 0) {
            return -1;
        }
        for (MomentPictureInfo pictureInfo : originalPictureList) {
            if(path.equals(pictureInfo.getUrl())){
                return originalPictureList.indexOf(pictureInfo);
            }
        }
        return -1;
    }


    /**
     * Result of one upload: src is the local path, url the uploaded address, and index the
     * position in the published list (null until assigned).
     */
    public static class UploadEntry {
        String src;
        String url;
        int type;
        Integer index;// 表示在发表说说时的位置

        public static UploadEntry build(String path, String url, int type) {
            UploadEntry uploadEntry = new UploadEntry();
            uploadEntry.src = path;
            uploadEntry.url = url;
            uploadEntry.type = type;
            return uploadEntry;
        }
    }


    List<String> toTimelineUrls() {
        List<String> res = new ArrayList<>();
        if(uploadSuccessPictureList == null || uploadSuccessPictureList.size() == 0){
            return res;
        }
        // The sort is ascending by index and reorders uploadSuccessPictureList itself; entries
        // with index -1 come first.
        Collections.sort(uploadSuccessPictureList, new Comparator<UploadEntry>() {
            @Override
            public int compare(UploadEntry lhs, UploadEntry rhs) {
                return lhs.index.compareTo(rhs.index);
            }
        });
        for (UploadEntry uploadEntry : uploadSuccessPictureList) {
            res.add(uploadEntry.url);
        }
        return res;
    }
}
