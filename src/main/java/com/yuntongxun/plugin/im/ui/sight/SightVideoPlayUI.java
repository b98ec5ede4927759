/*
 * Shows a full-screen player for a short video message: it plays a local file at once, or
 * downloads a remote one first and then plays it. onCreate reads the video URL, thumbnail sources
 * and message id from the intent, then sets up the player, controller and play button. For remote
 * videos, the network state decides whether to download straight away, ask first on mobile data,
 * or report no connection. IMChattingHelper reports download progress and completion through
 * onProgress and done. This activity is the download listener only between onResume and onDestroy.
 * onStart runs an enter animation from the thumbnail's on-screen bounds, and onPreviewFinish runs
 * the matching exit animation before closing.
 */
package com.yuntongxun.plugin.im.ui.sight;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.view.sight.SectorProgressView;
import com.yuntongxun.plugin.common.view.ytxvideoplayer.WxMediaController;
import com.yuntongxun.plugin.common.view.ytxvideoplayer.YtxVideoPlayer;
import com.yuntongxun.plugin.gallery.Utils.ImagePreviewAnimation;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 视频预览界面
 */
public class SightVideoPlayUI extends AbsRongXinActivity implements IMChattingHelper.OnDownLoadListener {

    public static final String TAG = "RongXin.SightVideoPlayUI";
    private SectorProgressView mSectorProgressView;
    private YtxVideoPlayer mSightVideoView;
    private ImageView mPlayImageView;
    private ImageView ivSave;
    /**
     * Holds the intent's URL at first; done replaces it with the downloaded local path, so later
     * playback and saving use the local file.
     */
    private String mSightUrl;
    /**
     * Non-null only when the activity is being recreated from saved state; onStart then skips the
     * enter animation.
     */
    private Bundle mBundle;
    /**
     * 显示要浏览图片的Activity所在的根目录
     */
    private View mPageRootView;

    /**
     * 指定当前屏幕对应范围
     */
    private int mPagerWidth;
    /**
     * 指定当前屏幕对应范围
     */
    private int mPagerHeight;
    /**
     * 加载动画需要的ImageView
     */
    private ImageView mPreviewHolder;
    /**
     * 动画辅助对象
     */
    private ImagePreviewAnimation mPreviewAnimation;
    /**
     * 是否已经运行过 {@link #onStart()}
     */
    private boolean mStartPreview = false;
    /**
     * 要浏览的图片相对于窗口的top位置
     */
    private int mTop;
    /**
     * 要浏览的图片相对于窗口的left位置
     */
    private int mLeft;
    /*
     * 要浏览的图片的宽
     */
    private int mWidth;
    /*
     * 要浏览的图片的高
     */
    private int mHeight;
    /**
     * 要浏览的图片的实际宽
     */
    private int mImageWidth;
    /**
     * 要浏览的图片的实际高
     */
    private int mImageHeight;
    /**
     * Posts finish() from the exit animation callback so the activity closes after that callback
     * returns.
     */
    private Handler mHandler = new Handler();
    private WxMediaController controller;
    /**
     * Looked up from the database by message id and may be null; addMenuDialog offers forward and
     * favorite only when it is non-null.
     */
    private RXMessage rxMessage;
    private String mMessageId;

    /**
     * When true, back closes without the exit animation, and download callbacks are accepted
     * whatever message id they carry.
     */
    private boolean isCircleSight = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialization order matters: initView must run before the controller is attached, and
        // the controller must exist before the local/remote branch sets a path or starts playback.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sight_video_play_layout);
        mPreviewAnimation = new ImagePreviewAnimation(this);
        mBundle = savedInstanceState;

        // Full-screen is requested only on API 21 and above; older versions keep the normal
        // window.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        mSightUrl = getIntent().getStringExtra("com.yuntongxun.rongxin.sightUrl");
        String thumb = getIntent().getStringExtra("com.yuntongxun.rongxin.sighThumbnailUrl");
        String localThumb = getIntent().getStringExtra("com.yuntongxun.rongxin.sighThumbnailPath");
        mMessageId = getIntent().getStringExtra("com.yuntongxun.rongxin.msgId");
        // The database lookup needs mMessageId from the line above.
        rxMessage = DBECMessageTools.getInstance().getECMessage(mMessageId);
        isCircleSight = getIntent().getBooleanExtra("com.yuntongxun.rongxin.sightType", false);

