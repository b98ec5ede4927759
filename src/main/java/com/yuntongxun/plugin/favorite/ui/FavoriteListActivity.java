/*
 * Shows the full favorite list at start, with its title chosen by the send mode. The header's type
 * rows swap in a filtered list fragment that is pushed on the back stack, so back pops to the full
 * list. The activity itself uses no presenter.
 */
package com.yuntongxun.plugin.favorite.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.favorite.view.FavoriteHeadView;

/**
 * 我的收藏: hosts FavoriteListFragment; the header's File, Media and Link rows open the filtered lists on top
 * of it (back returns to the full list). Extras (read by the fragments): FavoriteManager.EXTRA_TYPE
 * (0 view, 1 pick one to send), extra_session_id, extra_is_file_transfer.
 */
public class FavoriteListActivity extends SuperPresenterActivity implements FavoriteHeadView.OnFavoriteTypeSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than FAVORITE_MODE_SEND, including a missing extra (default 0), gives
        // the plain view title.
        boolean send = getIntent().getIntExtra(FavoriteManager.EXTRA_TYPE, 0) == FavoriteManager.FAVORITE_MODE_SEND;
        setActionBarTitle(send ? R.string.str_favorite_select : R.string.str_my_favorite);
        // Only on first creation; after recreation the fragment manager restores the list, and
        // adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, FavoriteListFragment.newInstance()).commit();
        }
    }

    /**
     * Replace plus addToBackStack, so back removes the filter and brings the full list back.
     */
    private void showFilter(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onFavoriteFile() {
        showFilter(LinkFileFavoriteListFragment.newInstance(FavoriteManager.TYPE_FILE));
    }

    @Override
    public void onFavoriteMedia() {
        showFilter(MediaFavoriteListFragment.newInstance());
    }

    @Override
    public void onFavoriteLink() {
        showFilter(LinkFileFavoriteListFragment.newInstance(FavoriteManager.TYPE_URL));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_favorite_list;
    }

    @Override
    public BasePresenter getPresenter() {
        // Returns no presenter; the work is done by the hosted fragments.
        return null;
    }
}
