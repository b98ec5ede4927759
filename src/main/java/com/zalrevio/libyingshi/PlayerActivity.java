package com.zalrevio.libyingshi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zalrevio.libyingshi.bean.StartParams;
import com.zalrevio.libyingshi.bean.VideoLevel;
import com.zalrevio.libyingshi.player.IControllerCallback;
import com.zalrevio.libyingshi.player.PlayerContainer;
import com.zalrevio.libyingshi.player.PlayerView;
import com.zalrevio.libyingshi.player.PortraitTalkController;
import com.zalrevio.libyingshi.player.YunTaiControllerView;
import com.zalrevio.libyingshi.util.ErrorInfoMap;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.Collections;

/**
 * Live view of one camera (extra extra_start_params): video, sound, snapshot, push-to-talk and
 * the PTZ joystick. Closing answers RESULT_OK ("close") in extra_result, or RESULT_CANCELED with the
 * message once the live view failed. A new intent with only enablePtz / unablePtzTips switches the
 * joystick of the open player.
 */
public class PlayerActivity extends AppCompatActivity implements PlayerView.Callback, IControllerCallback {
    private PlayerView playerView;
    private PlayerContainer playerContainer;
    private PortraitTalkController talkController;
    private YunTaiControllerView yunTaiView;
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_activity_player);
        StartParams params = (StartParams) getIntent().getSerializableExtra("extra_start_params");
        playerContainer = findViewById(R.id.ys_player_container);
        playerView = findViewById(R.id.ys_player_view);
        talkController = findViewById(R.id.ys_talk_controller);
        yunTaiView = findViewById(R.id.ys_yuntai_view);
        statusView = findViewById(R.id.ys_status);
        setResult(RESULT_OK, new Intent().putExtra("extra_result", "close"));
        if (params == null || params.getDeviceSerial() == null) {
            finish();
            return;
        }
        setTitle(params.getDeviceSerial());
        // The device as far as the start parameters describe it: the one camera asked for.
        EZCameraInfo camera = new EZCameraInfo();
        camera.setCameraNo(params.getCameraNo());
        EZDeviceInfo deviceInfo = new EZDeviceInfo();
        deviceInfo.setCameraInfoList(Collections.singletonList(camera));
        playerView.setCallback(this);
        playerView.initPlayer(params, deviceInfo);
        talkController.bindViews(playerContainer, playerView);
        talkController.setControllerCallback(this);
        yunTaiView.setPlayerView(playerView);
        yunTaiView.setEnable(params.isEnablePtz(), params.getUnablePtzTips());
        findViewById(R.id.ys_btn_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerView.capturePicture();
            }
        });
        findViewById(R.id.ys_btn_talk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                talkController.setVisibility(View.VISIBLE);
                talkController.onTalkStarting();
            }
        });
        findViewById(R.id.ys_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayerClose();
            }
        });
        statusView.setText(R.string.ys_connecting);
        playerView.startRealPlay();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        StartParams params = (StartParams) intent.getSerializableExtra("extra_start_params");
        if (params != null && yunTaiView != null) {
            yunTaiView.setEnable(params.isEnablePtz(), params.getUnablePtzTips());
        }
    }

    @Override
    protected void onDestroy() {
        if (playerView != null && playerView.getStartParams() != null) {
            playerView.stopVoiceTalk();
            playerView.stopRealPlay();
        }
        super.onDestroy();
    }

    @Override
    public void onPlayerClose() {
        finish();
    }

    @Override
    public void onToggleScreenOrientation(boolean toLandscape) {
        setRequestedOrientation(toLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onBottomControllerClose() {
        playerView.stopVoiceTalk();
        talkController.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissions(int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                playerView.startVoiceTalk();
            } else {
                onBottomControllerClose();
            }
        }
    }

    private void failed(ErrorInfo errorInfo) {
        String msg = errorInfo != null ? ErrorInfoMap.getErrorMessage(errorInfo.errorCode) : getString(R.string.ys_play_failed);
        statusView.setText(msg);
        setResult(RESULT_CANCELED, new Intent().putExtra("extra_result", msg));
    }

    @Override
    public void onRealPlaySuccess() {
        statusView.setText("");
    }

    @Override
    public void onRealPlayStart() {
        statusView.setText(R.string.ys_connecting);
    }

    @Override
    public void onRealPlayFail(ErrorInfo errorInfo) {
        failed(errorInfo);
    }

    @Override
    public void onRealPlayStop() {
        statusView.setText(R.string.ys_stopped);
    }

    @Override
    public void onVerifyCodeError() {
        statusView.setText(R.string.ys_verify_code_error);
    }

    @Override
    public void onPlaybackPlaySuccess() {
        statusView.setText("");
    }

    @Override
    public void onPlaybackPlayStart() {
        statusView.setText(R.string.ys_connecting);
    }

    @Override
    public void onPlaybackPlayFail(ErrorInfo errorInfo) {
        failed(errorInfo);
    }

    @Override
    public void onPlaybackPlayStop() {
        statusView.setText(R.string.ys_stopped);
    }

    @Override
    public void onPlaybackPlayFinish() {
        statusView.setText(R.string.ys_stopped);
    }

    @Override
    public void onCaptureVideoStart() {
    }

    @Override
    public void onCaptureVideoFinish() {
    }

    @Override
    public void onCaptureVideoTimeTick(String time) {
        statusView.setText(time);
    }

    @Override
    public void onVideoLevelChanged(VideoLevel level) {
        statusView.setText(level.label);
    }

    @Override
    public void onTalkStart() {
        talkController.onTalkStarted();
    }

    @Override
    public void onTalkFail() {
        statusView.setText(R.string.ys_talk_failed);
        talkController.setVisibility(View.GONE);
    }

    @Override
    public void onTalkStop() {
        talkController.setVisibility(View.GONE);
    }
}
