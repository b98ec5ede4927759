package com.yuntongxun.plugin.common.view.sight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress of a video: a circle outline filled as a pie sector (0..100 percent).
 */
public class SectorProgressView extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mPercent;

    public SectorProgressView(Context context) {
        this(context, null);
    }

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(2 * density);
        mRingPaint.setColor(0xEEFFFFFF);
        mSectorPaint.setStyle(Paint.Style.FILL);
        mSectorPaint.setColor(0xCCFFFFFF);
    }

    public void setPercent(float percent) {
        mPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public float getPercent() {
        return mPercent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mRingPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mRect.set(left, top, left + size, top + size);
        canvas.drawOval(mRect, mRingPaint);
        mRect.inset(stroke * 1.5f, stroke * 1.5f);
        canvas.drawArc(mRect, -90, 360 * mPercent / 100f, true, mSectorPaint);
    }
}
