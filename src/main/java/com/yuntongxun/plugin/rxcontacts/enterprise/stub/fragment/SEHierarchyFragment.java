/*
 * Shows an enterprise organization chart as a drill-down list of departments and employees, with a
 * row of breadcrumb tabs above it and an online employee search that takes over the same ListView.
 * loadData fetches the current level from BigEnterpriseMode and puts the result into ChartAdapter
 * and list_rx. A department click records the child's type in corpInfo and its parent id in
 * dpInfo, sets mStackLevel, adds a tab and asks the adapter to refresh. The back key, enterGoBack
 * and breadcrumb taps go back up: they read dpInfo and trim the tabs. Search text switches the
 * list to EnterpriseSearchAdapter with paged results driven by page and the refresh layout, and
 * the host context, which must implement OnEnterpriseAttachListener, receives the selection,
 * search and scroll events.
 */
package com.yuntongxun.plugin.rxcontacts.enterprise.stub.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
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
import java.util.Map;

public class SEHierarchyFragment extends BaseEnterpriseFragment implements AbsListView.OnScrollListener {

    private static final String TAG = "RongXin.SEHierarchyFragment";
    /**
     * Tag value of the root breadcrumb tab; initNavigationView clears every existing tab when it
     * is asked to add a tab with this id.
     */
    public static final String TAG_DEFAULT_TAB = "0";
    private CCPSmoothHorizontalScrollView mSmoothScrollView;
    private CCPNavigationView mNavigationView;
    /**
     * Tab height and width in pixels, filled once by initNavigationPixelSize.
     */
    private int mNavTabHeight;
    private int mNavTabWidth;
    /**
     * One LayoutParams object shared by every breadcrumb tab added in initNavigationView, so
     * changing a margin on it affects later additions.
     */
    private LinearLayout.LayoutParams mLayoutParams;

    private ListView mListView;
    private View mEmptyView;

    /**
     * Id of the department being shown, with 0 meaning the root. It is the key into corpInfo and
     * dpInfo, and requests send it as a string, or null at the root.
     */
    private int mStackLevel = 0;
    private OnEnterpriseAttachListener mAttachListener;
    private ChartAdapter mChartAdapter;
    private EnterpriseSearchAdapter mSearchAdapter;

    /**
     * Parent id used when going up a level; -1 means none is known, and canUpDepartment only moves
     * when it is zero or more.
     */
    private int mParentDeptId = -1;
    /**
     * First visible list position saved when drilling into a department, and restored by
     * canUpDepartment on the way back up.
     */
    private int mFirstVisiblePos = 0;
    /**
     * True once search results are on screen; pull-to-refresh, load-more, the back key and
     * enterGoBack all branch on it.
     */
    private boolean mSearching = false;
    private int pageSize = 20;
    /**
     * Zero-based search page; reset to 0 on each new keyword, raised by load-more and lowered
     * again when a request fails.
     */
    private int page = 0;
    /**
     * Number of rows in the last search page, read by closeRefreshDailog to decide whether to show
     * the no-more-data toast.
     */
    private int newDataSize;
    private String keyWord = "";
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    private BigEnterpriseMode mBigEnterpriseMode;
    /**
     * Holds the same list reference that ChartAdapter shows once a request succeeds; item clicks
     * read from it when RXConfig.BIG_ADDRESS_BOOK is set.
     */
    private List<RXOrganization> list_rx;
    /**
     * Maps a clicked department id (an autoboxed Integer key, so lookups with mStackLevel match)
     * to that department's didType. loadData compares the stored value with the string "1".
     */
    private Map corpInfo = new HashMap();
    /**
     * Maps a clicked department id to its parent id (dpid), so the back paths can find the level
     * above without another request.
     */
    private Map dpInfo = new HashMap();


    /**
     * Passed to each row builder in ChartAdapter.getView, so rows report back to the host.
     */
    public OnEnterpriseAttachListener getCallback() {
        return this.mAttachListener;
    }

    /**
     * Reads the level from the arguments, but onActivityCreated sets mStackLevel again, so this
     * value only lasts until then.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mStackLevel = 0;
        if (getArguments() != null) {
            this.mStackLevel = getArguments().getInt("dept_hierarchy");
        }

    }

    /**
     * Stores the level under the same "dept_hierarchy" key that onCreate reads.
     */
    public static SEHierarchyFragment newInstance(int level) {
        SEHierarchyFragment fragment = new SEHierarchyFragment();
        Bundle args = new Bundle();
        args.putInt("dept_hierarchy", level);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host context must implement OnEnterpriseAttachListener; if it doesn't, the cast failure
     * is rethrown with a message naming the context.
     */
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            this.mAttachListener = (OnEnterpriseAttachListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnEnterpriseAttachListener");
        }
    }


