/*
 * Builds every plug-in activity's window from one base layout: a Toolbar with title, supplement,
 * sub-title and left texts above a frame that holds the screen's own layout. onCreate runs the
 * superclass set-up and onActivityInit, inflates both layouts and sets the toolbar as the support
 * action bar. When the theme already has an action bar, it drives the toolbar's menu directly
 * instead. Action menu entries are kept in a list by id and turned into real menu items by
 * fillMenu on every rebuild; clicks come back through onOptionsItemSelected. The static helpers
 * also serve CCPFragment's own toolbar.
 */
package com.yuntongxun.plugin.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.ui.tools.SearchViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity with the plug-ins' action bar: a Toolbar (title, supplement and sub title, a text
 * left of the title) above the screen's own layout (getLayoutId()), and the action menu entries
 * the screen sets with setActionMenuItem.
 */
public abstract class RongXinCompatActivity extends AbsRongXinActivity {

    /**
     * The root of the base layout; it, not the screen's layout, is the content view.
     */
    private View mBaseLayoutView;
    /**
     * Null when getLayoutId() is 0 or less; handed as is to onDealWithContentViewAttach.
     */
    private View mContentView;
    private Toolbar mToolbar;
    private View mShadowView;
    private TextView mTitleView;
    private TextView mSupplementTitleView;
    private TextView mSubTitleView;
    private TextView mLeftView;
    /**
     * Entries in the order they were first set; the list position becomes the menu order.
     */
    private final List<ActionMenuItem> mActionMenuItems = new ArrayList<>();
    private MenuItem.OnMenuItemClickListener mNavigationListener;
    private SearchViewHelper mSearchViewHelper;
    /**
     * When false, the home item consumes the click without acting.
     */
    private boolean mHomeEnabled = true;

    /** The layout of the screen, shown under the action bar; 0 or less for none. */
    public abstract int getLayoutId();

