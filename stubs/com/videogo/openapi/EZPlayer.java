// Stand-in for the EZVIZ camera SDK (not served; a camera cloud): a pretend camera that plays whatever is asked.
// Each start reports the SDK's message codes for started and succeeded (live: 125, video size 134, 102; playback:
// 217, 205; talk: 113) to the handler, each stop its "stopped" one; the picture stays blank. What the camera is asked
// to do (talk presses, playback rates) is written to the log (tag EZOpenSDK), as the camera would receive it.
package com.videogo.openapi;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Log;

import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;

public class EZPlayer {

    static final String TAG = "EZOpenSDK";
    static final int REALPLAY_START = 125;
    static final int REALPLAY_SUCCESS = 102;
    static final int REALPLAY_STOP = 133;
    static final int VIDEO_SIZE = 134;
    static final int PLAYBACK_START = 217;
    static final int PLAYBACK_SUCCESS = 205;
    static final int PLAYBACK_STOP = 221;
    static final int TALK_SUCCESS = 113;
    static final int TALK_STOP = 115;

    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private Calendar playbackStart;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    private void send(int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    private void received(String what) {
        Log.i(TAG, deviceSerial + "/" + cameraNo + " " + what);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceEx(SurfaceTexture surface) {
    }

    public void release() {
        handler = null;
    }

    public boolean startRealPlay() {
        received("RealPlay");
        send(REALPLAY_START, null);
        send(VIDEO_SIZE, "1280:720");
        send(REALPLAY_SUCCESS, null);
        return true;
    }

    public boolean stopRealPlay() {
        send(REALPLAY_STOP, null);
        return true;
    }

    public boolean openSound() {
        return true;
    }

    public boolean closeSound() {
        return true;
    }

    public boolean startVoiceTalk() {
        received("Talk");
        send(TALK_SUCCESS, null);
        return true;
    }

    public boolean stopVoiceTalk() {
        send(TALK_STOP, null);
        return true;
    }

    public void setVoiceTalkStatus(boolean pressed) {
        received(pressed ? "Talk pressed" : "Talk released");
    }

    public void setPlayVerifyCode(String verifyCode) {
    }

    private boolean playback(Calendar start) {
        playbackStart = start;
        received("Playback");
        send(PLAYBACK_START, null);
        send(PLAYBACK_SUCCESS, null);
        return true;
    }

    public boolean startPlayback(EZCloudRecordFile file) {
        return playback(file.getStartTime());
    }

    public boolean startPlayback(EZDeviceRecordFile file) {
        return playback(file.getStartTime());
    }

    public boolean startPlayback(Calendar startTime, Calendar stopTime) {
        return playback(startTime);
    }

    public boolean stopPlayback() {
        playbackStart = null;
        send(PLAYBACK_STOP, null);
        return true;
    }

    public boolean pausePlayback() {
        return playbackStart != null;
    }

    public boolean resumePlayback() {
        return playbackStart != null;
    }

    public boolean setPlaybackRate(EZConstants.EZPlaybackRate rate) {
        received("Rate " + rate);
        return playbackStart != null;
    }

    /** The time shown in the video: the start of the playback (the blank picture does not move on). */
    public Calendar getOSDTime() {
        return playbackStart;
    }
}
