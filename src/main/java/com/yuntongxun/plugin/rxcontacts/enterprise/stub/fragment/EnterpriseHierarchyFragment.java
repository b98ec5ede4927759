/*
 * Shows a company's organization chart one department at a time, with a row of breadcrumb tabs
 * above a list of the department's employees and subdepartments, plus a search mode that swaps the
 * list over to search results. In local mode the rows come from database cursors. When
 * RXConfig.BIG_ADDRESS_BOOK is set they come from paged network requests through
 * BigEnterpriseMode: a department list first, then employee pages appended to it. mStackLevel
 * holds the current department id and drives every load, while the tabs mirror the path to it. The
 * host activity must implement OnEnterpriseAttachListener, and initView must run before any load
 * or navigation, since those use the views and adapters it creates.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.adapter.AbsAdapter;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.base.RXPullDownView;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.DynamicTimeFormat;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ResourceHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.view.drawable.WaterMark;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.base.CCPNavigationView;
import com.yuntongxun.plugin.rxcontacts.base.CCPRadioButton;
import com.yuntongxun.plugin.rxcontacts.base.CCPSmoothHorizontalScrollView;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.DepartmentRow;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.EmployeeRow;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.EnterpriseSearchAdapter;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.IHolder;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.IOrganizationRow;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.OnEnterpriseAttachListener;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;
import com.yuntongxun.plugin.rxcontacts.net.bean.SearchFriend;
import com.yuntongxun.plugin.rxcontacts.net.model.BigEnterpriseMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Drill-down, tab clicks, the back key and enterGoBack all change mStackLevel and then reload the
 * chart adapter. The search state and the chart state share one ListView, which is switched by
 * setSearchStatus and setInitStatus.
 */
public class EnterpriseHierarchyFragment extends BaseEnterpriseFragment implements AbsListView.OnScrollListener {
    private final static String TAG = "RongXin.EnterpriseHierarchyFragment";
    public static final String TAG_DEFAULT_TAB = "0";
    private CCPNavigationView mNavigationView;
    private CCPSmoothHorizontalScrollView mSmoothScrollView;
    private LinearLayout.LayoutParams mLayoutParams;
    /**
     * Id of the department being shown; 0 is the company root, and online requests pass null
     * instead of 0.
     */
    private int mStackLevel = 0;
    /**
     * Parent department id used for going up one level; -1 means there is no parent to return to.
     */
    private int mParentDeptId = -1;
    private ListView mListView;
    private View mEmptyView;
    private EnterpriseSearchAdapter mSearchAdapter;
    private int mNavTabWidth, mNavTabHeight;
    private ChartAdapter mChartAdapter;
    /**
     * True while the list shows search results; pull-to-refresh and load-more branch on it.
     */
    private boolean mSearching = false;
    /**
     * List scroll position saved when drilling into a department and restored when going back up.
     */
    private int mFirstVisiblePos = 0;
    /**
     * Last visible row count reported by onScroll, used to place the list after a keyword-less
     * search page.
     */
    private int mVisibleItemCount;
    private RefreshLayout mRefreshLayout;
    private OnEnterpriseAttachListener mAttachListener;
    private BigEnterpriseMode mBigEnterpriseMode;
    /**
     * In online mode this is the same list object the chart adapter displays, so item clicks index
     * into exactly the rows on screen.
     */
    private List<RXOrganization> list_rx;
    private List<RXEmployee> mData;
    /**
     * Size of the last search page, read by closeRefreshDailog to tell the user when a later page
     * came back empty.
     */
    private int newDataSize;
    private ClassicsHeader mClassicsHeader;
    /**
     * Gates onlineRefreshData. It is cleared when an employee row is clicked in select mode and
     * set again by department navigation and initCursor.
     */
    private boolean isDapartMent = true;
    /**
     * Window in milliseconds within which a second list click is ignored by isFastClick.
     */
    private static final int FAST_CLICK_DELAY_TIME = 500;

    public OnEnterpriseAttachListener getCallback() {
        return mAttachListener;
    }

    /**
     * The level read from the arguments is overwritten in onActivityCreated, which starts from 0
     * or from the saved "level" value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        mStackLevel = b != null ? b.getInt("dept_hierarchy") : 0;
    }

    /**
     * Stores the level under "dept_hierarchy", the key onCreate reads back.
     */
    public static EnterpriseHierarchyFragment newInstance(int level) {
        EnterpriseHierarchyFragment f = new EnterpriseHierarchyFragment();
        Bundle b = new Bundle();
        b.putInt("dept_hierarchy", level);
        f.setArguments(b);
        return f;
    }

