/*
 * Shows the employees of the department held in MyApp.imDepartmentId as a paged list. doInit wires
 * the loading layout, reads the company and department ids, builds the adapter, sets listeners and
 * registers with EventBus. doBusiness asks SameDepartmentPresenter for the page in mPageNum, and
 * the answer arrives in onSuccessGetNewSameDepartmentInfo or onErrorGetNewSameDepartmentInfo. The
 * first load, load-more and reload all read mPageNum. Tapping a row opens StaffDetailActivity for
 * that employee's account, and the search button opens SearchActivity limited to the same
 * department.
 */
package com.obrevo.rsperson.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrevo.rsperson.R;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.presenter.SameDepartmentPresenter;
import com.obrevo.rsperson.presenter.contract.SameDepartmentContract;
import com.obrevo.rsperson.ui.adapter.NewSameDepartmentAdapter;
import com.obrevo.rsperson.ui.view.LoadingLayout;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 同部门员工列表界面
 */
@ContentView(R.layout.activity_same_department)
public class SameDepartmentActivity extends BaseActivity implements View.OnClickListener, SameDepartmentContract.View {

    @ViewInject(R.id.act_same_department_tv_back)
    private TextView mTVBack;
    @ViewInject(R.id.act_same_department_tv_search)
    private TextView mTVSearch;
    @ViewInject(R.id.act_same_department_rv_list)
    private RecyclerView mRVStaff;
    @ViewInject(R.id.act_same_department_loading_layout)
    private LoadingLayout mLLoadingLayout;

    /**
     * Pages are counted from 1 here; load-more increments it before requesting and reload sets it
     * back to 1.
     */
    private int mPageNum = 1;          // 当前页数
    /**
     * Stays 0 when MyApp.imDepartmentId is null or no login data is stored, and that 0 is then
     * sent with each request.
     */
    private long mDepartId;
    private String mCompanyId;

    private NewSameDepartmentAdapter mNewSameDepartmentAdapter;
    private SameDepartmentPresenter mSameDepartmentPresenter;

    @Override
    protected void doInit() {
        // Can run before initAdapter because the reload lambda reads mNewSameDepartmentAdapter
        // only when it fires, not when it is registered.
        initLoadingLayout();
        initUserData();
        initListener();
        initAdapter();
        initItemClick();
        initLoadMore();
        // The subscription lasts until onDestroy, so a type 2 notice can close this screen even
        // while another screen is on top.
        initEventBus();
    }

    /**
     * 注册EventBus
     */
    private void initEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化获取用户数据
     */
    private void initUserData() {
        if (SPUtil.getIMLoginData(this) == null) {
            // With no stored IM login data the ids are left unset: company id null, department 0.
            LogOutUtil.logOutWithAlert(this);
        } else {
            mCompanyId = MyApp.imCompanyId;
            if (MyApp.imDepartmentId != null) {
                // The id string is parsed as a double and truncated, e.g. "12.0" and "12.7" both
                // give 12; a non-numeric string throws NumberFormatException.
                mDepartId = (long) Double.parseDouble(MyApp.imDepartmentId);
            }
        }
    }

    @Override
    protected void doBusiness() {
        mSameDepartmentPresenter.getNewSameDepartmentInfo(mCompanyId, mDepartId, mPageNum);
    }

    @Override
    protected void doInitPresenter() {
        mSameDepartmentPresenter = new SameDepartmentPresenter(this);
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        mTVBack.setOnClickListener(this);
        mTVSearch.setOnClickListener(this);
    }

    /**
     * 点击重试
     */
    private void initLoadingLayout() {
        // The same status value is set here and again at the start of each reload, while a request
        // is being made.
        mLLoadingLayout.setStatus(4);
        mLLoadingLayout.setOnReloadListener(view -> {
            mLLoadingLayout.setStatus(4);
            // 重新获取数据
            mPageNum = 1;
            // Rows are cleared before page 1 is fetched again; otherwise
            // onSuccessGetNewSameDepartmentInfo would append the new page after the old rows.
            mNewSameDepartmentAdapter.getData().clear();
            mNewSameDepartmentAdapter.notifyDataSetChanged();
            mSameDepartmentPresenter.getNewSameDepartmentInfo(mCompanyId, mDepartId, mPageNum);
        });
    }

    /**
     * 初始化列表适配器
     */
    private void initAdapter() {
        mNewSameDepartmentAdapter = new NewSameDepartmentAdapter(R.layout.item_same_department_staff_layout,
                new ArrayList<>());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRVStaff.setLayoutManager(manager);
        mRVStaff.setAdapter(mNewSameDepartmentAdapter);
    }

    /**
     * 初始化列表点击
     */
    private void initItemClick() {
        mNewSameDepartmentAdapter.setOnItemClickListener((adapter, view, i) -> {
            if (isFastDoubleClick()) {
                // The detail screen opens only when isFastDoubleClick() returns true, and the
                // "emplId" extra carries the row's account.
                Intent intent = new Intent(SameDepartmentActivity.this, StaffDetailActivity.class);
                intent.putExtra("emplId", mNewSameDepartmentAdapter.getItem(i).getEmployee().getAccount());
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化加载更多
     */
    private void initLoadMore() {
        mNewSameDepartmentAdapter.setOnLoadMoreListener(() -> {
            // Incremented before the request, so the first load-more after page 1 asks for page 2.
            mPageNum++;
            mSameDepartmentPresenter.getNewSameDepartmentInfo(mCompanyId, mDepartId, mPageNum);
        }, mRVStaff);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_same_department_tv_back:
                finish();
                break;
            case R.id.act_same_department_tv_search:
                jumpSearch();
                break;
            default:
        }
    }

    /**
     * 跳转到搜索界面
     */
    private void jumpSearch() {
        Intent intent = new Intent(SameDepartmentActivity.this, SearchActivity.class);
        // The value 1 matches SearchActivity.TYPE_SEARCH_SAME_DEPARTMENT, so results there are
        // filtered to this department.
        intent.putExtra("src", 1);
        startActivity(intent);
    }

    /**
     * 成功获取同事部门信息
     *
     * @param list 部门员工列表
     */
    @Override
    public void onSuccessGetNewSameDepartmentInfo(List<RXOrganization> list) {
        // A non-empty page is appended and lets the adapter ask for the next one; an empty page
        // ends load-more.
        if (list.size() > 0) {
            mNewSameDepartmentAdapter.addData(list);
            mNewSameDepartmentAdapter.loadMoreComplete();
        } else {
            mNewSameDepartmentAdapter.loadMoreEnd();
        }
        // Status 0 is set first and replaced by 1 only when the adapter holds no rows at all, e.g.
        // an empty first page gives 1, while an empty later page keeps the earlier rows and 0.
        mLLoadingLayout.setStatus(0);
        if (mNewSameDepartmentAdapter.getData().size() <= 0) {
            mLLoadingLayout.setStatus(1);
        }
    }

    /**
     * 获取同部门信息失败
     */
    @Override
    public void onErrorGetNewSameDepartmentInfo() {
        // Status 2 is set whether the failed request was the first load or a load-more.
        mLLoadingLayout.setStatus(2);
    }

    /**
     * 监听关闭界面
     *
     * @param entity 消息实体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNotice(MessageNoticeEntity entity) {
        // Only type 2 closes this screen; other notice types are ignored.
        if (entity.getType() == 2) {
            finish();
        }
    }

    /**
     * 注销EventBus
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, EventBus no longer holds this activity or delivers notices to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }
}
