/*
 * Acts as the IM plugin's central singleton. The host app installs callback listeners through
 * setters, and chat code calls the manager, which forwards each request to the installed listener
 * or returns a no-op, null or false when none is set. It also opens the chatting screen with a
 * recipient, a display name and an optional message to locate. It creates groups in two steps: the
 * server creates the group, then members are force-pulled in. It reads and writes notification
 * preferences, keeps panels in a static list, and init stores the context and initialises the
 * chatting helper's manager.
 */
package com.yuntongxun.plugin.im.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.zxing.Result;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.greendao3.helper.OnSearchContactListen;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.housekeeper.listener.OnShowHouseKeeperListener;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.group.OnGroupShareCodeListerner;
import com.yuntongxun.plugin.im.ui.group.OnGroupmeetListerner;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.zxing.OnScanQRCodeListener;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * IM模块插件管理类
 */
public class IMPluginManager {

    private final static String TAG = LogUtil.getLogUtilsTag(IMPluginManager.class);

    /**
     * Volatile so that the double-checked locking in getManager never hands out a reference to a
     * half-built instance.
     */
    private static volatile IMPluginManager ImManager = null;
    /**
     * Static, so the context stored by init is shared by every caller of the manager.
     */
    private static Context mContext;
    private OnQRCodeListener onQRCodeListener;

    /**
     * Public and overwritten by every startGroupChat call, so it always holds the listener of the
     * most recent group creation, even if an earlier creation is still in progress.
     */
    public OnCreateGroupStateListener onCreategroupStateListener;
    //好友状态监听
    private OnAccountStatusListener onAccountStatusListener;
    //语音会话监听
    private OnCallLogClickListener onCallLogClickListener;
    //公众号监听
    private OfficialAccountListener officialAccountListener;
    //收藏接口监听
    private OnCollectClickListener onCollectClickListener;
    //点击返回keys
    public OnReturnIdsClickListener onReturnIdsClickListener;
    //查询员工数据库
    public OnQueryByDBRXSpecialListener onQueryByDBRXSpecialListener;
    /**
     * Public like the other query hooks above, so other code can call it directly without going
     * through a getter.
     */
    public OnSearchContactListen onSearchContactListen;
    private OnQueryEmployeeByAccountOrMtelListener onQueryEmployeeByAccountOrMtelListener;
    /**
     * One listener answers all three status queries: friend, joined group and existing group.
     */
    private OnQueryStatusByAccountListener onQueryStatusByAccountListener;
    private OnSendFileMessagePreviewListener handleSendFileMessageListener;
    private OnGroupmeetListerner onGroupmeetListerner;
    /**
     * Queried by the four busy checks below; when it is unset, every check reports not busy.
     */
    private OnIsMettingListener mOnIsMettingListener;
    private OnExitChattingActivity onExitChattingActivity;
    private OnCanChatListener onCanChatListener;//是否能聊天
    private OnUplodeFileListener onUplodeFileListener;
    private OnSyncGroupMemberListener onSyncGroupMemberListener;
    private OnShowHouseKeeperListener onShowHouseKeeperListener;
    private OnGroupShareCodeListerner onGroupShareCodeListerner;
    public OnReceiverFriendValMsgListener onReceiverFriendValMsgListener;
    private OnMessageClickListener mOnMessageClickListener;

    /**
     * Double-checked locking: the unlocked null test avoids taking the class lock on every call,
     * and the second test inside the lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static IMPluginManager getManager() {
        if (ImManager == null) {

            synchronized (IMPluginManager.class) {
                if (ImManager == null) {
                    ImManager = new IMPluginManager();
                }
            }
        }
        return ImManager;
    }

    private IMPluginManager() {

    }

    /**
     * Stores the context, builds an instance if none exists yet, then initialises the chatting
     * helper's manager, so the helper is set up every time init is called.
     */
    public void init(Context context) {
        this.mContext = context;
        if (ImManager == null) {
            synchronized (IMPluginManager.class) {
                ImManager = new IMPluginManager();
            }
        }
        IMChattingHelper.getInstance().initManager();
    }

