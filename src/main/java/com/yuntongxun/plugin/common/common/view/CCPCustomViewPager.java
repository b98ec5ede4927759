/*
 * Both touch hooks return false while swiping is off, so drags are neither intercepted from
 * children nor turned into page moves. Children still get their touches, and setCurrentItem still
 * changes pages.
 */
package com.yuntongxun.plugin.common.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off (pages then change only through setCurrentItem).
 */
public class CCPCustomViewPager extends ViewPager {

    private boolean mSlideEnabled = true;

    public CCPCustomViewPager(Context context) {
        super(context);
    }

    public CCPCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideEnabled(boolean enabled) {
        mSlideEnabled = enabled;
    }

    public boolean isSlideEnabled() {
        return mSlideEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when swiping is off ViewPager's drag tracking is not fed the
        // event at all.
        return mSlideEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSlideEnabled && super.onTouchEvent(ev);
    }
}
