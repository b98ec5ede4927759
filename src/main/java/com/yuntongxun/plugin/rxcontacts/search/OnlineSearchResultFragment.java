/*
 * Runs a paged online employee search and shows the results through OnlineSearchResultAdapter,
 * acting as the view that SearchPresenter reports back to. doSearch resets paging and requests the
 * first page. onOnlineSearchComplete appends each returned page, records the page value the
 * presenter hands back, and sets the adapter mode to 1 when more pages exist or 2 when none do. A
 * scroll listener fetches the next page once scrolling stops on the footer while mode is 1.
 * initView must have run, which happens in onActivityCreated, before doSearch or clear, since both
 * use mAdapter.
 */
package com.yuntongxun.plugin.rxcontacts.search;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.RecycleViewItemListener;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;

import java.util.ArrayList;
import java.util.List;

public class OnlineSearchResultFragment extends CCPFragment<ISearchView, SearchPresenter>
        implements ISearchView {
    /**
     * Paging state is sent to the presenter as strings; currentPage is replaced by whatever page
     * value each completed search returns.
     */
    private String currentPage = "1";
    private String pageSize = "15";
    private boolean hasNextPage = false;
    private String keyWord;

    public static OnlineSearchResultFragment newInstance() {
        OnlineSearchResultFragment fragment = new OnlineSearchResultFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private LinearLayout mWaterMark;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private OnlineSearchResultAdapter mAdapter;

    /**
     * Index of the last visible row, refreshed on every scroll and compared with the adapter's
     * count to detect the footer.
     */
    private int lastVisibleItem;

    private void initView() {
        mWaterMark = (LinearLayout) findViewById(R.id.ll_water_mark);
        mWaterMark.setBackground(WaterMarkUtils.getWaterMark());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new OnlineSearchResultAdapter(getActivity());
        mAdapter.setDatas(searchEmployeeList);
        recyclerView.setAdapter(mAdapter);

        // 加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // For example, with 15 employees the count is 16, so the footer is reached when
                // lastVisibleItem is 15.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisibleItem + 1) == mAdapter
                        .getItemCount() && mAdapter.getMode() ==
                        1) {
                    // Switching to mode 0 before the request hides the footer and stops this
                    // branch from firing again while the load is in flight; the callback later
                    // sets 1 or 2.
                    mAdapter.setMode(0);
                    mPresenter.searchEmployeeOnine(keyWord, currentPage, pageSize);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });

        mAdapter.setItemListener(new RecycleViewItemListener() {
            @Override
            public void onItemClick(int position) {
                RXEmployee operationEmp = searchEmployeeList.get(position);
                if (operationEmp == null) {
                    return;
                }

                EnterpriseManager.doViewContactDetail(getContext(), operationEmp);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return true;
            }
        });
    }


    /**
     * 联系人列表
     */
    private List<RXEmployee> searchEmployeeList = new ArrayList<>();


    /**
     * 搜索
     *
     * @param keyword
     */
    public void doSearch(String keyword) {
        this.keyWord = keyword;
        currentPage = "1";
        // The list is cleared before the request so results for a new keyword are not appended to
        // those of the old one.
        searchEmployeeList.clear();
        mAdapter.notifyDataSetChanged();
        mPresenter.searchEmployeeOnine(keyword, currentPage, pageSize);
    }


    public void clear(){
        keyWord = "";
        currentPage = "1";
        searchEmployeeList.clear();
        mAdapter.notifyDataSetChanged();
        // Mode 0 hides the footer, so a cleared list shows nothing at all.
        mAdapter.setMode(0);
    }

    @Override
    public SearchPresenter getPresenter() {
        return new SearchPresenter();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_online_search;
    }

    @Override
    public void onOnlineSearchComplete(List<RXEmployee> operationList, boolean
            hasNext, String curr) {
        hasNextPage = hasNext;
        currentPage = curr;
        if (hasNext) {
            mAdapter.setMode(1);
        } else {
            mAdapter.setMode(2);
        }

        // A null or empty page leaves the list untouched and triggers no refresh here.
        if (operationList != null && operationList.size() > 0) {
            searchEmployeeList.addAll(operationList);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onOnlineSearchFaild() {
        // currentPage is left unchanged on failure, so returning to mode 1 lets the next idle
        // scroll onto the footer request the same page again.
        mAdapter.setMode(1);
    }
}
