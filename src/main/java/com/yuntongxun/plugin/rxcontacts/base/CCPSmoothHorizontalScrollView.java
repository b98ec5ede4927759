package com.yuntongxun.plugin.rxcontacts.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller around the org chart's breadcrumb bar (smooth scrolling, no scroll bar).
 */
public class CCPSmoothHorizontalScrollView extends HorizontalScrollView {

    public CCPSmoothHorizontalScrollView(Context context) {
        this(context, null);
    }

    public CCPSmoothHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setSmoothScrollingEnabled(true);
    }

}
