/*
 * Embeds an EZOpenSDK player in a FrameLayout, draws its video into a child TextureView and gives
 * the host controls for live play, playback, sound, talk and capture. initPlayer must run first,
 * because it creates the EZPlayer that almost every control method calls. Control methods call the
 * SDK, set local flags and notify the Callback at once. The SDK's asynchronous results arrive
 * later as Messages in handleMessage, which sets the flags again and forwards successes and
 * failures to the same Callback. Sizing runs from onMeasure through setSurfaceSize into
 * changeSurfaceSize, which needs the SDK-reported video size before it can fit the frame into a
 * 16:9 box.
 */
package com.zalrevio.libyingshi.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalrevio.libyingshi.bean.StartParams;
import com.zalrevio.libyingshi.bean.VideoLevel;
import com.zalrevio.libyingshi.bean.VideoSpeed;
import com.zalrevio.libyingshi.util.ErrorInfoMap;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.util.LogUtil;

import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class PlayerView extends FrameLayout implements TextureView.SurfaceTextureListener, Handler.Callback {

    private PlayerHelper mPlayerHelper;
    /**
     * Built with the Looper of the thread that constructs the view, so SDK messages sent to it
     * after initPlayer are handled on that thread in handleMessage.
     */
    private Handler mHandler = new Handler(this);
    /**
     * May stay null; each notification site checks it first, but the talk-failure toast in
     * handleMessage is shown either way.
     */
    private Callback mCallback;

    // 初始化参数
    private StartParams mStartParams;
    /**
     * Set by initPlayer, which searches its camera list for the camera number in the start params
     * to fill mCameraInfo.
     */
    private EZDeviceInfo mDeviceInfo;
    private EZCameraInfo mCameraInfo;

    // 播放器
    private EZPlayer mPlayer;
    /**
     * Created in the constructor and never reassigned; changeSurfaceSize rewrites its layout size
     * and transform.
     */
    private TextureView mTextureView;

    // 默认预览图是16:9
    private float mDefaultRatio = 16f / 9f;
    // 当前尺寸
    private int mWidth = 0;
    /**
     * Resolved size of this view; a negative value is a MATCH_PARENT or WRAP_CONTENT constant
     * copied from layout params, which changeSurfaceSize replaces with the measured size.
     */
    private int mHeight = 0;
    // 调整前的默认尺寸
    private int mDefaultWidth = 0;
    /**
     * Size from the last onMeasure call, used whenever no explicit size applies.
     */
    private int mDefaultHeight = 0;
    // 设置的尺寸
    private int mSetWidth = 0;
    /**
     * Values from setSurfaceSize(int, int); zero in one dimension means derive it from the other
     * at 16:9, zero in both means use the layout params.
     */
    private int mSetHeight = 0;
    // 设置尺寸前布局参数中的尺寸
    private int mLayoutWidth = 0;
    /**
     * Layout params as they were before the first explicit size overwrote them, so
     * setSurfaceSize(0, 0) can restore them.
     */
    private int mLayoutHeight = 0;
    /**
     * True while a saved copy is held; stops later explicit sizes from overwriting the saved
     * originals.
     */
    private boolean isLayoutSaved;
    // 视频尺寸
    private int mVideoWidth = 0;
    /**
     * Native frame size parsed from the SDK size message; zero until then, which blocks
     * changeSurfaceSize and the surface hookup in onSurfaceTextureAvailable.
     */
    private int mVideoHeight = 0;

    /**
     * Set by the control methods when they call the SDK, not when the SDK reports success.
     */
    private boolean isPlaying;
    private boolean isOpenSound;
    private boolean isOpenYunTai;
    /**
     * Takes the return value of startVoiceTalk and is set again by the talk messages in
     * handleMessage.
     */
    private boolean isTalking;
    private boolean isPlayback;

    // 云录制文件
    private EZCloudRecordFile mCloudRecordFile;
    // 设备录制文件
    private EZDeviceRecordFile mDeviceRecordFile;

    /**
     * Kept so handleMessage can apply the rate again once playback succeeds.
     */
    private VideoSpeed mVideoSpeed = VideoSpeed.X1;

    // 日志打印到Timber
    private static final EZOpenSDKListener.LogCallback LOG_CALLBACK = new EZOpenSDKListener.LogCallback() {
        @Override
        public void onLog(String sdkTag, String msgStr) {
            // Sends each SDK log line to Timber at debug level under the SDK's own tag.
            Timber.tag(sdkTag).d(msgStr);
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each instance passes the same shared log callback to LogUtil.
     */
    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 黑屏背景
        setBackgroundColor(Color.BLACK);

        // 日志打印到Timber
        LogUtil.setLogCallback(LOG_CALLBACK);

        // TextureView
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        // The texture fills this view and is centered, so when changeSurfaceSize shrinks it to a
        // 16:9 box, the box sits in the middle with black around it.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mTextureView, layoutParams);

        // 初始化Helper
        mPlayerHelper = new PlayerHelper(context, this);

        // 初始化萤石云提示信息
        ErrorInfoMap.init(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ties the lifetime of the SDK player and the helper to the view's attachment to a window.
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (mPlayerHelper != null) {
            mPlayerHelper.release();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Records the size offered by the parent as the default before any adjustment.
        mDefaultWidth = MeasureSpec.getSize(widthMeasureSpec);
        mDefaultHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 宽度确定, 默认16:9
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // With a wrap-content height, the height follows from the width at 16:9; a width of
            // 1080 gives (int)(1080 / 1.777…) = 607.
            mDefaultHeight = (int) (mDefaultWidth / mDefaultRatio);

            // Rebuilt specs keep the parent's modes but carry the derived size into
            // super.onMeasure.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mDefaultWidth, MeasureSpec.getMode(widthMeasureSpec));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mDefaultHeight, MeasureSpec.getMode(heightMeasureSpec));

            // Refreshes the layout params and the texture box from the new default size.
            setSurfaceSize();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Fits the box first, then attaches the surface only if the video size is known; otherwise
        // handleVideoSizeChanged attaches it, so whichever event comes last connects the player.
        setSurfaceSize();
        if (mPlayer != null && mVideoWidth != 0 && mVideoHeight != 0)
            mPlayer.setSurfaceEx(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // unused
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Detaches the player's output from the surface that is about to be released.
        if (mPlayer != null) {
            mPlayer.setSurfaceEx(null);
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // unused
    }

    /**
     * Explicit size in pixels: zero in one argument derives that side at 16:9, and (0, 0) restores
     * the layout params saved before the first explicit size.
     */
    public void setSurfaceSize(int width, int height) {
        mSetWidth = width;
        mSetHeight = height;
        mWidth = width;
        mHeight = height;
        setSurfaceSize();
    }

    /**
     * Resolves the size from explicit values, the layout params or the measured defaults, writes
     * it into the layout params and refits the texture. For example, setSurfaceSize(720, 0) saves
     * the old params and sets width 720 and height 0, then the width-only rule makes the height
     * (int)(720 / 1.777…) = 405.
     */
    private void setSurfaceSize() {
        // 未设置尺寸时使用默认尺寸
        if (mWidth == 0 && mHeight == 0) {
            mWidth = mDefaultWidth;
            mHeight = mDefaultHeight;
        }

        ViewGroup.LayoutParams layout = getLayoutParams();
        // Not yet attached to a parent: new params carry the current size directly.
        if (layout == null) {
            layout = new LayoutParams(mWidth, mHeight);
        } else if (mSetWidth == 0 && mSetHeight == 0) {
            // Explicit size was cleared: restore the saved params once, then read the size from
            // them.
            if (isLayoutSaved) {
                layout.width = mLayoutWidth;
                layout.height = mLayoutHeight;
                isLayoutSaved = false;
            }
            mWidth = layout.width;
            mHeight = layout.height;
            // 撑满父布局时使用测量得到的尺寸
            if (layout.width == LayoutParams.MATCH_PARENT) {
                // MATCH_PARENT is a negative constant, so it is replaced by the measured size;
                // WRAP_CONTENT stays negative here and changeSurfaceSize replaces it later.
                mWidth = mDefaultWidth;
            }
            if (layout.height == LayoutParams.MATCH_PARENT) {
                mHeight = mDefaultHeight;
            }
        } else {
            // Saves the existing params only on the first explicit size, so repeated calls keep
            // the real originals.
            if (!isLayoutSaved) {
                mLayoutWidth = layout.width;
                mLayoutHeight = layout.height;
                isLayoutSaved = true;
            }
            layout.width = mWidth;
            layout.height = mHeight;
        }

        // 高度确定， 默认16:9
        if (mSetWidth == 0 && mSetHeight != 0) {
            // Height-only request: the width follows at 16:9, so a height of 405 gives (int)(405 *
            // 1.777…) = 720.
            layout.width = (int) (mHeight * mDefaultRatio);
        }

        // 宽度确定， 默认16:9
        if (mSetWidth != 0 && mSetHeight == 0) {
            layout.height = (int) (mWidth / mDefaultRatio);
        }

        // Reads back the final size so changeSurfaceSize and later calls see what the layout
        // actually holds.
        mWidth = layout.width;
        mHeight = layout.height;

        // setLayoutParams requests a new layout, which can run onMeasure and this method again.
        setLayoutParams(layout);
        changeSurfaceSize();
    }

    private void changeSurfaceSize() {
        // Nothing to fit until the SDK has reported a frame size.
        if (mTextureView == null || mVideoWidth == 0 || mVideoHeight == 0) return;

        // Negative sizes are layout constants, so the measured defaults stand in for them.
        int w = mWidth < 0 ? mDefaultWidth : mWidth;
        int h = mHeight < 0 ? mDefaultHeight : mHeight;

        // Shortens the longer side to get the largest 16:9 box inside w by h; a 1080 by 1080 view
        // becomes 1080 by 607.
        if (1.0F * w / h > mDefaultRatio) {
            w = (int) (h * mDefaultRatio);
        } else {
            h = (int) (w / mDefaultRatio);
        }

        // For a 1920 by 1080 video in that 1080 by 607 box, scaleX is 0.5625 and scaleY is about
        // 0.562; the larger one is kept so the frame covers the whole box.
        float scaleX = 1.0F * w / mVideoWidth;
        float scaleY = 1.0F * h / mVideoHeight;
        float scale = Math.max(scaleX, scaleY);

        // Pre operations apply to points first: undo the default stretch of the content to the
        // box, center the frame at its native size, then scale by the chosen factor about the box
        // center, which crops any overflow.
        Matrix matrix = new Matrix();
        matrix.preTranslate((w - mVideoWidth) / 2f, (h - mVideoHeight) / 2f);
        matrix.preScale(mVideoWidth * 1.0F / w, mVideoHeight * 1.0F / h);
        matrix.postScale(scale, scale, w / 2f, h / 2f);
        mTextureView.setTransform(matrix);
        mTextureView.postInvalidate();

        // The texture itself is resized to the box, and the FrameLayout gravity centers it.
        ViewGroup.LayoutParams params = mTextureView.getLayoutParams();
        params.width = w;
        params.height = h;
        mTextureView.setLayoutParams(params);
    }

    /**
     * 初始化
     *
     * @param params     起始参数
     * @param deviceInfo 设备信息
     */
    public void initPlayer(StartParams params, EZDeviceInfo deviceInfo) {
        // Must run before any control method, because those call mPlayer directly.
        mStartParams = params;
        mDeviceInfo = deviceInfo;
        // SDK
        mPlayer = EZOpenSDK.getInstance().createPlayer(params.getDeviceSerial(), params.getCameraNo());
        // SDK status and error messages now flow into handleMessage.
        mPlayer.setHandler(mHandler);
        // Sound is switched on for every new player.
        setOpenSound(true);

        // If no camera number matches, mCameraInfo keeps its previous value.
        List<EZCameraInfo> cameraInfos = mDeviceInfo.getCameraInfoList();
        for (EZCameraInfo info : cameraInfos) {
            if (info.getCameraNo() == params.getCameraNo()) {
                mCameraInfo = info;
                break;
            }
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * 开始直播
     */
    public void startRealPlay() {
        // The flag and the Callback fire when the request is made; the SDK's success or failure
        // arrives later in handleMessage.
        mPlayer.startRealPlay();
        isPlaying = true;
        isPlayback = false;
        if (mCallback != null) {
            mCallback.onRealPlayStart();
        }
        // Each play state change here ends any running video capture through the helper.
        mPlayerHelper.stopCaptureVideo();
    }

    /**
     * 停止直播
     */
    public void stopRealPlay() {
        // Clearing both record files also makes seekPlaybackSecond do nothing until a new playback
        // starts.
        mPlayer.stopRealPlay();
        isPlaying = false;
        isPlayback = false;
        // clear
        mCloudRecordFile = null;
        mDeviceRecordFile = null;

        if (mCallback != null) {
            mCallback.onRealPlayStop();
        }
        mPlayerHelper.stopCaptureVideo();
    }

    /**
     * 设置是否打开声音
     *
     * @param isOpenSound 是否打开声音
     */
    public void setOpenSound(boolean isOpenSound) {
        this.isOpenSound = isOpenSound;
        if (this.isOpenSound) {
            mPlayer.openSound();
        } else {
            mPlayer.closeSound();
        }
    }

    /**
     * 抓拍
     */
    public void capturePicture() {
        mPlayerHelper.capturePicture();
    }

    /**
     * 录像抓取
     */
    public void captureVideo(boolean isNeedRecord) {
        mPlayerHelper.captureVideo(isNeedRecord);
    }

    /**
     * 设置是否可以云台
     *
     * @param isOpenYunTai 是否可以云台
     */
    public void setOpenYunTai(boolean isOpenYunTai) {
        this.isOpenYunTai = isOpenYunTai;
    }

    /**
     * 开始语音对讲
     */
    public void startVoiceTalk() {
        // Guards against a second start; the flag takes the SDK result and is set again by the
        // talk messages.
        if (!isTalking) {
            isTalking = mPlayer.startVoiceTalk();
        }
    }

    /**
     * 停止语音对讲
     */
    public void stopVoiceTalk() {
        // Only a running talk is stopped, and the flag is cleared without waiting for the stop
        // message.
        if (isTalking) {
            mPlayer.stopVoiceTalk();
            isTalking = false;
        }
    }

    /**
     * 设置对讲状态
     */
    public void setVoiceTalkStatus(boolean open) {
        // Passes straight to the SDK without changing isTalking.
        mPlayer.setVoiceTalkStatus(open);
    }

    /**
     * 设置视频等级
     *
     * @param level 等级
     */
    public void setVideoLevel(VideoLevel level) {
        mPlayerHelper.setVideoLevel(level);
    }

    /**
     * 设置播放验证码
     *
     * @param code 验证码
     */
    public void setPlayVerifyCode(String code) {
        mPlayer.setPlayVerifyCode(code);
    }

    /**
     * 开始回放
     */
    public void startPlayback(EZCloudRecordFile cloudRecordFile) {
        // Makes the cloud file the one active record and clears any device file, so seeking uses
        // the cloud file's stop time.
        mPlayer.startPlayback(cloudRecordFile);
        isPlaying = true;
        isPlayback = true;

        mCloudRecordFile = cloudRecordFile;
        mDeviceRecordFile = null;

        if (mCallback != null) {
            mCallback.onPlaybackPlayStart();
        }
        mPlayerHelper.stopCaptureVideo();
    }

    /**
     * 开始回放
     */
    public void startPlayback(EZDeviceRecordFile deviceRecordFile) {
        // Same as the cloud overload, but the device file becomes the active record.
        mPlayer.startPlayback(deviceRecordFile);
        isPlaying = true;
        isPlayback = true;

        mCloudRecordFile = null;
        mDeviceRecordFile = deviceRecordFile;

        if (mCallback != null) {
            mCallback.onPlaybackPlayStart();
        }
        mPlayerHelper.stopCaptureVideo();
    }

    /**
     * 停止回放
     */
    public void stopPlayback() {
        mPlayer.stopPlayback();
        isPlaying = false;
        isPlayback = true;

        // 回调
        if (mCallback != null) {
            mCallback.onPlaybackPlayStop();
        }
        mPlayerHelper.stopCaptureVideo();
    }

    /**
     * 暂停回放
     */
    public void pausePlayback() {
        // Pausing clears only isPlaying; the record files stay, so seeking still has a stop time.
        mPlayer.pausePlayback();
        isPlaying = false;
        isPlayback = true;
        mPlayerHelper.stopCaptureVideo();
    }

    /**
     * 恢复回放
     */
    public void resumePlayback() {
        mPlayer.resumePlayback();
        isPlaying = true;
        isPlayback = true;
        mPlayerHelper.stopCaptureVideo();
    }

    /**
     * 设置回放速度
     *
     * @param speed 速度
     */
    public void setVideoSpeed(VideoSpeed speed) {
        // Also stored, so handleMessage can apply it again after playback succeeds.
        mVideoSpeed = speed;
        mPlayer.setPlaybackRate(speed.playbackRate);
    }

    /**
     * 根据时间移动进度
     *
     * @param second 秒
     */
    public void seekPlaybackSecond(int second) {
        // 结束时间
        Calendar stopTime = null;
        // The active record supplies the end time; if neither file is set, the call does nothing.
        if (mCloudRecordFile != null) {
            stopTime = mCloudRecordFile.getStopTime();
        } else if (mDeviceRecordFile != null) {
            stopTime = mDeviceRecordFile.getStopTime();
        }
        if (stopTime != null) {
            // 当前播放到的时间
            Calendar startTime = mPlayer.getOSDTime();
            // The player's on-screen timestamp serves as the current position and is changed in
            // place to the new start.
            if (startTime != null) {
                long startTimeInMillis = startTime.getTimeInMillis();
                // A negative offset seeks backward; a position of 10:00:00 with second = 30
                // restarts at 10:00:30 and runs to the record's stop time.
                startTimeInMillis = startTimeInMillis + second * 1000;
                startTime.setTimeInMillis(startTimeInMillis);

                // Restarts playback for the new range; isPlaying, the Callback and the capture
                // state are not touched here.
                mPlayer.stopPlayback();
                mPlayer.startPlayback(startTime, stopTime);
            }
        }
    }


    public StartParams getStartParams() {
        return mStartParams;
    }

    public EZDeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public EZCameraInfo getCameraInfo() {
        return mCameraInfo;
    }

    /**
     * 取播放器
     *
     * @return 播放器
     */
    public EZPlayer getPlayer() {
        return mPlayer;
    }

    public Callback getCallback() {
        return mCallback;
    }

    /**
     * 是否正在播放
     *
     * @return 是否在播放
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 是否打开了声音
     *
     * @return 是否打开声音
     */
    public boolean isOpenSound() {
        return isOpenSound;
    }

    /**
     * 是否正在录像抓取
     *
     * @return 是否
     */
    public boolean isCapturingVideo() {
        return mPlayerHelper.isCapturingVideo();
    }

    /**
     * 是否可以云台
     *
     * @return 是否可以云台
     */
    public boolean isOpenYunTai() {
        return isOpenYunTai;
    }

    /**
     * 是否正在对讲
     *
     * @return 是否正在对讲
     */
    public boolean isTalking() {
        return isTalking;
    }

    public boolean isPlayback() {
        return isPlayback;
    }

    /**
     * 取当前回放速度
     *
     * @return 速度
     */
    public VideoSpeed getVideoSpeed() {
        return mVideoSpeed;
    }

    /**
     * Live play and playback codes log and forward to the Callback, the size code refits the
     * texture, and talk codes set isTalking before notifying. Other codes are ignored, and true is
     * returned for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                Timber.d("直播 >> 播放成功");
                if (mCallback != null)
                    mCallback.onRealPlaySuccess();
                break;
            case 103:
                Timber.d("直播 >> 播放失败");
                if (mCallback != null) {
                    // A localized text from ErrorInfoMap replaces the SDK description when one
                    // exists for the error code.
                    ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                    String errorMsg = ErrorInfoMap.getErrorMessage(errorInfo.errorCode);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        errorInfo.description = errorMsg;
                    }
                    // These two codes are reported as a verify-code problem instead of a general
                    // live failure.
                    switch (errorInfo.errorCode) {
                        case 400035:
                        case 400036:
                            mCallback.onVerifyCodeError();
                            break;
                        default:
                            mCallback.onRealPlayFail(errorInfo);
                            break;
                    }
                }
                break;
            case 125:
                Timber.d("直播 >> 开始播放");
                break;
            case 133:
                Timber.d("直播 >> 停止播放");
                break;

            case 205:
                Timber.d("回放 >> 播放成功");
                if (mCallback != null) {
                    // The stored speed is sent again for the new stream, but only when a Callback
                    // is set.
                    mCallback.onPlaybackPlaySuccess();
                    // 回放成功后重新应用当前回放速度
                    mPlayer.setPlaybackRate(mVideoSpeed.playbackRate);
                }
                break;
            case 201:
                Timber.d("回放 >> 播放完成");
                if (mCallback != null)
                    mCallback.onPlaybackPlayFinish();
                break;
            case 206:
                Timber.d("回放 >> 播放失败");
                if (mCallback != null) {
                    ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                    String errorMsg = ErrorInfoMap.getErrorMessage(errorInfo.errorCode);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        errorInfo.description = errorMsg;
                    }
                    mCallback.onPlaybackPlayFail(errorInfo);
                }
                break;
            case 221:
                Timber.d("回放 >> 停止播放");
                break;
            case 134:
                Timber.d("获取视频尺寸 %s", msg.toString());
                handleVideoSizeChanged(msg);
                break;
            case 217:
                Timber.d("回放 >> 开始播放");
                break;
            case 113:
                Timber.d("对讲 >> 开启成功");
                isTalking = true;
                if (mCallback != null)
                    mCallback.onTalkStart();
                break;
            case 114:
                Timber.d("对讲 >> 开启失败");
                isTalking = false;
                ErrorInfo info = (ErrorInfo) msg.obj;
                String errorMsg = ErrorInfoMap.getErrorMessage(info.errorCode);
                if (!TextUtils.isEmpty(errorMsg)) {
                    info.description = errorMsg;
                }
                // The toast is shown whether or not a Callback is set.
                mPlayerHelper.toast(info.description);
                if (mCallback != null)
                    mCallback.onTalkFail();
                break;
            case 115:
                Timber.d("对讲 >> 停止对讲");
                isTalking = false;
                if (mCallback != null)
                    mCallback.onTalkStop();
                break;
        }

        return true;
    }

    private void handleVideoSizeChanged(Message msg) {
        // width:height
        String[] sizes = ((String) msg.obj).split(":");
        // The payload is a "width:height" string, so "1920:1080" gives 1920 and 1080; a missing or
        // non-numeric part throws.
        mVideoWidth = Integer.parseInt(sizes[0]);
        mVideoHeight = Integer.parseInt(sizes[1]);
        changeSurfaceSize();
        if (mPlayer != null) {
            // Posted so the surface is attached after the layout change above, and only if the
            // texture already has a surface; otherwise onSurfaceTextureAvailable attaches it
            // later.
            mTextureView.post(new Runnable() {
                @Override
                public void run() {
                    if (mTextureView.getSurfaceTexture() != null)
                        mPlayer.setSurfaceEx(mTextureView.getSurfaceTexture());
                }
            });
        }
    }

    /**
     * Host-side listener; calls from control methods run on the caller's thread, and calls from
     * handleMessage run on the handler's thread.
     */
    public interface Callback {

        void onRealPlaySuccess();

        void onRealPlayStart();

        void onRealPlayFail(ErrorInfo errorInfo);

        void onRealPlayStop();

        // 直播验证码错误
        void onVerifyCodeError();

        void onPlaybackPlaySuccess();

        void onPlaybackPlayStart();

        void onPlaybackPlayFail(ErrorInfo errorInfo);

        void onPlaybackPlayStop();

        void onPlaybackPlayFinish();

        /**
         * 开始录像抓取
         */
        void onCaptureVideoStart();

        /**
         * 抓取视频结束
         */
        void onCaptureVideoFinish();

        /**
         * 录像时间更新
         *
         * @param time 时间
         */
        void onCaptureVideoTimeTick(String time);

        /**
         * 视频等级发生改变
         *
         * @param level 等级
         */
        void onVideoLevelChanged(VideoLevel level);

        void onTalkStart();

        void onTalkFail();

        void onTalkStop();

    }
}
