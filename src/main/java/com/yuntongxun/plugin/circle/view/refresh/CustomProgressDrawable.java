/*
 * Draws a bitmap rotated about the centre of its bounds. A ValueAnimator sweeps the angle from 0
 * to 360 every 800 ms without end and redraws on each frame. CustomSwipeRefreshLayout starts and
 * stops it. stop cancels the animation, sets the angle back to 0 and repaints the drawable and its
 * parent. With no bitmap set, nothing is drawn.
 */
package com.yuntongxun.plugin.circle.view.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Refresh indicator of CustomSwipeRefreshLayout: a bitmap that spins while the list refreshes.
 */
public class CustomProgressDrawable extends Drawable implements Animatable {

    private final CustomSwipeRefreshLayout mParent;
    /**
     * FILTER_BITMAP_FLAG smooths the bitmap as it is scaled and rotated.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final ValueAnimator mAnimator;
    private Bitmap mBitmap;
    private float mRotation;

    public CustomProgressDrawable(Context context, CustomSwipeRefreshLayout parent) {
        mParent = parent;
        // Linear timing with endless repeat gives a steady 450 degrees per second (360 over 0.8
        // s), with no visible jump at the wrap because 360 and 0 are the same angle.
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(800);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotation = (Float) animation.getAnimatedValue();
                // Each frame asks the drawable's callback for a redraw.
                invalidateSelf();
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        Rect bounds = getBounds();
        // save and restore keep the rotation to this drawing and return the canvas unchanged to
        // the caller.
        canvas.save();
        canvas.rotate(mRotation, bounds.exactCenterX(), bounds.exactCenterY());
        // A null source rectangle draws the whole bitmap, scaled into the bounds.
        canvas.drawBitmap(mBitmap, null, bounds, mPaint);
        canvas.restore();
    }

    @Override
    public void start() {
        // Guarded, so a second start does not restart the spin from 0.
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    @Override
    public void stop() {
        mAnimator.cancel();
        mRotation = 0;
        invalidateSelf();
        if (mParent != null) {
            // A null parent is allowed; then only the drawable itself is invalidated.
            mParent.invalidate();
        }
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because setAlpha can lower the paint's alpha and a bitmap may have
        // transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
