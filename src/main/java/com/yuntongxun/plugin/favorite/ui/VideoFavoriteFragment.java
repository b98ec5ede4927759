/*
 * Shows one favorited video. It reads the Favorite passed in the host activity's intent, refreshes
 * its local path from the favorites database, fills in the sender and time, and then picks one of
 * two modes. If a local file exists, the video plays muted inside the page; if not, a thumbnail
 * appears with a play button. Tapping the play button checks the network, asks for confirmation on
 * mobile data, and downloads the video through the chat manager into a file named by the MD5 of
 * its URL. When the download succeeds, the path is saved back to the database and playback starts.
 * mWidth and mHeight are recomputed from the root view's measured width so the frame keeps the
 * media's aspect ratio.
 */
package com.yuntongxun.plugin.favorite.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.tools.ImagePreViewMgr;
import com.yuntongxun.plugin.common.view.sight.SectorProgressView;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.presenter.FavoriteDetailPresenter;
import com.yuntongxun.plugin.favorite.presenter.view.IFavoriteDetailView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.json.JSONObject;

/**
 * 视频收藏详情
 */
public class VideoFavoriteFragment extends CCPFragment<IFavoriteDetailView, FavoriteDetailPresenter>
    implements IFavoriteDetailView{

    private CCPTextView nameTv;
    private TextView timeTv;
    /**
     * Favorite being shown. Its local path changes after a download, and playback, tap handling
     * and isNetResource all read that path.
     */
    private Favorite favorite;

    private RelativeLayout videoRootView;
    /**
     * Frame height in pixels last applied to videoRootView: the measured width scaled by the
     * media's aspect ratio.
     */
    private int mHeight;
    /**
     * Frame width in pixels last applied to videoRootView, taken from the root's measured width.
     */
    private int mWidth;
    private VideoView videoView;
    private ImageView thumbnailImageView;
    private SectorProgressView mSectorProgressView;
    private ImageView mPlayImageView;
    private TextView timeDiration;
    /**
     * Created lazily on the first touch of the video view and reused for every later touch.
     */
    private GestureDetector mGesture;

    public static VideoFavoriteFragment newInstance(){
        return new VideoFavoriteFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_favorite_detail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        favorite = (Favorite) getActivity().getIntent().getSerializableExtra("extra_favorite");
        // The intent copy may lack the local path, so it is read from the database row with the
        // same favorite id. That lookup must return a row, because its local path is read without
        // a null check.
        Favorite localPathFavorite = DBFavoriteTools.getInstance().getFavoriteById(favorite.getFavoriteId());
        favorite.setLocalPath(localPathFavorite.getLocalPath());
        // initView runs only after the local path is set, because it chooses between local
        // playback and the thumbnail based on that path.
        initView();
    }

    private void initView() {
        nameTv = (CCPTextView) findViewById(R.id.name);
        timeTv = (TextView) findViewById(R.id.timeTv);
        // The sender is shown by display name, falling back to the account when the name is empty.
        nameTv.setText(getString(R.string.comm_come_from) + (TextUtils.isEmpty(favorite.getFromAccountName())
                ? favorite.getFromAccount() : favorite.getFromAccountName()));
        // The stored time is a string. If it does not parse as a long, the time view is left
        // unchanged.
        try{
            timeTv.setText(RongXinTimeUtils.getChattingItemTime(getActivity(), Long.parseLong(favorite.getTime()), true));
        }catch(Exception e){
            e.printStackTrace();
        }

        videoRootView = (RelativeLayout) findViewById(R.id.Scalable_fl);
        videoView = (VideoView) findViewById(R.id.video_view);
        // Posted so that videoRootView has been measured before initVideo or the thumbnail
        // callback reads getMeasuredWidth.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                // A missing local file leads to the thumbnail and play button. Otherwise the frame
                // is sized from the file and playback starts at once.
                if(isNetResource()){
                    //网络资源
                    initThumbnail();
                }else{
                    initVideo();
                    //本地资源，直接播放
                    start();
                }

            }
        });


        // Touches go to a gesture detector so a single tap can be told apart from a double tap.
        // Double taps are consumed and ignored.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent motionEvent) {
                if (mGesture == null) {
                    mGesture = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent e) {
                            return true;
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {
                            super.onLongPress(e);
                        }

                        @Override
                        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                            return super.onScroll(e1, e2, distanceX, distanceY);
                        }
                    });
                    mGesture.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                            LogUtil.e("单击");
                            // Full-screen playback opens only when the local file is present.
                            // Otherwise the tap is consumed and nothing happens.
                            if (new File(favorite.getLocalPath()).exists()) {
                                Intent intent = new Intent();
                                intent.putExtra("com.yuntongxun.rongxin.sightUrl", favorite.getLocalPath());
                                intent.setClassName(getActivity(), "com.yuntongxun.plugin.im.ui.sight.SightVideoPlayUI");
                                intent.putExtra("com.yuntongxun.rongxin.sightType", true);
                                intent.putExtra("com.yuntongxun.rongxin.msgId", favorite.getMsgId());
                                // The tapped view is passed to ImagePreViewMgr together with the
                                // intent, which names the player activity, its file path, the
                                // sight flag and the message id.
                                ImagePreViewMgr.startPreViewAnimationActivity(VideoFavoriteFragment.this.getActivity(),view, intent);
                            }
                            return true;
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent motionEvent) {
                            return true;
                        }

                        @Override
                        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                            return false;
                        }
                    });
                }
                return mGesture.onTouchEvent(motionEvent);
            }
        });

        thumbnailImageView = (ImageView) findViewById(R.id.thumbnailImageView);
        mSectorProgressView = (SectorProgressView) findViewById(R.id.progress_bar);
        mPlayImageView = (ImageView) findViewById(R.id.play_icon);
        timeDiration = (TextView) findViewById(R.id.tv_time_duration);
        mPlayImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With doDownload set to true, Wi-Fi starts the download at once, mobile data
                // shows a confirmation dialog first, and no network shows only a notice.
                showNetWorkTips(true);
            }
        });

        //设置时间
        try{
            // The favorite's domain is JSON whose userData field is itself a JSON string, for
            // example {"userData":"{\"duration\":75}"}. In that case 75 is passed to formatTime,
            // the result is shown, and initView returns early.
            String domain = favorite.getDomain();
            if(!TextUtil.isEmpty(domain)){
                JSONObject object = new JSONObject(domain);
                if(!TextUtil.isEmpty(object.toString()) && object.toString().contains("userData")){
                    String userData = object.getString("userData");
                    if(userData.contains("duration")){
                        JSONObject newObject = new JSONObject(userData);
                        int during = newObject.getInt("duration");
                        String timeText = MediaPlayTools.formatTime(during);
                        timeDiration.setText(timeText);
                        // This return skips the background duration lookup below, so that lookup
                        // runs only when the domain held no duration.
                        return;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Fallback duration: MediaPlayTools reads it from the remote URL on an I/O thread and the
        // text is posted back on the main thread. An empty result leaves the view unchanged, and
        // errors are only printed.
        Observable.just(favorite.getUrl())
                .map(new Function<String, String>() {

                    @Override
                    public String apply(String path) throws Exception {
                        String time = MediaPlayTools.getRingDuring(path);
                        return time;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String time) throws Exception {
                        if(!TextUtil.isEmpty(time)){
                            timeDiration.setText(time);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    private void initVideo(){
        // Sizes videoRootView to the local file's aspect ratio and does nothing when the file is
        // missing or empty. Any exception is printed, and the retriever is released in finally.
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            File videoFile = new File(favorite.getLocalPath());
            if(videoFile.exists()){
                LogUtil.d("file.length() " + videoFile.length());
                if (videoFile.length() > 0) {
                    retr.setDataSource(favorite.getLocalPath());
                    mWidth = videoRootView.getMeasuredWidth();
                    int videoWidth = BackwardSupportUtil.getInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
                    int videoHeight = BackwardSupportUtil.getInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
                    String degree = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    // At 90 or 270 degrees the stored width and height are swapped for display.
                    // With a root 1080 px wide, a 1280x720 video at rotation 90 gives
                    // 1080*1280/720 = 1920. At rotation 0 it gives 1080*720/1280 = 607 by integer
                    // division.
                    if ("90".equals(degree) || "270".equals(degree)) {
                        mHeight = mWidth * videoWidth / videoHeight;
                    } else {
                        mHeight = mWidth * videoHeight / videoWidth;
                    }
                    // The cast requires LinearLayout layout params on the root view. Any other
                    // type throws, and the exception is caught below, leaving the size unchanged.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoRootView.getLayoutParams();
                    params.width = mWidth;
                    params.height = mHeight;
                    videoRootView.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initThumbnail() {
        // Thumbnail state: the video and progress views are hidden, and the play icon, duration
        // and thumbnail are shown.
        videoView.setVisibility(View.GONE);
        mPlayImageView.setVisibility(View.VISIBLE);
        timeDiration.setVisibility(View.VISIBLE);
        thumbnailImageView.setVisibility(View.VISIBLE);
        mSectorProgressView.setVisibility(View.GONE);
        // The thumbnail address is the remote URL with "_thum" appended. A local file at localPath
        // plus "_thum" replaces it when that file exists.
        String mediaThumbUrl = favorite.getUrl() + "_thum";
        if(!TextUtils.isEmpty(favorite.getLocalPath()) && new File(favorite.getLocalPath() + "_thum").exists()){
            mediaThumbUrl = favorite.getLocalPath() + "_thum";
        }
        Glide.with(getActivity()).asBitmap().load(mediaThumbUrl).centerCrop().into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int videoWidth = resource.getWidth();
                int videoHeight = resource.getHeight();
                mWidth = videoRootView.getMeasuredWidth();
                // Height follows the bitmap's aspect ratio. For example, a 1080 px wide root with
                // a 320x240 bitmap gives 1080*240/320 = 810.
                mHeight = mWidth * videoHeight / videoWidth;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoRootView.getLayoutParams();
                params.width = mWidth;
                params.height = mHeight;
                videoRootView.setLayoutParams(params);
                thumbnailImageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    /**
     * Plays the local path through a hidden MediaController. Once the player is prepared, the
     * thumbnail, play icon, duration and progress views give way to the video.
     */
    private void start() {
        Uri uri = Uri.parse(favorite.getLocalPath());
        MediaController controller = new MediaController(getActivity());
        controller.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setMediaController(controller);
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.setVisibility(View.VISIBLE);
                thumbnailImageView.setVisibility(View.GONE);
                mPlayImageView.setVisibility(View.GONE);
                timeDiration.setVisibility(View.GONE);
                mSectorProgressView.setVisibility(View.GONE);
                // Inline playback is muted.
                mp.setVolume(0, 0);
                videoView.start();
            }
        });
        // The listener does nothing on click; setting it marks the view clickable.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * 显示网络状态提示对话框
     */
    private void showNetWorkTips(final boolean doDownload) {
        // With no active connected network, only an information dialog is shown and nothing is
        // downloaded.
        if (!isConnected(getActivity())) {
            RXAlertDialog dialog = RXDialogMgr.showDialog(getActivity(),
                    R.string.app_tip,
                    R.string.voip_net_unavailable, R.string.app_ok, null);
            if (dialog != null) {
                dialog.show();
            }
        } else {
            // On a non-Wi-Fi network the dialog's confirm button starts the download whatever
            // doDownload is.
            if (!isWifi(getActivity())) {
                RXAlertDialog dialog = RXDialogMgr.showDialog(getActivity(),
                        getString(R.string.app_tip),
                        getString(R.string.video_down_mobile_net), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doSightDownload();
                            }
                        }, null);
                if (dialog != null) {
                    dialog.show();
                }
            } else {
                // On Wi-Fi, doDownload alone decides. False does nothing.
                if (doDownload) {
                    doSightDownload();
                }
            }
        }
    }

    /**
     * 执行视频下载
     */
    private void doSightDownload() {
        // The progress view is shown before the checks, so each early return below puts back the
        // play icon and duration.
        mPlayImageView.setVisibility(View.GONE);
        timeDiration.setVisibility(View.GONE);
        mSectorProgressView.setVisibility(View.VISIBLE);
        // A temporary VIDEO message carries the remote and local URLs, because
        // downloadMediaMessage works on ECMessage objects.
        final ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VIDEO);
        final ECVideoMessageBody msgBody = new ECVideoMessageBody();
        msgBody.setRemoteUrl(favorite.getUrl());
        // With no video directory available, storage permission is requested and the view is
        // restored. The user has to tap play again.
        if(FileAccessor.getVideoPathName() == null){
            FileAccessor.requestStoragePermissions(getActivity());
            mSectorProgressView.setVisibility(View.GONE);
            mPlayImageView.setVisibility(View.VISIBLE);
            timeDiration.setVisibility(View.VISIBLE);
            return;
        }
        //视频下载地址和文件名的关系
        File file = new File(FileAccessor.getVideoPathName(),
                DemoUtils.md5(favorite.getUrl())+".mp4");
        // The target is the MD5 of the URL plus ".mp4" inside the video directory, so one URL maps
        // to one file name.
        msgBody.setLocalUrl(file.getAbsolutePath());
        msg.setBody(msgBody);
        ECChatManager ecChatManager = ECDevice.getECChatManager();
        // When the SDK chat manager is null, the view is restored and no download is attempted.
        if(ecChatManager == null){
            mSectorProgressView.setVisibility(View.GONE);
            mPlayImageView.setVisibility(View.VISIBLE);
            timeDiration.setVisibility(View.VISIBLE);
            return ;
        }
        ecChatManager.downloadMediaMessage(msg, new ECChatManager.OnDownloadMessageListener() {

            @Override
            public void onDownloadMessageComplete(ECError error, ECMessage message) {
                mSectorProgressView.setVisibility(View.GONE);
                // Only errorCode 200 counts as success. A thumbnail is generated for the file, the
                // new local path is written to the database, and then the same initVideo and start
                // sequence as the local branch runs.
                if (error.errorCode == 200) {
                    BackwardSupportUtil.generateThumbnail(msgBody.getLocalUrl());
                    favorite.setLocalPath(msgBody.getLocalUrl());
                    DBFavoriteTools.getInstance().insert(favorite, true);
                    //视频初始化
                    initVideo();
                    //开始播放
                    start();
                } else {
                    // On failure the play icon and duration return so the user can retry.
                    mPlayImageView.setVisibility(View.VISIBLE);
                    timeDiration.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProgress(String msgId, long total, long progress) {
                // Converts bytes to a 0–100 percentage. For example, 3,000,000 of 12,000,000 gives
                // 25.
                long rate = (progress * 100 / total);
                mSectorProgressView.setPercent(rate);
            }
        });
    }

    /**
     * 网络判断
     */
    public boolean isConnected(Context context) {
        // Returns true only when an active network exists and reports itself connected. Any
        // exception gives false.
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo == null) {
                return false;
            } else {
                return mNetworkInfo.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * wifi网络判断
     */
    public boolean isWifi(Context context) {
        // Returns true only when the active network's type is TYPE_WIFI. A null context, a missing
        // service or no active network gives false.
        if (context != null && context.getSystemService(Context.CONNECTIVITY_SERVICE) != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo == null) {
                return false;
            } else {
                int type = mNetworkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * 是否联网资源
     */
    private boolean isNetResource() {
        // Returns true when the local path is empty or names a file that does not exist, meaning
        // the video must come from the network.
        String localPath = favorite.getLocalPath();
        if (TextUtil.isEmpty(localPath)) {
            return true;
        }
        File file = new File(localPath);
        return !file.exists();
    }

    @Override
    public FavoriteDetailPresenter getPresenter() {
        return new FavoriteDetailPresenter();
    }

    @Override
    public void onDownloadComplete(String path) {
        dismissDialog();
        favorite.setLocalPath(path);
    }

    @Override
    public void onDownloadFail() {
        ToastUtil.showMessage(R.string.ytx_tip_load_favorite_video_failed);
        dismissDialog();
    }

    @Override
    public void onFavoriteMessagePrepared(ECMessage ecMessage) {

    }
}
