package com.yuntongxun.plugin.login.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;

/**
 * A sample chat message of the font size screen; its text follows the stored font scale
 * (APP_FONT_SIZE).
 */
public class ConversationMessageView extends TextView {

    /** The text size of the layout, in pixels, at scale 1.0. */
    private final float mBaseTextSize;

    public ConversationMessageView(Context context) {
        this(context, null);
    }

    public ConversationMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBaseTextSize = getTextSize();
        updateFontSize();
    }

    public void updateFontSize() {
        float scale = 1.0F;
        if (!isInEditMode()) {
            scale = ECPreferences.getSharedPreferences().getFloat(ECPreferenceSettings.APP_FONT_SIZE.getId(), 1.0F);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mBaseTextSize * scale);
    }
}