    /**
     * initView must run first because showHierarchy uses the navigation views and layout params it
     * prepares. The root tab is always added, and after a restore a single extra tab is rebuilt
     * from the saved last tab's name. The path therefore shows the root plus that one department,
     * and loadData then fetches the restored level.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initView();
        this.mStackLevel = 0;
        if (savedInstanceState == null) {
            this.showHierarchy(null);
        } else {
            this.showHierarchy(null);
            int level = savedInstanceState.getInt("level");
            String levelName = savedInstanceState.getString("level_name");
            if (level != 0 && levelName != null) {
                RXDepartment dept = new RXDepartment();
                dept.setDid((long) level);
                dept.setDnm(levelName);
                this.showHierarchy(dept);
            }
            this.mStackLevel = level;
        }

        this.loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("level", this.mStackLevel);
        if (this.mNavigationView != null && this.mNavigationView.getChildCount() > 0) {
            CCPRadioButton rb = (CCPRadioButton) this.mNavigationView.getChildAt(this.mNavigationView.getChildCount() - 1);
            outState.putString("level_name", rb.getText().toString());
        }
    }

    /**
     * Chooses the request for the current level. The root, or a department whose recorded didType
     * is "1", goes through requestCorpInfo; any other level goes through onlineRefreshData. For
     * example, clicking department 12 with didType "1" stores {12: "1"}, so with mStackLevel 12
     * this calls requestCorpInfo with "12".
     */
    public void loadData() {
        if (this.mStackLevel == 0 || "1".equals(corpInfo.get(mStackLevel))) {
            requestCorpInfo();
        } else {
            onlineRefreshData();
        }
    }

