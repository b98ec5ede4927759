package com.yuntongxun.plugin.common.view.sight.scalable;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a short video (a "sight") on a TextureView, scaled to fit inside the view with its
 * aspect ratio kept. The MediaPlayer is public for callers that add their own listeners.
 */
public class RongXinSightVideoScalableView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public MediaPlayer mMediaPlayer;
    private Surface mSurface;

    public RongXinSightVideoScalableView(Context context) {
        this(context, null);
    }

    public RongXinSightVideoScalableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    private MediaPlayer player() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        }
        return mMediaPlayer;
    }

    /** Sets the file or URL to play (a new source resets the player). */
    public void setDataSource(String path) throws IOException {
        MediaPlayer player = player();
        player.reset();
        if (mSurface != null) {
            player.setSurface(mSurface);
        }
        player.setDataSource(path);
    }

    public void setLooping(boolean looping) {
        player().setLooping(looping);
    }

    public void prepare() throws IOException {
        player().prepare();
    }

    public void start() {
        player().start();
    }

    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started
            }
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        try {
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void seekTo(int msec) {
        player().seekTo(msec);
    }

    public int getCurrentPosition() {
        try {
            return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getDuration() {
        try {
            return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mMediaPlayer != null) {
            scaleVideo(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        scaleVideo(width, height);
    }

    /** Fits the video inside the view, keeping its aspect ratio. */
    private void scaleVideo(int videoWidth, int videoHeight) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float scale = Math.min(viewWidth / videoWidth, viewHeight / videoHeight);
        float sx = videoWidth * scale / viewWidth;
        float sy = videoHeight * scale / viewHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy, viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }
}
