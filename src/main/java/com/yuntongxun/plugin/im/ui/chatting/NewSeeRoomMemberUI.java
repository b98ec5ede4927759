/*
 * Shows a group's or discussion's members, loaded from the local member database, filtered by the
 * search text and sorted by pinyin, with an alphabet side bar for jumping to a letter section.
 * onCreate reads the group id and role flags from the intent and closes the screen when the group
 * is not in the database. initView then fills the list once and sets up the side bar.
 * initScrollDatas rebuilds the list on each search edit, on resume, and when the group or member
 * sync listeners (registered from onStart to onStop) report the shown group. A tap opens the
 * member's profile handler, and a long press may offer removal depending on the viewer's role.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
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
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnReturnIdsCallback;
import com.yuntongxun.plugin.im.manager.RETURN_TYPE;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.im.ui.sort.PinyinComparator;
import com.yuntongxun.plugin.im.ui.sort.PinyinUtils;
import com.yuntongxun.plugin.im.ui.sort.SortAdapter;
import com.yuntongxun.plugin.im.ui.sort.SortModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NewSeeRoomMemberUI extends RongXinCompatActivity implements GroupMemberService.OnSynsGroupMemberListener, GroupService.Callback,
        SortAdapter.OnViewClickListener {
    private static final String TAG = "RongXin.NewSeeRoomMemberUI";
    private RXGroup mGroup;
    /**
     * Id of the group shown; sync callbacks for any other id are ignored.
     */
    private String mGroupId;
    private boolean isAdmin;
    private boolean isOwner;

    private boolean isDiscuss;
    /**
     * Chooses the member's display name or employee name, both for the row text and for the pinyin
     * that decides its section letter.
     */
    private boolean mIsShowNickName;
    private RecyclerView mRecyclerView;
    private EditText mSearchView;
    private SortAdapter adapter;
    /**
     * Passed to the adapter and rebuilt in place by initScrollDatas; the click handlers index into
     * it by adapter position.
     */
    private List<SortModel> sortModelList;
    /**
     * Entries outside the group-role section, collected once in initView and used only to build
     * the side bar letters.
     */
    private List<SortModel> tempSortModelList;
    private PinyinComparator pinyinComparator;
    private AlphabetScrollBar sideBar;
    private LinearLayoutManager manager;

    /**
     * Fade duration in milliseconds for showing or hiding the side bar.
     */
    private static final long ANIM_DURATION = 200;

    private Animation mFadedInAnimation;
    private Animation mFadedOutAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupId = getIntent().getStringExtra("extra_group_id");
        // The role flags come from the extras keyed "isOwner" (stored in isAdmin) and "mIsAdmin"
        // (stored in isOwner). isOwner gates the add menu item and the removal of any other
        // member.
        isAdmin = getIntent().getBooleanExtra("isOwner", false);
        isDiscuss = getIntent().getBooleanExtra("isDiscuss", false);
        isOwner = getIntent().getBooleanExtra("mIsAdmin", false);
        mGroup = DBECGroupTools.getInstance().getECGroup(mGroupId);
        mIsShowNickName = DBRXUserSettingTools.getInstance().checkIsShowNickName(mGroupId);
        // Without a stored group, initView is skipped, since list loading and member invites both
        // read mGroup.
        if (mGroup == null) {
            finish();
            return;
        }
        sortModelList = new ArrayList<>();
        initView();
    }

    /**
     * 为列表填充数据
     */
    private void initScrollDatas() {
        // Rebuilt from scratch on every call, so the rows always match the current search text.
        sortModelList.clear();
        // The query is narrowed by the current search text and given the group's member count. The
        // cursor is closed as soon as the members have been read from it.
        Cursor cursor = DBRXGroupMemberTools.getInstance().querySubAll(mGroupId, mSearchView.getText().toString(), mGroup.getCount());
        List<RXGroupMember> groupMembers = DBRXGroupMemberTools.getInstance().querySubGroupMembers(cursor, mGroupId);
        cursor.close();
        if (groupMembers != null && groupMembers.size() > 0) {
             for (int i=0; i<groupMembers.size(); i++) {
                 SortModel sortModel = new SortModel();
                 RXGroupMember member = groupMembers.get(i);
                 String listName;
                 if (mIsShowNickName) {
                     listName = member.getDisplayName();
                 } else {
                     listName = member.getEmployeeName();
                 }
                 sortModel.setName(listName);
                 // 角色 0、1 归入群角色分组
                 if (member.getRole() == 0 || member.getRole() == 1) {
                     sortModel.setLetters(getString(R.string.str_group_role_tip));
                 } else {
                     // The first pinyin letter decides the section. For example, a name whose
                     // pinyin starts with "zhang" goes under "Z", and one starting with a digit
                     // goes under "#".
                     String pingXin = PinyinUtils.getPingYin(listName);
                     String result = pingXin.substring(0, 1).toUpperCase();
                     if (result.matches("[A-Z]")) {
                         sortModel.setLetters(result.toUpperCase());
                     } else {
                         sortModel.setLetters("#");
                     }
                 }
                 sortModel.setRxGroupMember(member);
                 sortModelList.add(sortModel);
             }
             // Sorting runs only when at least one member was found; the order of sections,
             // including "#" and the role heading, comes from PinyinComparator.
             Collections.sort(sortModelList, pinyinComparator);
        }
        // On the first call, from initView, the adapter does not exist yet. It is then built from
        // this same list.
        if (adapter != null) {
            adapter.updateList(sortModelList);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        setActionBarTitle(getString(isDiscuss ? R.string.discuss_members : R.string.group_members));
        // Only the owner of a real group, not a discussion, gets the add-member menu item.
        if (!isDiscuss && isOwner) {
            setActionMenuItem(MenuItem.SHOW_AS_ACTION_NEVER, R.drawable.tabbar_icon_add, new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    startSelelctUI();
                    return true;
                }
            });
        }
        // Created before the first initScrollDatas call below, which sorts with it.
        pinyinComparator = new PinyinComparator();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // 给列表设置水印
        WaterMark waterMark = WaterMarkUtils.getHighWaterMark(this,
                getResources().getColor(R.color.water_mark_low_bg),
                getResources().getColor(R.color.water_mark_low_content),
                (int) getResources().getDimension(R.dimen.size_big),
                (int) getResources().getDimension(R.dimen.watermark_hor_padding),
                (int) getResources().getDimension(R.dimen.watermark_ver_padding));
        // getHighWaterMark may return null; the list then keeps its default background.
        if (waterMark != null) {
            mRecyclerView.setBackground(waterMark.getBitmapDrawable());
        }
        mSearchView = (EditText) findViewById(R.id.ytx_search_et);
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-runs the database query with the new text. The adapter check skips
                // edits made before initView has built it.
                if (adapter != null) {
                    initScrollDatas();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Filled before the adapter is built, so the side bar letters below can be taken from this
        // first result.
        initScrollDatas();
        manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        LinearItemDecoration decoration = new LinearItemDecoration.Builder(this)
                .setSpan(1)
                .setColorResource(R.color.list_devider_color)
                .setShowLastLine(true)
                .build();
        mRecyclerView.addItemDecoration(decoration);
        adapter = new SortAdapter(this, sortModelList, mIsShowNickName);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);

        // 获取所有用户的首位数据
        tempSortModelList = new ArrayList<>();
        removeManager();

        // The side bar is set up only if at least one entry outside the role section existed at
        // start. Later searches and syncs do not rebuild its letters.
        if (!tempSortModelList.isEmpty()) {
            // Holds "!" first and then one letter per collected entry. For example, entries under
            // A, A and B give ["!", "A", "A", "B"].
            String[] letterArray = new String[tempSortModelList.size() + 1];
            letterArray[0] = "!";
            for (int i = 0;i < tempSortModelList.size(); i++) {
                letterArray[i + 1] = tempSortModelList.get(i).getLetters();
            }
            LogUtil.e("自定义view", "sortModelList");
            sideBar = (AlphabetScrollBar) findViewById(R.id.sideBar);
            sideBar.setOnLettersTouchListener(new VerticalScrollBar.OnLettersTouchListener() {
                @Override
                public void onLetter(String s) {
                    // The "!" slot at the top of the bar scrolls to the list's first row.
                    if (s.equals("!")) {
                        manager.scrollToPositionWithOffset(0, 0);
                        return;
                    }
                    // Other letters jump to the adapter's first position for that section. -1
                    // means no row has that letter, and the list stays put.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        manager.scrollToPositionWithOffset(position, 0);
                    }
                }
            });

            LogUtil.e("letter", "result--->" + Arrays.toString(letterArray));
            sideBar.setNoHeadLetters(letterArray);
            // letterArray has at least two elements here, so this always shows the bar.
            setAlphabetScrollBarEnabled(letterArray.length != 0);
        }
    }

    /**
     * Collects entries whose section letters lack the character the filter checks for, skipping
     * any the list already contains. The match is on that single character, so it depends on the
     * role heading text containing it.
     */
    private void removeManager() {
        // 排除字母中含"群"的群角色分组
        for (int i=0; i<sortModelList.size(); i++) {
            SortModel model = sortModelList.get(i);
            if (!model.getLetters().contains("群") && !tempSortModelList.contains(model)) {
                tempSortModelList.add(model);
            }
        }
    }
    
    /**
     * Both animations are loaded on the first call and reused. Visibility changes and fades run
     * only when the state actually changes, so repeated calls with the same flag do nothing.
     * Nothing happens if the side bar was never set up.
     */
    public void setAlphabetScrollBarEnabled(boolean enable) {
        if (sideBar != null) {
            if (mFadedInAnimation == null) {
                mFadedInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.ytx_faded_in);
                mFadedInAnimation.setDuration(ANIM_DURATION);
            }
            if (mFadedOutAnimation == null) {
                mFadedOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.faded_out);
                mFadedOutAnimation.setDuration(ANIM_DURATION);
            }
            if (!enable) {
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

    /**
     * Hands member picking to the host's onReturnIdsClickListener along with the current member
     * accounts; with no listener registered, the menu item does nothing. Chosen ids are invited
     * with FORCE_PULL and a reason naming the current user and the group. A null or empty
     * selection sends nothing.
     */
    private void startSelelctUI() {
        if (IMPluginManager.getManager().onReturnIdsClickListener != null) {
            String[] arrs = DBRXGroupMemberTools.getInstance().getGroupAllMemberAccount(mGroup);
            RETURN_TYPE type = RETURN_TYPE.ADDMEMBER_USERID;
            IMPluginManager.getManager().onReturnIdsClickListener.onReturnIdsClick(this, arrs, type, true, new OnReturnIdsCallback() {
                @Override
                public void returnIds(String... ids) {
                    if (ids != null && ids.length > 0) {
                        // Both onSynsGroupMember and onSyncGroupInfo call dismissDialog.
                        showPostingDialog(R.string.invite_join_group_posting);
                        String userName = AppMgr.getPluginUser().getUserName();
                        String reason = getString(R.string.group_invite_reason,userName, mGroup.getName());
                        GroupMemberService.getInstance().inviteMembersNew(mGroup, reason, ECGroupManager.InvitationMode.FORCE_PULL, ids, null);
                    }
                }
            });
        }
    }

    /**
     * Asks for confirmation, naming the member. Only the positive button removes, using the
     * member's getBelong group and VoIP account. If RXDialogMgr returns null, nothing is shown.
     */
    private void showRemoveMemberDialog(final RXGroupMember groupMember) {
        RXAlertDialog dialog = RXDialogMgr.showDialog(this, getString(R.string.app_tip),
                getString(R.string.str_group_member_remove_tips, groupMember.getDisplayName()), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GroupMemberService.removerMember(groupMember.getBelong(), groupMember.getVoipAccount());
                    }

                }, null);
        if (dialog != null) {
            dialog.show();
        }

    }



    @Override
    protected void onStart() {
        super.onStart();
        GroupMemberService.addListener(this);
        // A group info sync is requested on every start. Its result arrives in onSyncGroupInfo
        // while the listener is registered.
        GroupService.syncGroupInfo(mGroup.getGroupId());
        GroupService.addListener(this);
    }

    @Override
    protected void onStop() {
        // Unregistered here to match onStart, so sync callbacks reach this screen only between
        // start and stop.
        GroupService.removeListener(this);
        GroupMemberService.removeListener(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the database each time the screen resumes. The adapter is null only when
        // onCreate finished early.
        if (adapter != null) {
            initScrollDatas();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_new_show_all_member_layout;
    }

    @Override
    public void onSynsGroupMember(String mGroupId) {
        // Any progress dialog is dismissed before the id check, so a sync for another group also
        // closes it.
        dismissDialog();
        // The parameter shadows the field; this.mGroupId is the group on screen.
        if (!this.mGroupId.equals(mGroupId)) {
            return;
        }
        View view = getToolBar().findViewById(R.id.ytx_action_title);
        view.requestLayout();
        initScrollDatas();
        adapter.notifyDataSetChanged();
        // Follows the member reload with a group info sync, handled by onSyncGroupInfo.
        GroupService.syncGroupInfo(mGroup.getGroupId());
    }

    @Override
    public void onError(ECError error) {

    }

    @Override
    public void onGroupDel(String groupId) {

    }

    @Override
    public void onSyncGroupInfo(String groupId) {
        dismissDialog();
        if (this.mGroup == null || !this.mGroup.getGroupId().equals(groupId)) {
            return;
        }

        // 从DB层刷新
        RXGroup group = DBECGroupTools.getInstance().getECGroup(groupId);
        if (group == null) {
            return;
        }
        // Replaces mGroup with the stored copy, so later queries use its updated member count. A
        // missing row keeps the old object.
        mGroup = group;

        View view = getToolBar().findViewById(R.id.ytx_action_title);
        view.requestLayout();
        if (adapter != null) {
            initScrollDatas();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSyncGroup() {

    }

    private void filterData(String string) {
        List<SortModel> filterList = new ArrayList<SortModel>();
    }

    @Override
    public void onItemClick(View view, int i) {
        // i is an adapter position into sortModelList, the list the adapter was given.
        SortModel sortModel = sortModelList.get(i);
        RXGroupMember member = sortModel.getRxGroupMember();
        if (member == null) {
            LogUtil.e(TAG, "RXGroupMember nil .");
            return;
        }
        IMPluginHelper.initAvatarClickListener(this, member.getVoipAccount());
    }

    @Override
    public void onItemLongClick(View view, int i) {
        // As in onItemClick, i indexes sortModelList. A viewer with neither flag set gets no
        // action.
        SortModel sortModel = sortModelList.get(i);
        RXGroupMember member = sortModel.getRxGroupMember();
        // The owner may remove anyone except themselves. An admin may not remove
        // themselves or members with role 0 or 1.
        if (isOwner && !member.getVoipAccount().equals(AppMgr.getUserId())) {
            showRemoveMemberDialog(member);
        } else if (isAdmin && !member.getVoipAccount().equals(AppMgr.getUserId())) {
            int role = member.getRole();
            if (role != 0
                    && role != 1) {
                showRemoveMemberDialog(member);
            }
        }
    }
}
