// Stand-in for SmartRefreshLayout 1.x (1.x not served): the served androidx SwipeRefreshLayout gives pull-to-refresh;
// pulling up past the end of the content asks for more. (Inside, OnRefreshListener alone names SwipeRefreshLayout's.)
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.Date;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private final ClassicsHeader header = new ClassicsHeader();
    private final int touchSlop;
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean disableContentWhenRefresh;
    private boolean noMoreData;
    private boolean loadingMore;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                } else {
                    // With no refresh listener the spinner stops at once, whereas the real layout
                    // ends such a refresh by itself a few seconds later.
                    setRefreshing(false);
                }
            }
        });
    }

    @Override
    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        header.setLastUpdateTime(new Date());
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loadingMore = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loadingMore = false;
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return header;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getClass().getName().startsWith("androidx.swiperefreshlayout")) {
                continue;
            }
            return child;
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (disableContentWhenRefresh && (isRefreshing() || loadingMore)) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                View content = content();
                if (downY - ev.getY() > touchSlop && content != null && !content.canScrollVertically(1)) {
                    requestLoadMore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Loading more starts only from a drag upward past the touch slop once the content can scroll
     * down no further. No footer view is shown for it, and with no load-more listener nothing
     * happens, unlike the real layout, which shows a footer while loading.
     */
    private void requestLoadMore() {
        if (!enableLoadMore || noMoreData || loadingMore || isRefreshing() || loadMoreListener == null) {
            return;
        }
        loadingMore = true;
        loadMoreListener.onLoadMore(this);
    }
}
