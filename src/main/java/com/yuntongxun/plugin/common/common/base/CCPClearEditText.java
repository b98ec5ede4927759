/*
 * EditText that keeps a clear icon in its right compound drawable slot and shows it only while
 * focused, enabled and non-empty. The constructor fixes the icon once, and text changes and focus
 * changes both re-evaluate whether it shows. A tap inside the icon's area empties the text, and
 * the text watcher then hides the icon.
 */
package com.yuntongxun.plugin.common.common.base;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * Edit text with a clear icon at its end while it has focus and text; tapping the icon empties it.
 */
public class CCPClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;

    public CCPClearEditText(Context context) {
        this(context, null);
    }

    public CCPClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CCPClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A right drawable given in XML is reused as the icon; otherwise a platform icon is taken.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        }
        if (mClearDrawable != null) {
            // setCompoundDrawables does not size drawables itself, so bounds are set here: a 40 px
            // text size gives a 48 px square.
            int size = (int) (getTextSize() * 1.2f);
            mClearDrawable.setBounds(0, 0, size, size);
        }
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (mClearDrawable == null) {
            return;
        }
        // All four conditions are needed, so losing focus or being disabled hides the icon even
        // when text remains.
        boolean show = isFocused() && getText() != null && getText().length() > 0 && isEnabled();
        Drawable[] drawables = getCompoundDrawables();
        // The other three drawables are kept; only the right one switches.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handled on release only, and only while the icon is shown, so taps fall through to
        // normal editing when it is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area runs from the start of the right padding to the view's right edge,
            // covering the icon and its padding.
            int start = getWidth() - getTotalPaddingRight();
            if (event.getX() > start && event.getX() < getWidth()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