    /**
     * Static and shared by every instance; it may be replaced wholesale by addPanel(List),
     * including with null.
     */
    public static List<IMPanel> panelList = new ArrayList<>();

    /**
     * A null list, for example one set through addPanel(List), is recreated before use, and a null
     * panel is ignored after that. The rest only logs: the whole list, then the single-chat
     * panels, then the group-chat panels. A BOTH panel is logged in both passes.
     */
    public void addPanel(IMPanel panel) {
        if (panelList == null) {
            panelList = new ArrayList<IMPanel>();
        }
        if (panel == null) {
            return;
        }
        panelList.add(panel);
        LogUtil.d(TAG,"------------------------------------------------------------------------------------------------------------------------------------------------------");
        LogUtil.d(TAG,"[addPanel] Arrays.tostring:"+ Arrays.toString(panelList.toArray()));
        for (IMPanel p : panelList) {
            if(p.getPanelType() == IMPanel.PANELTYPE.SINGLECHAT
               || p.getPanelType() == IMPanel.PANELTYPE.BOTH) {
                LogUtil.d(TAG, "[addPanel] singlechat:"+p.toString());
            }
        }
        for (IMPanel p : panelList) {
            if(p.getPanelType() == IMPanel.PANELTYPE.GROUPCHAT
                    || p.getPanelType() == IMPanel.PANELTYPE.BOTH) {
                LogUtil.d(TAG, "[addPanel] groupchat:"+p.toString());
            }
        }
        LogUtil.d(TAG,"------------------------------------------------------------------------------------------------------------------------------------------------------");

    }


    /**
     * Replaces the shared static list rather than appending to it, so panels added earlier are
     * dropped; passing null leaves the list null until the next single addPanel recreates it.
     */
    public void addPanel(List<IMPanel> panelList) {
        IMPluginManager.panelList = panelList;
    }

    public void setOnAccountStatusListener(OnAccountStatusListener onAccountStatusListener) {
        this.onAccountStatusListener = onAccountStatusListener;
    }

    public void setOfficialAccountListener(OfficialAccountListener officialAccountListener) {
        this.officialAccountListener = officialAccountListener;
    }

    public OfficialAccountListener getOfficialAccountListener() {
        return officialAccountListener;
    }

    public OnAccountStatusListener getOnAccountStatusListener() {
        return onAccountStatusListener;
    }

    public OnSendFileMessagePreviewListener getHandleSendFileMessageListener() {
        return handleSendFileMessageListener;
    }

    public void setHandleSendFileMessageListener(OnSendFileMessagePreviewListener listener) {
        this.handleSendFileMessageListener = listener;
    }

    public void setOnCollectClickListener(OnCollectClickListener onCollectClickListener) {
        this.onCollectClickListener = onCollectClickListener;
    }

    public OnIMBindViewListener onImBindViewListener;

    /**
     * UI接口.绑定View
     *
     * @param onImBindViewListener
     */
    public void setOnIMBindViewListener(OnIMBindViewListener onImBindViewListener) {
        this.onImBindViewListener = onImBindViewListener;
    }

    /**
     * 设置扫码接口
     *
     * @param onQRCodeListener
     */
    public void setOnQRCodeListener(OnQRCodeListener onQRCodeListener) {
        this.onQRCodeListener = onQRCodeListener;
    }

    /**
     * 获取群分享
     *
     * @param onLisenter
     */
    public void setOnGroupShareCodeListener(OnGroupShareCodeListerner onLisenter) {
        this.onGroupShareCodeListerner = onLisenter;

    }

    public OnGroupmeetListerner getOnGroupmeetListerner() {
        return onGroupmeetListerner;
    }

    public void setOnGroupmeetListerner(OnGroupmeetListerner onGroupmeetListerner) {
        this.onGroupmeetListerner = onGroupmeetListerner;
    }


    public OnSearchContactListen getOnSearchContactListen() {
        return onSearchContactListen;
    }

    public void setOnSearchContactListen(OnSearchContactListen onSearchContactListen) {
        this.onSearchContactListen = onSearchContactListen;
    }


    public OnMessageClickListener getOnMessageClickListener() {
        return mOnMessageClickListener;
    }

