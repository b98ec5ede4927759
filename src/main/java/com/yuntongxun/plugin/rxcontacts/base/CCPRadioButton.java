package com.yuntongxun.plugin.rxcontacts.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A tab of the org chart's breadcrumb bar: a checkable text (no radio mark) styled by the given style
 * resource; the checked tab is the department shown.
 */
public class CCPRadioButton extends RadioButton {

    public CCPRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0, defStyle);
        setButtonDrawable(null);
    }

    public void setViewText(String text) {
        setText(text);
    }
}
