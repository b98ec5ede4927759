/*
 * Searches employees by keyword and either opens a result's details or picks recipients for
 * forwarding a message. initData reads three intent extras that set the mode: SELECT_SRC (details
 * or forwarding), SELECT_SINGLE_OR_MORE (one recipient or several) and "src" (whole organization
 * or own department). confirmSearch and load-more both send SearchPresenter a page number and the
 * keyword; results return through onSuccessGetNewSearchInfo or onErrorGetNewSearchInfo, which
 * share mPageNumber and mIsSearchLoadMore. In multi-select mode chosen recipients are kept in
 * mSelectedDataMap, keyed by account, and exchanged with other screens through numbered
 * MessageNoticeEntity messages on EventBus.
 */
package com.obrevo.rsperson.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.common_im.impl.ChattingImpl;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.obrevo.rsperson.presenter.SearchPresenter;
import com.obrevo.rsperson.presenter.contract.SearchContract;
import com.obrevo.rsperson.ui.adapter.RXEmployeeAdapter;
import com.obrevo.rsperson.ui.view.ClearEditText;
import com.obrevo.rsperson.ui.view.LoadingLayout;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索界面
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity implements View.OnClickListener,
        SearchContract.View, TextView.OnEditorActionListener {

    @ViewInject(R.id.act_search_iv_back)
    private ImageView mIVBack;
    @ViewInject(R.id.act_search_cet_search_word)
    private ClearEditText mCETSearchWord;
    @ViewInject(R.id.act_search_tv_search)
    private TextView mTVSearch;
    @ViewInject(R.id.act_search_tv_choice_info)
    private TextView mTVChoiceInfo;                    // 显示已选择的人员和群组个数
    @ViewInject(R.id.act_search_btn_confirm_choice)
    private TextView mTVConfirmTransmit;               // 确认选中人员
    @ViewInject(R.id.act_search_bottom_select_person)
    private RelativeLayout mRLBottomSelect;
    @ViewInject(R.id.act_search_rv_search_result)
    private RecyclerView mRVSearchList;
    @ViewInject(R.id.act_search_loading_layout)
    private LoadingLayout mLLoadingLayout;

    /**
     * Intent extra key whose value is compared with SRC_ORGANIZATION and SRC_TRANSMIT_INFO; when
     * absent, SRC_ORGANIZATION is used.
     */
    public static final String SELECT_SRC = "select_src";                       // 来源
    /**
     * Intent extra key holding SRC_TRANSMIT_SINGLE or SRC_TRANSMIT_MORE; when absent, single
     * selection is used.
     */
    public static final String SELECT_SINGLE_OR_MORE = "select_type";           // 单选多选

    public static final int SRC_TRANSMIT_SINGLE = 1;                           // 转发给一个人
    public static final int SRC_TRANSMIT_MORE = 2;                             // 选择多个人

    /**
     * Values of the "src" extra; SameDepartmentActivity passes 1 so results are filtered to
     * MyApp.imDepartmentId.
     */
    public static final int TYPE_SEARCH_ALL_DEPARTMENT = 0;                    // 搜索整个组织架构
    public static final int TYPE_SEARCH_SAME_DEPARTMENT = 1;                   // 搜索同事信息

    /**
     * Only SRC_TRANSMIT_INFO turns row taps into recipient selection; any other value makes taps
     * open staff details.
     */
    public int mSelectSearchSrc;                                                // 选择来源
    public int mSingleOrMore;                                                   // 转发单个或多个人

    /**
     * Pages are counted from 0 here; confirmSearch resets it and load-more increments it.
     */
    private int mPageNumber = 0;                                                // 页码
    private int mSearchSrc = 0;                                                 // 0从整个组织架构搜索1只能搜索同部门信息

    /**
     * Becomes true on the first load-more and stays so until the next confirmSearch; it decides
     * whether results are appended or replace the list, and how failures are shown.
     */
    private boolean mIsSearchLoadMore;                                          // 是否为加载更多

    private RXEmployeeAdapter mNewSearchAdapter;
    private SearchPresenter mSearchPresenter;

    /**
     * SRC_ORGANIZATION has the same value, 0, as TYPE_SEARCH_ALL_DEPARTMENT, and is the constant
     * used for that case in the switches on mSearchSrc.
     */
    public static final int SRC_ORGANIZATION = 0;                               // 从组织架构获取数据
    public static final int SRC_TRANSMIT_INFO = 1;                              // 转发信息

    // 保存已选中的人
    Map<String, RXOrganizationEntity> mSelectedDataMap = new TreeMap<>();

    @Override
    protected void doInit() {
        initUserData();
        // Must run before initNewSearchAdapter, which reads mSingleOrMore to decide whether rows
        // can be checked and the bottom bar shown.
        initData();
        initLoadingLayout();
        initListener();
        initNewSearchAdapter();
        initSearchItemClick();
        // The subscriber is sticky, so on registering it at once receives the last
        // MessageNoticeEntity that was posted sticky, even one posted before this screen opened.
        initEventBus();
    }

    @Override
    protected void doBusiness() {
        // No request is made on opening; the list stays empty until the user searches.
        mLLoadingLayout.setStatus(0);
    }

    @Override
    protected void doInitPresenter() {
        mSearchPresenter = new SearchPresenter(this);
    }

    /**
     * 初始化用户信息
     */
    private void initUserData() {
        if (SPUtil.getIMLoginData(this) == null) {
            LogOutUtil.logOutWithAlert(this);
        }
    }

    /**
     * 注册EventBus
     */
    private void initEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化搜索结果列表适配器
     */
    private void initNewSearchAdapter() {
        mNewSearchAdapter = new RXEmployeeAdapter(R.layout.item_staff_layout, new ArrayList<>());
        mRVSearchList.setLayoutManager(new LinearLayoutManager(this));
        mRVSearchList.setAdapter(mNewSearchAdapter);
        mNewSearchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Marks the response as a continuation so onSuccessGetNewSearchInfo appends it
                // instead of replacing the rows.
                mIsSearchLoadMore = true;
                mPageNumber++;
                switch (mSearchSrc) {
                    case SRC_ORGANIZATION:
                    case TYPE_SEARCH_SAME_DEPARTMENT:
                        mSearchPresenter.getNewSearchInfo(mPageNumber, mCETSearchWord.getText().toString());
                        break;
                }
            }
        }, mRVSearchList);


        // 初始正常状态
        switch (mSingleOrMore) {
            // Single mode hides checkboxes and the bottom bar; for a value other than the two
            // modes neither branch runs and both keep their earlier state.
            case SRC_TRANSMIT_SINGLE:
                mNewSearchAdapter.setCanCheck(false);
                mRLBottomSelect.setVisibility(View.GONE);
                break;
            case SRC_TRANSMIT_MORE:
                mNewSearchAdapter.setCanCheck(true);
                mRLBottomSelect.setVisibility(View.VISIBLE);
                break;
        }
        mNewSearchAdapter.notifyDataSetChanged();
    }

    /**
     * 计算已选择的人员个数
     */
    private void calculateSelectedCount() {
        int individualCount = 0;            // 个人个数
        int groupCount = 0;                 // 群组个数
        // Keys starting with "g" count as groups and the rest as people, e.g. keys g10, u1 and u2
        // give 2 people and 1 group.
        for (String key : mSelectedDataMap.keySet()) {
            if (key.startsWith("g")) {      // 群组key以g开头
                groupCount++;
            } else {
                individualCount++;
            }
        }
        // The confirm button's background shows whether anything is selected; confirmTransmit also
        // does nothing while the map is empty.
        if (mSelectedDataMap.size() > 0) {
            mTVConfirmTransmit.setBackgroundResource(R.drawable.confirm_circle_selected_background);
        } else {
            mTVConfirmTransmit.setBackgroundResource(R.drawable.confirm_circle_unselected_background);
        }
        mTVChoiceInfo.setText("已选择：" + individualCount + "人  " + groupCount + "群组");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mSelectSearchSrc = getIntent().getIntExtra(SELECT_SRC, SRC_ORGANIZATION);
        mSingleOrMore = getIntent().getIntExtra(SELECT_SINGLE_OR_MORE, SRC_TRANSMIT_SINGLE);
        mSearchSrc = getIntent().getIntExtra("src", TYPE_SEARCH_ALL_DEPARTMENT);
    }

    /**
     * 初始化LoadingLayout
     */
    private void initLoadingLayout() {
        // Retrying reruns confirmSearch, so it starts again from page 0 with whatever keyword is
        // in the box.
        mLLoadingLayout.setOnReloadListener(view -> {
            mLLoadingLayout.setStatus(4);
            confirmSearch();
        });
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mTVSearch.setOnClickListener(this);
        mCETSearchWord.setOnEditorActionListener(this);
        mIVBack.setOnClickListener(this);
        mTVChoiceInfo.setOnClickListener(this);
        mTVConfirmTransmit.setOnClickListener(this);
    }

    /**
     * 组织架构item点击
     */
    private void initSearchItemClick() {
        mNewSearchAdapter.setOnItemClickListener((adapter, view, i) -> {
            if (isFastDoubleClick()) {
                // In forwarding mode, rows whose account is null do nothing when tapped.
                if (mSelectSearchSrc == SRC_TRANSMIT_INFO) {                // 转发信息
                    if (mNewSearchAdapter.getItem(i).getEmployee().getAccount() != null) {
                        if (mSingleOrMore == SRC_TRANSMIT_MORE) {          // 选择多个人
                            // Only the row's flag is changed here; the selection map is updated
                            // through the posted messages.
                            if (mNewSearchAdapter.getItem(i).isSelected()) {            // 原来是已经选中的点击之后取消选择
                                mNewSearchAdapter.getItem(i).setSelected(false);
                                // 将已选择列表人数减1
                                MessageNoticeEntity entity = new MessageNoticeEntity(7);
                                entity.setData(mNewSearchAdapter.getItem(i));
                                // This activity is itself subscribed, so on the main thread this
                                // post also runs removeTransmitInfo here, removing the account
                                // from mSelectedDataMap before calculateSelectedCount.
                                EventBus.getDefault().post(entity);
                            } else {
                                mNewSearchAdapter.getItem(i).setSelected(true);
                                // 将数据发布给"已选择列表"
                                MessageNoticeEntity entity = new MessageNoticeEntity(6);
                                entity.setData(mNewSearchAdapter.getItem(i));
                                // Type 6 matches no case in this activity's onReceiveNotice, so
                                // this post does not add the entry to mSelectedDataMap; within
                                // this activity the map takes in entries only by being replaced
                                // with a type 9 message's map.
                                EventBus.getDefault().post(entity);
                            }
                            calculateSelectedCount();
                            mNewSearchAdapter.notifyDataSetChanged();
                        } else {                                                        // 选择单个人进行转发
                            if (mNewSearchAdapter.getItem(i).getEmployee().getAccount() != null) {
                                // Single mode passes one account to ChattingImpl.setResult, posts
                                // type 5 and closes at once, with no confirm step.
                                ChattingImpl.setResult(mNewSearchAdapter.getItem(i).getEmployee().getAccount());
                                sendCloseTransmitMessage();
                                ToastUtil.showNormal(this, "转发成功");
                                finish();
                            }
                        }
                    }
                } else {            // 跳转到人员详情界面
                    // Outside forwarding mode each tap opens staff details with the row's account
                    // as "emplId".
                    Intent intent = new Intent(SearchActivity.this, StaffDetailActivity.class);
                    intent.putExtra("emplId", mNewSearchAdapter.getItem(i).getEmployee().getAccount());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 确认转发
     */
    private void confirmTransmit() {
        if (mSelectedDataMap.size() > 0) {
            List<String> accounts = new ArrayList<>();
            // TreeMap returns keys in ascending order, so the accounts reach setResult sorted, not
            // in the order they were tapped.
            for (String key : mSelectedDataMap.keySet()) {
                accounts.add(key);
            }
            ChattingImpl.getInstance();
            ChattingImpl.setResult(accounts.toArray(new String[0]));
            ToastUtil.showNormal(this, "转发成功");
            // The same type 5 message that sendCloseTransmitMessage posts after a single forward.
            EventBus.getDefault().post(new MessageNoticeEntity(5));
            finish();
        }
    }

    /**
     * 接收所有选择转发人的信息
     *
     * @param entity 消息实体
     */
    private void receiveSelectedInfo(MessageNoticeEntity entity) {
        // The field now points to the very map carried in the message, so later removals here
        // change that map as well.
        mSelectedDataMap = (Map<String, RXOrganizationEntity>) entity.getData();
        calculateSelectedCount();
    }

    /**
     * 从选择列表中移除某个转发信息
     *
     * @param entity 消息实体
     */
    private void removeTransmitInfo(MessageNoticeEntity entity) {
        RXOrganizationEntity organizationBean = (RXOrganizationEntity) entity.getData();
        // Map keys are accounts, which is why the entry is found by the removed employee's
        // account.
        mSelectedDataMap.remove(organizationBean.getEmployee().getAccount());
        // 将当前列表内容取消选择
        List<RXOrganizationEntity> data = mNewSearchAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            // Rows with a null account are skipped so equals is never called on null; every row
            // with a matching account is unchecked.
            if (data.get(i).getEmployee().getAccount() != null && data.get(i).getEmployee().getAccount()
                    .equals(organizationBean.getEmployee().getAccount())) {
                data.get(i).setSelected(false);
            }
        }
        mNewSearchAdapter.notifyDataSetChanged();
        calculateSelectedCount();
    }

    /**
     * 确认搜索
     */
    private void confirmSearch() {
        // Whitespace-only input counts as empty, e.g. "  " is rejected, while " ab " passes and is
        // sent untrimmed.
        if (mCETSearchWord.getText() == null || mCETSearchWord.getText().toString().trim().length() <= 0) {
            ToastUtil.showNormal(SearchActivity.this, "请输入搜索关键词");
            return;
        }
        // 搜索
        mLLoadingLayout.setStatus(4);
        // A new search restarts from page 0 and clears the load-more flag, so its result replaces
        // the list.
        mPageNumber = 0;
        mIsSearchLoadMore = false;
        switch (mSearchSrc) {
            case SRC_ORGANIZATION:      // 整个组织架构搜索内容
            case TYPE_SEARCH_SAME_DEPARTMENT:
                mSearchPresenter.getNewSearchInfo(mPageNumber, mCETSearchWord.getText().toString());
                break;
        }
    }

    /**
     * 发送关闭转发界面消息
     */
    private void sendCloseTransmitMessage() {
        MessageNoticeEntity entity = new MessageNoticeEntity(5);
        EventBus.getDefault().post(entity);
    }

    /**
     * 获取搜索对应的列表成功
     *
     * @param list 联系人列表
     */
    @Override
    public void onSuccessGetNewSearchInfo(List<RXOrganizationEntity> list) {
        if (mSearchSrc == TYPE_SEARCH_SAME_DEPARTMENT) {
            int pageSize = list.size();
            // The presenter's list is filtered in place, so it must be mutable; a row stays only
            // when its udid equals MyApp.imDepartmentId as a string, and pageSize keeps the count
            // from before filtering.
            list.removeIf(entity -> !String.valueOf(MyApp.imDepartmentId).equals(entity.getEmployee().getUdid()));
            // A page with no colleagues does not mean later pages are empty, so fetch the next one.
            if (list.isEmpty() && pageSize > 0) {
                // E.g. a page of 20 rows with none from the department requests the next page and
                // leaves the rows and mIsSearchLoadMore untouched, while a page the server sent
                // empty falls through as an empty result.
                mPageNumber++;
                mSearchPresenter.getNewSearchInfo(mPageNumber, mCETSearchWord.getText().toString());
                return;
            }
        }
        // Checked state is restored from mSelectedDataMap so re-fetched rows still show earlier
        // selections.
        for (int i = 0; i < list.size(); i++) {
            if (mSelectedDataMap.get(list.get(i).getEmployee().getAccount()) != null) {
                list.get(i).setSelected(true);
            } else {
                list.get(i).setSelected(false);
            }
        }
        // An empty load-more page ends paging, while a new search replaces all rows even when its
        // result is empty.
        if (mIsSearchLoadMore) {
            if (list.size() > 0) {
                mNewSearchAdapter.addData(list);
                mNewSearchAdapter.loadMoreComplete();
            } else {
                mNewSearchAdapter.loadMoreEnd();
            }
        } else {
            mNewSearchAdapter.setNewData(list);
            mNewSearchAdapter.loadMoreComplete();
        }

        mNewSearchAdapter.notifyDataSetChanged();
        mLLoadingLayout.setStatus(0);
        // Status 1 replaces 0 only when the adapter holds no rows after this update.
        if (mNewSearchAdapter.getData().size() <= 0) {
            mLLoadingLayout.setStatus(1);
        }
    }

    /**
     * 搜索员工失败
     */
    @Override
    public void onErrorGetNewSearchInfo() {
        if (mIsSearchLoadMore) {
            // Stepping the page back means the adapter's retry asks for the same page again
            // instead of skipping it.
            mPageNumber--;
            mNewSearchAdapter.loadMoreFail();
            return;
        }
        // Status 2 is shown only for a failed first page; load-more failures appear in the list
        // footer instead.
        mLLoadingLayout.setStatus(2);
    }

    /**
     * 软键盘监听搜索
     *
     * @param textView 编辑框
     * @return 是否消耗
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The keyboard is hidden through the decor view's window token before the search
            // starts.
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);

            confirmSearch();
        }
        // Returning false leaves the editor action unconsumed, even after a search.
        return false;
    }

    /**
     * 接收信息
     * 2.关闭界面
     * 7.移除个人
     * 9.接收已选择的转发信息
     * 15.关闭界面
     *
     * @param entity 消息实体
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveNotice(MessageNoticeEntity entity) {
        // The sticky type 10 that this activity posts is also delivered back here, but matches no
        // case.
        switch (entity.getType()) {
            case 9:
                receiveSelectedInfo(entity);
                break;
            case 2:
            case 15:
                finish();
                break;
            case 7:
                removeTransmitInfo(entity);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_search_tv_search:
                if (isFastDoubleClick()) {
                    confirmSearch();
                }
                break;
            case R.id.act_search_iv_back:
                finish();
                break;
            case R.id.act_search_tv_choice_info:
                if (isFastDoubleClick()) {
                    // A sticky message stays stored in EventBus and is handed to subscribers that
                    // register after this post, including the screen started next; it carries the
                    // map object itself.
                    Intent intent = new Intent(SearchActivity.this, TransmitSelectedInfoActivity.class);
                    MessageNoticeEntity noticeEntity = new MessageNoticeEntity(10);
                    noticeEntity.setData(mSelectedDataMap);
                    EventBus.getDefault().postSticky(noticeEntity);
                    startActivity(intent);
                }
                break;
            case R.id.act_search_btn_confirm_choice:
                if (isFastDoubleClick()) {
                    confirmTransmit();
                }
                break;
            default:
        }
    }

    /**
     * 注销EventBus
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, EventBus no longer delivers notices, including sticky ones, to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }
}
