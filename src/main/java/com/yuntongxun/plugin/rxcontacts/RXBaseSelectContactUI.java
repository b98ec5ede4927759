/*
 * Runs a contact-picking screen that swaps a single ListView between a normal contact adapter and
 * a search adapter. onCreate calls dealWithBundle and then initView, which gets both adapters from
 * the subclass and wires up the multi-select search bar, the alphabet scroll bar and the list
 * listeners. Each change of the search text goes to onSearchTextChange, which either restores the
 * normal list or starts a search. The search adapter's onSearchEnd callback then puts the list
 * into search mode and shows the empty view when nothing matched. Subclasses supply the adapters,
 * the title and whether a search view exists, and override hooks such as onContactClick.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.common.ui.base.AlphabetScrollBar;
import com.yuntongxun.plugin.common.ui.base.VerticalScrollBar;
import com.yuntongxun.plugin.rxcontacts.adapter.RXNormalAdapter;
import com.yuntongxun.plugin.rxcontacts.adapter.RXSearchAdapter;
import com.yuntongxun.plugin.rxcontacts.base.RXMultiSelectContactView;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;

public abstract class RXBaseSelectContactUI extends RongXinCompatActivity implements VerticalScrollBar.OnLettersTouchListener,
        AdapterView.OnItemClickListener, OnSelectBindListener, RXMultiSelectContactView.OnSearchTextChangeListener,
        RXMultiSelectContactView.OnContactDeselectListener, RXMultiSelectContactView.OnContactLoadAvatarListener,
        RXMultiSelectContactView.OnSearchTextFocusChangeListener {

    private static final String TAG = "RongXin.RXBaseSelectContactUI";
    public static final String LIST_ATTR = "list_attr";

    // 通讯录列表相关
    protected ListView mListView;
    private AlphabetScrollBar mScrollBar;
    public RXNormalAdapter mNormalAdapter;
    /**
     * Set to true only by setPullDownSearchStatus and back to false only by setInitStatus; the
     * scroll listener asks for more search results only while it is true.
     */
    private boolean mSearching = false;

    // 面板相关 View
    private View mFooterView;
    private View mEmptyView;

    protected RXMultiSelectContactView mSelectView;
    // listview 第一个子项占位 View
    private View mPlaceHolderView;
    /**
     * Hidden when the first visible row sits flush with the top of the list, and shown once the
     * list has scrolled.
     */
    private View mShadowView;

    // 搜索结果
    RXSearchAdapter mSearchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView so that anything a subclass reads here is ready when initAdapter,
        // initSearchAdapter and onBindTitle are called.
        dealWithBundle();
        initView();
    }

    protected void dealWithBundle() {
    }

    // 恢复初始列表显示
    private void setInitStatus() {
        LogUtil.i(TAG, "setInitStatus");
        mSearching = false;
        onListViewBindAdapterBefore(mListView, View.VISIBLE);
        // Putting the normal adapter back discards the search results; any load-more footer is
        // removed and the empty view hidden because neither applies to the full list.
        mListView.setAdapter(mNormalAdapter);
        mNormalAdapter.notifyDataSetChanged();
        if (hasScrollbar() && (mScrollBar != null)) {
            mScrollBar.setVisibility(View.VISIBLE);
        }

        if (mFooterView != null) {
            mListView.removeFooterView(mFooterView);
        }

        mEmptyView.setVisibility(View.GONE);
    }

    public abstract RXNormalAdapter initAdapter();

    public abstract RXSearchAdapter initSearchAdapter();

    protected boolean isNeedFooter() {
        return false;
    }

    // 搜索结果界面
    private void setSearchStatus() {
        LogUtil.i(TAG, "setSearchStatus");
        onListViewBindAdapterBefore(mListView, View.GONE);
        mListView.setAdapter(mSearchAdapter);
        mSearchAdapter.notifyDataSetChanged();

        if (hasScrollbar() && (mScrollBar != null)) {
            mScrollBar.setVisibility(View.GONE);
        }
        mEmptyView.setVisibility(View.GONE);
    }

    // 有输入搜索内容界面
    private void setPullDownSearchStatus() {
        LogUtil.i(TAG, "setSearchStatus");
        mSearching = true;
        if (hasScrollbar() && (mScrollBar != null)) {
            mScrollBar.setVisibility(View.GONE);
        }
        onListViewBindAdapterBefore(mListView, View.GONE);
        mListView.setAdapter(mSearchAdapter);
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(
                    R.layout.ytx_load_more_view, null);
        }
        // The footer is removed before it is added again because this status is re-entered after
        // every search result, and adding it twice would show two footers.
        if (mSearchAdapter.mCanLoadMore) {
            mListView.removeFooterView(mFooterView);
            mListView.addFooterView(mFooterView);
        } else {
            mListView.removeFooterView(mFooterView);
        }
        mSearchAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        setActionBarTitle(onBindTitle());
        mNormalAdapter = initAdapter();
        mSearchAdapter = initSearchAdapter();
        if (checkAdapter()) {
            mListView = (ListView) findViewById(R.id.ytx_list);
            mShadowView = findViewById(R.id.ytx_line);
            mEmptyView = (View) findViewById(R.id.ytx_empty_ll);
            mEmptyView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    clearViewFocus();
                    return false;
                }
            });

            // The search bar is set up only when initSearchView returns true, which by default
            // means a search adapter exists.
            if (initSearchView()) {
                mSelectView = (RXMultiSelectContactView) findViewById(R.id.ytx_multi_select_et);
                // Measured against the screen size at once so that getMeasuredHeight is usable
                // before layout. The placeholder height and the row offset in onLetter both depend
                // on that height.
                mSelectView.measure(View.MeasureSpec.makeMeasureSpec(
                                getResources().getDisplayMetrics().widthPixels,
                                View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(
                                getResources().getDisplayMetrics().heightPixels,
                                View.MeasureSpec.AT_MOST));
                mSelectView.setOnContactDeselectListener(this);
                mSelectView.setOnContactLoadAvatarListener(this);
                mSelectView.setOnSearchTextFocusChangeListener(this);
                mSelectView.setOnSearchTextChangeListener(this);

                mSelectView.setVisibility(View.VISIBLE);
                if (mPlaceHolderView == null) {
                    mPlaceHolderView = new View(getActivity());
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            mSelectView.getMeasuredHeight());
                    mPlaceHolderView.setLayoutParams(params);
                    mPlaceHolderView.setVisibility(View.INVISIBLE);
                }
                // Reserves space at the top of the list equal to the bar's measured height. Adding
                // a header also makes the ListView wrap its adapter, which getSelectContactAdapter
                // has to unwrap.
                mListView.addHeaderView(mPlaceHolderView);
                findViewById(R.id.ytx_padding_top).setVisibility(View.VISIBLE);
                mSelectView.mEditText.setEnabled(onSearchViewEnabled());
            }
        }
        onListViewBindAdapterBefore(mListView, View.VISIBLE);
        mListView.setAdapter(mNormalAdapter);

        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                goBack();
                return true;
            }
        });

        if (mSearchAdapter != null) {
            mSearchAdapter.setCallback(
                    new RXSearchAdapter.OnSearchCallBack() {
                        @Override
                        public void onSearchEnd(String query, int size) {
                            LogUtil.i(TAG, "Callback SearchEnd Count=" + size);
                            // A non-empty query switches the list into search mode, using the
                            // paging variant when isNeedFooter is true, and zero results shows the
                            // empty view. With an empty query and fewer than 20 results, for
                            // example 12, the page is not full and the load-more footer is
                            // removed.
                            if (!BackwardSupportUtil.isNullOrNil(query)) {

                                if (isNeedFooter()) {
                                    setPullDownSearchStatus();
                                } else {
                                    setSearchStatus();
                                }
                                if (size == 0) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                } else {
                                    mEmptyView.setVisibility(View.GONE);
                                }

                            } else if (size < 20) {  //  不满一页也不用刷新显示
                                mListView.removeFooterView(mFooterView);
                            }
                        }
                    });
        }

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll, whether dragging or flinging, hides the keyboard and takes focus off
                // the search bar.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    hideSoftKeyboard();
                    clearViewFocus();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (mSelectView != null) {
                    View c = mListView.getChildAt(mListView.getFirstVisiblePosition());
                    if (c != null && c.getTop() == 0) {
                        mShadowView.setVisibility(View.GONE);
                    } else {
                        mShadowView.setVisibility(View.VISIBLE);
                    }

                    // Paging runs only for the big address book in footer mode. Example: with 30
                    // rows, a last visible position of 29 equals 30 - 1, so doSearch is called
                    // with null instead of a new query, provided the adapter can load more and a
                    // search is active.
                    if (isNeedFooter() && RXConfig.BIG_ADDRESS_BOOK && mSearchAdapter != null) {
                        boolean loadMore =
                                view.getLastVisiblePosition() == totalItemCount - 1;
                        if (loadMore && mSearchAdapter.mCanLoadMore && mSearching) {
                            mSearchAdapter.doSearch(null);
                        }

                    }
                }

            }
        });

        mListView.setOnItemClickListener(this);

        if (hasScrollbar()) {
            mScrollBar = (AlphabetScrollBar) findViewById(R.id.ytx_scroll_bar);
            mScrollBar.setVisibility(View.VISIBLE);
            mScrollBar.setOnLettersTouchListener(this);
        }

        if (mSelectView != null) {
            // The whole bar is disabled here; whether its text field takes input was set
            // separately through onSearchViewEnabled.
            mSelectView.setEnabled(false);
        }

    }

    public void goBack() {
        hideSoftKeyboard();
        finish();
    }

    public final void clearViewFocus() {
        if (mSelectView != null && mSelectView.hasFocus()) {
            mSelectView.clearFocus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity through goBack, and the event is still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public boolean onSearchViewEnabled() {
        return true;
    }

    public boolean initSearchView() {
        return mSearchAdapter != null;
    }

    public boolean hasScrollbar() {
        return true;
    }

    public boolean checkAdapter() {
        return mNormalAdapter != null;
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    public RXSelectContactAdapter getSelectContactAdapter() {
        RXSelectContactAdapter adapter = null;
        // Once a header view exists, the ListView holds a HeaderViewListAdapter, so the subclass
        // adapter has to be taken from getWrappedAdapter.
        if (mListView.getHeaderViewsCount() > 0) {
            adapter = (RXSelectContactAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
        } else {
            adapter = (RXSelectContactAdapter) mListView.getAdapter();
        }
        return adapter;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mSearchAdapter != null) {
            mSearchAdapter.finish();
        }

        if (mNormalAdapter != null) {
            mNormalAdapter.finish();
        }

        if (mScrollBar != null) {
            mScrollBar.setOnLettersTouchListener(null);
        }

    }

    public abstract String onBindTitle();

    @Override
    public int getLayoutId() {
        return R.layout.ytx_base_select_contact;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The adapter's onItemClick result decides whether onContactClick runs: it runs only when
        // that result is false. The position is the ListView position, which counts the
        // placeholder header when one has been added.
        if (!getSelectContactAdapter().onItemClick(position)) {
            onContactClick(position);
        }
    }


    @Override
    public boolean isAlreadySelect(BaseContactDataItem item) {
        return false;
    }


    @Override
    public boolean isAlwaysSelect(BaseContactDataItem item) {
        return false;
    }

    /**
     * 点击选中或取消选中
     *
     * @param position
     */

    public void onContactClick(final int position) {
    }

    @Override
    public void onContactDeselect(String contact) {
    }

    /**
     * 清除文本框输入
     */
    public void clearInput() {
        if (mSelectView != null && !BackwardSupportUtil.isNullOrNil(mSelectView.getSearchContent())) {
            mSelectView.mEditText.setText("");
        }
    }

    @Override
    public void onLetter(String letter) {
        if (mNormalAdapter != null) {
            // An index of 0 jumps to the top and a negative index is only logged. A positive index
            // with a search view is offset by the bar height. Example: index 15 with a 120-pixel
            // bar calls setSelectionFromTop(15, 120), so row 15 appears below the bar.
            int selectPosition = mNormalAdapter.getAlphabetIndex(letter);
            if (selectPosition == 0) {
                mListView.setSelection(0);
            } else if (selectPosition > 0) {
                if (!hasSearchView()) {
                    mListView.setSelection(selectPosition);
                    return;
                } else if (mSelectView != null) {
                    mListView.setSelectionFromTop(selectPosition, mSelectView.getMeasuredHeight());
                    return;
                } else {
                    return;
                }
            } else {
                LogUtil.i(TAG, "Select unkown head selectPosition=" + selectPosition + " | header=" + letter);
            }
        }
    }


    public abstract boolean hasSearchView();

    public void onListViewBindAdapterBefore(ListView lv, int visiable) {

    }

    @Override
    public void onSearchTextChange(String content) {
        LogUtil.i(TAG, "onSearchTextChange: text=" + content);
        // The search adapter is reset on every text change. Empty text returns to the normal list;
        // any other text starts a search, and its outcome arrives later through onSearchEnd.
        mSearchAdapter.initData();
        mSearchAdapter.notifyDataSetChanged();
        if (BackwardSupportUtil.isNullOrNil(content)) {
            setInitStatus();
        } else {
            mSearchAdapter.doSearch(content);
        }
    }

    @Override
    public void onSearchTextFocusChange(boolean focus) {
        if (hasScrollbar()) {
            // The alphabet bar is hidden while the search field has focus; this relies on
            // mScrollBar having been found in initView whenever hasScrollbar is true.
            mScrollBar.setVisibility(focus ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onContactLoadAvatar(String account, ImageView avatarView) {
        // Empty accounts get no avatar. Accounts that isPeerChat accepts use the enterprise
        // callback's chatroom photo, and all others go through RXPhotoGlideHelper.
        if (BackwardSupportUtil.isNullOrNil(account)) {
            return;
        }
        if (BackwardSupportUtil.isPeerChat(account)) {
            EnterpriseManager.getEnterpriseCallBack().initChatroomPhoto(this, account, avatarView);
        } else {
            RXPhotoGlideHelper.display(this, account, avatarView);
        }
    }

    @Override
    public void onContactAvatarClicked(String account) {
        // Tapping an avatar in the selection bar is handled the same way as deselecting that
        // contact.
        onContactDeselect(account);
    }
}
