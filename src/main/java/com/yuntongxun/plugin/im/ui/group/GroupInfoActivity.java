/*
 * Shows and edits one group's details: the group and the user's own member card are read from the
 * local database, and the screen closes at once if the group is missing. Member lists and the
 * share link come back from the presenter through IGroupInfoView callbacks, while GroupService and
 * GroupMemberService report sync results only between onStart and onStop, when the listeners are
 * registered. Adapter actions and header taps start editor, history, member and QR screens, or
 * open confirmation dialogs that call the services. Broadcasts listed in getReceiverAction trigger
 * reloads, and edit results return through onActivityResult, which uses mEditMode to decide which
 * field changed.
 */
package com.yuntongxun.plugin.im.ui.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupOption;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.view.RoundImageView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXUserSettingTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnReturnIdsCallback;
import com.yuntongxun.plugin.im.manager.RETURN_TYPE;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.GroupMemberDeleteUI;
import com.yuntongxun.plugin.im.ui.chatting.NewSeeRoomMemberUI;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.group.adapter.GroupInfoAdapter;
import com.yuntongxun.plugin.im.ui.group.adapter.GroupInfoPresenter;
import com.yuntongxun.plugin.im.ui.group.adapter.IGroupInfoAdapter;
import com.yuntongxun.plugin.im.ui.group.adapter.IGroupInfoView;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.im.ui.history.FileHistoryActivity;
import com.yuntongxun.plugin.im.ui.history.MessageHistoryActivity;
import com.yuntongxun.plugin.im.ui.settings.EditConfigureActivity;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组信息界面
 *
 */
