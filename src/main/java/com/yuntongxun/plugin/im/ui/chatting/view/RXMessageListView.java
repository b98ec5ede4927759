package com.yuntongxun.plugin.im.ui.chatting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Message list of the chat that reports its size changes (keyboard or panel opening), so the chat
 * can keep the last message in view.
 */
public class RXMessageListView extends ListView {

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    private OnSizeChangedListener mOnSizeChangedListener;

    public RXMessageListView(Context context) {
        super(context);
    }

    public RXMessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RXMessageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mOnSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnSizeChangedListener != null) {
            mOnSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