    public void setOnMessageClickListener(OnMessageClickListener mOnMessageClickListener) {
        this.mOnMessageClickListener = mOnMessageClickListener;
    }

    /**
     * 调用IM模块的点对点聊天界面
     *
     * @param context    上下文关系
     * @param recipients IM帐号
     */
    public void startSingChat(Context context, final String recipients) {
        // Defaults to a normal chat, not the file-transfer assistant.
        startSingChat(context, recipients, false);
    }

    /**
     * 单聊
     *
     * @param context        上下文关系
     * @param recipients     会话接收方
     * @param isFileTransfer 是否是文件助手
     */
    public void startSingChat(Context context, final String recipients,
                              boolean isFileTransfer) {
        // The display name is resolved before the screen opens. Ids starting with g or G are
        // looked up as groups in the local group table, falling back to the raw id when no group
        // is stored; any other id gets its nickname from IMPluginHelper.
        String nikeName = null;
        if (isPeerChat(recipients)) {
            ECGroup group = DBECGroupTools.getInstance().getECGroup(recipients);
            if (group != null) {
                nikeName = group.getName();
            } else {
                nikeName = recipients;
            }
        } else {
            nikeName = IMPluginHelper.initNickName(context, recipients);
        }
        startSingChat(context, recipients, nikeName, isFileTransfer);
    }

    /**
     * @param context        上下文关系
     * @param recipients     会话接收方
     * @param isFileTransfer 是否是文件助手
     * @param rxMessage      聊天详情跳转时
     */
    public void startSingChat_SmoothScrollToPosition(Context context, final String recipients, boolean isFileTransfer, RXMessage rxMessage) {
        // Same name resolution as startSingChat, but the chosen message is forwarded so the
        // chatting screen can locate it.
        String nikeName = null;
        if (isPeerChat(recipients)) {
            ECGroup group = DBECGroupTools.getInstance().getECGroup(recipients);
            if (group != null) {
                nikeName = group.getName();
            } else {
                nikeName = recipients;
            }
        } else {
            nikeName = IMPluginHelper.initNickName(context, recipients);
        }
        startSingChat_SmoothScrollToPosition(context, recipients, nikeName, isFileTransfer, rxMessage);
    }

