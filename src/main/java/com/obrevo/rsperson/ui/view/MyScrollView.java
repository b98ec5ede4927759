/*
 * Reports scroll offsets and a finger-down flag to one optional listener while ScrollView handles
 * the scrolling itself; it mirrors MyNestedScrollView for the plain ScrollView.
 */
package com.obrevo.rsperson.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可监听滚动位置与触摸状态的 ScrollView
 */
public class MyScrollView extends ScrollView {
    private OnScrollListener mOnScrollListener;

    public interface OnScrollListener {
        void scroll(int x, int y, int oldX, int oldY);

        /**
         * @param flag true 手指按下或移动，false 抬起或取消
         */
        void onTouch(boolean flag);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            // Called after the parent's own update, passing new and previous offsets in pixels.
            mOnScrollListener.scroll(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOnScrollListener != null) {
            int action = ev.getActionMasked();
            // True only for DOWN and MOVE, false for UP, CANCEL and every other action. The flag
            // is sent before super handles the event.
            mOnScrollListener.onTouch(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        }
        return super.onTouchEvent(ev);
    }
}
