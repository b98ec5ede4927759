/*
 * A FrameLayout that never accepts touches: dispatchTouchEvent reports each event as not consumed,
 * so a gesture rejected at ACTION_DOWN sends it no later events.
 */
package com.yuntongxun.plugin.login.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchBlockingFrameLayout extends FrameLayout{

    public TouchBlockingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Touch events are never delivered to child views.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
