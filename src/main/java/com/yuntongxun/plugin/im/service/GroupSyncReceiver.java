/*
 * Turns two broadcast actions into work for GroupSyncService through its startService helper under
 * GroupSyncService.JOB_ID. A StartGroupSync broadcast becomes a new intent carrying the group_sync
 * action. A groupmember_sync broadcast is forwarded itself, extras included, after being pointed
 * at the service class.
 */
package com.yuntongxun.plugin.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

public class GroupSyncReceiver extends BroadcastReceiver {
    private final static String TAG = LogUtil.getLogUtilsTag(GroupSyncReceiver.class);

    public GroupSyncReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "[onReceive] intent " + intent);
        // Intents with no action are ignored, and an action matching neither branch starts
        // nothing.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (intent.getAction().equals("com.yuntongxun.plugin.im.intent.StartGroupSync")) {
                LogUtil.d(TAG, "[onReceive] setMonthCalendar sync receiver , setMonthCalendar GroupSyncService...");
                Intent syncIntent = new Intent(context, GroupSyncService.class);
                syncIntent.setAction("com.yuntongxun.plugin.im.action.group_sync");
                GroupSyncService.startService(context,
                        GroupSyncService.class, GroupSyncService.JOB_ID, syncIntent);
            } else if (intent.getAction().equals("com.yuntongxun.plugin.im.action.groupmember_sync")) {
                // The received intent is reused rather than copied, so its groupId, member,
                // delete, insert and syncGroup extras reach the service unchanged.
                intent.setClass(context, GroupSyncService.class);
                intent.setAction("com.yuntongxun.plugin.im.action.groupmember_sync");
                GroupSyncService.startService(context,
                        GroupSyncService.class, GroupSyncService.JOB_ID, intent);
            }
        }
    }
}
