package com.obrevo.rsperson.ui.activity;

import android.view.View;
import android.widget.TextView;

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
import com.obrevo.rsperson.ui.adapter.ToDoMessageAdapter;
import com.obrevo.rsperson.ui.view.LoadingLayout;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.WebUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_more_to_do_message)
public class MoreToDoMessageActivity extends BaseActivity implements ToDoMessageContract.View, View.OnClickListener {
  @ViewInject(R.id.act_more_to_do_message_tv_back)
  private TextView mTVBack;
  @ViewInject(R.id.act_more_to_do_message_rv_list)
  private RecyclerView mRVList;
  private ToDoMessageAdapter mToDoMessageAdapter;
  private ToDoMessagePresenter mToDoMessagePresenter;
  private String username;
  /**
   * Set when an item was opened; onResume posts event 25 once and then clears it.
   */
  private boolean mNeedRefreshToDo;
  private int mPageNo = 1;//当前第几页
  private int mPageSize = 10;//每页多少条
  /**
   * True only while a load-more request is pending; the success handler clears it after appending.
   */
  private boolean mIsLoadMore;
  @ViewInject(R.id.act_more_to_do_message_loading_layout)
  private LoadingLayout mLoadingLayout;

  @Override
  protected void doInit() {
    initUserData();
    initLoadingLayout();
    initToDoMessageAdapter();
    initListener();
  }

  @Override
  protected void doBusiness() {

  }

  @Override
  protected void doInitPresenter() {
    mToDoMessagePresenter = new ToDoMessagePresenter(this);
  }

  private void initUserData(){
    if (SPUtil.getIMLoginData(this) == null) {
      LogOutUtil.logOutWithAlert(this);
    } else {
      // Uses MyApp.imAccount. If the login data is missing, username stays null and onResume skips
      // loading.
      username = MyApp.imAccount;
    }
  }

  private void initLoadingLayout() {
    // Retry restarts at page 1 as a replacing load.
    mLoadingLayout.setOnReloadListener(view -> {
      mLoadingLayout.setStatus(4);
      mPageNo = 1;
      mIsLoadMore = false;
      mToDoMessagePresenter.getToDoMessage(username,mPageNo,mPageSize);
    });
  }

  private void initListener(){
    mTVBack.setOnClickListener(this);
  }

  private void initToDoMessageAdapter() {
    mToDoMessageAdapter = new ToDoMessageAdapter(R.layout.item_to_do_message_layout, new ArrayList<>());
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    mRVList.setLayoutManager(linearLayoutManager);
    mRVList.setAdapter(mToDoMessageAdapter);

    mToDoMessageAdapter.setOnItemClickListener((adapter, view, position) -> {
      if (isFastDoubleClick()) {
        // Sends the row's appId and appurl. The address to open arrives later in
        // onGetToDoMessageAuthSuccess, not here.
        mToDoMessagePresenter.getToDoMessageAuth(username,mToDoMessageAdapter.getData().get(position).getAppId(),mToDoMessageAdapter.getData().get(position).getAppurl());
      }
    });
    mToDoMessageAdapter.setOnLoadMoreListener(() -> {
      // The page is raised before the request, so the first load-more asks for page 2 with size
      // 10.
      mPageNo++;
      mIsLoadMore = true;
      mToDoMessagePresenter.getToDoMessage(username,mPageNo,mPageSize);
    }, mRVList);
  }

  @Override
  public void onGetToDoMessageSuccess(ToDoEntity toDoEntity) {
    if (DataInterface.CODE_IM_SUCCESS.equals(toDoEntity.getResponse().getHead().getStatusCode())) {
      if (mIsLoadMore){
        mToDoMessageAdapter.addData(toDoEntity.getResponse().getBody().getList());
        mIsLoadMore = false;
        mToDoMessageAdapter.loadMoreComplete();
      } else {
        mToDoMessageAdapter.setNewData(toDoEntity.getResponse().getBody().getList());
        mToDoMessageAdapter.loadMoreComplete();
      }
      mToDoMessageAdapter.notifyDataSetChanged();
      mLoadingLayout.setStatus(0);
      // An empty page ends load-more. For example, page 3 returning zero items appends nothing,
      // and loadMoreEnd stops further requests. Status 1 follows only if no rows are held at all.
      if (toDoEntity.getResponse().getBody().getList().size()<=0){
        mToDoMessageAdapter.loadMoreEnd();
      }
      if (mToDoMessageAdapter.getData().size()<=0){
        mLoadingLayout.setStatus(1);
      }
    } else {
      // A non-success status code and a failed request (onGetToDoMessageError) both end in status
      // 2.
      mLoadingLayout.setStatus(2);
    }
  }

  @Override
  public void onGetToDoMessageError() {
    mLoadingLayout.setStatus(2);
  }

  @Override
  public void onGetToDoMessageAuthSuccess(ToDoMessageAuthEntity toDoMessageAuthEntity) {
    if (DataInterface.CODE_IM_SUCCESS.equals(toDoMessageAuthEntity.getResponse().getHead().getStatusCode())) {
      // The response body is taken as the address to open. A failure status does nothing and
      // leaves the refresh flag unset.
      WebUtil.jumpUrl(this, toDoMessageAuthEntity.getResponse().getBody(), null, true);
      mNeedRefreshToDo = true;
    }
  }

  @Override
  public void onGetToDoMessageAuthError() {

  }

  @Override
  public void onErrorGetAppAuth() {

  }

  @Override
  public void onSuccessGetAppAuth(AppAuthEntity appAuthEntity) {

  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.act_more_to_do_message_tv_back){
      finish();
    }
  }

  @Override
  public void showLoading() {

  }

  @Override
  public void dismissLoading() {

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Every resume, including the first after creation, discards loaded pages and fetches page 1
    // again.
    if (username != null) {
      mIsLoadMore = false;
      mPageNo = 1;
      mToDoMessagePresenter.getToDoMessage(username,mPageNo,mPageSize);
    }
    // Posted only after an item was opened through onGetToDoMessageAuthSuccess.
    if (mNeedRefreshToDo) {
      EventBus.getDefault().post(new MessageNoticeEntity(25));
      mNeedRefreshToDo = false;
    }
  }
}
