/*
 * Lists the user's favorites in a RecyclerView built from three nested adapters: the base list,
 * wrapped by a head adapter that adds one header row, wrapped by a load-more adapter. The host
 * activity's intent sets the mode (list or send), the target session and the file-transfer flag.
 * Once the activity exists, the view is built and the presenter loads from the database and from
 * the server. Results arrive through onRefreshFavorite, which replaces the list, and
 * onLoadFavorite, which appends a page. Taps open or view a favorite in list mode or send it to
 * the session in send mode. Deletions come either from the presenter or from a broadcast sent by
 * FavoriteDetailActivity.
 */
package com.yuntongxun.plugin.favorite.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.CheckUtil;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.adapter.FavoriteBaseAdapter;
import com.yuntongxun.plugin.favorite.adapter.FavoriteHeadAdapter;
import com.yuntongxun.plugin.favorite.adapter.FavoriteLoadMoreAdapter;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.favorite.presenter.FavoritePresenter;
import com.yuntongxun.plugin.favorite.presenter.view.IFavoriteView;
import com.yuntongxun.plugin.favorite.view.FavoriteHeadView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListFragment extends CCPFragment<IFavoriteView, FavoritePresenter>
        implements IFavoriteView {
    private FavoriteLoadMoreAdapter mAdapter;
    private FavoriteHeadAdapter headAdapter;
    private FavoriteBaseAdapter baseAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The base adapter holds this same list instance, so every update mutates it in place.
     * Reassigning it would break the link between the list and what is shown.
     */
    private List<Favorite> favoriteList = new ArrayList<>();
    private FavoriteHeadView.OnFavoriteTypeSelectedListener favoriteTypeSelectedListener;
    /**
     * Read from "extra_type" (default 0) and compared with FAVORITE_MODE_LIST and
     * FAVORITE_MODE_SEND. Any other value makes taps do nothing.
     */
    private int type;
    private String sessionId;
    private boolean isFileTransfer;

    public FavoriteListFragment() {
    }

    public static FavoriteListFragment newInstance() {
        Bundle args = new Bundle();
        FavoriteListFragment fragment = new FavoriteListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three values come from the host activity's intent, not from the fragment's
        // arguments, which newInstance leaves empty.
        this.type = this.getActivity().getIntent().getIntExtra("extra_type", 0);
        this.sessionId = this.getActivity().getIntent().getStringExtra("extra_session_id");
        this.isFileTransfer = this.getActivity().getIntent().getBooleanExtra("extra_is_file_transfer", false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before loading, because the presenter callbacks use mAdapter. Both
        // initial loads pass 1, while the load-more listener passes 2.
        this.initView();
        ((FavoritePresenter) this.mPresenter).loadFavoriteFromDB(1);
        ((FavoritePresenter) this.mPresenter).getFavorites(1);
        // Receives the deletion broadcast from FavoriteDetailActivity, which is handled in
        // handleReceiver.
        this.registerReceiver(new String[]{"action_delete_favorite"});
    }

    private void initView() {
        this.mRecyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this.getActivity());
        // 1 is LinearLayoutManager.VERTICAL.
        manager.setOrientation(1);
        this.mRecyclerView.setLayoutManager(manager);
        // The chain is base, then header, then load-more. The RecyclerView sees only the outermost
        // adapter.
        this.baseAdapter = new FavoriteBaseAdapter(this.getActivity(), this.favoriteList);
        this.headAdapter = new FavoriteHeadAdapter(this.getActivity(), this.baseAdapter);
        this.mAdapter = new FavoriteLoadMoreAdapter(this.getActivity(), this.headAdapter);
        this.mRecyclerView.setAdapter(this.mAdapter);
        this.mAdapter.notifyDataSetChanged();
        this.baseAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (FavoriteListFragment.this.favoriteList != null) {
                    // the head adapter adds one header row before the list items
                    int index = FavoriteListFragment.this.headAdapter == null ? 0 : 1;
                    // Positions count the header row, so a tap at position 3 reads favoriteList
                    // index 2. initView always creates headAdapter, so the offset here is 1.
                    FavoriteListFragment.this.startClickFavorite(view, FavoriteListFragment.this.favoriteList.get(position - index));
                }
            }

            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // In send mode a long press opens no menu, but returning true still consumes it so
                // no normal click follows.
                if (FavoriteListFragment.this.type != FavoriteManager.FAVORITE_MODE_SEND) {
                    FavoriteListFragment.this.startLongClickFavorite(position);
                }

                return true;
            }
        });
        // The listener is set in onAttach only when the host activity implements the interface,
        // and is null otherwise. onAttach runs before onActivityCreated, so the value is ready
        // here.
        if (this.headAdapter != null) {
            this.headAdapter.setOnFavoriteTypeSelected(this.favoriteTypeSelectedListener);
        }

        this.mAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            public void onLoadMoreRequested() {
                // A database page is requested only while the adapter is in mode 2.
                // onRefreshFavorite sets mode 2, and onLoadFavorite switches to mode 1 after a
                // short page or to mode 3 when empty, which stops further paging.
                if (FavoriteListFragment.this.mAdapter.getLoadMode() == 2) {
                    ((FavoritePresenter) FavoriteListFragment.this.mPresenter).loadFavoriteFromDB(2);
                }

            }
        });
        // The search screen receives the same mode, session and file-transfer extras, so its
        // results act as this list does.
        this.findViewById(R.id.search_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(FavoriteListFragment.this.getActivity(), FavoriteSearchActivity.class);
                intent.putExtra("extra_type", FavoriteListFragment.this.type);
                intent.putExtra("extra_session_id", FavoriteListFragment.this.sessionId);
                intent.putExtra("extra_is_file_transfer", FavoriteListFragment.this.isFileTransfer);
                FavoriteListFragment.this.startActivity(intent);
                FavoriteListFragment.this.overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * In list mode the type decides the action. A URL opens in the browser view. A file whose
     * domain is not a multi-message opens through the presenter under a progress dialog, which
     * onOpenFileFavorite dismisses. A multi-message file opens the combined view. A location opens
     * the map view. Every other type opens FavoriteDetailActivity. In send mode any favorite is
     * turned into a message for sessionId, and onFavoriteMessagePrepared sends it to that single
     * session.
     */
    private void startClickFavorite(View view, final Favorite favorite) {
        if (this.type == FavoriteManager.FAVORITE_MODE_LIST) {
            if (FavoriteManager.TYPE_URL.equals(favorite.getType())) {
                FavoriteManager.startUrl(this.getActivity(), favorite.getUrl(), favorite.getUrlTitle());
            } else if (FavoriteManager.TYPE_FILE.equals(favorite.getType()) && !CheckUtil.isMultiMessage(favorite.getDomain())) {
                this.showPostingDialog();
                ((FavoritePresenter) this.mPresenter).openFileFavorite(this.getActivity(), favorite);
            } else if (FavoriteManager.TYPE_FILE.equals(favorite.getType()) && CheckUtil.isMultiMessage(favorite.getDomain())) {
                FavoriteManager.viewMultiFavorite(this.getActivity(), favorite);
            } else if (FavoriteManager.TYPE_LOCATION.equals(favorite.getType())) {
                FavoriteManager.viewLocationFavorite(this.getActivity(), favorite);
            } else {
                Intent intent = new Intent(this.getActivity(), FavoriteDetailActivity.class);
                intent.putExtra("extra_favorite", favorite);
                this.startActivity(intent);
            }
        } else if (this.type == FavoriteManager.FAVORITE_MODE_SEND) {
            this.showPostingDialog();
            ((FavoritePresenter) this.mPresenter).buildMessageFromFavorite(this.getActivity(), favorite, this.sessionId, this.isFileTransfer);
        }

    }

    /**
     * Any exception while looking up the item or building the menu is swallowed, in which case the
     * long press does nothing. The same header offset applies, so position 1 maps to favoriteList
     * index 0.
     */
    private void startLongClickFavorite(final int position) {
        try {
            int index = this.headAdapter == null ? 0 : 1;
            final Favorite favorite = this.favoriteList.get(position - index);
            RXContentMenuHelper contentMenuHelper = new RXContentMenuHelper(this.getActivity());
            contentMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
                public void OnCreateActionMenu(ActionMenu menu) {
                    // Menu ids 1, 2 and 3 must match the switch cases below. Forward is hidden for
                    // voice favorites, and save is offered only for images and videos.
                    if (!FavoriteManager.TYPE_VOICE.equals(favorite.getType())) {
                        menu.add(1, R.string.app_forward);
                    }

                    menu.add(2, R.string.app_delete);
                    if (FavoriteManager.TYPE_IMAGE.equals(favorite.getType()) || FavoriteManager.TYPE_VIDEO.equals(favorite.getType())) {
                        menu.add(3, R.string.app_save);
                    }

                }
            });
            contentMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
                public void OnActionMenuSelected(MenuItem item, int position1) {
                    switch (item.getItemId()) {

                        // The message is built with the user's own id. Because long press is
                        // blocked in send mode, onFavoriteMessagePrepared then forwards it to
                        // multiple recipients when in list mode.
                        case 1:
                            ((FavoritePresenter) mPresenter).buildMessageFromFavorite(getActivity(), favorite, AppMgr.getUserId(), isFileTransfer);
                            break;


                        // The raw adapter position is passed on, and onDeleteFavorite subtracts
                        // the header offset itself.
                        case 2:
                            ((FavoritePresenter) mPresenter).deleteFavorite(favorite, position);
                            break;


                        case 3:
                            ((FavoritePresenter) mPresenter).downLoadVideoAndImage(favorite, position);
                            break;

                    }
                }
            });
            contentMenuHelper.show();
        } catch (Exception ignored) {
        }

    }

    /**
     * Runs before onActivityCreated, so the listener picked up here is ready when initView passes
     * it to the head adapter.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.getActivity() != null && this.getActivity() instanceof FavoriteHeadView.OnFavoriteTypeSelectedListener) {
            this.favoriteTypeSelectedListener = (FavoriteHeadView.OnFavoriteTypeSelectedListener) this.getActivity();
        }

    }

    /**
     * Builds a new presenter bound to the host activity on each call.
     */
    public FavoritePresenter getPresenter() {
        return new FavoritePresenter(this.getActivity());
    }

    public int getLayoutId() {
        return R.layout.fragment_favorites;
    }

    /**
     * data must not be null, because addAll would throw. The list is refilled in place, downloads
     * for multi-message favorites start, and mode 2 re-enables paging. The newest time is then
     * saved from the whole list.
     */
    public void onRefreshFavorite(List<Favorite> data) {
        this.favoriteList.clear();
        this.favoriteList.addAll(data);
        ((FavoritePresenter) this.mPresenter).downLoadMultiMessageFile(this.getActivity(), this.favoriteList);
        this.mAdapter.switchMode(2);
        this.mAdapter.notifyDataSetChanged();
        if (this.mPresenter != null) {
            ((FavoritePresenter) this.mPresenter).saveLastFavoriteTime(this.favoriteList);
        }

    }

    /**
     * Runs on the UI thread after 500 ms, and null data is ignored. The page is appended. Mode 3
     * is set if the list is still empty, and mode 1 if the page held fewer than
     * FavoritePresenter.limit items. A full page leaves the mode unchanged, so loading more
     * continues.
     */
    public void onLoadFavorite(final List<Favorite> data) {
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            public void run() {
                if (data != null) {
                    FavoriteListFragment.this.favoriteList.addAll(data);
                    if (FavoriteListFragment.this.favoriteList.size() <= 0) {
                        FavoriteListFragment.this.mAdapter.switchMode(3);
                    } else if (data.size() < FavoritePresenter.limit) {
                        FavoriteListFragment.this.mAdapter.switchMode(1);
                    }

                    if (FavoriteListFragment.this.mPresenter != null) {
                        ((FavoritePresenter) FavoriteListFragment.this.mPresenter).saveLastFavoriteTime(FavoriteListFragment.this.favoriteList);
                    }

                    if (FavoriteListFragment.this.mAdapter != null) {
                        FavoriteListFragment.this.mAdapter.notifyDataSetChanged();
                    }
                }

            }
        }, 500L);
    }

    /**
     * position counts the header, so position 1 removes favoriteList index 0, while
     * notifyItemRemoved gets the unadjusted position. Removing the last item switches to mode 3.
     */
    public void onDeleteFavorite(Favorite favorite, int position) {
        int index = this.headAdapter == null ? 0 : 1;
        this.favoriteList.remove(position - index);
        this.mAdapter.notifyItemRemoved(position);
        if (this.favoriteList.size() <= 0) {
            this.mAdapter.switchMode(3);
        }

    }

    /**
     * Closes the progress dialog opened in startClickFavorite. A null favorite only closes the
     * dialog.
     */
    public void onOpenFileFavorite(Favorite favorite) {
        this.dismissDialog();
        if (favorite != null) {
            FavoriteManager.doViewFilePreviewIntent((AbsRongXinActivity) this.getActivity(), favorite);
        }

    }

    /**
     * Closes the progress dialog, then sends the message to the target session in send mode or to
     * multiple recipients in list mode. A null message, or any other mode, sends nothing.
     */
    public void onFavoriteMessagePrepared(ECMessage message) {
        this.dismissDialog();
        if (message != null) {
            if (this.type == FavoriteManager.FAVORITE_MODE_SEND) {
                FavoriteManager.forwardFavoriteToSingle(this.getActivity(), message, this.sessionId, this.isFileTransfer);
            } else if (this.type == FavoriteManager.FAVORITE_MODE_LIST) {
                FavoriteManager.forwardFavoriteToMulti(this.getActivity(), message);
            }
        }

    }

    /**
     * The favorite in the broadcast is a deserialized copy, so remove matches an entry only if
     * Favorite.equals considers them equal. If nothing matches, the list stays the same apart from
     * the refresh.
     */
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if ("action_delete_favorite".equals(intent.getAction())) {
            Favorite favorite = (Favorite) intent.getSerializableExtra("favorite");
            if (favorite == null) {
                return;
            }

            this.favoriteList.remove(favorite);
            this.mAdapter.notifyDataSetChanged();
            if (this.favoriteList.size() <= 0) {
                this.mAdapter.switchMode(3);
            }
        }

    }
}