    /**
     * Shows a loading dialog, then fetches the children of the current level (null at the root).
     * On success the returned list replaces both list_rx and the adapter's list. Either outcome
     * dismisses the dialog and ends the pull-down refresh; this relies on initView having created
     * mChartAdapter and mRefreshLayout.
     */
    private void onlineRefreshData() {
        if (this.mBigEnterpriseMode == null) {
            this.mBigEnterpriseMode = new BigEnterpriseMode();
        }
        showPostingDialog(R.string.ytx_loading);
        this.mBigEnterpriseMode.requestData(this.mStackLevel == 0 ? null : String.valueOf(this.mStackLevel), new BigEnterpriseMode.OnLoadDataResponseListener() {
            @Override
            public void onSuccess(List<RXOrganization> list) {
                SEHierarchyFragment.this.list_rx = list;
                dismissDialog();
                mChartAdapter.list = list;
                mChartAdapter.notifyDataSetChanged();
                if (mAttachListener != null) {
                    // The listener is told a search ended with a null keyword and zero count each
                    // time chart data arrives.
                    mAttachListener.onSearchEnd(null, 0);
                }
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onFailure() {
                mRefreshLayout.finishRefresh();
                dismissDialog();
            }
        });
    }

    /**
     * Same flow as onlineRefreshData but through requestCorpInfo and without the loading dialog;
     * on failure only the refresh indicator is stopped.
     */
    private void requestCorpInfo() {
        if (this.mBigEnterpriseMode == null) {
            this.mBigEnterpriseMode = new BigEnterpriseMode();
        }
        this.mBigEnterpriseMode.requestCorpInfo(this.mStackLevel == 0 ? null : String.valueOf(this.mStackLevel), new BigEnterpriseMode.OnLoadDataResponseListener() {
            @Override
            public void onSuccess(List<RXOrganization> list) {
                SEHierarchyFragment.this.list_rx = list;
                mChartAdapter.list = list;
                mChartAdapter.notifyDataSetChanged();
                if (mAttachListener != null) {
                    mAttachListener.onSearchEnd(null, 0);
                }
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onFailure() {
                mRefreshLayout.finishRefresh();
            }
        });

    }

    /**
     * Fetches one page of search results for keywords at the current page and pageSize. Success
     * always switches the screen into search state through setSearchStatus. Page 0 replaces the
     * adapter's data and any later page appends to it, while null keywords append without a dialog
     * and then scroll. Failure steps page back, so after page 2 fails, page becomes 1 and the next
     * load-more asks for page 2 again.
     */
    private void onlineSearch(final String keywords) {
        if (this.mBigEnterpriseMode == null) {
            this.mBigEnterpriseMode = new BigEnterpriseMode();
        }
        if (keywords != null) {
            showPostingDialog(R.string.ytx_loading);
        }

        this.mBigEnterpriseMode.searchFriendWithPage(keywords, SearchFriend.SERACH_ALL, this.pageSize, this.page, new BigEnterpriseMode.OnSearchResponseListener() {
            @Override
            public void onSuccess(String keyword, List<RXEmployee> list, boolean IsEnd) {
                // Saved before the adapter updates so closeRefreshDailog can tell whether this
                // page was empty.
                newDataSize = list.size();
                dismissDialog();
                setSearchStatus();
                if (mSearchAdapter != null) {
                    int oldCount = mSearchAdapter.getCount();
                    if (keywords == null) {
                        mSearchAdapter.addData(list);
                    } else if (page == 0) {
                        mSearchAdapter.setData(keyword, list);
                        mRefreshLayout.finishRefresh();
                    } else {
                        mSearchAdapter.addData(list);
                        closeRefreshDailog(IsEnd);
                    }

                    mSearchAdapter.notifyDataSetChanged();

                    if (keywords == null) {
                        // Moves the list near the old end of the data: with 20 old rows and 8
                        // visible it selects row 20 - (8 - 2) = 14.
                        mListView.setSelection(oldCount - (mVisibleItemCount - 2));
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
                if (page > 0) {
                    page--;
                }
            }
        });
    }

    /**
     * Ends whichever indicator a search request started. Page 0 means a pull-down refresh; any
     * later page means a load-more, which toasts when the page was empty. It then calls
     * finishLoadMoreWithNoMoreData when IsEnd is false and finishLoadMore when it is true.
     */
    public void closeRefreshDailog(boolean IsEnd) {

        if (page == 0) {
            mRefreshLayout.finishRefresh();
        } else {
            if (newDataSize == 0) {
                ToastUtil.showMessage(getString(R.string.comm_no_more_data));
            }
            if (!IsEnd) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * Finds the views, wires the list listeners and sets up the refresh layout. The chart adapter
     * is built only when both DAO helpers have a DAO; otherwise the list gets no adapter and
     * mChartAdapter stays as it was. Any previous adapter's cursor is closed before it is
     * replaced, and load-more starts disabled because only search uses it.
     */
    private void initView() {
        this.mSmoothScrollView = (CCPSmoothHorizontalScrollView) this.findViewById(R.id.ytx_navigation_scroll_view);
        this.mNavigationView = (CCPNavigationView) this.findViewById(R.id.ytx_navigation_view);
        this.mListView = (ListView) this.findViewById(R.id.ytx_list);

        mListView.setOnItemClickListener(mOnItemClickListener);

        mEmptyView = findViewById(R.id.ytx_empty_tv);
        // The new empty list is the one handed to ChartAdapter below, so the two start out sharing
        // a reference.
        this.list_rx = new ArrayList<>();
        this.mListView.setEmptyView(this.mEmptyView);

        this.mListView.setOnScrollListener(this);
        this.mSmoothScrollView.setVisibility(View.VISIBLE);
        this.initNavigationPixelSize();
        if (DBRXEmployeeTools.getInstance().getDao() == null || DBRXDepartmentTools.getInstance().getDao() == null) {
            mListView.setAdapter(null);
        } else {
            if (mChartAdapter != null) {
                mChartAdapter.closeCursor();
                mChartAdapter = null;
            }
            mChartAdapter = new ChartAdapter(getActivity(), this.list_rx);
            mChartAdapter.initCache();
            mListView.setAdapter(mChartAdapter);
        }

        mRefreshLayout = (RefreshLayout) this.findViewById(R.id.pull_down_view);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
        SimpleDateFormat format = new SimpleDateFormat("最后更新时间 MM-dd HH:mm", Locale.CHINA);
        mClassicsHeader.setTimeFormat(format);
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat(getString(R.string.app_last_update_time),getActivity()));
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Skips the reload when the activity is gone or finishing, since the callbacks
                // touch dialogs and views.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (mSearching) {
                        // A pull-down during search restarts the current keyword from the first
                        // page rather than reloading the chart.
                        page = 0;
                        onlineSearch(keyWord);
                    } else {
                        loadData();
                    }
                }
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Only search results are paged; outside search, load-more is disabled and this
                // does nothing.
                if (mSearching) {
                    page++;
                    onlineSearch(keyWord);
                }
            }
        });
    }

