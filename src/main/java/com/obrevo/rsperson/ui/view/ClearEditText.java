/*
 * Adds no behavior: the three constructors pass the context, attributes and default style
 * attribute straight to AppCompatEditText, so it acts as a plain edit text in XML or code.
 */
package com.obrevo.rsperson.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 登录页的用户名输入框
 */
public class ClearEditText extends AppCompatEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
