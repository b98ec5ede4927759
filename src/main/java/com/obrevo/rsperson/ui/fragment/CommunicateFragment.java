/*
 * Communicate tab: a list of recent chat contacts under a header with organization,
 * same-department, group and file-assistant entries, plus search and a popup menu. doInit builds
 * the header, adapter, listeners and loading view; doBusiness syncs groups and fetches the recent
 * contacts, and onResume and a type-21 EventBus notice fetch again. Each fetch resolves the
 * locally stored recent conversations into user info from the network, replaces the list, writes
 * each user and department to the local database and sets the loading view's status. The fragment
 * registers on EventBus in doInit and unregisters in onDestroy.
 */
package com.obrevo.rsperson.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hms.framework.common.NetworkUtil;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.obrevo.common_im.impl.ChattingImpl;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.ui.activity.MyGroupActivity;
import com.obrevo.rsperson.ui.activity.OrganizationActivity;
import com.obrevo.rsperson.ui.activity.SameDepartmentActivity;
import com.obrevo.rsperson.ui.activity.SearchActivity;
import com.obrevo.rsperson.ui.activity.StaffDetailActivity;
import com.obrevo.rsperson.ui.adapter.RecentCommunicatePersonAdapter;
import com.obrevo.rsperson.ui.view.LoadingLayout;
import com.obrevo.rsperson.ui.view.PopupMenu;
import com.obrevo.rsperson.util.DisplayUtil;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;
import com.yuntongxun.plugin.login.net.UserRequestUtils;
import com.yuntongxun.plugin.login.net.model.VoipUserInfoList;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 沟通
 */
@ContentView(R.layout.fragment_communicate)
public class CommunicateFragment extends BaseFragment implements View.OnClickListener {


    @ViewInject(R.id.frag_communicate_iv_add)
    private ImageView mIVAdd;
    @ViewInject(R.id.frag_communicate_tv_search)
    private TextView mTVSearch;
    @ViewInject(R.id.frag_communicate_ll_root)
    private LinearLayout mLLRoot;
    @ViewInject(R.id.frag_communicate_rv_recent_list)
    private RecyclerView mRVRecentList;
    @ViewInject(R.id.frag_communicate_loading_layout)
    private LoadingLayout mLLoadingLayout;
    @ViewInject(R.id.frag_communicate_rl_title)
    private RelativeLayout mRLTitle;


    /**
     * Inflated in initHeader and added above the list in initAdapter; the header child views below
     * are looked up from it.
     */
    private View mHeaderView;

    private RelativeLayout mRLOrganization;
    private RelativeLayout mRLSameDepartment;
    private RelativeLayout mRLMyGroup;
    /**
     * Label shown only while the recent-contact list has items.
     */
    private TextView mTVContact;
    private RelativeLayout mRLFileAssist;

    /**
     * Created on first use and reused for later shows.
     */
    private PopupMenu mPopupMenu;
    private RecentCommunicatePersonAdapter mRecentCommunicatePersonAdapter;


    @Override
    protected void doInitPresenter() {
    }

    @Override
    protected void doInit() {
        // Runs first; when no IM login data is stored it starts the logout flow, but the rest of
        // doInit still runs.
        initUserData();
        // initHeader must run before initAdapter, which adds the header, and before initListener,
        // which sets listeners on header views; otherwise those fields are still null.
        initHeader();
        initNotch();
        initAdapter();
        initListener();
        // initLoadingLayout sets status 4 before initStatus runs, so when the network is down, the
        // later status 2 is the one that remains.
        initLoadingLayout();
        initEventBus();
        initStatus();
    }

    @Override
    protected void doBusiness() {
        /**
         * 同步群组列表
         */
        GroupService.syncGroup();
        getRecentConversation();

    }

    private void initEventBus() {
        EventBus.getDefault().register(this);
    }

    private void initUserData() {
        if (SPUtil.getIMLoginData(getActivity()) == null){
            LogOutUtil.logOutWithAlert(getActivity());
        }
    }

    private void initStatus() {
        // Only the offline case changes the status; when online, the value already set stays until
        // the fetch callback sets 0 or 2.
        if (!NetworkUtil.isNetworkAvailable(getActivity())){
            mLLoadingLayout.setStatus(2);
        }
    }