public class GroupInfoActivity extends SuperPresenterActivity<IGroupInfoView, GroupInfoPresenter>
        implements GroupMemberService.OnSynsGroupMemberListener, GroupService.Callback, IGroupInfoAdapter, IGroupInfoView
{

    // 标签
    private static final String TAG = LogUtil.getLogUtilsTag(GroupInfoActivity.class);
    /**
     * 退出群组
     */
    public static final String EXTRA_QUEIT = "com.yuntongxun.rongxin_quit";
    /**
     * 重新加载聊天记录
     */
    public static final String EXTRA_RELOAD = "com.yuntongxun.rongxin_reload";

    // 群组
    private ECGroup mGroup;
    /**
     * The signed-in user's own member record in this group, read from the local database. It can
     * be null, is re-read on ACTION_INIT_GROUPMEMBER_INFO and after each group info sync, and is
     * edited in place by onModifySelfName.
     */
    private RXGroupMember memberCard;

    // 群组 ID
    public static final String GROUP_ID = "group_id";
    /**
     * Taken from the GROUP_ID extra and used for database and setting lookups, while service calls
     * mostly use mGroup.getGroupId(); the two hold the same id once mGroup is loaded.
     */
    private String groupId;

    // 群组成员列表
    private List<RXGroupMember> groupMemberList = new ArrayList<RXGroupMember>();
    /**
     * Only handed to the adapter in initView, while it is still empty; later loads pass the
     * presenter's admin list directly to the adapter instead.
     */
    private ArrayList<String> groupMemberListManger = new ArrayList<String>();
    private RXUserSetting mUserSetting;

    // UI
    public RoundImageView mAvatar;
    public TextView mGroupName;
    public LinearLayout mGroupNotice;
    public LinearLayout mGroupHistory;
    public LinearLayout mGroupFile;

    // 滚动视图
    private NestedScrollView scroller;

    // 群成员数
    private TextView mGroupNum;

    // 是否已清空聊天记录
    private boolean mClearChatmsg = false;

    // 是否群主
    private boolean mIsAdmin = false;
    /**
     * Both role flags start false and are overwritten only in onLoadGroupMemberComplete, so
     * anything done before the first member load behaves as for an ordinary member.
     */
    private boolean mIsOwner = false;

    // 编辑
    private int mEditMode = -1;
    /**
     * Count handed to the presenter on every getGroupMember call, both at creation and after each
     * sync or member-change broadcast.
     */
    private int mQueryCount = 50;

    // 群组分享链接
    private String mGroupLinkStr;

    // 群成员列表
    private RecyclerView recyclerView;
    /**
     * Holds the member list, role flags, own card and user settings; every change in this class
     * goes through a setter followed by notifyDataSetChanged. It is set to null in onDestroy.
     */
    private GroupInfoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 初始化数据
        groupId = getIntent().getStringExtra(GROUP_ID);
        // The group comes only from the local database; if it is absent the activity finishes
        // before initView, because initView and the presenter calls dereference mGroup.
        mGroup = DBECGroupTools.getInstance().getECGroup(groupId);
        memberCard = DBRXGroupMemberTools.getInstance().queryECGroupMemberByAccount(groupId, AppMgr.getUserId());
        // When the database has no card for this user, the service is asked to fetch one; the
        // field itself is refreshed later, by the ACTION_INIT_GROUPMEMBER_INFO branch of
        // onHandleReceiver.
        handleNullRXGroupMember(memberCard);
        if (mGroup== null)
        {
            finish();
            return;
        }
        initView();
        // Members and the share link load asynchronously; their results arrive in
        // onLoadGroupMemberComplete and getGroupLinkShareAddrComplete.
        mPresenter.getGroupMember(mGroup, mQueryCount);

        mPresenter.getGroupLinkShare(mGroup.getGroupId());

        // 广播同步数据
        RongXinApplicationContext.sendBroadcast("com.yuntongxun.rongxin.ACTION_CONTACT_SYNC");
    }

    /**
     * Does nothing when a card exists. It reads this.groupId, so it must run after groupId has
     * been assigned from the intent.
     */
    private void handleNullRXGroupMember(RXGroupMember card) {
        if (card != null) {
            return;
        }
        GroupMemberService.queryGroupMemberCard(this.groupId, AppMgr.getUserId());
    }

    @Override
    protected String[] getReceiverAction() {
        // Each action here has its own branch in onHandleReceiver; an action added here without a
        // branch is received and then ignored.
        return new String[]{
                "com.yuntongxun.plugin.im.ACTION_GROUP_MEMBER_CHANGE",
                "com.yuntongxun.action.intent.action_set_sticky_on_top",
                "com.yuntongxun.rongxin.ACTION_CONTACT_SYNC_COMPLETE",
                "com.yuntongxun.action.intent.action_sticky_on_top",
                "com.yuntongxun.action.intent.ACTION_MSG_NOTICE_SET_MUTE",
                "com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS",
                "com.yuntongxun.laidian.intent.ACTION_INIT_GROUPMEMBER_INFO",
                "com.yuntongxun.rongxin.ACTION_SYNC_GROUP"

        };
    }

    @Override
    public void onHandleReceiver(Context context, Intent intent) {
        super.onHandleReceiver(context, intent);
        // Broadcasts with no action are dropped before any of the string comparisons below.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        // Any member change reloads the grid from the presenter using the current mGroup.
        if ("com.yuntongxun.plugin.im.ACTION_GROUP_MEMBER_CHANGE".equals(intent.getAction()))
        { mPresenter.getGroupMember(mGroup, mQueryCount); }
        else if ("com.yuntongxun.action.intent.action_set_sticky_on_top".equals(intent.getAction()) ) {

            // Only type "1" is handled, the same type that onSwitchTopChat passes when it sets the
            // sticky status.
            String type = intent.getStringExtra("type");
            if(TextUtil.isEmpty(type)  || !type.equals("1")){
                return;
            }

            updateStickeyTopStatus(intent);

        } else if ("com.yuntongxun.action.intent.action_sticky_on_top".equals(intent.getAction())) {
            // This variant applies only when the broadcast's userName equals this screen's
            // groupId.
            String target = intent.getStringExtra("userName");
            if(target.equals(groupId))
            updateStickeyTopStatus(intent);
        }else if("com.yuntongxun.action.intent.ACTION_MSG_NOTICE_SET_MUTE".equals(intent.getAction())){

            String target = intent.getStringExtra("userName");
            if(TextUtil.isEmpty(target)){
                return;
            }
            // The local groupId below shadows the field, so the mute setting is applied to
            // whatever conversation the broadcast names, not necessarily the group shown here.
            if(BackwardSupportUtil.isPeerChat(target)){
                boolean isMute = intent.getBooleanExtra("isMute",false);
                String  groupId = intent.getStringExtra("userName");
                GroupService.setGroupMsgNoticeSetMute(isMute,groupId);
            }

        }else if ("com.yuntongxun.rongxin.ACTION_CONTACT_SYNC_COMPLETE".equals(intent.getAction())) {
            mPresenter.getGroupMember(mGroup, mQueryCount);
        }else if ("com.yuntongxun.action.intent.ACTION_MSG_GROUP_NOTICE_NEWS".equals(intent.getAction())){
            // A notice update triggers both a member page sync and a group info sync, and their
            // completions arrive in onSynsGroupMember and onSyncGroupInfo.
            GroupMemberService.synsGroupMemberPage(mGroup.getGroupId());
            GroupService.syncGroupInfo(mGroup.getGroupId());
        }else if("com.yuntongxun.laidian.intent.ACTION_INIT_GROUPMEMBER_INFO".equals(intent.getAction())) {
            // Only the field is refreshed; the adapter keeps the card it was given earlier until
            // setMemberCard is called again.
            memberCard = DBRXGroupMemberTools.getInstance().queryECGroupMemberByAccount(groupId, AppMgr.getUserId());
        } else if ("com.yuntongxun.rongxin.ACTION_SYNC_GROUP".equals(intent.getAction())) {
            // 处理创建群头像.
            if (null != mGroup) {
                // Rebuilds the avatar bitmap after a group sync, so a newly generated group avatar
                // replaces the one shown.
                initGroupAvatar(RongXinApplicationContext.getContext(), groupId);
            }
        }
    }

    private void initView()
    {

        // Toolbar navigation goes through goBack so that the EXTRA_RELOAD result is set before the
        // activity finishes.
        setNavigationOnClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                goBack();
                return false;
            }
        });

        // 默认显示，更新完成群数量
        setActionBarTitle(getString(R.string.str_group_info_title, "" + mGroup.getCount()));

        mAvatar = (RoundImageView) findViewById(R.id.avatar_iv);
        mGroupName = (TextView) findViewById(R.id.group_name);
        mGroupNotice = (LinearLayout) findViewById(R.id.ll_notice);
        mGroupHistory = (LinearLayout) findViewById(R.id.ll_history);
        mGroupFile = (LinearLayout) findViewById(R.id.ll_file);
        scroller = (NestedScrollView) findViewById(R.id.scroller);
        mGroupNum = (TextView) findViewById(R.id.tv_group_num);

        // 群成员 RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Nested scrolling is turned off so that the grid scrolls with the outer NestedScrollView
        // instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        // Members are laid out five per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        // The adapter starts with the still-empty member list and false roles;
        // onLoadGroupMemberComplete fills it in later.
        mAdapter = new GroupInfoAdapter(this,this);
        mAdapter.setGroup(mGroup);
        mAdapter.setData(groupMemberList,groupMemberListManger,mIsAdmin,mIsOwner);
        mAdapter.setMemberCard(memberCard);
        // The per-conversation user setting comes from the presenter, and the nickname display
        // flag comes directly from the settings table.
        mAdapter.setGroupSetting(mPresenter.getBaseUserSetting(groupId));
        mAdapter.setShowNickName(DBRXUserSettingTools.getInstance().checkIsShowNickName(groupId));
        recyclerView.setAdapter(mAdapter);

        // 群名称
        mGroupName.setText(mGroup.getName());
        mGroupNum.setText("" + mGroup.getCount());

        // 处理群组 Avatar.
        RongXinPortraitureUtils.deleteGroupAvartIfIsExit(mGroup.getGroupId());
        // The cached avatar file is deleted just before this call, so a fresh bitmap is generated
        // each time the screen is built.
        initGroupAvatar(RongXinApplicationContext.getContext(), groupId);

        // Resets the outer scroll view to the top after the header and grid have been filled.
        scroller.smoothScrollTo(0, 0);

        // 添加点击事件
        initClickListener();
    }

    /**
     * Builds the group avatar on an IO thread and applies it on the main thread; Single.just only
     * triggers the chain, and map ignores the emitted value.
     */
    private void initGroupAvatar(Context context, final String groupId) {
        Single.just("")
                .map(new Function<Object, Bitmap>() {
                    @Override
                    public Bitmap apply(Object o)throws Exception {
                        // Disk or bitmap work in getGroupAvatarBitmap happens here, off the main
                        // thread, because of subscribeOn(Schedulers.io()).
                        Bitmap bitmap = RongXinPortraitureUtils.getGroupAvatarBitmap(context, groupId);
                        // 处理创建头像
                        return bitmap;
                    }
                })
                .subscribeOn(Schedulers.io())               //指定 IO 线程
                .observeOn(AndroidSchedulers.mainThread())  //指定主线程
                .subscribe(new Consumer<Bitmap>() {
                    // Runs on the main thread because of observeOn, so touching mAvatar is allowed
                    // here.
                    @Override
                    public void accept(Bitmap bitmap)  {
                        //处理返回值
                        mAvatar.setImageBitmap(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    // A failure is only printed, and the avatar keeps whatever image it already
                    // had.
                    @Override
                    public void accept(Throwable throwable)  throws Exception{
                        //处理错误返回
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 默认界面绑定事件
     */
    public void initClickListener()
    {
        // 群公告
        mGroupNotice.setOnClickListener(new View.OnClickListener() {
            // Header rows reuse the same handler methods that are defined below as
            // IGroupInfoAdapter callbacks, so a header tap behaves the same as the equivalent
            // action coming through the interface.
            @Override
            public void onClick(View v)
            {
                onModifyGroupDeclare();
            }
        });

        // 聊天记录
        mGroupHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onStartChatHistory();
            }
        });

        // 群文件
        mGroupFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onGroupFileHistory();
            }
        });

        // 查看群成员
        mGroupNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Tapping the member count opens the full member list screen, with the grid's
                // scroll position attached.
                onStartAllGroupMember();
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Listeners are registered before the syncs start, so a fast completion cannot be missed
        // while the screen is visible.
        GroupMemberService.addListener(this);
        GroupService.addListener(this);
        // Each return to the foreground starts a member page sync and a group info sync.
        GroupMemberService.synsGroupMemberPage(mGroup.getGroupId());
        GroupService.syncGroupInfo(mGroup.getGroupId());
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Unregistering here means sync results that arrive while the activity is stopped are not
        // delivered to it.
        GroupService.removeListener(this);
        GroupMemberService.removeListener(this);
    }

    /**
     * Reports back whether the chat history was cleared, so that the caller can reload its
     * messages.
     */
    private void goBack()
    {
        Intent intent = new Intent();
        intent.setClass(this, ChattingActivity.class);
        intent.putExtra(EXTRA_RELOAD, mClearChatmsg);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_info;
    }


    @Override
    public void onSynsGroupMember(String groupId)
    {
        // The dialog is dismissed before the group check, so a progress dialog closes even when
        // the event is for another group.
        dismissDialog();
        if (mGroup == null || !mGroup.getGroupId().equals(groupId))
        { return;}

        // The count shown here still comes from the cached mGroup; the follow-up group info sync
        // reloads the group and sets the count again.
        setActionBarTitle(getString(R.string.str_group_info_title, "" + mGroup.getCount()));
        mGroupNum.setText("" + mGroup.getCount());
        // The title view is re-laid out because its text length changes with the member count.
        View titleView = getToolBar().findViewById(R.id.ytx_action_title);
        titleView.requestLayout();
        // A member sync is chained into a group info sync, which in turn reloads the member grid
        // in onSyncGroupInfo.
        GroupService.syncGroupInfo(mGroup.getGroupId());
    }

    @Override
    public void onSyncGroupInfo(String groupId)
    {
        dismissDialog();
        if (mGroup == null || !mGroup.getGroupId().equals(groupId))
        { return; }

        // 更新群组信息
        RXGroup group = DBECGroupTools.getInstance().getECGroup(groupId);
        if (group == null)
        { return; }
        mGroup = group;

        // The own card is refreshed from the database on every group sync.
        memberCard = DBRXGroupMemberTools.getInstance().queryECGroupMemberByAccount(groupId, AppMgr.getUserId());

        setActionBarTitle(getString(R.string.str_group_info_title, "" + mGroup.getCount()));
        //设置成员数量
        mGroupNum.setText("" + mGroup.getCount());
        View titleView = getToolBar().findViewById(R.id.ytx_action_title);
        titleView.requestLayout();
        // Reloads members with the freshly read group, so role flags and the grid reflect the
        // latest data.
        mPresenter.getGroupMember(mGroup, mQueryCount);

        // This local variable shadows the field of the same name, so the field is not updated by
        // this sync.
        RXUserSetting mUserSetting = mPresenter.getBaseUserSetting(groupId);
        mAdapter.setGroup(mGroup);
        mAdapter.setGroupSetting(mUserSetting);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupMangerAdd() {

    }

    @Override
    public void onSyncGroup() {

    }

    @Override
    public void onGroupDel(String groupId)
    {
        // Unlike the other callbacks, the group check comes before dismissDialog, so events for
        // other groups leave any dialog open.
        if (mGroup == null || !mGroup.getGroupId().equals(groupId))
        { return; }
        dismissDialog();
        RXGroup  exityGroup = DBECGroupTools.getInstance().getECGroup(mGroup.getGroupId());
        Intent intent = new Intent();
        // The result carries EXTRA_QUEIT=true, and the activity finishes whether or not the group
        // row still exists.
        intent.putExtra(EXTRA_QUEIT, true);
        setResult(RESULT_OK, intent);
        if(exityGroup == null){
            finish();
            return;
        }
        finish();
    }

    @Override
    public void onError(ECError error)
    {
        // Errors only close the progress dialog; nothing on screen is rolled back.
        dismissDialog();
    }

    @Override
    public GroupInfoPresenter getPresenter()
    {
        // Creates a new presenter on each call.
        return new GroupInfoPresenter();
    }

    @Override
    public void onLoadGroupMemberComplete(List<RXGroupMember> members, ArrayList<String> gMemberAdminList,boolean isAdmin,boolean isOwner)
    {
        // Role flags are stored so that the dialogs and the extras in the later methods use the
        // latest roles.
        this.mIsAdmin = isAdmin;
        this.mIsOwner = isOwner;
        // The list is cleared and refilled rather than replaced, so the adapter's reference to
        // groupMemberList stays valid.
        groupMemberList.clear();
        groupMemberList.addAll(members);
        mAdapter.setData(groupMemberList,gMemberAdminList,isAdmin,isOwner);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartGroupMemberDetail(RXGroupMember groupMember) {
        if (groupMember != null) {
            // A null member is ignored; otherwise the member's VoIP account is handed to the
            // host's avatar-click handling.
            IMPluginHelper.initAvatarClickListener(this, groupMember.getVoipAccount());
        }
    }

    @Override
    public void onStartAddGroupMember() {
        // Adding members works only when the host app has registered onReturnIdsClickListener;
        // without one, the tap does nothing.
        if (IMPluginManager.getManager().onReturnIdsClickListener!=null){
            String[] accounts = mPresenter.getGroupMemberAccount(mGroup);
            IMPluginManager.getManager().onReturnIdsClickListener.onReturnIdsClick(this,accounts, RETURN_TYPE.ADDMEMBER_USERID, true, new OnReturnIdsCallback() {
                @Override
                public void returnIds(String... args) {
                    // Only a non-empty selection sends an invite, with a reason built from the
                    // current user's name and the group name.
                    if(args!=null&&args.length>0){
                        String inviteReason = getString(R.string.group_invite_reason, AppMgr.getPluginUser().getUserName(), mGroup.getName());
                        // FORCE_PULL is passed as the invitation mode together with the selected
                        // ids; the final argument is null.
                        GroupMemberService.getInstance().inviteMembersNew(mGroup, inviteReason, ECGroupManager.InvitationMode.FORCE_PULL, args, null);
                    }
                }
            });
        }
    }

    @Override
    public void onGroupManger() {
        // 是否删除模式
        if (mAdapter.isInDelMode())
        { mAdapter.changeDelMode(); }
        // 启动群组管理界面
        Intent intent = new Intent();
        intent.setClass(this, GroupManageActivity.class);
        intent.putExtra("extra_group_id", mGroup.getGroupId());
        // The management screen's "isAdmin" extra receives mIsOwner.
        intent.putExtra("isAdmin", mIsOwner);
        startActivity(intent);
    }

    @Override
    public void onGroupQrCode() {
        // 显示群组二维码
        Intent intent1 = new Intent();
        intent1.setClass(this, GroupQRUI.class);
        // The whole group object is passed under "extra_group_id", together with the cached join
        // link.
        intent1.putExtra("extra_group_id", mGroup);
        intent1.putExtra("extra_joingrouptimeflag", mGroupLinkStr);
        startActivity(intent1);
    }

    @Override
    public void getGroupLinkShareAddrComplete(String url) {
        // The link is cached for the QR screen and for onGroupQrLink; it stays null until the
        // presenter responds.
        mGroupLinkStr = url;
    }
    @Override
    public void onGroupQrLink() {
        // Does nothing until the share link has arrived.
        if(!TextUtil.isEmpty(mGroupLinkStr)){

            String content = getResources().getString(R.string.group_qr_link_join);
            // Builds a text message whose user data JSON carries the group id, join flag, name,
            // count and owner, which are the fields a receiver needs to show an invitation.
            ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("sMsgType", "33");
            jsonObject.addProperty("groupId", mGroup.getGroupId());
            jsonObject.addProperty("joinGroupTimeFlag",mGroupLinkStr);
            jsonObject.addProperty("name",mGroup.getName());
            jsonObject.addProperty("count",mGroup.getCount());
            jsonObject.addProperty("inviter",mGroup.getOwner());
            message.setUserData(jsonObject.toString());
            ECTextMessageBody text = new ECTextMessageBody(content);
            message.setBody(text);
            // The message is passed to sendECMessage, the returned id is stored on it, and the
            // same message is then handed to the forward flow.
            long msgId = IMChattingHelper.getInstance().sendECMessage(message);
            message.setId(msgId);
            ForwardHelper.getInstance().startForwardFromFavorite(this,message);
        }
    }

    @Override
    public void onGroupChangeType(final ECGroup group) {
        // Confirming the dialog asks the member service to upgrade the group; cancelling does
        // nothing. A null dialog is simply not shown.
        RXAlertDialog mGroupChangeTypeDialog = RXDialogMgr.showDialog(this, getString(R.string.group_change_type),
                getString(R.string.group_change_type_title), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        GroupMemberService.UpgradGroup(group);
                    }
                }, null);
        if (null != mGroupChangeTypeDialog) {
            mGroupChangeTypeDialog.show();
        }
    }

    @Override
    public void onGroupFileHistory() {

        // Opens the file history filtered to this group, using the group id as the talker.
        Intent intent = new Intent(this, FileHistoryActivity.class);
        intent.putExtra("extra_talker", mGroup.getGroupId());
        intent.putExtra("extra_is_group", true);
        intent.putExtra("extra_name", mGroup.getName());
        startActivity(intent);
    }


    @Override
    public void onStartDelGroupMembers()
    {
        Intent intent = new Intent();
        intent.setClass(this, GroupMemberDeleteUI.class);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if(lm instanceof GridLayoutManager){
            // The first visible grid position is attached so that the next screen receives where
            // the grid was scrolled.
            int currentFirstItemPos = ((GridLayoutManager) lm).findFirstVisibleItemPosition();
            LogUtil.i(TAG,"curr pos : "+currentFirstItemPos);
            intent.putExtra("",currentFirstItemPos);
        }

        int offset = 0;
        View v = recyclerView.getChildAt(0);
        // The offset is the negated top of the first child: a child scrolled 12 px above the top
        // gives 12, and an empty grid gives 0.
        offset = (v == null) ? 0 : -v.getTop();
        intent.putExtra("offset",offset);
        intent.putExtra("extra_purpose_type",1);
        intent.putExtra("extra_group_id", mGroup.getGroupId());
        intent.putExtra("extra_group_member_count", mGroup.getCount());
        // "isOwner" receives mIsAdmin, and "mIsAdmin" receives mIsOwner.
        intent.putExtra("isOwner", mIsAdmin);
        intent.putExtra("mIsAdmin", mIsOwner);
        intent.putExtra("isDiscuss",mGroup.isDiscuss());
        startActivity(intent);
    }

    @Override
    public void onStartDelGroupMember(final RXGroupMember groupMember)
    {
        // 删除群成员
        RXAlertDialog mContactIsExistedDialog = RXDialogMgr.showDialog(this, getString(R.string.app_tip),
                getString(R.string.str_group_member_remove_tips, groupMember.getDisplayName()), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        GroupMemberService.removerMember(groupMember.getBelong(), groupMember.getVoipAccount());
                        if (mAdapter.isInDelMode())
                        { mAdapter.changeDelMode(); }
                    }
                }, null);
        if (null != mContactIsExistedDialog) {
            mContactIsExistedDialog.show();
        }
    }

    @Override
    public void onStartAllGroupMember() {
        /**
         * 查看全部群成员
         */
        Intent intent1 = new Intent();
        intent1.setClass(this, NewSeeRoomMemberUI.class);

        // The same scroll position and offset extras as in onStartDelGroupMembers are computed
        // here for the full member list screen.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if(lm instanceof GridLayoutManager){
            int currentFirstItemPos = ((GridLayoutManager) lm).findFirstVisibleItemPosition();
            LogUtil.i(TAG,"curr pos : "+currentFirstItemPos);
            intent1.putExtra("",currentFirstItemPos);
        }

        int offset = 0;
        View v = recyclerView.getChildAt(0);
        offset = (v == null) ? 0 : -v.getTop();
        intent1.putExtra("offset",offset);
        intent1.putExtra("extra_purpose_type",1);
        intent1.putExtra("extra_group_id", mGroup.getGroupId());
        intent1.putExtra("extra_group_member_count", mGroup.getCount());
        // The role extras are crossed in the same way as in onStartDelGroupMembers.
        intent1.putExtra("isOwner", mIsAdmin);
        intent1.putExtra("mIsAdmin", mIsOwner);
        intent1.putExtra("isDiscuss",mGroup.isDiscuss());
        startActivity(intent1);
    }

    @Override
    public void onModifyGroupName() {
        // mEditMode records which field is being edited, because the name and notice editors share
        // request code 10 and onActivityResult must tell them apart.
        mEditMode = 1;
        Intent intent = new Intent(this, EditConfigureActivity.class);
        intent.putExtra("config_type", 1);
        intent.putExtra("edit_default_data", mGroup.getName());
        // Discussion groups always allow editing; other groups allow it only when mIsAdmin is
        // true.
        intent.putExtra("is_owner", mGroup.isDiscuss() ? true : mIsAdmin);
        intent.putExtra("result_is_manage", mGroup.getIsManage() == 2);
        startActivityForResult(intent, 10);
    }

    @Override
    public void onModifyGroupDeclare() {

        // Mode 2 marks a notice edit; the current notice is prefilled, and the permission extras
        // follow the same rules as for the name.
        mEditMode = 2;
        Intent intent = new Intent(this, EditConfigureActivity.class);
        intent.putExtra("config_type", 2);
        intent.putExtra("edit_default_data", mGroup.getDeclare());
        intent.putExtra("is_owner", mGroup.isDiscuss() ? true : mIsAdmin);
        intent.putExtra("result_is_manage", mGroup.getIsManage() == 2);
        startActivityForResult(intent, 10);
    }

    @Override
    public void onSwitchNewsNotify(boolean isChecked)
    {
        // Checked maps to Rule.NORMAL and unchecked to Rule.SILENCE, and the choice is sent to
        // GroupService.
        if (null != mGroup && null != mGroup.getGroupId()) {
            ECGroupOption option = new ECGroupOption();
            option.setGroupId(mGroup.getGroupId());
            option.setRule(isChecked ? ECGroupOption.Rule.NORMAL
                    : ECGroupOption.Rule.SILENCE);
            GroupService.setGroupMessageOption(option);
        }
    }

    @Override
    public void onSwitchTopChat(boolean isChecked) {
        // Type "1" is passed so that the resulting sticky broadcast passes the type filter in
        // onHandleReceiver.
        IMChattingHelper.getInstance().setStickyTopStatus(isChecked,groupId, "1");
    }

    @Override
    public void onModifySelfName()
    {
        // Without an own member card there is nothing to edit, so no dialog opens.
        if(memberCard == null)
        { return; }

        // 修改群内我的名称
        RXDialogMgr.showDialog(this, getString(R.string.ytx_nickname_cur_chatroom), memberCard.getDisplayName(), getString(R.string.ytx_set_nickname_cur_chatroom),
                true, new RXDialogMgr.OnEditDialogClickListener() {
                    @Override
                    public boolean onEditClick(CharSequence ss) {
                        // Every path returns true. An empty or illegal nickname only shows a
                        // toast, while a valid one updates the card.
                        String nickname = ss.toString().trim();
                        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(nickname.trim()))
                            ToastUtil.showMessage(R.string.ytx_empty_group_alias);
                        else {
                            if (DemoUtils.isIllegalCharacter(nickname.trim())) {
                                ToastUtil.showMessage(getString(R.string.app_illegal_input));
                                return true;
                            }
                         getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            // The card is changed locally before the service call, so the grid
                            // shows the new name immediately, whatever the server later replies.
                            memberCard.setDisplayName(nickname);
                            GroupMemberService.modifyGroupMemberCard(groupId, RXGroupMember.toECGroupMember(memberCard), true);
                            mAdapter.setMemberCard(memberCard);
                            mAdapter.notifyDataSetChanged();
                        }
                        return true;
                    }
                });
    }

    @Override
    public void onShowNickNameINGroup() {
        // The stored flag and the adapter are both set to the inverse of the current adapter
        // value; for example, true becomes false in the database and then in the adapter.
        DBRXUserSettingTools.getInstance().setUpdateIsShowNickNameStaus(groupId,!mAdapter.isShowNickName());
        LogUtil.i(TAG,"[ ISShowNickName ]"+!mAdapter.isShowNickName());
        mAdapter.setShowNickName(!mAdapter.isShowNickName());
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onStartChatHistory() {
        Intent intent = new Intent(this, MessageHistoryActivity.class);
        intent.putExtra("extra_talker", groupId);
        intent.putExtra("extra_is_group", true);
        startActivity(intent);
    }

    @Override
    public void onClearChatMessage()
    {
        // Clearing deletes the conversation for this group. mClearChatmsg is set only when no
        // exception is thrown, and goBack later reports it.
        RXAlertDialog dialog = new RXAlertDialog.Builder(this)
                .setTitle(R.string.app_tip)
                .setMessage(R.string.fmt_delcontactmsg_confirm_group)
                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try{
                            DBRXConversationTools.getInstance().deleteChatting(mGroup.getGroupId(),true);
                            ToastUtil.showMessage(R.string.im_clear_msg_success);
                            mClearChatmsg = true;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                })
                .setPositiveColor(Color.RED)
                .setNegativeButton(R.string.app_cancel, null)
                .create();
        if (null != dialog) {
            // The dialog is registered with RXDialogMgr before it is shown.
            RXDialogMgr.putDialog(this, dialog);
            dialog.show();
        }
    }

    @Override
    public void onExitGroup() {

        // 退出群组
        int content = mGroup.isDiscuss() ? R.string.discussion_fmt_confirm_quit_group : (!mIsOwner ? R.string.fmt_confirm_quit_group : R.string.fmt_confirm_dismiss_group);
        // The prompt follows the same rule as the action below: discussion groups and non-owners
        // quit, while the owner of a normal group dismisses it.
        RXAlertDialog alertDialog = RXDialogMgr.showDialog(this, getString(R.string.app_tip),
                getString(content), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Only the owner of a non-discussion group dissolves the group; every
                        // other case quits it.
                        if (!mGroup.isDiscuss() && mIsOwner)
                        { GroupService.disGroup(mGroup.getGroupId()); }
                        else
                        {
                            GroupService.quitGroup(mGroup.getGroupId());
                        }
                    }
                }, null);
        if (null != alertDialog) {
            alertDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results for request codes other than 42 and 10 are processed only when resultCode is
        // RESULT_OK.
        if ((requestCode != 42 &&
                requestCode != 10)
                && resultCode != RESULT_OK) {
            return;
        }

        // For requests 42 and 10 the result code is not checked; only a missing intent stops
        // processing.
        if (null == intent  && (requestCode == 42 ||
                requestCode == 10)) {
            return;
        }

        // 编辑群组
        if (requestCode == 10) {
            String editText = intent.getStringExtra("result_data");
            // Request 10 is dropped if the group has already been cleared.
            if(mGroup == null){
                return;
            }
            if (mEditMode == 1) {
                // An empty name is ignored, so a group name can never be set to blank through this
                // path.
                if(TextUtils.isEmpty(editText) ){
                    return;
                }
                mGroup.setName( editText );
                mGroupName.setText(editText);

            }
            else if ( mEditMode == 2 ) {
                // A null notice counts as "", so for example an empty edit of an unset notice
                // returns early without calling the server.
                String declare = TextUtil.isEmpty(mGroup.getDeclare()) ? "" : mGroup.getDeclare() ;
                if(editText.equals(declare)){
                    return;
                }
                mGroup.setDeclare( editText );
            }
            // The name or notice has already been applied to mGroup, so modifyGroup sends the
            // changed object along with mEditMode.
            doModifyGroup(mEditMode);
        }

        // 添加群成员
        else if ( requestCode == 42 )
        {
            // Request 42 triggers a full member sync for the group.
            GroupMemberService.synsGroupMember(groupId);
        }
    }

    private void doModifyGroup(int type) {
        // The type is the edit mode: 1 for the name, 2 for the notice.
        GroupService.modifyGroup(mGroup, type );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the grid is in delete mode, back only leaves that mode and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mAdapter.isInDelMode()) {
            mAdapter.changeDelMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are dropped so that the destroyed activity does not keep the adapter and
        // group alive.
        if (mAdapter != null) {
            mAdapter = null;
        }
        mGroup = null;
        // 内存回收
        System.gc();
    }

    private void updateStickeyTopStatus(Intent intent){
        // The new state comes from the "checked" extra, which defaults to false.
        boolean isStickyTop = intent.getBooleanExtra("checked", false);
        RXUserSetting mUserSetting = mPresenter.getBaseUserSetting(groupId);
        // The setting is updated with a millisecond timestamp string, saved, and then pushed to
        // the adapter; the local mUserSetting shadows the field.
        mUserSetting.setStickyTop(isStickyTop);
        mUserSetting.setUpdateTime("" + System.currentTimeMillis());
        DBRXUserSettingTools.getInstance().update(mUserSetting);
        mAdapter.setGroupSetting(mUserSetting);
        mAdapter.notifyDataSetChanged();
    }

}
