/*
 * Draws its image inside a rounded rectangle the size of the view, with a corner radius fixed at
 * construction from the screen density.
 */
package com.obrevo.rsperson.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片
 */
public class CustomRoundImageView extends AppCompatImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public CustomRoundImageView(Context context) {
        this(context, null);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, e.g. 16 px at density 2; XML attributes do not change it.
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // The clip must be set before super.onDraw so the image itself is drawn inside it; the
        // path is rebuilt each time, so a resized view still clips to its own bounds.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
