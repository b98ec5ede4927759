/*
 * Lets the user walk a company department tree and search staff, and then, by the source mode in
 * mIntSrc, pick people for a new group, pick people to forward to, pick people to add to an
 * existing group, or open a person's detail. Each department opened is pushed on
 * mNewOrganizationStack, which the breadcrumb adapter is built from, and its rows are cached in
 * mNewOrganizationDataMap under its department id. A department load first asks the presenter for
 * sub-departments and then for staff page 1; later pages come from load-more. Selections live in
 * mSelectedMapData keyed by account and are capped at 500, while search picks are also kept in
 * mSearchSelectedDataMap so cached department rows can be re-marked. EventBus notices open a
 * department, open the root or close the screen.
 */
package com.obrevo.rsperson.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obrevo.common_im.impl.ChattingImpl;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.entity.IMLoginEntity;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.obrevo.rsperson.presenter.BranchPresenter;
import com.obrevo.rsperson.presenter.contract.BranchContract;
import com.obrevo.rsperson.ui.adapter.NewBranchAdapter;
import com.obrevo.rsperson.ui.adapter.NewBranchPathAdapter;
import com.obrevo.rsperson.ui.adapter.PersonSelectedInfoAdapter;
import com.obrevo.rsperson.ui.adapter.RXEmployeeAdapter;
import com.obrevo.rsperson.ui.view.LoadingLayout;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.StringUtil;
import com.obrevo.rsperson.util.ToastUtil;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXConversationDao;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.RXUserSettingDao;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnCreateGroupStateListener;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.VoipUserInfoList;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 组织架构Activity
 */

