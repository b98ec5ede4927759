/*
 * Wraps a MomentHeadAdapter with a CircleLoadView load-more footer. It forwards client-info and
 * message refreshes to the head adapter, so a caller needs to hold only this outermost adapter.
 * switchMode updates both the footer view and the recorded mode, and getLoadMode returns that
 * record without asking the view.
 */
package com.yuntongxun.plugin.circle.adapter.moment;

import android.content.Context;

import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessage;
import com.yuntongxun.plugin.circle.view.CircleLoadView;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.LoadMoreWrapper;

/**
 * 添加加载更多底部的adapter
 */
public class MomentLoadMoreAdapter extends LoadMoreWrapper<Moment>{

    private Context context;
    private MomentHeadAdapter headAdapter;
    private CircleLoadView loadView;

    /**
     * Mirrors the mode last passed to switchMode. It starts at MODE_NONE to match the
     * constructor's call.
     */
    private int loadMode = CircleLoadView.MODE_NONE;

    public MomentLoadMoreAdapter(Context context,MomentHeadAdapter headAdapter) {
        super(headAdapter);
        this.context = context;
        this.headAdapter = headAdapter;
        loadView = new CircleLoadView(context);
        setLoadMoreView(loadView);
        switchMode(CircleLoadView.MODE_NONE);
    }

    public void refreshClientInfo(){
        headAdapter.refreshClientInfo();
    }

    public void refreshMomentMessage(int size, MomentMessage momentMessage){
        headAdapter.refreshMomentMessage(size,momentMessage);
    }

    /**
     * Change the mode only through this method. Switching the footer view directly would leave
     * getLoadMode stale.
     */
    public void switchMode(int mode){
        this.loadMode = mode;
        loadView.switchMode(mode);
    }

    public int getLoadMode(){
        return loadMode;
    }

}
