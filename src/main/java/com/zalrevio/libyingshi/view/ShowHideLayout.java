package com.zalrevio.libyingshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that shows one of its children at a time.
 */
public class ShowHideLayout extends FrameLayout {

    public ShowHideLayout(Context context) {
        super(context);
    }

    public ShowHideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowHideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows child (and this layout), hides its other children. */
    public void show(View child) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.setVisibility(v == child ? VISIBLE : GONE);
        }
        setVisibility(VISIBLE);
    }
}
