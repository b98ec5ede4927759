/*
 * Extends the moment action callbacks with a signal that the moment no longer exists and delivery
 * of a refreshed Post.
 */
package com.yuntongxun.plugin.circle.prsenter.view;

import com.yuntongxun.plugin.circle.dao.bean.Post;

public interface IMomentDetailView extends IMomentActionView{

    void onMomentNotExist();

    void onMomentRefreshComplete(Post moment);
}
