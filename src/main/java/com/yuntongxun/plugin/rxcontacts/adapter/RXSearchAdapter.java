package com.yuntongxun.plugin.rxcontacts.adapter;

import com.yuntongxun.plugin.rxcontacts.OnSelectBindListener;
import com.yuntongxun.plugin.rxcontacts.RXSelectContactAdapter;

/**
 * Adapter of a picker's search results. initData clears the last results, doSearch(keyword) searches (null
 * = the next page of the last keyword while mCanLoadMore) and tells mCallBack when done.
 */
public abstract class RXSearchAdapter extends RXSelectContactAdapter {

    /**
     * True while more pages of the last search can be loaded.
     */
    public boolean mCanLoadMore;

    protected OnSearchCallBack mCallBack;

    public RXSearchAdapter(OnSelectBindListener bindListener, boolean isMultiSelect) {
        super(bindListener, isMultiSelect);
    }

    public void setCallback(OnSearchCallBack callBack) {
        this.mCallBack = callBack;
    }

    public abstract void initData();

    public abstract void doSearch(String searchKeyWord);

    public interface OnSearchCallBack {
        /**
         * @param query the keyword searched
         * @param size  the number of results
         */
        void onSearchEnd(String query, int size);
    }
}
