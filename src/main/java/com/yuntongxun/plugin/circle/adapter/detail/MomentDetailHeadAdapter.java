/*
 * Wraps the given comment adapter and adds one MomentDetailHeadView, built from the post and the
 * IMomentView, as a header above it. refreshPraiseList updates that same header view in place from
 * a new Post instead of rebuilding the adapter.
 */
package com.yuntongxun.plugin.circle.adapter.detail;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.circle.adapter.moment.IMomentView;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.view.MomentDetailHeadView;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

/**
 * 详情页头部（正文及点赞列表）adapter
 */
public class MomentDetailHeadAdapter extends HeaderAndFooterWrapper<Comment>{

    private MomentDetailHeadView headView;

    public MomentDetailHeadAdapter(Context context, RecyclerView.Adapter adapter, Post post, IMomentView iMomentView) {
        super(adapter);
        headView = new MomentDetailHeadView(context,post,iMomentView);
        addHeaderView(headView);
    }

    public void refreshPraiseList(Post post){
        headView.refresh(post);
    }
}
