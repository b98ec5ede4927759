/*
 * Adds a search entry to an options menu and relays its events to one listener.
 * onCreateOptionsMenu builds the SearchView and the menu item and must run first, since every
 * other method checks mSearchItem or mSearchView and does nothing without them. Expanding and
 * collapsing update mExpand, which onPrepareOptionsMenu uses to reopen the search when the menu is
 * prepared again. The key and collapse helpers shrink the search back.
 */
package com.yuntongxun.plugin.common.ui.tools;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;

/**
 * The search entry of an action bar: a collapsible SearchView whose expansion, queries, text
 * changes and collapse go to mOnSearchViewListener.
 */
public class SearchViewHelper {

    /** Menu id of the search entry. */
    public static final int MENU_ID_SEARCH = 0x7f0a7000;

    public OnSearchViewListener mOnSearchViewListener;
    private MenuItem mSearchItem;
    private SearchView mSearchView;
    /**
     * Set by the expand/collapse listener or by setSearchExpand; onCreateOptionsMenu leaves it as
     * it was.
     */
    private boolean mExpand;

    public void setSearchExpand(boolean expand) {
        mExpand = expand;
    }

    public boolean isSearchExpand() {
        return mSearchItem != null && mSearchItem.isActionViewExpanded();
    }

    public void onCreateOptionsMenu(final Activity activity, Menu menu) {
        mSearchView = new SearchView(activity);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // With no listener, or when it returns false, SearchView goes on with its own
                // submit handling.
                return mOnSearchViewListener != null && mOnSearchViewListener.startSearch(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (mOnSearchViewListener != null) {
                    // Emptied text fires onSearchClear and then onSearchTextChange with "", so a
                    // listener sees both.
                    if (TextUtils.isEmpty(newText)) {
                        mOnSearchViewListener.onSearchClear();
                    }
                    mOnSearchViewListener.onSearchTextChange(newText == null ? "" : newText);
                }
                return true;
            }
        });
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field with nothing typed closes the search; typed text keeps it
                // open.
                if (!hasFocus && mSearchItem != null && TextUtils.isEmpty(mSearchView.getQuery())) {
                    mSearchItem.collapseActionView();
                }
            }
        });
        mSearchItem = menu.add(0, MENU_ID_SEARCH, 0, android.R.string.search_go);
        mSearchItem.setIcon(android.R.drawable.ic_menu_search);
        mSearchItem.setActionView(mSearchView);
        mSearchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        mSearchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                mExpand = true;
                if (mOnSearchViewListener != null) {
                    mOnSearchViewListener.startExpandSearchView();
                }
                // Returning true lets the expansion go ahead; the collapse listener below does the
                // same for collapsing.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                mExpand = false;
                if (mOnSearchViewListener != null) {
                    mOnSearchViewListener.startCollapseView();
                }
                return true;
            }
        });
    }

    public void onPrepareOptionsMenu(Activity activity, Menu menu) {
        // Restores a search that was open, or requested through setSearchExpand, once the menu is
        // created anew; the isActionViewExpanded check avoids expanding twice.
        if (mSearchItem != null && mExpand && !mSearchItem.isActionViewExpanded()) {
            mSearchItem.expandActionView();
        }
    }

    /** Back while searching collapses the search: true when it did. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any other key, or Back with the search closed, returns false so the activity handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSearchItem != null && mSearchItem.isActionViewExpanded()) {
            doCollapseActionView();
            return true;
        }
        return false;
    }

    public void doCollapseActionView() {
        if (mSearchItem != null && mSearchItem.isActionViewExpanded()) {
            mSearchItem.collapseActionView();
        }
    }

    public void clearFocus() {
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }
    }

    public interface OnSearchViewListener {
        void startExpandSearchView();

        boolean startSearch(String key);

        void startCollapseView();

        void onSearchTextChange(String searchText);

        void onSearchClear();
    }
}
