/*
 * Shows the company's organization as a list. The presenter loads organization data for the IM
 * company id, and the view callback wraps each item in a list entity, builds a fresh adapter with
 * a header and hands it to the RecyclerView. The LoadingLayout status is set to 4 before each
 * request and to 0 or 2 by the success or error callback; its reload listener repeats the same
 * request. Tapping a row opens BranchActivity and posts the tapped entity as a sticky type-3
 * notice, while a type-2 notice closes this page. The EventBus registration made in doInit is
 * undone in onDestroy.
 */
package com.obrevo.rsperson.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.obrevo.rsperson.presenter.OrganizationPresenter;
import com.obrevo.rsperson.presenter.contract.OrganizationContract;
import com.obrevo.rsperson.ui.adapter.NewOrganizationAdapter;
import com.obrevo.rsperson.ui.view.LoadingLayout;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.LogUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_organization)
public class OrganizationActivity extends BaseActivity implements OrganizationContract.View, View.OnClickListener {

    @ViewInject(R.id.act_organization_tv_back)
    private TextView mTVBack;
    @ViewInject(R.id.act_organization_tv_search)
    private TextView mTVSearch;
    @ViewInject(R.id.act_organization_rv_list)
    private RecyclerView mRVOrganizationList;
    @ViewInject(R.id.act_organization_ll_loading)
    private LoadingLayout mLLoadingLayout;

    /**
     * Created in doInitPresenter; both the reload listener and doBusiness call it, so both depend
     * on it already existing.
     */
    private OrganizationPresenter mOrganizationPresenter;

    private NewOrganizationAdapter mNewOrganizationAdapter;

    /**
     * Inflated once with a null parent in initHeader, then added to every new adapter built in
     * getNewOrganizationInfo.
     */
    private View mHeaderView;
    /**
     * 企业Id
     */

    private String mCompanyId;

    /**
     * Created on the first result and kept for the life of the page, so each later result is
     * appended after the entries already in it.
     */
    private List<RXOrganizationEntity> rxOrganizationEntityList;

    @Override
    protected void doInit() {
        initHeader();
        initUserData();
        initListener();
        initLoadingLayout();
        initEventBus();
    }

    private void initEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Without stored IM login data the user is logged out with an alert and mCompanyId stays null;
     * otherwise the company id comes from the app-wide MyApp.imCompanyId.
     */
    private void initUserData() {
        if (SPUtil.getIMLoginData(this) == null) {
            LogOutUtil.logOutWithAlert(OrganizationActivity.this);
        } else {
            mCompanyId = MyApp.imCompanyId;
        }
    }

    private void initLoadingLayout() {
        mLLoadingLayout.setStatus(4);
        // Retrying puts the layout back to status 4 and repeats the request with the same company
        // id, the same path doBusiness takes.
        mLLoadingLayout.setOnReloadListener((View v) -> {
            mLLoadingLayout.setStatus(4);
            mOrganizationPresenter.getNewOrganizationInfo(mCompanyId);
        });
    }

    @Override
    protected void doBusiness() {
        mOrganizationPresenter.getNewOrganizationInfo(mCompanyId);

    }

    private void initHeader() {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.frag_communicate_header, null);
    }

    @Override
    protected void doInitPresenter() {
        mOrganizationPresenter = new OrganizationPresenter(this);
    }

    /*初始化页面监听*/
    private void initListener() {
        mTVBack.setOnClickListener(this);
        mTVSearch.setOnClickListener(this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void getNewOrganizationInfo(List<RXOrganization> rxOrganizationList) {
        if (rxOrganizationEntityList == null) {
            rxOrganizationEntityList = new ArrayList<>();
        }
        for (int i = 0; i < rxOrganizationList.size(); i++) {
            RXOrganizationEntity rxOrganizationEntity = new RXOrganizationEntity();
            rxOrganizationEntity.setType(2);
            rxOrganizationEntity.setDepartment(rxOrganizationList.get(i).getDepartment());
            rxOrganizationEntity.setEmployee(rxOrganizationList.get(i).getEmployee());
            rxOrganizationEntity.setUpLevel(rxOrganizationList.get(i).getUpLevel());
            rxOrganizationEntityList.add(rxOrganizationEntity);
            LogUtil.e(rxOrganizationList.get(i).getDepartment().getDid() + "-----" + rxOrganizationList.get(i).getDepartment().getDnm());
        }
        // A new adapter is created on every result, so the header and the click listener are
        // attached again to each one.
        mNewOrganizationAdapter = new NewOrganizationAdapter(rxOrganizationEntityList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(OrganizationActivity.this);
        mRVOrganizationList.setLayoutManager(layoutManager);
        mRVOrganizationList.setAdapter(mNewOrganizationAdapter);
        mNewOrganizationAdapter.addHeaderView(mHeaderView);

        // The position given here indexes mNewOrganizationAdapter's data list, and the entity
        // found there becomes the notice payload.
        mNewOrganizationAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            Intent intent = new Intent(OrganizationActivity.this, BranchActivity.class);
            intent.putExtra("select_contact_src", 4);
            startActivity(intent);
            MessageNoticeEntity messageNoticeEntity = new MessageNoticeEntity(3);
            messageNoticeEntity.setData(mNewOrganizationAdapter.getData().get(position));
            // Because the notice is posted sticky, it stays available after this call, so a
            // subscriber that registers after the post, such as a page started just before, can
            // still receive it.
            EventBus.getDefault().postSticky(messageNoticeEntity);
        });
        mLLoadingLayout.setStatus(0);
    }

    @Override
    public void getNewOrganizationError() {
        // Status 2 is set without touching the list; the reload listener is the way to request
        // again.
        mLLoadingLayout.setStatus(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_organization_tv_back:
                finish();
                break;
            case R.id.act_organization_tv_search:
                jumpSearch();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到搜索人页面
     */
    private void jumpSearch() {
        startActivity(new Intent(this, SearchActivity.class));
    }

    /**
     * Runs on the main thread; only type 2 is acted on, by closing this page, and other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNotice(MessageNoticeEntity messageNoticeEntity) {
        switch (messageNoticeEntity.getType()) {
            case 2:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the registration made in initEventBus so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }
}
