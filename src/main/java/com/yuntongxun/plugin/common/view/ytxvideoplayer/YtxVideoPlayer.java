/*
 * Wraps a scalable video view and an optional controller overlay in one frame, and loads the path
 * into the media player only on the first start after each setVideoPath or release, tracked by
 * mPrepared. Every state-changing call (setVideoPath, start, pause, release) ends by asking the
 * controller to refresh. Duration, position and seek only reach the video while it is prepared, so
 * before the first start they report 0 or do nothing. Long presses go to the container listener
 * when one is set.
 */
package com.yuntongxun.plugin.common.view.ytxvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yuntongxun.plugin.common.view.sight.scalable.RongXinSightVideoScalableView;

import java.io.IOException;

/**
 * A video player view: the video surface with a WxMediaController on top (thumbnail, back,
 * start, play/pause and seek bar). The path is prepared when playback starts.
 */
public class YtxVideoPlayer extends FrameLayout {

    /** A long press on the player. */
    public interface OnContainerLongClickListener {
        void onLongClick();
    }

    /**
     * Added as the first child, so any controller added later is drawn on top of the video.
     */
    private final RongXinSightVideoScalableView mVideoView;
    private WxMediaController mController;
    private String mPath;
    /**
     * True once setDataSource and prepare have succeeded since the last setVideoPath or release; a
     * failed start clears it again.
     */
    private boolean mPrepared;
    private OnContainerLongClickListener mLongClickListener;

    public YtxVideoPlayer(Context context) {
        this(context, null);
    }

    public YtxVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new RongXinSightVideoScalableView(context);
        addView(mVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when no listener is set leaves the long press unconsumed.
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClick();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnContainerLongClickListener(OnContainerLongClickListener listener) {
        mLongClickListener = listener;
    }

    /** Puts the controller over the video and binds it to this player. */
    public void setMediaController(WxMediaController controller) {
        // Detaches the previous controller so only one overlay is ever attached.
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        if (controller != null) {
            // A view can have only one parent, and addView throws if the controller is still
            // attached elsewhere.
            if (controller.getParent() instanceof ViewGroup) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            controller.setPlayer(this);
        }
    }

    /** The file or URL to play; "" for none yet. */
    public void setVideoPath(String path) {
        mPath = path;
        // Forces the next start to load the new path instead of resuming the old one.
        mPrepared = false;
        if (mController != null) {
            mController.onStateChanged();
        }
    }

    public String getVideoPath() {
        return mPath;
    }

    public void start() {
        // A null or empty path makes start a no-op, and the controller is not refreshed either.
        if (TextUtils.isEmpty(mPath)) {
            return;
        }
        try {
            // Only the first start after a new path loads and prepares it; later starts just
            // resume.
            if (!mPrepared) {
                mVideoView.setDataSource(mPath);
                mVideoView.prepare();
                mPrepared = true;
                // The completion hook is set on the view's player after preparation, so the
                // controller hears each time playback ends.
                mVideoView.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mController != null) {
                            mController.onCompletion();
                        }
                    }
                });
            }
            mVideoView.start();
        } catch (IOException | IllegalStateException e) {
            Log.e("YtxVideoPlayer", "Unable to play video: " + mPath, e);
            // Cleared so the next start retries loading from the beginning.
            mPrepared = false;
        }
        // Runs whether start succeeded or failed, so the controller always shows the current
        // state.
        if (mController != null) {
            mController.onStateChanged();
        }
    }

    public void pause() {
        mVideoView.pause();
        if (mController != null) {
            mController.onStateChanged();
        }
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public int getDuration() {
        return mPrepared ? mVideoView.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mPrepared ? mVideoView.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        // Seeks made before preparation are dropped, not queued.
        if (mPrepared) {
            mVideoView.seekTo(msec);
        }
    }

    public void release() {
        mVideoView.release();
        // After release, the next start must load the path again.
        mPrepared = false;
        if (mController != null) {
            mController.onStateChanged();
        }
    }
}
