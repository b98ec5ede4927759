/*
 * Wraps the post list adapter and places a cover view above the rows as a header, built once in
 * the constructor. refreshUserInfo forwards a user id to that same cover view's own
 * refreshUserInfo, so the header instance persists for the adapter's lifetime.
 */
package com.yuntongxun.plugin.circle.adapter.post;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.view.CircleCoverView;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

public class PostHeadAdapter extends HeaderAndFooterWrapper<Post> {

    private Context context;
    private CircleCoverView coverView;

    public PostHeadAdapter(Context context, RecyclerView.Adapter adapter) {
        super(adapter);
        this.context = context;
        coverView = new CircleCoverView(context, 1);
        addHeaderView(coverView);
    }

    public void refreshUserInfo(String userId) {
        coverView.refreshUserInfo(userId);
    }

}
