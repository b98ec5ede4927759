/*
 * Lays out positions as headers, then the inner adapter's rows, then footers. Header and footer
 * positions get view types from two fixed bases plus their index and are shown by holders that are
 * never bound. Every other position is shifted back by the header count and passed to the inner
 * adapter. Headers and footers are also stretched to full width in grid and staggered-grid
 * layouts.
 */
package com.yuntongxun.plugin.common.adapter.recyclerview.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts header views before and footer views after the rows of another adapter.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inner view types must avoid 100000 plus a header index and 200000 plus a footer index, or
     * onCreateViewHolder hands out a fixed view instead of an inner row.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFootViews = new ArrayList<>();
    private final RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
    }

    public void addFootView(View view) {
        mFootViews.add(view);
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterPosition(int position) {
        return position >= getHeadersCount() + getRealItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Example: with 2 headers, 5 rows and 1 footer, position 1 is type 100001, position 3
            // goes to inner row 1, and position 7 is footer 0, type 200000.
            return BASE_ITEM_TYPE_HEADER + position;
        }
        if (isFooterPosition(position)) {
            return BASE_ITEM_TYPE_FOOTER + position - getHeadersCount() - getRealItemCount();
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Footers are tested first because every footer type also passes the header base check.
        if (viewType >= BASE_ITEM_TYPE_FOOTER && viewType - BASE_ITEM_TYPE_FOOTER < mFootViews.size()) {
            return new FixedViewHolder(detach(mFootViews.get(viewType - BASE_ITEM_TYPE_FOOTER)));
        }
        if (viewType >= BASE_ITEM_TYPE_HEADER && viewType - BASE_ITEM_TYPE_HEADER < mHeaderViews.size()) {
            return new FixedViewHolder(detach(mHeaderViews.get(viewType - BASE_ITEM_TYPE_HEADER)));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * A view can have only one parent, so a header or footer is removed from any earlier parent
     * before a new holder wraps it.
     */
    static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders show their views as given, so there is nothing to bind.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount(), payloads);
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The inner adapter is told first so its own attach logic runs. A grid's span lookup is
        // then replaced by one that gives headers and footers the full span count and asks the
        // previous lookup about inner rows by their inner index.
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderPosition(position) || isFooterPosition(position)) {
                        return grid.getSpanCount();
                    }
                    // Example: with span count 3 and 1 header, position 0 spans 3, and position 4
                    // asks the old lookup about inner position 3.
                    return old == null ? 1 : old.getSpanSize(position - getHeadersCount());
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Staggered grids have no span lookup, so full span is set on each header's or footer's
        // layout params when it is attached.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