        // Without a video URL there is nothing to play, so the screen closes before any view is
        // touched.
        if (mSightUrl == null) {
            finish();
            return;
        }

        LogUtil.e("devuser", "传入的视频地址： " + mSightUrl + ",传入的远程图片地址： " + thumb + ",传入的本地图片地址： " + localThumb);

        initView();

        controller = new WxMediaController(this);
        //不显示中间的view,显示和WxMediaController一样的效果
        controller.getmCenterStart().setVisibility(View.GONE);
        // Thumbnail sources are tried in order: a local thumbnail file first, then a remote
        // thumbnail URL, and only if both are empty a frame taken from the video itself.
        if (TextUtil.isEmpty(localThumb)) {
            if (TextUtil.isEmpty(thumb)) {
                Bitmap bitmap = getVideoThumbnail(mSightUrl);
                controller.setThumbImage(bitmap);
            } else {
                controller.setThumbImage(thumb);
            }
        } else {
            controller.setThumbFileImage(localThumb);
        }
        mSightVideoView.setMediaController(controller);


        // A remote URL shows the play button and waits. Passing false means that on Wi-Fi nothing
        // downloads until the user taps, while on mobile data the confirm dialog appears at once.
        if (isNetResource()) {
            mPlayImageView.setVisibility(View.VISIBLE);

            mSightVideoView.setVideoPath("");
            showNetWorkTips(false);
            //从网络下载
        } else {
            // A local file skips the download path: the save button is shown and playback starts
            // immediately.
            mPlayImageView.setVisibility(View.GONE);
            ivSave.setVisibility(View.VISIBLE);

            //从本地自动播放
            mSightVideoView.setVideoPath(mSightUrl);
            mSightVideoView.start();
        }

