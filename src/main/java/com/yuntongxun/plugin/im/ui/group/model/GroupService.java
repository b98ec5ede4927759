/*
 * Keeps the local group tables in step with the IM SDK's group manager and sends group setting
 * changes to the server. Most public static methods read the SDK ECGroupManager, return silently
 * when it is null, issue one asynchronous request, and in the completion handler write the result
 * through the DBECGroupTools, DBRXGroupMemberTools, DBRXConversationTools or DBRXUserSettingTools
 * helpers. Results reach callers two ways: every Callback registered through addListener, and the
 * optional GroupOptionCallback passed to a single call. One lazily created instance holds the
 * listener list, the current group manager and the in-progress sync flag that all the static
 * methods share.
 */
package com.yuntongxun.plugin.im.ui.group.model;

import android.content.Intent;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupOption;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXUserSettingTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群组同步及群组设置操作，结果通过 Callback 通知监听者
 */
public class GroupService {

    private static final String TAG = LogUtil.getLogUtilsTag(GroupService.class);
    /**
     * The single instance, created on the first getInstance call; every static method reaches the
     * shared state through it.
     */
    private static GroupService sInstance;

    private GroupService() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, so the listener
     * list, the group manager and the isSync flag live in one place for all static entry points.
     */
    private static GroupService getInstance() {
        if (sInstance == null) {
            sInstance = new GroupService();
        }
        return sInstance;
    }

    /**
     * Tells every registered listener that the full group list was re-synced; it is called only
     * from syncGroup after the local tables are written, so a listener reading the database sees
     * the new data. Listeners run in registration order; a listener that adds or removes listeners
     * from inside this call makes the for-each over the ArrayList throw
     * ConcurrentModificationException.
     */
    private void notifyAllGroup() {
        LogUtil.d(TAG, "GroupSyncService notifyAllGroup onSyncGroup size size " + getInstance().mCallback.size());
        if (getInstance().mCallback != null) {
            for (Callback callback : getInstance().mCallback) {
                LogUtil.d(TAG, " notifyAllGroup onSyncGroup " + callback);
                callback.onSyncGroup();
            }
        }
    }

    /**
     * Fans out a change to one group; every caller does so after its database write for that
     * group, so listeners can reload the row.
     */
    private void notifyGroupInfo(String groupId) {
        LogUtil.d(TAG, "GroupSyncService notifyGroupInfo onSyncGroupInfo " + groupId + " size is " + getInstance().mCallback.size());
        if (getInstance().mCallback != null) {
            for (Callback callback : getInstance().mCallback) {
                LogUtil.d(TAG, " notifyGroupInfo onSyncGroupInfo " + callback);
                callback.onSyncGroupInfo(groupId);
            }
        }
    }

    /**
     * Fans out removal of a group, after its member and group rows are deleted, from both disGroup
     * and quitGroup.
     */
    private void notifyGroupDel(String groupId) {
        LogUtil.d(TAG, "GroupSyncService notifyGroupDel onGroupDel " + groupId + " size is " + getInstance().mCallback.size());
        if (getInstance().mCallback != null) {
            for (Callback callback : getInstance().mCallback) {
                LogUtil.d(TAG, " notifyGroupDel onGroupDel " + callback);
                callback.onGroupDel(groupId);
            }
        }
    }

    /**
     * Fans out failures; the error's code and message are read for the log line, so error must be
     * non-null.
     */
    private void notifyGroupError(ECError error) {
        LogUtil.d(TAG, "GroupSyncService notifyGroupError onError " + error.errorCode + " " + error.errorMsg + " size is " + getInstance().mCallback.size());
        if (getInstance().mCallback != null) {
            for (Callback callback : getInstance().mCallback) {
                LogUtil.d(TAG, " notifyGroupError onError " + callback);
                callback.onError(error);
            }
        }
    }

    /**
     * Starts true and is cleared by the first syncGroup call that passes its guard, before the
     * query completes; it stays true while the SDK is not ready or a sync is running, and nothing
     * in this class sets it back to true.
     */
    public static boolean isFirstSync = true;

