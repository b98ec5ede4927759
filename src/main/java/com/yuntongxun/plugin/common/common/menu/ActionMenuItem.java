/*
 * Keeps one menu entry's state in plain fields and implements MenuItem; setters return this so
 * calls can be chained. The icon is held either as a resource id or as a Drawable, and getIcon
 * loads the resource the first time it is needed. A click only runs through invoke(), which
 * ActionMenu.performIdentifierAction calls. Checked, enabled, shortcut and show-as-action values
 * are only stored and returned; action providers and expand/collapse do nothing.
 */
package com.yuntongxun.plugin.common.common.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * One entry of an ActionMenu or of the action bar menu of the plug-in screens: id, title, icon,
 * enabled/visible state, click listener and how the action bar shows it.
 */
public class ActionMenuItem implements MenuItem {

    /** How an action bar entry is shown: as plain text or as a button. */
    public enum ActionType {
        /**
         * Read through getActionType, which returns null until setActionType has been called.
         */
        TEXT, BUTTON
    }

    private final Context mContext;
    private final int mGroupId;
    private final int mItemId;
    /**
     * Fixed at construction; ActionMenu.sortByOrder sorts on this value.
     */
    private final int mOrder;
    private CharSequence mTitle;
    private CharSequence mTitleCondensed;
    /**
     * Only one of mIconRes and mIcon is set at a time; each setIcon overload clears the other.
     */
    private int mIconRes;
    private Drawable mIcon;
    private Intent mIntent;
    private char mNumericShortcut;
    private char mAlphaShortcut;
    private boolean mCheckable;
    private boolean mChecked;
    /**
     * Entries start visible; RXContentMenuHelper leaves out the ones set invisible.
     */
    private boolean mVisible = true;
    private boolean mEnabled = true;
    /**
     * Both setShowAsAction and setShowAsActionFlags overwrite this value.
     */
    private int mShowAsAction = SHOW_AS_ACTION_ALWAYS;
    private View mActionView;
    private ActionType mActionType;
    private OnMenuItemClickListener mClickListener;

    public ActionMenuItem(Context context, int groupId, int itemId, int order, CharSequence title) {
        mContext = context;
        mGroupId = groupId;
        mItemId = itemId;
        mOrder = order;
        mTitle = title;
    }

    public ActionMenuItem(Context context, int itemId, CharSequence title) {
        // Group 0 and order 0, so sortByOrder puts all such entries together, keeping their
        // relative order.
        this(context, 0, itemId, 0, title);
    }

    public ActionType getActionType() {
        return mActionType;
    }

    public ActionMenuItem setActionType(ActionType type) {
        mActionType = type;
        return this;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public OnMenuItemClickListener getOnMenuItemClickListener() {
        return mClickListener;
    }

    /** Runs the click listener; false when there is none. */
    public boolean invoke() {
        // Returns the listener's own result, so a listener that returns false also makes this
        // false.
        return mClickListener != null && mClickListener.onMenuItemClick(this);
    }

    @Override
    public int getItemId() {
        return mItemId;
    }

    @Override
    public int getGroupId() {
        return mGroupId;
    }

    @Override
    public int getOrder() {
        return mOrder;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        // The string resource is resolved at once, so the title won't follow a later locale
        // change.
        mTitle = mContext.getString(title);
        return this;
    }

    @Override
    public CharSequence getTitle() {
        return mTitle;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        mTitleCondensed = title;
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        // Falls back to the full title until a condensed one is set.
        return mTitleCondensed != null ? mTitleCondensed : mTitle;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        mIcon = icon;
        // Reset so that getIcon returns this drawable instead of loading an older resource.
        mIconRes = 0;
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        mIconRes = iconRes;
        // Cleared so that the next getIcon loads the new resource instead of returning a cached
        // drawable.
        mIcon = null;
        return this;
    }

    @Override
    public Drawable getIcon() {
        // Loads the resource once and caches it; with no resource id or no context it returns
        // null.
        if (mIcon == null && mIconRes != 0 && mContext != null) {
            mIcon = ContextCompat.getDrawable(mContext, mIconRes);
        }
        return mIcon;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        mIntent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return mIntent;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        mNumericShortcut = numericChar;
        mAlphaShortcut = alphaChar;
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        mNumericShortcut = numericChar;
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return mNumericShortcut;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        mAlphaShortcut = alphaChar;
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return mAlphaShortcut;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        mCheckable = checkable;
        return this;
    }

    @Override
    public boolean isCheckable() {
        return mCheckable;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        mChecked = checked;
        return this;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        mVisible = visible;
        return this;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        mEnabled = enabled;
        return this;
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        mClickListener = menuItemClickListener;
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public void setShowAsAction(int actionEnum) {
        mShowAsAction = actionEnum;
    }

    public int getShowAsAction() {
        return mShowAsAction;
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        mShowAsAction = actionEnum;
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        mActionView = view;
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        // Inflated right away, with no parent view.
        mActionView = View.inflate(mContext, resId, null);
        return this;
    }

    @Override
    public View getActionView() {
        return mActionView;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        // The provider is discarded, so getActionProvider always returns null.
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public boolean expandActionView() {
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        return this;
    }
}
