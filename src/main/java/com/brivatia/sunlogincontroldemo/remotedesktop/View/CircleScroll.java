package com.brivatia.sunlogincontroldemo.remotedesktop.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivatia.sunlogin.util.UIUtils;

/**
 * The wheel indicator beside the virtual mouse: a track centred at the mouse's middle and a knob
 * that follows the finger while the wheel is dragged.
 */
public class CircleScroll extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerY;
    private float knobX;
    private float knobY;

    public CircleScroll(Context context) {
        this(context, null);
    }

    public CircleScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x6690A4AE);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(UIUtils.dp2px(4, context));
        knobPaint.setColor(0xCC1E88E5);
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    /** Shows the indicator with its knob at (x, y), the wheel's finger position on screen. */
    public void moveScoller(float x, float y, MotionEvent event) {
        knobX = x;
        knobY = y;
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = UIUtils.dp2px(60, getContext());
        canvas.drawCircle(knobX, centerY, radius, trackPaint);
        canvas.drawCircle(knobX, Math.max(centerY - radius, Math.min(centerY + radius, knobY)),
                UIUtils.dp2px(10, getContext()), knobPaint);
    }
}
