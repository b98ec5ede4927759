/*
 * Implements ContextMenu in memory: entries are ActionMenuItem objects in a list, kept in the
 * order they were added unless sortByOrder is called. Every add overload ends by creating an
 * ActionMenuItem and appending it. Lookups, removals and group updates scan that list. Submenus,
 * intent options and shortcuts are not supported: those methods return null, 0 or false.
 * RXContentMenuHelper reads size, getItem and the header title when it builds its dialog.
 */
package com.yuntongxun.plugin.common.common.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The entries of a context (long-press) menu that RXContentMenuHelper shows as a list: screens
 * fill it in OnCreateActionMenuListener and get the chosen entry in
 * OnActionMenuItemSelectedListener.
 */
public class ActionMenu implements ContextMenu {

    private final Context mContext;
    private final List<ActionMenuItem> mItems = new ArrayList<>();
    private CharSequence mHeaderTitle;
    private Drawable mHeaderIcon;
    private View mHeaderView;

    public ActionMenu(Context context) {
        mContext = context;
    }

    /** Adds an entry with a title and an icon. */
    public MenuItem add(int itemId, CharSequence title, int iconRes) {
        // Group 0 and order equal to the current size, so entries added one after another get
        // orders 0, 1, 2 and sortByOrder keeps them as added.
        ActionMenuItem item = new ActionMenuItem(mContext, 0, itemId, mItems.size(), title);
        item.setIcon(iconRes);
        mItems.add(item);
        return item;
    }

    /** Adds an entry with a title resource and an icon. */
    public MenuItem add(int itemId, int titleRes, int iconRes) {
        return add(itemId, mContext.getString(titleRes), iconRes);
    }

    public MenuItem add(int itemId, CharSequence title) {
        // Goes through the four-argument add with group 0 and the next order; no icon is set.
        return add(0, itemId, mItems.size(), title);
    }

    public MenuItem add(int itemId, int titleRes) {
        return add(0, itemId, mItems.size(), titleRes);
    }

    @Override
    public MenuItem add(CharSequence title) {
        // Id and order are both the current size: the third entry added this way gets id 2 and
        // order 2. If an earlier entry also has id 2, findItem(2) returns that earlier entry.
        return add(0, mItems.size(), mItems.size(), title);
    }

    @Override
    public MenuItem add(int titleRes) {
        return add(mContext.getString(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        ActionMenuItem item = new ActionMenuItem(mContext, groupId, itemId, order, title);
        mItems.add(item);
        return item;
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return add(groupId, itemId, order, mContext.getString(titleRes));
    }

    public Context getContext() {
        return mContext;
    }

    /** The entries in the order they were added. */
    public List<ActionMenuItem> getItems() {
        // The live list, not a copy; changes to it change the menu.
        return mItems;
    }

    public CharSequence getHeaderTitle() {
        return mHeaderTitle;
    }

    public Drawable getHeaderIcon() {
        return mHeaderIcon;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /** Sorts the entries by their order value (stable for equal orders). */
    public void sortByOrder() {
        // Collections.sort is stable, so entries with equal orders keep their insertion order.
        Collections.sort(mItems, new Comparator<ActionMenuItem>() {
            @Override
            public int compare(ActionMenuItem o1, ActionMenuItem o2) {
                return o1.getOrder() - o2.getOrder();
            }
        });
    }

    @Override
    public android.view.SubMenu addSubMenu(CharSequence title) {
        return null;
    }

    @Override
    public android.view.SubMenu addSubMenu(int titleRes) {
        return null;
    }

    @Override
    public android.view.SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return null;
    }

    @Override
    public android.view.SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return null;
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
                                Intent intent, int flags, MenuItem[] outSpecificItems) {
        return 0;
    }

    @Override
    public void removeItem(int id) {
        // Walks backwards so a removal doesn't shift entries not yet checked; every entry with the
        // id is removed, not just the first.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i).getItemId() == id) {
                mItems.remove(i);
            }
        }
    }

    @Override
    public void removeGroup(int groupId) {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i).getGroupId() == groupId) {
                mItems.remove(i);
            }
        }
    }

    @Override
    public void clear() {
        // Also drops the header title, icon and view.
        mItems.clear();
        clearHeader();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        // Only the checkable flag is stored; the exclusive argument is not kept anywhere.
        for (ActionMenuItem item : mItems) {
            if (item.getGroupId() == group) {
                item.setCheckable(checkable);
            }
        }
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        for (ActionMenuItem item : mItems) {
            if (item.getGroupId() == group) {
                item.setVisible(visible);
            }
        }
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        for (ActionMenuItem item : mItems) {
            if (item.getGroupId() == group) {
                item.setEnabled(enabled);
            }
        }
    }

    @Override
    public boolean hasVisibleItems() {
        for (ActionMenuItem item : mItems) {
            if (item.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MenuItem findItem(int id) {
        for (ActionMenuItem item : mItems) {
            if (item.getItemId() == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public MenuItem getItem(int index) {
        // Indexes all entries, hidden ones included; an index outside 0..size()-1 throws.
        return mItems.get(index);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return false;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        // Runs the entry's click listener through invoke(); false when the id isn't found or the
        // entry has no listener.
        MenuItem item = findItem(id);
        return item instanceof ActionMenuItem && ((ActionMenuItem) item).invoke();
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
    }

    @Override
    public ContextMenu setHeaderTitle(int titleRes) {
        mHeaderTitle = mContext.getString(titleRes);
        return this;
    }

    @Override
    public ContextMenu setHeaderTitle(CharSequence title) {
        mHeaderTitle = title;
        return this;
    }

    @Override
    public ContextMenu setHeaderIcon(int iconRes) {
        // The drawable is loaded at once, not lazily as entry icons are.
        mHeaderIcon = mContext.getResources().getDrawable(iconRes);
        return this;
    }

    @Override
    public ContextMenu setHeaderIcon(Drawable icon) {
        mHeaderIcon = icon;
        return this;
    }

    @Override
    public ContextMenu setHeaderView(View view) {
        mHeaderView = view;
        return this;
    }

    @Override
    public void clearHeader() {
        mHeaderTitle = null;
        mHeaderIcon = null;
        mHeaderView = null;
    }

    /** Fills the menu before it is shown. */
    public interface OnCreateActionMenuListener {
        /**
         * RXContentMenuHelper.show calls this on a new, empty menu just before building the
         * dialog.
         */
        void OnCreateActionMenu(ActionMenu menu);
    }

    /** The entry chosen, with its index in the list. */
    public interface OnActionMenuItemSelectedListener {
        /**
         * When called from RXContentMenuHelper, position counts visible entries only, so it can
         * differ from the index in getItems().
         */
        void OnActionMenuSelected(MenuItem menuItem, int position);
    }
}
