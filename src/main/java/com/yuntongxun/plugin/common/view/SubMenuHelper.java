/*
 * Supplies a menu built from a list of string resource ids to the AbsSubMenuHelper base and
 * reports clicks back as the item's index. Each SubMenu gets its list position as its id, and
 * onMenuClick passes that id on, so the listener receives the position in mTitles.
 */
package com.yuntongxun.plugin.common.view;

import android.app.Activity;
import android.content.Context;

import com.yuntongxun.plugin.common.common.menu.SubMenu;
import com.yuntongxun.plugin.common.ui.base.AbsSubMenuHelper;

import java.util.List;

/**
 * A drop-down list of the given titles (string resources); reports the index chosen.
 */
public class SubMenuHelper extends AbsSubMenuHelper {

    private final List<Integer> mTitles;
    private final OnMenuClickListener mListener;

    public SubMenuHelper(Activity activity, OnMenuClickListener listener, List<Integer> titles) {
        super(activity);
        mListener = listener;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mTitles == null ? 0 : mTitles.size();
    }

    @Override
    public SubMenu onBuildSubMenu(Context context, int position) {
        return new SubMenu(position, context.getString(mTitles.get(position)), null);
    }

    @Override
    public void onMenuClick(Context context, SubMenu menu) {
        if (mListener != null) {
            mListener.onMenuTypeClick(menu.getMenuId());
        }
    }

    public interface OnMenuClickListener {
        void onMenuTypeClick(int position);
    }
}
