/*
 * Vertical LinearLayout that places a loading row above and below its inflated content.
 * onInterceptTouchEvent watches touches and takes the gesture once it moves past the touch slop in
 * a direction that may load. The release in onTouchEvent then starts the load. Each side has an
 * enabled flag, a show-all flag and a loading flag, and all of them plus the edge listener must
 * allow a pull. A loading row stays visible until its load is ended.
 */
package com.yuntongxun.plugin.common.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-load container around a list: pulling down while the list is at its top
 * (OnViewScrollTopListener) shows a loading row and asks OnStartTopRefreshListener for older
 * rows; pulling up at the bottom does the same below. A listener that returns true has finished
 * loading; one that returns false ends it later with forceTopLoadData / forceBottomLoadData(false).
 */
public class RXPullDownView extends LinearLayout {

    private final View mTopView;
    private final View mBottomView;
    /**
     * Minimum finger travel in pixels before a move counts as a pull.
     */
    private final int mTouchSlop;
    private boolean mTopEnabled = true;
    private boolean mBottomEnabled = true;
    private boolean mIsTopShowAll;
    private boolean mIsBottomShowAll;
    /**
     * True from the start of a top load until forceTopLoadData(false); while set, no new top pull
     * is accepted.
     */
    private boolean mTopLoading;
    private boolean mBottomLoading;
    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent and shared with onTouchEvent, which measures the
     * total travel from it.
     */
    private float mDownY;
    private OnStartTopRefreshListener mOnStartTopRefreshListener;
    private OnStartBottomRefreshListener mOnStartBottomRefreshListener;
    private OnViewScrollTopListener mOnViewScrollTopListener;
    private OnViewScrollBottomListener mOnViewScrollBottomListener;

    public RXPullDownView(Context context) {
        this(context, null);
    }

