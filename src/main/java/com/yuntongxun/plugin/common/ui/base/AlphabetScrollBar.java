package com.yuntongxun.plugin.common.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import com.yuntongxun.plugin.common.R;

/**
 * The A-Z index beside contact lists (the search mark on top unless setNoHeadLetters is used);
 * the touched letter shows in a box in the middle of the screen.
 */
public class AlphabetScrollBar extends VerticalScrollBar {

    private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public AlphabetScrollBar(Context context) {
        super(context);
    }

    public AlphabetScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        mFloatBoxWidth = 80;
        mMultiple = 1.0f;
        setLetters(DEFAULT_LETTERS);
    }

    @Override
    protected int getFloatLayoutId() {
        return R.layout.ytx_alphabet_float_box;
    }
}
