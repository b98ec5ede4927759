/*
 * Holds MediaPlayer and touch callbacks for inline playback of a moment video. When the video is
 * prepared, the prepared listener hides the progress bar and cover, shows the VideoView and starts
 * it. The completion listener starts it again, so playback loops. The error listener resets the
 * player, and the touch listener stores a URL and size without consuming events. The listeners are
 * inner, non-static classes, so creating one needs an instance of the outer class.
 */
package com.yuntongxun.plugin.circle.adapter.moment;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class MomentSightPlayListener {
    /**
     * Does the same as the delegate's helper: it returns the default display size in pixels, width
     * first.
     */
    public int[] getWindowSize(Context context) {

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return new int[] { windowManager.getDefaultDisplay().getWidth(),
                windowManager.getDefaultDisplay().getHeight() };
    }

    public class MyPlayerOnPreparedListener implements MediaPlayer.OnPreparedListener {

        ProgressBar pb;
        VideoView vv;
        ImageView iv;

        public MyPlayerOnPreparedListener(VideoView mVideoView, ProgressBar mProgressBar, ImageView iv) {
            pb = mProgressBar;
            vv = mVideoView;
            this.iv = iv;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            pb.setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            vv.setVisibility(View.VISIBLE);
            // Playback starts only after the VideoView is made visible, so it never plays behind
            // the hidden cover.
            vv.start();
        }
    }

    public class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        ProgressBar pb;
        ImageView player;
        ImageView iv;
        VideoView vv;

        public MyPlayerOnCompletionListener(VideoView mVideoView, ProgressBar mProgressBar, ImageView player,
                                            ImageView iv) {
            pb = mProgressBar;
            vv = mVideoView;
            this.player = player;
            this.iv = iv;

        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Restarting on every completion makes the video loop until something else stops it.
            vv.start();
        }
    }

    public class MyPlayerOnErrorListener implements MediaPlayer.OnErrorListener {

        public MyPlayerOnErrorListener() {
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Resetting returns the player to its idle state. Returning false tells MediaPlayer
            // the error was not handled, so the completion listener is then called.
            mp.reset();
            return false;
        }

    }

    public class MyPlayerOnTouchListener implements View.OnTouchListener {

        String mvideoUrl;
        int mWidth;
        int mHeight;
        Context mContext;

        public MyPlayerOnTouchListener(String videoUrl, int width, int height, Context context) {
            mvideoUrl = videoUrl;
            mWidth = width;
            mHeight = height;
            mContext = context;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves every touch unconsumed, so the view's own click and
            // long-press handling still runs.
            return false;
        }
    }
}
