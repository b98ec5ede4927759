/*
 * Wraps a message adapter with a CircleLoadView footer for load-more paging. Mode changes go
 * through switchMode, which records the mode and updates the footer together, and the footer's tap
 * handler is set through setClickLoadMoreListener.
 */
package com.yuntongxun.plugin.circle.adapter.momentMessage;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.circle.dao.bean.MomentMessage;
import com.yuntongxun.plugin.circle.view.CircleLoadView;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.LoadMoreWrapper;

public class MomentMessageLoadMoreAdapter extends LoadMoreWrapper<MomentMessage> {
    private Context context;
    private CircleLoadView loadView;
    /**
     * Starts in MODE_NONE; switchMode keeps this field and the footer view in step.
     */
    private int loadMode = CircleLoadView.MODE_NONE;

    public MomentMessageLoadMoreAdapter(Context cxt, RecyclerView.Adapter adapter) {
        super(adapter);
        this.context = cxt;
        // The footer view is created once per adapter and registered with the wrapper before any
        // mode switch.
        loadView = new CircleLoadView(context);
        setLoadMoreView(loadView);
    }
    public void switchMode(int loadMode)   {
        this.loadMode = loadMode;
        loadView.switchMode(loadMode);
    }

    /**
     * Returns the last mode passed to switchMode, not a value read back from the footer view.
     */
    public int getLoadMode()   {
        return loadMode;
    }

    public void setClickLoadMoreListener(CircleLoadView.OnClickLoadMoreListener listener){
        loadView.setClickLoadMoreListener(listener);
    }

}