    /**
     * 同步用户的群组
     */
    public static void syncGroup() {
        // The manager is read again on each sync because it is null until the SDK provides one;
        // the field is shared with the other operations.
        getInstance().mGroupManager = ECDevice.getECGroupManager();
        LogUtil.d(TAG, "[syncGroup] ECGroupManager " + getInstance().mGroupManager);

        // 在已经登录并且没有正在同步群组信息时候需要同步
        if (getInstance().mGroupManager == null || getInstance().isSync) {
            LogUtil.e(TAG, "SDK not ready or isSync " + getInstance().isSync);
            return;
        }

        // Set before the request and cleared at the top of the completion handler on both success
        // and failure, so a second syncGroup arriving meanwhile is dropped rather than queued; if
        // the completion never arrives the flag stays set and later syncs return early.
        getInstance().isSync = true;
        isFirstSync = false;
        getInstance().mGroupManager.queryOwnGroups(ECGroupManager.Target.ALL, new ECGroupManager.OnQueryOwnGroupsListener() {
            @Override
            public void onQueryOwnGroupsComplete(ECError error, List<ECGroup> groups) {
                getInstance().isSync = false;
                if (getInstance().isSuccess(error)) {

                    // Cached photo values and group ids are read before the remote list is
                    // applied, so the comparisons below see the old local state.
                    Map<String, String> groupAvatars = DBECGroupTools.getInstance().getAllGroupPhotoMd5s();
                    // Ids the local table returns for the true flag; any of them missing from the
                    // server result is marked not joined below instead of being deleted.
                    List<String> groupIds = DBECGroupTools.getInstance().getAllGroupIdBy(true);
                    List<String> newGroupIds = new ArrayList<>();
                    if (groups != null) {
                        final int groupSize = groups.size();
                        for (int i = 0; i < groupSize; i++) {
                            newGroupIds.add(groups.get(i).getGroupId());
                            if (groupAvatars != null && groupAvatars.size() > 0) {
                                // 对比本地缓存的群头像
                                if (groupAvatars.containsKey(groups.get(i).getGroupId())) {
                                    // A remote group whose id has a cached photo value gets that
                                    // value copied in, so the insert below stores the cached value
                                    // rather than the server's.
                                    groups.get(i).setGroupPhoto(groupAvatars.get(groups.get(i).getGroupId()));
                                }
                            }
                            // Each remote group's notice flag is also written to the per-user
                            // settings row keyed by its group id.
                            updateNotice(groups.get(i).getGroupId(), groups.get(i).isNotice());
                        }
                    }
                    // Example: local ids A, B, C and server groups A, C, D leave B with join
                    // status false, while A, C and D are inserted below. When the server returns
                    // null groups, newGroupIds stays empty and every local id is marked not
                    // joined.
                    if (groupIds != null && !groupIds.isEmpty() && groupIds.size() > 0) {
                        for (String groupId : groupIds) {
                            if (!newGroupIds.contains(groupId)) {
                                DBECGroupTools.getInstance().updateJoinStatus(groupId, false);
                            }
                        }
                    }
                    if (groups != null) {
                        // Writes all remote groups in one call after the join status pass, with
                        // true as the second argument.
                        DBECGroupTools.getInstance().insert(RXGroup.copyForm(groups), true);
                    }
                    // Listeners are notified before the broadcast, and only on success; a failed
                    // query goes to onError with a localized message instead.
                    getInstance().notifyAllGroup();
                    LogUtil.d(TAG, "SEND  com.yuntongxun.rongxin.ACTION_SYNC_GROUP");
                    RongXinApplicationContext.sendBroadcast(new Intent("com.yuntongxun.rongxin.ACTION_SYNC_GROUP"));
                } else {
                    onErrorCallback(error.errorCode, RongXinApplicationContext.getContext().getString(R.string.im_failed_to_sync_group));
                }
            }
        });
    }

    /**
     * Answers from the local table only; no server request is made.
     */
    public static boolean isGroupInfoExist(String groupId) {
        return DBECGroupTools.getInstance().isGroupExist(groupId);
    }

