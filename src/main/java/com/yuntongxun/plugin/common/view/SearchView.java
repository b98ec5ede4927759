/*
 * Sets up a single-line edit text with a default hint and a search icon on its left, and passes
 * every text change to one optional listener. The TextWatcher is attached once in the constructor
 * and reads mListener on each change, so the listener can be set, replaced or cleared at any time.
 */
package com.yuntongxun.plugin.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * A search input line with a search icon; its text changes go to OnSearchTextChangeListener.
 */
public class SearchView extends AppCompatEditText {

    private OnSearchTextChangeListener mListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        // A hint given in XML wins; the default is used only when there is none.
        if (getHint() == null) {
            setHint(android.R.string.search_go);
        }
        Drawable icon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_search);
        if (icon != null) {
            // The icon follows the text size: 16 px text gives (int)(20.8) = 20 px square.
            // setCompoundDrawables draws with these bounds, so they must be set first.
            int size = (int) (getTextSize() * 1.3f);
            icon.setBounds(0, 0, size, size);
            setCompoundDrawables(icon, null, null, null);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no listener, changes are simply not reported.
                if (mListener != null) {
                    mListener.onSearchTextChange(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnSearchTextChangeListener(OnSearchTextChangeListener listener) {
        mListener = listener;
    }

    public interface OnSearchTextChangeListener {
        void onSearchTextChange(CharSequence s, int start, int before, int count);
    }
}
