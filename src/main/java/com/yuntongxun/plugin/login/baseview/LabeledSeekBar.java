/*
 * Draws step labels over a standard SeekBar. setLabels stores the names and forces a redraw, and
 * onDraw paints them after the bar itself. Each label sits above its step, evenly spaced across
 * the width between the paddings.
 */
package com.yuntongxun.plugin.login.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * A SeekBar with one label per step drawn above the track (the font size names).
 */
public class LabeledSeekBar extends SeekBar {

    private String[] mLabels;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledSeekBar(Context context) {
        this(context, null);
    }

    public LabeledSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp converted to pixels, so the labels follow the user's font scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public void setLabels(String[] labels) {
        mLabels = labels;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLabels == null || mLabels.length == 0) {
            return;
        }
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        // At least 1, so a max of 0 cannot cause a division by zero.
        int steps = Math.max(1, getMax());
        // ascent is negative, so using its negation as the baseline puts the top of the text at
        // the top of the view.
        float y = -mPaint.ascent();
        // Labels beyond max + 1 are not drawn. Each step i gets x = left + width * i / steps, so
        // with max 3, left 20 and width 300 the labels land at x 20, 120, 220 and 320.
        for (int i = 0; i < mLabels.length && i <= steps; i++) {
            canvas.drawText(mLabels[i], left + width * i / (float) steps, y, mPaint);
        }
    }
}
