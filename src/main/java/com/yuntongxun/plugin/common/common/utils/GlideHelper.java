package com.yuntongxun.plugin.common.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.yuntongxun.plugin.common.ui.widget.TextDrawable;

/**
 * Pictures and avatars through Glide. An avatar without a picture (or until it loads) is a
 * letter avatar: the end of the name on a circle coloured after the account.
 */
public class GlideHelper {

    /** Moment pictures: cached in all sizes, cropped to the view. */
    public static final RequestOptions option_circle_plugin = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
    /** Moment pictures kept at their own proportions. */
    public static final RequestOptions option_circle_plugin1 = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    /** Notification avatars: small and round. */
    public static final RequestOptions option_notify = new RequestOptions()
            .override(120, 120).circleCrop();

    private static final int[] COLORS = {
            0xFF4A90E2, 0xFF50B83C, 0xFFF5A623, 0xFFD0021B, 0xFF9013FE, 0xFF00A3A3, 0xFF8B572A, 0xFFE86A92};

    /** What an avatar shows: the picture (url, md5 as its version), the person and their state. */
    public static class Entry {
        public String url;
        public String md5;
        public String sex;
        public String account;
        public String name;
        public String userStatus;
    }

    private static boolean isGone(Context context) {
        return context == null || (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()));
    }

    /** An avatar: the picture at url (md5 tells its version), else the letter avatar. */
    public static void display(Context context, String url, String md5, String name, String account,
                               ImageView imageView) {
        if (imageView == null) {
            return;
        }
        TextDrawable letters = getDefaultDrawable(name, account);
        if (TextUtil.isEmpty(url) || isGone(context)) {
            imageView.setImageDrawable(letters);
            return;
        }
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(letters).error(letters).circleCrop()
                        .signature(new ObjectKey(TextUtil.isEmpty(md5) ? url : md5)))
                .into(imageView);
    }

    /** An avatar by entry; the name view (when given) shows the name, else the account. */
    public static void display(Context context, Entry entry, ImageView imageView, TextView nameView,
                               TextView otherView) {
        if (entry == null) {
            return;
        }
        display(context, entry.url, entry.md5, entry.name, entry.account, imageView);
        if (nameView != null) {
            nameView.setText(TextUtil.isEmpty(entry.name) ? entry.account : entry.name);
        }
    }

    public static void displayImage(Context context, String url, ImageView imageView) {
        if (imageView == null || isGone(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /** A picture with resId shown while it loads and when it can't be had. */
    public static void displayImage(Context context, String url, ImageView imageView, int resId) {
        if (imageView == null) {
            return;
        }
        if (TextUtil.isEmpty(url) || isGone(context)) {
            imageView.setImageResource(resId);
            return;
        }
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(resId).error(resId)).into(imageView);
    }

    /** A photo (e.g. of an official account) with resId as its default. */
    public static void displayNormalPhoto(Context context, String url, ImageView imageView, int resId) {
        displayImage(context, url, imageView, resId);
    }

    /** The letter avatar of the person. */
    public static void displayDefault(ImageView imageView, String account, String name) {
        if (imageView != null) {
            imageView.setImageDrawable(getDefaultDrawable(name, account));
        }
    }

    public static TextDrawable getDefaultDrawable(String name, String account) {
        return getDefaultDrawable(name, account, -1, -1, -1);
    }

    public static TextDrawable getDefaultDrawable(String name, String account, int fontSize) {
        return getDefaultDrawable(name, account, fontSize, -1, -1);
    }

    /** Letter avatar: the last two characters of the name (or account), sized when given. */
    public static TextDrawable getDefaultDrawable(String name, String account, int fontSize, int width, int height) {
        String text = TextUtil.isEmpty(name) ? (account == null ? "" : account) : name.trim();
        if (text.length() > 2) {
            text = text.substring(text.length() - 2);
        }
        String key = TextUtil.isEmpty(account) ? text : account;
        int color = COLORS[(key.hashCode() & 0x7FFFFFFF) % COLORS.length];
        return TextDrawable.builder().width(width).height(height).fontSize(fontSize).textColor(Color.WHITE)
                .round().build(text, color);
    }
}