    /** Whether the action bar is shown. */
    public boolean hasActionBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, while window features may still be requested.
        onActivityInit();
        LayoutInflater inflater = LayoutInflater.from(this);
        mBaseLayoutView = inflater.inflate(R.layout.ytx_common_base_layout, null);
        FrameLayout contentParent = (FrameLayout) mBaseLayoutView.findViewById(R.id.ytx_base_content);
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            // Inflated with the frame as parent, for its layout params, but added by hand, so
            // mContentView is the screen's own root, not the frame.
            mContentView = inflater.inflate(layoutId, contentParent, false);
            contentParent.addView(mContentView);
        }
        setContentView(mBaseLayoutView);
        mToolbar = (Toolbar) mBaseLayoutView.findViewById(R.id.ytx_toolbar);
        mShadowView = mBaseLayoutView.findViewById(R.id.ytx_action_bar_shadow);
        mTitleView = (TextView) mToolbar.findViewById(R.id.ytx_action_title);
        mSupplementTitleView = (TextView) mToolbar.findViewById(R.id.ytx_action_supplement_title);
        mSubTitleView = (TextView) mToolbar.findViewById(R.id.ytx_action_sub_title);
        mLeftView = (TextView) mToolbar.findViewById(R.id.ytx_action_left);
        // setSupportActionBar throws IllegalStateException when the window already has a decor
        // action bar.
        try {
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // mTitleView draws the title, so the built-in title is switched off.
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } catch (IllegalStateException e) {
            // the window theme brings its own action bar: the toolbar keeps its own menu
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Toolbar clicks go through onOptionsItemSelected, so the home and entry
                    // handling below works without a support action bar too.
                    return onOptionsItemSelected(item);
                }
            });
        }
        // The activity's label gives the first title.
        CharSequence label = getTitle();
        if (label != null) {
            mTitleView.setText(label);
        }
        // Hiding comes after set-up, so the toolbar is still the action bar and showActionBar can
        // bring it back.
        if (!hasActionBar()) {
            hideActionBar();
        }
        onDealWithContentViewAttach(mContentView);
    }

    /**
     * Called once the screen's layout is in place, with that layout; a screen may move it (e.g.
     * onto the decor view for a zoom animation). True when it did so.
     */
    public boolean onDealWithContentViewAttach(View view) {
        return false;
    }

    /** The root view that holds the action bar and the screen's layout. */
    public View getActivityLayoutView() {
        return mBaseLayoutView;
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }

    public void hideActionBar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
            // mShadowView is found in onCreate together with mToolbar, so it is set whenever
            // mToolbar is.
            mShadowView.setVisibility(View.GONE);
        }
    }

    public void showActionBar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.VISIBLE);
            mShadowView.setVisibility(View.VISIBLE);
        }
    }

    public void setActionBarShadowVisibility(boolean visible) {
        if (mShadowView != null) {
            mShadowView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setActionBarTitle(CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setActionBarTitle(int resId) {
        setActionBarTitle(getString(resId));
    }

    public CharSequence getActionBarTitle() {
        return mTitleView == null ? "" : mTitleView.getText();
    }

    /** A text right after the title, e.g. a member count "(12)". */
    public void setActionBarSupplementTitle(CharSequence text) {
        setTextOrHide(mSupplementTitleView, text);
    }

    public void setActionBarSubTitle(CharSequence text) {
        setTextOrHide(mSubTitleView, text);
    }

    /** A text left of the title, beside the back arrow. */
    public void setActionleft(String text) {
        setTextOrHide(mLeftView, text);
    }

    static void setTextOrHide(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        // Null or empty text hides the view so it takes no space: "(12)" shows, "" hides.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows a back button of the screen's own (e.g. a web page going back in its history) in
     * place of the normal back arrow.
     */
    public void setBackClickListener(View.OnClickListener listener) {
        // Looked up on each call. The icon is tinted with the action bar text colour so it matches
        // the toolbar texts.
        ImageView back = (ImageView) mToolbar.findViewById(R.id.ytx_action_back);
        back.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        back.setColorFilter(getResources().getColor(R.color.ytx_common_action_bar_text));
        back.setOnClickListener(listener);
        // A null listener hides the button again.
        back.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    /** Shows a "close" button beside the title that runs the listener. */
    public void setCloseClickListener(View.OnClickListener listener) {
        View close = mToolbar.findViewById(R.id.ytx_action_close);
        close.setOnClickListener(listener);
        close.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    /** Whether an action menu entry with this id was set. */
    public boolean hasActionMenu(int id) {
        return findActionMenuItem(mActionMenuItems, id) != null;
    }

    /** Shows or hides the back arrow. */
    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        } else if (mToolbar != null && !enabled) {
            mToolbar.setNavigationIcon(null);
        }
    }

    /** Whether the back arrow reacts. */
    public void setDisplayHomeActionMenuEnabled(boolean enabled) {
        mHomeEnabled = enabled;
    }

    /** What the back arrow does instead of closing the screen; null restores closing. */
    public void setNavigationOnClickListener(MenuItem.OnMenuItemClickListener listener) {
        mNavigationListener = listener;
    }

    public void setActionMenuItem(int id, int iconRes, MenuItem.OnMenuItemClickListener listener) {
        setActionMenuItem(id, iconRes, null, listener, null);
    }

    public void setActionMenuItem(int id, String text, MenuItem.OnMenuItemClickListener listener) {
        setActionMenuItem(id, 0, text, listener, null);
    }

    public void setActionMenuItem(int id, String text, MenuItem.OnMenuItemClickListener listener,
                                  ActionMenuItem.ActionType type) {
        setActionMenuItem(id, 0, text, listener, type);
    }

    public void setActionMenuItem(int id, int iconRes, String text, MenuItem.OnMenuItemClickListener listener) {
        setActionMenuItem(id, iconRes, text, listener, null);
    }

    private void setActionMenuItem(int id, int iconRes, String text, MenuItem.OnMenuItemClickListener listener,
                                   ActionMenuItem.ActionType type) {
        putActionMenuItem(this, mActionMenuItems, id, iconRes, text, listener, type);
        // Rebuilds the menu so the change shows at once.
        supportInvalidateOptionsMenu();
    }

    public void setActionMenuText(int id, String text) {
        ActionMenuItem item = findActionMenuItem(mActionMenuItems, id);
        if (item != null) {
            item.setTitle(text);
            supportInvalidateOptionsMenu();
        }
    }

    public void setSingleActionMenuItemEnabled(int id, boolean enabled) {
        ActionMenuItem item = findActionMenuItem(mActionMenuItems, id);
        if (item != null) {
            item.setEnabled(enabled);
            supportInvalidateOptionsMenu();
        }
    }

    public void setAllActionBarMenuItemEnabled(boolean enabled) {
        // Each entry gets the same flag, hidden ones included.
        for (ActionMenuItem item : mActionMenuItems) {
            item.setEnabled(enabled);
        }
        supportInvalidateOptionsMenu();
    }

    public void setSingleActionMenuItemVisibility(int id, boolean visible) {
        ActionMenuItem item = findActionMenuItem(mActionMenuItems, id);
        if (item != null) {
            item.setVisible(visible);
            supportInvalidateOptionsMenu();
        }
    }

    /** Adds the search entry the helper builds to the action bar. */
    public void addSearchMenu(SearchViewHelper helper) {
        mSearchViewHelper = helper;
        supportInvalidateOptionsMenu();
    }

    @Override
    public void supportInvalidateOptionsMenu() {
        // Without a support action bar, the menu is cleared and refilled here through the same two
        // callbacks the framework would call.
        if (getSupportActionBar() == null && mToolbar != null) {
            Menu menu = mToolbar.getMenu();
            menu.clear();
            onCreateOptionsMenu(menu);
            onPrepareOptionsMenu(menu);
            return;
        }
        super.supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        fillMenu(this, menu, mActionMenuItems);
        if (mSearchViewHelper != null) {
            mSearchViewHelper.onCreateOptionsMenu(this, menu);
        }
        // True keeps the menu in place even when no entries exist.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mSearchViewHelper != null) {
            mSearchViewHelper.onPrepareOptionsMenu(this, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the back arrow.
        if (item.getItemId() == android.R.id.home) {
            if (!mHomeEnabled) {
                // Consumed, so a disabled arrow neither finishes nor reaches super.
                return true;
            }
            if (mNavigationListener != null) {
                mNavigationListener.onMenuItemClick(item);
            } else {
                hideSoftKeyboard();
                finish();
            }
            return true;
        }
        ActionMenuItem actionItem = findActionMenuItem(mActionMenuItems, item.getItemId());
        // A disabled entry falls through to super instead of running its listener.
        if (actionItem != null && actionItem.isEnabled()) {
            actionItem.invoke();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ---- shared with CCPFragment's own action bar ----

    static ActionMenuItem findActionMenuItem(List<ActionMenuItem> items, int id) {
        // Linear search where the first match wins; putActionMenuItem keeps ids unique in the
        // list.
        for (ActionMenuItem item : items) {
            if (item.getItemId() == id) {
                return item;
            }
        }
        return null;
    }

    static void putActionMenuItem(Context context, List<ActionMenuItem> items, int id, int iconRes, String text,
                                  MenuItem.OnMenuItemClickListener listener, ActionMenuItem.ActionType type) {
        ActionMenuItem item = findActionMenuItem(items, id);
        if (item == null) {
            // A new entry takes the list size as its order, e.g. the third entry set gets order 2.
            item = new ActionMenuItem(context, 0, id, items.size(), text);
            items.add(item);
        } else {
            // An existing id keeps its order. Its title, icon, listener and type are all
            // overwritten, even with null or 0.
            item.setTitle(text);
        }
        item.setIcon(iconRes);
        item.setOnMenuItemClickListener(listener);
        item.setActionType(type);
    }

    /** Puts the entries into a real menu: icons as icons, typed entries as a text or button view. */
    static void fillMenu(Context context, Menu menu, List<ActionMenuItem> items) {
        float density = context.getResources().getDisplayMetrics().density;
        for (final ActionMenuItem item : items) {
            // A null title is added as empty text.
            CharSequence title = item.getTitle() == null ? "" : item.getTitle();
            MenuItem menuItem = menu.add(0, item.getItemId(), item.getOrder(), title);
            // Every entry is shown in the bar, never in the overflow.
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setVisible(item.isVisible());
            menuItem.setEnabled(item.isEnabled());
            // An icon wins over a type; an entry with neither is a plain text item.
            if (item.getIconRes() != 0) {
                menuItem.setIcon(item.getIconRes());
            } else if (item.getActionType() != null) {
                TextView view = new TextView(context);
                view.setText(title);
                view.setGravity(android.view.Gravity.CENTER);
                view.setTextColor(context.getResources().getColor(R.color.ytx_common_action_bar_text));
                // 8 dp at the sides and 4 dp top and bottom, e.g. 24 and 12 px at density 3.
                int pad = (int) (8 * density);
                view.setPadding(pad, pad / 2, pad, pad / 2);
                if (item.getActionType() == ActionMenuItem.ActionType.BUTTON) {
                    view.setBackgroundColor(context.getResources().getColor(item.isEnabled()
                            ? R.color.ytx_common_button_bg : R.color.ytx_common_button_bg_disabled));
                }
                view.setEnabled(item.isEnabled());
                // The action view takes the clicks instead of the menu item, so the enabled check
                // is repeated here.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isEnabled()) {
                            item.invoke();
                        }
                    }
                });
                // The wrapping frame centres the text vertically and keeps a right margin from the
                // bar's edge.
                FrameLayout frame = new FrameLayout(context);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_VERTICAL);
                lp.rightMargin = pad;
                frame.addView(view, lp);
                menuItem.setActionView(frame);
            }
        }
    }
}
