/*
 * Shows a paged list of messages of one type, given by the "messageType" extra, for the current IM
 * user, loading them through InfoListPresenter. On open it marks that type as read, then requests
 * the customer-service signature and the first page; later pages are appended as the list scrolls.
 * pageNumber and isLoading are shared between the request paths and the onGetInfoList and
 * onGetInfoListError callbacks, which use them to decide whether a reply replaces or extends the
 * list. Tapping an item opens it through MysoftCaller and marks it read on the server and locally,
 * and an EventBus notice of type 2 closes the screen.
 */
package com.obrevo.rsperson.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrevio.mysoftlib.MysoftCaller;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.entity.InfoEntity;
import com.obrevo.rsperson.entity.InfoSignatureEntity;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.presenter.InfoListPresenter;
import com.obrevo.rsperson.presenter.contract.InfoListContract;
import com.obrevo.rsperson.ui.adapter.InfoAdapter;
import com.obrevo.rsperson.ui.view.LoadingLayout;
import com.obrevo.rsperson.util.JsonParserUtil;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息列表页面
 */
@ContentView(R.layout.activity_info_list)
public class InfoListActivity extends BaseActivity implements View.OnClickListener , InfoListContract.View{

    @ViewInject(R.id.act_info_list_tv_back)
    private TextView mTVBack;

    @ViewInject(R.id.act_info_list_tv_title)
    private TextView mTVTitle;

    @ViewInject(R.id.act_info_list_rv_list)
    private RecyclerView mRVInfoList;

    @ViewInject(R.id.act_info_list_loading_layout)
    private LoadingLayout mLoadingLayout;

    private InfoAdapter mInfoAdapter;

    /**
     * Page number sent with each request, starting at 1; raised before a load-more call and
     * lowered again if that call fails.
     */
    private int pageNumber = 1;

    /**
     * Stays null when no IM login data is stored.
     */
    private String userName;

    /**
     * Message type from the intent, sent as the route with every request.
     */
    private String route;

    private String title;

    /**
     * Set by OnGetInfoSignature on success and null until then; customService depends on it.
     */
    private InfoSignatureEntity mInfoSignatureEntity;

    //是否为加载更多
    private boolean isLoading = true;

    private InfoListPresenter mInfoListPresenter;

    @Override
    protected void doInit() {

        initUserData();

        // initGetData calls mInfoListPresenter, so doInitPresenter must already have run before
        // doInit.
        initGetData();

        initLoadingLayout();

        initListener();

        initInfoAdapter();

        initInfoItemClick();

        initInfoLoadMore();

        //Eventbus注册
        EventBus.getDefault().register(this);

    }

    /**
     * 初始化数据
     */
    private void initUserData() {
        if (SPUtil.getIMLoginData(this) == null) {
            // Only userName is skipped here; doInit carries on with the remaining setup.
            LogOutUtil.logOutWithAlert(this);
        }  else {
            userName = MyApp.imOAAccount;
        }
    }

    @Override
    protected void doInitPresenter() {

        mInfoListPresenter = new InfoListPresenter(this);

    }

    private void initGetData() {

        route = getIntent().getStringExtra("messageType");

        title = getIntent().getStringExtra("messageName");

        //先调用标注信息为已读接口
        mInfoListPresenter.readMessageType(userName, route);

    }

    private void initLoadingLayout() {
        // 加载中
        mLoadingLayout.setStatus(4);
        mLoadingLayout.setEmptyText("暂时还没有消息哦～");

        mLoadingLayout.setEmptyImage(R.mipmap.no_info_data);
        mLoadingLayout.setEmptyNextVisable(true);

        mLoadingLayout.setOnReloadListener(view -> {

            // A reload starts again from page 1 with isLoading false, so its reply replaces the
            // list.
            pageNumber = 1;

            isLoading = false;

            //加载数据方法
            mInfoListPresenter.getInfoList(route, pageNumber, userName);

        });

        // The empty view's extra button opens customer service.
        mLoadingLayout.setOnEmptyListener(() -> customService());

    }

    private void initListener() {
        mTVBack.setOnClickListener(this);

    }

    private void initInfoAdapter() {
        mInfoAdapter = new InfoAdapter(R.layout.item_dkf_info_layout, new ArrayList<>());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        mRVInfoList.setLayoutManager(layoutManager);

        mRVInfoList.setAdapter(mInfoAdapter);

    }