    /**
     * During search the key clears the search and returns false. Otherwise the parent id is taken
     * from dpInfo for the current level (-1 at the root or when unrecorded). true is returned only
     * when canUpDepartment actually moved up, and every other case falls through to the base
     * handler.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4 && event.getAction() == 0) {
            if (this.mSearching) {
                if (this.mAttachListener != null) {
                    this.mAttachListener.clearSearch();
                }

                return false;
            }
            if (mStackLevel > 0) {
                mParentDeptId = dpInfo.get(mStackLevel) != null ? (Integer) dpInfo.get(mStackLevel) : -1;
            } else {
                mParentDeptId = -1;
            }

            if (this.canUpDepartment()) {
                LogUtil.d("RongXin.SEHierarchyFragment", "marlo onKeyDown canUpDepartment");
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves to mParentDeptId when it is zero or more; 0 is valid and returns to the root. With
     * dpInfo {12: 3} at level 12, mStackLevel becomes 3, the last tab is removed and the saved
     * scroll position is restored. mStackLevel and the listener are updated before the adapter
     * check, so a missing adapter still changes the level while returning false.
     */
    private boolean canUpDepartment() {
        LogUtil.d("RongXin.SEHierarchyFragment", "marlo test canUpDepartment mParentDeptId " + mParentDeptId);
        if (mParentDeptId >= 0) {
            mStackLevel = mParentDeptId;
            // Cleared before onPreviousLevel runs, so that method always receives -1, which it
            // only logs.
            mParentDeptId = -1;
            if (this.mAttachListener != null) {
                this.mAttachListener.onDepartmentSelected(mStackLevel);
            }
            if (this.mChartAdapter != null) {
                this.notifyChange();
                onPreviousLevel(this.mParentDeptId);
                if (this.mListView != null) {
                    // mFirstVisiblePos is a single value, so the position restored is whatever was
                    // saved at the latest drill-in, not one kept per level.
                    this.mListView.setSelection(this.mFirstVisiblePos);
                }
                LogUtil.d("RongXin.SEHierarchyFragment", "marlo test onPreviousLevel mParentDeptId " + mParentDeptId);
                return true;
            }
        }
        LogUtil.d("RongXin.SEHierarchyFragment", "marlo test onPreviousLevel false ");
        return false;
    }

    @Override
    public boolean enterGoBack() {
        if (this.mSearching) {
            if (this.mAttachListener != null) {
                this.mAttachListener.clearSearch();
            }

            return false;
        }
        if (mStackLevel > 0) {
            mParentDeptId = dpInfo.get(mStackLevel) != null ? (Integer) dpInfo.get(mStackLevel) : -1;
            return canUpDepartment();
        } else {
            LogUtil.d("RongXin.SEHierarchyFragment", "amarlo mParentDeptId onKeyDown canUpDepartment");
            mParentDeptId = -1;
            return false;
        }
    }

    /**
     * Sets the level and asks the adapter to refresh; a breadcrumb tap uses it before rebuilding
     * the tab.
     */
    public void showChart(int departmentId) {
        this.mStackLevel = departmentId;
        if (this.mChartAdapter != null) {
            this.notifyChange();
        }
    }

    @Override
    public void notifyChange() {
        if (mChartAdapter != null) {
            mChartAdapter.notifyChange("", false);
        }
    }