    public RXPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTopView = createLoadingRow(context);
        mBottomView = createLoadingRow(context);
    }

    private View createLoadingRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        // The spinner is 28 dp with a third of that as top and bottom padding: at density 3 that
        // is 84 px plus 2 × 28 px, a row 140 px tall.
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        int pad = size / 3;
        row.setPadding(0, pad, 0, pad);
        row.addView(new ProgressBar(context), new LayoutParams(size, size));
        // Starts GONE, so the row takes no space until a load shows it.
        row.setVisibility(GONE);
        return row;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The rows are added after the XML children exist, first and last, so the loop below skips
        // exactly these two.
        addView(mTopView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mBottomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 1; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // A MATCH_PARENT child would push the bottom row out of view, so it becomes weight 1
            // with height 0 and shrinks when a row is shown.
            if (lp.height == LayoutParams.MATCH_PARENT) {
                lp.height = 0;
                lp.weight = 1;
                child.setLayoutParams(lp);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // dy is positive when the finger moved down. With a slop of 24 px, moving 30 px
                // down while the list is at its top intercepts the gesture, and the list receives
                // ACTION_CANCEL.
                if (dy > mTouchSlop && canPullTop()) {
                    return true;
                }
                if (-dy > mTouchSlop && canPullBottom()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN when no child took it keeps the later events coming here.
                return true;
            case MotionEvent.ACTION_UP:
                // Loads start only on release, from the total travel since ACTION_DOWN; nothing
                // moves while the finger drags.
                float dy = event.getY() - mDownY;
                if (dy > mTouchSlop && canPullTop()) {
                    startTopLoad();
                } else if (-dy > mTouchSlop && canPullBottom()) {
                    startBottomLoad();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean canPullTop() {
        return mTopEnabled && !mIsTopShowAll && !mTopLoading && mOnStartTopRefreshListener != null
                && (mOnViewScrollTopListener == null || mOnViewScrollTopListener.isViewTop());
    }

    private boolean canPullBottom() {
        return mBottomEnabled && !mIsBottomShowAll && !mBottomLoading && mOnStartBottomRefreshListener != null
                && (mOnViewScrollBottomListener == null || mOnViewScrollBottomListener.isViewBottom());
    }

    private void startTopLoad() {
        mTopLoading = true;
        // The row is shown before the listener runs, so a listener that returns true has it hidden
        // again at once.
        mTopView.setVisibility(VISIBLE);
        if (mOnStartTopRefreshListener == null || mOnStartTopRefreshListener.startTopRefresh()) {
            forceTopLoadData(false);
        }
    }

    private void startBottomLoad() {
        mBottomLoading = true;
        mBottomView.setVisibility(VISIBLE);
        if (mOnStartBottomRefreshListener == null || mOnStartBottomRefreshListener.startBottomRefresh()) {
            forceBottomLoadData(false);
        }
    }

    /** true starts a top load as if pulled; false ends a running one. */
    public void forceTopLoadData(boolean load) {
        // True bypasses the canPullTop checks, so it starts a load even while disabled, showing
        // all, or already loading.
        if (load) {
            startTopLoad();
        } else {
            mTopLoading = false;
            mTopView.setVisibility(GONE);
        }
    }

    /** true starts a bottom load as if pulled; false ends a running one. */
    public void forceBottomLoadData(boolean load) {
        if (load) {
            startBottomLoad();
        } else {
            mBottomLoading = false;
            mBottomView.setVisibility(GONE);
        }
    }

    /** Whether pulling down may load. */
    public void setTopViewVisibility(boolean visible) {
        mTopEnabled = visible;
        // Disabling also ends a running top load; enabling shows nothing until the next pull.
        if (!visible) {
            forceTopLoadData(false);
        }
    }

    /** Whether pulling up may load. */
    public void setBottomViewVisibility(boolean visible) {
        mBottomEnabled = visible;
        if (!visible) {
            forceBottomLoadData(false);
        }
    }

    /** Everything above is shown: pulling down loads nothing more. */
    public void setIsTopShowAll(boolean showAll) {
        mIsTopShowAll = showAll;
        // Clearing the flag does not start a load.
        if (showAll) {
            forceTopLoadData(false);
        }
    }

    /** Everything below is shown: pulling up loads nothing more. */
    public void setIsBottomShowAll(boolean showAll) {
        mIsBottomShowAll = showAll;
        if (showAll) {
            forceBottomLoadData(false);
        }
    }

    /** Height in px of the top loading row. */
    public int getTopViewHeight() {
        int height = mTopView.getHeight();
        // A GONE or not yet laid-out row has height 0, so it is measured without limits to get its
        // natural height, 140 px in the density-3 case above.
        if (height == 0) {
            mTopView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = mTopView.getMeasuredHeight();
        }
        return height;
    }

    public void setOnStartTopRefreshListener(OnStartTopRefreshListener listener) {
        mOnStartTopRefreshListener = listener;
    }

    public void setOnStartBottomRefreshListener(OnStartBottomRefreshListener listener) {
        mOnStartBottomRefreshListener = listener;
    }

    public void setOnViewScrollTopListener(OnViewScrollTopListener listener) {
        mOnViewScrollTopListener = listener;
    }

    public void setOnViewScrollBottomListener(OnViewScrollBottomListener listener) {
        mOnViewScrollBottomListener = listener;
    }

    /** Load older rows; true when done at once. */
    public interface OnStartTopRefreshListener {
        boolean startTopRefresh();
    }

    /** Load more rows below; true when done at once. */
    public interface OnStartBottomRefreshListener {
        boolean startBottomRefresh();
    }

    /**
     * Return true when the content cannot scroll further up; otherwise downward pulls are ignored.
     */
    public interface OnViewScrollTopListener {
        boolean isViewTop();
    }

    /**
     * Return true when the content cannot scroll further down; otherwise upward pulls are ignored.
     */
    public interface OnViewScrollBottomListener {
        boolean isViewBottom();
    }
}