        mPlayImageView.setImageResource(R.drawable.ic_player_center_start);
        mPlayImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap re-checks the URL, because done swaps mSightUrl to a local path once the
                // download finishes; tapping after that plays instead of downloading again.
                if (isNetResource()) {
                    showNetWorkTips(true);
                } else {
                    autoPlay();
                }

            }
        });

        // The controller's back control behaves like the hardware back key in onKeyDown.
        controller.getmBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("goBack");
                if(isCircleSight){
                    finish();
                }else{
                    onPreviewFinish();
                }
            }
        });
    }

    /**
     * Decides how a download starts from network state. With no connection, it shows the
     * unavailable dialog. On Wi-Fi, it downloads only when clickToDown is true. On any other
     * connected network, it asks first and downloads only if the user confirms.
     */
    private void showNetWorkTips(final boolean clickToDown) {

        if (isConnected(this)) {
            final boolean isWifi = isWifi(this);

            if (isWifi) {
                if (clickToDown)
                    doSightDownload();
            } else {

                RXAlertDialog dialog = RXDialogMgr.showDialog(SightVideoPlayUI.this, getString(R.string.app_tip),
                        getString(R.string.video_down_mobile_net), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doSightDownload();
                            }
                        }, null);
                if (dialog != null) {
                    dialog.show();
                }
                return;
            }
        } else {
            showNetworkUnavailable(this);
            return;
        }
    }

    /**
     * Swaps the play button for the sector progress view before asking IMChattingHelper to fetch
     * the video. The progress and result come back through onProgress and done.
     */
    private void doSightDownload() {
        mPlayImageView.setVisibility(View.GONE);
        mSectorProgressView.setVisibility(View.VISIBLE);

        //  设置sight to LocalPath
        IMChattingHelper.getInstance().setDownLoadMediaMessage(this, mMessageId, mSightUrl, isCircleSight);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and clearing in onDestroy keeps download callbacks pointed at this
        // screen only while it exists.
        IMChattingHelper.getInstance().setOnDownLoadListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is paused before release so the player is stopped before its resources are
        // freed.
        if (null != mSightVideoView) {
            if (mSightVideoView.isPlaying())
                mSightVideoView.pause();
            mSightVideoView.release();
        }
        IMChattingHelper.getInstance().setOnDownLoadListener(null);
    }

    private boolean isNetResource() {

        // A prefix check, so both http and https URLs count as remote; everything else is treated
        // as a file path.
        return null != mSightUrl && mSightUrl.startsWith("http");
    }

    private void initView() {
        mSightVideoView = (YtxVideoPlayer) findViewById(R.id.video_view);
        mPlayImageView = (ImageView) findViewById(R.id.playImageView);
        mSectorProgressView = (SectorProgressView) findViewById(R.id.progress_bar);
        ivSave = (ImageView) findViewById(R.id.imagebrower_iv_save);
        findViewById(R.id.Scalable_fl).setBackgroundColor(Color.BLACK);
        ivSave.setOnClickListener(mIvSaveClickListener);
        // 转场动画辅助对象
        mPreviewHolder = (ImageView) findViewById(R.id.ytx_preview_holder);
        mPageRootView = findViewById(R.id.ytx_page_root);
        // A long press opens the action menu only while the video is not playing.
        mSightVideoView.setOnContainerLongClickListener(new YtxVideoPlayer.OnContainerLongClickListener() {
            @Override
            public void onLongClick() {
                if (mSightVideoView.isPlaying()) return;
                addMenuDialog();
            }
        });
    }

    /**
     * Builds a menu with item ids 1 (forward), 2 (save) and 3 (favorite); the selection listener
     * switches on those same ids. Save is always offered, and the other two only when rxMessage
     * was found.
     */
    public void addMenuDialog(){
        RXContentMenuHelper rxContentMenuHelper = new RXContentMenuHelper(this);
        rxContentMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                if(rxMessage!=null){
                    menu.add(1,R.string.app_forward);
                    menu.add(3,R.string.app_favorite);
                }
                menu.add(2,R.string.app_save);
            }
        });
        rxContentMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int position) {
                switch (item.getItemId()){
                    case 1:
                        ForwardHelper.getInstance().startForwardSingleMessage(SightVideoPlayUI.this, rxMessage);
                        break;
                    case 2:
                        saveVideo(mSightUrl);
                        break;
                    case 3:
                        IMPluginManager.getManager().favoriteECMessage(SightVideoPlayUI.this,rxMessage.toMessage());
                        break;
                }
            }
        });

        rxContentMenuHelper.show();
    }

    private View.OnClickListener mIvSaveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            saveVideo(mSightUrl);
        }
    };


    /**
     * Saves on an IO thread and delivers the result on the main thread, where it is ignored.
     * Exceptions from saveMp4 are caught inside map and turned into false, so the error consumer
     * sees only failures outside that call.
     */
    private void saveVideo(final String viewImageInfo) {
        Single.just("")
                .map(new Function<Object, Boolean>() {
                    @Override
                    public Boolean apply(Object o) throws Exception {
                        try {
                            return DemoUtils.saveMp4(viewImageInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Points the player at the current mSightUrl before starting, which after a download is the
     * local file. It then hides the play button and shows save.
     */
    public void autoPlay() {
        mSightVideoView.setVideoPath(mSightUrl);
        mSightVideoView.start();
        mPlayImageView.setVisibility(View.GONE);
        ivSave.setVisibility(View.VISIBLE);
    }


    /**
     * Remote URLs are handed straight to the retriever, which returns a frame at its default time.
     * Local paths are read only if the file exists and is non-empty; for example, a 0-byte file
     * returns null. TimeUnit turns 1 ms into 1000 µs for the frame request. The retriever is
     * released in every case.
     */
    public Bitmap getVideoThumbnail(String url) {

        Bitmap bitmap = null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();//创建一个视频缩略图对象
        try {
            if (null != url && url.startsWith("http")) {

                retriever.setDataSource(url);
                bitmap = retriever.getFrameAtTime();

            } else {
                File file = new File(url);
                if (file.exists()) {
                    LogUtil.d("file.length() " + file.length());

                    if (file.length() > 0) {

                        retriever.setDataSource(url);//设置视频路径
                        bitmap = retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(1));//取得视频第一帧
                    }
                }
            }

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Fills mImageWidth and mImageHeight from the file's video metadata. Missing metadata parses
     * to 0, which onPreviewFinish treats as unknown. This is called only from done, so a video
     * that was local from the start keeps both at 0.
     */
    public void initMediaSize(String url) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {

                File file = new File(url);
                if (file.exists()) {
                    LogUtil.d("file.length() " + file.length());
                    if (file.length() > 0) {
                        mmr.setDataSource(url);
                        int videoWidth = BackwardSupportUtil.getInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
                        int videoHeight = BackwardSupportUtil.getInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
                        mImageWidth = videoWidth;
                        mImageHeight = videoHeight;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    mmr.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down counts (repeat count 0), so holding back does not run the exit
        // path repeatedly. Returning true keeps the default back handling from also finishing the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // 退出
            LogUtil.d("goBack");
            if(isCircleSight){
                finish();
            }else{
                onPreviewFinish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Treats a visible sector progress view as a download in progress.
     */
    public boolean isSightPercenting() {
        if (mSectorProgressView != null && mSectorProgressView.getVisibility() == View.VISIBLE)
            return true;
        return false;
    }

    public void showNetworkUnavailable(Context context) {

        RXAlertDialog dialog = RXDialogMgr.showDialog(this, R.string.app_tip, R.string.voip_net_unavailable, R.string.app_ok, null);
        if (dialog != null)
            dialog.show();
    }

    /**
     * Any exception from the connectivity lookup is logged and reported as not connected.
     */
    public boolean isConnected(Context context) {
        try {
            NetworkInfo info = getNetworkInfo(context);
            if (info == null)
                return false;
            return info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    ConnectivityManager getConnectivityManager(Context context) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        return ((ConnectivityManager) context.getSystemService("connectivity"));
    }

    NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info;
    }

    /**
     * Returns false when there is no context, no connectivity service or no active network;
     * otherwise it compares the active network type with TYPE_WIFI.
     */
    public boolean isWifi(Context context) {
        if (context == null || context.getSystemService("connectivity") == null)
            return false;
        NetworkInfo info = getNetworkInfo(context);
        if (info == null)
            return false;
        else {
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        }
    }

    @Override
    public void done(String id, boolean success, String localFilePath) {


        // Ignores completions for other messages, unless this is a circle video, which accepts any
        // id.
        if (!((id != null && id.equals(mMessageId)) || isCircleSight)) {
            return;
        }
        if (success) {
            // On success the local path replaces the URL, so later taps, long-press saving and the
            // save button all use the downloaded file.
            mSightUrl = localFilePath;

            mSectorProgressView.setVisibility(View.GONE);
            ivSave.setVisibility(View.VISIBLE);
            mSightVideoView.setVideoPath(mSightUrl);

            // Reads the video dimensions so the exit animation can size the preview to the video's
            // aspect ratio.
            initMediaSize(mSightUrl);

            // Simulates a tap on the controller's centre start view, hidden since onCreate, so the
            // controller handles starting the newly set path.
            controller.getmCenterStart().performClick();

            LogUtil.e("devuser","下载成功地址： "+mSightUrl);
        } else {
            // On failure the play button comes back, so the user can tap to try the download
            // again.
            mPlayImageView.setVisibility(View.VISIBLE);
            mSectorProgressView.setVisibility(View.GONE);
            LogUtil.d(TAG, "下载失败，请稍后重试");

            LogUtil.e("devuser","下载失败地址： "+mSightUrl);
        }


    }

    @Override
    public void onProgress(String id, long total, long loaded) {


        // The same filter as in done applies: the message id must match, or this must be a circle
        // video.
        if ((id != null && id.equals(mMessageId)) || isCircleSight) {
            // The first progress event swaps the play button for the progress view, in case the
            // download was started without going through doSightDownload.
            if (mPlayImageView.getVisibility() == View.VISIBLE) {
                mPlayImageView.setVisibility(View.GONE);
                mSectorProgressView.setVisibility(View.VISIBLE);
            }

            // For example, loaded 250 with total 1000 gives 25.0. When total is 0 the result is
            // NaN or infinite, fails the range check below, and the view is left unchanged.
            float percent = Float.valueOf(loaded) / Float.valueOf(total) * 100;

            LogUtil.d(TAG, "percent " + percent);
            LogUtil.e("devuser","progressByte=" + loaded + " ，totalByte=" + total + "，percent " + percent);
            if (percent >= 0 && percent <= 100)
            	mSectorProgressView.setPercent(percent);
            else
                return;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The flag makes the enter animation run on the first onStart only, not each time the
        // activity returns to the foreground.
        if (!mStartPreview) {
            mStartPreview = true;
            if (Build.VERSION.SDK_INT >= 12) {
                // These are the thumbnail's bounds in the caller's window; each defaults to 0 when
                // the extra is missing. They are kept in fields so onPreviewFinish can animate
                // back to the same rectangle.
                mTop = getIntent().getIntExtra("img_gallery_top", 0);
                mLeft = getIntent().getIntExtra("img_gallery_left", 0);
                mWidth = getIntent().getIntExtra("img_gallery_width", 0);
                mHeight = getIntent().getIntExtra("img_gallery_height", 0);

                mPreviewAnimation.setPreviewParams(mLeft, mTop, mWidth, mHeight);

                if (null == mBundle) {
                    mPageRootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            // Removing the listener makes it fire once. Returning false cancels
                            // this frame, so the first frame drawn is already part of the
                            // animation, at a point where the root view's size is known.
                            mPageRootView.getViewTreeObserver().removeOnPreDrawListener(this);
                            mPagerWidth = mPageRootView.getWidth();
                            mPagerHeight = mPageRootView.getHeight();

                            mPreviewAnimation.setImageViewSize(mPagerWidth, mPagerHeight);
                            mPreviewAnimation.startEnterAnimation(mPageRootView, mPreviewHolder, null);
                            return false;
                        }
                    });
                }
            }
        }
    }

    /**
     * 动画关闭当前Activity
     */
    private void onPreviewFinish() {

        int top = mTop;
        int left = mLeft;
        final int width = mWidth;
        final int height = mHeight;


        // The target size starts as the full root view. If the video's size is known, the height
        // is scaled to the root width: a 640x480 video in a 1080-wide root gives 480 × 1080/640 =
        // 810. A tall 480x1280 video would give 2880, which is clamped to the root height.
        mPagerWidth = mPageRootView.getWidth();
        mPagerHeight = mPageRootView.getHeight();

        if (mImageWidth > 0 && mImageHeight > 0) {
            mPagerHeight = (int) (mImageHeight * ((float) mPagerWidth / (float) mImageWidth));
            if (mPagerHeight > mPageRootView.getHeight()) {
                mPagerHeight = mPageRootView.getHeight();
            }
        }

        mPreviewAnimation.setImageViewSize(mPagerWidth, mPagerHeight);
        mPreviewAnimation.setPreviewParams(left, top, width, height);
        mPreviewAnimation.startExitAnimation(mPageRootView, mPreviewHolder, new ImagePreviewAnimation.OnImagePreviewAnimationListener() {

            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                ((ViewGroup) mPageRootView.getParent()).setVisibility(View.GONE);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Passing 0, 0 suppresses the system window transition, so only the custom
                        // exit animation is seen.
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
            }
        }, new ImagePreviewAnimation.OnImagePreviewBackListener() {

            @Override
            public void onFinalBounds(int left, int top, int right, int bottom) {
                // setClipBounds exists only from API 18, so older versions animate without
                // clipping.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mPageRootView.setClipBounds(new Rect(left, top, right, bottom));
                }
            }
        });
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }
}
