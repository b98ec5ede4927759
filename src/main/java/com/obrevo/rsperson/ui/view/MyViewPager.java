/*
 * Adds no behavior to ViewPager; its two constructors only forward the context and attributes.
 */
package com.obrevo.rsperson.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 嵌在滚动视图中的 ViewPager
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