    private void initLoadingLayout() {
        mLLoadingLayout.setStatus(4);
        // A reload resets status to 4, refetches, then rechecks the network. The callback sets
        // status 0 on success and 2 on failure.
        mLLoadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                mLLoadingLayout.setStatus(4);

                getRecentConversation();
                initStatus();
            }
        });
    }


    /**
     * 初始化头布局
     */
    private void initHeader() {
        // Inflated with a null parent because it is added to the adapter as a header, not attached
        // here.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_communicate_header_layout, null);
        mRLOrganization = mHeaderView.findViewById(R.id.frag_communicate_rl_organization);
        mRLSameDepartment = mHeaderView.findViewById(R.id.frag_communicate_rl_same_department);
        mRLMyGroup = mHeaderView.findViewById(R.id.frag_communicate_rl_my_group);
        mTVContact = mHeaderView.findViewById(R.id.frag_communicate_tv_contact);
        mRLFileAssist = mHeaderView.findViewById(R.id.frag_communicate_rl_file_assist);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // Starts with an empty list, which getRecentConversation later fills with setNewData.
        mRecentCommunicatePersonAdapter = new RecentCommunicatePersonAdapter(R.layout.item_recent_communicate_info_layout, new ArrayList<>());
        mRecentCommunicatePersonAdapter.addHeaderView(mHeaderView);
        mRVRecentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRVRecentList.setAdapter(mRecentCommunicatePersonAdapter);

        mRecentCommunicatePersonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // isFastDoubleClick returns true when the click is allowed, meaning at least 1200
                // ms after the last accepted click in any fragment.
                if (isFastDoubleClick()){
                    /**
                     * 进入详情页
                     */
                    if (mRecentCommunicatePersonAdapter.getData().get(position).getAccount() != null){
                        Intent intent = new Intent(getActivity(), StaffDetailActivity.class);
                        intent.putExtra("emplId", mRecentCommunicatePersonAdapter.getItem(position).getAccount());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 展示菜单
     */
    private void showPopupMenu() {
        if (mPopupMenu == null) {
            mPopupMenu = new PopupMenu(getActivity(), null);
        }

        // Shows the menu at the add button and dims the window to alpha 0.4; the dismiss listener,
        // set again on each show, restores alpha 1.
        mPopupMenu.showLocation(R.id.frag_communicate_iv_add);
        mPopupMenu.controlWindowAlpha(getActivity(), 0.4f);
        mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupMenu.controlWindowAlpha(getActivity(), 1f);
            }
        });
    }

    /**
     * 获取最近联系人，同时同步到本地数据库
     */
    private void getRecentConversation() {
       // The recent conversations are read from the local store with the argument false and passed
       // to loadUserInfo, and the result arrives through the callback.
       UserRequestUtils.loadUserInfo(DBRXConversationTools.getInstance().getRecentConversation(false), new SimpleCallBack<VoipUserInfoList>() {
           @Override
           public void onGetResult(ResponseHead head, VoipUserInfoList body) {
               // Success needs status code "000000" and a non-null body; any other response,
               // including one with a null body, sets status 2.
               if ("000000".equals(head.getStatusCode()) && body != null){
                   List<RXVoipUserInfo> mVoipUserInfos = body.getVoipinfo();
                   // setNewData replaces the whole list, so the adapter shows only this fetch's
                   // users.
                   mRecentCommunicatePersonAdapter.setNewData(mVoipUserInfos);

                   if (mRecentCommunicatePersonAdapter.getData().size() <= 0){
                       mTVContact.setVisibility(View.GONE);
                   }else {
                       mTVContact.setVisibility(View.VISIBLE);
                   }

                   if (mVoipUserInfos != null && !mVoipUserInfos.isEmpty()) {
                       // 同步用户信息、部门信息到数据库
                       for (RXVoipUserInfo voipUser : mVoipUserInfos) {
                           RXEmployee employee = new RXEmployee();
                           // Each user is first written as an employee built by toEmployee; the
                           // department entry then uses the udid and department name read back
                           // from that employee object.
                           DBRXEmployeeTools.getInstance().insert(voipUser.toEmployee(employee), true);

                           RXDepartment department = new RXDepartment();
                           // The employee's udid must parse as a long. If it does not, no
                           // department is written for this user.
                           try {
                               // Example: a udid of "1024" stores department 1024 with the
                               // employee's department name; a null udid also throws
                               // NumberFormatException and is skipped.
                               department.setDid(Long.parseLong(employee.getUdid()));
                           } catch (NumberFormatException e) {
                               continue;
                           }
                           department.setDnm(employee.getDepartmentName());
                           DBRXDepartmentTools.getInstance().insert(department);
                       }
                   }
                   // Sent once per successful response, after the loop, even when the list is
                   // empty or null.
                   RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.laidian.intent.ACTION_INIT_BATCH_EMEPLOYEE_INFO"));
                   // On success the loading view ends at status 0.
                   mLLoadingLayout.setStatus(0);
               } else {
                   // On failure the reload view is shown.
                   mLLoadingLayout.setStatus(2);
               }

           }
       });
    }

    private void initListener() {
        // All six clickable views route to onClick; the header views among them exist only after
        // initHeader has run.
        mTVSearch.setOnClickListener(this);
        mRLOrganization.setOnClickListener(this);
        mRLSameDepartment.setOnClickListener(this);
        mRLMyGroup.setOnClickListener(this);
        mIVAdd.setOnClickListener(this);
        mRLFileAssist.setOnClickListener(this);
    }

    /**
     * 适配刘海屏
     */
    private void initNotch() {
        NotchScreenManager.getInstance().getNotchInfo(getActivity(), new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                // With a notch, the title's top margin is set to the bottom edge of each notch
                // rectangle in turn, so the last rectangle's bottom is what remains; for example,
                // a single rect ending at 80 px gives a margin of 80 px.
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRLTitle.getLayoutParams();
                        layoutParams.topMargin = rect.bottom;
                        mRLTitle.setLayoutParams(layoutParams);
                    }

                } else {
                    // Without a notch, a fixed 24 dp margin, converted to pixels by DisplayUtil,
                    // is used.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRLTitle.getLayoutParams();
                    layoutParams.topMargin = DisplayUtil.dp2px(getActivity(), 24.0f);
                    mRLTitle.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The add button is not throttled, so repeated taps show the menu again; every other entry
        // opens its screen only when isFastDoubleClick allows it.
        switch (v.getId()) {
            case R.id.frag_communicate_iv_add:
                showPopupMenu();
                break;
            case R.id.frag_communicate_tv_search:
                if (isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                }
                break;
            case R.id.frag_communicate_rl_organization:
                if (isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), OrganizationActivity.class));
                }
                break;
            case R.id.frag_communicate_rl_same_department:
                if (isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), SameDepartmentActivity.class));
                }
                break;
            case R.id.frag_communicate_rl_my_group:
                if (isFastDoubleClick()) {
                    startActivity(new Intent(getActivity(), MyGroupActivity.class));
                }
                break;
            case R.id.frag_communicate_rl_file_assist:
                if (isFastDoubleClick()){
                    // Opens a single chat with the fixed account id given here.
                    ChattingImpl.getInstance().startSingChatNoClose(getActivity(), "~ytxfa", true);
                }

                break;
                default:break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Updates the contact label from the current list before refetching; on first display,
        // this fetch runs in addition to the one started by doBusiness.
        if (mRecentCommunicatePersonAdapter.getData().size() <= 0){
            mTVContact.setVisibility(View.GONE);
        }else {
            mTVContact.setVisibility(View.VISIBLE);
        }

        getRecentConversation();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initEventBus, so the destroyed fragment no longer
        // receives notices.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveInfo(MessageNoticeEntity entity) {
        // Only type 21 notices act; they rerun doBusiness, which syncs the group list and
        // refetches recent contacts.
        if (entity.getType() == 21) {
            //更新群组
            doBusiness();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only defers to the superclass; showing or hiding the tab does not refetch.
        super.onHiddenChanged(hidden);
    }
}
