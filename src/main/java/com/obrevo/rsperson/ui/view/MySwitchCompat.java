/*
 * Adds no behavior: each constructor only forwards to SwitchCompat, so it works exactly like the
 * library switch in XML or code.
 */
package com.obrevo.rsperson.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * 设置页开关
 */
public class MySwitchCompat extends SwitchCompat {

    public MySwitchCompat(Context context) {
        super(context);
    }

    public MySwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
