/*
 * Draws a row of mCount dots, 14 dp apart and centred in the view, with the dot at index mCurrent
 * in the darker colour. Both setters store a value and redraw, but only a count change asks for a
 * new layout, because the width depends on the count.
 */
package com.yuntongxun.plugin.im.ui.chatting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots under the emoji pages; the current page's dot is dark.
 */
public class IndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mCurrent;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorCount(int count) {
        // A negative count becomes 0, so onMeasure never asks for a negative width and onDraw
        // draws nothing.
        mCount = Math.max(0, count);
        requestLayout();
        invalidate();
    }

    public void setCurrentIndicator(int current) {
        mCurrent = current;
        invalidate();
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = density();
        int height = (int) (16 * d);
        // The wanted width is 14 dp per dot. At density 2 with 5 dots that is 140 px, which
        // resolveSize keeps unless the parent's spec is smaller or exact.
        setMeasuredDimension(resolveSize((int) (mCount * 14 * d), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        float d = density();
        float radius = 3 * d;
        float step = 14 * d;
        // This is the x of the first dot centre, so the whole row sits in the middle. Width 200,
        // step 28 and 5 dots give start = (200 - 112) / 2 = 44.
        float start = (getWidth() - (mCount - 1) * step) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? Color.parseColor("#555555") : Color.parseColor("#CCCCCC"));
            canvas.drawCircle(start + i * step, y, radius, mPaint);
        }
    }
}
