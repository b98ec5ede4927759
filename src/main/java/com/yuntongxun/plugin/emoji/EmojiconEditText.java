/*
 * Adds no behaviour of its own: it is a CCPEditText, so it keeps the keyboard's input connection
 * for emoji panels to send deletes through.
 */
package com.yuntongxun.plugin.emoji;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat input field (text with emoji).
 */
public class EmojiconEditText extends CCPEditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
