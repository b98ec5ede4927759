/*
 * Wraps a Favorite adapter with a LoadMoreView footer whose empty tip comes from a string
 * resource. It keeps the last mode passed to switchMode so that callers can read it back with
 * getLoadMode.
 */
package com.yuntongxun.plugin.favorite.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.recyclerview.LoadMoreView;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;

public class FavoriteLoadMoreAdapter extends LoadMoreWrapper<Favorite> {

    private LoadMoreView loadMoreView;
    private int loadMode = 1;



    public FavoriteLoadMoreAdapter(Context context, RecyclerView.Adapter adapter) {
        super(adapter);
        loadMoreView = new LoadMoreView(context);
        loadMoreView.setEmptyTip(context.getResources().getString(R.string.app_favorite_tip));
        setLoadMoreView(loadMoreView);
        switchMode(1);
    }

    public void switchMode(int mode) {
        // The field and the footer view are updated together, so getLoadMode matches the mode the
        // footer was last given.
        loadMode = mode;
        loadMoreView.switchMode(mode);
    }

    /**
     * 获取LoadMore的状态
     *
     * @return int
     */
    public int getLoadMode() {
        return loadMode;
    }
}
