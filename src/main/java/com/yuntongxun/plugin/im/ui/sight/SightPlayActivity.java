/*
 * Plays a short local video file full screen in a loop and follows device rotation. onResume, a
 * tap on the play image, or a configuration change call autoPlay, which restarts from the position
 * saved in prosition. onPause, a configuration change and stopPlay update that position. If the
 * file cannot be prepared and has no duration, downloadVideo fetches it through the ECDevice chat
 * manager and calls autoPlay again on success. ScreenSwitchUtils is started in onStart and stopped
 * in onStop, and it supplies the portrait test used on rotation.
 */
package com.yuntongxun.plugin.im.ui.sight;

import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.view.sight.scalable.RongXinSightVideoScalableView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.multi.ScreenSwitchUtils;

import java.io.File;
import java.io.IOException;

public class SightPlayActivity extends ECSuperActivity implements View.OnClickListener{

    private static final String TAG = "SightPlayActivity";
	
	public static final String LOUCAL_URL = "localUrl";
	public static final String REMOTE_URL = "remoteUrl";
	
	/**
	 * Static, so these paths are shared by every instance of this Activity and are replaced from
	 * the Intent in each onCreate.
	 */
	private static String localUrl = "";
	private static String remoteUrl = "";
	
	/**
	 * The playback position in milliseconds that the next autoPlay seeks to. A value of 0 means
	 * start from the beginning.
	 */
	private int prosition = 0;
	private boolean stretch_flag = true;
	private RongXinSightVideoScalableView mSightVideoView;
	private ImageView mStart ;
	private ImageView mPlayBack;


    SensorManager sm = null;

    Sensor sensor = null;
    private ScreenSwitchUtils intance;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	localUrl = getIntent().getStringExtra(LOUCAL_URL);
    	remoteUrl = getIntent().getStringExtra(REMOTE_URL);
    	// File.length() is 0 for a missing file as well as an empty one, so both cases show the
    	// path error toast and finish.
    	File file = new File(localUrl);
        if(file.length() <= 0) {
        	ToastUtil.showMessage(R.string.ytx_video_path_error);
        	finish();
        }
        hideActionBar();
        
        mPlayBack = (ImageView) findViewById(R.id.play_back_home);
        mStart = (ImageView) findViewById(R.id.playImageView);
        mSightVideoView = (RongXinSightVideoScalableView) findViewById(R.id.video_view);
        mStart.setOnClickListener(this);
        mPlayBack.setOnClickListener(this);
        mSightVideoView.setOnClickListener(this);
                    
        intance = ScreenSwitchUtils.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        intance.start(this);
        intance.setDeviceRotation(3);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mSightVideoView != null) {
        	RelativeLayout.LayoutParams params;
        	boolean screenOn;
        	// Both orientations apply the same centred, full-width layout. Each saves the current
        	// position and pauses, so autoPlay below can resume from there.
        	if(!intance.isPortrait()) {
        		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        		params.addRule(RelativeLayout.CENTER_IN_PARENT);
        		mSightVideoView.setLayoutParams(params);
        		mSightVideoView.invalidate();
        		
        		if(mSightVideoView.isPlaying()) {
        			prosition = mSightVideoView.getCurrentPosition();
        			mSightVideoView.pause();
        		}
        	} else {
        		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        		params.addRule(RelativeLayout.CENTER_IN_PARENT);
        		mSightVideoView.setLayoutParams(params);
        		mSightVideoView.invalidate();
        		if(mSightVideoView.isPlaying()) {
        			prosition = mSightVideoView.getCurrentPosition();
        			mSightVideoView.pause();
        		}
        	}
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			screenOn = pm.isScreenOn();
        	// Playback resumes after rotation only while the screen is on, which avoids restarting
        	// the video when the display is off.
        	if(!mSightVideoView.isPlaying() && screenOn) {
        		autoPlay();
        	}
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        autoPlay();
    }
    
    public void stopPlay() {
    	mSightVideoView.stop();
    	prosition = 0;
		mStart.setVisibility(View.VISIBLE);
    }
    
	public void autoPlay() {
		try {
			if(mSightVideoView != null) {
				// Each call resets the data source and prepares again. It then seeks when a saved
				// position exists and hides the play image once playback starts.
				mSightVideoView.setDataSource(localUrl);
				mSightVideoView.setLooping(true);
				mSightVideoView.prepare();
				if(prosition > 0) {
					mSightVideoView.seekTo(prosition);
				}
				mSightVideoView.start();
				mStart.setVisibility(View.GONE);
			}
		} catch (IOException e) {
	    	// A duration of 0 or less after the failure is taken to mean the local file is
	    	// unusable, so the video is fetched again rather than only logged.
	    	if(mSightVideoView.getDuration() <= 0) {
	    		downloadVideo();
	    	}
			LogUtil.e("SightPlayActivity", e.getLocalizedMessage());
	    }
	}
	
	private void downloadVideo() {
		showPostingDialog(getString(R.string.ytx_load_video_file));
		ECVideoMessageBody body = new ECVideoMessageBody();
		body.setLocalUrl(localUrl);
		body.setRemoteUrl(remoteUrl);

		// The SDK download call needs a message, so a video message addressed to the current user
		// is built around the local and remote URLs.
		ECMessage message = ECMessage.createECMessage(ECMessage.Type.VIDEO);
		message.setSessionId(AppMgr.getUserId());
		message.setTo(AppMgr.getUserId());
		message.setBody(body);
		ECDevice.getECChatManager().downloadMediaMessage(message, new ECChatManager.OnDownloadMessageListener() {
			@Override
			public void onDownloadMessageComplete(ECError error, ECMessage message) {
				dismissDialog();
				// Error code 200 is treated as success and replays the file. Any other code
				// deletes the local file so no partial download is left behind.
				if(error.errorCode == 200) {
					autoPlay();
				}else {
					File file = new File(localUrl);
					if(file.exists()) {
						file.delete();
					}
					
				}
			}
			@Override
			public void onProgress(String msgId, long totalByte, long progressByte) {
				// Logs the percentage downloaded. For example, 512 of 2048 bytes gives 51200/2048
				// = 25%.
				LogUtil.d("SightPlayActivity", "正在下载..."+"("+progressByte*100L/totalByte+"%)");
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.video_view) {
			// Tapping the video stops it and resets the position to 0, so the play image starts
			// again from the beginning.
			stopPlay();
		} else if (id == R.id.playImageView) {
			autoPlay();
		} else if (id == R.id.play_back_home) {
			mSightVideoView.stop();
			finish();
		}
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		if(mSightVideoView.isPlaying()) {
			prosition = mSightVideoView.getCurrentPosition();
			mSightVideoView.pause();
			mStart.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    mSightVideoView.pause();		
	    intance.stop();
	    // Finishing here means the player does not survive going into the background. Returning to
	    // it requires opening it again.
	    finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mSightVideoView != null) {
			mSightVideoView.stop();
			stopPlay();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.sight_play_activity;
	}
}
