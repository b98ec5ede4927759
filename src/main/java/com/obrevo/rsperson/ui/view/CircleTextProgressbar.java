/*
 * Draws a filled circle with a progress arc around the view's own text, and counts the arc down
 * from 100 to 0 over mTimeMillis. start() resets the progress and posts mProgressChangeTask. Each
 * run of the task lowers the progress by one, reports it to the listener, redraws and posts itself
 * again until it reaches 0. stop() and detaching from the window remove the pending task.
 */
package com.obrevo.rsperson.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 倒计时圆环（中间显示文字，如“跳过”）。start() 后进度从 100 递减到 0，每步回调监听。
 */
public class CircleTextProgressbar extends AppCompatTextView {
    /**
     * The countdown is split into 100 ticks; with the default 3000 ms each tick waits 3000 / 100 =
     * 30 ms.
     */
    private static final int STEPS = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mOutLineColor = Color.BLACK;
    private int mProgressColor = Color.BLUE;
    private int mProgressLineWidth = 8;
    private long mTimeMillis = 3000;
    private int mProgress = STEPS;
    private int mListenerWhat;
    private OnCountdownProgressListener mCountdownProgressListener;

    public interface OnCountdownProgressListener {
        void onProgress(int what, int progress);
    }

    private final Runnable mProgressChangeTask = new Runnable() {
        @Override
        public void run() {
            // Drops any other queued copy of this task, so only one tick chain runs.
            removeCallbacks(this);
            mProgress--;
            if (mProgress < 0) {
                // Clamped so that neither the listener nor onDraw ever sees a negative progress.
                mProgress = 0;
            }
            if (mCountdownProgressListener != null) {
                mCountdownProgressListener.onProgress(mListenerWhat, mProgress);
            }
            invalidate();
            // The listener receives 99 down to 0; no task is posted after the call that reports 0.
            if (mProgress > 0) {
                postDelayed(this, mTimeMillis / STEPS);
            }
        }
    };

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(android.view.Gravity.CENTER);
    }

    public void setOutLineColor(int outLineColor) {
        mOutLineColor = outLineColor;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        mProgressColor = progressColor;
        invalidate();
    }

    public void setProgressLineWidth(int progressLineWidth) {
        mProgressLineWidth = progressLineWidth;
        invalidate();
    }

    public void setTimeMillis(long timeMillis) {
        // Read on the next post, so it also changes a countdown already running. The integer
        // division makes any value below 100 ms give a delay of 0 per tick.
        mTimeMillis = timeMillis;
    }

    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        mListenerWhat = what;
        mCountdownProgressListener = listener;
    }

    public void start() {
        // Stopping first means a second start() restarts the countdown instead of running two
        // chains.
        stop();
        mProgress = STEPS;
        postDelayed(mProgressChangeTask, mTimeMillis / STEPS);
    }

    public void stop() {
        removeCallbacks(mProgressChangeTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending tick so no callbacks run after the view leaves the window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mOutLineColor);
        canvas.drawCircle(cx, cy, size / 2f, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressLineWidth);
        mPaint.setColor(mProgressColor);
        // The arc is inset by half the stroke width so the stroke stays inside the circle's edge.
        float half = size / 2f - mProgressLineWidth / 2f;
        mArcRect.set(cx - half, cy - half, cx + half, cy + half);
        // Starts at 12 o'clock and sweeps 360 * progress / 100 degrees; progress 25 gives a
        // 90-degree arc.
        canvas.drawArc(mArcRect, -90, 360f * mProgress / STEPS, false, mPaint);
        // Called last so the text is drawn on top of the circle and the arc.
        super.onDraw(canvas);
    }
}
