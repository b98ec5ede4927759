/*
 * Plays a video file, whose path comes in the launch Intent, inside a full-width alert dialog
 * hosted by an otherwise empty Activity. init builds the dialog, covers the video view with a
 * still frame from getVideoThumbnail, and wires the play icon to autoPlay. autoPlay and stopPlay
 * switch the same overlay views between playing and idle states. Cancelling the dialog stops
 * playback and finishes the Activity. A new Intent dismisses the old dialog and runs init again
 * with the new path.
 */
package com.obrevo.common_im.transfer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obrevo.common_im.R;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.view.sight.scalable.RongXinSightVideoScalableView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class RXVideoDetailDialog extends Activity {
    private RelativeLayout sideLayout;
    private ProgressBar progressBar;
    private ImageView sightPlayIcon;
    private ImageView thumbnail;
    private RongXinSightVideoScalableView mSightVideoView;
    private ImageView mRongXinImageView;

    private RXAlertDialog mAlertDialog;
    private String url;

    private void init() {
        // Below Lollipop the window keeps its status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        url = getIntent().getStringExtra("url");
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        View contentView = View.inflate(this, R.layout.ytx_retransmit_video_detail_layout, null);
        thumbnail = (ImageView) contentView.findViewById(R.id.iv_vidyo_img);
        mSightVideoView = (RongXinSightVideoScalableView) contentView.findViewById(R.id.video_view);
        mRongXinImageView = (ImageView) contentView.findViewById(R.id.thumbnailImageView);
        // A null listener still leaves the overlay clickable in Android, so taps on it do nothing
        // and the play icon is the only way to start playback.
        mRongXinImageView.setOnClickListener(null);
        progressBar = (ProgressBar) contentView.findViewById(R.id.p_progressbar);
        sightPlayIcon = (ImageView) contentView.findViewById(R.id.iv_video_player);
        sideLayout = (RelativeLayout) contentView.findViewById(R.id.rl_side);
        // getVideoThumbnail returns null for a missing, empty or unreadable file, which leaves the
        // overlay blank.
        mRongXinImageView.setImageBitmap(getVideoThumbnail(url));
        try {
            // The source is set once up front; autoPlay sets it again before preparing, and a
            // failure here is only printed.
            mSightVideoView.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
        }

        ImageView backIv = (ImageView) contentView.findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                    finish();
                }
            }
        });
        // An empty listener makes the side panel clickable, so taps on it are consumed instead of
        // reaching views beneath.
        sideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        sightPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoPlay();
            }
        });

        builder.setSubCustomView(contentView)
                .setShowButton(false).setIsHasPadding(false)
                .setLayoutParam(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        mAlertDialog = builder.create();
        // Set on the created dialog so that cancelling it stops playback before the Activity
        // closes.
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopPlay();
                finish();
            }
        });
        mAlertDialog.show();
    }

    /**
     * Resets the source, enables looping, then prepares and starts synchronously. The overlay
     * image is hidden before prepare. If setting the source or preparing throws IOException, the
     * overlay and the play icon are shown again so the user can retry. The completion listener is
     * attached after start, on the player the view exposes.
     */
    public void autoPlay() {
        try {
            mSightVideoView.setDataSource(url);
            mSightVideoView.setLooping(true);
            mRongXinImageView.setVisibility(View.GONE);
            mSightVideoView.prepare();
            mSightVideoView.start();
            mSightVideoView.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            sightPlayIcon.setVisibility(View.GONE);
            thumbnail.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            e.printStackTrace();
            mRongXinImageView.setVisibility(View.VISIBLE);
            sightPlayIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops only if playing, but always restores the play icon and overlay, so calling it while
     * idle just resets the views.
     */
    public void stopPlay() {
        if (mSightVideoView.isPlaying()) {
            mSightVideoView.stop();
        }
        sightPlayIcon.setVisibility(View.VISIBLE);
        mRongXinImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets init read the url extra from the new Intent rather than the launch one.
        setIntent(intent);
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        init();
    }

    /**
     * Returns a frame at or near 1 ms into the video, which TimeUnit converts to 1000
     * microseconds. Returns null when the path does not exist, the file has zero length, or the
     * retriever throws IllegalArgumentException. The retriever is released in finally on every
     * path.
     */
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            File file = new File(filePath);
            if (file.exists()) {
                LogUtil.d("file.length() " + file.length());
                if (file.length() > 0) {
                    retriever.setDataSource(filePath);
                    bitmap = retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(1));
                }
            }

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException ex) {
                // Ignore failures while cleaning up.
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving its Activity.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        super.onDestroy();
    }
}
