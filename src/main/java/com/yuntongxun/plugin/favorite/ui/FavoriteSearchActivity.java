/*
 * Searches the stored favorites as the user types and shows up to 20 matches in a list. The intent
 * extras set an optional favorite-type filter, a mode (browse list or send), a target session id
 * and a file-transfer flag. Tapping a result either opens it or turns it into a message through
 * the presenter, depending on the mode. The presenter then reports back through onOpenFileFavorite
 * or onFavoriteMessagePrepared, which close the progress dialog opened before the call. A delete
 * broadcast removes the matching entry from the shown results.
 */
package com.yuntongxun.plugin.favorite.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.adapter.FavoriteBaseAdapter;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.favorite.presenter.FavoritePresenter;
import com.yuntongxun.plugin.favorite.presenter.view.IFavoriteView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteSearchActivity extends SuperPresenterActivity<IFavoriteView, FavoritePresenter> implements IFavoriteView {

    private TextView searchTypeTv;
    private View clearBtn;
    private View cancelBtn;
    private EditText searchEt;
    private FavoriteBaseAdapter mAdapter;
    /**
     * The adapter is built over this same list instance, so every update changes it in place with
     * clear/addAll/remove and then notifies the adapter; reassigning the field would cut the
     * adapter off from later results.
     */
    private List<Favorite> favoriteList = new ArrayList<>();
    private TextView emptyTv;
    private int type;
    private String sessionId;
    private boolean isFileTransfer;
    private RecyclerView mRecyclerView;
    private String favoriteType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initView, because initView uses favoriteType to label the
        // search bar.
        favoriteType = getIntent().getStringExtra("favoriteType");
        type = getIntent().getIntExtra("extra_type", 0);
        sessionId = getIntent().getStringExtra("extra_session_id");
        isFileTransfer = getIntent().getBooleanExtra("extra_is_file_transfer", false);

        initView();
    }



    private void initView(){
        searchTypeTv = (TextView)this.findViewById(R.id.search_type_tv);
        // With no type filter the label is hidden; any type other than URL is labelled as the file
        // type.
        if(TextUtils.isEmpty(favoriteType)){
            searchTypeTv.setVisibility(View.GONE);
        }else{
            searchTypeTv.setVisibility(View.VISIBLE);
            searchTypeTv.setText(FavoriteManager.TYPE_URL.equals(favoriteType) ? getString(R.string.ytx_favorite_link_type) : getString(R.string.ytx_favorite_file_type));
        }

        clearBtn = this.findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to empty fires onTextChanged, so search("") empties the results
                // and hides both the list and the empty message.
                searchEt.setText("");
            }
        });

        emptyTv = (TextView)this.findViewById(R.id.empty_tv);

        searchEt = (EditText)findViewById(R.id.input_search_et);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A query runs on every change, including programmatic ones such as the clear
                // button.
                search(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        cancelBtn = findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new FavoriteBaseAdapter(this, favoriteList);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes favoriteList directly, which only holds while the adapter
                // shows exactly this list.
                startClickFavorite(view, favoriteList.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long clicks unconsumed.
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any drag or fling hides the keyboard and drops focus so the results are not
                // covered.
                if(newState != RecyclerView.SCROLL_STATE_IDLE){
                    hideSoftKeyboard();
                    searchEt.clearFocus();
                }
            }
        });

        // Focus has to be set first: toggleSoftInput only acts when getCurrentFocus returns a view
        // with a window token, and the 200 ms delay gives the window time to get that token.
        searchEt.requestFocus();

        // 弹出键盘
        searchEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSoftInput();
            }
        }, 200);
    }



    /**
     * There are three outcomes: an empty keyword shows neither the list nor the empty message,
     * matches show the list, and no matches show only the empty message.
     */
    private void search(CharSequence keyword){
        if(TextUtils.isEmpty(keyword)){
            favoriteList.clear();
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.GONE);
            emptyTv.setVisibility(View.GONE);
        }else{
            String s = keyword.toString();
            // The query is limited to 20 rows and filtered by favoriteType, which may be null when
            // no filter was passed.
            List<Favorite> favorites = DBFavoriteTools.getInstance().searchFavorite(s, favoriteType, 20);
            if(favorites != null && favorites.size() > 0){
                mRecyclerView.setVisibility(View.VISIBLE);
                emptyTv.setVisibility(View.GONE);
                favoriteList.clear();
                favoriteList.addAll(favorites);
                mAdapter.notifyDataSetChanged();
            }else{
                favoriteList.clear();
                mAdapter.notifyDataSetChanged();
                mRecyclerView.setVisibility(View.GONE);
                emptyTv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startClickFavorite(View view, Favorite favorite){
        // Only the list and send modes react to taps; any other type value ignores them.
        if(type == FavoriteManager.FAVORITE_MODE_LIST){
            if(FavoriteManager.TYPE_URL.equals(favorite.getType())){
                FavoriteManager.startUrl(this, favorite.getUrl(), favorite.getUrlTitle());
            }else{
                if(FavoriteManager.TYPE_FILE.equals(favorite.getType())){
                    // The dialog stays up until the presenter answers through onOpenFileFavorite.
                    showPostingDialog();
                    mPresenter.openFileFavorite(this, favorite);
                }else{
                    Intent intent = new Intent(this, FavoriteDetailActivity.class);
                    intent.putExtra("extra_favorite", favorite);
                    startActivity(intent);
                }
            }
        }else if(type == FavoriteManager.FAVORITE_MODE_SEND){
            // Dismissed in onFavoriteMessagePrepared, which also chooses how to forward by the
            // same type value.
            showPostingDialog();
            mPresenter.buildMessageFromFavorite(getActivity(), favorite, sessionId, isFileTransfer);
        }
    }

    @Override
    public void onBackPressed() {
        hideSoftKeyboard();
        finish();
        // Passing 0, 0 right after finish turns off the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if(imm != null){
            View decorView = getCurrentFocus();
            if(decorView != null && decorView.getWindowToken() != null){
                // The first argument 0 means no show flags are passed, and HIDE_NOT_ALWAYS is
                // passed as the hide flags.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_favorite_search;
    }

    @Override
    public FavoritePresenter getPresenter() {
        return new FavoritePresenter(this);
    }

    @Override
    public void onLoadFavorite(List<Favorite> favoriteList) {

    }

    @Override
    public void onRefreshFavorite(List<Favorite> favoriteList) {

    }

    @Override
    public void onDeleteFavorite(Favorite favorite, int position) {
        // The position must still be valid in favoriteList, because the list and the adapter are
        // changed by index.
        favoriteList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onOpenFileFavorite(Favorite favorite) {
        dismissDialog();
        if(favorite != null){
            FavoriteManager.doViewFilePreviewIntent((AbsRongXinActivity)getActivity(), favorite);
        }
    }

    @Override
    public void onFavoriteMessagePrepared(ECMessage msg) {
        dismissDialog();
        if(msg != null){
            // A null message only closes the dialog. Send mode forwards to the stored session, and
            // list mode calls forwardFavoriteToMulti with no session.
            if(type == FavoriteManager.FAVORITE_MODE_SEND){
                // 这里则为转发
                FavoriteManager.forwardFavoriteToSingle(getActivity(), msg, sessionId, isFileTransfer);
            }else if(type == FavoriteManager.FAVORITE_MODE_LIST){
                FavoriteManager.forwardFavoriteToMulti(getActivity(), msg);
            }
        }
    }


    @Override
    protected String[] getReceiverAction() {
        // This subscribes the screen to the same delete broadcast that handleReceiver checks for.
        return new String[]{
                "action_delete_favorite"
        };
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if("action_delete_favorite".equals(intent.getAction())){
            // A broadcast without a Favorite extra is ignored.
            Favorite favorite = (Favorite)intent.getSerializableExtra("favorite");
            if(favorite == null ){
                return;
            }
            // Removal by object depends on how Favorite defines equals; with no match the list is
            // left unchanged.
            favoriteList.remove(favorite);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }
}
