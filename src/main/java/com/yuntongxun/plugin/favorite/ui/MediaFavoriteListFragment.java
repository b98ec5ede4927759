/*
 * Shows media favorites in a four-column grid, taking the mode, session id and file-transfer flag
 * from the host activity's intent. In list mode, a tap opens FavoriteDetailActivity with the
 * favorite and remembers it in currentFavorite. In send mode, the presenter builds a message that
 * onFavoriteMessagePrepared forwards. Entries leave the grid through the delete broadcast, or when
 * an OK result with request code 1 arrives for the remembered favorite. favoriteList is shared
 * with the adapter and is only changed in place.
 */
package com.yuntongxun.plugin.favorite.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.adapter.MediaListAdapter;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.favorite.presenter.FavoritePresenter;
import com.yuntongxun.plugin.favorite.presenter.view.IFavoriteView;

import java.util.ArrayList;
import java.util.List;

public class MediaFavoriteListFragment extends CCPFragment<IFavoriteView, FavoritePresenter> implements
        IFavoriteView {

    private RecyclerView recyclerView;
    private List<Favorite> favoriteList = new ArrayList<>();
    private MediaListAdapter mAdapter;

    /**
     * The last favorite tapped in list mode; onActivityResult removes this entry, and it stays
     * null until the first such tap.
     */
    private Favorite currentFavorite;
    private int type;
    private String sessionId;
    private boolean isFileTransfer;

    /**
     * The arguments are empty and nothing reads them; all settings come from the activity intent.
     */
    public static MediaFavoriteListFragment newInstance() {
        Bundle args = new Bundle();
        MediaFavoriteListFragment fragment = new MediaFavoriteListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MediaFavoriteListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extras are missing, the mode becomes 0, the session null and the flag false,
        // and taps then do nothing.
        type = getActivity().getIntent().getIntExtra("extra_type", 0);
        sessionId = getActivity().getIntent().getStringExtra("extra_session_id");
        isFileTransfer = getActivity().getIntent().getBooleanExtra("extra_is_file_transfer", false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        load();
        registerReceiver(new String[]{"action_delete_favorite"});
    }

    private void initView() {
        // The layout also carries a search view, which is hidden here.
        findViewById(R.id.search_view).setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A row holds 4 items, so 20 loaded favorites fill 5 rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The adapter receives the same list instance that load fills, so no new list is passed on
        // reload.
        mAdapter = new MediaListAdapter(getActivity(), R.layout.layout_favorite_media, favoriteList);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Favorite favorite = favoriteList.get(position);
                if (type == FavoriteManager.FAVORITE_MODE_LIST) {
                    currentFavorite = favorite;
                    // The detail screen reads the favorite from "extra_favorite", the key
                    // TextFavoriteFragment also reads.
                    Intent intent = new Intent(getActivity(), FavoriteDetailActivity.class);
                    intent.putExtra("extra_favorite", favorite);
                    startActivity(intent);
                } else if (MediaFavoriteListFragment.this.type == FavoriteManager.FAVORITE_MODE_SEND) {
                    showPostingDialog();
                    mPresenter.buildMessageFromFavorite(getActivity(), favorite, sessionId, isFileTransfer);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The long press is consumed with no menu, so it does not also count as a tap.
                return true;
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    private void load() {
        // Unlike the link list, no domain filter applies; a null result leaves the grid empty.
        List<Favorite> list = DBFavoriteTools.getInstance().queryFavoriteMedia(20, System.currentTimeMillis() + "");
        favoriteList.clear();
        if (list != null) {
            favoriteList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK is only logged.
        if (Activity.RESULT_OK != resultCode) {
            LogUtil.d("onActivityResult: bail due to resultCode=" + resultCode);
            return;
        }
        // Removes the remembered favorite by equals; if it is null or no longer present, nothing
        // changes except the refresh.
        if (requestCode == 1) {
            favoriteList.remove(currentFavorite);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * These presenter callbacks do nothing for the media grid.
     */
    @Override
    public void onDeleteFavorite(Favorite favorite, int position) {

    }

    @Override
    public void onRefreshFavorite(List<Favorite> list) {

    }

    @Override
    public void onLoadFavorite(List<Favorite> list) {

    }

    @Override
    public void onOpenFileFavorite(Favorite favorite) {

    }

    @Override
    public void onFavoriteMessagePrepared(ECMessage message) {
        // The dialog is closed before the null check, so a failed build still clears it.
        dismissDialog();
        if (null == message) {
            return;
        }
        // Send mode forwards to sessionId, list mode goes through forwardFavoriteToMulti, and any
        // other mode sends nothing.
        if (type == FavoriteManager.FAVORITE_MODE_SEND) {
            FavoriteManager.forwardFavoriteToSingle(getActivity(), message, sessionId, isFileTransfer);
        } else if (type == FavoriteManager.FAVORITE_MODE_LIST) {
            FavoriteManager.forwardFavoriteToMulti(getActivity(), message);
        }
    }

    @Override
    public FavoritePresenter getPresenter() {
        return new FavoritePresenter(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_favorites;
    }

    /**
     * 处理广播事件
     */
    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        final String action = intent.getAction();
        if ("action_delete_favorite".equals(action)) {
            // The broadcast carries the deleted favorite as a serializable extra.
            Favorite favorite = (Favorite) intent.getSerializableExtra("favorite");
            if (favorite == null) {
                return;
            }
            // remove(Object) matches through Favorite.equals; an unmatched favorite leaves the
            // grid as it was.
            favoriteList.remove(favorite);
            mAdapter.notifyDataSetChanged();
        }
    }
}
