/*
 * Listens to its own keyboard events and records the last keyboard height.
 */
package com.yuntongxun.plugin.circle.view.keybodyview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Keyboard-watching layout that is its own listener: subclasses override OnSoftPop/OnSoftClose.
 */
public class AutoHeightLayout extends SoftKeyboardSizeWatchLayout implements SoftKeyboardSizeWatchLayout.OnResizeListener {

    protected int mSoftKeyboardHeight;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added in the constructor, before any layout pass can report.
        addOnResizeListener(this);
    }

    @Override
    public void OnSoftPop(int height) {
        // Not reset on close; it keeps the last height.
        mSoftKeyboardHeight = height;
    }

    @Override
    public void OnSoftClose() {
    }
}
