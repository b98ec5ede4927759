/*
 * Plain holder of a menu id, a title and an icon, with getters and setters. The title-only
 * constructor uses menu id 0 and no icon. It is a separate class from android.view.SubMenu, which
 * ActionMenuItem imports and returns as null.
 */
package com.yuntongxun.plugin.common.common.menu;

import android.graphics.drawable.Drawable;

/**
 * One entry of the drop-down lists of AbsSubMenuHelper: menu id, title and an optional icon.
 */
public class SubMenu {

    private int mMenuId;
    private String mTitle;
    private Drawable mIcon;

    public SubMenu(String title) {
        this(0, title, null);
    }

    public SubMenu(int menuId, String title, Drawable icon) {
        mMenuId = menuId;
        mTitle = title;
        mIcon = icon;
    }

    public int getMenuId() {
        return mMenuId;
    }

    public void setMenuId(int menuId) {
        mMenuId = menuId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }
}
