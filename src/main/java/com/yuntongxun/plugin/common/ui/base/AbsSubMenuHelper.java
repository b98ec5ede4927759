/*
 * Builds a new popup list of menu entries each time tryShow is called. The subclass supplies the
 * number of entries, each entry's title and icon, and the reaction to a click. The position comes
 * from setLacation, and a dismiss listener may be set before or after the popup exists. Clicking
 * an entry closes the popup before the subclass handles the choice.
 */
package com.yuntongxun.plugin.common.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.menu.SubMenu;

/**
 * A drop-down list under a view: subclasses give the entries (getCount / onBuildSubMenu) and
 * handle the chosen one (onMenuClick).
 */
public abstract class AbsSubMenuHelper {

    protected final Activity mActivity;
    /**
     * Replaced by a new window on each successful tryShow; isShowing and dismiss act on the latest
     * one.
     */
    private RXPopupWindow mPopupWindow;
    /**
     * Kept so that a listener set before tryShow is passed to the window created there.
     */
    private PopupWindow.OnDismissListener mOnDismissListener;
    private View mAnchor;
    private int mOffsetX;
    private int mOffsetY;

    public AbsSubMenuHelper(Activity activity) {
        mActivity = activity;
    }

    public abstract int getCount();

    public abstract SubMenu onBuildSubMenu(Context context, int position);

    public abstract void onMenuClick(Context context, SubMenu menu);

    /** Where the list opens: below this view, moved by x/y px. */
    public void setLacation(View anchor, int x, int y) {
        mAnchor = anchor;
        mOffsetX = x;
        mOffsetY = y;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
        if (mPopupWindow != null) {
            mPopupWindow.setOnDismissListener(listener);
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /** Shows the list; false when there is nothing to show or nowhere to show it. */
    public boolean tryShow() {
        // getCount is read again on each loop pass below, so its value should stay the same while
        // the list is built.
        if (mActivity == null || mActivity.isFinishing() || getCount() <= 0) {
            return false;
        }
        // Without an anchor, the popup is placed against the window's decor view instead.
        View anchor = mAnchor != null ? mAnchor : mActivity.getWindow().getDecorView();
        // Sizes below are dp converted to pixels. At density 2.0 the padding is 24 px, the minimum
        // width 240 px and the icon 40 by 40 px.
        float density = mActivity.getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(mActivity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        list.setElevation(4 * density);
        int pad = (int) (12 * density);
        for (int i = 0; i < getCount(); i++) {
            final SubMenu menu = onBuildSubMenu(mActivity, i);
            // A null entry is skipped, so the list may show fewer rows than getCount, even none at
            // all.
            if (menu == null) {
                continue;
            }
            TextView item = new TextView(mActivity);
            item.setText(menu.getTitle());
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setTextColor(0xFF333333);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setMinWidth((int) (120 * density));
            item.setPadding(pad, pad, pad * 2, pad);
            Drawable icon = menu.getIcon();
            if (icon != null) {
                icon.setBounds(0, 0, (int) (20 * density), (int) (20 * density));
                item.setCompoundDrawables(icon, null, null, null);
                item.setCompoundDrawablePadding(pad / 2);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the popup is already gone when onMenuClick runs, even
                    // if it opens another screen or dialog.
                    dismiss();
                    onMenuClick(mActivity, menu);
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mPopupWindow = new RXPopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background leaves the white list itself as the only visible surface.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(mOnDismissListener);
        // With an anchor, the list drops below it, aligned to its start edge and shifted by the
        // offsets. Otherwise the offsets are measured from the top-end corner of the window.
        if (mAnchor != null) {
            mPopupWindow.showAsDropDown(anchor, mOffsetX, mOffsetY, Gravity.START);
        } else {
            mPopupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.END, mOffsetX, mOffsetY);
        }
        return true;
    }
}
