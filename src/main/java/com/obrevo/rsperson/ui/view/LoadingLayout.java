/*
 * Keeps the content children given in XML or code and lays three full-size overlays over them:
 * empty, failure and loading. The overlays are built in the constructor but attached only once,
 * after inflation or on the first setStatus call. setStatus is the only switch: it shows at most
 * one overlay and shows the content children only for SUCCESS. Taps on the failure overlay, and on
 * the action line of the empty overlay, which is hidden by default, go to listeners that may be
 * null, in which case the tap does nothing.
 */
package com.obrevo.rsperson.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrevo.rsperson.R;

/**
 * Wraps a content view and switches between content, empty, error and loading states.
 * Status: 0 content, 1 empty, 2 error (tap to reload), 3 error (tap to reload), 4 loading.
 */
public class LoadingLayout extends FrameLayout {
    public static final int SUCCESS = 0;
    public static final int EMPTY = 1;
    public static final int ERROR = 2;
    public static final int NO_NETWORK = 3;
    public static final int LOADING = 4;

    public interface OnReloadListener {
        void onReload(View v);
    }

    public interface OnEmptyListener {
        void onEmptyNext();
    }

    private LinearLayout mEmptyView;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private TextView mEmptyNext;
    private TextView mErrorView;
    private LinearLayout mLoadingView;
    private OnReloadListener mOnReloadListener;
    private OnEmptyListener mOnEmptyListener;
    /**
     * Starts as SUCCESS, and because every overlay starts GONE the content shows before any
     * setStatus call.
     */
    private int mStatus = SUCCESS;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        mEmptyView = new LinearLayout(context);
        mEmptyView.setOrientation(LinearLayout.VERTICAL);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyImage = new ImageView(context);
        mEmptyImage.setImageResource(R.mipmap.no_info_data);
        mEmptyText = new TextView(context);
        mEmptyText.setText("暂无数据");
        mEmptyText.setTextColor(Color.parseColor("#878787"));
        mEmptyText.setGravity(Gravity.CENTER);
        mEmptyNext = new TextView(context);
        mEmptyNext.setText("联系客服");
        mEmptyNext.setTextColor(getResources().getColor(R.color.appTheme));
        mEmptyNext.setGravity(Gravity.CENTER);
        // Raw pixel padding, not dp.
        mEmptyNext.setPadding(0, 24, 0, 24);
        // Stays hidden until setEmptyNextVisable(true).
        mEmptyNext.setVisibility(GONE);
        mEmptyNext.setOnClickListener(v -> {
            if (mOnEmptyListener != null) {
                mOnEmptyListener.onEmptyNext();
            }
        });
        mEmptyView.addView(mEmptyImage);
        mEmptyView.addView(mEmptyText);
        mEmptyView.addView(mEmptyNext);

        mErrorView = new TextView(context);
        mErrorView.setText("加载失败，点击重试");
        mErrorView.setTextColor(Color.parseColor("#5a5a5a"));
        mErrorView.setGravity(Gravity.CENTER);
        mErrorView.setOnClickListener(v -> {
            if (mOnReloadListener != null) {
                mOnReloadListener.onReload(v);
            }
        });

        mLoadingView = new LinearLayout(context);
        mLoadingView.setOrientation(LinearLayout.VERTICAL);
        mLoadingView.setGravity(Gravity.CENTER);
        mLoadingView.addView(new ProgressBar(context));
        TextView loadingText = new TextView(context);
        loadingText.setText("加载中…");
        loadingText.setTextColor(Color.parseColor("#878787"));
        mLoadingView.addView(loadingText);

        // White, clickable and GONE: once shown, an overlay covers the content and swallows its
        // touches instead of letting them fall through.
        for (View v : new View[]{mEmptyView, mErrorView, mLoadingView}) {
            v.setBackgroundColor(Color.WHITE);
            v.setClickable(true);
            v.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation so they follow the XML children in child order and draw on top of
        // them.
        addOverlays();
    }

    private void addOverlays() {
        // The parent check stops a second add, which would throw because a view can have only one
        // parent; this lets both onFinishInflate and setStatus call it.
        if (mEmptyView.getParent() == null) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(mEmptyView, lp);
            addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        // Attaches the overlays for layouts built in code, where onFinishInflate never runs.
        addOverlays();
        mStatus = status;
        mEmptyView.setVisibility(status == EMPTY ? VISIBLE : GONE);
        // ERROR and NO_NETWORK share the one failure view and the same text.
        mErrorView.setVisibility(status == ERROR || status == NO_NETWORK ? VISIBLE : GONE);
        mLoadingView.setVisibility(status == LOADING ? VISIBLE : GONE);
        // Every other child counts as content, so children added later are shown or hidden only on
        // the next call. A status outside 0..4, e.g. 7, hides the overlays and the content alike.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mEmptyView && child != mErrorView && child != mLoadingView) {
                child.setVisibility(status == SUCCESS ? VISIBLE : GONE);
            }
        }
    }

    public void setEmptyText(String text) {
        mEmptyText.setText(text);
    }

    public void setEmptyImage(int resId) {
        mEmptyImage.setImageResource(resId);
    }

    public void setEmptyNextVisable(boolean visible) {
        mEmptyNext.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        mOnReloadListener = listener;
    }

    public void setOnEmptyListener(OnEmptyListener listener) {
        mOnEmptyListener = listener;
    }
}