    /**
     * Fails fast with a ClassCastException that names the activity if the host does not implement
     * the listener.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            mAttachListener = (OnEnterpriseAttachListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnEnterpriseAttachListener");
        }
    }

    /**
     * initView must come first because showHierarchy and onlineRefreshData use the navigation
     * view, the refresh layout and the chart adapter that it creates. On a fresh start the root
     * tab is built by showHierarchy(null).
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        mStackLevel = 0;
        if (savedInstanceState == null) {
            showHierarchy(null);
        } else {
            mStackLevel = savedInstanceState.getInt("level");
        }
        onlineRefreshData();
    }

    /**
     * Online-mode load for the current department, shown behind a loading dialog. On success, the
     * department list replaces the adapter's and list_rx's data, paging is reset to page 1, and
     * the first employee page is fetched. That page is appended by getUserInfo, which also ends
     * the refresh. Returns without a request in local mode or while isDapartMent is false.
     */
    private void onlineRefreshData() {
        if (!RXConfig.BIG_ADDRESS_BOOK) {
            return;
        }

        if (!isDapartMent) {
            return;
        }
        if (mBigEnterpriseMode == null) {
            mBigEnterpriseMode = new BigEnterpriseMode();
        }
        showPostingDialog(R.string.ytx_loading);
        mBigEnterpriseMode.requestData(mStackLevel == 0 ? null : String.valueOf(mStackLevel),
                new BigEnterpriseMode.OnLoadDataResponseListener() {
                    public void onSuccess(List<RXOrganization> list) {
                        list_rx = list;
                        dismissDialog();
                        mChartAdapter.list = list;
                        mRefreshLayout.setEnableLoadMore(true);
                        mRefreshLayout.resetNoMoreData();
                        // Employee paging restarts for the new department; a load-more later
                        // advances it to page 2.
                        pageOfGetUserInfo = 1;
                        getUserInfo(mStackLevel == 0 ? null : mStackLevel);
                    }

                    @Override
                    public void onFailure() {
                        mRefreshLayout.finishRefresh();
                        dismissDialog();
                    }
                });
    }

