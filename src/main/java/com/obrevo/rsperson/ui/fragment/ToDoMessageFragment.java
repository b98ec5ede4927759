/*
 * Shows the first page of the user's to-do items, with a footer leading to the full list, and
 * opens an item's app through an authorization request. A presenter does the requests and calls
 * back into the View methods here. onGetToDoMessageSuccess fills the adapter, stores the total and
 * posts count events on EventBus. The mNeedRefresh flag is set by item taps, footer taps and a
 * Home/screen-off receiver, and onResume consumes it by refetching page 1. The EventBus
 * subscription and the receiver are registered in doInit and released in onDestroy.
 */
package com.obrevo.rsperson.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.entity.AppAuthEntity;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.entity.ToDoEntity;
import com.obrevo.rsperson.entity.ToDoMessageAuthEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.presenter.ToDoMessagePresenter;
import com.obrevo.rsperson.presenter.contract.ToDoMessageContract;
import com.obrevo.rsperson.ui.activity.MoreToDoMessageActivity;
import com.obrevo.rsperson.ui.adapter.ToDoMessageAdapter;
import com.obrevo.rsperson.ui.view.LoadingLayout;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.ToastUtil;
import com.obrevo.rsperson.util.WebUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_to_do_message)
public class ToDoMessageFragment extends BaseFragment implements ToDoMessageContract.View {

    @ViewInject(R.id.frag_message_rv_list)
    private RecyclerView mRVList;
    @ViewInject(R.id.frag_to_do_message_loading_layout)
    private LoadingLayout mLoadingLayout;

    private ToDoMessagePresenter mToDoMessagePresenter;

    /**
     * IM account sent with every request; it stays null when no IM login data exists, in which
     * case logout has already been started.
     */
    private String username;
    /**
     * Never advanced in this class: every fetch resets it to 1, so only the first 10 items are
     * requested here.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;
    private ToDoMessageAdapter mToDoMessageAdapter;

    /**
     * Starts true so the first onResume fetches. It is set again whenever the user opens another
     * screen from here or the device goes to the background, and it is cleared after the refetch.
     */
    private boolean mNeedRefresh = true;

    private HomeButtonReceiver mHomeButtonReceiver;

    @Override
    protected void doInit() {
        initUserData();
        initLoadingLayout();
        initToDoAdapter();
        initEventBus();
        initHomeButtonReceiver();
    }

    /**
     * This dereferences the presenter, so doInitPresenter must have run first.
     */
    @Override
    protected void doBusiness() {
        mToDoMessagePresenter.getToDoMessage(username,mPageNo,mPageSize);
    }

