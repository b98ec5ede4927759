/*
 * Forms the outermost layer of the post list. It wraps the header adapter and adds a load-more
 * footer view. switchMode records the mode here and also pushes it to the footer view, so
 * getLoadMode reports what the footer last received. refreshClientInfo reaches the cover header
 * through the wrapped head adapter.
 */
package com.yuntongxun.plugin.circle.adapter.post;

import android.content.Context;

import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.view.CircleLoadView;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.LoadMoreWrapper;

public class PostLoadMoreAdapter extends LoadMoreWrapper<Post> {

    /**
     * Mirrors the footer's mode; change it only through switchMode so the two stay in step.
     */
    private int loadMode = CircleLoadView.MODE_NONE;

    private PostHeadAdapter headAdapter;
    private CircleLoadView loadView;

    public PostLoadMoreAdapter(Context context, PostHeadAdapter headAdapter) {
        super(headAdapter);
        this.headAdapter = headAdapter;
        loadView = new CircleLoadView(context);
        setLoadMoreView(loadView);
        // Starts in MODE_NONE on both the field and the footer view.
        switchMode(CircleLoadView.MODE_NONE);
    }

    public void switchMode(int mode) {
        this.loadMode = mode;
        loadView.switchMode(mode);
    }

    public int getLoadMode() {
        return loadMode;
    }

    public void refreshClientInfo(String userId) {
        headAdapter.refreshUserInfo(userId);
    }

}