    /**
     * 同步更新群信息
     */
    public static void syncGroupInfo(final String groupId, final boolean isCreat) {
        // Uses a local variable rather than the shared field, so this path does not refresh
        // mGroupManager.
        ECGroupManager ecGroupManager = ECDevice.getECGroupManager();
        if (ecGroupManager == null) {
            return;
        }
        ecGroupManager.getGroupDetail(groupId, new ECGroupManager.OnGetGroupDetailListener() {
            @Override
            public void onGetGroupDetailComplete(ECError error, ECGroup group) {
                if (getInstance().isSuccess(error)) {
                    // A successful reply with no group ends here with no listener call at all.
                    if (group == null) {
                        return;
                    }
                    // Join status comes from IMPluginManager rather than from the group detail,
                    // and is written after the row insert or update so it is the last value stored
                    // for this group.
                    boolean mQueryIsJoinGroupByGroupId = IMPluginManager.getManager().queryIsJoinGroupByGroupId(groupId);
                    // isCreat picks insert for a group not yet stored locally and update for an
                    // existing row; both branches then set the same join status.
                    if (isCreat) {
                        DBECGroupTools.getInstance().insert(RXGroup.copyForm(group), true);
                        DBECGroupTools.getInstance().updateJoinStatus(groupId, mQueryIsJoinGroupByGroupId);
                    } else {
                        DBECGroupTools.getInstance().update(RXGroup.copyForm(group));
                        DBECGroupTools.getInstance().updateJoinStatus(groupId, mQueryIsJoinGroupByGroupId);
                    }
                    getInstance().notifyGroupInfo(groupId);
                } else {
                    onErrorCallback(error.errorCode, RongXinApplicationContext.getContext().getString(R.string.im_failed_to_sync_group));
                }
            }
        });
    }

    /**
     * Shorthand for refreshing a group that already has a local row.
     */
    public static void syncGroupInfo(final String groupId) {
        syncGroupInfo(groupId, false);
    }

