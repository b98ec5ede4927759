/*
 * Background job that carries out group sync work enqueued by GroupSyncReceiver. For group_sync it
 * runs a full GroupService.syncGroup, but only while GroupService.isFirstSync is set. For
 * groupmember_sync it reads groupId, member and three flags from the extras. It may run a full
 * sync first, then deletes and/or inserts one member row through DBRXGroupMemberTools, and finally
 * refreshes that group's avatar. Intents with any other action do nothing beyond logging.
 */
package com.yuntongxun.plugin.im.service;

import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.SafeJobIntentService;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;

public class GroupSyncService extends SafeJobIntentService {

    private final static String TAG = LogUtil.getLogUtilsTag(GroupSyncService.class);
    /**
     * Job id the receiver passes with every enqueue of this service.
     */
    public static final int JOB_ID = 37;

    public GroupSyncService(String name) {
        LogUtil.d(TAG, "[GroupSyncService] name is " + name);
    }

    public GroupSyncService() {
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            LogUtil.d(TAG, "[onHandleIntent] intent " + intent + " action " + intent.getAction()
                    + " ThreadName " + Thread.currentThread().getName());
            if ("com.yuntongxun.plugin.im.action.group_sync".equals(intent.getAction())) {
                // The groupmember path below ignores this flag and syncs whenever its syncGroup
                // extra is true.
                if (GroupService.isFirstSync) {
                    GroupService.syncGroup();
                }
            } else if ("com.yuntongxun.plugin.im.action.groupmember_sync".equals(intent.getAction())) {
                final String groupId = intent.getStringExtra("groupId");
                final String member = intent.getStringExtra("member");
                final boolean delete = intent.getBooleanExtra("delete", false);
                final boolean insert = intent.getBooleanExtra("insert", false);
                final boolean syncGroup = intent.getBooleanExtra("syncGroup", false);
                // The full sync runs before the member edit, so the single-row change below is
                // applied on top of the synced data.
                if (syncGroup) {
                    GroupService.syncGroup();
                }
                LogUtil.d(TAG, "[onHandleIntent] setMonthCalendar groupMember sync groupId is " + groupId
                        + " member " + member + " delete " + delete + " insert " + insert + " syncGroup " + syncGroup);
                // Without a groupId nothing further happens, not even the avatar refresh.
                if (!TextUtils.isEmpty(groupId)) {
                    // When delete and insert are both true, the member row is removed and then
                    // written again as a fresh row with only belong and voipAccount set.
                    if (delete && !TextUtils.isEmpty(member)) {
                        DBRXGroupMemberTools.getInstance().delMember(groupId, member);
                    }
                    if (insert && !TextUtils.isEmpty(member)) {
                        RXGroupMember groupMember = new RXGroupMember();
                        groupMember.setBelong(groupId);
                        groupMember.setVoipAccount(member);
                        DBRXGroupMemberTools.getInstance().insert(groupMember);
                    }
                    // 刷新群组头像
                    RongXinPortraitureUtils.initGroupAvatar(RongXinApplicationContext.getContext(), groupId);
                }
            }
        } else {
            LogUtil.e(TAG, "[onHandleIntent] intent is null...");
        }
    }

    @Override
    public void onCreate() {
        LogUtil.d(TAG, "[onCreate] ThreadName " + Thread.currentThread().getName());
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "[onDestroy]");
    }
}
