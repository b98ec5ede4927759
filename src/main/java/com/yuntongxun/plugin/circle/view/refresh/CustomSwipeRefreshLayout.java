/*
 * Ties the refresh state to an Animatable indicator. setProgressView puts the drawable into the
 * first ImageView child. A user pull, through the wrapped listener, starts the indicator, and
 * setRefreshing starts or stops it. A drawable that is not Animatable is shown but never animated.
 */
package com.yuntongxun.plugin.circle.view.refresh;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout of the moments list whose spinning indicator is a drawable of the app's own
 * (CustomProgressDrawable), set with setProgressView.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private Drawable mProgressView;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the drawable in the refresh circle in place of the default arrow.
     */
    public void setProgressView(Drawable drawable) {
        mProgressView = drawable;
        // Searches the direct children for the first ImageView, which is SwipeRefreshLayout's
        // refresh circle; if none is found, the drawable is only kept for animation.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageDrawable(drawable);
                break;
            }
        }
    }

    /**
     * Takes the layout's own OnRefreshListener type, so this is an overload, not an override of
     * the SwipeRefreshLayout setter.
     */
    public void setOnRefreshListener(final OnRefreshListener listener) {
        // A null listener clears the parent's listener instead of being wrapped.
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spin starts before the caller's work so it shows at once; the caller ends it
                // with setRefreshing(false).
                animateProgress(true);
                listener.onRefresh();
            }
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Runs after super, so the drawable follows the state the parent now holds; false stops it
        // and resets its angle.
        animateProgress(refreshing);
    }

    private void animateProgress(boolean start) {
        // instanceof also rules out null, so calls made before setProgressView do nothing.
        if (mProgressView instanceof Animatable) {
            if (start) {
                ((Animatable) mProgressView).start();
            } else {
                ((Animatable) mProgressView).stop();
            }
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
