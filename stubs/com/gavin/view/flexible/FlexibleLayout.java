// Stand-in for FlexibleLayout (not served): pulling down while the listener says ready stretches the header view,
// which springs back on release.
package com.gavin.view.flexible;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.gavin.view.flexible.callback.OnReadyPullListener;

public class FlexibleLayout extends FrameLayout {

    private static final float MAX_EXTRA_SCALE = 0.5f;

    private final int touchSlop;
    private View header;
    private OnReadyPullListener readyListener;
    private float downY;
    private boolean pulling;

    public FlexibleLayout(Context context) {
        this(context, null);
    }

    public FlexibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FlexibleLayout setHeader(View header) {
        this.header = header;
        return this;
    }

    public FlexibleLayout setReadyListener(OnReadyPullListener listener) {
        readyListener = listener;
        return this;
    }

    private boolean ready() {
        return header != null && readyListener != null && readyListener.isReady();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && ready()) {
                    pulling = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = Math.max(0, ev.getY() - downY);
                int height = Math.max(1, header.getHeight());
                float scale = 1f + Math.min(MAX_EXTRA_SCALE, dy / height / 2f);
                header.setPivotY(0);
                header.setScaleX(scale);
                header.setScaleY(scale);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                header.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                return true;
            default:
                return true;
        }
    }
}
