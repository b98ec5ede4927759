/*
 * Shows the stored link and file favorites of one kind in a vertical list, and either opens them
 * or turns them into messages to send, depending on a mode read from the host activity's intent.
 * onCreate reads the favorite kind from the fragment arguments, and the mode, session id and
 * file-transfer flag from the intent. onActivityCreated then builds the list, fills it from the
 * database and listens for deletion broadcasts. Taps and the long-press menu hand work to the
 * presenter, which answers through onOpenFileFavorite, onFavoriteMessagePrepared or
 * onDeleteFavorite. favoriteList is shared by the adapter and every handler, and each change to it
 * is followed by an adapter notification.
 */
package com.yuntongxun.plugin.favorite.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.adapter.FavoriteBaseAdapter;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.favorite.presenter.FavoritePresenter;
import com.yuntongxun.plugin.favorite.presenter.view.IFavoriteView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的链接与文件
 *
 */
public class LinkFileFavoriteListFragment extends CCPFragment<IFavoriteView, FavoritePresenter> implements
        IFavoriteView {

    /**
     * Favorite kind from the "favoriteType" argument; it filters the database query and is passed
     * on to the search screen.
     */
    private String favoriteType;
    private RecyclerView mRecyclerView;
    private FavoriteBaseAdapter mAdapter;
    /**
     * The same instance is given to the adapter, so it is only changed in place, by clear, add and
     * remove, and never reassigned.
     */
    private List<Favorite> favoriteList = new ArrayList<>();

    /**
     * Mode from the "extra_type" intent extra, 0 when absent; only FAVORITE_MODE_LIST and
     * FAVORITE_MODE_SEND trigger any action on tap.
     */
    private int type;
    private String sessionId;
    private boolean isFileTransfer;

    /**
     * Stores the kind under "favoriteType", the key onCreate reads back; an instance made with the
     * bare constructor has no arguments, so onCreate would call getString on null.
     */
    public static LinkFileFavoriteListFragment newInstance(String favoriteType) {
        Bundle args = new Bundle();
        args.putString("favoriteType", favoriteType);
        LinkFileFavoriteListFragment fragment = new LinkFileFavoriteListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public LinkFileFavoriteListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favoriteType = getArguments().getString("favoriteType");
        // The host activity must be started with these extras; when they are missing, the fields
        // become 0, null and false.
        type = getActivity().getIntent().getIntExtra("extra_type", 0);
        sessionId = getActivity().getIntent().getStringExtra("extra_session_id");
        isFileTransfer = getActivity().getIntent().getBooleanExtra("extra_is_file_transfer", false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before load, because load notifies mAdapter, which initView creates.
        initView();
        load();
        // Registered only after the adapter exists, because handleReceiver updates it.
        registerReceiver(new String[]{"action_delete_favorite"});
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new FavoriteBaseAdapter(getActivity(), favoriteList);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position comes from the adapter, which shows favoriteList, so it indexes
                // that list directly.
                Favorite favorite = favoriteList.get(position);
                // In list mode, a URL opens directly. A file shows a progress dialog that
                // onOpenFileFavorite closes when the presenter replies. Other types do nothing on
                // tap.
                if (LinkFileFavoriteListFragment.this.type == FavoriteManager.FAVORITE_MODE_LIST) {
                    if (FavoriteManager.TYPE_URL.equals(favorite.getType())) {
                        FavoriteManager.startUrl(getActivity(), favorite.getUrl(), favorite.getUrlTitle());
                    } else if (FavoriteManager.TYPE_FILE.equals(favorite.getType())) {
                        // 文件类型收藏
                        showPostingDialog();
                        mPresenter.openFileFavorite(getActivity(), favorite);
                    }
                } else if (LinkFileFavoriteListFragment.this.type == FavoriteManager.FAVORITE_MODE_SEND) {
                    // In send mode, any type is built into a message for sessionId;
                    // onFavoriteMessagePrepared closes the dialog and forwards the message.
                    showPostingDialog();
                    mPresenter.buildMessageFromFavorite(getActivity(), favorite, sessionId, isFileTransfer);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The press is consumed in both modes, but the menu is offered only outside send
                // mode.
                if (type == FavoriteManager.FAVORITE_MODE_SEND) {
                    return true;
                }
                startLongClickFavorite(position);
                return true;
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // The search screen gets the same kind, mode, session and flag, so its results behave like
        // this list.
        findViewById(R.id.search_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FavoriteSearchActivity.class);
                intent.putExtra("favoriteType", favoriteType);
                intent.putExtra("extra_type", type);
                intent.putExtra("extra_session_id", sessionId);
                intent.putExtra("extra_is_file_transfer", isFileTransfer);
                startActivity(intent);
                // Zero resources turn off the open animation.
                overridePendingTransition(0, 0);
            }
        });
    }

    private void load() {
        // The result replaces the current contents; a null result leaves the list empty.
        List<Favorite> list = DBFavoriteTools.getInstance().queryFavoriteLinkOrFile(20, System.currentTimeMillis() + "", favoriteType);
        favoriteList.clear();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // An entry is kept when its domain is empty or CheckUtil.isMultiMessage rejects
                // it, so only multi-message domains are dropped.
                if (TextUtils.isEmpty(list.get(i).getDomain())
                        || !CheckUtil.isMultiMessage(list.get(i).getDomain())) {
                    favoriteList.add(list.get(i));
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The menu item ids are 1 for forward and 2 for delete, matching the cases in the selection
     * switch; voice favorites get only delete.
     */
    private void startLongClickFavorite(final int position) {
        // Any exception while building or showing the menu is swallowed, and the long press then
        // does nothing.
        try {
            final Favorite favorite = favoriteList.get(position);
            RXContentMenuHelper helper = new RXContentMenuHelper(
                    getActivity());
            helper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
                @Override
                public void OnCreateActionMenu(ActionMenu paramContextMenu) {
                    if (!FavoriteManager.TYPE_VOICE.equals(favorite.getType())) {
                        paramContextMenu.add(1, R.string.app_forward);
                    }
                    paramContextMenu.add(2, R.string.app_delete);
                }
            });
            helper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
                @Override
                public void OnActionMenuSelected(MenuItem item, int menuIndex) {
                    switch (item.getItemId()) {
                        case 1:
                            // Built with the own user id as session; the prepared message reaches
                            // onFavoriteMessagePrepared, which in list mode calls
                            // forwardFavoriteToMulti.
                            mPresenter.buildMessageFromFavorite(getActivity(), favorite, AppMgr.getUserId(), isFileTransfer);
                            break;
                        case 2:
                            // The position captured when the menu opened is handed back in
                            // onDeleteFavorite.
                            mPresenter.deleteFavorite(favorite, position);
                            break;
                    }
                }
            });
            helper.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDeleteFavorite(Favorite favorite, int position) {
        // Removes by that position and notifies only this row, so the rows after it shift up by
        // one.
        favoriteList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    /**
     * Neither callback changes anything here; the list is filled only by load.
     */
    @Override
    public void onRefreshFavorite(List<Favorite> list) {

    }

    @Override
    public void onLoadFavorite(List<Favorite> list) {

    }

    @Override
    public void onOpenFileFavorite(Favorite favorite) {
        // The dialog opened on tap is closed first, so it also closes when the presenter returns
        // null.
        dismissDialog();
        if (favorite != null) {
            FavoriteManager.doViewFilePreviewIntent((AbsRongXinActivity) getActivity(), favorite);
        }
    }

    @Override
    public void onFavoriteMessagePrepared(ECMessage message) {
        dismissDialog();
        // When the message is null, nothing is sent and the dialog is already gone.
        if (null == message) {
            return;
        }
        // In send mode the message goes to the single target session; in list mode, reached only
        // through the long-press forward, it goes through forwardFavoriteToMulti; any other mode
        // sends nothing.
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

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        final String action = intent.getAction();
        if ("action_delete_favorite".equals(action)) {
            // The broadcast carries the removed favorite as a serializable extra; remove(Object)
            // finds the entry through Favorite.equals, and if nothing matches, the list stays
            // unchanged while the adapter is still refreshed.
            Favorite favorite = (Favorite) intent.getSerializableExtra("favorite");
            if (favorite == null) {
                return;
            }
            favoriteList.remove(favorite);
            mAdapter.notifyDataSetChanged();
        }
    }
}
