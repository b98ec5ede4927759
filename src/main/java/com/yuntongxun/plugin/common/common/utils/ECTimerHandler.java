package com.yuntongxun.plugin.common.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A timer on the main thread: after the delay it calls the callback; when looping it goes on
 * with the same delay for as long as the callback returns true.
 */
public class ECTimerHandler extends Handler {

    public interface CallBack {
        /** Called when the delay has passed; true to run again (looping timers). */
        boolean onTimerExpired();
    }

    private static final int MSG_TIMER = 1;
    private final CallBack mCallBack;
    private final boolean mLooping;
    private long mDelay;

    public ECTimerHandler(CallBack callBack, boolean looping) {
        super(Looper.getMainLooper());
        this.mCallBack = callBack;
        this.mLooping = looping;
    }

    public void startTimer(long delayMillis) {
        mDelay = delayMillis;
        stopTimer();
        sendEmptyMessageDelayed(MSG_TIMER, delayMillis);
    }

    public void stopTimer() {
        removeMessages(MSG_TIMER);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_TIMER || mCallBack == null) {
            return;
        }
        if (mCallBack.onTimerExpired() && mLooping) {
            sendEmptyMessageDelayed(MSG_TIMER, mDelay);
        }
    }
}
