package com.yuntongxun.plugin.im.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yuntongxun.plugin.im.kpswitch.util.KeyboardUtil;

/**
 * The panel under the chat input (emoji, plug-ins, voice). It takes the height of the soft
 * keyboard, so switching between the keyboard and a panel does not move the input line.
 */
public class KPSwitchPanelFrameLayout extends FrameLayout {

    public KPSwitchPanelFrameLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchPanelFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the panel to the keyboard's height (a no-op for a non-positive height).
     */
    public void refreshHeight(int panelHeight) {
        if (panelHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != panelHeight) {
            params.height = panelHeight;
            requestLayout();
        }
    }

    public boolean isPanelVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshHeight(KeyboardUtil.getKeyboardHeight(getContext()));
    }
}