    /**
     * @param context        上下文关系
     * @param recipients     会话接收方
     * @param name
     * @param isFileTransfer 是否是文件助手
     * @param rxMessage      聊天详情跳转时
     */
    private void startSingChat_SmoothScrollToPosition(Context context, final String recipients, String name, boolean isFileTransfer, RXMessage rxMessage) {

        // The message id is written to the static msgIdToDoList before the intent is built. A null
        // rxMessage throws inside the try, so the screen is not opened and the exception is only
        // printed.
        try {
            IMPluginManager.msgIdToDoList = rxMessage.getMsgId();
            Intent intent = new Intent(context, ChattingActivity.class);
            intent.putExtra("recipients", recipients);
            intent.putExtra("contact_user", name);
            intent.putExtra("is_file_transfer", isFileTransfer);
            // Carries the message id under locate_msg_id in addition to the static field, so the
            // chatting screen can read it from either place.
            intent.putExtra("locate_msg_id", rxMessage.getMsgId());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 要跳转到的msgId
     */
    public  static String msgIdToDoList = "";

    /**
     * @param context        上下文关系
     * @param recipients     会话接收方
     * @param name
     * @param isFileTransfer 是否是文件助手
     */
    public void startSingChat(Context context, final String recipients, String name, boolean isFileTransfer) {
        // The extra keys recipients, contact_user and is_file_transfer must match what
        // ChattingActivity reads. Any exception from startActivity, such as a missing activity, is
        // printed and swallowed, so callers get no failure signal.
        try {
            Intent intent = new Intent(context, ChattingActivity.class);
            intent.putExtra("recipients", recipients);
            intent.putExtra("contact_user", name);
            intent.putExtra("is_file_transfer", isFileTransfer);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The check is case-insensitive: g123 and G123 both count as group ids. A null id returns
     * false.
     */
    private static boolean isPeerChat(final String sessionId) {
        return sessionId != null && sessionId.toLowerCase().startsWith("g");
    }

    /**
     * Builds the name from the current user's nickname and the nicknames of at most the first two
     * recipients, each followed by 、. The last separator is cut off and the result is capped at 16
     * characters. Example: self Ann with recipients Bob, Cy and Dee gives Ann、Bob、Cy、, trimmed to
     * Ann、Bob、Cy, which is 10 characters and is kept whole.
     */
    private String getGroupName(Context context, List<String> recipients) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(IMPluginHelper.initNickName(context, AppMgr.getUserId())).append("、");

        int maxSize = recipients.size() > 2 ? 2 : recipients.size();
        for (int i = 0; i < maxSize; i++) {
            String string = recipients.get(i);
            sBuilder.append(IMPluginHelper.initNickName(context, string)).append("、");
        }
        String subName = sBuilder.toString().substring(0, sBuilder.length() - 1);
        return subName.length() > 16 ? subName.substring(0, 16) : subName;
    }

    /**
     * 创建群
     *
     * @param context
     * @param recipients                存入要加入群的成员
     * @param onCreategroupStateListener
     */
    public void startGroupChat(Context context, List<String> recipients, OnCreateGroupStateListener onCreategroupStateListener) {
        // The group type in RXConfig picks the kind: a value of 1 creates a discussion group, and
        // any other value creates a normal group.
        startGroupChat(context, recipients, RXConfig.GROUP_TYPE == 1, onCreategroupStateListener);


    }

    /**
     * 创建群，可自定义群名称
     *
     * @param context                   上下文对象
     * @param recipients                 存入要加入群的成员
     * @param isDiscuss                 表示要创建一个临时讨论组，设置为true
     * @param onCreategroupStateListener
     */
    public void startGroupChat(Context context, final List<String> recipients, final boolean isDiscuss, final OnCreateGroupStateListener onCreategroupStateListener) {
        // The listener is stored before any check, so even a request that fails at once replaces
        // the previous one. onStart fires before validation, which means onFailed can follow
        // onStart straight away.
        this.onCreategroupStateListener = onCreategroupStateListener;
        if (onCreategroupStateListener != null) {
            onCreategroupStateListener.onStart();
        }

        // An empty or null member list is reported with 170002 and nothing is sent to the server.
        if (recipients == null || recipients.size() <= 0) {
            if (onCreategroupStateListener != null) {
                onCreategroupStateListener.onFailed(170002);
            }

            return;
        }
        final ECGroup group = new ECGroup();
        group.setName(getGroupName(context, recipients));
        group.setScope(ECGroup.Scope.NORMAL_SENIOR);
        // Takes the second constant declared in ECGroup.Permission, so the result depends on the
        // declaration order of that enum.
        group.setPermission(ECGroup.Permission.values()[1]);
        group.setOwner(AppMgr.getUserId());
        group.setIsDiscuss(isDiscuss);// 表示要创建一个临时讨论组
        ECGroupManager groupManager = ECDevice.getECGroupManager();
        // A null group manager from ECDevice is reported with 170000; the group is built but never
        // sent.
        if (groupManager == null) {
            if (onCreategroupStateListener != null) {
                onCreategroupStateListener.onFailed(170000);
            }
            return;
        }
        /*
         * 第一步：在服务器创建群
         */
        groupManager.createGroup(group, new ECGroupManager.OnCreateGroupListener() {
            @Override
            public void onCreateGroupComplete(ECError error, ECGroup groupId) {
                // Only error code 200 counts as success; any other code is passed straight to
                // onFailed and no invitation is sent.
                if (error.errorCode == 200) {
                    groupId.setIsNotice(true);
                    // The new group is written to the local group table before its count is set
                    // below.
                    DBECGroupTools.getInstance().insert(RXGroup.copyForm(groupId), true);
                    // The member count is the number of invitees, plus one when the current user
                    // is not among them. Example: three other accounts give a count of 4, while a
                    // list that already includes the user keeps its own size.
                    groupId.setCount(recipients.size());
                    if (!recipients.contains(AppMgr.getUserId())) {
                        groupId.setCount(groupId.getCount() + 1);
                    }

                    /*
                     * 第二步：将邀请邀请群成员
                     */
                    GroupMemberService.getInstance().inviteMembersNew(
                            groupId,
                            "",
                            ECGroupManager.InvitationMode.FORCE_PULL,
                            recipients.toArray(new String[]{}), onCreategroupStateListener);
                } else {
                    if (onCreategroupStateListener != null) {
                        onCreategroupStateListener.onFailed(error.errorCode);
                    }
                }
            }
        });
    }

    /**
     * 创建群
     *
     * @param context
     * @param recipients 存入要加入群的成员
     */
    public void startGroupChat(Context context, OnCreateGroupStateListener onCreategroupStateListener, String... recipients) {
        // The varargs form wraps the ids with Arrays.asList, so an empty call reaches the 170002
        // failure path.
        startGroupChat(context, Arrays.asList(recipients), onCreategroupStateListener);
    }

    /**
     * 点击转发
     *
     * @param context
     * @param rxMessageList
     * @param onReturnIdsCallback
     */
    public void forwardMessage(Context context, List<RXMessage> rxMessageList, OnReturnIdsCallback onReturnIdsCallback) {
        // Without a return-ids listener nothing happens and onReturnIdsCallback is never called.
        if (onReturnIdsClickListener != null) {
            onReturnIdsClickListener.onForwardAction(context, rxMessageList, onReturnIdsCallback);
        }
    }

    /**
     * 逐条转发
     *
     * @param context
     * @param rxMessageList
     * @param onReturnIdsCallback
     */
    public void forwardOneByOneMessage(Context context, List<RXMessage> rxMessageList, OnReturnIdsCallback onReturnIdsCallback) {
        if (onReturnIdsClickListener != null) {
            onReturnIdsClickListener.onOneByOneForwardAction(context, rxMessageList, onReturnIdsCallback);
        }
    }

    /**
     * Returns null when no lookup listener is installed, so callers cannot tell a missing hook
     * from an unknown account.
     */
    public RXEmployee queryEmployeeByAccount(String account) {
        if (onQueryEmployeeByAccountOrMtelListener == null) {
            return null;
        }
        return onQueryEmployeeByAccountOrMtelListener.onGetEmployee(account);
    }

    /**
     * The three status queries below return false when no status listener is set, which looks the
     * same as a real negative answer.
     */
    public boolean queryIsFriendByAccount(String account) {
        if (onQueryStatusByAccountListener == null) {
            return false;
        }
        return onQueryStatusByAccountListener.onQueryIsFriends(account);
    }

    public boolean queryIsJoinGroupByGroupId(String groupId) {
        if (onQueryStatusByAccountListener == null) {
            return false;
        }
        return onQueryStatusByAccountListener.onQueryIsJoinGroup(groupId);
    }

    public boolean queryIsHasGroupByGroupId(String groupId) {
        if (onQueryStatusByAccountListener == null) {
            return false;
        }
        return onQueryStatusByAccountListener.onQueryIsHasGroup(groupId);
    }

    /**
     * 收藏消息
     *
     * @param activity
     * @param ecMessage
     */
    public void favoriteECMessage(Activity activity, ECMessage ecMessage) {
        // Both favourite methods send the message, or the list of messages, to the same
        // OnCollectClick hook, which is chosen by argument type; without a collect listener they
        // do nothing.
        if (onCollectClickListener != null) {
            onCollectClickListener.OnCollectClick(activity, ecMessage);
        }
    }

    //收藏多条消息
    public void favoriteECMessages(Activity activity, List<ECMessage> ecMessages) {
        if (onCollectClickListener != null) {
            onCollectClickListener.OnCollectClick(activity, ecMessages);
        }
    }

    /**
     * 扫码
     *
     * @param context
     * @param appKey
     * @param onScanQRCodeListener
     */
    public void startScanQRCode(Context context, String appKey, OnScanQRCodeListener onScanQRCodeListener) {
        // Both QR methods only forward to the host's QR listener and do nothing when it is unset.
        if (onQRCodeListener != null) {
            onQRCodeListener.onStartScanQRCode(context, appKey, onScanQRCodeListener);
        }
    }

    /**
     * 扫码结果
     *
     * @param context
     * @param result
     */
    public void startQRCodeResult(Context context, Result result) {
        if (onQRCodeListener != null) {
            onQRCodeListener.onStartQRResultCode(context, result);
        }
    }

    /**
     * Voice and video call-log actions are handled entirely by the host's call-log listener.
     */
    public void startVoiceCall(Context context, String title) {
        if (onCallLogClickListener != null) {
            onCallLogClickListener.onVoiceCallLogClick(context, title);
        }

    }

    public void startVideoCall(Context context, String title) {
        if (onCallLogClickListener != null) {
            onCallLogClickListener.onVideoCallLogClick(context, title);
        }
    }

    /**
     * 是否视频会议中
     *
     * @return
     */
    public boolean isVideoMetting() {
        // The listener is asked twice: the first answer decides whether the busy toast is shown,
        // and the second answer is returned. The same pattern is used in the three checks below.
        if (mOnIsMettingListener != null) {
            if (mOnIsMettingListener.isVideoMeeting()) {
                ToastUtil.showMessage(R.string.remind_video_meeting_busy);
            }
            return mOnIsMettingListener.isVideoMeeting();
        }
        return false;
    }

    /**
     * 是否语音会议中
     *
     * @return
     */
    public boolean isVocieMetting() {
        if (mOnIsMettingListener != null) {
            if (mOnIsMettingListener.IsVoiceMetting()) {
                ToastUtil.showMessage(R.string.remind_voice_meeting_busy);
            }
            return mOnIsMettingListener.IsVoiceMetting();
        }
        return false;
    }

    /**
     * 是否语音对讲
     *
     * @return
     */
    public boolean isVoiceVoIPCalling() {
        if (mOnIsMettingListener != null) {
            if (mOnIsMettingListener.isVoiceCalling()) {
                ToastUtil.showMessage(R.string.remind_voip_voice_busy);
            }
            return mOnIsMettingListener.isVoiceCalling();
        }
        return false;
    }

    /**
     * 是否视频对讲
     *
     * @return
     */
    public boolean isVideoVoIPCalling() {
        if (mOnIsMettingListener != null) {
            if (mOnIsMettingListener.isVideoCalling()) {
                ToastUtil.showMessage(R.string.remind_voip_video_busy);
            }
            return mOnIsMettingListener.isVideoCalling();
        }
        return false;
    }

    public void exitChattingActivity() {
        if (onExitChattingActivity != null) {
            onExitChattingActivity.exitChattingActivity();
        }
    }

    /**
     * 是否通话中
     *
     * @return
     */
    public boolean isCalling() {
        // Short-circuits at the first busy state, so at most one busy toast is shown, and later
        // checks are not queried once one reports true.
        return isVideoMetting() || isVocieMetting() || isVoiceVoIPCalling() || isVideoVoIPCalling();
    }

    /**
     * Muted unread messages are subtracted only when the total covers them, then the result is
     * clamped at zero. Example: 10 unread with 3 muted gives 7. With 2 unread and 5 muted, the
     * subtraction is skipped and 2 is returned.
     */
    public static int getUnReadMsgCount() {
        int unReadMessageCount = DBRXConversationTools.getInstance().queryAllSessionUnreadCount();

        int unNotifyUnreadCount = DBRXConversationTools.getInstance().getUnNotifyUnreadCount();
        if (unReadMessageCount >= unNotifyUnreadCount) {
            unReadMessageCount -= unNotifyUnreadCount;
        }

        if (unReadMessageCount < 0) {
            unReadMessageCount = 0;
        }
        return unReadMessageCount;
    }

    public void setOnReturnIdsClickListener(OnReturnIdsClickListener onReturnIdsClickListener) {
        this.onReturnIdsClickListener = onReturnIdsClickListener;
    }

    /**
     * 是否接受新消息通知
     *
     * @param b
     */
    public void setReceiveMessagesNotify(boolean b) {
        // Each setter writes through updateSettingState, and the matching getter reads the same
        // key back. When the key was never stored, the getter falls back to the setting's default
        // value.
        updateSettingState(ECPreferenceSettings.SETTINGS_SHOW_NOTIFY, b);
    }

    /**
     * 获取接受新消息通知状态
     *
     * @return
     */
    public boolean getReceiveMessagesNotifySetting() {
        return ECPreferences
                .getSharedPreferences()
                .getBoolean(
                        ECPreferenceSettings.SETTINGS_SHOW_NOTIFY.getId(),
                        (Boolean) ECPreferenceSettings.SETTINGS_SHOW_NOTIFY
                                .getDefaultValue());
    }

    /**
     * 接受新消息通知时是否开启声音
     *
     * @param b
     */
    public void useSoundToNotify(boolean b) {
        updateSettingState(ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND, b);
    }

    /**
     * 获取新信息是否开启声音提醒状态
     *
     * @return
     */
    public boolean getSoundNotifySetting() {
        return ECPreferences.getSharedPreferences().getBoolean(
                ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND.getId(),
                (Boolean) ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND
                        .getDefaultValue());
    }

    /**
     * 接受新消息通知时是否开启震动
     *
     * @param b
     */
    public void useShakeToNotify(boolean b) {
        updateSettingState(ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE, b);
    }

    /**
     * 获取新消息是否开启震动状态
     *
     * @return
     */
    public boolean getShakeNotifySetting() {
        return ECPreferences.getSharedPreferences().getBoolean(
                ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE.getId(),
                (Boolean) ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE
                        .getDefaultValue());
    }

    /**
     * 在接听电话时，是否使用听筒播放语音
     *
     * @param b
     */
    public void useHandSetToPlayVoice(boolean b) {
        updateSettingState(ECPreferenceSettings.SETTINGS_USE_HEAD_SET, b);
    }

    /**
     * 获取是否使用听筒播放语音状态
     *
     * @return
     */
    public boolean getHandSetSetting() {
        return ECPreferences.getSharedPreferences().getBoolean(
                ECPreferenceSettings.SETTINGS_USE_HEAD_SET.getId(),
                (Boolean) ECPreferenceSettings.SETTINGS_USE_HEAD_SET
                        .getDefaultValue());
    }

    /**
     * 清空所有聊天记录
     */
    public void clearAllChatRecord() {
        // The deletion is posted through ECHandlerHelper rather than run inline, so this method
        // returns before the records are gone. Messages are deleted before conversations, and the
        // success toast is shown after both deletions.
        new ECHandlerHelper().postRunnOnThead(new Runnable() {
            @Override
            public void run() {
                DBECMessageTools.getInstance().deleteAll();
                DBRXConversationTools.getInstance().deleteAll();
                ToastUtil.showMessage(R.string.clear_msg_success);
            }
        });
    }

    public String[] getGroupMember(String groupId) {
        // Reads group members from the local member table only. The resulting accounts keep the
        // query's order, and a group with no stored members gives an empty array.
        List<RXGroupMember> temp =
                DBRXGroupMemberTools.getInstance().querySubGroupMembers(groupId, 0);
        String[] accounts = new String[temp.size()];
        for (int i = 0; i < accounts.length; i++) {
            accounts[i] = temp.get(i).getVoipAccount();
        }
        return accounts;
    }

    /**
     * An InvalidClassException from savePreference is printed and swallowed, so the setters get no
     * sign that a value was not saved.
     */
    private void updateSettingState(ECPreferenceSettings setting, Object val) {
        try {
            ECPreferences.savePreference(setting, val, true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public void setOnCallLogClickListener(OnCallLogClickListener onCallLogClickListener) {
        this.onCallLogClickListener = onCallLogClickListener;
    }

    /**
     * 设置查询用户信息
     *
     * @param listener
     */
    public void setOnQueryByDBRXSpecialListener(OnQueryByDBRXSpecialListener listener) {
        this.onQueryByDBRXSpecialListener = listener;
    }

    /**
     * 收到特殊应用的行为的消息
     *
     * @param listener
     */
    public void setOnReceiverFriendValMsgListener(OnReceiverFriendValMsgListener listener) {
        this.onReceiverFriendValMsgListener = listener;
    }

    /**
     * 设置使用号码,oa等查询用户信息接口
     *
     * @param onQueryEmployeeByAccountOrMtelListener
     */
    public void setOnQueryEmployeeByAccountOrMtelListener(OnQueryEmployeeByAccountOrMtelListener onQueryEmployeeByAccountOrMtelListener) {
        this.onQueryEmployeeByAccountOrMtelListener = onQueryEmployeeByAccountOrMtelListener;
    }

    /**
     * 设置使用号码获取用户状态接口
     *
     * @param onQueryStatusByAccountListener
     */
    public void setOnQueryAccountByIsFriendsListener(OnQueryStatusByAccountListener onQueryStatusByAccountListener) {
        this.onQueryStatusByAccountListener = onQueryStatusByAccountListener;
    }

    public void setOnIsMettingListener(OnIsMettingListener onIsMettingListener) {
        this.mOnIsMettingListener = onIsMettingListener;
    }

    public void setOnExitChattingActivity(OnExitChattingActivity onExitChattingActivity) {
        this.onExitChattingActivity = onExitChattingActivity;
    }

    /**
     * 上传图片，文件
     *
     * @param listener
     */
    public void setOnUplodeFileListener(OnUplodeFileListener listener) {
        this.onUplodeFileListener = listener;
    }

    public OnUplodeFileListener getOnUplodeFileListener() {
        return onUplodeFileListener;
    }

    public OnCanChatListener getOnCanChatListener() {
        return onCanChatListener;
    }

    public void setOnCanChatListener(OnCanChatListener onCanChatListener) {
        this.onCanChatListener = onCanChatListener;
    }

    /**
     * Returns false when no can-chat listener is installed, so chatting defaults to not allowed.
     */
    public boolean isCanChat(String site) {
        if (onCanChatListener != null) {
            return onCanChatListener.canChat(site);
        } else {
            return false;
        }
    }

    public OnSyncGroupMemberListener getOnSyncGroupMemberListener() {
        return onSyncGroupMemberListener;
    }

    public void setOnSyncGroupMemberListener(OnSyncGroupMemberListener onSyncGroupMemberListener) {
        this.onSyncGroupMemberListener = onSyncGroupMemberListener;
    }

    /**
     * 设置同步群成员
     *
     * @param userId
     */
    public void syncGroupMemberInfo(String userId) {
        // Empty user ids are skipped, so the listener is only called for a real id.
        if (onSyncGroupMemberListener != null && !TextUtil.isEmpty(userId)) {
            onSyncGroupMemberListener.onSyncGroupMemberInfo(userId);
        }
    }

    /**
     * 设置增量同步群成员
     *
     * @param userIds
     */
    public void syncGroupMembersInfo(List<String> userIds) {
        // A null or empty id list is skipped, so the incremental sync hook is only called with at
        // least one id.
        if (onSyncGroupMemberListener != null && userIds != null && userIds.size() > 0) {
            onSyncGroupMemberListener.onSyncGroupMembersInfo(userIds);
        }
    }

    public OnShowHouseKeeperListener getOnShowHouseKeeperListener() {
        return onShowHouseKeeperListener;
    }

    public void setOnShowHouseKeeperListener(OnShowHouseKeeperListener showHouseKeeperListener) {
        this.onShowHouseKeeperListener = showHouseKeeperListener;
    }

    //设置管家账号UI接口
    public void showHouseKeeperUI(Context context, String houseKeeperId) {
        // Both house-keeper entry points require a listener and a non-empty house-keeper id;
        // otherwise they do nothing.
        if (onShowHouseKeeperListener != null && !TextUtil.isEmpty(houseKeeperId)) {
            onShowHouseKeeperListener.onShowouseKeeperUI(context, houseKeeperId);
        }
    }

    public void onShowView(Context context, String houseKeeperId, String url) {
        // Passes the url through unchecked, so only the house-keeper id is validated here.
        if (onShowHouseKeeperListener != null && !TextUtil.isEmpty(houseKeeperId)) {
            onShowHouseKeeperListener.onShowView(context, houseKeeperId, url);
        }
    }

}
