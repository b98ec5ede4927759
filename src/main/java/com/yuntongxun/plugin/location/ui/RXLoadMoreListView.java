/*
 * Holds the list and its paging footer together. The constructor adds a hidden ProgressBar footer.
 * initOnScrollListener must be called to install the scroll listener, and it replaces any listener
 * set earlier. When scrolling settles with the footer in view, the footer is shown and onLoadMore
 * is called. The caller hides the footer again with hideFooterViewLoading once the page has
 * arrived.
 */
package com.yuntongxun.plugin.location.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView that asks for the next page when scrolled to its end, showing a spinner footer
 * meanwhile.
 */
public class RXLoadMoreListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private final ProgressBar mFooterView;
    private boolean mScroll2Top = true;

    public RXLoadMoreListView(Context context) {
        this(context, null);
    }

    public RXLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = new ProgressBar(context);
        mFooterView.setVisibility(View.GONE);
        // A null data object and false for isSelectable keep the footer from being clickable. It
        // still counts in getCount() and getFooterViewsCount().
        addFooterView(mFooterView, null, false);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void initOnScrollListener() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount() includes the footer, so the last position is the footer row. For
                // example, with 20 places the count is 21 and a last visible position of 20
                // triggers. Requiring more rows than footers stops an empty list from asking for
                // pages. This fires every time scrolling settles there.
                if (scrollState == SCROLL_STATE_IDLE && mOnLoadMoreListener != null
                        && getLastVisiblePosition() >= getCount() - 1 && getCount() > getFooterViewsCount()) {
                    mFooterView.setVisibility(View.VISIBLE);
                    mOnLoadMoreListener.onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View first = getChildAt(0);
                // The list is at the top only if row 0 is first and its top has not moved above
                // the top padding. With no children, for example on an empty list, it counts as at
                // the top.
                mScroll2Top = firstVisibleItem == 0 && (first == null || first.getTop() >= getPaddingTop());
            }
        });
    }

    public void hideFooterViewLoading() {
        mFooterView.setVisibility(View.GONE);
    }

    /** True while the first row is fully shown. */
    public boolean getScroll2Top() {
        return mScroll2Top;
    }
}
