/*
 * Adds no behavior: the three constructors hand the context, attributes and default style
 * attribute to AppCompatEditText unchanged, so it acts as a plain edit text.
 */
package com.obrevo.rsperson.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 登录页的密码输入框
 */
public class PasswordEditText extends AppCompatEditText {

    public PasswordEditText(Context context) {
        super(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
