/*
 * Measures the soft keyboard from layout passes. Each global layout reads the window's visible
 * frame and takes the first bottom edge seen as the full screen height. It treats the gap between
 * that height and the current bottom as the keyboard height. Listeners are told only when the gap
 * differs from the previous pass: OnSoftPop for a positive gap, OnSoftClose otherwise.
 */
package com.yuntongxun.plugin.circle.view.keybodyview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that watches the window's visible frame and tells its listeners when the soft keyboard comes up
 * (with its height) and when it goes down.
 */
public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    private final Context mContext;
    /**
     * -1 until the first layout pass, so the first measurement is only remembered and never
     * reported.
     */
    private int mOldh = -1;
    private int mNowh = -1;
    protected int mScreenHeight = 0;
    private final List<OnResizeListener> mListenerList = new ArrayList<>();

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // An Activity context reads the frame from the window's decor view; any other
                // context falls back to this view's own frame.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                } else {
                    getWindowVisibleDisplayFrame(r);
                }
                // Taken once, from the first pass, which is assumed to be free of a keyboard; for
                // example, a first bottom of 1920 and a later one of 1100 give a keyboard of 820.
                if (mScreenHeight == 0) {
                    mScreenHeight = r.bottom;
                }
                mNowh = mScreenHeight - r.bottom;
                if (mOldh != -1 && mNowh != mOldh) {
                    if (mNowh > 0) {
                        // Iterates a copy, so a listener may add listeners during the callback
                        // without a ConcurrentModificationException.
                        for (OnResizeListener l : new ArrayList<>(mListenerList)) {
                            l.OnSoftPop(mNowh);
                        }
                    } else {
                        for (OnResizeListener l : new ArrayList<>(mListenerList)) {
                            l.OnSoftClose();
                        }
                    }
                }
                // Stored on every pass, so an unchanged height is not reported again.
                mOldh = mNowh;
            }
        });
    }

    public void addOnResizeListener(OnResizeListener l) {
        mListenerList.add(l);
    }

    public interface OnResizeListener {
        /**
         * The soft keyboard came up.
         *
         * @param height its height in pixels
         */
        void OnSoftPop(int height);

        /**
         * The soft keyboard went down.
         */
        void OnSoftClose();
    }
}