    /**
     * Pull-to-refresh version of onlineRefreshData: no dialog and no isDapartMent check. In local
     * mode it only ends the refresh animation, because cursor data needs no network reload.
     */
    private void refreshData() {
        if (!RXConfig.BIG_ADDRESS_BOOK) {
            mRefreshLayout.finishRefresh();
            return;
        }
        if (mBigEnterpriseMode == null) {
            mBigEnterpriseMode = new BigEnterpriseMode();
        }
        mBigEnterpriseMode.requestData(mStackLevel == 0 ? null : String.valueOf(mStackLevel),
                new BigEnterpriseMode.OnLoadDataResponseListener() {
                    public void onSuccess(List<RXOrganization> list) {
                        list_rx = list;
                        mChartAdapter.list = list;
                        mRefreshLayout.setEnableLoadMore(true);
                        mRefreshLayout.resetNoMoreData();
                        pageOfGetUserInfo = 1;
                        getUserInfo(mStackLevel == 0 ? null : mStackLevel);
                    }

                    @Override
                    public void onFailure() {
                        mRefreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * One-based page index for the current department's employee pages.
     */
    private int pageOfGetUserInfo = 1;
    /**
     * Page size shared by employee paging and online search.
     */
    int pageSize = 20;

    /**
     * Fetches employee page pageOfGetUserInfo of department did (null for the root) and appends it
     * after the rows already in the adapter. On failure the page counter is rolled back so the
     * next load-more asks for the same page again. For example, if page 3 fails the counter drops
     * to 2, and the next load-more raises it to 3 again.
     */
    private void getUserInfo(Integer did) {
        if (!RXConfig.BIG_ADDRESS_BOOK) {
            mRefreshLayout.finishLoadMore();
            return;
        }

        if (mBigEnterpriseMode == null) {
            mBigEnterpriseMode = new BigEnterpriseMode();
        }
        mBigEnterpriseMode.getUserInfo(did, pageSize, pageOfGetUserInfo, new BigEnterpriseMode.OnRXEmployeeResponseListener() {
            public void onSuccess(List<RXOrganization> list, boolean canLoadMore) {
                // Null or empty pages add nothing, but the list is still redrawn and the refresh
                // state still closes.
                if (list != null && list.size() > 0) {
                    mChartAdapter.list.addAll(list);
                }
                mChartAdapter.notifyDataSetChanged();
                if (mAttachListener != null) {
                    mAttachListener.onSearchEnd(null, 0);
                }
                mRefreshLayout.finishRefresh();
                // Page 1 ends the pull-to-refresh; later pages end load-more, flagged as exhausted
                // when the server reports no more.
                closeRefreshDailogWhenGetUserInfo(canLoadMore);
            }

            @Override
            public void onFailure() {
                mChartAdapter.notifyDataSetChanged();
                mRefreshLayout.finishRefresh();
                if (pageOfGetUserInfo > 1) {
                    pageOfGetUserInfo--;
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Online search for keywords at the 0-based page held in the page field. Page 0 with keywords
     * replaces the results, later pages append to them, and null keywords append without a loading
     * dialog. Load-more is re-enabled before the mode check, so local mode still gets that reset
     * even though it returns without a request.
     */
    private void onlineSearch(String text) {
        final String keywords = text;
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableLoadMore(true);
            mRefreshLayout.resetNoMoreData();
        }
        if (!RXConfig.BIG_ADDRESS_BOOK) {
            return;
        }
        if (mBigEnterpriseMode == null) {
            mBigEnterpriseMode = new BigEnterpriseMode();
        }
        if (keywords != null) {
            showPostingDialog(R.string.ytx_loading);
        }
        mBigEnterpriseMode.searchFriendWithPage(keywords, SearchFriend.SERACH_SINGLE, pageSize, page, new BigEnterpriseMode.OnSearchResponseListener() {
            private int firstVisiblePosition;

            public void onSuccess(String key, List<RXEmployee> list, boolean canLoadMore) {
                // The success callback uses list.size() directly, so it relies on the model never
                // passing a null list.
                newDataSize = list.size();
                mCanLoadMore = canLoadMore;
                // Captured before the adapter changes so the view can return to the same row
                // afterwards.
                firstVisiblePosition = mListView.getFirstVisiblePosition();
                dismissDialog();
                // Every successful page moves the list into search state, even if search state was
                // left while the request was in flight.
                setSearchStatus();
                if (mSearchAdapter != null) {
                    int count = mSearchAdapter.getCount();
                    if (keywords == null) {
                        mSearchAdapter.addData(list);
                    } else if (page == 0) {
                        mSearchAdapter.setData(key, list);
                        mRefreshLayout.finishRefresh();
                    } else {
                        mSearchAdapter.addData(list);
                        closeRefreshDailog(canLoadMore);
                    }
                    mSearchAdapter.notifyDataSetChanged();
                    if (keywords == null) {
                        // Puts the new rows into view near the old end. For example, with 40 rows
                        // before this page and 10 rows visible, the list selects position 32.
                        mListView.setSelection(count - (mVisibleItemCount - 2));
                    } else {
                        // Posted so the selection applies after the list has laid out the new
                        // data.
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setSelection(firstVisiblePosition);
                            }
                        });

                    }
                }
                if (mAttachListener != null) {
                    mAttachListener.onSearchEnd(null, 0);
                }
            }

            @Override
            public void onFailure() {
                dismissDialog();
                closeRefreshDailog(true);
                // Undoes the page advance made by load-more so a retry requests the same page.
                if (page > 0) {
                    page--;
                }
            }
        });
    }

    /**
     * Ends the search refresh UI. Page 0 is a pull-to-refresh; later pages end load-more, toast
     * when the page was empty, and mark the end when canLoadMore is false.
     */
    public void closeRefreshDailog(boolean canLoadMore) {
        if (page == 0) {
            mRefreshLayout.finishRefresh();
        } else {
            if (newDataSize == 0) {
                ToastUtil.showMessage(getString(R.string.comm_no_more_data));
            }
            if (!canLoadMore) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * Employee-paging counterpart of closeRefreshDailog; here page 1 is the refresh page and no
     * empty-page toast is shown.
     */
    public void closeRefreshDailogWhenGetUserInfo(boolean canLoadMore) {
        if (pageOfGetUserInfo == 1) {
            mRefreshLayout.finishRefresh();
        } else {
            if (!canLoadMore) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    private boolean mCanLoadMore;

    /**
     * 初始化导航+列表View
     */
    private void initView() {
        // The list, empty view and navigation views come from the fragment's layout, and every
        // later method relies on these fields being set here.
        mSmoothScrollView = (CCPSmoothHorizontalScrollView)
                findViewById(R.id.ytx_navigation_scroll_view);
        mNavigationView = (CCPNavigationView) findViewById(R.id.ytx_navigation_view);
        mListView = (ListView) findViewById(R.id.ytx_list);
        WaterMark mWaterMark = WaterMarkUtils.getHighWaterMark(getContext(),
                getResources().getColor(R.color.water_mark_low_bg),
                getResources().getColor(R.color.water_mark_low_content),
                (int) getResources().getDimension(R.dimen.size_big),
                (int) getResources().getDimension(R.dimen.watermark_hor_padding),
                (int) getResources().getDimension(R.dimen.watermark_ver_padding));
        // The watermark is applied as the list background only when the utility returns one.
        if (mWaterMark != null) {
            mListView.setBackground(mWaterMark.getBitmapDrawable());
        }
        mListView.setOnItemClickListener(mOnItemClickListener);
        mEmptyView = findViewById(R.id.ytx_empty_tv);
        // A fresh shared list: the chart adapter holds the same instance, so online updates and
        // click lookups always agree.
        list_rx = new ArrayList<>();
        mListView.setEmptyView(mEmptyView);
        mListView.setOnScrollListener(this);
        mSmoothScrollView.setVisibility(View.VISIBLE);
        initNavigationPixelSize();

        // The chart adapter is only created when both DAOs exist; otherwise the list has no
        // adapter and the null checks on mChartAdapter elsewhere skip chart work.
        if (DBRXEmployeeTools.getInstance().getDao() == null
                || DBRXDepartmentTools.getInstance().getDao() == null) {
            mListView.setAdapter(null);
        } else {
            // Closes the previous adapter's cursor before replacing it, so a second initView does
            // not leave a cursor open.
            if (mChartAdapter != null) {
                mChartAdapter.closeCursor();
                mChartAdapter = null;
            }
            mChartAdapter = new ChartAdapter(getActivity(), list_rx);
            mChartAdapter.initCache();
            mListView.setAdapter(mChartAdapter);
        }
        mRefreshLayout = (RefreshLayout) findViewById(R.id.pull_down_view);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("最后更新时间 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat(getString(R.string.app_last_update_time), getActivity()));
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        // Ignored while the activity is finishing. In search mode the refresh restarts the current
        // keyword at page 0; otherwise the department is reloaded.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (!mSearching) {
                        refreshData();
                    } else {
                        page = 0;
                        onlineSearch(keyWord);
                    }
                }
            }
        });
        // Advances whichever paging is active, search pages or employee pages; the failure
        // callbacks undo the advance.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (mSearching) {
                    page++;
                    onlineSearch(keyWord);
                } else {
                    pageOfGetUserInfo++;
                    getUserInfo(mStackLevel == 0 ? null : mStackLevel);
                }
            }
        });
    }

    /**
     * Back in search mode clears the search through the listener and returns false. Otherwise the
     * parent id is looked up in the database and the key is consumed only if the fragment actually
     * moved up a level. The root, or a missing parent, falls through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mSearching) {
                if (mAttachListener != null) {
                    mAttachListener.clearSearch();
                }
                return false;
            }
            if (mStackLevel > 0) {
                mParentDeptId = DBRXDepartmentTools.getInstance().queryDepartmentPreId(mStackLevel);
            } else {
                mParentDeptId = -1;
            }

            if (canUpDepartment()) {
                LogUtil.d(TAG, "jorstin onKeyDown canUpDepartment");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves to mParentDeptId when it is 0 or more, reloads the chart, pops the last breadcrumb tab
     * and restores the scroll position saved on drill-down. Returns false, leaving the event to
     * the caller, when there is no parent or no chart adapter.
     */
    private boolean canUpDepartment() {
        LogUtil.d(TAG, "jorstin test canUpDepartment mParentDeptId " + mParentDeptId);
        if (mParentDeptId >= 0) {
            // mParentDeptId is reset to -1 here, so onPreviousLevel receives -1; that method only
            // logs its argument.
            mStackLevel = mParentDeptId;
            mParentDeptId = -1;
            if (mAttachListener != null) {
                mAttachListener.onDepartmentSelected(mStackLevel);
            }
            if (mChartAdapter != null) {
                isDapartMent = true;
                notifyChange();

                onPreviousLevel(mParentDeptId);
                if (null != mListView) {
                    mListView.setSelection(mFirstVisiblePos);
                }
                LogUtil.d(TAG, "jorstin test onPreviousLevel mParentDeptId " + mParentDeptId);
                return true;
            }
        }
        LogUtil.d(TAG, "jorstin test onPreviousLevel false ");
        return false;
    }

    /**
     * Same parent lookup as the back key, for callers that navigate back without a key event.
     */
    @Override
    public boolean enterGoBack() {
        if (mStackLevel > 0) {
            mParentDeptId = DBRXDepartmentTools.getInstance().queryDepartmentPreId(mStackLevel);
        } else {
            mParentDeptId = -1;
        }
        return canUpDepartment();
    }

    /**
     * Switches to a department and reloads its rows; the breadcrumb tabs are left unchanged.
     */
    public void showChart(int department) {
        mStackLevel = department;
        isDapartMent = true;
        if (mChartAdapter == null) {
            return;
        }
        notifyChange();
    }

    /**
     * The chart adapter reloads by closing its cursor and building a new one, or by starting an
     * online request.
     */
    @Override
    public void notifyChange() {
        if (mChartAdapter != null) {
            mChartAdapter.notifyChange("", false);
        }
    }

    @Override
    public void notifySearchChange() {
        if (mSearchAdapter != null) {
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null department stands for the company root: id 0, named after the logged-in client's
     * company, or "" when no client info exists. Sets mStackLevel, looks up the navigation view in
     * the activity if initView did not find it, adds the tab and tells the listener which
     * department is shown.
     */
    private void showHierarchy(RXDepartment dept) {
        if (dept == null) {
            dept = new RXDepartment();
            dept.setDid((long) 0);
            RXClientInfo u1 = UserManager.getClientInfo();
            dept.setDnm(u1 == null ? "" : u1.getCompanyname());
        }
        mStackLevel = dept.getDid().intValue();
        if (null == mNavigationView) {
            mNavigationView = (CCPNavigationView) getActivity().findViewById(R.id.navigation_view);
            initNavigationPixelSize();
        }
        initNavigationView(String.valueOf(mStackLevel), dept.getDnm());
        if (mAttachListener != null) {
            mAttachListener.onDepartmentSelected(mStackLevel);
        }
    }

    /**
     * Appends a breadcrumb tab for the department; a null name adds nothing. Id "0" clears the bar
     * first, so the root tab is always the only first tab. The first tab gets no arrow and stays
     * unchecked. When a later tab is added, every existing tab gets a right arrow and is
     * unchecked, and the new tab is checked.
     */
    private void initNavigationView(final String deptId, final String deptName) {
        if (deptName == null) {
            return;
        }
        if (TAG_DEFAULT_TAB.equals(deptId)) {
            mNavigationView.removeAllViews();
        }
        // 创建tab对象.
        final CCPRadioButton child = new CCPRadioButton(getActivity(), null, R.style.CCPStyleTabButton);
        child.setMaxHeight(mNavTabHeight);
        child.setMinimumWidth(mNavTabWidth);
        child.setCompoundDrawablePadding(10);
        child.setViewText(deptName.endsWith(" ") ? deptName : deptName + " ");
        child.setTag(deptId);
        child.setClickable(true);
        if (mNavigationView.getChildCount() == 0) {

            mLayoutParams.leftMargin = 0;
            child.setCompoundDrawables(null, null, null, null);
            child.setChecked(false);
        } else {
            int count = mNavigationView.getChildCount();
            // 初始化导航项格式
            for (int i = 0; i < count; ++i) {
                child.setPadding(10, 0, 10, 0);

                CCPRadioButton tab = (CCPRadioButton) mNavigationView.getChildAt(i);

                Drawable drawRightArrow = ResourceHelper.getDrawable(getActivity(), R.drawable.enter_arrow);
                if (drawRightArrow != null) {
                    drawRightArrow.setBounds(0, 0, drawRightArrow.getMinimumWidth(),
                            drawRightArrow.getMinimumHeight());
                    tab.setCompoundDrawables(null, null, drawRightArrow, null);
                }
                tab.setChecked(false);
            }
            child.setChecked(true);
        }

        // Clicking the last tab does nothing. Clicking an earlier tab removes it and every tab
        // after it, reloads that department, and showHierarchy adds the tab back. For example,
        // with tabs [root, A, B], clicking A removes A and B, and the result is [root, A].
        child.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = mNavigationView.indexOfChild(v);
                int navChildCount = mNavigationView.getChildCount();
                if (index == navChildCount - 1) {
                    return;
                }
                if (index >= 0 && navChildCount - index - 1 > 0) {
                    mNavigationView.removeViews(index, navChildCount - index);
                    mStackLevel = BackwardSupportUtil.getInt(deptId, 0);
                    showChart(mStackLevel);
                    RXDepartment dept = new RXDepartment();
                    dept.setDid(Long.parseLong("" + mStackLevel));
                    dept.setDnm(child.getText().toString());
                    showHierarchy(dept);
                    if (null != mListView) {
                        mListView.setSelection(0);
                    }
                } else {
                    LogUtil.e(TAG, "showHierarchy fail , mStackLevel " + mStackLevel + " deptName " + deptName);
                }
            }
        });

        // 上一项与当前部门相同时移除末项，否则追加新tab
        final View prevTab = mNavigationView.getChildAt(mNavigationView.getChildCount() - 2);
        // getChildAt returns null for an out-of-range index, so with fewer than two tabs the new
        // tab is always added. For example, with [root, A, B] and deptId equal to A's tag, B is
        // removed instead of a second A being added.
        if (prevTab == null || !prevTab.getTag().equals(deptId)
                || mNavigationView.getChildCount() - 1 <= 0) {
            mNavigationView.addView(child, mLayoutParams);
        } else {
            mNavigationView.removeView(mNavigationView.getChildAt(mNavigationView.getChildCount() - 1));
        }
        scrollToLast();
    }

