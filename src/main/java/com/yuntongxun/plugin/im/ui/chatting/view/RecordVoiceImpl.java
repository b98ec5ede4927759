/*
 * A start request configures and starts a MediaRecorder that writes to a new file named from the
 * current time. It then marks the state as recording and posts a main-thread task that reads the
 * level every 150 ms until stopRecorder clears the flag. A stop request measures the duration and
 * stops the recorder. It then either deletes the file and reports mode 4, or builds a voice
 * message for the recipients and passes it to onSendMessage. A cancel request stops the recorder
 * and deletes the file. mRecording guards all three calls.
 */
package com.yuntongxun.plugin.im.ui.chatting.view;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.im.presentercore.presenter.ChattingPresenter;

import java.io.File;

/**
 * Hold-to-talk recording of the chat footer: records the microphone into an AMR file with
 * MediaRecorder while the button is held, reports the level and the record modes to the screen,
 * and hands the finished voice message on through RecordCallBack.onSendMessage. Recordings under
 * one second are dropped; recording stops by itself after 60 seconds.
 */
public class RecordVoiceImpl implements CCPChattingFooterBar.OnRecordVoiceListener {

    private static final String TAG = "RongXin.RecordVoiceImpl";
    /**
     * Longest recording, matching the footer's 60 s countdown.
     */
    private static final int MAX_DURATION_MS = 60 * 1000;
    private static final int MIN_DURATION_MS = 1000;
    /**
     * This is the delay between level reads; each read reports getMaxAmplitude, which is the peak
     * since the previous read.
     */
    private static final int AMPLITUDE_INTERVAL_MS = 150;

    /**
     * What the chat screen supplies to and receives from the recorder.
     */
    public interface RecordCallBack {
        String getMessageRecipients();

        boolean isBurnMode();

        void onPrepareRecord();

        void notifyRecordState(ChattingPresenter.ImUserState state);

        /**
         * @param mode 1 press to talk, 2 recording, 3 in the cancel zone, 4 too short, 5 done
         */
        void notifyVoiceRecordMode(int mode);

        void displayAmplitude(double amplitude);

        void onSendMessage(ECMessage msg);
    }

    private final Activity mActivity;
    private final RecordCallBack mCallBack;
    /**
     * The handler is bound to the main looper, so the level polling and the delayed too-short
     * report run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mRecorder;
    private File mVoiceFile;
    private long mStartTime;
    private boolean mRecording;

    private final Runnable mAmplitudeTask = new Runnable() {
        @Override
        public void run() {
            // Ends the polling loop once stopRecorder has cleared the flag or released the
            // recorder, even when a run was already queued.
            if (!mRecording || mRecorder == null) {
                return;
            }
            try {
                mCallBack.displayAmplitude(mRecorder.getMaxAmplitude());
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "getMaxAmplitude " + e.getMessage());
            }
            // The task reschedules itself, and only removeCallbacks in stopRecorder or the check
            // above breaks the chain.
            mHandler.postDelayed(this, AMPLITUDE_INTERVAL_MS);
        }
    };

    public RecordVoiceImpl(Activity activity, RecordCallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
    }

    @Override
    public void onPrepareRecordVoice() {
        mCallBack.onPrepareRecord();
    }

    /**
     * Shows the recording popup; the footer then asks for the start (mode 2).
     */
    @Override
    public void onRecordVoiceInitRequest() {
        mCallBack.notifyVoiceRecordMode(1);
        mCallBack.notifyVoiceRecordMode(2);
    }

