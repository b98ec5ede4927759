/*
 * Runs online contact searches and shows the results in a pull-down list, page by page. doSearch
 * stores the keyword and calls onlineSearch. onlineSearch does nothing unless
 * RXConfig.BIG_ADDRESS_BOOK is true; otherwise it asks BigEnterpriseMode.searchFriend for up to
 * pageSize matches. A non-null keyword replaces the adapter's rows, and a null one appends the
 * next page. The success callback records whether more pages exist, and setSearchStatus then
 * reattaches the adapter and adds or removes the load-more footer. onScroll tracks the visible row
 * count and trims the footer at the end of the results, and the adapter is released when the view
 * or the fragment is destroyed.
 */
package com.yuntongxun.plugin.rxcontacts.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.base.RXPullDownView;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.base.CCPListFragment;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.net.bean.SearchFriend;
import com.yuntongxun.plugin.rxcontacts.net.model.BigEnterpriseMode;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends CCPListFragment implements SearchResultAddFriendAdapter.OnSearchCallBack {


    /**
     * Created in onActivityCreated and set to null in onDestroyView, which is why the search
     * callbacks and setSearchStatus check it for null.
     */
    public SearchResultAddFriendAdapter mAdapter;
    private View mEmptyView;

    private BigEnterpriseMode mBigEnterpriseMode;

    private RXPullDownView mPullDownView;
    private ListView mListView;
    private View mFooterView;
    /**
     * Set from each successful response; setSearchStatus and onScroll read it to decide whether
     * the load-more footer stays.
     */
    private boolean mCanLoadMore;

    /**
     * Latest visible row count reported by onScroll, used after an appended page to choose the row
     * to scroll to.
     */
    private int mVisibleItemCount;
    /**
     * Last keyword searched; a pull-down refresh repeats the search with it.
     */
    private String keyword;

    public static SearchResultFragment newInstance() {
        SearchResultFragment fragment = new SearchResultFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.enterprise_contact, null);
        v.findViewById(R.id.listContainer).setBackground(WaterMarkUtils.getWaterMark());
        initView(v);
        return v;
    }

    private void initView(View v) {
        mListView = (ListView) v.findViewById(R.id.ccp_list);
        mPullDownView = (RXPullDownView) v.findViewById(R.id.pull_down_view);
        mPullDownView.setTopViewVisibility(true);
        mPullDownView.setIsTopShowAll(false);
        mPullDownView.setIsBottomShowAll(true);
        mPullDownView.setOnStartTopRefreshListener(mOnRefreshAdapterDataListener);
        mPullDownView.setOnViewScrollTopListener(mOnListViewTopListener);
        mPullDownView.setOnViewScrollBottomListener(mOnListViewBottomListener);
        mEmptyView = v.findViewById(R.id.ccp_empty_conversation_tv);
        // The list shows mEmptyView whenever the adapter has no rows; setSearchStatus hides it
        // again after each response.
        mListView.setEmptyView(mEmptyView);
        mListView.setOnScrollListener(this);
    }

    private RXPullDownView.OnStartTopRefreshListener mOnRefreshAdapterDataListener = new RXPullDownView.OnStartTopRefreshListener() {
        @Override
        public boolean startTopRefresh() {
            // A refresh that arrives after the activity has gone is ignored, but it still reports
            // true.
            if (getActivity() == null || getActivity().isFinishing()) {
                return true;
            }
            // Repeats the last search. Once doSearch has run, keyword is non-null, so the result
            // replaces the rows instead of appending to them.
            onlineSearch(keyword);
            mPullDownView.forceTopLoadData(false);
            return true;
        }
    };

    private RXPullDownView.OnViewScrollTopListener mOnListViewTopListener = new RXPullDownView.OnViewScrollTopListener() {

        @Override
        public boolean isViewTop() {
            View child = mListView.getChildAt(mListView.getFirstVisiblePosition());
            return child != null && child.getTop() == 0;
        }
    };

    private RXPullDownView.OnViewScrollBottomListener mOnListViewBottomListener = new RXPullDownView.OnViewScrollBottomListener() {
        @Override
        public boolean isViewBottom() {
            // The list counts as at the bottom only when its last child fits within the list
            // height and is the adapter's final row. A list with no children never counts as at
            // the bottom.
            View lastChild = mListView.getChildAt(mListView.getChildCount() - 1);
            if (lastChild == null) {
                return false;
            }
            return lastChild.getBottom() <= mListView.getHeight()
                    && mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.ytx_contact_search_no_result));
        // Create an empty adapter we will use to display the loaded data.
        mAdapter = new SearchResultAddFriendAdapter(getActivity(), this);
        setListAdapter(mAdapter);
        setListShown(true);
    }


    @Override
    public boolean isContainSelf() {
        return true;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return false;
    }


    public void doSearch(CharSequence constraint) {
        // Null or empty input is ignored, and the previous results stay on screen.
        if (TextUtils.isEmpty(constraint)) {
            return;
        }
        keyword = constraint.toString();
        onlineSearch(constraint.toString());
    }

    public interface OnSearchResponseListener {
        void onSuccess(String keyword, List<RXEmployee> employees, boolean canLoadMore);

        void onFailure();
    }

    /**
     * Set to true by the first response; the footer trimming in onScroll only runs once it is set.
     */
    private boolean mSearching = false;

    private void onlineSearch(final String keywords) {
        // When BIG_ADDRESS_BOOK is false, the call returns without showing a dialog or changing
        // the list.
        if (RXConfig.BIG_ADDRESS_BOOK == false) {
            return;
        }
        if (mBigEnterpriseMode == null) {
            mBigEnterpriseMode = new BigEnterpriseMode();
        }
        // A null keyword marks a next-page request: no loading dialog is shown and the stored
        // keyword is kept.
        if (keywords != null) {
            keyword = keywords;
            showPostingDialog(R.string.ytx_loading);
        }
        mBigEnterpriseMode.searchFriend(keywords, SearchFriend.SERACH_SINGLE, pageSize, new BigEnterpriseMode.OnSearchResponseListener() {
            @Override
            public void onSuccess(String keyword, List<RXEmployee> data, boolean canLoadMore) {
                // mCanLoadMore has to be set before setSearchStatus runs, because that method
                // reads it to decide on the footer.
                mCanLoadMore = canLoadMore;
                dismissDialog();
                setSearchStatus();
                if (mAdapter != null) {
                    // The row count is taken before the new data is added, so an appended page can
                    // keep the view near its old position.
                    int count = mAdapter.getCount();

                    if (keywords == null) {
                        mAdapter.addData(data);
                    } else {
                        // Highlighting uses the keyword returned with the response, which shadows
                        // the field of the same name, not the request argument.
                        mAdapter.setData(keyword, data);
                    }

                    mAdapter.notifyDataSetChanged();
                    if (keywords == null) {
                        // For example, with 50 rows before the append and 10 rows visible, the
                        // selection goes to row 50 - (10 - 2) = 42.
                        mListView.setSelection(count - (mVisibleItemCount - 2));  //翻页后保持当前位置
                    }
                }

            }

            @Override
            public void onFailure() {
                // On failure only the dialog is closed; the rows, the footer and mCanLoadMore keep
                // their previous state.
                dismissDialog();
            }
        });
    }

    /**
     * Maps each JSON object to an RXEmployee field by field. uid, udid, level and userStatus are
     * read with getIntValue and turned into strings, so a missing value becomes "0". A null or
     * empty array gives an empty list.
     */
    private List<RXEmployee> parseEmployee(JSONArray array) {
        List<RXEmployee> employees = new ArrayList<>();
        if (array == null || array.isEmpty()) {
            return employees;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            RXEmployee e = new RXEmployee();
            e.setUid(String.valueOf(object.getIntValue("uid")));
            e.setDepartmentName(object.getString("dnm"));
            e.setSex(object.getString("sex"));
            e.setIsl(object.getString("isl"));
            e.setOaAccount(object.getString("oaAccount"));
            e.setUdid(String.valueOf(object.getIntValue("udid")));
            e.setUrl(object.getString("url"));
            e.setFnm(object.getString("fnm"));
            e.setUnm(object.getString("unm"));
            e.setUp(object.getString("up"));
            e.setSign(object.getString("sign"));
            e.setLevel(String.valueOf(object.getIntValue("level")));
            e.setPy(object.getString("py"));
            e.setMail(object.getString("email"));
            e.setMd5(object.getString("md5"));
            e.setUserStatus(String.valueOf(object.getIntValue("userStatus")));
            e.setAccount(object.getString("account"));
            e.setMtel(object.getString("mtel"));
            e.setVoip(object.getString("voip"));
            e.setOnline(object.getString("online"));
            employees.add(e);
        }
        return employees;
    }


    @Override
    public void onSearchEnd(String constraint, int resultSize) {
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (getListView() != null) {
            int headerCount = getListView().getHeaderViewsCount();
            // Header rows are skipped, and the position is shifted by the header count before the
            // adapter lookup. With one header, a click at position 3 opens item 2.
            if (position < headerCount) {
                return;
            }
            RXEmployee employee = (RXEmployee) getListAdapter().getItem(position - headerCount);
            if (employee == null) {
                return;
            }
            EnterpriseManager.doViewContactDetail(getContext(), employee);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once onDestroyView has set mAdapter to null, this check skips a second release.
        if (mAdapter != null) {
            mAdapter.onDestory();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // The soft keyboard is hidden as soon as the list starts moving.
        if (scrollState != SCROLL_STATE_IDLE) {
            hideSoftKeyboard();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAdapter != null) {
            mAdapter.onDestory();
            mAdapter = null;
        }
    }

    /**
     * Page size sent with each request; onScroll also compares row counts against it to tell a
     * full page from a partial last page.
     */
    int pageSize = 50;

    private void setSearchStatus() {
        if (mAdapter == null) {
            return;
        }
        mSearching = true;
        mListView.setAdapter(mAdapter);

        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.ytx_load_more_view, null);
        }

        // Removing the footer before adding it keeps at most one copy when several responses in a
        // row report more pages.
        if (mCanLoadMore && mFooterView != null) {
            mListView.removeFooterView(mFooterView);
            mListView.addFooterView(mFooterView);
        } else if (mFooterView != null) {
            mListView.removeFooterView(mFooterView);
        }

        mAdapter.notifyDataSetChanged();
        // The empty view is hidden after every response, even one that returned no rows.
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mVisibleItemCount = visibleItemCount;
        View firstVisibleItemView = view.getChildAt(view.getFirstVisiblePosition());
        if (firstVisibleItemView != null) {
            int top = firstVisibleItemView.getTop();
        }

        if (RXConfig.BIG_ADDRESS_BOOK && mAdapter != null) {
            //滚动到底部
            if (view.getLastVisiblePosition() == totalItemCount - 1) {
                if (mCanLoadMore) {
                    if (mSearching) {
                        // The footer is removed when the row count is not a multiple of the page
                        // size, e.g. 45 rows. Lists of one page or fewer items never keep it.
                        if (totalItemCount > pageSize) {
                            //数据条数不是每页条数的整数倍时移除底部
                            int count = mAdapter.getCount();
                            // A count that is an exact multiple of the page size, such as 100,
                            // leaves the footer in place; 120 gives 120 % 50 = 20, so the footer
                            // is removed.
                            if ((count % pageSize) != 0) {
                                mListView.removeFooterView(mFooterView);
                                return;
                            }
                        } else {
                            mListView.removeFooterView(mFooterView);
                        }
                    }
                }
            }
        }
    }
}
