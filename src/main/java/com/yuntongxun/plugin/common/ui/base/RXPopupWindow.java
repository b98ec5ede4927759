package com.yuntongxun.plugin.common.ui.base;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow that survives a dismiss or show after its window has gone (e.g. the screen
 * closed meanwhile).
 */
public class RXPopupWindow extends PopupWindow {

    public RXPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public RXPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (RuntimeException e) {
            // the window is already gone
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (parent == null || parent.getWindowToken() == null) {
            return;
        }
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (RuntimeException e) {
            // the window is already gone
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        try {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        } catch (RuntimeException e) {
            // the window is already gone
        }
    }
}
