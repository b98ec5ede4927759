/*
 * Host-supplied source of user and group display data and related actions. IMPluginHelper calls
 * the name, avatar, group-name, employee and avatar-click methods. A null from onBindNickName or
 * onBindGroupDisplayName makes the helper fall back to the raw id or title, while
 * onBindAvatarByUrl's result passes through unchanged.
 */
package com.yuntongxun.plugin.im.manager;

import android.content.Context;
import android.widget.ImageView;

import com.yuntongxun.plugin.common.common.OnReturnVoipCallback;

/**
 *
 * 1、绑定用户昵称
 * 2、绑定用户头像
 * 3、启动电话
 * 4、APP 获取离线用户信息
 */
public interface OnIMBindViewListener {
    public String onBindNickName(Context context,String userid);

    public void onGetNickName(Context context, String userid , OnReturnVoipCallback listener);

    public void onBindAvatarView(Context context, ImageView imageView,String userid);

    public String onBindAvatarByUrl(Context context,String userid);

    public String onBindGroupDisplayName(Context context, String groupid, String groupName);

    public boolean isLocalEmployeExit(String sender);

    public void OnAvatarClickListener(Context context,String userid);

    /**
     * 当点击通话记录需要启动系统电话时回调
     */
    void onStartSystemCall(Context context, String account, String sipPhone);

    /**
     * 更新用户信息
     */
    void onUpdateUserInfo(Context context, String userId);

    void onUpdateaAcountInfo(Context context, String accountArray);
    void onUpdateaAcountInfo(Context context, String accountArray, OnReturnVoipCallback listener);

}