    @Override
    public void notifySearchChange() {
        if (mSearchAdapter != null)
            mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * A null department stands for the root, with id 0 and the architecture title. The long id is
     * narrowed to int for mStackLevel. If the navigation field is null, the view is looked up from
     * the activity by a different id and the pixel sizes are prepared. A tab is then added or
     * trimmed, and the listener is told which department is selected.
     */
    private void showHierarchy(RXDepartment department) {
        if (department == null) {
            department = new RXDepartment();
            department.setDid(0L);
            department.setDnm(getString(R.string.service_enterprise_architecture));
        }

        this.mStackLevel = department.getDid().intValue();
        if (this.mNavigationView == null) {
            this.mNavigationView = (CCPNavigationView) this.getActivity().findViewById(R.id.navigation_view);
            this.initNavigationPixelSize();
        }

        this.initNavigationView(String.valueOf(this.mStackLevel), department.getDnm());
        if (this.mAttachListener != null) {
            this.mAttachListener.onDepartmentSelected(this.mStackLevel);
        }

    }

    /**
     * Adds one breadcrumb tab for deptId; nothing happens when deptName is null. The first tab has
     * no arrow and stays unchecked. Before a later tab is added, each existing tab gets the arrow
     * icon and is unchecked, and the new tab is checked. A trailing space is appended to the name
     * when it has none.
     */
    private void initNavigationView(final String deptId, final String deptName) {
        if (deptName != null) {
            if (TAG_DEFAULT_TAB.equals(deptId)) {
                this.mNavigationView.removeAllViews();
            }

            final CCPRadioButton child = new CCPRadioButton(this.getActivity(), null, R.style.CCPStyleTabButton);
            child.setMaxHeight(this.mNavTabHeight);
            child.setMinimumWidth(this.mNavTabWidth);
            child.setCompoundDrawablePadding(10);
            child.setViewText(deptName.endsWith(" ") ? deptName : deptName + " ");
            child.setTag(deptId);
            child.setClickable(true);
            if (this.mNavigationView.getChildCount() == 0) {
                // This writes to the shared mLayoutParams, so it applies to every tab added
                // afterwards.
                this.mLayoutParams.leftMargin = 0;
                child.setCompoundDrawables(null, null, null, null);
                child.setChecked(false);
            } else {
                int count = this.mNavigationView.getChildCount();

                for (int i = 0; i < count; ++i) {
                    child.setPadding(10, 0, 10, 0);
                    CCPRadioButton rb = (CCPRadioButton) this.mNavigationView.getChildAt(i);
                    Drawable icon = ResourceHelper.getDrawable(this.getActivity(), R.drawable.enter_arrow);
                    if (icon != null) {
                        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                        rb.setCompoundDrawables(null, null, icon, null);
                    }

                    rb.setChecked(false);
                }

                child.setChecked(true);
            }

            child.setOnClickListener(new View.OnClickListener() {
                // Tapping the last tab does nothing. Tapping an earlier tab removes it and every
                // tab after it, then showHierarchy adds that department's tab back. With tabs
                // [root, A, B, C], tapping A removes A, B and C, shows A's chart and re-adds A.
                // The error log is reached only when the tapped view is no longer a child.
                public void onClick(View v) {
                    int index = SEHierarchyFragment.this.mNavigationView.indexOfChild(v);
                    int count = SEHierarchyFragment.this.mNavigationView.getChildCount();
                    if (index == count - 1) {
                        return;
                    }

                    if (index >= 0) {
                        int removeCount = count - index;
                        if (removeCount - 1 > 0) {
                            SEHierarchyFragment.this.mNavigationView.removeViews(index, removeCount);
                            SEHierarchyFragment.this.mStackLevel = BackwardSupportUtil.getInt(deptId, 0);
                            SEHierarchyFragment.this.showChart(SEHierarchyFragment.this.mStackLevel);
                            RXDepartment dept = new RXDepartment();
                            dept.setDid(Long.parseLong(SEHierarchyFragment.this.mStackLevel + ""));
                            dept.setDnm(child.getText().toString());
                            SEHierarchyFragment.this.showHierarchy(dept);
                            if (SEHierarchyFragment.this.mListView != null) {
                                SEHierarchyFragment.this.mListView.setSelection(0);
                            }

                            return;
                        }
                    }

                    LogUtil.e("RongXin.SEHierarchyFragment", "showHierarchy fail , mStackLevel " + SEHierarchyFragment.this.mStackLevel + " deptName " + deptName);

                }
            });
            // ViewGroup.getChildAt returns null for an out-of-range index, so with fewer than two
            // tabs child1 is null and the tab is simply added.
            View child1 = this.mNavigationView.getChildAt(this.mNavigationView.getChildCount() - 2);
            // Re-entering the parent of the last tab only drops the last tab instead of adding a duplicate
            if (child1 != null && child1.getTag().equals(deptId) && this.mNavigationView.getChildCount() - 1 > 0) {
                this.mNavigationView.removeView(this.mNavigationView.getChildAt(this.mNavigationView.getChildCount() - 1));
            } else {
                this.mNavigationView.addView(child, this.mLayoutParams);
            }

            this.scrollToLast();
        }
    }

    /**
     * Runs its body once, guarded by mLayoutParams being null, so showHierarchy can call it again
     * safely.
     */
    private void initNavigationPixelSize() {
        if (this.mLayoutParams == null) {
            this.mNavTabWidth = ResourceHelper.getDimensionPixelSize(this.getActivity(), R.dimen.abc_action_bar_default_height);
            this.mNavTabHeight = ResourceHelper.getDimensionPixelSize(this.getActivity(), R.dimen.DefaultTabbarHeight);
            this.mLayoutParams = new LinearLayout.LayoutParams(-2, -2);
            this.mLayoutParams.gravity = 16;
            this.mLayoutParams.bottomMargin = DensityUtil.getMetricsDensity(this.getActivity(), 1.0F);
        }
    }

    /**
     * Posted so the scroll happens after layout, when the navigation view's measured width already
     * includes the new tab.
     */
    private void scrollToLast() {
        this.mSmoothScrollView.post(new Runnable() {
            public void run() {
                SEHierarchyFragment.this.mSmoothScrollView.scrollTo(SEHierarchyFragment.this.mNavigationView.getMeasuredWidth(), 0);
            }
        });
    }

    /**
     * Leaving the search view resets paging, disables load-more and restores the empty text for an
     * empty department; mEmptyView must be a TextView.
     */
    public void startCollapseView() {
        page = 0;
        mRefreshLayout.setEnableLoadMore(false);
        ((TextView) mEmptyView).setText(getString(R.string.enterprise_group_empty));
    }

    /**
     * Entering the search view resets paging, enables load-more and uses the no-result text for
     * empty searches.
     */
    public void startExpandSearchView() {
        page = 0;
        mRefreshLayout.setEnableLoadMore(true);
        ((TextView) mEmptyView).setText(getString(R.string.ytx_contact_search_no_result));
    }

    /**
     * Creates the search adapter on first use, with a callback that switches to search state when
     * the adapter reports a non-empty keyword. Each text change resets to page 0. Empty or null
     * text returns to the chart; any other text starts a new first-page search.
     */
    public void onSearchTextChange(String s) {
        LogUtil.i(TAG, "onSearchTextChange: text=" + s);

        if (this.mSearchAdapter == null) {
            this.mSearchAdapter = new EnterpriseSearchAdapter(this.getActivity(), this.mAttachListener);
            this.mSearchAdapter.setOnSearchCallBack(new EnterpriseSearchAdapter.OnSearchCallBack() {
                public void onSearchEnd(String keyword, int count) {
                    LogUtil.i(TAG, "Callback SearchEnd Count=" + count);

                    if (!BackwardSupportUtil.isNullOrNil(keyword))
                        SEHierarchyFragment.this.setSearchStatus();
                }
            });
        }

        this.keyWord = s;
        this.page = 0;
        if (BackwardSupportUtil.isNullOrNil(s)) {
            this.mSearchAdapter.notifyDataSetChanged();
            this.setInitStatus();
        } else {
            this.onlineSearch(s);
        }

    }

    /**
     * Restores chart mode by turning off load-more and clearing any no-more-data flag so a later
     * search can page again. It shows the breadcrumb container (the scroll view's parent) again
     * and puts back the chart adapter and its click listener.
     */
    private void setInitStatus() {
        LogUtil.i(TAG, "setInitStatus");
        this.mSearching = false;

        this.mRefreshLayout.setEnableLoadMore(false);
        this.mRefreshLayout.setNoMoreData(false);

        ((ViewGroup) this.mSmoothScrollView.getParent()).setVisibility(View.VISIBLE);
        this.mListView.setOnItemClickListener(this.mOnItemClickListener);
        this.mListView.setAdapter(this.mChartAdapter);
        this.mChartAdapter.notifyDataSetChanged();
        this.mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Switches to search mode: enables load-more, hides the breadcrumb container, and swaps in the
     * search adapter and its own click listener.
     */
    private void setSearchStatus() {
        LogUtil.i(TAG, "setSearchStatus");
        this.mSearching = true;
        this.mRefreshLayout.setEnableLoadMore(true);

        ((ViewGroup) this.mSmoothScrollView.getParent()).setVisibility(View.GONE);
        this.mListView.setOnItemClickListener(this.mOnSelectItemClickListener);
        this.mListView.setAdapter(this.mSearchAdapter);
        this.mSearchAdapter.notifyDataSetChanged();
        this.mEmptyView.setVisibility(View.GONE);
    }

    public int getLayoutId() {
        return R.layout.ytx_enterprise_hierarchy_layout;
    }

    /**
     * Clicks are ignored when isFastClick reports a click within 500 ms, or when there is no chart
     * adapter. An employee is offered to the host in select mode, and the chart is refreshed if
     * the host accepts it; otherwise the contact detail screen opens. A department records its
     * didType and parent id, becomes the current level, gets a tab and is shown from the top.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.d("RongXin.SEHierarchyFragment", "onItemClick tabIndex " + SEHierarchyFragment.this.mStackLevel + " ,position " + position);

            if (SEHierarchyFragment.this.mChartAdapter != null && !SEHierarchyFragment.isFastClick()) {
                RXOrganization organization = RXConfig.BIG_ADDRESS_BOOK ? list_rx.get(position) : (RXOrganization) SEHierarchyFragment.this.mChartAdapter.getItem(position);
                if (organization != null) {
                    if (!organization.isDepartment()) {
                        if (SEHierarchyFragment.this.isSelectMode()) {
                            if (SEHierarchyFragment.this.mAttachListener != null &&
                                    SEHierarchyFragment.this.mAttachListener.onEmployeeClick(organization.getEmployee())) {
                                SEHierarchyFragment.this.notifyChange();
                            }

                        } else {
                            EnterpriseManager.doViewContactDetail(SEHierarchyFragment.this.getContext(), organization.getEmployee());
                        }
                    } else {
                        SEHierarchyFragment.this.mStackLevel = organization.getDepartment().getDid().intValue();
                        mParentDeptId = organization.getDepartment().getDpid();
                        // Saved so canUpDepartment can return the list to this position when the
                        // user comes back up.
                        mFirstVisiblePos = parent.getFirstVisiblePosition();
                        corpInfo.put(SEHierarchyFragment.this.mStackLevel, organization.getDepartment().getDidType());
                        dpInfo.put(SEHierarchyFragment.this.mStackLevel, organization.getDepartment().getDpid());
                        LogUtil.d("RongXin.SEHierarchyFragment", "marlo test mStackLevel " + mStackLevel + " mParentDeptId " + mParentDeptId);
                        SEHierarchyFragment.this.showHierarchy(organization.getDepartment());
                        SEHierarchyFragment.this.notifyChange();
                        if (SEHierarchyFragment.this.mListView != null) {
                            SEHierarchyFragment.this.mListView.setSelection(0);
                        }

                    }
                }
            }
        }
    };
    /**
     * Handles clicks on search results. In select mode the host's onEmployeeClick answer is not
     * used further. Otherwise the contact detail opens and the host is asked to clear the search.
     */
    private AdapterView.OnItemClickListener mOnSelectItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RXEmployee employee = (RXEmployee) SEHierarchyFragment.this.mSearchAdapter.getItem(position);
            if (employee != null) {
                if (SEHierarchyFragment.this.isSelectMode()) {
                    if (SEHierarchyFragment.this.mAttachListener != null &&
                            SEHierarchyFragment.this.mAttachListener.onEmployeeClick(employee)) {
                    }

                } else {
                    EnterpriseManager.doViewContactDetail(SEHierarchyFragment.this.getContext(), employee);
                    if (SEHierarchyFragment.this.mAttachListener != null) {
                        SEHierarchyFragment.this.mAttachListener.clearSearch();
                    }

                }
            }
        }
    };

