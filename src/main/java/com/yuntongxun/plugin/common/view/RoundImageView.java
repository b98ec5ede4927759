/*
 * Clips the drawn image to a rounded rectangle whose corner radius is half the shorter side, so a
 * square view shows a circle. onDraw rebuilds the path from the current size on every draw and
 * reuses the two fields.
 */
package com.yuntongxun.plugin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view clipped to a circle (a rounded square when not square).
 */
public class RoundImageView extends AppCompatImageView {

    private final Path mClip = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Before layout there is nothing to clip, so the image is drawn plainly.
        if (w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        // A 100 x 60 view gives radius 30, so its short ends become half circles.
        float radius = Math.min(w, h) / 2f;
        mRect.set(0, 0, w, h);
        mClip.reset();
        mClip.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // The save/restore pair keeps the clip from affecting later drawing on the same canvas.
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