    @Override
    public void onRecordVoiceStartRequest() {
        // A start while a recording runs is ignored, so the current recorder and file are kept.
        if (mRecording) {
            return;
        }
        File dir = FileAccessor.getVoicePathName();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Each start gets its own file under the voice folder, which is created above when it is
        // missing.
        mVoiceFile = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // After 60 s the recorder stops itself and the info listener below runs the normal
            // stop path, so the message goes out with 60 seconds.
            recorder.setMaxDuration(MAX_DURATION_MS);
            recorder.setOutputFile(mVoiceFile.getAbsolutePath());
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        onVoiceRecordStopRequest();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtil.e(TAG, "start recording failed " + e.getMessage());
            // When configuring or starting fails, the recorder is released and the partly written
            // file removed. mRecorder, mRecording and mStartTime stay untouched, so a later stop
            // request sees no recording.
            recorder.release();
            deleteVoiceFile();
            // Reported after the footer has finished switching to the recording mode.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.notifyVoiceRecordMode(4);
                }
            });
            return;
        }
        // This state is set only after start succeeded; mStartTime is the base of the duration
        // measured on stop.
        mRecorder = recorder;
        mRecording = true;
        mStartTime = System.currentTimeMillis();
        mCallBack.notifyRecordState(ChattingPresenter.ImUserState.RECORD_VOICE);
        // The first level read runs on the next pass of the main loop, not inline.
        mHandler.post(mAmplitudeTask);
    }

    /**
     * Finishes the recording and sends it, unless it is shorter than a second.
     */
    @Override
    public void onVoiceRecordStopRequest() {
        // There is nothing to stop here, for example after a failed start or after the time limit
        // already ran the stop path, so the popup is only told to close.
        if (!mRecording) {
            mCallBack.notifyVoiceRecordMode(5);
            return;
        }
        // The duration is read from the wall clock before stopping, so the time spent in stop()
        // does not count.
        long duration = System.currentTimeMillis() - mStartTime;
        boolean stopped = stopRecorder();
        mCallBack.notifyRecordState(ChattingPresenter.ImUserState.NONE);
        // A failed stop, fewer than 1000 ms, or a missing or empty file all end as mode 4 with the
        // file deleted.
        if (!stopped || duration < MIN_DURATION_MS || mVoiceFile == null || !mVoiceFile.exists()
                || mVoiceFile.length() == 0) {
            deleteVoiceFile();
            mCallBack.notifyVoiceRecordMode(4);
            return;
        }
        mCallBack.notifyVoiceRecordMode(5);
        // Whole seconds are rounded down and clamped to 1..60. For example, 2500 ms gives 2, and
        // 61000 ms gives 60.
        int seconds = (int) Math.max(1, Math.min(MAX_DURATION_MS, duration) / 1000);
        String recipients = mCallBack.getMessageRecipients();
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VOICE);
        msg.setTo(recipients);
        msg.setSessionId(recipients);
        msg.setBody(new ECVoiceMessageBody(mVoiceFile, seconds));
        // Clearing the reference leaves the file to the message, so a later cancel does not delete
        // the file being sent.
        mVoiceFile = null;
        mCallBack.onSendMessage(msg);
    }

    @Override
    public void onVoiceRecordCancelRequest() {
        // A cancel without a running recording still deletes any leftover file and closes the
        // popup.
        if (mRecording) {
            stopRecorder();
            mCallBack.notifyRecordState(ChattingPresenter.ImUserState.NONE);
        }
        deleteVoiceFile();
        mCallBack.notifyVoiceRecordMode(5);
    }

    private boolean stopRecorder() {
        // The flag is cleared first, so an amplitude run that is already queued returns at once.
        mRecording = false;
        mHandler.removeCallbacks(mAmplitudeTask);
        boolean ok = true;
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when nothing was recorded yet.
                ok = false;
            }
            // The recorder is released whether or not stop succeeded, and the field is cleared so
            // the next start builds a new recorder.
            mRecorder.release();
            mRecorder = null;
        }
        // Returns false only when stop threw, and the stop request treats that as a too-short
        // recording.
        return ok;
    }

    private void deleteVoiceFile() {
        if (mVoiceFile != null && mVoiceFile.exists()) {
            mVoiceFile.delete();
        }
        mVoiceFile = null;
    }
}