    /**
     * departmentId is only logged. When more than one tab exists the last one is removed, and the
     * new last tab loses its arrow. It stays checked unless it is the root alone: [root, A, B]
     * becomes [root, A] with A checked and no arrow.
     */
    public void onPreviousLevel(int departmentId) {
        LogUtil.d("RongXin.SEHierarchyFragment", "marlo onPreviousLevel deptId " + departmentId);

        int count = this.mNavigationView.getChildCount();
        if (count > 1) {
            this.mNavigationView.removeViewAt(this.mNavigationView.getChildCount() - 1);
            CCPRadioButton rb = (CCPRadioButton) this.mNavigationView.getChildAt(this.mNavigationView.getChildCount() - 1);
            if (rb != null) {
                rb.setCompoundDrawables(null, null, null, null);
                rb.setChecked(this.mNavigationView.getChildCount() == 1 ? false : true);
            }

        }
    }

    /**
     * Each of these three queries delegates to the host and answers false when no listener is
     * attached.
     */
    public boolean isSelectMode() {
        return this.mAttachListener != null && this.mAttachListener.isSelectMode();
    }

    public boolean isAlreadySelect(String employeeId) {
        return this.mAttachListener != null && this.mAttachListener.isAlreadySelect(employeeId);
    }

    public boolean isAlwaysSelect(String employeeId) {
        return this.mAttachListener != null && this.mAttachListener.isAlwaysSelect(employeeId);
    }

