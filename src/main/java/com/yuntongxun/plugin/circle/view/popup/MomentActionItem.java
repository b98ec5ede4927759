/*
 * Holds the title and optional drawable for one popup action entry; the constructors can resolve
 * either one from resource ids through the Context, and the title can be replaced later without
 * rebuilding the item.
 */
package com.yuntongxun.plugin.circle.view.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class MomentActionItem {
    public Drawable mDrawable;
    public CharSequence mTitle;

    public MomentActionItem(CharSequence title) {
        // Title-only items keep a null drawable, so readers of mDrawable must allow for null.
        mDrawable = null;
        this.mTitle = title;
    }

    public MomentActionItem(Context context, int titleRes, int imgResourceId) {
        mTitle = context.getResources().getText(titleRes);
        mDrawable = context.getResources().getDrawable(imgResourceId);
    }

    public MomentActionItem(Context context, CharSequence title, int imgResourceId) {
        mTitle = title;
        mDrawable = context.getResources().getDrawable(imgResourceId);
    }

    public MomentActionItem(Drawable drawable, CharSequence title) {
        mDrawable = drawable;
        mTitle = title;
    }

    /**
     * MomentPopup calls this on each show to switch the like entry between the like and
     * cancel-like text.
     */
    public void setItemTv(CharSequence title){
        mTitle=title;
    }
}
