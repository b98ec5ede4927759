/*
 * Keeps the local database of group members in step with the SDK's group manager, and tells
 * registered listeners whenever a group's member list may have changed. Each static method
 * refreshes the cached ECGroupManager through getGroupManager and returns silently when it is
 * null. It then issues an asynchronous SDK request whose callback writes the outcome to the local
 * tables, shows toasts or sends broadcasts, and finally calls notify(groupId). The one singleton
 * holds the listener list and the isHighRoleListener used by inviteMembersNew. inviteMembersNew
 * also sends some invitees through the REST helpers instead of the SDK.
 */
package com.yuntongxun.plugin.im.ui.group.model;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.OnCreateGroupStateListener;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.ui.group.GroupNoticeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupMemberService {

    public static final String TAG = LogUtil.getLogUtilsTag(GroupMemberService.class);

    /**
     * Created lazily on the first getInstance call; every static method reaches the shared state
     * through it.
     */
    private static GroupMemberService sInstence;

    /**
     * Registered sync listeners, called in insertion order by notify; addListener keeps each
     * listener in the list at most once.
     */
    private List<OnSynsGroupMemberListener> mGroupMemberListener = new ArrayList<OnSynsGroupMemberListener>();

    public static GroupMemberService getInstance() {
        if(sInstence == null) {
            sInstence = new GroupMemberService();
        }
        return sInstence;
    }

    /**
     * Set when the singleton is built and overwritten by getGroupManager before each request, so
     * every request uses what ECDevice returns at that moment; a null value makes the request
     * method return without calling any callback.
     */
    private ECGroupManager mGroupManager = ECDevice.getECGroupManager();

    private GroupMemberService() {}

    /**
     * 同步群成员时 会删除本地数据库中该群的相关群成员信息, 将最新的群成员信息更新到数据库
     */
    public static void synsGroupMemberPage(String groupId) {
        LogUtil.d(TAG, "[synsGroupMemberPage] ECGroupManager " + getInstance().mGroupManager
                + " groupId " + groupId);
        // Refreshes the cached manager after the log line, so the logged value may be the one from
        // the previous call.
        getGroupManager();
        if(getInstance().mGroupManager == null) {
            return ;
        }
        // On failure the callback does nothing, so the local rows stay as they were and listeners
        // are not notified.
        getInstance().mGroupManager.queryGroupMembers(groupId, new ECGroupManager.OnQueryGroupMembersListener() {
            @Override
            public void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> list) {
                LogUtil.d(TAG, "[synsGroupMemberPage][onQueryGroupMembersComplete] error "
                         + error + " members size:" + (list == null ? "null size" : list.size()));

                if(getInstance().isSuccess(error)) {
                    // 更新成功 清除改群下成员,并将群成员更新到数据库
                    DBRXGroupMemberTools.getInstance().del(groupId);
                    // A null or empty result still leaves the group with no local rows after the
                    // delete above, and listeners are still notified, so an empty group reads as
                    // empty locally.
                    if (!(list == null || list.isEmpty())) {
                        DBRXGroupMemberTools.getInstance().insertRX(list, true);
                        // Collects the VoIP accounts of the returned members so their profile
                        // details can be synced in one batch.
                        List<String> accounts = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            accounts.add(list.get(i).getVoipAccount());
                        }
                        IMPluginManager.getManager().syncGroupMembersInfo(accounts);
                    }
                    // Listeners are told only after the table has been rewritten, so a listener
                    // that reads the database sees the new members.
                    getInstance().notify(groupId);
                    // Unlike synsGroupMember, the group notice is sent even when the member list
                    // came back empty.
                    GroupNoticeHelper.sendGroupMemberService(groupId, null, false, false, false);

                }
            }
        });
    }

    /**
     * Same delete-then-insert sync as synsGroupMemberPage, except that the group notice is sent
     * only for a non-empty result and a sync-group broadcast follows the listener notification.
     */
    public static void synsGroupMember(final String groupId) {
        getGroupManager();
        LogUtil.d(TAG, "[synsGroupMember] ECGroupManager " + getInstance().mGroupManager
                + " groupId " + groupId);
        if(getInstance().mGroupManager == null) {
            return ;
        }
        getInstance().mGroupManager.queryGroupMembers(groupId, new ECGroupManager.OnQueryGroupMembersListener() {
            @Override
            public void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> list) {
                LogUtil.d(TAG, "[synsGroupMember][onQueryGroupMembersComplete] error "
                        + error + " members size:" + (list == null ? "null size" : list.size())
                );

                if(getInstance().isSuccess(error)) {
                    // 更新成功 清除改群下成员,并将群成员更新到数据库
                    DBRXGroupMemberTools.getInstance().del(groupId);
                    if (!(list == null || list.isEmpty())) {
                        DBRXGroupMemberTools.getInstance().insertRX(list, true);
                        GroupNoticeHelper.sendGroupMemberService(groupId, null, false, false, false);
                        List<String> accounts = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            accounts.add(list.get(i).getVoipAccount());
                        }
                        IMPluginManager.getManager().syncGroupMembersInfo(accounts);
                    }
                    getInstance().notify(groupId);
                    // Sent after the listeners run and only on success, so receivers of this
                    // action can rely on the database already holding the new list.
                    RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.rongxin.ACTION_SYNC_GROUP"));
                }
            }
        });
    }

    /**
     * Calls every listener on the thread that delivered the SDK callback; a listener must not call
     * addListener or removeListener from inside onSynsGroupMember, because the for-each iterator
     * would then throw ConcurrentModificationException.
     */
    private void notify(String groupId) {
        LogUtil.d(TAG, "[notify] "+groupId);
        if(getInstance().mGroupMemberListener == null) {
            return ;
        }
        for(OnSynsGroupMemberListener listener : mGroupMemberListener) {
            LogUtil.d(TAG, "[notify] "+listener);
            listener.onSynsGroupMember(groupId);
        }
    }
    /**
     * Invites only accounts not already in the group, then reports through
     * onCreateGroupStateListener; with FORCE_PULL the invitees are written locally right away,
     * otherwise the user is told the invitation awaits a reply.
     */
    public static void inviteMembers(final String groupId,
                                     String declared,
                                     ECGroupManager.InvitationMode confirm,
                                     String[] members,
                                     final OnCreateGroupStateListener onCreateGroupStateListener) {

        // Returns without calling the listener, so a caller waiting on onCompleted or onFailed
        // gets neither for an empty invite.
        if(members == null || members.length <= 0) {
            LogUtil.e(TAG, "[inviteMembers] members array is null...");
            return;
        }

        // 获取当前已经存在群组中的成员
        String[] groupMember = IMPluginManager.getManager().getGroupMember(groupId);
        LogUtil.d(TAG, "[inviteMembers] " + Arrays.toString(members) +
                " groupMember " + Arrays.toString(groupMember));
        // 防止邀请已在群内的成员
        HashSet<String> newMembers = new HashSet<>();
        // Adding the current members and then removing them leaves the requested accounts minus
        // the existing ones, with duplicates dropped: members {a, b, b} with group {b, c} gives
        // {a}.
        newMembers.addAll(Arrays.asList(members));
        newMembers.addAll(Arrays.asList(groupMember));
        newMembers.removeAll(Arrays.asList(groupMember));

        LogUtil.d(TAG, "[inviteMembers] "+newMembers.toString());

        // The manager is checked after the set is built; a null manager again ends the call with
        // no listener callback.
        getGroupManager();
        if(getInstance().mGroupManager == null) {
            return ;
        }
        // Calls the private InvitationMode overload, which looks up the manager once more before
        // calling inviteJoinGroup.
        inviteMembers(groupId, declared, confirm,
                newMembers.toArray(new String[newMembers.size()]),
                new ECGroupManager.OnInviteJoinGroupListener() {
            @Override
            public void onInviteJoinGroupComplete(ECError error, final String groupId, String[] members) {
                if(getInstance().isSuccess(error)) {

                    // With FORCE_PULL the invitees join at once, so local rows are built from the
                    // accounts the SDK reports back, not from the requested array.
                    if(confirm == ECGroupManager.InvitationMode.FORCE_PULL) {
                        // 强制邀请
                        List<ECGroupMember> groupMembers = getGroupMembers(groupId, members);
                        // 将成员加入到本地数据库
                        DBRXGroupMemberTools.getInstance().insertRX(groupMembers, true);

                        if(onCreateGroupStateListener != null) {
                            onCreateGroupStateListener.onCompleted(groupId);
                        }
                    } else {
                        // 普通邀请 需要被邀请方同意才会将群成员添加到群并刷新群成员信息
                        ToastUtil.showMessage(RongXinApplicationContext.getContext().getResources().getString(R.string.invite_wating_replay));
                        if(onCreateGroupStateListener != null) {
                            onCreateGroupStateListener.onCompleted(groupId);
                        }
                    }
                } else {

                    // Error codes 590017 and 590038 share one message and 590011 uses the
                    // member-cap message; any other code is shown in the generic failure text, and
                    // every branch reports the code to onFailed.
                    if(error.errorCode == 590017
                            || error.errorCode == 590038) {
                        ToastUtil.showMessage(RongXinApplicationContext.getContext().getResources().getString(R.string.ytx_invation_fail));
                        if(onCreateGroupStateListener != null) {
                            onCreateGroupStateListener.onFailed(error.errorCode);
                        }
                    } else if (error.errorCode == 590011) {
                        ToastUtil.showMessage(R.string.ytx_invite_fail_member_reached_cap);
                        if(onCreateGroupStateListener != null) {
                            onCreateGroupStateListener.onFailed(error.errorCode);
                        }
                    } else {

                        ToastUtil.showMessage(String.format(RongXinApplicationContext.getContext()
                                .getString(R.string.im_failed_to_invite_members), "" + error.errorCode));

                        if(onCreateGroupStateListener != null) {
                            onCreateGroupStateListener.onFailed(error.errorCode);
                        }
                    }
                }
                // Runs on success and on failure alike, so listeners refresh even after a failed
                // invite.
                getInstance().notify(groupId);
            }
        });
    }

    /**
     * Writes a synthetic received text message into the group conversation, naming the current
     * user and the invited accounts; an empty accounts string writes nothing.
     */
    private static void insertInviteMemberMsg(String groupId, String accounts) {
        if(accounts.length() <= 0) {
            return ;
        }

        RXMessage message = new RXMessage();
        message.setType(ECMessage.Type.TXT);
        // A fixed sender account string, so this message is not tied to any group member.
        message.setFrom("10089");
        message.setSessionId(groupId);
        message.setDirection(ECMessage.Direction.RECEIVE);
        message.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        long timestamp = System.currentTimeMillis();
        message.setMsgTime(timestamp);
        message.setTo(groupId);
        // The id is the MD5 of the timestamp followed by the accounts; at 1000 ms with accounts
        // "a,b" it hashes "1000a,b", so the same text in the same millisecond yields the same id.
        message.setMsgId(MD5Util.md5(timestamp + accounts));

        String name = IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), AppMgr.getUserId());
        message.setBody(new ECTextMessageBody(name+" "+RongXinApplicationContext.getContext().getString(R.string.ytx_group_invite_msg, accounts)));
        // Tags the message as a notice for this group and records the current user as its reader
        // in the user-data string.
        UserData userData = UserData.build(message.getUserData())
                .appendUserData("GroupNotice", groupId).appendUserData("readInfo", AppMgr.getUserId());
        message.setUserData(userData.create());
        DBECMessageTools.getInstance().insert(message);
    }

    /**
     * Builds member objects from bare accounts; returns null, not an empty list, when the group id
     * is empty or no accounts are given.
     */
    public static List<ECGroupMember> getGroupMembers(String groupId, String[] members) {
        if(TextUtils.isEmpty(groupId)
                || members == null
                || members.length <= 0) {
            return null;
        }
        List<ECGroupMember> groupMembers = new ArrayList<>();
        for(String account : members) {
            ECGroupMember ecGroupMember = new ECGroupMember();
            ecGroupMember.setBelong(groupId);
            ecGroupMember.setVoipAccount(account);
            // The current user gets MANAGER and everyone else MEMBER: with user "u1" and accounts
            // {"u1","u2"}, u1 is MANAGER and u2 is MEMBER.
            if(AppMgr.getUserId().equals(account)) {
                ecGroupMember.setRole(ECGroupMember.Role.MANAGER);
            } else {
                ecGroupMember.setRole(ECGroupMember.Role.MEMBER);
            }
            // The account string also fills the phone field, since no other number is known here.
            ecGroupMember.setTel(account);
            groupMembers.add(ecGroupMember);
        }
        return groupMembers;
    }

    /**
     * Passes the InvitationMode straight to the SDK; the result arrives only through the listener.
     */
    private static void inviteMembers(String groupId, String declared,
                                      ECGroupManager.InvitationMode confirm,
                                      String[] members,
                                      ECGroupManager.OnInviteJoinGroupListener listener) {
        getGroupManager();
        if(getInstance().mGroupManager == null) {
            return ;
        }
        getInstance().mGroupManager.inviteJoinGroup(groupId, declared, members, confirm, listener);
    }


    /**
     * Same as the overload above but passes an int mode to the SDK.
     */
    private static void inviteMembers(String groupId, String declared,
                                      int confirm,
                                      String[] members,
                                      ECGroupManager.OnInviteJoinGroupListener listener) {
        getGroupManager();
        if(getInstance().mGroupManager == null) {
            return ;
        }
        getInstance().mGroupManager.inviteJoinGroup(groupId, declared, members, confirm, listener);
    }


    /**
     * Removes one account from a group; on success the local row is deleted using the arguments
     * passed in and a notice-log broadcast carries the nickname of the account the SDK reports
     * back.
     */
    public static void removerMember(final String groupid,final String member) {
        getGroupManager();
        if(getInstance().mGroupManager == null) {
            return ;
        }


        getInstance().mGroupManager.deleteGroupMember(groupid, member, new ECGroupManager.OnDeleteGroupMembersListener() {
            @Override
            public void onDeleteGroupMembersComplete(ECError error, String groupId, String account) {
                if(getInstance().isSuccess(error)) {
                    DBRXGroupMemberTools.getInstance().delMember(groupid, member);
                    Intent intent = new Intent("com.yuntongxun.laidian.intent.CASIntent.ACTION_IM_GROUP_NOTICE_LOG_INIT");
                    String name = IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), account);
                    intent.putExtra("text", String.format(RongXinApplicationContext.getContext().getString(R.string.im_removed_from_group_chat), name));
                    RongXinApplicationContext.sendBroadcast(intent);
                }else {
                    ToastUtil.showMessage(String.format(RongXinApplicationContext.getContext()
                            .getString(R.string.im_failed_to_remove_member), "" + error.errorCode));
                }
                // Listeners are notified whether or not the removal succeeded.
                getInstance().notify(groupId);
            }
        });
    }
    /**
     * Removes several accounts in one SDK request; the list must be non-null, and an empty list or
     * null manager returns without calling the callback.
     */
    public static void removerMembers(final String groupid, List<String> members, final GroupMemberCallback listener) {
        getGroupManager();
        if(getInstance().mGroupManager == null) {
            return ;
        }
        if(members .isEmpty()){
            return ;
        }
        // Copied to a final array so the callback can delete exactly the accounts that were
        // requested.
        final String[] delMembers = members.toArray(new String[0]);

        getInstance().mGroupManager.deleteGroupMembers(groupid, delMembers, new ECGroupManager.OnDeleteGroupMembersListener() {
            @Override
            public void onDeleteGroupMembersComplete(ECError error, String groupId, String account) {
                if(getInstance().isSuccess(error)) {
                    // Each removed account gets its own local delete and its own notice-log
                    // broadcast, so n members produce n broadcasts.
                    for(String delMember:delMembers) {
                        DBRXGroupMemberTools.getInstance().delMember(groupid, delMember);
                        Intent intent = new Intent("com.yuntongxun.laidian.intent.CASIntent.ACTION_IM_GROUP_NOTICE_LOG_INIT");
                        String name = IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), delMember);
                        intent.putExtra("text", String.format(RongXinApplicationContext.getContext().getString(R.string.im_removed_from_group_chat), name));
                        RongXinApplicationContext.sendBroadcast(intent);
                    }


                    // Listeners are notified before the callback's onComplete; on failure neither
                    // notify nor a toast happens, only onError.
                    getInstance().notify(groupId);
                    if(listener!=null)
                        listener.onComplete(groupid);
                }else {

                    if(listener!=null)
                        listener.onError(error);
                }

            }
        });
    }

    /**
     * Sends a group and member role change through the REST helper, using the app id, host and
     * token saved in preferences (each empty if never saved).
     */
    public static void UpgradGroup(ECGroup group) {
        String appId = ECPreferences.getSharedPreferences().getString("config_appid", "");
        final String url = ECPreferences.getSharedPreferences().getString("config_rest_host", "") ;
        final String appToken = ECPreferences.getSharedPreferences().getString("config_apptoken", "");

        IMRequestUtils.SetModifyGroupAndMemberRole(url,appId,appToken,group, new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Only a successful HTTP response whose statusCode field equals "000000" triggers
                // a group info sync; all other responses and transport failures are ignored.
                if(response.isSuccessful() && response.body().get("statusCode").equals("000000")) {
                    GroupService.syncGroupInfo(group.getGroupId());
                }
            }
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }
    /**
     * Same removal flow as removerMember(groupid, member), with the group id and account taken
     * from the member object.
     */
    public static void removerMember(final ECGroupMember member) {
        getGroupManager();
        if(getInstance().mGroupManager == null) {
            return ;
        }

        getInstance().mGroupManager.deleteGroupMember(member.getBelong(), member.getVoipAccount(), new ECGroupManager.OnDeleteGroupMembersListener() {
            @Override
            public void onDeleteGroupMembersComplete(ECError error, String groupId, String account) {
                if(getInstance().isSuccess(error)) {
                    DBRXGroupMemberTools.getInstance().delMember(member.getBelong(), member.getVoipAccount());
                    Intent intent = new Intent("com.yuntongxun.laidian.intent.CASIntent.ACTION_IM_GROUP_NOTICE_LOG_INIT");
                    String name = IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), account);
                    intent.putExtra("text", String.format(RongXinApplicationContext.getContext().getString(R.string.im_removed_from_group_chat), name));
                    RongXinApplicationContext.sendBroadcast(intent);
                }else {
                    ToastUtil.showMessage(String.format(RongXinApplicationContext.getContext()
                            .getString(R.string.im_failed_to_remove_member), "" + error.errorCode));
                }
                getInstance().notify(groupId);
            }
        });
    }

    /**
     * Fetches one member's card and stores it locally; the SDK call takes the account first and
     * the group id second.
     */
    public static void queryGroupMemberCard(final String groupId, final String account) {
        getGroupManager();
        if(getInstance().mGroupManager == null) {
            return ;
        }

        getInstance().mGroupManager.queryMemberCard(account, groupId, new ECGroupManager.OnQueryMemberCardListener() {

            @Override
            public void onQueryMemberCardComplete(ECError error, ECGroupMember member) {
                if(getInstance().isSuccess(error)) {
                    if(member != null) {
                        LogUtil.d(TAG, "groupmember  "+member.toString());
                        // The row is inserted only when build returns non-null, but listeners and
                        // the broadcast still fire for any non-null member.
                        RXGroupMember rxGroupMember = RXGroupMember.build(member);
                        if(rxGroupMember != null) {
                            DBRXGroupMemberTools.getInstance().insert(rxGroupMember, true);
                        }
                        // Uses the group the returned member belongs to, not the groupId argument.
                        getInstance().notify(member.getBelong());
                        RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.laidian.intent.ACTION_INIT_GROUPMEMBER_INFO"));
                    }

                } else {
                    LogUtil.e(TAG, "query group member card fail , errorCode="+error.errorCode);
                }
            }
        });
    }

    /**
     * Saves a member's card through the SDK; isTips is unboxed, so it must not be null, and it
     * decides whether success and failure toasts appear.
     */
    public static void modifyGroupMemberCard(final String groupId,final ECGroupMember member,final Boolean isTips) {
        getGroupManager();
        if(getInstance().mGroupManager == null) {
            return ;
        }

        getInstance().mGroupManager.modifyMemberCard(member, new ECGroupManager.OnModifyMemberCardListener() {

            @Override
            public void onModifyMemberCardComplete(ECError error, ECGroupMember member) {
                if(getInstance().isSuccess(error)) {
                    if(member != null) {
                        if (isTips) {
                            ToastUtil.showMessage(R.string.ytx_modify_group_alias_success);
                        }

                        // Deletes and reinserts the member's row so the stored card matches what
                        // the SDK returned.
                        DBRXGroupMemberTools.getInstance().delMember(member.getBelong(), member.getVoipAccount());
                        DBRXGroupMemberTools.getInstance().insert(RXGroupMember.build(member), true);
                        getInstance().notify(groupId);
                    }

                } else {
                    if (isTips) {
                        ToastUtil.showMessage(R.string.ytx_modify_group_alias_failed);
                    }
                    LogUtil.e(TAG, "query group member card fail , errorCode="+error.errorCode);
                }
            }
        });
    }


    /**
     * Only forwards the join request; all result handling is left to the caller's listener, which
     * is never called when the manager is null.
     */
    public static void joinGroup(String groupId, String declared, String tel, ECGroupManager.OnJoinGroupListener listener) {
        getGroupManager();
        if(getInstance().mGroupManager == null) {
            return ;
        }
        getInstance().mGroupManager.joinGroup(groupId, declared, tel, listener);
    }

    /**
     * Treats errorCode 200 as success; any other code counts as failure.
     */
    private boolean isSuccess(ECError error) {
        return error.errorCode == 200;
    }

    /**
     * Reads the manager from ECDevice again on each call, so requests never rely on a stale
     * manager.
     */
    private static void getGroupManager() {
        getInstance().mGroupManager = ECDevice.getECGroupManager();
    }

    /**
     * Returns the cached manager without refreshing it, so it reflects the last static call and
     * may be null.
     */
    public ECGroupManager obtainGroupManager() {
        return mGroupManager;
    }

    /**
     * Skips a listener that is already registered, so each listener is notified at most once per
     * sync.
     */
    public static void addListener(OnSynsGroupMemberListener listener) {
        if(!getInstance().mGroupMemberListener.contains(listener)) {
            getInstance().mGroupMemberListener.add(listener);
        }
    }

    public static void removeListener(OnSynsGroupMemberListener listener) {
        if(getInstance().mGroupMemberListener.contains(listener)) {
            getInstance().mGroupMemberListener.remove(listener);
        }
    }



    /**
     * Result callback for removerMembers: onComplete after local cleanup, onError with the SDK
     * error otherwise.
     */
    public interface GroupMemberCallback{

        void onError(ECError error);
        void onComplete(String gorupId);
    }

    /**
     * Called by notify with the id of a group whose member data may have changed.
     */
    public interface OnSynsGroupMemberListener {
        void onSynsGroupMember(String groupId);
    }

    /**
     * Like inviteMembers, but splits the new accounts by isHighRole: those it accepts go through
     * the REST invite and push helpers, and the rest go through the SDK invitation with the same
     * result handling.
     */
    public void inviteMembersNew(final ECGroup group,
                                     String declared,
                                     ECGroupManager.InvitationMode confirm,
                                     String[] members,
                                     final OnCreateGroupStateListener onCreateGroupStateListener) {

        if (members == null || members.length <= 0) {
            LogUtil.e(TAG, "[inviteMembers] members array is null...");
            return;
        }
        // Used only as the starting capacity of the two split collections.
        int memberLen = members.length;

        // 获取当前已经存在群组中的成员
        String[] groupMember = IMPluginManager.getManager().getGroupMember(group.getGroupId());
        LogUtil.d(TAG, "[inviteMembers] " + Arrays.toString(members) +
                " groupMember " + Arrays.toString(groupMember));
        // 防止邀请已在群内的成员
        HashSet<String> newMembers = new HashSet<>();
        newMembers.addAll(Arrays.asList(members));
        newMembers.addAll(Arrays.asList(groupMember));
        newMembers.removeAll(Arrays.asList(groupMember));

        // 非明星用户
        HashSet<String> highNewMembers = new HashSet<>(memberLen);

        Iterator iterator = newMembers.iterator();

        List<String> highMemberJoinNow = new ArrayList<>(memberLen);
        // 区分明星用户与非明星用户
        while (iterator.hasNext()) {
            String account = (String) iterator.next();
            // With no isHighRoleListener set, every account goes to highNewMembers and the SDK
            // path; members {a, b} with isHighRole(a) true give REST for a and the SDK for b.
            if (getIsHighRoleListener() != null && getIsHighRoleListener().isHighRole(account)) {
                highMemberJoinNow.add(account);
            }else{
                highNewMembers.add(account);
            }
        }

        // Checked after the split but before any request, so a null manager cancels both paths
        // with no listener callback.
        getGroupManager();
        if(getInstance().mGroupManager == null) {
            return ;
        }

        if(!highMemberJoinNow.isEmpty()){
            String[] highs =  new String[highMemberJoinNow.size()];
            // Both arrays are sized to their collections, so toArray fills them in place.
            String[] normals =  new String[highNewMembers.size()];
            // 明星用户 直接进群
            IMRequestUtils.inviteJoinGroup(group.getGroupId(), group.getName(),
                    AppMgr.getUserId(), highMemberJoinNow.toArray(highs),
                    highNewMembers.toArray(normals));

            // Sends a push through the REST helper to the same accounts, carrying the inviter's
            // user, company and name with the group's name, id and declaration.
            IMRequestUtils.pushMsgV2(highMemberJoinNow,
                    AppMgr.getUserId(),AppMgr.getCompanyId(), AppMgr.getUserName(),
                    group.getName(),group.getGroupId(),group.getDeclare());

        }
        // When every new account took the REST path, onCompleted fires at once without waiting for
        // any REST result; this also happens when every requested account was already in the
        // group.
        if (highNewMembers.size() == 0) {
            if(onCreateGroupStateListener != null) {
                onCreateGroupStateListener.onCompleted(group.getGroupId());
            }
            return;
        }

        // Only the accounts isHighRole rejected reach the SDK invite; the callback below handles
        // them as inviteMembers does.
        inviteMembers(group.getGroupId(), declared, confirm,
                highNewMembers.toArray(new String[highNewMembers.size()]),
                new ECGroupManager.OnInviteJoinGroupListener() {
                    @Override
                    public void onInviteJoinGroupComplete(ECError error, final String groupId, String[] members) {
                        if (getInstance().isSuccess(error)) {

                            if (confirm == ECGroupManager.InvitationMode.FORCE_PULL) {
                                // 强制邀请
                                List<ECGroupMember> groupMembers = getGroupMembers(groupId, members);
                                // 将成员加入到本地数据库
                                DBRXGroupMemberTools.getInstance().insertRX(groupMembers, true);

                                if (onCreateGroupStateListener != null) {
                                    onCreateGroupStateListener.onCompleted(groupId);
                                }
                            } else {
                                // 普通邀请 需要被邀请方同意才会将群成员添加到群并刷新群成员信息
                                ToastUtil.showMessage(RongXinApplicationContext.getContext().getResources().getString(R.string.invite_wating_replay));
                                if (onCreateGroupStateListener != null) {
                                    onCreateGroupStateListener.onCompleted(groupId);
                                }
                            }
                        } else {

                            if (error.errorCode == 590017
                                    || error.errorCode == 590038) {
                                ToastUtil.showMessage(RongXinApplicationContext.getContext().getResources().getString(R.string.ytx_invation_fail));
                                if (onCreateGroupStateListener != null) {
                                    onCreateGroupStateListener.onFailed(error.errorCode);
                                }
                            } else if (error.errorCode == 590011) {
                                ToastUtil.showMessage(R.string.ytx_invite_fail_member_reached_cap);
                                if (onCreateGroupStateListener != null) {
                                    onCreateGroupStateListener.onFailed(error.errorCode);
                                }
                            } else {

                                ToastUtil.showMessage(String.format(RongXinApplicationContext.getContext()
                                        .getString(R.string.im_failed_to_invite_members), "" + error.errorCode));

                                if (onCreateGroupStateListener != null) {
                                    onCreateGroupStateListener.onFailed(error.errorCode);
                                }
                            }
                        }
                        // Notifies listeners after every SDK result, success or failure.
                        getInstance().notify(groupId);
                    }
                });
    }

    /**
     * Null until a caller sets it; inviteMembersNew reads it through the getter for each account.
     */
    public IsHighRoleListener isHighRoleListener ;

    public IsHighRoleListener getIsHighRoleListener() {
        return isHighRoleListener;
    }

    public void setIsHighRoleListener(IsHighRoleListener isHighRoleListener) {
        this.isHighRoleListener = isHighRoleListener;
    }

    /**
     * Supplied by the host app; isHighRole decides which path each invitee takes in
     * inviteMembersNew.
     */
    public interface IsHighRoleListener {

        /**
         * 是否是大咖用户
         */
        boolean isHighRole(String userId);

        /**
         * 消息是否为自定义消息
         */
        boolean isUserDefineMessage(RXMessage msg);
    }

}
