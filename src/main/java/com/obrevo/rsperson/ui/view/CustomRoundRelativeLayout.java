/*
 * Clips its children to a rounded rectangle with an 8 dp corner radius, rebuilt from the current
 * width and height on every draw.
 */
package com.obrevo.rsperson.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 圆角 RelativeLayout
 */
public class CustomRoundRelativeLayout extends RelativeLayout {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public CustomRoundRelativeLayout(Context context) {
        this(context, null);
    }

    public CustomRoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Clipping in dispatchDraw affects only the children; the layout's own background is drawn
        // earlier by draw() and keeps its square corners.
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
    }
}
