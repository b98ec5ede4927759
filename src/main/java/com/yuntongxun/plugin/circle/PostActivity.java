/*
 * Shows one user's posts in a RecyclerView. Its adapter chain wraps the shared posts list with a
 * header and a load-more footer. onCreate takes the account from the intent, falling back to the
 * signed-in user, and starts a network refresh and a database load through the presenter. The
 * presenter answers through the IPostView callbacks, which replace or extend posts and call
 * showPosts. The footer mode gates paging: MODE_LOAD lets scrolling to the end request another
 * page, and MODE_NONE stops it.
 */
package com.yuntongxun.plugin.circle;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.circle.adapter.post.PostBaseAdapter;
import com.yuntongxun.plugin.circle.adapter.post.PostHeadAdapter;
import com.yuntongxun.plugin.circle.adapter.post.PostLoadMoreAdapter;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.circle.prsenter.PostPresenter;
import com.yuntongxun.plugin.circle.prsenter.view.IPostView;
import com.yuntongxun.plugin.circle.view.CircleLoadView;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人同事圈: the posts of one user (extras MomentManager.EXTRA_ACCOUNT and EXTRA_USER_NAME), grouped by day
 * under the user's cover. On the own page the first row is the "new post" entry.
 */
public class PostActivity extends SuperPresenterActivity<IPostView, PostPresenter> implements IPostView {

    private String account;
    /**
     * Owned here and shared by reference with PostBaseAdapter, so it is changed in place and never
     * reassigned; after each change the adapter only needs notifying.
     */
    private final List<Post> posts = new ArrayList<>();
    private PostLoadMoreAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra(MomentManager.EXTRA_ACCOUNT);
        if (TextUtils.isEmpty(account)) {
            // With no account extra the page shows the signed-in user's own posts, which also
            // makes isSelf true.
            account = AppMgr.getUserId();
        }
        String userName = getIntent().getStringExtra(MomentManager.EXTRA_USER_NAME);
        setActionBarTitle(TextUtils.isEmpty(userName) ? getString(R.string.str_moment) : userName);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapters nest: the load-more wrapper holds the header adapter, which holds the item
        // adapter over posts.
        mAdapter = new PostLoadMoreAdapter(this, new PostHeadAdapter(this, new PostBaseAdapter(this, posts)));
        recyclerView.setAdapter(mAdapter);
        // Gives the header the account whose cover and details it shows.
        mAdapter.refreshClientInfo(account);
        mAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests a page only while in MODE_LOAD, so after an empty page or onLoadEnd,
                // further scrolls to the end do nothing.
                if (mAdapter.getLoadMode() == CircleLoadView.MODE_LOAD) {
                    mPresenter.getPosts(account, PostPresenter.TYPE_LOAD);
                }
            }
        });
        // Renders the still-empty list at once, before either load has returned.
        showPosts(posts);
        // Both loads are started as TYPE_REFRESH; any non-empty result that reaches
        // onRefreshPostComplete replaces the whole list.
        mPresenter.getPosts(account, PostPresenter.TYPE_REFRESH);
        mPresenter.loadPostFromDB(account, PostPresenter.TYPE_REFRESH);
    }

    private boolean isSelf() {
        return account != null && account.equals(AppMgr.getUserId());
    }

    private void showPosts(List<Post> list) {
        if (isSelf()) {
            // Applied to the whole list on every render, so it runs again after each refresh and
            // each appended page.
            mPresenter.addPostNewEntrance(list);
        }
        // Runs after the entry step, over the full list, on each render.
        mPresenter.setPostTime(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshPostComplete(List<Post> result) {
        // An empty or null refresh keeps what is already shown and leaves the footer mode
        // unchanged.
        if (result == null || result.isEmpty()) {
            return;
        }
        // Replaces the list instead of appending, dropping any pages loaded earlier.
        posts.clear();
        posts.addAll(result);
        showPosts(posts);
        mAdapter.switchMode(CircleLoadView.MODE_LOAD);
    }

    @Override
    public void onLoadPostComplete(List<Post> result) {
        if (result == null || result.isEmpty()) {
            // An empty page ends paging: the footer switches to MODE_NONE and stops asking for
            // more.
            mAdapter.switchMode(CircleLoadView.MODE_NONE);
            return;
        }
        // Appended after the current posts, then the whole list is re-rendered.
        posts.addAll(result);
        showPosts(posts);
        mAdapter.switchMode(CircleLoadView.MODE_LOAD);
    }

    @Override
    public void onLoadEnd() {
        mAdapter.switchMode(CircleLoadView.MODE_NONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_post;
    }

    @Override
    public PostPresenter getPresenter() {
        return new PostPresenter();
    }
}
