package com.yuntongxun.plugin.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A read-only information row (title and value, no accessory), e.g. a contact's phone or
 * department.
 */
public class InfoSettingItem extends SettingItem {

    public InfoSettingItem(Context context) {
        this(context, null);
    }

    public InfoSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCheckedTextView.setTextColor(0xFF333333);
        mCheckedTextView.setSingleLine(false);
        mCheckedTextView.setMaxLines(3);
    }

    @Override
    protected int defaultAccessoryType() {
        return ACCESSORY_NONE;
    }
}
