/*
 * Builds a fixed-size square icon tab for a LinearLayout strip, with the icon set later by
 * resource id through display.
 */
package com.yuntongxun.plugin.uikit.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One tab of the emoji panel's group strip: the group's icon.
 */
public class EmojiGroupLabel extends ImageView {

    public EmojiGroupLabel(Context context) {
        super(context);
        // 44 dp in pixels, truncated: at density 2.0 this is 88, so the padding is 17 on each side
        // (88 / 5, rounded down).
        int size = (int) (44 * context.getResources().getDisplayMetrics().density);
        int padding = size / 5;
        setLayoutParams(new LinearLayout.LayoutParams(size, size));
        setPadding(padding, padding, padding, padding);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void display(int drawableRes) {
        setImageResource(drawableRes);
    }
}
