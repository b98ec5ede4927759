package com.yuntongxun.plugin.common.ui.base;

import android.view.View;

/**
 * Popup used by the chat screens (bubbles, menus); safe against a window that has gone.
 */
public class CCPPopupWindow extends RXPopupWindow {

    public CCPPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public CCPPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
