/*
 * Shows the members of a group or discussion from the local database and lets the owner or an
 * admin pick members to remove, then sends the removal. initScrollDatas rebuilds the sorted member
 * list from a database query filtered by the search text. It runs on creation, on each text
 * change, on resume, after sync callbacks and after every selection click. Chosen accounts live in
 * mAlreadySelects, which the adapter also receives, and the remove menu item is enabled only while
 * that set holds a non-empty account. onStart registers both sync listeners and requests a group
 * info sync, and onStop unregisters them.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.common.ui.base.AlphabetScrollBar;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.base.VerticalScrollBar;
import com.yuntongxun.plugin.common.view.LinearItemDecoration;
import com.yuntongxun.plugin.common.view.drawable.WaterMark;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXUserSettingTools;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.im.ui.sort.PinyinComparator;
import com.yuntongxun.plugin.im.ui.sort.PinyinUtils;
import com.yuntongxun.plugin.im.ui.sort.SortDeleteMemberAdapter;
import com.yuntongxun.plugin.im.ui.sort.SortModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class GroupMemberDeleteUI extends RongXinCompatActivity implements GroupMemberService.OnSynsGroupMemberListener, GroupService.Callback, SortDeleteMemberAdapter.OnViewClickListener{
    private static final String TAG = "RongXin.GroupMemberDeleteUI";

    private boolean isOwner;
    private String mGroupId;
    private RXGroup mGroup;
    private boolean mIsShowNickName = false;

    private boolean isDiscuss;
    private boolean isAdmin;
    private HashSet<String> mAlreadySelects;

    private SortDeleteMemberAdapter adapter;
    private EditText mSearchView;
    private RecyclerView mRecyclerView;
    private List<SortModel> sortModelList;
    private AlphabetScrollBar sideBar;

    private PinyinComparator pinyinComparator;

    private Animation mFadedOutAnimation;
    private Animation mFadedInAnimation;


    private List<SortModel> tempSortModelList;
    private LinearLayoutManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupId = getIntent().getStringExtra("extra_group_id");
        isAdmin = getIntent().getBooleanExtra("isOwner", false);
        isDiscuss = getIntent().getBooleanExtra("isDiscuss", false);
        isOwner = getIntent().getBooleanExtra("mIsAdmin", false);
        // Without a local group record the screen finishes before initView, so later callbacks can
        // read mGroup without a null check.
        mGroup = DBECGroupTools.getInstance().getECGroup(mGroupId);
        mIsShowNickName = DBRXUserSettingTools.getInstance().checkIsShowNickName(mGroupId);
        if (mGroup == null) {
            finish();
            return;
        }
        // The list must exist before initView, which fills it and hands this same object to the
        // adapter.
        sortModelList = new ArrayList<>();
        initView();
    }

    /**
     * 为列表填充数据
     */
    private void initScrollDatas() {
        // The list object is reused, and the adapter is given the same instance.
        sortModelList.clear();// 清空集合
        String secz = mSearchView.getText().toString();
        // The query takes the current search text and the group's member count from the latest
        // mGroup.
        Cursor cursor = DBRXGroupMemberTools.getInstance().querySubAll(mGroupId, secz, mGroup.getCount());
        List<RXGroupMember> groupMembers = DBRXGroupMemberTools.getInstance().querySubGroupMembers(cursor, mGroupId);
        // The members are already copied into groupMembers, so the cursor can be closed here.
        cursor.close();

        if (groupMembers != null && groupMembers.size() > 0) {
            for (int i = 0; i < groupMembers.size(); i++) {
                SortModel sortModel = new SortModel();
                RXGroupMember rxGroupMember = groupMembers.get(i);
                String name;
                if (mIsShowNickName) {
                    name = rxGroupMember.getDisplayName();
                } else {
                    name = rxGroupMember.getEmployeeName();
                }
                sortModel.setName(name);
                // Role 0 or 1 members share one section label instead of a letter. removeManager
                // later recognises that label.
                if (rxGroupMember.getRole() == 0 || rxGroupMember.getRole() == 1){// 群主或管理员
                    sortModel.setLetters("群主、管理员");
                }else{
                    // Other members are sectioned by the first letter of their name's pinyin, for
                    // example "zhang" gives "Z". Anything outside A to Z goes under "#".
                    String pingYin = PinyinUtils.getPingYin(name);
                    // 汉字转换成拼音
                    String sortString = pingYin.substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        sortModel.setLetters(sortString.toUpperCase());
                    } else {
                        sortModel.setLetters("#");
                    }
                }

                sortModel.setRxGroupMember(rxGroupMember);
                sortModelList.add(sortModel);
            }

            Collections.sort(sortModelList, pinyinComparator);// 根据a-z进行排序源数据
        }
        // On the first call from initView the adapter is not built yet, and the filled list is
        // passed to its constructor instead.
        if (adapter != null) {
            adapter.updateList(sortModelList);
        }
    }

    private void initView(){
        setActionBarTitle(getString(isDiscuss ? R.string.discuss_members : R.string.group_members));
        // The remove menu and the selection set exist only for non-discussion groups viewed by an
        // owner or admin. In every other case mAlreadySelects stays null, and onItemClick returns
        // early on that.
        if(!isDiscuss){
            if(isOwner || isAdmin){
                mAlreadySelects = new HashSet<>();
                setActionMenuItem(0, getString(R.string.str_remove_manager), new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        showRemoveMemberDialog();
                        return true;
                    }
                });
                // Starts disabled because nothing is selected yet.
                setSingleActionMenuItemEnabled(0, !onActionMenuClick());
            }
        }
        pinyinComparator = new PinyinComparator();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        WaterMark highWaterMark = WaterMarkUtils.getHighWaterMark(this, getResources().getColor(R.color.water_mark_low_bg),
                getResources().getColor(R.color.water_mark_low_content),
                (int) getResources().getDimension(R.dimen.size_big),
                (int) getResources().getDimension(R.dimen.watermark_hor_padding),
                (int) getResources().getDimension(R.dimen.watermark_ver_padding));
        if (highWaterMark != null) {
            mRecyclerView.setBackground(highWaterMark.getBitmapDrawable());
        }
        mSearchView = (EditText) findViewById(R.id.ytx_search_et);
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changes before the adapter exists do not reload the list.
                if (adapter != null) {
                    initScrollDatas();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fills sortModelList before the adapter is created so the adapter starts with data.
        initScrollDatas();
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        LinearItemDecoration decoration = new LinearItemDecoration.Builder(this)
                .setSpan(1.0F)
                .setColorResource(R.color.list_devider_color)
                .setShowLastLine(true)
                .build();
        mRecyclerView.addItemDecoration(decoration);
        adapter = new SortDeleteMemberAdapter(this, sortModelList, mIsShowNickName, mAlreadySelects, isAdmin, isOwner);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);

        // 右侧导航
        tempSortModelList = new ArrayList<>();
        removeManager();// 排除群主、管理员
        if(!tempSortModelList.isEmpty()) {
            // Index 0 holds "!" for scroll-to-top, followed by one letter per non-manager member
            // in sorted order, duplicates included. For example, members sorted A, A, B give ["!",
            // "A", "A", "B"].
            String[] letters = new String[tempSortModelList.size()+1];
            letters[0] = "!";// 不排序---为了定位滚动
            int len = 1;
            for (SortModel model: tempSortModelList) {
                letters[len++] = model.getLetters();
            }
            LogUtil.e("自定义view","sortModelList");
            sideBar = (AlphabetScrollBar) findViewById(R.id.sideBar);
            sideBar.setOnLettersTouchListener(new VerticalScrollBar.OnLettersTouchListener() {

                @Override
                public void onLetter(String s) {
                    // "!" jumps to the first row. Any other entry jumps to the first row of that
                    // letter's section, and -1 from the adapter means no such section, so nothing
                    // moves.
                    if (s.equals("!")) {// 滚动到顶部
                        manager.scrollToPositionWithOffset(0,0);
                    } else {
                        int position = adapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            manager.scrollToPositionWithOffset(position,0);
                        }
                    }
                }
            });
            LogUtil.e("letter", "result--->" + Arrays.toString(letters));
            sideBar.setNoHeadLetters(letters);
            // letters holds at least two entries here, so the bar is always shown. It is built
            // only once, so later list reloads do not change its letters.
            setAlphabetScrollBarEnabled(letters.length != 0);
        }
    }

    /**
     * 收集除群主、管理员以外的成员,用于右侧导航
     */
    private void removeManager(){
        for (int i = 0 ; i < sortModelList.size(); i++ ){
            SortModel model = sortModelList.get(i);
            // Letters A to Z and "#" never contain this character, so only the owner/admin section
            // label is excluded.
            if(!model.getLetters().contains("群")){
                if(!tempSortModelList.contains(model)){
                    tempSortModelList.add(model);
                }
            }
        }
    }

    /**
     * 设置导航视图显示隐藏
     *
     * @param enabled 是否显示
     */
    public void setAlphabetScrollBarEnabled(boolean enabled) {
        // Without a side bar, because every member is owner or admin, nothing happens.
        if (sideBar != null) {
            // Both animations are loaded on first use and reused, each shortened to 200 ms.
            if (mFadedInAnimation == null) {
                mFadedInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.ytx_faded_in);
                mFadedInAnimation.setDuration(200);
            }
            if (mFadedOutAnimation == null) {
                mFadedOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.faded_out);
                mFadedOutAnimation.setDuration(200);
            }
            if (!enabled) {
                // The animation plays only when the visibility actually changes.
                if (sideBar.getVisibility() != View.GONE) {
                    sideBar.setVisibility(View.GONE);
                    sideBar.startAnimation(mFadedOutAnimation);
                }
            } else {
                if (sideBar.getVisibility() != View.VISIBLE) {
                    sideBar.setVisibility(View.VISIBLE);
                    sideBar.startAnimation(mFadedInAnimation);
                }
            }
        }



    }

    private void showRemoveMemberDialog() {
        RXAlertDialog dialog = RXDialogMgr.showDialog(this, getString(R.string.app_tip),
                getString(R.string.str_group_member_delete_tips), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends only the non-empty selected accounts. On success the screen
                        // closes, and on failure it stays open with the selection kept.
                        GroupMemberService.removerMembers(mGroupId, toAlreadySelectContact(), new GroupMemberService.GroupMemberCallback() {
                            @Override
                            public void onComplete(String groupId) {
                                ToastUtil.showMessage(R.string.str_remove_manager_success);
                                finish();
                            }

                            @Override
                            public void onError(ECError error) {
                                ToastUtil.showMessage(R.string.str_remove_fail);
                            }
                        });
                    }
                }, null);
        // No dialog is shown when the helper returns null.
        if(dialog != null){
            dialog.show();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        GroupMemberService.addListener(this);
        GroupService.syncGroupInfo(mGroup.getGroupId());
        GroupService.addListener(this);
    }


    @Override
    protected void onStop() {
        GroupService.removeListener(this);
        GroupMemberService.removeListener(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null only before initView has run. Otherwise the list is reloaded so
        // changes made while paused appear.
        if(adapter != null){
            initScrollDatas();
        }
    }

    @Override
    public void onGroupDel(String s) {

    }

    @Override
    public void onError(ECError ecError) {

    }

    @Override
    public void onSyncGroup() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_delete_member_layout;
    }

    @Override
    public void onSynsGroupMember(String s) {
        // The progress dialog is dismissed for every group's sync, but only this group's sync
        // reloads the list.
        dismissDialog();
        if(!mGroupId.equals(s)) {
            return;
        }

        View actionTitle = getToolBar().findViewById(R.id.ytx_action_title);
        actionTitle.requestLayout();
        initScrollDatas();
        adapter.notifyDataSetChanged();

        // A member sync is followed by a group info sync, which arrives through onSyncGroupInfo.
        GroupService.syncGroupInfo(mGroup.getGroupId());
    }

    @Override
    public void onSyncGroupInfo(String s) {
        dismissDialog();
        if (mGroup == null || !mGroup.getGroupId().equals(s)) {
            return;
        }

        // If the group is gone from the database, mGroup keeps its last value and the list is left as is.
        RXGroup group = DBECGroupTools.getInstance().getECGroup(s);
        if(group == null) {
            return;
        }
        // Replacing mGroup updates the member count that initScrollDatas passes to the next query.
        mGroup = group;

        View actionTitle = getToolBar().findViewById(R.id.ytx_action_title);
        actionTitle.requestLayout();
        if (adapter != null) {
            initScrollDatas();
            adapter.notifyDataSetChanged();
        }
    }

    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<>();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes sortModelList, the list the adapter shows.
        SortModel sortModel = sortModelList.get(position);
        RXGroupMember groupMember = sortModel.getRxGroupMember();
        if(groupMember == null){
            LogUtil.e(TAG, "RXGroupMember nil .");
            return;
        }

        // Members with no account, and the current user, can never be selected.
        if(!TextUtils.isEmpty(groupMember.getVoipAccount()) && !AppMgr.getUserId().equals(groupMember.getVoipAccount())){
            // The owner may toggle any other member. An admin may toggle only members whose role is
            // not 0 or 1. Anyone else can toggle no one.
            if(mAlreadySelects == null){
                return;
            }
            if(isOwner){
                addAlreadySelect(groupMember.getVoipAccount());
            }else{
                if(!isAdmin){
                    return;
                }
                int role = groupMember.getRole();
                if(role != 0 && role != 1){
                    addAlreadySelect(groupMember.getVoipAccount());
                }
            }

            // Reloads so the row's selected state is redrawn.
            if(adapter != null) {
                initScrollDatas();
                adapter.notifyDataSetChanged();
            }
        }
        // The menu state, when there is one, is refreshed after every click, including ignored ones.
        if (mAlreadySelects != null) {
            setSingleActionMenuItemEnabled(0, !onActionMenuClick());
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    private ArrayList<String> toAlreadySelectContact() {
        ArrayList<String> contacts = new ArrayList<>();
        // Callers reach this only when mAlreadySelects was created in initView.
        for (String user : mAlreadySelects) {
            if (BackwardSupportUtil.isNullOrNil(user)) {
                continue;
            }
            contacts.add(user);
        }
        return contacts;
    }

    public void addAlreadySelect(String username) {
        // Toggles the account, so clicking the same member twice leaves it unselected.
        if (mAlreadySelects.contains(username)) {
            mAlreadySelects.remove(username);
        } else {
            mAlreadySelects.add(username);
        }
    }
    /**
     * True when no non-empty account is selected. Callers negate it to enable the menu item.
     */
    private boolean onActionMenuClick() {
        final ArrayList<String> toBeSearchData = toAlreadySelectContact();
        return toBeSearchData.isEmpty();
    }
}
