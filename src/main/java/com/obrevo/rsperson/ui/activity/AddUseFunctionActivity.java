/*
 * Lets the user pick up to nine frequently used apps and posts the chosen list back on confirm.
 * Preselected app ids arrive as a comma-separated intent extra, and the saved home functions are
 * read through SPUtil. The presenter then loads all apps, and OnGetAllFunctionInfo marks the
 * preselected ones and fills the adapter. Item clicks toggle selection and keep the adapter items,
 * mAppSelectedList and the confirm label in step. The confirm button posts mAppSelectedList on
 * EventBus as a notice with code 16 and then closes the screen.
 */
package com.obrevo.rsperson.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.entity.AppEntity;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.presenter.AddUseFunctionPresenter;
import com.obrevo.rsperson.presenter.contract.AddUseFunctionContract;
import com.obrevo.rsperson.ui.adapter.AddUserFunctionAdapter;
import com.obrevo.rsperson.ui.view.LoadingLayout;
import com.obrevo.rsperson.util.JsonParserUtil;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @describe：添加常用功能
 *
 */

@ContentView(R.layout.activity_add_use_function)
public class AddUseFunctionActivity extends BaseActivity implements View.OnClickListener, AddUseFunctionContract.View {

    //最多选择的APP数量
    private static final int MAX_SELECT_APP = 9;
    
    @ViewInject(R.id.act_add_use_function_tv_back)
    private TextView mTVBack;

    @ViewInject(R.id.act_add_use_function_tv_confirm)
    private TextView mTVConfirm;

    @ViewInject(R.id.act_add_use_function_rv_list)
    private RecyclerView mRVFunctionList;

    @ViewInject(R.id.act_add_use_function_loading_layout)
    private LoadingLayout mLoadingLayout;

    /**
     * Keys are the preselected app ids parsed from the intent extra; processAppData only checks
     * whether a key is present.
     */
    Map<Integer, String> mSelectedMap = new HashMap<>();

    private AddUserFunctionAdapter mAddUserFunctionAdapter;

    private AddUseFunctionPresenter mAddUseFunctionPresenter;
    /**
     * Result list posted on confirm: seeded with the saved home functions, appended to when an
     * item is selected, and purged by app id when one is deselected.
     */
    private List<AppEntity.ResponseBean.BodyBean.AppListBean> mAppSelectedList = new ArrayList<>();

    @Override
    protected void doInitPresenter() {
        mAddUseFunctionPresenter = new AddUseFunctionPresenter(this);
    }

    @Override
    protected void doInit() {
        // initGetData only uses injected views and SPUtil, so it can run before the adapter
        // exists; the loading state is set before doBusiness fires the request.
        initUserData();
        initLoadingLayout();
        initGetData();
        initAdapter();
        initListener();
    }

    @Override
    protected void doBusiness() {
        mAddUseFunctionPresenter.getUseFunctionInfo(MyApp.imAccount, MyApp.imDepartmentId);
    }

    private void initUserData() {
        // Without stored IM login data the user is logged out with an alert, but the rest of
        // doInit still runs.
        if (SPUtil.getIMLoginData(this) == null) {//退出登录
            LogOutUtil.logOutWithAlert(this);
        }
    }

    private void initGetData() {
        String selectedFunction = getIntent().getStringExtra("selectedFunction");
        if (selectedFunction != null && selectedFunction.length() > 0) {
            if (selectedFunction != null) {
                // Each comma-separated entry must parse as an integer, since Integer.parseInt
                // throws on anything else; for example "3,7" puts keys 3 and 7 in mSelectedMap.
                String[] staffs = selectedFunction.split(",");
                for (String staff : staffs) {
                    int sFaff = Integer.parseInt(staff);
                    mSelectedMap.put(sFaff, staff);
                }
            }
        }
        initFunctionData();
        // This first label counts preselected ids, so "3,7" shows 确认(2); later updates in
        // refreshButton count the selected adapter items instead.
        mTVConfirm.setText("确认(" + mSelectedMap.size() + ")");
    }

