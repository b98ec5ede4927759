/*
 * A footer view with four states driven by switchMode. It inflates its layout into itself, keeps
 * references to the root and the three state layouts, and toggles their visibility so that at most
 * one state shows. The caller wires the tap through setOnClickLoadMoreListener.
 */
package com.yuntongxun.plugin.common.adapter.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.common.R;

/**
 * Footer of a LoadMoreWrapper list: hidden, loading, an empty tip, or "tap to load more".
 */
public class LoadMoreView extends RelativeLayout {

    /** switchMode values. */
    public static final int MODE_NONE = 1;
    public static final int MODE_LOAD = 2;
    public static final int MODE_EMPTY = 3;
    public static final int MODE_CLICK_LOAD = 4;

    private View mRootLayout;
    private View mLoadingLayout;
    private View mEmptyLayout;
    private View mClickLoadingLayout;
    private TextView mEmptyTip;
    private int mMode = MODE_NONE;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.ytx_load_more_view, this, true);
        mRootLayout = findViewById(R.id.rootLayout);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mEmptyLayout = findViewById(R.id.empty_layout);
        mClickLoadingLayout = findViewById(R.id.click_loading_layout);
        mEmptyTip = (TextView) findViewById(R.id.load_more_empty_tip);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A new footer starts hidden, because MODE_NONE sets the root to GONE.
        switchMode(MODE_NONE);
    }

    public void setEmptyTip(String tip) {
        mEmptyTip.setText(tip);
    }

    /** Tap on the "load more" line (MODE_CLICK_LOAD). */
    public void setOnClickLoadMoreListener(OnClickListener listener) {
        mClickLoadingLayout.setOnClickListener(listener);
    }

    public int getMode() {
        return mMode;
    }

    /**
     * A mode outside the four constants leaves the root visible with all three state layouts gone,
     * which shows an empty strip.
     */
    public void switchMode(int mode) {
        mMode = mode;
        mRootLayout.setVisibility(mode == MODE_NONE ? View.GONE : View.VISIBLE);
        mLoadingLayout.setVisibility(mode == MODE_LOAD ? View.VISIBLE : View.GONE);
        mEmptyLayout.setVisibility(mode == MODE_EMPTY ? View.VISIBLE : View.GONE);
        mClickLoadingLayout.setVisibility(mode == MODE_CLICK_LOAD ? View.VISIBLE : View.GONE);
    }
}
