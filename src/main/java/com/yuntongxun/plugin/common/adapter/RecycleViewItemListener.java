package com.yuntongxun.plugin.common.adapter;

/**
 * Clicks on the rows of a BaseRecycleViewAdapter, by adapter position.
 */
public interface RecycleViewItemListener {

    void onItemClick(int position);

    boolean onItemLongClick(int position);
}
