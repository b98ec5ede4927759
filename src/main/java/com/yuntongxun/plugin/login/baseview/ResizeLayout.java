/*
 * A LinearLayout that reports every size change to one optional listener. The listener receives
 * only the new and old heights, and is called before LinearLayout's own onSizeChanged runs.
 */
package com.yuntongxun.plugin.login.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

public class ResizeLayout extends LinearLayout {

    private OnResizeLayoutSizeChangedListener mListener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        LogUtil.d("[onSizeChanged]"
                + " w:" + w
                + ",h:" + h
                + ",oldw:" + oldw
                + ",oldh:" + oldh
                + ",Listener:" + mListener);
        if (mListener != null) {
            // Width-only changes also reach the listener, with h equal to oldh.
            mListener.onResizeLayoutSizeChange(h, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * <p>设置Layout监听事件</p>
     */
    public void setOnResizeLayoutSizeChangedListener(final OnResizeLayoutSizeChangedListener listener) {
        this.mListener = listener;
    }

    public interface OnResizeLayoutSizeChangedListener {
        /**
         * <p>监听回调</p>
         *
         * @param h    new height
         * @param oldh previous height
         */
        void onResizeLayoutSizeChange(int h, int oldh);
    }


}
