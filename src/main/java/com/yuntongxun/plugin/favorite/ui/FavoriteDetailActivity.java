/*
 * Shows one favorite and lets the user share or delete it. onCreate reads the Favorite from the
 * launching intent, picks a detail fragment from its type and adds it to the container. The
 * action-bar item opens an overflow menu. Share reloads the favorite from the local database and
 * asks FavoriteDetailPresenter to build a message, which comes back through
 * onFavoriteMessagePrepared and is forwarded to several targets. Delete asks for confirmation,
 * calls the server, and after a matching status code removes the local row, broadcasts the
 * deletion so list screens can drop it, and closes.
 */
package com.yuntongxun.plugin.favorite.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.tools.OverflowSubMenuHelper;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.favorite.net.FavoriteRequestUtil;
import com.yuntongxun.plugin.favorite.presenter.FavoriteDetailPresenter;
import com.yuntongxun.plugin.favorite.presenter.view.IFavoriteDetailView;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;

public class FavoriteDetailActivity extends SuperPresenterActivity<IFavoriteDetailView, FavoriteDetailPresenter>
        implements IFavoriteDetailView {
    private Favorite favorite;
    private String mType;
    private Fragment newFragment;
    private OverflowSubMenuHelper mOverflowHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry "extra_favorite", because mType is read from it on the
        // next line and initView depends on mType.
        this.favorite = (Favorite) this.getIntent().getSerializableExtra("extra_favorite");
        this.mType = this.favorite.getType();
        this.initView();
    }

    private void initView() {
        this.setActionBarTitle(R.string.str_my_favorite_detail);
        this.setActionMenuItem(0, R.drawable.favorite_menu_icon, this.getString(R.string.fav_collection_details), new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                FavoriteDetailActivity.this.initOverflowSubMenuAction();
                return true;
            }
        });
        this.initFragment();
    }


    /**
     * Chooses the fragment by type. TYPE_TXT gives text, TYPE_IMAGE or TYPE_RICH_IMAGE gives
     * image, TYPE_VOICE gives voice, and TYPE_VIDEO gives video. Any other type, such as TYPE_URL
     * or a null mType (the constant is the receiver of equals), leaves newFragment null, and the
     * fallback below then shows the text fragment.
     */
    private void initFragment() {
        if (FavoriteManager.TYPE_TXT.equals(this.mType)) {
            this.newFragment = TextFavoriteFragment.newInstance();
        } else if (!FavoriteManager.TYPE_IMAGE.equals(this.mType) && !FavoriteManager.TYPE_RICH_IMAGE.equals(this.mType)) {
            if (FavoriteManager.TYPE_VOICE.equals(this.mType)) {
                this.newFragment = VoiceFavoriteFragment.newInstance();
            } else if (FavoriteManager.TYPE_VIDEO.equals(this.mType)) {
                this.newFragment = VideoFavoriteFragment.newInstance();
            }
        } else {
            this.newFragment = ImageFavoriteFragment.newInstance();
        }

        if (this.newFragment == null) {
            this.newFragment = TextFavoriteFragment.newInstance();
        }

        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frameLayout_container, this.newFragment);
        ft.commit();
    }

    /**
     * The helper and both listeners are created on the first tap only. Later taps reuse them and
     * just call tryShow.
     */
    private void initOverflowSubMenuAction() {
        if (this.mOverflowHelper == null) {
            this.mOverflowHelper = new OverflowSubMenuHelper(this);
            this.mOverflowHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
                public void OnActionMenuSelected(MenuItem item, int position) {
                    switch (item.getItemId()) {
                        case 0:
                            // The favorite is re-read by id from the database, so sharing uses the
                            // stored record rather than the copy deserialized from the intent. The
                            // presenter is given the user's own id and false for the file-transfer
                            // flag, and its result arrives in onFavoriteMessagePrepared.
                            FavoriteDetailActivity.this.favorite = DBFavoriteTools.getInstance().getFavoriteById((FavoriteDetailActivity.this.favorite.getFavoriteId()));
                            ((FavoriteDetailPresenter) FavoriteDetailActivity.this.mPresenter).buildMessageFromFavorite(FavoriteDetailActivity.this, FavoriteDetailActivity.this.favorite, AppMgr.getUserId(), false);
                            break;
                        case 1:
                            FavoriteDetailActivity.this.handleDelFavoriteClick();
                            break;
                    }
                }
            });
            this.mOverflowHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
                public void OnCreateActionMenu(ActionMenu menu) {
                    // Item ids 0 and 1 must match the cases in the selection listener above. Voice
                    // favorites get no share item, so only delete can be chosen for them.
                    if (!FavoriteManager.TYPE_VOICE.equals(FavoriteDetailActivity.this.favorite.getType())) {
                        menu.add(0, R.string.menu_share, R.drawable.reco_official_account_icon_selector);
                    }

                    menu.add(1, R.string.main_delete, R.drawable.delete_favorite_icon_selector);
                }
            });
        }

        this.mOverflowHelper.tryShow();
    }

    /**
     * Builds a new presenter on each call.
     */
    public FavoriteDetailPresenter getPresenter() {
        return new FavoriteDetailPresenter();
    }

    public int getLayoutId() {
        return R.layout.activity_favorite_details;
    }

    void handleDelFavoriteClick() {
        // The dialog carries only a confirm listener, with no title and no cancel listener.
        // Nothing happens until the user confirms.
        RXAlertDialog dialog = RXDialogMgr.showDialog(this, null, getString(R.string.ytx_tip_confirm_delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                FavoriteRequestUtil.deleteFavorit(FavoriteDetailActivity.this.favorite, new SimpleCallBack() {
                    public void onGetResult(ResponseHead head, Object data) {
                        // The local copy is removed only when the server's status code equals
                        // "000000". Any other code leaves the database and the screen unchanged,
                        // and the user is not told.
                        if ("000000".equals(head.getStatusCode())) {
                            DBFavoriteTools.getInstance().delete(FavoriteDetailActivity.this.favorite);
                            // FavoriteListFragment registers for this action and removes the
                            // matching entry from its list. The local delete runs first, and
                            // finish() runs last so the broadcast is sent while the activity is
                            // still alive.
                            Intent intent = new Intent("action_delete_favorite");
                            intent.putExtra("favorite", FavoriteDetailActivity.this.favorite);
                            FavoriteDetailActivity.this.sendBroadcast(intent);
                            FavoriteDetailActivity.this.finish();
                        }
                    }
                });
            }
        }, null);
        // showDialog can return null, in which case no confirmation is shown and nothing is
        // deleted.
        if (dialog != null) {
            dialog.show();
        }

    }

    /**
     * A null message, meaning the presenter could not build one, is ignored. Otherwise the message
     * is forwarded to multiple recipients.
     */
    public void onFavoriteMessagePrepared(ECMessage message) {
        if (message != null) {
            FavoriteManager.forwardFavoriteToMulti(this, message);
        }

    }

    public void onDownloadComplete(String msgId) {
    }

    public void onDownloadFail() {
    }
}
