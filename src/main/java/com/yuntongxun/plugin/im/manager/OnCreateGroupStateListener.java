/*
 * Reports that group creation started, succeeded with a group id, or failed with a code.
 */
package com.yuntongxun.plugin.im.manager;

/**
 * 创建群组状态回调
 */
public interface OnCreateGroupStateListener {

    void onStart();

    void onCompleted(String groupId);

    void onFailed(int codes);
}