    /**
     * 解散群组
     *
     * @param groupId 群 ID
     */
    public static void disGroup(final String groupId) {
        // Refreshes the shared manager field before each operation, since it may have been null
        // when the instance was built.
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            return;
        }
        getInstance().mGroupManager.deleteGroup(groupId, new ECGroupManager.OnDeleteGroupListener() {
            @Override
            public void onDeleteGroupComplete(ECError error, String groupId) {
                // Code 200 and code 590019 both take the success path and clear local data; any
                // other code notifies listeners with the SDK error, shows a toast, then notifies
                // them again through onErrorCallback with a localized message, so listeners
                // receive onError twice.
                if (!getInstance().isSuccess(error) && error.errorCode != 590019) {
                    getInstance().notifyGroupError(error);
                    ToastUtil.showMessage(com.yuntongxun.plugin.im.R.string.comm_failed_to_disband_group);
                    onErrorCallback(error.errorCode, RongXinApplicationContext.getContext().getString(R.string.comm_failed_to_disband_group));
                    return;
                }
                // Members are deleted first, then the group row if one is stored; listeners hear
                // about it only after both.
                DBRXGroupMemberTools.getInstance().del(groupId);
                RXGroup contact = DBECGroupTools.getInstance().getECGroup(groupId);
                if (contact != null) {
                    DBECGroupTools.getInstance().delete(RXGroup.copyForm(contact));
                }
                getInstance().notifyGroupDel(groupId);
            }
        });
    }

    /**
     * Sends a TRANSFER role change for the user; like the other role methods it reports only to
     * the given listener, touches no local table, and treats code 590019 like success.
     */
    public static void updateGroupRole(final String groupId, final String userId, final GroupOptionCallback listener) {
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            return;
        }
        getInstance().mGroupManager.setGroupMemberRole(groupId, userId, ECGroupManager.ECGroupMemberRole.TRANSFER, new ECGroupManager.OnSetGroupMemberRoleListener() {
            @Override
            public void onSetGroupMemberRoleComplete(ECError error, String groupId) {
                if (!getInstance().isSuccess(error) && error.errorCode != 590019) {
                    if (listener != null) {
                        listener.onError(error);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onComplete(groupId);
                }
            }
        });
    }

    /**
     * Grants the MANAGER role to one user, with the same reporting as updateGroupRole.
     */
    public static void addGroupManger(final String groupId, final String userId, final GroupOptionCallback listener) {
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            return;
        }
        getInstance().mGroupManager.setGroupMemberRole(groupId, userId, ECGroupManager.ECGroupMemberRole.MANAGER, new ECGroupManager.OnSetGroupMemberRoleListener() {
            @Override
            public void onSetGroupMemberRoleComplete(ECError error, String groupId) {
                if (!getInstance().isSuccess(error) && error.errorCode != 590019) {
                    if (listener != null) {
                        listener.onError(error);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onComplete(groupId);
                }
            }
        });
    }


    /**
     * Batch form: an empty list returns with no request and no callback, and a null list throws at
     * isEmpty.
     */
    public static void addGroupManger(final String groupId, final List<String> members, final GroupOptionCallback listener) {
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            return;
        }
        if (members.isEmpty()) {
            return;
        }
        String[] mems = members.toArray(new String[0]);
        getInstance().mGroupManager.setGroupMembersRole(groupId, mems, ECGroupManager.ECGroupMemberRole.MANAGER, new ECGroupManager.OnSetGroupMemberRoleListener() {
            @Override
            public void onSetGroupMemberRoleComplete(ECError error, String groupId) {
                if (!getInstance().isSuccess(error) && error.errorCode != 590019) {
                    if (listener != null) {
                        listener.onError(error);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onComplete(groupId);
                }
            }
        });
    }

    /**
     * 取消群管理
     */
    public static void removeGroupManger(final String groupId, final String userId, final GroupOptionCallback listener) {
        // Sets the user back to the MEMBER role, with the same reporting as the other role
        // methods.
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            return;
        }
        getInstance().mGroupManager.setGroupMemberRole(groupId, userId, ECGroupManager.ECGroupMemberRole.MEMBER, new ECGroupManager.OnSetGroupMemberRoleListener() {
            @Override
            public void onSetGroupMemberRoleComplete(ECError error, String groupId) {
                if (!getInstance().isSuccess(error) && error.errorCode != 590019) {
                    if (listener != null) {
                        listener.onError(error);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onComplete(groupId);
                }
            }
        });
    }

    /**
     * 退出群组
     *
     * @param groupId 群 ID
     */
    public static void quitGroup(final String groupId) {
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            return;
        }
        getInstance().mGroupManager.quitGroup(groupId, new ECGroupManager.OnQuitGroupListener() {
            @Override
            public void onQuitGroupComplete(ECError error, String groupId) {
                // Same failure handling as disGroup, including the double onError to registered
                // listeners.
                if (!getInstance().isSuccess(error) && error.errorCode != 590019) {
                    getInstance().notifyGroupError(error);
                    ToastUtil.showMessage(com.yuntongxun.plugin.im.R.string.im_failed_to_leave_the_group);
                    onErrorCallback(error.errorCode, RongXinApplicationContext.getContext().getString(R.string.im_failed_to_leave_the_group));
                    return;
                }

                DBRXGroupMemberTools.getInstance().del(groupId);
                RXGroup contact = DBECGroupTools.getInstance().getECGroup(groupId);
                if (contact != null) {
                    DBECGroupTools.getInstance().delete(RXGroup.copyForm(contact));
                }

                // Unlike disGroup, quitting also deletes the local conversation for the group,
                // passing false as the second argument.
                DBRXConversationTools.getInstance().deleteChatting(groupId, false);
                getInstance().notifyGroupDel(groupId);
            }
        });
    }

    /**
     * 修改群组信息
     *
     * @param mode 1 表示修改群名称
     */
    public static void modifyGroup(final ECGroup grpInfo, final int mode) {
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            return;
        }

        // The domain is cleared on the caller's own object before sending, so the caller's ECGroup
        // changes even when the request fails.
        grpInfo.setGroupDomain("");
        getInstance().mGroupManager.modifyGroup(grpInfo, new ECGroupManager.OnModifyGroupListener() {

            @Override
            public void onModifyGroupComplete(ECError error, ECGroup onlyGroup) {
                if (getInstance().isSuccess(error)) {
                    // mode 1 selects the name-changed toast; any other value shows the generic
                    // info-changed toast.
                    if (mode == 1) {
                        ToastUtil.showMessage(com.yuntongxun.plugin.im.R.string.ytx_modify_group_name_success);
                    } else {
                        ToastUtil.showMessage(com.yuntongxun.plugin.im.R.string.ytx_modify_group_info_success);
                    }
                    // The local row is rewritten from the group the server returns, not from the
                    // object that was sent.
                    DBECGroupTools.getInstance().update(RXGroup.copyForm(onlyGroup));
                    getInstance().notifyGroupInfo(onlyGroup.getGroupId());
                } else {
                    ToastUtil.showMessage(com.yuntongxun.plugin.im.R.string.ytx_modify_group_info_failed);
                    onErrorCallback(error.errorCode, RongXinApplicationContext.getContext().getString(R.string.ytx_modify_group_info_failed));
                }
            }
        });
    }

    /**
     * Wraps a code and localized message in a new ECError and passes it to all registered
     * listeners.
     */
    private static void onErrorCallback(int errCode, String errMsg) {
        getInstance().notifyGroupError(new ECError(errCode, errMsg));
    }

    /**
     * 设置群组信息接收方式
     */
    public static void setGroupMessageOption(final ECGroupOption option) {
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            return;
        }
        getInstance().mGroupManager.setGroupMessageOption(option, new ECGroupManager.OnSetGroupMessageOptionListener() {
            @Override
            public void onSetGroupMessageOptionComplete(ECError error, String groupId) {
                if (getInstance().isSuccess(error)) {
                    // With RXConfig.MSG_NOTICE_SET_MUTE on, a mute notice is sent first, carrying
                    // true for any rule other than SILENCE.
                    if (RXConfig.MSG_NOTICE_SET_MUTE) {
                        // 群静音状态改变通知
                        IMChattingHelper.getInstance().sendMsgNoticeSetMute(groupId, option.getRule() != ECGroupOption.Rule.SILENCE);
                    }
                    // The rule's ordinal is stored as the group's notify value; the settings row
                    // uses the group id from the reply, while the table write and the listener
                    // call use the option's id.
                    DBECGroupTools.getInstance().updateGroupNofity(option.getRule().ordinal(), option.getGroupId());
                    updateNotice(groupId, option.getRule());
                    getInstance().notifyGroupInfo(option.getGroupId());
                } else {
                    ToastUtil.showMessage(R.string.comm_operation_failed);
                    onErrorCallback(error.errorCode, RongXinApplicationContext.getContext().getString(R.string.comm_operation_failed));
                }
            }
        });
    }

    /**
     * 在本地设置群组免打扰
     *
     * @param offlineSetMute true 开启免打扰，false 关闭免打扰
     */
    public static void setGroupMsgNoticeSetMute(boolean offlineSetMute, String groupId) {
        // Local only, with no server request: true stores 2 and false stores 1 in the same notify
        // column that setGroupMessageOption fills with a rule ordinal, and the settings row gets
        // the inverted flag, so muting turns new message notification off.
        DBECGroupTools.getInstance().updateGroupNofity(offlineSetMute
                ? 2 : 1, groupId);

        updateNotice(groupId, !offlineSetMute);
        getInstance().notifyGroupInfo(groupId);
    }


    /**
     * 设置群组信息接收方式
     */
    public static void setGroupMessageOption(final ECGroupOption option, final GroupOptionCallback listener) {
        // Variant with a per-call listener: it sends no mute notice and never notifies the
        // registered listeners; failure shows a toast and calls listener.onError.
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            return;
        }
        getInstance().mGroupManager.setGroupMessageOption(option, new ECGroupManager.OnSetGroupMessageOptionListener() {
            @Override
            public void onSetGroupMessageOptionComplete(ECError error, String groupId) {
                if (getInstance().isSuccess(error)) {
                    DBECGroupTools.getInstance().updateGroupNofity(option.getRule().ordinal(), option.getGroupId());
                    updateNotice(groupId, option.getRule());
                    if (listener != null) {
                        listener.onComplete(option.getGroupId());
                    }
                } else {
                    if (listener != null) {
                        listener.onError(error);
                    }
                    ToastUtil.showMessage(R.string.comm_operation_failed);
                }
            }
        });
    }

    /**
     * 更新群组免打扰
     */
    private static void updateNotice(final String groupId, final ECGroupOption.Rule mode) {
        // Only NORMAL maps to true; every other rule, SILENCE included, writes false to the new
        // message notification setting.
        final boolean noNotice = mode == ECGroupOption.Rule.NORMAL;
        updateNotice(groupId, noNotice);
    }

    private static void updateNotice(final String groupId, final boolean noNotice) {
        // A stored setting with an empty username is treated as new: the group id is set and the
        // row inserted, then the flag and username are always written by update; us is
        // dereferenced at once, so the helper must return an object.
        RXUserSetting us = DBRXUserSettingTools.getInstance().getUserSetting(groupId);
        if (TextUtil.isEmpty(us.getUsername())) {
            us.setUsername(groupId);
            DBRXUserSettingTools.getInstance().insert(us);
        }
        us.setNewMsgNotification(noNotice);
        us.setUsername(groupId);
        DBRXUserSettingTools.getInstance().update(us);

    }

    /**
     * 判断请求是否成功
     */
    private boolean isSuccess(final ECError error) {
        // Success means error code 200 only; error must be non-null, and callers that also accept
        // 590019 test for it themselves.
        boolean success = false;
        if (error.errorCode == 200) {
            success = true;
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Registered listeners in registration order, deduplicated through contains in addListener.
     */
    private List<Callback> mCallback = new ArrayList<>();

    /**
     * Read once when the instance is built and refreshed by getGroupManager or syncGroup before
     * use; null until the SDK provides a manager.
     */
    private ECGroupManager mGroupManager = ECDevice.getECGroupManager();
    /**
     * True only while a syncGroup request is outstanding.
     */
    private boolean isSync = false;

    private static void getGroupManager() {
        getInstance().mGroupManager = ECDevice.getECGroupManager();
    }

    /**
     * A listener already present is not added again, so each one is notified once per event.
     */
    public static void addListener(Callback listener) {
        if (!getInstance().mCallback.contains(listener)) {
            getInstance().mCallback.add(listener);
        }
    }

    /**
     * The list holds strong references and nothing in this class clears it, so a listener stays
     * reachable until it is removed here.
     */
    public static void removeListener(Callback listener) {
        if (getInstance().mCallback.contains(listener)) {
            getInstance().mCallback.remove(listener);
        }
    }

    //修改群设置
    public static void modifyGroupAttr(final ECGroup group, int isNoticeSwitch, int atAll, final int type, final GroupOptionCallback listener) {
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            return;
        }
        //1: 修改 isManage  2: 修改 @所有人 设置
        if (type == 1) {
            group.setIsManage(isNoticeSwitch);
        } else if (type == 2) {
            group.setIsAtAll(atAll);
        }
        // Any type other than 1 or 2 leaves both flags as they are, yet the group is still sent;
        // the photo is cleared on the caller's object in every case before the request.
        group.setGroupPhoto("");
        getInstance().mGroupManager.modifyGroup(group, new ECGroupManager.OnModifyGroupListener() {
            @Override
            public void onModifyGroupComplete(ECError error, ECGroup onlyGroup) {
                // On success the local row and the registered listeners are updated before the
                // per-call listener, the same order every modify variant below uses; failure only
                // reaches the per-call listener, with no toast.
                if (getInstance().isSuccess(error)) {
                    DBECGroupTools.getInstance().update(RXGroup.copyForm(onlyGroup));
                    getInstance().notifyGroupInfo(onlyGroup.getGroupId());
                    if (listener != null) {
                        listener.onComplete(onlyGroup.getGroupId());
                    }
                } else {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            }
        });

    }

    //修改群邀请相关
    public static void modifyGroupAttr2(ECGroup grpInfo, boolean inviteVerify, final GroupOptionCallback listener) {
        getGroupManager();

        if (getInstance().mGroupManager == null) {
            return;
        }

        // Sets the invite flag on the caller's object before sending; on failure nothing local
        // changes, but the object keeps the new value.
        grpInfo.setInvite(inviteVerify);


        getInstance().mGroupManager.modifyGroup(grpInfo, new ECGroupManager.OnModifyGroupListener() {

            @Override
            public void onModifyGroupComplete(ECError error, ECGroup onlyGroup) {
                if (getInstance().isSuccess(error)) {
                    DBECGroupTools.getInstance().update(RXGroup.copyForm(onlyGroup));
                    getInstance().notifyGroupInfo(onlyGroup.getGroupId());
                    if (listener != null) {
                        listener.onComplete(onlyGroup.getGroupId());
                    }
                } else {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            }
        });
    }

    //全员禁言
    public static void modifyGroupAttr3(final ECGroup group, boolean forbid, final GroupOptionCallback listener) {
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            return;
        }

        // forbid true selects PROHIBIT_SPEAK and false selects ENABLE_SPEAK.
        ECGroupManager.ESpeakStatus status = forbid
                ? ECGroupManager.ESpeakStatus.PROHIBIT_SPEAK : ECGroupManager.ESpeakStatus.ENABLE_SPEAK;

        group.setForbid(forbid);

        // Passes null members and true as the fourth argument for the whole group; the reply
        // carries no group, so success stores the caller's own object, which already holds the new
        // forbid value, and failedLists is not read.
        getInstance().mGroupManager.forbidMembersSpeakStatus(group.getGroupId(), null, status, true, new ECGroupManager.OnForbidMembersSpeakStatusListener() {
            @Override
            public void onForbidMembersSpeakStatusComplete(ECError error, String groupId, String[] failedLists) {
                if (getInstance().isSuccess(error)) {
                    DBECGroupTools.getInstance().update(RXGroup.copyForm(group));
                    getInstance().notifyGroupInfo(group.getGroupId());
                    if (listener != null) {
                        listener.onComplete(group.getGroupId());
                    }
                } else {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            }
        });

    }

    //修改管理员审核标志及群权限
    public static void modifyGroupAttrCheckAdminFlag(final ECGroup mECGroup, boolean checkAdminFlag, final GroupOptionCallback listener) {
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            return;
        }
        mECGroup.setCheckAdminFlag(checkAdminFlag);
        // Picks the Permission constant by its position in the enum: index 2 when the flag is
        // true, index 1 when false, so reordering that enum changes what is sent.
        mECGroup.setPermission(checkAdminFlag ? ECGroup.Permission.values()[2] : ECGroup.Permission.values()[1]);
        getInstance().mGroupManager.modifyGroup(mECGroup, new ECGroupManager.OnModifyGroupListener() {
            @Override
            public void onModifyGroupComplete(ECError error, ECGroup group) {
                if (getInstance().isSuccess(error)) {
                    DBECGroupTools.getInstance().update(RXGroup.copyForm(group));
                    getInstance().notifyGroupInfo(group.getGroupId());
                    if (listener != null) {
                        listener.onComplete(group.getGroupId());
                    }
                } else {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            }
        });

    }

    public static void modifyGroupNeedAgree(final ECGroup mEcGroup, boolean joinMode, final GroupOptionCallback listener) {
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            return;
        }
        // Stores joinMode in the same check-admin flag that modifyGroupAttrCheckAdminFlag sets,
        // but leaves the permission unchanged.
        mEcGroup.setCheckAdminFlag(joinMode);
        getInstance().mGroupManager.modifyGroup(mEcGroup, new ECGroupManager.OnModifyGroupListener() {

            @Override
            public void onModifyGroupComplete(ECError error, ECGroup onlyGroup) {
                if (getInstance().isSuccess(error)) {
                    DBECGroupTools.getInstance().update(RXGroup.copyForm(onlyGroup));
                    getInstance().notifyGroupInfo(onlyGroup.getGroupId());
                    if (listener != null) {
                        listener.onComplete(onlyGroup.getGroupId());
                    }
                } else {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            }
        });

    }

    //保存群设置
    public static void modifyGroupQuitMsg(final ECGroup contactTwo, boolean allowPushQuitGroupMsg, final GroupOptionCallback listener) {
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            return;
        }
        contactTwo.setPushQuitGroupMsg(allowPushQuitGroupMsg);
        getInstance().mGroupManager.modifyGroup(contactTwo, new ECGroupManager.OnModifyGroupListener() {

            @Override
            public void onModifyGroupComplete(ECError error, ECGroup onlyGroup) {
                if (getInstance().isSuccess(error)) {
                    DBECGroupTools.getInstance().update(RXGroup.copyForm(onlyGroup));
                    getInstance().notifyGroupInfo(onlyGroup.getGroupId());
                    if (listener != null) {
                        listener.onComplete(onlyGroup.getGroupId());
                    }
                } else {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            }
        });
    }

    //修改群二维码或者群链接
    public static void modifyGroupCodeOrLink(final ECGroup group, final GroupOptionCallback listener) {
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            return;
        }
        // Sends the group exactly as given with no field set here, so the caller must already have
        // changed the code or link fields.
        getInstance().mGroupManager.modifyGroup(group, new ECGroupManager.OnModifyGroupListener() {
            @Override
            public void onModifyGroupComplete(ECError error, ECGroup onlyGroup) {
                if (getInstance().isSuccess(error)) {
                    DBECGroupTools.getInstance().update(RXGroup.copyForm(onlyGroup));
                    getInstance().notifyGroupInfo(onlyGroup.getGroupId());
                    if (listener != null) {
                        listener.onComplete(onlyGroup.getGroupId());
                    }
                } else {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            }
        });

    }

    //回复入群请求
    public static void replyRequestJoinGroup(final String groupId, ECAckType ACK, final String memberId) {
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            return;
        }
        // Argument order differs between the two ack calls: member before ack here, ack before
        // member in replyInviteJoinGroup.
        getInstance().mGroupManager.ackJoinGroupRequest(groupId, memberId, ACK, new ECGroupManager.OnAckJoinGroupRequestListener() {
            @Override
            public void onAckJoinGroupRequestComplete(ECError error, String groupId, String member) {
                // Only non-200 replies give feedback: a non-empty server message is shown as is,
                // and with an empty message only codes 590017 and 590050 show fixed text while
                // others show nothing. No table or listener is touched either way.
                if (error.errorCode != 200) {
                    if (TextUtil.isEmpty(error.errorMsg)) {
                        if (error.errorCode == 590017) {
                            ToastUtil.showMessage("用户已经加入群组");
                        } else if (error.errorCode == 590050) {
                            ToastUtil.showMessage("该申请已被处理");
                        }
                    } else {
                        ToastUtil.showMessage(error.errorMsg);
                    }
                }
            }
        });
    }

    //回复邀请入群请求
    public static void replyInviteJoinGroup(final String groupId, ECAckType ACK, final String memberId) {
        getGroupManager();
        if (getInstance().mGroupManager == null) {
            return;
        }
        getInstance().mGroupManager.ackInviteJoinGroupRequest(groupId, ACK, memberId, new ECGroupManager.OnAckInviteJoinGroupRequestListener() {
            @Override
            public void onAckInviteJoinGroupRequestComplete(ECError error, String groupId) {
                // There is no 200 check here: any non-empty errorMsg is shown whatever the code,
                // and with an empty message only code 590017 shows fixed text.
                if (TextUtil.isEmpty(error.errorMsg)) {
                    if (error.errorCode == 590017) {
                        ToastUtil.showMessage("用户已经加入群组");
                    }
                } else {
                    ToastUtil.showMessage(error.errorMsg);
                }
            }
        });
    }

    /**
     * Listener for group events fanned out to everyone registered through addListener.
     */
    public interface Callback {
        void onSyncGroup();

        void onSyncGroupInfo(String groupId);

        void onGroupDel(String groupId);

        void onError(ECError error);
    }

    /**
     * Per-call result listener; onComplete receives the group id from the server reply or from the
     * request, depending on the method.
     */
    public interface GroupOptionCallback {
        void onComplete(String groupId);

        void onError(ECError error);
    }


}
