/*
 * Extends AutoHeightLayout so that soft-keyboard pop and close callbacks, after the parent's own
 * handling runs, are also passed on to one optional OnResizeListener registered through
 * setOnSoftKeyboardSizeWatchLayout.
 */
package com.yuntongxun.plugin.circle.view.keybodyview;

import android.content.Context;
import android.util.AttributeSet;

public class XhsEmoticonsKeyBoard extends AutoHeightLayout {

    SoftKeyboardSizeWatchLayout.OnResizeListener onResizeListener;

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void OnSoftPop(int height) {
        super.OnSoftPop(height);
        // The listener stays null until one is registered, and then only the parent's handling
        // runs.
        if (onResizeListener != null) {
            onResizeListener.OnSoftPop(height);
        }
    }

    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        if (onResizeListener != null) {
            onResizeListener.OnSoftClose();
        }
    }

    public void setOnSoftKeyboardSizeWatchLayout(SoftKeyboardSizeWatchLayout.OnResizeListener listener) {
        this.onResizeListener = listener;
    }
}
