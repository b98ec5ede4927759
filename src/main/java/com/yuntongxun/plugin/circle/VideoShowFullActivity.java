/*
 * Plays one video full screen from the "url" intent extra. onCreate sets up the window and views,
 * then registers a one-shot global-layout listener on the VideoView. On the listener's first
 * callback, start() wires a MediaController, the source URI and the MomentSightPlayListener
 * callbacks, so playback setup happens only after the view has gone through layout. Tapping the
 * side layout stops any running playback and closes the activity, and onDestroy unregisters the
 * layout listener.
 */
package com.yuntongxun.plugin.circle;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.yuntongxun.plugin.circle.adapter.moment.MomentSightPlayListener;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;

public class VideoShowFullActivity extends ECSuperActivity {
    private ImageView thumbnail;
    private ProgressBar progressBar;
    private String videoUrl;
    private VideoView videoView;
    private RelativeLayout sideLayout,groupLayout;
    private ImageView sightPlayIcon;

    /**
     * onGlobalLayout fires on every layout pass of the VideoView's tree; isFirst limits start() to
     * the first pass, so later passes do not set the URI and listeners again.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        boolean isFirst = true;

        @Override
        public void onGlobalLayout() {
            if(isFirst){
                isFirst = false;
                start();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Read before start() runs; Uri.parse throws on null, so the intent must carry a "url"
        // string.
        videoUrl = getIntent().getStringExtra("url");

        hideActionBar();

        initView();

        // Must follow initView(), which is what fills videoView.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        sideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Because of the null and isPlaying checks, a paused or not yet prepared video is
                // not stopped here; finish() runs either way.
                if(videoView != null &&  videoView.isPlaying()){
                    videoView.stopPlayback();
                }
                VideoShowFullActivity.this.finish();
            }
        });

    }

    private void initView(){
        thumbnail = (ImageView)this.findViewById(R.id.iv_vidyo_img);
        videoView = (VideoView)this.findViewById(R.id.vv_video);
        progressBar = (ProgressBar)this.findViewById(R.id.p_progressbar);
        sightPlayIcon = (ImageView)this.findViewById(R.id.iv_video_player);
        sideLayout = (RelativeLayout)this.findViewById(R.id.rl_side);
        groupLayout = (RelativeLayout) this.findViewById(R.id.rl_group);
    }


    private void start(){

        thumbnail.setImageResource(R.color.black);
        progressBar.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse(videoUrl);
        MediaController mController = new MediaController(this);
        mController.setVisibility(View.VISIBLE);
        sightPlayIcon.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        thumbnail.setVisibility(View.VISIBLE);
        videoView.setMediaController(mController);
        // The listeners below are attached after the URI, and each prepared or completion callback
        // receives the views it updates as constructor arguments.
        videoView.setVideoURI(uri);

        /**
         * 播放视频的一些监听
         */
        MomentSightPlayListener playlistener = new MomentSightPlayListener();
        /**
         * videoView :播放视频所用的VideoView
         * sightPlayIcon:视频播放按钮
         * thumbnail: 视频封面的缩略图
         */

        MomentSightPlayListener.MyPlayerOnCompletionListener listener =  playlistener.new MyPlayerOnCompletionListener(videoView,progressBar,sightPlayIcon,thumbnail);
        videoView.setOnCompletionListener(listener);
        videoView.setOnErrorListener(playlistener.new MyPlayerOnErrorListener());

        videoView.setOnPreparedListener(playlistener.new MyPlayerOnPreparedListener(videoView,progressBar,thumbnail));
        videoView.requestFocus();
        videoView.setTag("playerOn");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_video;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean), hence the version
        // check.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN) {
            videoView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }
}
