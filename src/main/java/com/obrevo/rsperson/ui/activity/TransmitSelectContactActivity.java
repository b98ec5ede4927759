/*
 * Lets the user pick where a chat message is forwarded, from a list of recent contacts and groups
 * read from the local IM database, plus header rows that open branch, group and search screens. In
 * single mode a tap on a row passes that one account to ChattingImpl and closes the screen. In
 * multi mode a tap toggles a row's selected flag and its entry in mSelectedDataMap, and the
 * confirm button passes all selected accounts at once. mSelectedDataMap is the shared state: row
 * clicks, EventBus messages of type 6 and 7 and the bottom counter all read or change it, and it
 * is handed to other screens through sticky MessageNoticeEntity posts. A group-sync broadcast
 * starts a query of the stored groups whose results are only logged.
 */
package com.obrevo.rsperson.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.common_im.impl.ChattingImpl;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.obrevo.rsperson.ui.adapter.RecentCommunicateInfoAdapter;
import com.obrevo.rsperson.util.LogOutUtil;
import com.obrevo.rsperson.util.LogUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.ToastUtil;
import com.obrevo.rsperson.util.WebUtil;
import com.yuntongxun.plugin.common.common.bar.StatusBarCompat;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXConversationDao;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXUserSettingDao;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.group.model.DemoGroup;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener so a single onClick switch serves the back button, search, mode
 * toggle, confirm button, counter text and the three header rows.
 */
public class TransmitSelectContactActivity extends ECSuperActivity implements View.OnClickListener{

