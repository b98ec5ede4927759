/*
 * Shows a paged list of messages of one type, taken from the launching Intent's "messageType" and
 * "messageName" extras. doInit reads the user name, sets the title, reports the type to the
 * presenter and wires up the adapter; doBusiness then asks the presenter for page 1. Results come
 * back through onGetInfoTypeListSuccess or onGetInfoTypeListError. The isReload flag, set before
 * each request, decides whether the next page replaces or extends the list. Tapping a row opens a
 * target chosen by its source, marks the row read and flags a page-1 reload for onResume.
 */
package com.obrevo.rsperson.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.entity.InfoTypeListEntity;
import com.obrevo.rsperson.http.DataInterface;
import com.obrevo.rsperson.presenter.InfoTypeListPresenter;
import com.obrevo.rsperson.presenter.contract.InfoTypeListContract;
import com.obrevo.rsperson.ui.adapter.InfoTypeListAdapter;
import com.obrevo.rsperson.ui.view.LoadingLayout;
import com.obrevo.rsperson.ui.view.MarqueeTextView;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.OnePointLoginUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.WebUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_info_type_list)
public class InfoTypeListActivity extends BaseActivity implements InfoTypeListContract.View, View.OnClickListener {
  @ViewInject(R.id.act_info_type_list_tv_title)
  private MarqueeTextView mMarqueeTVTitle;
  @ViewInject(R.id.act_info_type_list_rv_list)
  private RecyclerView mRVInfoList;
  @ViewInject(R.id.act_info_type_list_tv_back)
  private TextView mTVBack;

  private InfoTypeListPresenter mInfoTypeListPresenter;
  private String messageType;
  private String messageName;

  private int mPageNo = 1;//当前第几页
  @ViewInject(R.id.act_info_type_list_loading_layout)
  private LoadingLayout mLoadingLayout;
  private InfoTypeListAdapter mInfoTypeListAdapter;
  private String userName;
  /**
   * True for requests whose result must replace the list (the reload button and the onResume
   * refresh); false for load-more and for the first load, whose rows are appended to the empty
   * adapter.
   */
  private boolean isReload;
  private JSONArray mReadInfoList;
  /**
   * Set after a row tap; onResume uses it once to reload page 1, then clears it.
   */
  private boolean mNeedRefresh;

  @Override
  protected void doInit() {
    // initUserData must run first because initMessageData and every later request pass userName.
    // When no IM login data is stored, the user gets the logout alert and userName stays null.
    initUserData();
    initMessageData();
    initLoadingLayout();
    initInfoTypeListAdapter();
    initListener();
  }

  private void initMessageData() {
    messageType = getIntent().getStringExtra("messageType");
    messageName = getIntent().getStringExtra("messageName");
    mMarqueeTVTitle.setText(messageName);
    // Uses the presenter, so doInitPresenter must already have run before doInit reaches this
    // line.
    mInfoTypeListPresenter.readMessageType(userName, messageType);
  }

  private void initUserData() {
    if (SPUtil.getIMLoginData(this) == null) {
      LogOutUtil.logOutWithAlert(this);
    } else {
      userName = MyApp.imOAAccount;
    }
  }

