package com.yuntongxun.plugin.common.adapter.recyclerview.base;

/**
 * One row type of a MultiItemTypeAdapter: its layout, which items it shows, how it binds one,
 * and how it updates a row for a partial change (notifyItemChanged with a payload).
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T item, int position);

    void refresh(ViewHolder holder, T item, int position, Object payload);
}
