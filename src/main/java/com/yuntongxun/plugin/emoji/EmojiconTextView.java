package com.yuntongxun.plugin.emoji;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text view for names and titles that may hold emoji.
 */
public class EmojiconTextView extends CCPTextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
