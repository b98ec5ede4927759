package com.yuntongxun.plugin.rxcontacts.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The breadcrumb bar of the org chart: one CCPRadioButton tab per department level, left to right.
 */
public class CCPNavigationView extends LinearLayout {

    public CCPNavigationView(Context context) {
        this(context, null);
    }

    public CCPNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