    private void initInfoItemClick() {
        mInfoAdapter.setOnItemClickListener((adapter, view, position) -> {

            try {

                //防连点功能
                if (isFastDoubleClick()) {

                    // The item's params, turned into JSON, tell the engineer tool which page to
                    // open.
                    String paramsData = JsonParserUtil.getJsonString(mInfoAdapter.getData().get(position).getParams());

                    //标识跳转路由
                    MysoftCaller.start(InfoListActivity.this, "com_zalrevio_engineertool", new JSONObject(paramsData));

                    //默认点击后便标记为已读并移除红点
                    readMessage(mInfoAdapter.getData().get(position));

                    //修改isread为1
                    mInfoAdapter.getData().get(position).setIsRead("1");

                    //刷新消息列表
                    mInfoAdapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
    }

    private void initInfoLoadMore() {

        // Each scroll-triggered load asks for the next page with isLoading true, so its reply is
        // appended.
        mInfoAdapter.setOnLoadMoreListener(() -> {
            isLoading = true;
            pageNumber++;
            mInfoListPresenter.getInfoList(route, pageNumber, userName);
        }, mRVInfoList);

    }

    @Override
    protected void doBusiness() {

        mTVTitle.setText(title == null ? "消息列表" : title);

        // The signature and first-page requests are both sent here, and their replies arrive
        // through separate callbacks.
        mInfoListPresenter.getInfoSignature(userName);

        //加载数据方法
        mInfoListPresenter.getInfoList(route, pageNumber, userName);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.act_info_list_tv_back:
                finish();
                break;

            default:
                break;
        }

    }

    private void customService() {
        try {
            // The signature stays null until OnGetInfoSignature succeeds, so tapping before then
            // only shows a toast.
            if (mInfoSignatureEntity != null) {

                String paramsData = JsonParserUtil.getJsonString(mInfoSignatureEntity.getData());

                //标识跳转路由
                MysoftCaller.start(InfoListActivity.this, "com_zalrevio_engineertool", new JSONObject(paramsData));

            } else {
                ToastUtil.showNormal(InfoListActivity.this, "无法打开客服平台");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onGetInfoList(InfoEntity entity) {
        if (entity.getCode() == DataInterface.CODE_SUCCESS) {

            // isLoading starts true, so the first page requested by doBusiness also takes this
            // branch. It is appended to the empty adapter, or load-more is ended if the page is
            // empty. Only a reload sets isLoading false and replaces the data.
            if (isLoading) {//加载更多

                if (entity.getData().size() > 0) {
                    mInfoAdapter.addData(entity.getData());
                    mInfoAdapter.loadMoreComplete();
                } else {
                    mInfoAdapter.loadMoreEnd();
                }

            } else {
                mInfoAdapter.setNewData(entity.getData());
            }

            // 成功
            mLoadingLayout.setStatus(0);
            mInfoAdapter.notifyDataSetChanged();

            // Checked after every success, so an empty first page shows the empty view.
            if (mInfoAdapter.getData().size() <= 0) {
                // 无数据
                mLoadingLayout.setStatus(1);
            }

        } else {

            // An expired or missing login logs the user out; any other failure shows the message
            // and closes the screen.
            if (entity.getCode() == DataInterface.CODE_LOGIN_OVER_TIME || entity.getCode() == DataInterface.CODE_NO_LOGIN) {
                LogOutUtil.logOut(this);
            } else {
                mLoadingLayout.setStatus(1);
                ToastUtil.showNormal(InfoListActivity.this, entity.getMsg());
                finish();
            }

        }
    }


    private void readMessage(InfoEntity.DataBean readInfo) {

        JSONArray jsonArray = new JSONArray();

        // The server is sent a one-element array holding this item's id.
        jsonArray.put(readInfo.getId());

        if (jsonArray.length() > 0) {
            mInfoListPresenter.UserReadInfo(jsonArray);
        }

    }

    @Override
    public void onGetInfoListError() {

        // Only a failed later page rolls pageNumber back and lets the adapter offer a retry; a
        // failed first page or reload shows the error view.
        if (isLoading && pageNumber > 1) {
            pageNumber--;
            mInfoAdapter.loadMoreFail();
            return;
        }

        // 加载出错
        mLoadingLayout.setStatus(2);
    }

    @Override
    public void OnGetInfoSignature(InfoSignatureEntity mInfoSignatureEntity) {

        if (mInfoSignatureEntity.getCode() == DataInterface.CODE_SUCCESS) {

            this.mInfoSignatureEntity = mInfoSignatureEntity;

        } else {

            // Login failures are handled as for the list, but other failures only show a toast and
            // keep the screen open.
            if (mInfoSignatureEntity.getCode() == DataInterface.CODE_LOGIN_OVER_TIME || mInfoSignatureEntity.getCode() == DataInterface.CODE_NO_LOGIN) {
                LogOutUtil.logOut(this);
            } else {
                ToastUtil.showNormal(InfoListActivity.this, mInfoSignatureEntity.getMsg());
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Eventbus解绑
        EventBus.getDefault().unregister(this);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNotice(MessageNoticeEntity messageNoticeEntity){

        // A notice of type 2 closes this screen; other types are ignored.
        if(messageNoticeEntity.getType() == 2){

            finish();

        }

    }

}
