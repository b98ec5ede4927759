/*
 * Hides the panel when the root's measured height drops, treating a shrink as the keyboard
 * opening. onMeasure compares the offered height with the previous one before handing off to
 * FrameLayout, and findPanel searches the subtree for the first KPSwitchPanelFrameLayout.
 */
package com.yuntongxun.plugin.im.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root of a screen with a KPSwitchPanelFrameLayout: when the keyboard opens (the root
 * shrinks) while the panel is shown, the panel is hidden, so the two never stand together.
 */
public class KPSwitchRootFrameLayout extends FrameLayout {

    /**
     * The value -1 means no measure has happened yet, so the first pass never hides the panel.
     */
    private int mLastHeight = -1;

    public KPSwitchRootFrameLayout(Context context) {
        super(context);
    }

    public KPSwitchRootFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchRootFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only a strict shrink hides the panel: 1800 followed by 1000 hides a visible panel, while
        // an equal or taller height leaves it alone.
        if (mLastHeight > 0 && height < mLastHeight) {
            KPSwitchPanelFrameLayout panel = findPanel(this);
            if (panel != null && panel.isPanelVisible()) {
                panel.setVisibility(GONE);
            }
        }
        mLastHeight = height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Searches depth-first in child order and returns the first panel found, however deeply
     * nested; returns null when there is none.
     */
    private static KPSwitchPanelFrameLayout findPanel(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof KPSwitchPanelFrameLayout) {
                return (KPSwitchPanelFrameLayout) child;
            }
            if (child instanceof android.view.ViewGroup) {
                KPSwitchPanelFrameLayout found = findPanel((android.view.ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
