// Stand-in for the EZVIZ camera SDK (not served; a camera cloud): no camera is reachable, so plays and talks fail.
// Each start reports its "failed" message (the SDK's message codes) to the handler; each stop its "stopped" one.
package com.videogo.openapi;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;

public class EZPlayer {

    static final int REALPLAY_FAIL = 103;
    static final int REALPLAY_STOP = 133;
    static final int PLAYBACK_FAIL = 206;
    static final int PLAYBACK_STOP = 221;
    static final int TALK_FAIL = 114;
    static final int TALK_STOP = 115;
    static final int NO_CAMERA = -1;

    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    private void send(int what, boolean failed) {
        if (handler != null) {
            handler.obtainMessage(what, failed ? new ErrorInfo(NO_CAMERA,
                    "Camera " + deviceSerial + "/" + cameraNo + " is not reachable") : null).sendToTarget();
        }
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
        send(REALPLAY_FAIL, true);
        return true;
    }

    public boolean stopRealPlay() {
        send(REALPLAY_STOP, false);
        return true;
    }

    public boolean openSound() {
        return false;
    }

    public boolean closeSound() {
        return true;
    }

    public boolean startVoiceTalk() {
        send(TALK_FAIL, true);
        return false;
    }

    public boolean stopVoiceTalk() {
        send(TALK_STOP, false);
        return true;
    }

    public void setVoiceTalkStatus(boolean pressed) {
    }

    public void setPlayVerifyCode(String verifyCode) {
    }

    public boolean startPlayback(EZCloudRecordFile file) {
        send(PLAYBACK_FAIL, true);
        return true;
    }

    public boolean startPlayback(EZDeviceRecordFile file) {
        send(PLAYBACK_FAIL, true);
        return true;
    }

    public boolean startPlayback(Calendar startTime, Calendar stopTime) {
        send(PLAYBACK_FAIL, true);
        return true;
    }

    public boolean stopPlayback() {
        send(PLAYBACK_STOP, false);
        return true;
    }

    public boolean pausePlayback() {
        return false;
    }

    public boolean resumePlayback() {
        return false;
    }

    public boolean setPlaybackRate(EZConstants.EZPlaybackRate rate) {
        return false;
    }

    /** The time shown in the video: none, as nothing plays. */
    public Calendar getOSDTime() {
        return null;
    }
}
