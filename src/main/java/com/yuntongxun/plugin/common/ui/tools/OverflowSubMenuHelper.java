/*
 * Builds and shows a dropdown list of the visible entries of an ActionMenu each time tryShow is
 * called. The create listener fills a fresh menu, and the visible entries become list rows
 * anchored to the toolbar. A tap dismisses the list and hands the entry and its row index to the
 * selected listener. Both listeners should be set before tryShow, since the menu is rebuilt from
 * scratch on every call.
 */
package com.yuntongxun.plugin.common.ui.tools;

import android.app.Activity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu at the top right of a screen: filled by OnCreateActionMenuListener each time it
 * opens, the chosen entry goes to OnActionMenuItemSelectedListener.
 */
public class OverflowSubMenuHelper {

    private final Activity mActivity;
    private ActionMenu.OnCreateActionMenuListener mOnCreateActionMenuListener;
    private ActionMenu.OnActionMenuItemSelectedListener mOnActionMenuItemSelectedListener;
    private ListPopupWindow mPopup;

    public OverflowSubMenuHelper(Activity activity) {
        mActivity = activity;
    }

    public void setOnCreateActionMenuListener(ActionMenu.OnCreateActionMenuListener listener) {
        mOnCreateActionMenuListener = listener;
    }

    public void setOnActionMenuItemSelectedListener(ActionMenu.OnActionMenuItemSelectedListener listener) {
        mOnActionMenuItemSelectedListener = listener;
    }

    public boolean isShowing() {
        return mPopup != null && mPopup.isShowing();
    }

    public void dismiss() {
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }

    public boolean tryShow() {
        if (mActivity == null || mActivity.isFinishing()) {
            return false;
        }
        // A new menu on each call, so entries added or hidden since the last opening show up.
        final ActionMenu menu = new ActionMenu(mActivity);
        if (mOnCreateActionMenuListener != null) {
            mOnCreateActionMenuListener.OnCreateActionMenu(menu);
        }
        // items and titles grow together, so a row index in the list is also the index into items.
        final List<ActionMenuItem> items = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (ActionMenuItem item : menu.getItems()) {
            if (item.isVisible()) {
                items.add(item);
                // A null title becomes an empty row rather than failing on toString.
                titles.add(item.getTitle() == null ? "" : item.getTitle().toString());
            }
        }
        // With nothing visible, or no create listener, no popup is shown and false tells the
        // caller.
        if (items.isEmpty()) {
            return false;
        }
        View anchor = null;
        if (mActivity instanceof RongXinCompatActivity) {
            anchor = ((RongXinCompatActivity) mActivity).getToolBar();
        }
        // Falls back to the whole window when the activity has no toolbar or its toolbar is not
        // VISIBLE (gone or invisible).
        if (anchor == null || anchor.getVisibility() != View.VISIBLE) {
            anchor = mActivity.getWindow().getDecorView();
        }
        mPopup = new ListPopupWindow(mActivity);
        mPopup.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, titles));
        mPopup.setAnchorView(anchor);
        mPopup.setDropDownGravity(Gravity.END);
        // 180 dp in px, e.g. 360 px at density 2.
        mPopup.setContentWidth((int) (180 * mActivity.getResources().getDisplayMetrics().density));
        mPopup.setModal(true);
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts only visible entries, so it can differ from an entry's place in
                // the full menu when some are hidden.
                dismiss();
                MenuItem item = items.get(position);
                if (mOnActionMenuItemSelectedListener != null) {
                    mOnActionMenuItemSelectedListener.OnActionMenuSelected(item, position);
                }
            }
        });
        mPopup.show();
        return true;
    }
}
