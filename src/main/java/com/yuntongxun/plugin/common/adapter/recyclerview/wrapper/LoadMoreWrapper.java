/*
 * Wraps another RecyclerView adapter and appends one footer row once a footer view or layout id is
 * set. Every position below the inner adapter's count is passed through to it unchanged, so view
 * types, binding and attach callbacks reach the inner adapter as before. Only the extra last
 * position is handled here. Binding that footer is what triggers the load request, and the grid
 * and staggered layout hooks stretch the footer across the full width.
 */
package com.yuntongxun.plugin.common.adapter.recyclerview.wrapper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * Adds a footer view after the rows of another adapter; each time the footer is bound (scrolled
 * into view) the OnLoadMoreListener is asked for more.
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the footer; it must differ from every type the inner adapter returns, otherwise
     * onCreateViewHolder would build a footer for those rows.
     */
    public static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private final RecyclerView.Adapter mInnerAdapter;
    private View mLoadMoreView;
    private int mLoadMoreLayoutId;
    private OnLoadMoreListener mOnLoadMoreListener;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    /**
     * A layout id of 0 counts as unset, so the footer exists only after one of the setLoadMoreView
     * calls.
     */
    private boolean hasLoadMore() {
        return mLoadMoreView != null || mLoadMoreLayoutId != 0;
    }

    /**
     * The footer is the single position equal to the inner count: with 5 inner rows, positions 0
     * to 4 go to the inner adapter and position 5 is the footer.
     */
    private boolean isShowLoadMore(int position) {
        return hasLoadMore() && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowLoadMore(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            // A view set with setLoadMoreView(View) wins over a layout id when both are set;
            // otherwise a fresh footer is inflated with the parent's layout params but not
            // attached to it.
            View view = mLoadMoreView != null ? HeaderAndFooterWrapper.detach(mLoadMoreView)
                    : LayoutInflater.from(parent.getContext()).inflate(mLoadMoreLayoutId, parent, false);
            return new HeaderAndFooterWrapper.FixedViewHolder(view);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fires on every bind of the footer, not just once, so the listener can be called again
        // while an earlier request is still running.
        if (isShowLoadMore(position)) {
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payload updates of the footer also go through the plain bind, so they trigger the
        // listener too.
        if (isShowLoadMore(position)) {
            onBindViewHolder(holder, position);
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Only a GridLayoutManager present at attach time is adjusted; the earlier lookup is kept
        // and asked about every other row.
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isShowLoadMore(position)) {
                        // The footer takes the whole row, for example 3 spans when the span count
                        // is 3.
                        return grid.getSpanCount();
                    }
                    return old == null ? 1 : old.getSpanSize(position);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Footer holders never reach the inner adapter's onViewAttachedToWindow; in a staggered
        // grid the footer is made full span instead.
        if (isShowLoadMore(holder.getLayoutPosition())) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    /**
     * Nothing is notified here; getItemCount includes the footer from its next call onward.
     */
    public LoadMoreWrapper<T> setLoadMoreView(View loadMoreView) {
        mLoadMoreView = loadMoreView;
        return this;
    }

    public LoadMoreWrapper<T> setLoadMoreView(int layoutId) {
        mLoadMoreLayoutId = layoutId;
        return this;
    }

    public LoadMoreWrapper<T> setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
        return this;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}
