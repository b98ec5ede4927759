/*
 * Loads images into ImageViews with Glide. For avatars without a usable http address it draws a
 * 120-pixel circular bitmap holding up to two characters of the name, on a color picked from the
 * account.
 */
package com.obrevo.rsperson.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载（Glide）
 */
public class ImageUtil {
    private static final int[] HEADER_COLORS = {0xFF1E6FD9, 0xFF2BA471, 0xFFE37318, 0xFF8E44AD, 0xFFD54941};

    public static void loadImageUrl(String url, ImageView imageView, int placeholder, int error) {
        if (imageView == null) {
            return;
        }
        try {
            Glide.with(imageView.getContext()).load(url).placeholder(placeholder).error(error).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageResource(error);
        }
    }

    /**
     * 头像：有地址时加载图片，否则显示姓名末两字的文字头像（颜色由账号决定）
     */
    public static void glideLoadHeaderImage(String url, String account, String name, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Any address starting with http, https included, is loaded and cropped to a circle; other
        // addresses, or a failed start, fall through to the text avatar.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            try {
                Glide.with(imageView.getContext()).load(url).circleCrop().into(imageView);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Cancels any earlier Glide load on this view so it cannot later overwrite the text
            // bitmap.
            Glide.with(imageView.getContext()).clear(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageView.setImageBitmap(textHeader(account, name));
    }

    private static Bitmap textHeader(String account, String name) {
        int size = 120;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String key = account == null ? "" : account;
        // The color index is the account hash modulo 5, so one account always gets the same color;
        // a null account is treated as an empty one.
        paint.setColor(HEADER_COLORS[Math.abs(key.hashCode()) % HEADER_COLORS.length]);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        String text = name == null ? "" : name.trim();
        if (text.length() > 2) {
            // Keeps the last two characters, e.g. "ABCD" becomes "CD".
            text = text.substring(text.length() - 2);
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 3f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Moving the baseline down by half of ascent plus descent centers the glyphs; ascent is
        // negative, so with ascent -37 and descent 10 the baseline is 60 + 13.5 = 73.5.
        canvas.drawText(text, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2, paint);
        return bitmap;
    }
}