    /**
     * Tab sizes and layout params are computed once, guarded by mLayoutParams; the bottom margin
     * is 1 dp converted to pixels.
     */
    private void initNavigationPixelSize() {
        if (null == mLayoutParams) {
            mNavTabWidth = ResourceHelper.getDimensionPixelSize(getActivity(), R.dimen.abc_action_bar_default_height);
            mNavTabHeight = ResourceHelper.getDimensionPixelSize(getActivity(), R.dimen.DefaultTabbarHeight);
            mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            mLayoutParams.bottomMargin = DensityUtil.getMetricsDensity(getActivity(), 1.0F);
        }
    }

    /**
     * Posted so the scroll runs after layout has measured the newly added tab, which puts the last
     * breadcrumb into view.
     */
    private void scrollToLast() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                mSmoothScrollView.scrollTo(mNavigationView.getMeasuredWidth(), 0);
            }
        };
        mSmoothScrollView.post(r);
    }


    /**
     * Leaving the search box resets the search page and restores the department-list empty text.
     */
    @Override
    public void startCollapseView() {
        page = 0;
        mRefreshLayout.setEnableLoadMore(true);
        ((TextView) mEmptyView).setText(getString(R.string.enterprise_group_empty));
    }

    /**
     * Opening the search box resets the search page and switches the empty text to "no results".
     */
    @Override
    public void startExpandSearchView() {
        page = 0;
        mRefreshLayout.setEnableLoadMore(true);
        ((TextView) mEmptyView).setText(getString(R.string.ytx_contact_search_no_result));
    }

    /**
     * Creates the search adapter on first use; its callback enters search state only for non-empty
     * text. Each text change stores the keyword and restarts at page 0. Non-empty text is searched
     * online or in the local database depending on the mode, while empty text returns to the
     * chart.
     */
    @Override
    public void onSearchTextChange(String text) {
        LogUtil.i("RongXin.EnterpriseHierarchyFragment", "onSearchTextChange: text=" + text);
        if (mSearchAdapter == null) {
            mSearchAdapter = new EnterpriseSearchAdapter(getActivity(), mAttachListener);
            mSearchAdapter.setOnSearchCallBack(new EnterpriseSearchAdapter.OnSearchCallBack() {

                @Override
                public void onSearchEnd(String text, int count) {
                    LogUtil.i("RongXin.EnterpriseHierarchyFragment", "Callback SearchEnd Count=" + count);
                    if (!BackwardSupportUtil.isNullOrNil(text)) {
                        setSearchStatus();
                    }
                }
            });
        }
        keyWord = text;
        page = 0;
        if (!BackwardSupportUtil.isNullOrNil(text)) {
            if (RXConfig.BIG_ADDRESS_BOOK) {
                onlineSearch(text);
            } else {
                mSearchAdapter.query(text);
            }
        } else {
            mSearchAdapter.notifyDataSetChanged();
            setInitStatus();
        }
    }


    /**
     * Returns the shared list to the chart: breadcrumb bar visible, department click handling,
     * chart adapter, and load-more re-enabled with the no-more flag cleared.
     */
    private void setInitStatus() {
        LogUtil.i("RongXin.EnterpriseHierarchyFragment", "setInitStatus");
        mSearching = false;
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setNoMoreData(false);
        ((ViewGroup) mSmoothScrollView.getParent()).setVisibility(View.VISIBLE);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mChartAdapter);
        mChartAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Puts the shared list into search mode: breadcrumb bar hidden, search-result click handling
     * and the search adapter.
     */
    private void setSearchStatus() {
        LogUtil.i("RongXin.EnterpriseHierarchyFragment", "setSearchStatus");
        mSearching = true;
        mRefreshLayout.setEnableLoadMore(true);
        ((ViewGroup) mSmoothScrollView.getParent()).setVisibility(View.GONE);
        mListView.setOnItemClickListener(mOnSelectItemClickListener);
        mListView.setAdapter(mSearchAdapter);
        mSearchAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_enterprise_hierarchy_layout;
    }

    /**
     * Serves rows either from a database cursor (local mode) or from the list field (online mode).
     * empIndex and depIndex are the first cursor rows of the employee and department sections;
     * Integer.MAX_VALUE marks a section as absent.
     */
    private class ChartAdapter extends AbsAdapter<RXOrganization> {
        List<RXOrganization> list;

        HashMap<Integer, IOrganizationRow> mViewRows = new HashMap<>();
        int empIndex = Integer.MAX_VALUE;
        int depIndex = Integer.MAX_VALUE;

        ChartAdapter(Context context, List<RXOrganization> list) {
            super(context, new RXOrganization());
            this.list = list;
        }

        @Override
        protected void notifyChange(String constraint, boolean forceRequery) {
            closeCursor();
            initCursor();
        }

        /**
         * Local mode merges the employee cursor and then the department cursor of mStackLevel,
         * skipping and closing empty ones, and falls back to a null cursor when both are empty.
         * For example, 3 employees and 5 departments give empIndex 0, depIndex 3 and 8 rows.
         * Online mode starts onlineRefreshData instead.
         */
        @Override
        protected void initCursor() {
            if (!RXConfig.BIG_ADDRESS_BOOK) {
                empIndex = Integer.MAX_VALUE;
                depIndex = Integer.MAX_VALUE;
                long count_start = System.currentTimeMillis();
                Cursor empCursor = DBRXEmployeeTools.getInstance().getEmpCursor(mStackLevel);
                ArrayList<Cursor> cursorList = new ArrayList<>();
                int count = 0;
                if (empCursor != null && empCursor.getCount() > 0) {
                    empIndex = 0;
                    count += empCursor.getCount();
                    cursorList.add(empCursor);
                } else if (empCursor != null) {
                    empCursor.close();
                }
                Cursor depCursor = DBRXDepartmentTools.getInstance().getDepCursor(mStackLevel);

                if (depCursor != null && depCursor.getCount() > 0) {
                    depIndex = count;
                    count += depCursor.getCount();
                    cursorList.add(depCursor);
                } else if (depCursor != null) {
                    depCursor.close();
                }
                LogUtil.d(TAG, " count " + count + " , timeMillis " + (System.currentTimeMillis() - count_start));
                if (cursorList.size() > 0) {
                    setCursor(new MergeCursor(cursorList.toArray(new Cursor[cursorList.size()])));
                } else {
                    setCursor(DBRXDepartmentTools.getInstance().getNullCursor());
                }
            } else {
                onlineRefreshData();
            }
            // Re-arms onlineRefreshData after a select-mode employee click had cleared it.
            isDapartMent = true;
        }

        /**
         * Type 0 is a department and type 1 an employee, matching getViewTypeCount and the indexes
         * given to DepartmentRow and EmployeeRow.
         */
        @Override
        public int getItemViewType(int position) {
            RXOrganization organization = (RXOrganization) (RXConfig.BIG_ADDRESS_BOOK ? list.get(position) : getItem(position));
            return organization.isDepartment() ? 0 : 1;
        }

        /**
         * Reuses the passed object. Cursor rows before depIndex are read as employees, the rest as
         * departments. For example, with only departments, empIndex stays MAX_VALUE and row 0
         * satisfies 0 >= depIndex 0, so it is read as a department.
         */
        @Override
        protected RXOrganization getItem(RXOrganization object, Cursor cursor) {
            if (object == null) {
                object = new RXOrganization();
            }
            if (empIndex != Integer.MAX_VALUE && cursor.getPosition() < depIndex) {
                object.setCursor(cursor, true);
            } else if (depIndex != Integer.MAX_VALUE && cursor.getPosition() >= depIndex) {
                object.setCursor(cursor, false);
            }
            return object;
        }

        /**
         * The row builder for the item's type inflates or reuses convertView; the holder it stores
         * in the view's tag then receives the item's data.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RXOrganization object = (RXOrganization) (RXConfig.BIG_ADDRESS_BOOK ? list.get(position) : getItem(position));
            IOrganizationRow row = getRow(object);
            IHolder holder;
            View v;
            v = row.buildView(LayoutInflater.from(mContext), convertView);
            holder = (IHolder) v.getTag();
            row.buildData(EnterpriseHierarchyFragment.this, getCallback(), holder, object, position);
            return v;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Online mode counts the list; local mode counts the cursor through the base adapter.
         */
        @Override
        public int getCount() {
            return RXConfig.BIG_ADDRESS_BOOK ? list.size() : super.getCount();
        }


        /**
         * Keeps one row builder per organization type. Types other than department and employee
         * give null and are not cached.
         */
        IOrganizationRow getRow(RXOrganization organization) {
            if (organization == null) {
                return null;
            }
            int type = organization.getType();
            IOrganizationRow row = mViewRows.get(type);
            if (row == null) {
                if (type == RXOrganization.TYPE_DEPART) {
                    row = new DepartmentRow(0);
                } else if (type == RXOrganization.TYPE_EMP) {
                    row = new EmployeeRow(1);
                }
            }
            if (row != null) {
                mViewRows.put(type, row);
            }
            return row;
        }
    }

    /**
     * Pops the last breadcrumb tab, unless only one tab is left. The new last tab loses its arrow
     * and is checked, except when it is the lone root tab. The argument is only logged.
     */
    public void onPreviousLevel(int departmentId) {
        LogUtil.d(TAG, "jorstin onPreviousLevel deptId " + departmentId);
        int navigationSize = mNavigationView.getChildCount();
        if (navigationSize <= 1) {
            return;
        }
        mNavigationView.removeViewAt(mNavigationView.getChildCount() - 1);

        final CCPRadioButton child = (CCPRadioButton) mNavigationView.getChildAt(mNavigationView.getChildCount() - 1);
        if (child != null) {
            child.setCompoundDrawables(null, null, null, null);
            child.setChecked(!(mNavigationView.getChildCount() == 1));
        }
    }

    /**
     * Repeated taps inside the fast-click window and clicks with no chart adapter are ignored. A
     * department row drills down: it saves the parent and scroll position, reloads, pushes a tab
     * and scrolls to the top. An employee row goes to the listener in select mode, otherwise to
     * the contact detail screen.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.d(TAG, "onItemClick tabIndex " + mStackLevel
                    + " ,position "
                    + position);
            if (mChartAdapter == null) {
                return;
            }

            if (isFastClick()) {
                return;
            }

            // Online mode reads list_rx, the same list the adapter displays, so the position
            // matches the visible row.
            RXOrganization organization = (RXOrganization) (RXConfig.BIG_ADDRESS_BOOK ? list_rx.get(position) : mChartAdapter.getItem(position));
            if (organization == null) {
                return;
            }
            if (organization.isDepartment()) {
                isDapartMent = true;
                mStackLevel = organization.getDepartment().getDid().intValue();
                mParentDeptId = organization.getDepartment().getDpid();
                mFirstVisiblePos = parent.getFirstVisiblePosition();

                LogUtil.d(TAG, "jorstin test mStackLevel " + mStackLevel + " mParentDeptId " + mParentDeptId);
                notifyChange();
                showHierarchy(organization.getDepartment());
                if (null != mListView) {
                    mListView.setSelection(0);
                }
            } else {
                if (isSelectMode()) {
                    isDapartMent = false;
                    if (mAttachListener != null) {
                        // The listener returns true when the click toggled a selection, and only
                        // then are the rows redrawn to show the new check state.
                        boolean isClickCheckbox = mAttachListener.onEmployeeClick(organization.getEmployee());
                        if (isClickCheckbox) {
                            //刷新数据。
                            if (mChartAdapter != null) {
                                mChartAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    EnterpriseManager.doViewContactDetail(getContext(), organization.getEmployee());
                }
            }
        }
    };

    /**
     * Clicks on search results either go to the listener in select mode, or open the contact
     * detail and then leave search mode.
     */
    private AdapterView.OnItemClickListener mOnSelectItemClickListener =
            new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final RXEmployee mEmployee = (RXEmployee) mSearchAdapter.getItem(position);
                    if (mEmployee == null) {
                        return;
                    }
                    if (isSelectMode()) {
                        if (mAttachListener != null) {
                            mAttachListener.onEmployeeClick(mEmployee);
                        }
                    } else {
                        EnterpriseManager.doViewContactDetail(getContext(), mEmployee);

                        if (null != mAttachListener) {
                            mAttachListener.clearSearch();
                        }
                    }
                }
            };

    /**
     * The select-mode queries all answer false when no listener is attached.
     */
    public boolean isSelectMode() {
        return mAttachListener != null && mAttachListener.isSelectMode();
    }

    public boolean isAlreadySelect(String username) {
        return mAttachListener != null && mAttachListener.isAlreadySelect(username);
    }

    public boolean isAlwaysSelect(String username) {
        return mAttachListener != null && mAttachListener.isAlwaysSelect(username);
    }

    /**
     * The listener hears about every non-idle scroll state, touch scrolling and flinging alike.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (mAttachListener != null) {
                mAttachListener.onScrollStateChanged();
            }
        }
    }

    /**
     * Records the visible row count for search positioning, works out whether the first row is
     * flush with the top, and reports that to the listener.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mVisibleItemCount = visibleItemCount;
        boolean isTop = false;
        View firstChildView = view.getChildAt(view.getFirstVisiblePosition());
        if (firstChildView != null && firstChildView.getTop() == 0) {
            isTop = true;
        }
        if (mSmoothScrollView != null) {
            if (isTop) {
                findViewById(R.id.ytx_line).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ytx_line).setVisibility(View.GONE);
            }
        }
        if (mAttachListener != null) {
            mAttachListener.onScrolling(isTop);
        }
    }

    /**
     * Static, so the click timestamp is shared by every instance of this fragment.
     */
    private static long lastClickTime;

    /**
     * Updates the timestamp on every call, fast or not. For example, clicks at 0, 400 and 800 ms
     * make the second and third both count as fast, because each one restarts the 500 ms window.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean b = time - lastClickTime < FAST_CLICK_DELAY_TIME;
        lastClickTime = time;
        return b;
    }


    private RXPullDownView.OnViewScrollTopListener mOnListViewTopListener = new RXPullDownView.OnViewScrollTopListener() {

        @Override
        public boolean isViewTop() {
            View firstChildView = mListView.getChildAt(mListView.getFirstVisiblePosition());
            return firstChildView != null && firstChildView.getTop() == 0;
        }
    };

    /**
     * Counts as at the bottom only when the last child fits inside the list and it is the
     * adapter's final item.
     */
    private RXPullDownView.OnViewScrollBottomListener mOnListViewBottomListener = new RXPullDownView.OnViewScrollBottomListener() {

        @Override
        public boolean isViewBottom() {
            View lastChildView = mListView.getChildAt(mListView.getChildCount() - 1);
            if (lastChildView == null) {
                return false;
            }
            return (lastChildView.getBottom() <= mListView.getHeight()
                    && mListView.getLastVisiblePosition()
                    == mListView.getAdapter().getCount() - 1);
        }
    };

    /**
     * Closes the chart cursor and resets the search page when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        page = 0;
        if (mChartAdapter != null) {
            mChartAdapter.closeCursor();
        }
    }

    /**
     * Zero-based search page index; load-more raises it, and refresh or a new keyword sets it back
     * to 0.
     */
    int page = 0;
    /**
     * Last text given to onSearchTextChange, reused by search refresh and load-more.
     */
    private String keyWord = "";
}
