/*
 * Hosts the moments feed: it sets the title and adds an action-bar item that opens the publish
 * screen. It also places one MomentsFragment into the fl_container view, and the feed itself is
 * drawn by that fragment. The activity supplies no presenter of its own.
 */
package com.yuntongxun.plugin.circle;

import android.os.Bundle;
import android.view.MenuItem;

import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;

public class MomentActivity extends SuperPresenterActivity {

    private MomentsFragment mMomentsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // onCreate runs on a new instance, so a fragment restored from an earlier instance is
        // looked up in the fragment manager first.
        mMomentsFragment = (MomentsFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if(mMomentsFragment == null) {
            mMomentsFragment = new MomentsFragment();

            // The add is committed only when no fragment was found, so a recreated activity does
            // not stack a second feed over the restored one.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, mMomentsFragment).commit();
        }
    }

    private void initView() {
        setActionBarTitle(getString(R.string.str_moment));
        // Item index 0 puts this edit action first in the action bar; a tap starts publishing and
        // returns true to mark the click as handled.
        setActionMenuItem(0, R.drawable.ytx_edit_sport_news_style, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                MomentManager.startPublishMomentActivity(MomentActivity.this, 0);
                return true;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_moment;
    }

    @Override
    public BasePresenter getPresenter() {
        // Null means no presenter is attached to this screen.
        return null;
    }
}