    /**
     * Backed by the list field rather than the cursor for getCount and getView. View type 0 is a
     * department and 1 is an employee, matching the ids given to DepartmentRow and EmployeeRow.
     */
    private class ChartAdapter extends AbsAdapter<RXOrganization> {
        /**
         * One row builder per organization type, created on first use and reused for every later
         * item of that type.
         */
        HashMap<Integer, IOrganizationRow> mViewRows = new HashMap();
        /**
         * Both indexes start at Integer.MAX_VALUE; getItem binds the cursor only when one of them
         * has been set to a real position.
         */
        int empIndex = Integer.MAX_VALUE;
        int depIndex = Integer.MAX_VALUE;
        List<RXOrganization> list;

        ChartAdapter(Context context, List<RXOrganization> list) {
            super(context, new RXOrganization());
            this.list = list;
        }

        /**
         * The filter and onLoader arguments are not used; the cursor is closed and rebuilt before
         * the list is told to redraw.
         */
        protected void notifyChange(String filter, boolean onLoader) {
            this.closeCursor();
            this.initCursor();
            this.notifyDataSetChanged();

        }

        protected void initCursor() {
            loadData();
        }

        public int getItemViewType(int position) {
            if (this.list.get(position).isDepartment()) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Reuses convertValue when given. Rows below depIndex are bound with the flag true when
         * empIndex is set, rows at or after depIndex with false when depIndex is set, and
         * otherwise the value is returned unbound.
         */
        protected RXOrganization getItem(RXOrganization convertValue, Cursor cursor) {
            if (convertValue == null) {
                convertValue = new RXOrganization();
            }

            if (this.empIndex != Integer.MAX_VALUE && cursor.getPosition() < this.depIndex) {
                convertValue.setCursor(cursor, true);
            } else if (this.depIndex != Integer.MAX_VALUE && cursor.getPosition() >= this.depIndex) {
                convertValue.setCursor(cursor, false);
            }

            return convertValue;
        }

        /**
         * The row builder for the item's type creates or reuses the view and then fills it from
         * the IHolder stored in the view's tag, so buildView must leave that tag set.
         */
        public View getView(int position, View contentView, ViewGroup parent) {
            RXOrganization info = list.get(position);
            IOrganizationRow row = this.getRow(info);
            contentView = row.buildView(LayoutInflater.from(this.mContext), contentView);
            row.buildData(SEHierarchyFragment.this, SEHierarchyFragment.this.getCallback(), (IHolder) contentView.getTag(), info, position);
            return contentView;
        }

        public int getCount() {
            return list.size();
        }

        public int getViewTypeCount() {

            return 2;
        }

        /**
         * Returns null for a null item or for a type that is neither department nor employee;
         * known types are cached in mViewRows.
         */
        IOrganizationRow getRow(RXOrganization info) {
            if (info == null) {
                return null;
            } else {
                int type = info.getType();
                IOrganizationRow row = this.mViewRows.get(type);
                if (row == null) {
                    if (type == RXOrganization.TYPE_DEPART) {
                        row = new DepartmentRow(0);
                    } else if (type == RXOrganization.TYPE_EMP) {
                        row = new EmployeeRow(1);
                    }
                }

                if (row != null) {
                    this.mViewRows.put(type, row);
                }

                return row;
            }
        }
    }

