/*
 * Draws a faint full ring as the track and a green arc over it, from the top and clockwise,
 * covering the share set by setProgress; each setProgress redraws.
 */
package com.yuntongxun.plugin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0..100) of an upload or download.
 */
public class CircularProgressView extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp in px, e.g. 6 px at density 2, shared by both rings.
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(0x55FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(0xFF43A047);
    }

    /** 0..100 */
    public void setProgress(float progress) {
        // Out-of-range values are clamped, e.g. 150 gives 100 and -5 gives 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mProgressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // Centres the largest square and insets it by half the stroke so the stroke stays inside
        // the view: a 100 by 60 view with a 6 px stroke gets the rect 23,3 to 77,57.
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        mRect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(mRect, 0, 360, false, mTrackPaint);
        // Starts at -90 degrees, the top; 25 sweeps 90 degrees.
        canvas.drawArc(mRect, -90, 360 * mProgress / 100f, false, mProgressPaint);
    }
}