    @Override
    protected void doInitPresenter() {
        mToDoMessagePresenter = new ToDoMessagePresenter(this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    /**
     * The receiver is registered on the host activity, which is why onDestroy unregisters it
     * there.
     */
    private void initHomeButtonReceiver(){
        mHomeButtonReceiver = new HomeButtonReceiver();
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);//监听HOME键
        homeFilter.addAction(Intent.ACTION_SCREEN_OFF);
        getActivity().registerReceiver(mHomeButtonReceiver, homeFilter);
    }

    private void initEventBus(){
        EventBus.getDefault().register(this);
    }

    private void initUserData(){
        if (SPUtil.getIMLoginData(getActivity())==null){
            LogOutUtil.logOutWithAlert(getActivity());
        }else {
            username = MyApp.imAccount;
        }
    }

    /**
     * A reload resets to page 1 and restores the start-up status before repeating the fetch.
     */
    private void initLoadingLayout(){
        mLoadingLayout.setStatus(4);
        mLoadingLayout.setEmptyText("没有待办的工作哦");
        mLoadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                mLoadingLayout.setStatus(4);
                mPageNo = 1;
                mToDoMessagePresenter.getToDoMessage(username,mPageNo,mPageSize);
            }
        });
    }

    private void initToDoAdapter(){
        mToDoMessageAdapter = new ToDoMessageAdapter(R.layout.item_to_do_message_layout,new ArrayList<>());
        mRVList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Inflated without a parent because the adapter adds it as the list footer; a tap on it
        // opens the full to-do screen.
        @SuppressLint("InflateParams")
        View moreView = LayoutInflater.from(getActivity()).inflate(R.layout.check_more_layout,null);
        mToDoMessageAdapter.setFooterView(moreView);
        mRVList.setAdapter(mToDoMessageAdapter);
        mToDoMessageAdapter.notifyDataSetChanged();
        mToDoMessageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Goes on only when isFastDoubleClick() returns true. The item's app id and url go
                // to an authorization request whose result arrives in onGetToDoMessageAuthSuccess,
                // and the flag makes the list reload on return.
                if (isFastDoubleClick()){
                    mToDoMessagePresenter.getToDoMessageAuth(username,mToDoMessageAdapter.getData().get(position).getAppId(),
                            mToDoMessageAdapter.getData().get(position).getAppurl());
                    mNeedRefresh = true;
                }
            }
        });
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()){
                    startActivity(new Intent(getContext(), MoreToDoMessageActivity.class));
                    mNeedRefresh = true;
                }
            }
        });
    }

    @Override
    public void onGetToDoMessageSuccess(ToDoEntity toDoEntity) {

        // On a success code, the server list replaces the adapter data. The status is then set to
        // 0, or to 1 if the list is empty; any other code sets 2.
        if (DataInterface.CODE_IM_SUCCESS.equals(toDoEntity.getResponse().getHead().getStatusCode())){
            mToDoMessageAdapter.setNewData(toDoEntity.getResponse().getBody().getList());
            mToDoMessageAdapter.notifyDataSetChanged();
            mLoadingLayout.setStatus(0);
            if (mToDoMessageAdapter.getData().size()<=0){
                mLoadingLayout.setStatus(1);
            }
        }else {
            mLoadingLayout.setStatus(2);
        }
        // Runs whatever the status code: the total is saved as a string and posted in a type 19
        // event that carries the number, followed by a type 18 event with no data.
        SPUtil.saveToDoCount(getActivity(),toDoEntity.getResponse().getBody().getTotal()+ "");
        MessageNoticeEntity countEntity = new MessageNoticeEntity(19);
        countEntity.setData(toDoEntity.getResponse().getBody().getTotal());
        EventBus.getDefault().post(countEntity);

        EventBus.getDefault().post(new MessageNoticeEntity(18));
    }

    @Override
    public void onGetToDoMessageError() {
        // Only the status changes; the adapter keeps the data it had before.
        mLoadingLayout.setStatus(2);
    }

    /**
     * The response body is used as the URL to open. A non-success code is ignored silently, unlike
     * onSuccessGetAppAuth, which shows the server message.
     */
    @Override
    public void onGetToDoMessageAuthSuccess(ToDoMessageAuthEntity toDoMessageAuthEntity) {
        if (DataInterface.CODE_IM_SUCCESS.equals(toDoMessageAuthEntity.getResponse().getHead().getStatusCode())){
            WebUtil.jumpUrl(getActivity(),toDoMessageAuthEntity.getResponse().getBody(),null,true);
        }
    }

    @Override
    public void onGetToDoMessageAuthError() {

    }

    @Override
    public void onSuccessGetAppAuth(AppAuthEntity appAuthEntity) {
        if (DataInterface.CODE_IM_SUCCESS.equals(appAuthEntity.getResponse().getHead().getStatusCode())){
            WebUtil.jumpUrl(getActivity(),appAuthEntity.getResponse().getBody(),null,true);
        }else {
            ToastUtil.showNormal(getActivity(),appAuthEntity.getResponse().getHead().getStatusMsg());
        }
    }

    @Override
    public void onErrorGetAppAuth() {
        ToastUtil.showNormal(getActivity(),"应用授权异常无法打开");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetches page 1 only when flagged and then clears the flag, so plain resumes send no
        // requests.
        if (mNeedRefresh){
            mPageNo = 1;
            mToDoMessagePresenter.getToDoMessage(username,mPageNo,mPageSize);
            mNeedRefresh = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Releases both registrations made in doInit before the base teardown.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(mHomeButtonReceiver);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. Only type 25 reloads page 1; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final MessageNoticeEntity eventData) {
        switch (eventData.getType()) {
            case 25:
                mPageNo =1;
                mToDoMessagePresenter.getToDoMessage(username,mPageNo,mPageSize);
                break;
            default:
                break;
        }
    }

    class HomeButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Home (close-system-dialogs) and screen-off only mark the list stale; the refetch
            // happens in the next onResume.
            switch (intent.getAction()) {
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                    // 表示按了home键,程序到了后台
                    mNeedRefresh = true;
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // 表示屏幕锁定
                    mNeedRefresh = true;
                    break;
            }
        }
    }
}
