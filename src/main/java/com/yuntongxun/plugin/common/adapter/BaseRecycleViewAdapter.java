package com.yuntongxun.plugin.common.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list (datas) with a row click listener and a footer mode
 * (e.g. 0 done, 1 loading, 2 empty) the subclass shows as it likes.
 */
public abstract class BaseRecycleViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> datas = new ArrayList<>();
    protected RecycleViewItemListener itemListener;
    private int mode;

    public List<T> getDatas() {
        return datas;
    }

    /** Shows this list (the adapter keeps the list itself; null shows none). */
    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public RecycleViewItemListener getItemListener() {
        return itemListener;
    }

    public void setItemListener(RecycleViewItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public int getMode() {
        return mode;
    }

    /** Changes the footer mode and redraws. */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }
}
