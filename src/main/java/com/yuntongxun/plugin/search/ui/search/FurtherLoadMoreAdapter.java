/*
 * Wraps a SearchResultAdapter with a load-more footer and records which footer mode is showing.
 */
package com.yuntongxun.plugin.search.ui.search;

import android.content.Context;

import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.common.adapter.recyclerview.LoadMoreView;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.LoadMoreWrapper;

public class FurtherLoadMoreAdapter extends LoadMoreWrapper<Post> {

    /**
     * Mirrors the mode last passed to switchMode so that getLoadMode can report it.
     */
    private int loadMode = LoadMoreView.MODE_NONE;
    private final LoadMoreView loadMoreView;

    public FurtherLoadMoreAdapter(Context context, SearchResultAdapter adapter) {
        super(adapter);
        loadMoreView = new LoadMoreView(context);
        setLoadMoreView(loadMoreView);
        switchMode(LoadMoreView.MODE_NONE);
    }

    /**
     * Changing the mode here keeps this field and the footer view in step.
     */
    public void switchMode(int loadMode) {
        this.loadMode = loadMode;
        loadMoreView.switchMode(loadMode);
    }

    public int getLoadMode() {
        return this.loadMode;
    }
}
