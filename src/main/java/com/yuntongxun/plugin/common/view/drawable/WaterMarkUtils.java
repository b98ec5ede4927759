package com.yuntongxun.plugin.common.view.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;

/**
 * Builds the watermarks of the plug-in pages from the logged-in user (name and account).
 */
public class WaterMarkUtils {

    private static final int LOW_BG = 0xFFFFFFFF;
    private static final int LOW_TEXT = 0x14000000;
    private static final int HX_TEXT = 0x33000000;

    /** The watermark text of the logged-in user; null when nobody is logged in. */
    public static String getWaterMarkText() {
        String account = AppMgr.getUserId();
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        String name = AppMgr.getUserName();
        if (TextUtils.isEmpty(name) || name.equals(account)) {
            return account;
        }
        return name + " " + account;
    }

    /** A watermark in the given colours and sizes (px); null when nobody is logged in. */
    public static WaterMark getHighWaterMark(Context context, int backgroundColor, int textColor, int textSize,
                                             int horizontalPadding, int verticalPadding) {
        String text = getWaterMarkText();
        if (text == null) {
            return null;
        }
        return new WaterMark(text, backgroundColor, textColor, textSize, horizontalPadding, verticalPadding);
    }

    private static WaterMark defaultMark(int textColor) {
        Context context = RongXinApplicationContext.getContext();
        float density = context == null ? 2f : context.getResources().getDisplayMetrics().density;
        return getHighWaterMark(context, LOW_BG, textColor, (int) (14 * density), (int) (24 * density),
                (int) (36 * density));
    }

    /** The light page watermark; null when nobody is logged in. */
    public static Drawable getWaterMark() {
        WaterMark mark = defaultMark(LOW_TEXT);
        return mark == null ? null : mark.getBitmapDrawable();
    }

    /** The watermark of the document reader (stronger text, the reader makes it translucent). */
    public static Drawable getHXWaterMark() {
        WaterMark mark = defaultMark(HX_TEXT);
        return mark == null ? new ColorDrawable(Color.TRANSPARENT) : mark.getBitmapDrawable();
    }
}
