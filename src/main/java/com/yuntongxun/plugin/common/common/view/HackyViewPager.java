/*
 * Both touch hooks are wrapped so that an IllegalArgumentException or
 * ArrayIndexOutOfBoundsException from ViewPager's multi-touch tracking becomes "not handled"
 * instead of a crash. This happens while a child handles a pinch.
 */
package com.yuntongxun.plugin.common.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for zoomable pictures: the pointer-index errors ViewPager throws while a child
 * handles a pinch are swallowed.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false on error leaves the event with the child, such as a zoom view mid-pinch.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The same guard as interception, since page dragging can fail the same way during a
        // pinch.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }
}
