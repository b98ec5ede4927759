/*
 * Wraps a feed adapter and adds one CircleCoverView, built from the context and the push-message
 * listener, as its header. refreshMomentMessage and refreshClientInfo forward to that cover view,
 * so callers update the header without rebuilding the adapter.
 */
package com.yuntongxun.plugin.circle.adapter.moment;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessage;
import com.yuntongxun.plugin.circle.view.CircleCoverView;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

/**
 * 添加封面头部的adapter
 */
public class MomentHeadAdapter extends HeaderAndFooterWrapper<Moment>{

    private CircleCoverView coverView;
    private Context context;

    public MomentHeadAdapter(Context context, RecyclerView.Adapter adapter, CircleCoverView.OnOpenPushMessageListener onUnreadClickListener) {
        super(adapter);
        this.context = context;
        coverView = new CircleCoverView(context,0, onUnreadClickListener);
        // The header is added during construction, so it is present before the wrapper is attached
        // to a list.
        intHeadAndFooter();
    }

    private void intHeadAndFooter(){
        addHeaderView(coverView);
    }

    public void refreshMomentMessage(int size, MomentMessage momentMessage){
        coverView.refreshMomentMessage(size,momentMessage);
    }

    public void refreshClientInfo(){
        coverView.refreshClientInfo();
    }

}