  private void initLoadingLayout() {
    mLoadingLayout.setStatus(4);
    mLoadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
      @Override
      public void onReload(View v) {
        // Reload restarts from page 1 and sets isReload, so the response replaces whatever rows
        // are shown.
        isReload = true;
        mPageNo = 1;
        mInfoTypeListPresenter.getInfoTypeList(userName, mPageNo, messageType);
      }
    });
  }

  private void initListener() {
    mTVBack.setOnClickListener(this);
  }

  private void initInfoTypeListAdapter() {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    mInfoTypeListAdapter = new InfoTypeListAdapter(R.layout.item_info_layout, new ArrayList<>());
    mRVInfoList.setLayoutManager(linearLayoutManager);
    mRVInfoList.setAdapter(mInfoTypeListAdapter);

    mInfoTypeListAdapter.setOnLoadMoreListener(() -> {
      // The page number is raised before the request, so the first load-more asks for page 2; with
      // isReload false the returned rows are appended.
      mPageNo++;
      isReload = false;
      mInfoTypeListPresenter.getInfoTypeList(userName, mPageNo, messageType);
    }, mRVInfoList);

    mInfoTypeListAdapter.setOnItemClickListener((adapter, view, position) -> {
      // Acts only when isFastDoubleClick() returns true.
      if (isFastDoubleClick()) {
        String source = mInfoTypeListAdapter.getData().get(position).getSource();
        // Rows whose source matches none of the three cases open nothing, but they are still
        // marked read below.
        switch (source) {
          case "1006_1":
            WebUtil.jumpUrl(this,
              OnePointLoginUtil.authMY(mInfoTypeListAdapter.getData().get(position).getExtrasJson().getUrlForApp(),userName),
              null, true);
            break;
          case "1006_2":
            WebUtil.jumpUrl(this,
              OnePointLoginUtil.authFW(mInfoTypeListAdapter.getData().get(position).getExtrasJson().getUrlForApp(),userName),
              null, true);
            break;
          case "1006_3"://客服
            WebUtil.jumpDKF(this,"{}");
            break;
        }
        // The row is marked read locally at once and its id is sent to the server; mNeedRefresh
        // makes onResume reload page 1 on return.
        mInfoTypeListAdapter.getData().get(position).setIsRead(true);
        mInfoTypeListAdapter.notifyDataSetChanged();
        readMessage(mInfoTypeListAdapter.getData().get(position));
        mNeedRefresh = true;
      }
    });

  }

  @Override
  protected void doBusiness() {
    mInfoTypeListPresenter.getInfoTypeList(userName, mPageNo, messageType);
  }

  @Override
  protected void doInitPresenter() {
    mInfoTypeListPresenter = new InfoTypeListPresenter(this);
  }

  @Override
  public void showLoading() {

  }

  @Override
  public void dismissLoading() {

  }

  @Override
  public void onGetInfoTypeListSuccess(InfoTypeListEntity infoTypeListEntity) {
    if (infoTypeListEntity.getCode() == DataInterface.CODE_SUCCESS) {
      // Example: after onResume sets isReload with mPageNo 1, page 1 replaces the old rows. On a
      // load-more, an empty page calls loadMoreEnd so the adapter stops asking for pages, and
      // mPageNo keeps the number of that empty page.
      if (isReload) {
        mInfoTypeListAdapter.setNewData(infoTypeListEntity.getData().getData().getContent());
        mInfoTypeListAdapter.loadMoreComplete();
      } else {
        if (infoTypeListEntity.getData().getData().getContent().size() > 0) {
          mInfoTypeListAdapter.addData(infoTypeListEntity.getData().getData().getContent());
          mInfoTypeListAdapter.loadMoreComplete();
        } else {
          mInfoTypeListAdapter.loadMoreEnd();
        }
      }

      // Status 0 is set first and is overridden with 1 when the adapter holds no rows after the
      // update, for example when the first page has zero items.
      mLoadingLayout.setStatus(0);
      if (mInfoTypeListAdapter.getData().size() <= 0) {
        mLoadingLayout.setStatus(1);
      }
    } else {
      // A non-success code and a failed request (onGetInfoTypeListError) both end in status 2.
      mLoadingLayout.setStatus(2);
    }
  }

  private void readMessage(InfoTypeListEntity.DataBeanX.DataBean.ContentBean bean){
    // Wraps the single row id in a JSONArray, the form that readInfo takes.
    JSONArray readList = new JSONArray();
    readList.put(bean.getId());
    if (readList.length()>0){
      mInfoTypeListPresenter.readInfo(readList);
    }
  }

  @Override
  public void onGetInfoTypeListError() {
    mLoadingLayout.setStatus(2);
  }

  @Override
  public void onReadInfoSuccess() {

  }

  @Override
  public void onReadInfoError() {

  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.act_info_type_list_tv_back) {
      finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads only after a row tap; the flag is cleared first, so a later resume does not fetch
    // again.
    if (mNeedRefresh){
      mNeedRefresh = false;
      isReload = true;
      mPageNo = 1;
      mInfoTypeListPresenter.getInfoTypeList(userName, mPageNo, messageType);
    }
  }
}