    private TextView mTVBack;//返回
    private RecyclerView mRVList;//最近通讯列表
    private TextView mTVSearch;
    private TextView mTVSingleMore;//需要单选还是多选
    private RecentCommunicateInfoAdapter mRecentCommunicateInfoAdapter;
    private boolean mIsMore; //设置当前是单选还是多选，默认单选false
    /**
     * Inflated in initView and attached to the adapter in initAdapter, so the three header rows
     * scroll as part of the list rather than sitting above it.
     */
    private View mHeaderView;
    private TextView mTVChoiceInfo;//选择的人或者群(头部)
    private Button mBtnConfirm;//确认选择按钮
    /**
     * Keyed by account string. A TreeMap keeps keys in ascending order, so confirmTransmit
     * forwards in that order. Putting the same account twice keeps one entry holding the latest
     * value. Keys starting with g are counted as groups by calculateSelectedCount.
     */
    private Map<String, RXOrganizationEntity> mSelectedDataMap = new TreeMap<>();//用来记录当前选中的人或群
    private RelativeLayout mRLCommunicate;//最近通讯
    private RelativeLayout mRLChoiceOneGroup;//选择一个群
    private RelativeLayout mRLChoiceGroup;//选择群组
    private RelativeLayout mRLBottomSelect;//底部选择人或者群，单选时不显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);//注入ARouter
        initUserData();//初始化用户信息，主要是确认用户有没有登录融信
        initEventBus();//注册EventBus
        initStatusBar();//初始化状态条
        // initView must run before initMyListener, initAdapter and getCurrentRXEmployee, because
        // those read the views and the header it assigns.
        initView();//实例化组件
        initMyListener();//初始化组件的监听器
        syncGroup();//同步群组信息
        // The adapter has to exist before getCurrentRXEmployee fills it with rows.
        initAdapter();//初始化RecentCommunicateInfoAdapter
        getCurrentRXEmployee();//查询最近通讯人员信息
    }

    private void initView() {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.activity_transmit_select_contact_header, null);
        // The three header rows are looked up in mHeaderView, not in the activity layout, because
        // they exist only inside the inflated header.
        mRLCommunicate = (RelativeLayout)mHeaderView.findViewById(R.id.act_transmit_select_contact_rl_communicate);
        mRLChoiceOneGroup = (RelativeLayout)mHeaderView.findViewById(R.id.act_transmit_select_contact_rl_choice_one_group);
        mRLChoiceGroup = (RelativeLayout)mHeaderView.findViewById(R.id.act_transmit_select_contact_rl_choice_group);

        mTVBack = (TextView) findViewById(R.id.act_select_contact_tv_back);
        mRVList = (RecyclerView) findViewById(R.id.act_transmit_select_contact_rv_list);
        mTVSearch = (TextView) findViewById(R.id.act_transmit_select_contact_tv_search);
        mTVSingleMore = (TextView) findViewById(R.id.act_transmit_select_contact_tv_single_or_more);
        mRLBottomSelect = (RelativeLayout)findViewById(R.id.act_transmit_select_contact_bottom_select_person);
        mTVChoiceInfo = (TextView)findViewById(R.id.act_transmit_select_contact_tv_choice_info);
        mBtnConfirm = (Button)findViewById(R.id.act_transmit_select_contact_btn_confirm_choice);
    }

    private void initUserData() {
        // This method does not return early when no IM login data is stored, so onCreate still
        // goes on to build the rest of the screen after the logout alert call.
        if (SPUtil.getIMLoginData(this) == null) {
            LogOutUtil.logOutWithAlert(this);
        }
    }

    private void initEventBus() {
        // Registered here and unregistered in onDestroy, so onReceiveMessage gets events only
        // while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_contact;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    /**
     * 设置状态栏颜色
     */
    private void initStatusBar() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
    }

    /**
     * 同步群组信息
     */
    private void syncGroup() {
        GroupService.syncGroup();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // Each row is drawn from item_recent_communicate_info_layout, and the rows are
        // RXOrganizationEntity objects that wrap an RXEmployee.
        mRecentCommunicateInfoAdapter = new RecentCommunicateInfoAdapter(R.layout.item_recent_communicate_info_layout);
        mRVList.setLayoutManager(new LinearLayoutManager(this));
        mRecentCommunicateInfoAdapter.addHeaderView(mHeaderView);// 注意这里是addHeaderView，不是setEmptyView

        mRVList.setAdapter(mRecentCommunicateInfoAdapter);
        mRecentCommunicateInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click is acted on only when WebUtil.isFastDoubleClick() returns true. Every
                // other click handler in this class uses the same gate.
                if(WebUtil.isFastDoubleClick()){
                    if(mIsMore){//多选情况下实现点击切换是否选中状态
                        //先改变布尔值
                        if (mRecentCommunicateInfoAdapter.getData().get(position).isSelected()){//点击选中了状态的那一项，取消选中
                            mRecentCommunicateInfoAdapter.getData().get(position).setSelected(false);
                            // The map key is the row's account, so this removes the entry whether
                            // a click or a type 6 EventBus message put it there.
                            mSelectedDataMap.remove(mRecentCommunicateInfoAdapter.getData().get(position).getEmployee().getAccount());
                        }else{
                            mRecentCommunicateInfoAdapter.getData().get(position).setSelected(true);
                            // The row's own entity object is stored as the value, so the map and
                            // the row refer to the same selected flag.
                            mSelectedDataMap.put(mRecentCommunicateInfoAdapter.getData().get(position).getEmployee().getAccount(), mRecentCommunicateInfoAdapter.getData().get(position));
                        }
                        // Refreshes the confirm button background and the bottom counter from the
                        // updated map before the list is redrawn.
                        calculateSelectedCount();
                        mRecentCommunicateInfoAdapter.notifyDataSetChanged();
                    }else{//单选时直接转发
                        // A row with a null account is ignored: nothing is forwarded and the
                        // screen stays open.
                        if(mRecentCommunicateInfoAdapter.getData().get(position).getEmployee().getAccount() != null){
                            // Single mode passes just this one account to ChattingImpl and never
                            // touches mSelectedDataMap.
                            ChattingImpl.getInstance().setResult(mRecentCommunicateInfoAdapter.getData().get(position).getEmployee().getAccount());
                            //提示转发成功
                            ToastUtil.showNormal(TransmitSelectContactActivity.this,"转发成功");
                            finish();
                        }
                    }
                }
            }
        });
    }

    //计算person和group选中了多少，并且显示到活动最底部
    private void calculateSelectedCount() {
        int countPerson = 0;
        int countGroup = 0;

        Set<String> keys = mSelectedDataMap.keySet();
        for(String key : keys){
            // The prefix test is case-sensitive, so only keys beginning with a lowercase g count
            // as groups. For example, keys {g100, u1, u2} give countGroup 1 and countPerson 2.
            if (key.startsWith("g")){//群组
                countGroup++;
            }else{
                countPerson++;
            }
        }
        //既然统计过数量了，就去改变一下按钮的样式吧
        if (mSelectedDataMap.size() > 0){
            mBtnConfirm.setBackgroundResource(R.drawable.confirm_circle_selected_background);
        }else{
            mBtnConfirm.setBackgroundResource(R.drawable.confirm_circle_unselected_background);
        }
        // With that example the label reads 已选择：2人  1群组. An empty map gives 0人  0群组, and the
        // button keeps the unselected background.
        mTVChoiceInfo.setText("已选择："+countPerson+"人  "+countGroup+"群组");
    }

    /**
     * 查询最近通讯人员信息
     */
    protected void getCurrentRXEmployee() {
        List<RXOrganizationEntity> contacts = new ArrayList<>();
        // Both cursors are opened up front. Rows appear in the list in the order the recent cursor
        // returns them.
        Cursor guanxi = DBRXConversationTools.getInstance().getRecentCursor(false, false);
        Cursor conversation = DBRXConversationTools.getInstance().getConversationCursor();
        // Everything below, up to the recent cursor's close call, runs only when the recent cursor
        // is non-null. Only the recent cursor feeds the list. The conversation rows are built just
        // for the log line.
        if (guanxi != null) {
            List<RXEmployee> rxEmployees = new ArrayList<>();
            List<RXConversation> rxConversations = new ArrayList<>();

            // An empty recent cursor leaves contacts empty, and setNewData below still replaces
            // the adapter data with that empty list, so only the header shows.
            if (guanxi != null && guanxi.getCount() > 0) {
                while (guanxi.moveToNext()) {
                    // getRecentE reads columns by position, so the recent cursor's columns must
                    // match indexes 0 to 9 as used there.
                    RXEmployee rxEmployee = getRecentE(guanxi);
                    rxEmployees.add(rxEmployee);
                    RXOrganizationEntity contact = new RXOrganizationEntity();

                    contact.setEmployee(rxEmployee);
                    contacts.add(contact);
                }
            }
            if (conversation != null && conversation.getCount() > 0) {
                while (conversation.moveToNext()) {
                    RXConversation rxConversation = getCursorToRXConversation(conversation);
                    rxConversations.add(rxConversation);
                }
            }
            mRecentCommunicateInfoAdapter.setNewData(contacts);
            mRecentCommunicateInfoAdapter.notifyDataSetChanged();
            LogUtil.e("最近联系人对象集合：" + rxEmployees.toString());
            LogUtil.e("最近会话对象集合：" + rxConversations.toString());

            // Closed inside the null check. The conversation cursor is closed separately below
            // because it can be non-null even when the recent cursor is null.
            guanxi.close();
        }
        if (conversation != null) {
            conversation.close();
        }
    }

    /**
     * 初始化组件的监听器
     */
    private void initMyListener() {
        //头部的监听点击事件
        mRLCommunicate.setOnClickListener(this);
        mTVBack.setOnClickListener(this);
        mRLChoiceOneGroup.setOnClickListener(this);
        mRLChoiceGroup.setOnClickListener(this);

        mTVSearch.setOnClickListener(this);//点击搜索进行搜索
        mTVSingleMore.setOnClickListener(this);//点击切换单选还是多选
        mBtnConfirm.setOnClickListener(this);//转发给群或者个人
        mTVChoiceInfo.setOnClickListener(this);//查看选择的是哪些人或者群
    }

    /**
     * 当前是否是多选模式
     * true：multi
     * false：single
     */
    private void singleOrMore() {
        // Each call flips the mode. The label then names the mode the next tap switches to, so
        // multi mode shows 单选.
        mIsMore = !mIsMore;
        if(mIsMore){
            mTVSingleMore.setText("单选");

            // Multi mode hides the recent-communication and single-group rows and shows the
            // multi-group row, so the header offers only the choices that fit the current mode.
            mRLCommunicate.setVisibility(View.GONE);
            mRLChoiceOneGroup.setVisibility(View.GONE);
            mRLChoiceGroup.setVisibility(View.VISIBLE);
            // Passes the mode to the adapter, and notifyDataSetChanged at the end redraws every
            // row with it.
            mRecentCommunicateInfoAdapter.setCanCheck(true);
            // The bottom bar with the counter and confirm button is shown only in multi mode,
            // because single mode forwards on tap.
            mRLBottomSelect.setVisibility(View.VISIBLE);
        }else{
            mTVSingleMore.setText("多选");

            mRLCommunicate.setVisibility(View.VISIBLE);
            mRLChoiceOneGroup.setVisibility(View.VISIBLE);
            mRLChoiceGroup.setVisibility(View.GONE);
            mRecentCommunicateInfoAdapter.setCanCheck(false);
            mRLBottomSelect.setVisibility(View.GONE);
        }
        mRecentCommunicateInfoAdapter.notifyDataSetChanged();
    }

    //确认转发给选中的人或群
    private void confirmTransmit() {
        // An empty selection does nothing: no result is set and the screen stays open.
        if (mSelectedDataMap.size() > 0){
            List<String> accounts = new ArrayList<>();
            Set<String> keys = mSelectedDataMap.keySet();
            // Only keys are forwarded, and they come out in TreeMap ascending order. For example,
            // {u2, g1, u1} becomes [g1, u1, u2].
            for (String key : keys){
                accounts.add(key);
            }
            // toArray(new String[0]) lets the list allocate a String array of the right size.
            ChattingImpl.getInstance().setResult(accounts.toArray(new String[0]));

            if (mSelectedDataMap.size() >0 ){//提示转发成功
                ToastUtil.showNormal(TransmitSelectContactActivity.this,"转发成功");
            }
            finish();
        }
    }

    /**
     * 查询自己的所有群组
     */
    private List<DemoGroup> searchGroup() {
        // Always returns a list, which is empty when the cursor is null or has no rows.
        List<DemoGroup> groups = new ArrayList<>();

        Cursor myGroupCursor = DBECGroupTools.getInstance().getGroupCursor();
        if (myGroupCursor != null && myGroupCursor.getCount() > 0) {
            while (myGroupCursor.moveToNext()) {
                DemoGroup group = new DemoGroup();

                // Columns are found by the names in ECGroupDao.Properties, so the column order in
                // the cursor does not matter here.
                String groupId = myGroupCursor.getString(myGroupCursor.getColumnIndex(ECGroupDao.Properties.GroupId.columnName));
                String name = myGroupCursor.getString(myGroupCursor.getColumnIndex(ECGroupDao.Properties.Name.columnName));
                int count = myGroupCursor.getInt(myGroupCursor.getColumnIndex(ECGroupDao.Properties.Count.columnName));
                int join = myGroupCursor.getInt(myGroupCursor.getColumnIndex(ECGroupDao.Properties.Joined.columnName));

                group.setGroupId(groupId);
                group.setName(name);
                group.setCount(count);
                // Only a stored value of exactly 1 marks the group as joined. A 0 or any other
                // value gives false.
                group.setJoin(join == 1);

                groups.add(group);
            }
        }

        if (myGroupCursor != null){
            myGroupCursor.close();//关闭游标
        }

        return groups;
    }

    private RXEmployee getRecentE(Cursor cursor) {
        // Returns null for a null cursor. getCurrentRXEmployee calls it only on a cursor already
        // moved to a row.
        if (cursor == null) {
            return null;
        }
        // Columns are read by position 0 to 9, unlike getCursorToRXConversation, which looks them
        // up by name.
        String accountNo = cursor.getString(0);
        String unm = cursor.getString(1);
        RXEmployee emp = new RXEmployee();

        emp.setAccount(accountNo);
        emp.setUnm(unm);
        //账号为群组时，名称取第三列
        String name_ = unm;
        // This group test upper-cases the account first, so both g and G prefixes qualify. For
        // example, account g5 with column 1 = x and column 2 = Team ends with unm Team, while a
        // personal account keeps its column 1 name.
        if (emp.getAccount().toUpperCase().startsWith("G")) {
            name_ = cursor.getString(2);
            emp.setUnm(name_);
        }

        emp.setOrder(cursor.getString(3));
        emp.setDepartmentName(cursor.getString(4));
        emp.setLevel(cursor.getString(5));
        emp.setMtel(cursor.getString(6));
        emp.setUp(cursor.getString(7));
        emp.setUserStatus(cursor.getString(8));
        emp.setPersonLevel(cursor.getString(9));

        return emp;
    }

    private RXConversation getCursorToRXConversation(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        RXConversation rxConversation = new RXConversation();
        // Every column is looked up by name. The cursor must carry the conversation, user-setting
        // and group columns named in this method, because getColumnIndex returns -1 for a name
        // that is absent.
        long id = cursor.getLong(cursor.getColumnIndex(RXConversationDao.Properties.Id.columnName));
        String sessionId = cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.SessionId.columnName));
        String contactId = cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.ContactId.columnName));
        int unreadCount = cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.UnreadCount.columnName));
        String content = cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.Content.columnName));
        long msgDateTime = cursor.getLong(cursor.getColumnIndex(RXConversationDao.Properties.DateTime.columnName));
        int boxType = cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.BoxType.columnName));
        int sendStatus = cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.SendStatus.columnName));
        int msgType = cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.MsgType.columnName));
        String draft = cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.Draft.columnName));
        String userData = cursor.getString(cursor.getColumnIndex(RXConversationDao.Properties.Userdata.columnName));
        int type = cursor.getInt(cursor.getColumnIndex(RXConversationDao.Properties.Type.columnName));

        // 用户设置信息
        String targetColumnName_topUpdateTime = RXUserSettingDao.Properties.UpdateTime.columnName;
        String topUpdateTime;
        // A NULL update time is stored as the string 0 rather than as null.
        if (cursor.isNull(cursor.getColumnIndex(targetColumnName_topUpdateTime))) {
            topUpdateTime = "0";
        } else {
            topUpdateTime = cursor.getString(cursor.getColumnIndex(targetColumnName_topUpdateTime));
        }

        short stickyTop = cursor.getShort(cursor.getColumnIndex(RXUserSettingDao.Properties.StickyTop.columnName));
        int groupIsNotice = cursor.getInt(cursor.getColumnIndex(ECGroupDao.Properties.IsNotice.columnName));
        long userIsNotice = cursor.getLong(cursor.getColumnIndex(RXUserSettingDao.Properties.NewMsgNotification.columnName));
        short at = cursor.getShort(cursor.getColumnIndex(RXUserSettingDao.Properties.At.columnName));
        short showNickName = cursor.getShort(cursor.getColumnIndex(RXUserSettingDao.Properties.ShowNickName.columnName));

        rxConversation.setId(id);
        rxConversation.setSessionId(sessionId);
        rxConversation.setContactId(contactId);
        rxConversation.setUnreadCount(unreadCount);
        rxConversation.setContent(content);
        rxConversation.setDateTime(msgDateTime);
        rxConversation.setBoxType(boxType);
        rxConversation.setSendStatus(sendStatus);
        rxConversation.setMsgType(msgType);
        rxConversation.setDraft(draft);
        rxConversation.setUserData(userData);
        rxConversation.setType(type);

        rxConversation.setTopUpdateTime(topUpdateTime);
        // Any nonzero sticky-top value means pinned: 0 gives false, and 1 or 2 gives true.
        rxConversation.setStickyTop(stickyTop == 0 ? false : true);

        // 群是否通知
        if (rxConversation.getSessionId().toLowerCase().startsWith("g")) {
            // For group sessions, only a value of 2 turns notification off. Every other value,
            // including 0, leaves it on.
            rxConversation.setIsNotice(groupIsNotice == 2 ? false : true);
        } else {
            // For other sessions the user setting uses 1 for off, so the two sources encode off
            // with different numbers.
            rxConversation.setIsNotice(userIsNotice == 1 ? false : true);
        }

        rxConversation.setAt(at == 0 ? false : true);

        // This flag is inverted: a stored 0 turns display names on, and any nonzero value turns
        // them off.
        rxConversation.setShowDisplayName(showNickName == 0 ? true : false);
        return rxConversation;
    }

    /***
     * 页面的点击事件.
     *
     * @param v 被点击的组件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_select_contact_tv_back://点击返回后finishActivity
                finish();
                break;
            case R.id.act_transmit_select_contact_rl_communicate://最近沟通,跳转到BranchActivity
                if (WebUtil.isFastDoubleClick()) {
                    // Passes source code 2 to BranchActivity. The sticky type 4 event is posted
                    // after startActivity and carries no data.
                    Intent intent = new Intent(TransmitSelectContactActivity.this,BranchActivity.class);
                    intent.putExtra("select_contact_src",2);
                    startActivity(intent);
                    EventBus.getDefault().postSticky(new MessageNoticeEntity(4));
                }
                break;
            case R.id.act_transmit_select_contact_rl_choice_one_group://选择一个群,跳转到MyGroupActivity
                if (WebUtil.isFastDoubleClick()){
                    Intent intent = new Intent(TransmitSelectContactActivity.this,MyGroupActivity.class);
                    // select_src 1 opens MyGroupActivity from the single-mode header row, and the
                    // multi-group row below passes 2.
                    intent.putExtra("select_src",1);
                    startActivity(intent);
                }
                break;
            case R.id.act_transmit_select_contact_rl_choice_group://选择群组,跳转到MyGroupActivity
                if (WebUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(TransmitSelectContactActivity.this,MyGroupActivity.class);
                    intent.putExtra("select_src",2);
                    MessageNoticeEntity entity = new MessageNoticeEntity(8);
                    entity.setData(mSelectedDataMap);
                    // Posted before startActivity. Because the event is sticky, it stays available
                    // to a subscriber that registers later. This activity is registered too, so it
                    // receives its own type 4, 8, 9 and 10 posts, which onReceiveMessage drops in
                    // its default branch. Changes to the selection reach this screen as type 6 and
                    // 7 events.
                    EventBus.getDefault().postSticky(entity);
                    startActivity(intent);
                }
                break;
            case R.id.act_transmit_select_contact_tv_search:
                if(WebUtil.isFastDoubleClick()){
                    if(mIsMore){//多选模式下的查询跳转
                        Intent intent = new Intent(TransmitSelectContactActivity.this,SearchActivity.class);
                        intent.putExtra("select_src", 1);
                        // select_type 2 marks multi mode and is paired with the selection map in a
                        // sticky type 9 event. Single mode sends select_type 1 and posts no event.
                        intent.putExtra("select_type", 2);
                        MessageNoticeEntity entity = new MessageNoticeEntity(9);
                        entity.setData(mSelectedDataMap);
                        EventBus.getDefault().postSticky(entity);//把已选数据传给搜索页
                        startActivity(intent);
                    }else{//单选模式下的搜索跳转
                        Intent intent = new Intent(TransmitSelectContactActivity.this,SearchActivity.class);
                        intent.putExtra("select_src", 1);
                        intent.putExtra("select_type", 1);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.act_transmit_select_contact_tv_single_or_more:
                if(WebUtil.isFastDoubleClick()){
                    singleOrMore();
                }
                break;
            case R.id.act_transmit_select_contact_btn_confirm_choice:
                if(WebUtil.isFastDoubleClick()){
                    confirmTransmit();
                }
                break;
            case R.id.act_transmit_select_contact_tv_choice_info:
                if(WebUtil.isFastDoubleClick()) {
                    // A sticky type 10 event carries the selection map to
                    // TransmitSelectedInfoActivity, which lists what is selected.
                    Intent intent = new Intent(TransmitSelectContactActivity.this, TransmitSelectedInfoActivity.class);
                    MessageNoticeEntity entity = new MessageNoticeEntity(10);
                    entity.setData(mSelectedDataMap);
                    EventBus.getDefault().postSticky(entity);
                    startActivity(intent);
                }
                break;
                default:
                    break;
        }
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        // The base class handles the broadcast first, and only the group-sync action is handled
        // here.
        super.handleReceiver(context, intent);
        String action = intent.getAction();
        if ("com.yuntongxun.rongxin.ACTION_SYNC_GROUP".equals(action)) {
            // Nothing in this branch changes fields or views. The stored groups and their members
            // are only written to the log.
            List<DemoGroup> groups = searchGroup();
            if (groups != null && groups.size() > 0) {
                LogUtil.e("我的所有群组id集合" + groups.toString());
                for (DemoGroup group : groups) {
                    StringBuilder builder = new StringBuilder();
                    RXGroup rxGroup = DBECGroupTools.getInstance().getECGroup(group.getGroupId());

                    LogUtil.e("rxGroup: " + rxGroup.toString());

                    String[] members = IMPluginManager.getManager().getGroupMember(rxGroup.getGroupId());
                    if (members != null && members.length > 0) {
                        for (int i = 0; i < members.length; i++) {
                            // Each member is followed by a semicolon, so [a, b] logs a;b;.
                            builder.append(members[i]).append(";");
                        }
                        LogUtil.e("群组 " + rxGroup.getGroupId() + " 中成员:" + builder.toString());
                    } else {
                        LogUtil.e("群组 " + rxGroup.getGroupId() + " 中成员查询为null");
                    }
                }
                LogUtil.e("查询最近会话群组");
                // The recent group conversations are queried only when at least one stored group
                // exists, because this sits inside the non-empty branch.
                ArrayList<String> rxConversations = DBRXConversationTools.getInstance().getRecentConversation(true);
                if (rxConversations != null && rxConversations.size() > 0) {
                    for (String rx : rxConversations) {
                        StringBuilder builder = new StringBuilder();
                        String[] members = IMPluginManager.getManager().getGroupMember(rx);
                        if (members != null && members.length > 0) {
                            for (int i = 0; i < members.length; i++) {
                                builder.append(members[i]).append(";");
                            }
                            LogUtil.e("最近会话群组 : " + rx + " 中成员:" + builder.toString());
                        } else {
                            LogUtil.e("最近会话群组 : " + rx + " 中成员查询为null");
                        }
                    }
                }
            } else {
                LogUtil.e("我的群组为null");
            }
        }
    }

    @Override
    protected String[] getReceiverAction() {
        // handleReceiver compares the action against this exact string, so the two must stay
        // identical for the sync branch to run.
        return new String[]{"com.yuntongxun.rongxin.ACTION_SYNC_GROUP"};
    }

    /**
     * Runs on the main thread, so the map and the adapter change on the same thread as the click
     * handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoticeEntity messageNoticeEntity) {
        int type = messageNoticeEntity.getType();
        switch (type) {
            case 6://逐个存进mSelectedDataMap，变成选中样式
                RXOrganizationEntity select1 = (RXOrganizationEntity)messageNoticeEntity.getData();

                // Keyed by account, so a repeated type 6 event for the same account replaces the
                // entry instead of adding a second one.
                mSelectedDataMap.put(select1.getEmployee().getAccount(),select1);//map存放被选中的对象
                //将数据得到，然后逐个选中
                List<RXOrganizationEntity> list = mRecentCommunicateInfoAdapter.getData();
                // Every row whose account equals the event's is marked, so duplicate rows for one
                // account are all selected. An account that is not in the recent list still enters
                // the map and the counter.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getEmployee().getAccount().equals(select1.getEmployee().getAccount())){
                        list.get(i).setSelected(true);
                    }
                }
                mRecentCommunicateInfoAdapter.notifyDataSetChanged();//刷新样式
                calculateSelectedCount();//添加完后，再统计

                break;
            case 7://取消选中
                RXOrganizationEntity select2 = (RXOrganizationEntity)messageNoticeEntity.getData();

                // Removing an account that is not in the map changes nothing, but the rows and the
                // counter are still refreshed.
                mSelectedDataMap.remove(select2.getEmployee().getAccount());
                List<RXOrganizationEntity> list2 = mRecentCommunicateInfoAdapter.getData();
                for (int i = 0; i < list2.size(); i++) {
                    if (list2.get(i).getEmployee().getAccount().equals(select2.getEmployee().getAccount())){
                        list2.get(i).setSelected(false);
                    }
                }
                mRecentCommunicateInfoAdapter.notifyDataSetChanged();
                calculateSelectedCount();//移除后，再统计

                break;
            case 5:
                // Type 5 closes the screen without setting any result here.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initEventBus and ends EventBus delivery to this instance
        // before the base class tears it down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
