/*
 * Host hooks that sync member info for a list of ids or for one id.
 */
package com.yuntongxun.plugin.im.manager;

import java.util.List;

/**
 * 同步群成员信息
 */
public interface OnSyncGroupMemberListener {
    void onSyncGroupMembersInfo(List<String> userid);
    void onSyncGroupMemberInfo(String userId);

}
