/*
 * Adapts MultiItemTypeAdapter to lists with a single row layout: the constructor registers one
 * delegate that inflates layoutId for every item and sends both full binds and payload refreshes
 * to the subclass's convert().
 */
package com.yuntongxun.plugin.common.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;

import com.yuntongxun.plugin.common.adapter.recyclerview.base.ItemViewDelegate;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * A MultiItemTypeAdapter with one row layout: subclasses bind each item in convert().
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected int mLayoutId;
    protected LayoutInflater mInflater;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this(context, layoutId, datas, true);
    }

    /**
     * @param clickable whether rows report clicks and long clicks to the OnItemClickListener
     */
    public CommonAdapter(Context context, int layoutId, List<T> datas, boolean clickable) {
        super(context, datas, clickable);
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        // This delegate claims every item, and the base adapter picks the first delegate that
        // matches, so no delegate added after it is ever chosen.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return mLayoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                CommonAdapter.this.convert(holder, item, position);
            }

            // The payload is dropped, so a partial update rebinds the whole row through convert().
            @Override
            public void refresh(ViewHolder holder, T item, int position, Object payload) {
                CommonAdapter.this.convert(holder, item, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