    private RXPullDownView.OnViewScrollBottomListener mOnListViewBottomListener = new RXPullDownView.OnViewScrollBottomListener() {
        // Counts as bottom only when the last child's bottom fits inside the list's height and the
        // last visible position is the adapter's final item.
        public boolean isViewBottom() {
            View lastView = mListView.getChildAt(mListView.getChildCount() - 1);
            if (lastView == null) {
                return false;
            } else {
                return lastView.getBottom() <= mListView.getHeight() && mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
            }
        }
    };
    private RXPullDownView.OnViewScrollTopListener mOnListViewTopListener = new RXPullDownView.OnViewScrollTopListener() {
        // Counts as top when the child at the first visible position exists and its top edge is at
        // 0.
        public boolean isViewTop() {
            View firstView = mListView.getChildAt(mListView.getFirstVisiblePosition());
            return firstView != null && firstView.getTop() == 0;
        }
    };
    /**
     * Static, so the 500 ms debounce is shared by every instance of this fragment.
     */
    private static long lastClickTime;

    /**
     * Any non-zero scroll state is forwarded to the host.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != 0 && this.mAttachListener != null) {
            this.mAttachListener.onScrollStateChanged();
        }

    }

    private int mVisibleItemCount;

    /**
     * Stores the visible row count, which onlineSearch uses to reposition the list, and tells the
     * host whether the top child sits exactly at the top edge.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.mVisibleItemCount = visibleItemCount;
        boolean item0BeenVisible = false;
        View topChild = view.getChildAt(view.getFirstVisiblePosition());
        if (topChild != null) {
            item0BeenVisible = topChild.getTop() == 0;
        }

        if (this.mSmoothScrollView != null) {
            if (item0BeenVisible) {
                this.findViewById(R.id.ytx_line).setVisibility(View.GONE);
            } else {
                this.findViewById(R.id.ytx_line).setVisibility(View.GONE);
            }
        }

        if (this.mAttachListener != null) {
            this.mAttachListener.onScrolling(item0BeenVisible);
        }

    }

    /**
     * Records every click time, fast or not. Clicks at 1000, 1300 and 1700 ms give false, true and
     * true, because each one is compared with the one just before it.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean isFast = time - lastClickTime < 500L;
        lastClickTime = time;
        return isFast;
    }

    /**
     * Resets paging so a recreated view starts searching from the first page.
     */
    public void onDestroy() {
        super.onDestroy();
        page = 0;
    }
}
