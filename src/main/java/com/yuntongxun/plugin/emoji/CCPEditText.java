package com.yuntongxun.plugin.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input field that keeps the input connection the keyboard opened, so emoji panels can send key
 * events (delete) through it.
 */
public class CCPEditText extends AppCompatEditText {

    /** The connection of the keyboard, null until the keyboard has connected. */
    public InputConnection miInputConnection;

    public CCPEditText(Context context) {
        super(context);
    }

    public CCPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        miInputConnection = super.onCreateInputConnection(outAttrs);
        return miInputConnection;
    }

    /** The keyboard's connection, or a fresh one of this field when none was made yet. */
    public InputConnection getInputConnection() {
        if (miInputConnection == null) {
            miInputConnection = super.onCreateInputConnection(new EditorInfo());
        }
        return miInputConnection;
    }
}