@ContentView(R.layout.activity_branch)
public class BranchActivity
        extends BaseActivity
        implements View.OnClickListener,
        BranchContract.View,
        TextView.OnEditorActionListener,
        GroupMemberService.IsHighRoleListener {

    /**
     * Intent extra key for the source mode; initData reads it only when ARouter injection has left
     * mIntSrc at -1.
     */
    public static final String SELECT_CONTACT_SRC = "select_contact_src";
    /**
     * 群聊人数上限为500人
     */
    private final static int GROUP_MAX_MEMBER = 500;
    /**
     * 来源于新建群
     */
    public final static int SRC_CREATE_GROUP_CHAT = 1;
    /**
     * 查看资料转发
     */
    public final static int SRC_TRANSMIT_INFO = 2;
    /**
     * 选择群成员
     */
    public final static int SRC_CHOICE_MEMBER = 3;
    /**
     * 组织架构
     */
    public final static int SRC_ORGANIZATION = 4;

    /**
     * Person-level strings. Of these three, only LEVEL1 is compared in the shown code, in
     * isHighRole, against both the current user's level and a selected employee's level.
     */
    private final static String LEVEL1 = "1";
    private final static String LEVEL2 = "2";
    private final static String LEVEL3 = "3";


    @ViewInject(R.id.act_branch_tv_back)
    private TextView mTVBack;
    @ViewInject(R.id.act_branch_tv_close)
    private TextView mTVClose;
    /**
     * Horizontal breadcrumb of the departments on the stack, from root to the one being shown.
     */
    @ViewInject(R.id.act_branch_rv_organization_path)
    private RecyclerView mRVOrganizationPath;

    /**
     * Holds the department list. It is hidden while a non-empty keyword is being searched and
     * shown again when the box is emptied or a search hit is toggled.
     */
    @ViewInject(R.id.act_branch_rv_normal_list)
    private RelativeLayout mRLNormalList;

    /**
     * mLLoadingLayout covers department loads and mLLSearchLoadingLayout covers search. Each is
     * set to status 4 before a request, 0 after success, 1 when the resulting list is empty and 3
     * on error.
     */
    @ViewInject(R.id.act_branch_ll_loading_layout)
    private LoadingLayout mLLoadingLayout;
    @ViewInject(R.id.act_branch_search_ll_loading_layout)
    private LoadingLayout mLLSearchLoadingLayout;

    /**
     * Last keyword sent to search; the load-more and reload handlers send it again with a new page
     * number.
     */
    private String mKeyWord;
    /**
     * Set from stored IM login data in initUserData. If that data is missing, a logout alert is
     * shown and both stay null.
     */
    private String mCompanyId;
    private String mAccount;
    /**
     * Search page index. It is reset to 0 for a new keyword, IME search or the reload button, and
     * incremented before each load-more request.
     */
    private int mPageNum;
    private RXEmployeeAdapter mSearchAdapter;

    private CheckBox mSelectAllCheckBox;
    private LinearLayout mLLSelectAll;
    private BranchPresenter mBranchPresenter;
    /**
     * 当前部门路径栈
     */
    private Stack<RXOrganizationEntity> mNewOrganizationStack = new Stack<>();
    /**
     * 数据集合
     */
    private Map<Long, List<RXOrganizationEntity>> mNewOrganizationDataMap = new HashMap<>();
    /**
     * 已选择人员数据集合
     */
    private Map<String, RXOrganizationEntity> mSelectedMapData = new LinkedHashMap<>();

    /**
     * 缓存搜索  手动选择人员数据集合
     */
    private Map<String, RXOrganizationEntity> mSearchSelectedDataMap = new HashMap<>();
    /**
     * Shows the rows of the department on top of the stack, with mHeaderView added as its
     * select-all header.
     */
    private NewBranchAdapter mNewBranchAdapter;
    /**
     * Breadcrumb adapter, built from mNewOrganizationStack; every push or pop in this class is
     * followed by notifyDataSetChanged on it.
     */
    private NewBranchPathAdapter mNewBranchPathAdapter;
    /**
     * Select-all header row. Its visibility is set by processSrcInfo, and the row, not the
     * checkbox, receives the tap.
     */
    private View mHeaderView;
    /**
     * Set while a department staff page after the first is in flight.
     * onGetNewBranchUserInfoSuccess appends the page when this is set and clears it after a
     * non-empty page.
     */
    private boolean mIsLoadMore;
    /**
     * Decides in onGetSearchInfoSuccess whether hits are appended to the list or replace it.
     */
    private boolean mIsSearchLoadMore;
    /**
     * Department id of the latest department request. onGetNewBranchInfoSuccess uses it to ask for
     * that department's first staff page.
     */
    private long mDid;

    @ViewInject(R.id.act_branch_rv_list)
    private RecyclerView mRVOrganizationList;
    @ViewInject(R.id.act_branch_rv_search_list)
    private RecyclerView mRVSearchList;
    @ViewInject(R.id.act_branch_tv_choice_person)
    private TextView mTVChoicePersonInfo;
    @ViewInject(R.id.act_branch_btn_confirm_choice)
    private TextView mBtnConfirm;
    @ViewInject(R.id.act_branch_bottom_select_person)
    private RelativeLayout mRLSelectPerson;
    @ViewInject(R.id.act_branch_et_search)
    private EditText mETSearch;
    /**
     * Recent contacts, filled in forward mode by getCurrentRXEmployee. distinguishDisabledData
     * re-enables any row whose account appears here.
     */
    private List<RXEmployee> mRecentEmployeeList = new ArrayList<>();

    /**
     * Set by ARouter injection. In member-choice mode its "ids" char sequence array lists the
     * accounts already in the group.
     */
    Bundle bundle;
    /**
     * Source mode, one of the SRC_ constants, or -1 until injection or the intent extra sets it. A
     * value of -1 or any unmatched value leads to opening staff details instead of selecting
     * people.
     */
    int mIntSrc = -1;

    /**
     * Starts as an empty array, so the group-member loops run zero times when no bundle is given.
     * getCharSequenceArray may replace it with null, which each of those loops checks for first.
     */
    private CharSequence[] mGroupIds = new CharSequence[0];

    /**
     * The order of these calls matters. Injection must run before initData reads mIntSrc and
     * bundle. The header must exist before initBranchAdapter adds it and initListener uses
     * mLLSelectAll. Both adapters must exist before initData sets their check mode. The path
     * adapter must exist before initData's processOrganization notifies it.
     */
    @Override
    protected void doInit() {
        initARouter();
        initUserData();
        initLoading();
        initHeader();
        initBranchAdapter();
        initBranchItemClick();
        initBranchLoadMore();
        initBranchPathAdapter();
        initBranchPathItemClick();
        initListener();
        initSearchLoadingLayout();
        initSearchView();
        initETFocusListener();
        initSearchAdapter();
        initData();
        initHighRoleListener();
    }

    @Override
    protected void doBusiness() {
        // onReceiveNotice is a sticky subscriber, so registering also delivers any
        // MessageNoticeEntity already posted as sticky.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void doInitPresenter() {
        mBranchPresenter = new BranchPresenter(this);
    }

    /**
     * Reload fetches the department at the end of the breadcrumb again, starting from page 1 with
     * the shown rows cleared.
     */
    private void initLoading() {
        mLLoadingLayout.setStatus(4);
        mLLoadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // The last breadcrumb item is the top of the stack.
                RXOrganizationEntity rxOrganizationEntity = mNewBranchPathAdapter.getData().get(mNewBranchPathAdapter.getItemCount() - 1);
                rxOrganizationEntity.setCurrentPageNum(1);
                mIsLoadMore = false;
                // Clears the rows before the reload. onGetNewBranchInfoSuccess then sets the
                // sub-departments, and the staff page is added after them.
                mNewBranchAdapter.setNewData(null);
                mDid = rxOrganizationEntity.getDepartment().getDid();
                mBranchPresenter.getNewBranchInfo(mCompanyId, rxOrganizationEntity.getDepartment().getDid());
            }
        });
    }

    private void initARouter() {
        ARouter.getInstance().inject(this);
    }

    private void initUserData() {
        IMLoginEntity imLoginData = SPUtil.getIMLoginData(BranchActivity.this);
        // Without stored login data the user goes through the logout alert, and mCompanyId and
        // mAccount stay null for any request made afterwards.
        if (imLoginData == null) {
            LogOutUtil.logOutWithAlert(BranchActivity.this);
        } else {
            mCompanyId = imLoginData.getResponse().getBody().getCompanyid();
            mAccount = imLoginData.getResponse().getBody().getAccount();
        }
    }

    /** The listener in place before this screen (the welcome screen's custom-message filter), put back on close. */
    private GroupMemberService.IsHighRoleListener mPreviousHighRoleListener;

    private void initHighRoleListener() {
        // Saves whatever listener GroupMemberService holds and installs this screen in its place.
        // onDestroy puts the saved one back only if this screen is still the registered listener.
        mPreviousHighRoleListener = GroupMemberService.getInstance().getIsHighRoleListener();
        GroupMemberService.getInstance().setIsHighRoleListener(this);
    }

    private void initSearchLoadingLayout() {
        mLLSearchLoadingLayout.setStatus(0);
        mLLSearchLoadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Reload starts at page 0 and replaces the hits, as a new keyword does.
                mIsSearchLoadMore = false;
                mPageNum = 0;
                mBranchPresenter.getSearchInfo(mKeyWord, mPageNum);
            }
        });
    }

    private void initSearchView() {
        // The search box starts without a cursor. Taps reach confirmSearch through onClick, and
        // the IME search key reaches onEditorAction.
        mETSearch.setCursorVisible(false);
        mETSearch.setOnClickListener(this);
        mETSearch.setOnEditorActionListener(this);
    }

    /**
     * Search results use page numbers starting at 0. Load-more increments mPageNum and asks for
     * the next page of the same keyword.
     */
    private void initSearchAdapter() {
        mSearchAdapter = new RXEmployeeAdapter(R.layout.item_staff_layout, new ArrayList<RXOrganizationEntity>());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRVSearchList.setLayoutManager(linearLayoutManager);
        mRVSearchList.setAdapter(mSearchAdapter);
        mSearchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mIsSearchLoadMore = true;
                mPageNum++;
                mBranchPresenter.getSearchInfo(mKeyWord, mPageNum);
            }
        }, mRVSearchList);
        // Routes a hit click by mIntSrc. Both selection modes toggle the person, forwarding sends
        // to that person at once, and every other mode opens the staff detail.
        mSearchAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (isFastDoubleClick()) {
                switch (mIntSrc) {
                    case SRC_CREATE_GROUP_CHAT:
                    case SRC_CHOICE_MEMBER:
                        processSearchCreateAndAddGroup(position);
                        break;
                    case SRC_TRANSMIT_INFO:
                        processSearchTransmitInfo(position);
                        break;
                    default:
                        processSearchDefault(position);
                        break;
                }
            }
        });
    }

    /**
     * Toggles a search hit in both selection maps and in the cached department rows, then leaves
     * search: the hit list is emptied and the department list is shown again. Deselecting always
     * goes through. Selecting checks the limit first, so with 500 already selected, a new hit
     * shows the limit dialog and nothing changes.
     */
    private void processSearchCreateAndAddGroup(int position) {
        // The employee's udid is parsed as the id of the department whose cached rows hold this
        // person, so refreshCurrentSelected can mark that row too.
        Long did = Long.parseLong(mSearchAdapter.getData().get(position).getEmployee().getUdid());
        if (mSearchAdapter.getData().get(position).isSelected()) {
            mSearchAdapter.getData().get(position).setSelected(false);
            mSelectedMapData.remove(mSearchAdapter.getData().get(position).getEmployee().getAccount());
            mSearchSelectedDataMap.remove(mSearchAdapter.getData().get(position).getEmployee().getAccount());
            refreshCurrentSelected(did, mSearchAdapter.getData().get(position).getEmployee().getAccount(), false);
        } else {
            if (isNoOverGroupMaxMember()) {
                mSearchAdapter.getData().get(position).setSelected(true);
                mSelectedMapData.put(mSearchAdapter.getData().get(position).getEmployee().getAccount(), mSearchAdapter.getData().get(position));
                mSearchSelectedDataMap.put(mSearchAdapter.getData().get(position).getEmployee().getAccount(), mSearchAdapter.getData().get(position));
                refreshCurrentSelected(did, mSearchAdapter.getData().get(position).getEmployee().getAccount(), true);
            } else {
                showOverGroupMaxMember();
            }
        }
        refreshSelectedButton();
        mTVChoicePersonInfo.setText("已选：" + mSelectedMapData.size() + "人");
        mSearchAdapter.notifyDataSetChanged();
        mLLSearchLoadingLayout.setVisibility(View.GONE);
        mRLNormalList.setVisibility(View.VISIBLE);
        // Because the hit list is emptied here, every toggle ends the search view; the text in the
        // box is left as it is.
        mSearchAdapter.setNewData(null);
    }

    /**
     * Forwards to a single hit. A non-null account goes to ChattingImpl.setResult, a type 5 notice
     * is posted and the screen closes; a null account only shows the failure toast.
     */
    private void processSearchTransmitInfo(int position) {
        String account = mSearchAdapter.getItem(position).getEmployee().getAccount();
        if (account != null) {
            ChattingImpl.setResult(mSearchAdapter.getItem(position).getEmployee().getAccount());
            sendCloseTransmitMessage();
            ToastUtil.show(BranchActivity.this, "转发成功");
            finish();
        } else {
            ToastUtil.show(BranchActivity.this, "转发失败");
        }
    }

    /**
     * Opens StaffDetailActivity with the hit's account as "emplId"; a null account only shows a
     * toast.
     */
    private void processSearchDefault(int position) {
        String account = mSearchAdapter.getItem(position).getEmployee().getAccount();
        if (account != null) {
            Intent intent = new Intent(BranchActivity.this, StaffDetailActivity.class);
            intent.putExtra("emplId", mSearchAdapter.getItem(position).getEmployee().getAccount());
            startActivity(intent);
        } else {
            ToastUtil.show(BranchActivity.this, "数据错误无法查看详情");
        }
    }

    /**
     * Shows the limit dialog only in the three picking modes; in any other mode the call does
     * nothing.
     */
    private void showOverGroupMaxMember() {
        switch (mIntSrc) {
            case SRC_CREATE_GROUP_CHAT:
            case SRC_TRANSMIT_INFO:
            case SRC_CHOICE_MEMBER:
                showAlertMessage("此群不可超过500人，如有需要请联系管理员申请。");
                break;
        }
    }

    private void showAlertMessage(String content) {
        new MaterialDialog.Builder(this)
                .title("温馨提示")
                .titleGravity(GravityEnum.CENTER)
                .titleColorRes(R.color.color_2a2a2a)
                .content(content)
                .contentColorRes(R.color.color_5a5a5a)
                .positiveText("确定")
                .positiveColorRes(R.color.appTheme)
                .show();
    }

    /**
     * True while fewer than 500 people are selected, so one more may be added: at 499 the 500th is
     * allowed, and at 500 it is refused.
     */
    private boolean isNoOverGroupMaxMember() {
        return mSelectedMapData.size() < GROUP_MAX_MEMBER;
    }


    private void initHeader() {
        // Inflated with no parent because the view is added to the adapter as its header.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.activity_branch_select_all, null);
        mSelectAllCheckBox = (CheckBox) mHeaderView.findViewById(R.id.act_branch_select_all_cb_check);
        mLLSelectAll = (LinearLayout) mHeaderView.findViewById(R.id.act_branch_select_all_ll_all);
        //复选框不单独响应点击，由整行处理
        mSelectAllCheckBox.setEnabled(false);
    }

    /**
     * Sets the counter to 0/500 and falls back to the intent extra when injection did not set a
     * source. It then applies the settings for that mode.
     */
    private void initData() {
        mBtnConfirm.setText("（0/500）");
        if (mIntSrc == -1) {
            mIntSrc = getIntent().getIntExtra(SELECT_CONTACT_SRC, -1);
        }

        // Group creation makes both lists checkable. Forwarding makes only the department list
        // checkable and loads recent contacts. Organization mode removes the key listener so the
        // box cannot be typed in, and confirmSearch opens SearchActivity instead. Member choice
        // makes both lists checkable, reads the existing member ids and is the only mode that
        // starts the root load here.
        switch (mIntSrc) {
            case SRC_CREATE_GROUP_CHAT:
                mNewBranchAdapter.setCanCheck(true);
                mSearchAdapter.setCanCheck(true);
                break;
            case SRC_TRANSMIT_INFO:
                mNewBranchAdapter.setCanCheck(true);
                getCurrentRXEmployee();

                break;
            case SRC_ORGANIZATION:
                mETSearch.setKeyListener(null);
                break;
            case SRC_CHOICE_MEMBER:
                mNewBranchAdapter.setCanCheck(true);
                mSearchAdapter.setCanCheck(true);
                if (bundle != null) {
                    mGroupIds = bundle.getCharSequenceArray("ids");
                }
                processOrganization();
                break;
            default:
                break;
        }
    }

    private void initListener() {
        mETSearch.setOnClickListener(this);
        mTVBack.setOnClickListener(this);
        mTVClose.setOnClickListener(this);
        mTVChoicePersonInfo.setOnClickListener(this);
        mLLSelectAll.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    /**
     * The header starts hidden; processSrcInfo shows it when the shown department has someone who
     * can be picked.
     */
    private void initBranchAdapter() {
        mNewBranchAdapter = new NewBranchAdapter(new ArrayList());
        mNewBranchAdapter.addHeaderView(mHeaderView);
        mHeaderView.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRVOrganizationList.setLayoutManager(linearLayoutManager);
        mRVOrganizationList.setAdapter(mNewBranchAdapter);
    }

    private void initBranchItemClick() {
        mNewBranchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click is handled only when isFastDoubleClick returns true; other taps are
                // ignored.
                if (isFastDoubleClick()) {
                    RXOrganizationEntity rxOrganizationEntity = mNewBranchAdapter.getItem(position);
                    if (rxOrganizationEntity == null) {
                        return;
                    }
                    // Any item type other than 1 opens a department; type 1 is a person row.
                    if (rxOrganizationEntity.getItemType() != 1) {
                        processBranchOrganization(position);
                    } else {
                        processBranchStaff(position);
                    }
                    mETSearch.setCursorVisible(false);
                    hideSoftKeyBoard();
                }
            }
        });
    }

    /**
     * Pushes the clicked department. If it was loaded before, it is shown from the cache with
     * search picks applied again. Otherwise the list is cleared and the presenter is asked for the
     * department, with load-more off until the first staff page arrives.
     */
    private void processBranchOrganization(int position) {
        mNewOrganizationStack.push(mNewBranchAdapter.getItem(position));
        // The breadcrumb is notified after the push rather than given new data.
        mNewBranchPathAdapter.notifyDataSetChanged();
        mIsLoadMore = false;
        mLLoadingLayout.setStatus(4);
        long did = mNewBranchAdapter.getItem(position).getDepartment().getDid();
        //在已有Map数据集合中查找点击的部门Id是否存在
        List<RXOrganizationEntity> rxOrganizationEntities = mNewOrganizationDataMap.get(did);
        if (rxOrganizationEntities != null) {
            List<RXOrganizationEntity> list = refreshSearchSelectedData(rxOrganizationEntities);
            mNewOrganizationDataMap.put(did,list);
            mNewBranchAdapter.setNewData(list);
            mNewBranchAdapter.notifyDataSetChanged();
            // Status 0 after showing the cached rows, then 1 if the department turned out to have
            // no rows.
            mLLoadingLayout.setStatus(0);
            if (mNewBranchAdapter.getData().size() <= 0) {
                mLLoadingLayout.setStatus(1);
            }
            processSrcInfo(list);
        } else {
            mIsLoadMore = false;
            // The page counter on the stack entry starts at 1; the load-more handler reads it and
            // moves it forward.
            mNewBranchAdapter.getItem(position).setCurrentPageNum(1);
            mNewBranchAdapter.setNewData(null);
            mDid = did;
            mBranchPresenter.getNewBranchInfo(mCompanyId, mDid);
            mNewBranchAdapter.setEnableLoadMore(false);
            mRVOrganizationList.scrollToPosition(0);
        }
        // Scrolls the breadcrumb so that the new last crumb is visible.
        mRVOrganizationPath.smoothScrollToPosition(mNewBranchPathAdapter.getItemCount() - 1);
    }

    /**
     * In a checkable mode this toggles the person in mSelectedMapData. Deselecting is always
     * allowed, while selecting is allowed only under 500, and the counters and select-all box are
     * refreshed afterwards. Otherwise it forwards to the person in forward mode or opens their
     * detail.
     */
    private void processBranchStaff(int position) {
        if (mNewBranchAdapter.isCanCheck()) {
            if (mNewBranchAdapter.getData().get(position).isSelected()) {
                mNewBranchAdapter.getData().get(position).setSelected(!mNewBranchAdapter.getData().get(position).isSelected());
                mNewBranchAdapter.notifyDataSetChanged();
                // Deselecting also drops any search pick for that account, so
                // refreshSearchSelectedData will not mark the row again on a later visit.
                mSelectedMapData.remove(mNewBranchAdapter.getData().get(position).getEmployee().getAccount());
                mSearchSelectedDataMap.remove(mNewBranchAdapter.getData().get(position).getEmployee().getAccount());
            } else if (isNoOverGroupMaxMember()) {
                mNewBranchAdapter.getData().get(position).setSelected(!mNewBranchAdapter.getData().get(position).isSelected());
                mNewBranchAdapter.notifyDataSetChanged();
                mSelectedMapData.put(mNewBranchAdapter.getData().get(position).getEmployee().getAccount(), mNewBranchAdapter.getData().get(position));
            } else {
                showOverGroupMaxMember();
            }
            refreshSelectedButton();
            mTVChoicePersonInfo.setText("已选：" + mSelectedMapData.size() + "人");
            processIsSelectedAll(mNewBranchAdapter.getData());
        } else {
            if (mIntSrc == SRC_TRANSMIT_INFO) {
                String account = mNewBranchAdapter.getItem(position).getEmployee().getAccount();
                // In forward mode a null account does nothing here.
                if (account != null) {
                    ChattingImpl.setResult(mNewBranchAdapter.getItem(position).getEmployee().getAccount());
                    sendCloseTransmitMessage();
                    ToastUtil.show(BranchActivity.this, "转发成功");
                    finish();
                }
            } else {
                Intent intent = new Intent(BranchActivity.this, StaffDetailActivity.class);
                intent.putExtra("emplId", mNewBranchAdapter.getItem(position).getEmployee().getAccount());
                startActivity(intent);
            }
        }
    }

    /**
     * Example: with 3 selected the button gets the selected background and the text "（3/500）";
     * with 0 it gets the unselected background.
     */
    private void refreshSelectedButton() {
        if (mSelectedMapData.size() > 0) {
            mBtnConfirm.setBackgroundResource(R.drawable.confirm_circle_selected_background);
        } else {
            mBtnConfirm.setBackgroundResource(R.drawable.confirm_circle_unselected_background);
        }
        mBtnConfirm.setText("（" + mSelectedMapData.size() + "/500）");
    }

    /**
     * True when at least one row has an employee and is not already a group member; this decides
     * whether the select-all header appears.
     */
    private boolean hasStaff(List<RXOrganizationEntity> data) {
        boolean hasStaff = false;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (!data.get(i).isMemberInGroup() && data.get(i).getEmployee() != null) {
                    hasStaff = true;
                    break;
                }
            }
        }
        return hasStaff;
    }

    /**
     * True only when every type 1 row is selected. A null or empty list gives false, but a
     * non-empty list with no type 1 rows gives true.
     */
    private boolean hasSelectedAll(List<RXOrganizationEntity> data) {
        boolean hasSelectedAll = true;
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getItemType() == 1) {
                    if (!data.get(i).isSelected()) {
                        hasSelectedAll = false;
                        break;
                    }
                }
            }
        } else {
            hasSelectedAll = false;
        }
        return hasSelectedAll;
    }

    /**
     * Runs after each list change. In the picking modes it shows the select-all header only when
     * hasStaff finds someone, marks rows that cannot be picked, and syncs the select-all box.
     * Other modes do nothing here.
     */
    private void processSrcInfo(List<RXOrganizationEntity> data) {
        switch (mIntSrc) {
            case SRC_CREATE_GROUP_CHAT:
                if (hasStaff(data)) {
                    mNewBranchAdapter.setCanCheck(true);
                    mSearchAdapter.setCanCheck(true);
                    mHeaderView.setVisibility(View.VISIBLE);
                    mNewBranchAdapter.notifyDataSetChanged();
                    mSearchAdapter.notifyDataSetChanged();
                } else {
                    mHeaderView.setVisibility(View.GONE);
                }
                distinguishDisabledData();
                processIsSelectedAll(data);
                break;
            case SRC_TRANSMIT_INFO:
                if (hasStaff(data)) {
                    mNewBranchAdapter.setCanCheck(true);
                    mHeaderView.setVisibility(View.VISIBLE);
                    mNewBranchAdapter.notifyDataSetChanged();
                } else {
                    mHeaderView.setVisibility(View.GONE);
                }
                distinguishDisabledData();
                processIsSelectedAll(data);
                break;
            case SRC_CHOICE_MEMBER:
                // Existing members are marked before hasStaff runs, so a department whose people
                // are all in the group gets no header. A load-more page also hides the header in
                // this mode.
                distinguishMemberInGroupData();
                if (!mIsLoadMore && hasStaff(data)) {
                    mNewBranchAdapter.setCanCheck(true);
                    mSearchAdapter.setCanCheck(true);
                    mHeaderView.setVisibility(View.VISIBLE);
                    mNewBranchAdapter.notifyDataSetChanged();
                    mSearchAdapter.notifyDataSetChanged();
                } else {
                    mHeaderView.setVisibility(View.GONE);
                }
                processIsSelectedAll(data);
                break;
            default:
                break;
        }
    }

    private void processIsSelectedAll(List<RXOrganizationEntity> data) {
        if (hasSelectedAll(data)) {
            mSelectAllCheckBox.setChecked(true);
        } else {
            mSelectAllCheckBox.setChecked(false);
        }
    }

    private void initBranchPathAdapter() {
        // Built from the stack itself; the horizontal layout makes the crumbs run left to right.
        mNewBranchPathAdapter = new NewBranchPathAdapter(R.layout.item_organization_path_layout, mNewOrganizationStack);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRVOrganizationPath.setLayoutManager(linearLayoutManager);
        mRVOrganizationPath.setAdapter(mNewBranchPathAdapter);
    }

    private void initBranchPathItemClick() {
        mNewBranchPathAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isFastDoubleClick()) {
                    // Clicking the last crumb pops nothing; it only scrolls the list to the top
                    // and hides the keyboard.
                    if (mNewOrganizationStack.size() - 1 != position) {
                        //将点击位置之后的路径全部出栈
                        int sizePop = mNewOrganizationStack.size() - position - 1;
                        for (int i = 0; i < sizePop; i++) {
                            mNewOrganizationStack.pop();
                        }
                        RXOrganizationEntity rxOrganizationEntity = mNewOrganizationStack.peek();
                        // The new top's rows come from the cache filled when it was opened, and no
                        // request is made here.
                        List<RXOrganizationEntity> rxOrganizationEntities = mNewOrganizationDataMap.
                                get(rxOrganizationEntity.getDepartment().getDid());
                        List<RXOrganizationEntity> rxOrganizationEntities2 = refreshSearchSelectedData(rxOrganizationEntities);
                        mNewOrganizationDataMap.put(rxOrganizationEntity.getDepartment().getDid(), rxOrganizationEntities2);
                        mNewBranchAdapter.setNewData(rxOrganizationEntities2);
                        mNewBranchAdapter.notifyDataSetChanged();
                        mNewBranchPathAdapter.notifyDataSetChanged();
                        processSrcInfo(rxOrganizationEntities2);
                        mLLoadingLayout.setStatus(0);
                    }
                    mRVOrganizationList.scrollToPosition(0);
                    mETSearch.setCursorVisible(false);
                    hideSoftKeyBoard();
                }
            }
        });
    }

    /**
     * Does nothing when the selection is empty or when the mode is not one of the three picking
     * modes.
     */
    private void processConfirm() {
        if (isFastDoubleClick()) {
            if (mSelectedMapData.size() > 0) {
                switch (mIntSrc) {
                    case SRC_CREATE_GROUP_CHAT:
                        startGroupChat();
                        break;
                    case SRC_TRANSMIT_INFO:
                        startTransmitInfo();
                        break;
                    case SRC_CHOICE_MEMBER:
                        startChoiceMember();
                        break;
                }
            }
        }
    }

    /**
     * Hands the selected accounts to ChattingImpl.setResult in selection order, since
     * mSelectedMapData is a LinkedHashMap, and closes the screen.
     */
    private void startChoiceMember() {
        List<String> members = new ArrayList<>();
        for (String member :
                mSelectedMapData.keySet()) {
            members.add(mSelectedMapData.get(member).getEmployee().getAccount());
        }
        ChattingImpl.setResult(members.toArray(new String[]{}));
        finish();
    }

    /**
     * Like startChoiceMember, but also posts the type 5 notice and shows a success toast before
     * closing.
     */
    private void startTransmitInfo() {
        List<String> members = new ArrayList<>();
        for (String member :
                mSelectedMapData.keySet()) {
            members.add(mSelectedMapData.get(member).getEmployee().getAccount());
        }
        ChattingImpl.setResult(members.toArray(new String[]{}));
        sendCloseTransmitMessage();
        ToastUtil.show(BranchActivity.this, "转发成功");
        finish();
    }

    /**
     * Fetches user info for the current account plus a few selected people and writes those users
     * and their departments to the local tables. It then asks IMPluginManager to create the group
     * with every selected account.
     */
    private void startGroupChat() {
        List<String> members = new ArrayList<>();
        for (String member :
                mSelectedMapData.keySet()) {
            members.add(mSelectedMapData.get(member).getEmployee().getAccount());
        }

        // Example: with 5 selected, ids is the current account plus the first 2 selected, 3 in
        // all. With 3 or fewer selected, ids is the current account plus all of them, so at most
        // 4.
        int selectMemberSize = members.size();
        final List<String> ids = new ArrayList<>();
        ids.add(mAccount);
        if (selectMemberSize > 3) {
            for (String member : members) {
                if (ids.size() < 3) {
                    ids.add(member);
                } else {
                    break;
                }
            }
        } else {
            ids.addAll(members);
        }
        UserRequestUtils.loadUserInfo(ids, new SimpleCallBack<VoipUserInfoList>() {

            @Override
            public void onGetResult(ResponseHead head, VoipUserInfoList voipList) {
                // "000000" is the success code checked here. Any other code, a null list or an
                // empty list shows a failure toast, and no group is created.
                if (!"000000".equals(head.getStatusCode()) || (voipList == null)) {
                    ToastUtil.show(BranchActivity.this, "创建群聊失败");
                    return;
                }
                List<RXVoipUserInfo> voipinfo = voipList.getVoipinfo();
                if (voipinfo == null || voipinfo.isEmpty()) {
                    ToastUtil.show(BranchActivity.this, "创建群聊失败");
                    return;
                }

                // The employee row is inserted before the department row. The department row then
                // reads its udid and department name from the same RXEmployee object that was
                // passed to toEmployee.
                for (RXVoipUserInfo oAuth2Info : voipinfo) {
                    RXEmployee employee = new RXEmployee();
                    DBRXEmployeeTools.getInstance().insert(oAuth2Info.toEmployee(employee), true);
                    RXDepartment department = new RXDepartment();
                    // A department row is stored under the employee's udid, the same
                    // udid-as-department mapping used for selections. A udid that is not a
                    // number writes no department for this user.
                    try {
                        department.setDid(Long.parseLong(employee.getUdid()));
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    department.setDnm(employee.getDepartmentName());
                    DBRXDepartmentTools.getInstance().insert(department);
                }

                // The group is created from all selected accounts, not only the ids looked up
                // above. On completion the new group's chat opens and this screen closes; on
                // failure a toast shows the code.
                IMPluginManager.getManager().startGroupChat(BranchActivity.this, members, new OnCreateGroupStateListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCompleted(String groupId) {
                        IMPluginManager.getManager().startSingChat(BranchActivity.this, groupId);
                        finish();
                    }

                    @Override
                    public void onFailed(int i) {
                        ToastUtil.show(BranchActivity.this, "创建群聊失败[" + i + "]");
                    }
                });
            }
        });
    }


    /**
     * Shows a bottom sheet listing the current selections in selection order. Removing one there
     * clears it from both maps and from the cached department row, then updates the sheet's title,
     * the button and the bar counter.
     */
    private void showSelectedInfo() {
        if (isFastDoubleClick()) {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
            bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = LayoutInflater.from(this).inflate(R.layout.branch_selected_info_bottom_sheet, null);
            final TextView tv = (TextView) view.findViewById(R.id.branch_selected_info_bottom_sheet_tv_info);
            TextView tvConfirm = (TextView) view.findViewById(R.id.branch_selected_info_bottom_sheet_tv_confirm);
            final RecyclerView rv = (RecyclerView) view.findViewById(R.id.branch_selected_info_bottom_sheet_rv_list);
            tvConfirm.setOnClickListener(this);
            // The sheet works on its own list of the selected entities. Its rows are removed from
            // data by position, while the maps are updated by account.
            final List<RXOrganizationEntity> data = new ArrayList<>();
            for (String member :
                    mSelectedMapData.keySet()) {
                data.add(mSelectedMapData.get(member));
            }
            rv.setLayoutManager(new LinearLayoutManager(this));
            PersonSelectedInfoAdapter adapter = new PersonSelectedInfoAdapter(R.layout.item_selected_person_info_layout, data);
            rv.setAdapter(adapter);
            tv.setText("已选： " + data.size() + "人");
            adapter.setOnItemChildClickListener((adapter1, view1, position) -> {
                if (isFastDoubleClick()) {
                    refreshCurrentSelected(Long.parseLong(adapter.getData().get(position).getEmployee().getUdid()), adapter.getData().get(position).getEmployee().getAccount(), false);
                    mSelectedMapData.remove(adapter.getData().get(position).getEmployee().getAccount());
                    mSearchSelectedDataMap.remove(adapter.getData().get(position).getEmployee().getAccount());
                    // The select-all box is worked out again from the top entry's child
                    // organization list.
                    processIsSelectedAll(mNewOrganizationStack.peek().getChildOrganization());
                    data.remove(position);
                    adapter.notifyDataSetChanged();
                    refreshSelectedButton();
                    tv.setText("已选： " + data.size() + "人");
                    mTVChoicePersonInfo.setText("已选： " + data.size() + "人");
                }
            });
            bottomSheetDialog.setContentView(view);
            bottomSheetDialog.show();
        }
    }

    /**
     * Sets the selected flag on every person row in the cached list for did whose account matches.
     * Nothing happens when that department was never loaded.
     */
    private void refreshCurrentSelected(Long did, String account, boolean isSelected) {
        List<RXOrganizationEntity> rxOrganizationEntities = mNewOrganizationDataMap.get(did);
        if (rxOrganizationEntities != null) {
            for (int i = 0; i < rxOrganizationEntities.size(); i++) {
                if (!rxOrganizationEntities.get(i).isDepartment()) {
                    if (TextUtils.equals(rxOrganizationEntities.get(i).getEmployee().getAccount(), account)) {
                        rxOrganizationEntities.get(i).setSelected(isSelected);
                    }
                }
            }
            mNewBranchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the select-all box and gives the new state to every row of the top department.
     * Selecting all is refused up front when the department's person rows plus the current
     * selection exceed 500; for example, 480 selected and 30 people gives 510, so the dialog
     * shows. Rows already in the group or disabled get the flag but are not added to or removed
     * from mSelectedMapData.
     */
    private void choiceAll() {
        RXOrganizationEntity rxOrganizationEntity = mNewOrganizationStack.peek();
        List<RXOrganizationEntity> rxOrganizationEntities = mNewOrganizationDataMap.get(rxOrganizationEntity.getDepartment().getDid());
        if (!mSelectAllCheckBox.isChecked() && isChoiceAllOverGroupMaxMember(rxOrganizationEntities)) {
            showOverGroupMaxMember();
        } else {
            mSelectAllCheckBox.setChecked(!mSelectAllCheckBox.isChecked());
            for (int i = 0; i < rxOrganizationEntities.size(); i++) {
                rxOrganizationEntities.get(i).setSelected(mSelectAllCheckBox.isChecked());
                if (rxOrganizationEntities.get(i).getItemType() == 1) {
                    if (!rxOrganizationEntities.get(i).isMemberInGroup() && !rxOrganizationEntities.get(i).isDisabled()) {
                        if (rxOrganizationEntities.get(i).isSelected()) {
                            // A check on each row also stops at 500 during the loop, unmarking
                            // that row and the box instead of adding it.
                            if (isNoOverGroupMaxMember()) {
                                mSelectedMapData.put(rxOrganizationEntities.get(i).getEmployee().getAccount(), rxOrganizationEntities.get(i));
                            } else {
                                mNewBranchAdapter.getData().get(i).setSelected(false);
                                mSelectAllCheckBox.setChecked(false);
                            }
                        } else {
                            mSelectedMapData.remove(rxOrganizationEntities.get(i).getEmployee().getAccount());
                        }
                        refreshSelectedButton();
                        mTVChoicePersonInfo.setText("已选：" + mSelectedMapData.size() + "人");
                    }

                }
            }
            mNewBranchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts every non-department row. Example: 490 selected and a department of 20 people gives
     * 510 > 500, so the result is true; 480 and 20 gives exactly 500, so it is false.
     */
    private boolean isChoiceAllOverGroupMaxMember(List<RXOrganizationEntity> rxOrganizationEntities) {
        List<RXOrganizationEntity> list = new ArrayList<>();
        for (int i = 0; i < rxOrganizationEntities.size(); i++) {
            if (!rxOrganizationEntities.get(i).isDepartment()) {
                list.add(rxOrganizationEntities.get(i));
            }
        }
        return list.size() + mSelectedMapData.size() > GROUP_MAX_MEMBER;
    }

    /**
     * Handles a type 3 notice. It hides the bottom selection bar and opens the department carried
     * in the notice, with its page counter set to 1.
     */
    private void processBranch(MessageNoticeEntity noticeEntity) {
        mRLSelectPerson.setVisibility(View.GONE);
        RXOrganizationEntity rxOrganizationEntity = (RXOrganizationEntity) noticeEntity.getData();
        rxOrganizationEntity.setCurrentPageNum(1);
        mNewOrganizationStack.push(rxOrganizationEntity);
        mNewBranchPathAdapter.notifyDataSetChanged();
        mDid = rxOrganizationEntity.getDepartment().getDid();
        mBranchPresenter.getNewBranchInfo(mCompanyId, mDid);
    }

    /**
     * Pushes a made-up root entry with department id -1 and page counter 1, then asks the
     * presenter for the root level under that id.
     */
    private void processOrganization() {
        RXOrganizationEntity rxOrganizationEntity = new RXOrganizationEntity();
        RXDepartment department = new RXDepartment();
        department.setDnm("组织结构");
        int pageSize = 1;
        rxOrganizationEntity.setCurrentPageNum(pageSize);
        department.setDid(-1L);
        rxOrganizationEntity.setDepartment(department);
        mNewOrganizationStack.push(rxOrganizationEntity);
        mNewBranchPathAdapter.notifyDataSetChanged();
        mDid = -1L;
        mBranchPresenter.getNewBranchInfo(mCompanyId, -1L);
    }

    /**
     * The next page number is taken from the top entry's counter and stored back right after the
     * request, so a counter of 1 leads to a request for page 2. With an empty stack, load-more is
     * ended instead.
     */
    private void initBranchLoadMore() {
        mNewBranchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mNewOrganizationStack.size() > 0) {
                    RXOrganizationEntity rxOrganizationEntity = mNewOrganizationStack.peek();
                    int pageNum = rxOrganizationEntity.getCurrentPageNum() + 1;
                    mIsLoadMore = true;
                    mBranchPresenter.getNewBranchUserInfo(mCompanyId, rxOrganizationEntity.getDepartment().getDid(), pageNum);
                    rxOrganizationEntity.setCurrentPageNum(pageNum);
                } else {
                    mNewBranchAdapter.loadMoreEnd();
                }
            }
        }, mRVOrganizationList);
    }

    /**
     * Copies type, department, employee and up level into new entities; selected, in-group and
     * disabled flags are not copied from the source.
     */
    private List<RXOrganizationEntity> revertRXRXOrganizationList(List<RXOrganization> rxOrganizationList) {
        List<RXOrganizationEntity> rxOrganizationEntities = new ArrayList<>();
        for (int i = 0; i < rxOrganizationList.size(); i++) {
            RXOrganizationEntity rxOrganizationEntity = new RXOrganizationEntity();
            rxOrganizationEntity.setType(rxOrganizationList.get(i).getType());
            rxOrganizationEntity.setDepartment(rxOrganizationList.get(i).getDepartment());
            rxOrganizationEntity.setEmployee(rxOrganizationList.get(i).getEmployee());
            rxOrganizationEntity.setUpLevel(rxOrganizationList.get(i).getUpLevel());
            rxOrganizationEntities.add(rxOrganizationEntity);
        }
        return rxOrganizationEntities;
    }

    /**
     * 如果选择过人员则利用缓存的map进行对比然后设置选择状态
     */
    private List<RXOrganizationEntity> refreshSearchSelectedData(List<RXOrganizationEntity> rxOrganizationEntities) {
        // Changes the given list in place and returns it. Only rows whose account is in
        // mSearchSelectedDataMap take that entry's selected flag; the rest keep their own.
        for (int i = 0; i < rxOrganizationEntities.size(); i++) {
            if (!rxOrganizationEntities.get(i).isDepartment()) {
                if (mSearchSelectedDataMap.get(rxOrganizationEntities.get(i).getEmployee().getAccount()) != null) {
                    rxOrganizationEntities.get(i).setSelected(mSearchSelectedDataMap.get(rxOrganizationEntities.get(i).getEmployee().getAccount()).isSelected());
                }
            }
        }
        return rxOrganizationEntities;
    }

    private void initETFocusListener() {
        // Gaining focus toggles the soft keyboard, and losing focus hides it.
        mETSearch.setOnFocusChangeListener((view, b) -> {
            InputMethodManager imm =
                    (InputMethodManager) mETSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (b) {
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                imm.hideSoftInputFromWindow(mETSearch.getWindowToken(), 0);
            }
        });
        mETSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit that leaves text starts a new search from page 0 and replaces the
                // department list with the search view. Emptying the box brings the department
                // list back without a request.
                if (s.length() > 0) {
                    mIsSearchLoadMore = false;
                    mPageNum = 0;
                    mKeyWord = s.toString();
                    mRLNormalList.setVisibility(View.GONE);
                    mLLSearchLoadingLayout.setVisibility(View.VISIBLE);
                    mETSearch.setCursorVisible(true);
                    mBranchPresenter.getSearchInfo(mKeyWord, mPageNum);
                    mLLSearchLoadingLayout.setStatus(4);
                } else {
                    mRLNormalList.setVisibility(View.VISIBLE);
                    mLLSearchLoadingLayout.setVisibility(View.GONE);
                    mETSearch.setCursorVisible(true);
                }
            }
        });
    }

    /**
     * 区分已存在群数据，即当前群已存在的成员设置不可点击和显示状态
     */
    private void distinguishMemberInGroupForData() {
        if (mGroupIds != null) {
            for (int i = 0; i < mGroupIds.length; i++) {
                for (int j = 0; j < mNewBranchAdapter.getData().size(); j++) {
                    if (!mNewBranchAdapter.getData().get(j).isDepartment()) {
                        if (mGroupIds[i].equals(mNewBranchAdapter.getData().get(j).getEmployee().getAccount())) {
                            mNewBranchAdapter.getData().get(j).setMemberInGroup(true);
                            mNewBranchAdapter.getData().get(j).setSelected(true);
                        }
                    }
                }
            }
            mNewBranchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 首先将处理数据变为Map集合，
     * 然后比对，当前数据中将存在的群员设置不可点击和显示状态
     * 将自己设置成不可点击
     */
    private void distinguishMemberInGroupData() {
        // Indexes person rows by account so each group id needs one lookup. Rows of existing
        // members are marked in-group, and the current user's row is disabled; that check sits
        // inside the id loop, so it runs only when there is at least one id.
        if (mGroupIds != null) {
            Map<String, RXOrganizationEntity> map = new HashMap<>();
            for (int j = 0; j < mNewBranchAdapter.getData().size(); j++) {
                if (!mNewBranchAdapter.getData().get(j).isDepartment()) {
                    map.put(mNewBranchAdapter.getData().get(j).getEmployee().getAccount(), mNewBranchAdapter.getData().get(j));
                }
            }
            for (int i = 0; i < mGroupIds.length; i++) {
                if (map.get(mGroupIds[i]) != null) {
                    map.get(mGroupIds[i]).setMemberInGroup(true);
                }
                if (map.get(MyApp.imAccount) != null) {
                    map.get(MyApp.imAccount).setDisabled(true);
                }
            }
            mNewBranchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks existing group members among the search hits in the same way, but does not disable the
     * current user.
     */
    private void distinguishSearchMemberInGroupData() {
        if (mGroupIds != null) {
            Map<String, RXOrganizationEntity> map = new HashMap<>();
            for (int j = 0; j < mSearchAdapter.getData().size(); j++) {
                if (!mSearchAdapter.getData().get(j).isDepartment()) {
                    map.put(mSearchAdapter.getData().get(j).getEmployee().getAccount(), mSearchAdapter.getData().get(j));
                }
            }
            for (int i = 0; i < mGroupIds.length; i++) {
                if (map.get(mGroupIds[i]) != null) {
                    map.get(mGroupIds[i]).setMemberInGroup(true);
                }
            }
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In organization mode this opens SearchActivity. In other modes it shows the cursor and
     * focuses the box, so typing starts the search in place.
     */
    private void confirmSearch() {
        if (isFastDoubleClick()) {
            if (mIntSrc == SRC_ORGANIZATION) {
                jumpSearch();
            } else {
                mETSearch.setCursorVisible(true);
                mETSearch.setFocusable(true);
                mETSearch.setFocusableInTouchMode(true);
                mETSearch.requestFocus();
                mETSearch.findFocus();
            }
        }
    }

    private void jumpSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * Posts a type 5 MessageNoticeEntity; onReceiveNotice in this class has no case for type 5.
     */
    private void sendCloseTransmitMessage() {
        MessageNoticeEntity noticeEntity = new MessageNoticeEntity(5);
        EventBus.getDefault().post(noticeEntity);
    }

    /**
     * Disables rows that StringUtil.isCanChat rejects for the current user's level, and the
     * current user's own row. It then enables again any row whose account is among the recent
     * contacts, which includes the current user's own row if it is listed there.
     */
    private void distinguishDisabledData() {
        Map<String, RXOrganizationEntity> map = new HashMap<>();
        for (int i = 0; i < mNewBranchAdapter.getData().size(); i++) {
            if (!mNewBranchAdapter.getData().get(i).isDepartment()) {
                if (!StringUtil.isCanChat(MyApp.imMyLevel, mNewBranchAdapter.getData().get(i).getEmployee().getPersonLevel())) {
                    mNewBranchAdapter.getData().get(i).setDisabled(true);
                }
                if (MyApp.imAccount.equals(mNewBranchAdapter.getData().get(i).getEmployee().getAccount())) {
                    mNewBranchAdapter.getData().get(i).setDisabled(true);
                }
                map.put(mNewBranchAdapter.getData().get(i).getEmployee().getAccount(), mNewBranchAdapter.getData().get(i));
            }
        }
        for (int i = 0; i < mRecentEmployeeList.size(); i++) {
            if (map.get(mRecentEmployeeList.get(i).getAccount()) != null) {
                map.get(mRecentEmployeeList.get(i).getAccount()).setDisabled(false);
            }
        }
        mNewBranchAdapter.notifyDataSetChanged();
    }


    /**
     * Fills mRecentEmployeeList from the recent-contacts cursor for distinguishDisabledData to
     * use. Both cursors are closed at the end, and the conversation cursor is closed even when the
     * recent cursor is null.
     */
    protected void getCurrentRXEmployee() {
        List<RXOrganizationEntity> currentData = new ArrayList<>();
        Cursor locCursor = DBRXConversationTools.getInstance().getRecentCursor(false, false);
        Cursor conversationCursor = DBRXConversationTools.getInstance().getConversationCursor();
        List<RXConversation> conversationList;
        if (locCursor != null) {
            conversationList = new ArrayList<>();
            if (locCursor != null && locCursor.getCount() > 0) {
                while (locCursor.moveToNext()) {
                    mRecentEmployeeList.add(getRecentE(locCursor));
                    RXOrganizationEntity rxOrganizationEntity = new RXOrganizationEntity();
                    rxOrganizationEntity.setEmployee(getRecentE(locCursor));
                    currentData.add(rxOrganizationEntity);
                }
            }
            if (conversationCursor != null && conversationCursor.getCount() > 0) {
                while (conversationCursor.moveToNext()) {
                    RXConversation rxe = getCursorToRXConversation(conversationCursor);
                    conversationList.add(rxe);
                }
            }
            Log.d("GetData", "最近联系人对象集合：" + mRecentEmployeeList.toString());
            Log.d("GetData", "最近会话对象集合：" + conversationList.toString());
        }
        if (locCursor != null) {
            locCursor.close();
        }
        if (conversationCursor != null) {
            conversationCursor.close();
        }
    }

    /**
     * Reads columns 0 to 9 by position, so the recent query must return them in this order. An
     * account starting with G, in either case, takes its name from column 2 instead of column 1.
     */
    private RXEmployee getRecentE(Cursor recentCursor) {
        if (recentCursor == null) {
            return null;
        }
        String account = recentCursor.getString(0);
        RXEmployee rxe = new RXEmployee();
        rxe.setAccount(account);
        rxe.setUnm(recentCursor.getString(1));
        if (rxe.getAccount().toUpperCase().startsWith("G")) {
            rxe.setUnm(recentCursor.getString(2));
        }
        rxe.setOrder(recentCursor.getString(3));
        rxe.setDepartmentName(recentCursor.getString(4));
        rxe.setLevel(recentCursor.getString(5));
        rxe.setMtel(recentCursor.getString(6));
        rxe.setUp(recentCursor.getString(7));
        rxe.setUserStatus(recentCursor.getString(8));
        rxe.setPersonLevel(recentCursor.getString(9));
        return rxe;
    }

    private RXConversation getCursorToRXConversation(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        RXConversation rxConversation = new RXConversation();
        // Looks columns up by the names of the conversation DAO properties, plus those of
        // RXUserSettingDao and ECGroupDao further down; each named column must be in the cursor.
        rxConversation.setId(cursor.getLong(cursor.getColumnIndex(RXConversationDao.Properties.Id.columnName)));
        rxConversation.setSessionId(cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.SessionId.columnName)));
        rxConversation.setContactId(cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.ContactId.columnName)));
        rxConversation.setUnreadCount(cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.UnreadCount.columnName)));
        rxConversation.setContent(cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.Content.columnName)));
        rxConversation.setDateTime(cursor.getLong(cursor.getColumnIndex(RXConversationDao.Properties.DateTime.columnName)));
        rxConversation.setBoxType(cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.BoxType.columnName)));
        rxConversation.setSendStatus(cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.SendStatus.columnName)));
        rxConversation.setMsgType(cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.MsgType.columnName)));
        rxConversation.setDraft(cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.Draft.columnName)));
        rxConversation.setUserData(cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.Userdata.columnName)));
        rxConversation.setType(cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.Type.columnName)));
        String updateTime;
        int columnIndex = cursor.getColumnIndex(RXUserSettingDao.Properties.UpdateTime.columnName);
        boolean isNull = cursor.isNull(columnIndex);
        // A null update time is stored as "0".
        if (isNull) {
            updateTime = "0";
        } else {
            updateTime = cursor.getString(cursor
                    .getColumnIndex(RXUserSettingDao.Properties.UpdateTime.columnName));
        }
        short stickyTop = cursor.getShort(cursor
                .getColumnIndex(RXUserSettingDao.Properties.StickyTop.columnName));
        int isNotice = cursor.getInt(cursor
                .getColumnIndex(ECGroupDao.Properties.IsNotice.columnName));
        long newMsgNotification = cursor.getLong(cursor
                .getColumnIndex(RXUserSettingDao.Properties.NewMsgNotification.columnName));
        short columnIndex1 = cursor.getShort(cursor.getColumnIndex(RXUserSettingDao.Properties.At.columnName));
        boolean is = columnIndex1 != 0;
        // A ShowNickName value of 0 gives true; any other value gives false.
        boolean showDisplayName = cursor.getShort(cursor.getColumnIndex(RXUserSettingDao.Properties.ShowNickName.columnName)) == 0;
        rxConversation.setTopUpdateTime(updateTime);
        rxConversation.setStickyTop((stickyTop != 0));
        // Example: a session starting with g and an isNotice value of 2 makes isN true, so
        // setIsNotice gets false. For any other session, a newMsgNotification of 1 gives false and
        // any other value gives true.
        boolean iG = rxConversation.getSessionId().toLowerCase().startsWith("g");
        boolean isN;
        if (iG) {
            isN = (isNotice == 2);
        } else {
            isN = (newMsgNotification == 1);
        }
        rxConversation.setIsNotice(!isN);
        rxConversation.setAt(is);
        rxConversation.setShowDisplayName(showDisplayName);
        return rxConversation;
    }

    /**
     * When more than the root is on the stack, this pops one level and shows the new top from the
     * cache. At the root it leaves the screen through super.onBackPressed, called directly because
     * this class's onBackPressed calls pressBack.
     */
    private void pressBack() {
        if (mNewOrganizationStack.size() > 1) {
            mNewOrganizationStack.pop();
            RXOrganizationEntity rxOrganizationEntity = mNewOrganizationStack.peek();
            List<RXOrganizationEntity> rxOrganizationEntities = mNewOrganizationDataMap.get(rxOrganizationEntity.getDepartment().getDid());
            List<RXOrganizationEntity> list = refreshSearchSelectedData(rxOrganizationEntities);
            mNewOrganizationDataMap.put(rxOrganizationEntity.getDepartment().getDid(),list);
            mNewBranchAdapter.setNewData(list);
            mNewBranchAdapter.notifyDataSetChanged();
            mNewBranchPathAdapter.notifyDataSetChanged();
            processSrcInfo(list);
            mLLoadingLayout.setStatus(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the bar's confirm button and the bottom sheet's confirm go to processConfirm. The
        // checkbox id is listed, but initHeader disables the box, so the row takes the tap.
        switch (v.getId()) {
            case R.id.act_branch_tv_back:
                pressBack();
                break;
            case R.id.act_branch_tv_close:
                finish();
                break;
            case R.id.act_branch_select_all_ll_all:
            case R.id.act_branch_select_all_cb_check:
                choiceAll();
                break;
            case R.id.act_branch_tv_choice_person:
                showSelectedInfo();
                break;
            case R.id.act_branch_et_search:
                confirmSearch();
                break;
            case R.id.act_branch_btn_confirm_choice:
                processConfirm();
                break;
            case R.id.branch_selected_info_bottom_sheet_tv_confirm:
                processConfirm();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isHighRole(String account) {
        // False when the current user's own level is LEVEL1. Otherwise it is true only for a
        // selected account whose person level is LEVEL1, and an unselected account gives false.
        if (LEVEL1.equals(MyApp.imMyLevel)) {
            return false;
        }
        return mSelectedMapData.get(account) != null && LEVEL1.equals(mSelectedMapData.get(account).getEmployee().getPersonLevel());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action hides the keyboard and starts a search from page 0. The
        // method returns false in every case, so default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            mIsSearchLoadMore = false;
            mPageNum = 0;
            mKeyWord = mETSearch.getText().toString();
            mRLNormalList.setVisibility(View.GONE);
            mLLSearchLoadingLayout.setVisibility(View.VISIBLE);
            mETSearch.setCursorVisible(true);
            mBranchPresenter.getSearchInfo(mKeyWord, mPageNum);
            mLLSearchLoadingLayout.setStatus(4);
        }
        return false;
    }

    @Override
    public void onGetNewBranchInfoSuccess(List<RXOrganization> rxOrganizationList) {
        // First of the two replies in a department load. It caches the sub-department rows under
        // the top's id, shows them, then asks for staff page 1 of mDid, whose reply is added after
        // them.
        List<RXOrganizationEntity> rxOrganizationEntities = revertRXRXOrganizationList(rxOrganizationList);
        if (mNewOrganizationStack.size() > 0) {
            mNewOrganizationDataMap.put(mNewOrganizationStack.peek().getDepartment().getDid(), rxOrganizationEntities);
        }
        mNewBranchAdapter.setNewData(rxOrganizationEntities);
        mNewBranchAdapter.notifyDataSetChanged();
        mNewBranchAdapter.loadMoreComplete();
        mBranchPresenter.getNewBranchUserInfo(mCompanyId, mDid, 1);
    }

    @Override
    public void onGetNewBranchUserInfoSuccess(List<RXOrganization> rxOrganizationList) {
        List<RXOrganizationEntity> rxOrganizationEntities = revertRXRXOrganizationList(rxOrganizationList);
        // A load-more page is added with search picks applied, and an empty one ends load-more. A
        // first page turns load-more back on after processBranchOrganization turned it off.
        if (mIsLoadMore) {
            if (rxOrganizationEntities.size() > 0) {
                List<RXOrganizationEntity> list = refreshSearchSelectedData(rxOrganizationEntities);
                mNewBranchAdapter.addData(list);
                mNewBranchAdapter.notifyDataSetChanged();
                processSrcInfo(list);
                mIsLoadMore = false;
                if (mNewOrganizationStack.size() > 0) {
                    // The cache entry is replaced with the adapter's full list, so a later visit
                    // shows every page loaded so far.
                    mNewOrganizationDataMap.put(mNewOrganizationStack.peek().getDepartment().getDid(), mNewBranchAdapter.getData());
                }
                mNewBranchAdapter.loadMoreComplete();
            } else {
                mNewBranchAdapter.loadMoreEnd();
            }
        } else {
            mNewBranchAdapter.setEnableLoadMore(true);
            List<RXOrganizationEntity> list = refreshSearchSelectedData(rxOrganizationEntities);
            mNewBranchAdapter.addData(list);
            if (mNewOrganizationStack.size() > 0) {
                mNewOrganizationDataMap.put(mNewOrganizationStack.peek().getDepartment().getDid(), mNewBranchAdapter.getData());
            }
            processSrcInfo(list);
            mNewBranchAdapter.loadMoreComplete();
            mNewBranchAdapter.notifyDataSetChanged();
        }
        mLLoadingLayout.setStatus(0);
        // Status 1 when the department ended up with no rows at all.
        if (mNewBranchAdapter.getData().size() <= 0) {
            mLLoadingLayout.setStatus(1);
        }
    }

    @Override
    public void onGetSearchInfoSuccess(List<RXOrganizationEntity> rxOrganizationEntities) {
        // Each hit is marked selected exactly when its account is in mSelectedMapData, so picks
        // made in the department list also show in search. Hits are then added or swapped in
        // according to mIsSearchLoadMore, and existing group members are marked.
        if (mIsSearchLoadMore) {
            if (rxOrganizationEntities.size() > 0) {
                for (int i = 0; i < rxOrganizationEntities.size(); i++) {
                    if (mSelectedMapData.get(rxOrganizationEntities.get(i).getEmployee().getAccount()) != null) {
                        rxOrganizationEntities.get(i).setSelected(true);
                    } else {
                        rxOrganizationEntities.get(i).setSelected(false);
                    }
                }
                mSearchAdapter.addData(rxOrganizationEntities);
                distinguishSearchMemberInGroupData();
                mSearchAdapter.loadMoreComplete();
            } else {
                mSearchAdapter.loadMoreEnd();
            }
        } else {
            for (int i = 0; i < rxOrganizationEntities.size(); i++) {
                if (mSelectedMapData.get(rxOrganizationEntities.get(i).getEmployee().getAccount()) != null) {
                    rxOrganizationEntities.get(i).setSelected(true);
                } else {
                    rxOrganizationEntities.get(i).setSelected(false);
                }
            }
            mSearchAdapter.setNewData(rxOrganizationEntities);
            distinguishSearchMemberInGroupData();
        }
        mSearchAdapter.notifyDataSetChanged();
        mLLSearchLoadingLayout.setStatus(0);
        if (mSearchAdapter.getData().size() <= 0) {
            mLLSearchLoadingLayout.setStatus(1);
        }
    }

    /**
     * 按通知类型处理事件
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveNotice(MessageNoticeEntity noticeEntity) {
        // Type 2 closes the screen, 3 opens the department carried in the notice, and 4 loads the
        // root; every other type is ignored.
        switch (noticeEntity.getType()) {
            case 2:
                finish();
                break;
            case 3:
                processBranch(noticeEntity);
                break;
            case 4:
                processOrganization();
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetNewBranchInfoError() {
        // Status 3 on either department request; the reload listener then fetches the top
        // department again.
        mLLoadingLayout.setStatus(3);
    }

    @Override
    public void onGetNewBranchUserInfoError() {
        mLLoadingLayout.setStatus(3);
    }

    @Override
    public void onGetSearchInfoError() {
        // Status 3 on search failure; its reload starts again from page 0 with the same keyword.
        mLLSearchLoadingLayout.setStatus(3);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public boolean isUserDefineMessage(RXMessage message) {
        // Passes the call to the listener saved in initHighRoleListener, and gives false when
        // there was none.
        return mPreviousHighRoleListener != null && mPreviousHighRoleListener.isUserDefineMessage(message);
    }

    @Override
    public void onBackPressed() {
        pressBack();
    }

    @Override
    protected void onDestroy() {
        // Clears every sticky event on the default bus, not only this screen's, then unregisters.
        // The previous high-role listener is put back only if this screen is still the one
        // registered.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        if (GroupMemberService.getInstance().getIsHighRoleListener() == this) {
            GroupMemberService.getInstance().setIsHighRoleListener(mPreviousHighRoleListener);
        }
        super.onDestroy();
    }
}
