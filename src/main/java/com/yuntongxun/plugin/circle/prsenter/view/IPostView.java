/*
 * Callbacks that deliver loaded or refreshed Post lists to a view, and a signal that loading
 * reached its end.
 */
package com.yuntongxun.plugin.circle.prsenter.view;

import com.yuntongxun.plugin.circle.dao.bean.Post;

import java.util.List;

public interface IPostView {

    void onLoadPostComplete(List<Post> result);

    void onRefreshPostComplete(List<Post> result);

    void onLoadEnd();
}