    private void initFunctionData() {
        String functionJsonString = SPUtil.getHomeFunction(this);
        // A parse failure is only printed, which leaves mAppSelectedList empty, and a null result
        // adds nothing.
        try {
            List<AppEntity.ResponseBean.BodyBean.AppListBean> functionBeans = JsonParserUtil.getBeanList(functionJsonString, AppEntity.ResponseBean.BodyBean.AppListBean.class);
            if (functionBeans != null) {
                mAppSelectedList.addAll(functionBeans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化 LoadingLayout
     */
    private void initLoadingLayout() {
        //4：加载中
        mLoadingLayout.setStatus(4);
        mLoadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Retry puts the layout back in its loading state and repeats the same request as
                // doBusiness.
                mLoadingLayout.setStatus(4);
                mAddUseFunctionPresenter.getUseFunctionInfo(MyApp.imAccount, MyApp.imDepartmentId);
            }
        });
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mTVBack.setOnClickListener(this);
        mTVConfirm.setOnClickListener(this);
    }

    /**
     * 初始化 Adapter
     */
    private void initAdapter() {
        mAddUserFunctionAdapter = new AddUserFunctionAdapter(R.layout.item_add_use_function_layout, new ArrayList<AppEntity.ResponseBean.BodyBean.AppListBean>());
        mRVFunctionList.setLayoutManager(new LinearLayoutManager(this));
        mRVFunctionList.setAdapter(mAddUserFunctionAdapter);
        mAddUserFunctionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Deselection always succeeds. Selection is allowed only while fewer than
                // MAX_SELECT_APP adapter items are selected, so with nine already selected a tenth
                // click shows a toast and changes nothing.
                if (mAddUserFunctionAdapter.getData().get(position).isSelected()) { //选中改为不选中

                    mAddUserFunctionAdapter.getData().get(position).setSelected(false);
                    // Removes every entry with this app id from mAppSelectedList, including
                    // entries that came from the saved home functions.
                    clearRepeatChoice(position);
                    mAddUserFunctionAdapter.notifyDataSetChanged();
                    refreshButton();
                } else { //不选为改为选中
                    if (getSelectedAppNum() < MAX_SELECT_APP) {
                        mAddUserFunctionAdapter.getData().get(position).setSelected(true);
                        mAppSelectedList.add(mAddUserFunctionAdapter.getData().get(position));
                        mAddUserFunctionAdapter.notifyDataSetChanged();
                        refreshButton();
                    } else {
                        ToastUtil.showNormal(AddUseFunctionActivity.this, "最多可以选择9个常用应用");
                    }
                }
            }
        });
    }


    //清除重复选择
    private void clearRepeatChoice(int position) {
        // Walks the list backwards so that removing index i does not shift the entries still to be
        // checked; every match is removed, not just the first.
        int appId = mAddUserFunctionAdapter.getData().get(position).getAppId();
        if (mAppSelectedList != null) {
            for (int i = mAppSelectedList.size() - 1; i >= 0; i--) {
                if (mAppSelectedList.get(i).getAppId() == appId) {
                    mAppSelectedList.remove(i);
                }
            }
        }
    }

    //获取已经选择的App数量
    private int getSelectedAppNum() {
        // Counts only items currently in the adapter, so entries in mAppSelectedList that are
        // missing from the server list do not count toward the limit.
        int num = 0;
        for (int i = 0; i < mAddUserFunctionAdapter.getData().size(); i++) {
            if (mAddUserFunctionAdapter.getData().get(i).isSelected()) {
                ++num;
            }
        }
        return num;
    }

    //刷新 确定 按钮
    private void refreshButton() {
        int num = 0;
        for (int i = 0; i < mAddUserFunctionAdapter.getData().size(); i++) {
            if (mAddUserFunctionAdapter.getData().get(i).isSelected()) {
                ++num;
            }
        }
        mTVConfirm.setText("确认(" + num + ")");
    }

    /**
     * 确认选择常用功能
     */
    private void confirmSelected() {
        // Posts the selected list as a notice with code 16 and closes the screen; the list may
        // also hold saved entries that are not shown in the adapter.
        MessageNoticeEntity fragmentNoticeEntity = new MessageNoticeEntity(16);
        fragmentNoticeEntity.setData(mAppSelectedList);
        EventBus.getDefault().post(fragmentNoticeEntity);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_add_use_function_tv_back://返回
                finish();
                break;
            case R.id.act_add_use_function_tv_confirm://确认
                confirmSelected();
                break;
            default:
                break;
        }
    }


    @Override
    public void OnGetAllFunctionInfo(AppEntity beans) {
        // Only a status code equal to DataInterface.CODE_IM_SUCCESS reaches processAppData; any
        // other code shows the error state, as OnGetAllFunctionError does.
        if (DataInterface.CODE_IM_SUCCESS.equals(beans.getResponse().getHead().getStatusCode())) {
            processAppData(beans.getResponse().getBody().getAppList());
        } else {
            //2：加载出错
            mLoadingLayout.setStatus(2);
        }
    }

    @Override
    public void OnGetAllFunctionError() {
        mLoadingLayout.setStatus(2);
    }

    //处理从服务器获取的app数据
    private void processAppData(List<AppEntity.ResponseBean.BodyBean.AppListBean> appList) {
        // An item is selected exactly when its app id was in the intent extra, which overrides any
        // selected flag the server data carried.
        for (int i = 0; i < appList.size(); i++) {
            if (mSelectedMap.get(appList.get(i).getAppId()) != null) {
                appList.get(i).setSelected(true);
            } else {
                appList.get(i).setSelected(false);
            }
        }
        // Sorts by appOrder in descending order, so orders 1, 5 and 3 become 5, 3 and 1.
        Collections.sort(appList,
                (o1, o2) -> o2.getAppOrder() - o1.getAppOrder());
        mAddUserFunctionAdapter.setNewData(appList);
        mAddUserFunctionAdapter.notifyDataSetChanged();
        //0：加载成功，1：数据为空
        mLoadingLayout.setStatus(0);
        if (mAddUserFunctionAdapter.getData().size() <= 0) {
            mLoadingLayout.setStatus(1);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
