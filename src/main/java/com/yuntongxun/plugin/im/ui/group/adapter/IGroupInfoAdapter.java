/*
 * Actions the group-info screen raises on user taps. GroupInfoViewHolder calls the row-related
 * ones and checks for a null implementation first.
 */
package com.yuntongxun.plugin.im.ui.group.adapter;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;

public interface IGroupInfoAdapter {

    public void onStartChatHistory();

    public void onStartAllGroupMember();

    public void onShowNickNameINGroup();

    public void onGroupFileHistory();

    public void onStartDelGroupMembers();

    public void onGroupChangeType(ECGroup group);

    public void onStartGroupMemberDetail(RXGroupMember member);

    public void onGroupMangerAdd();

    public void onStartDelGroupMember(RXGroupMember member);

    public void onStartAddGroupMember();

    public void onModifyGroupName();

    public void onGroupQrLink();

    public void onModifyGroupDeclare();

    public void onModifySelfName();

    /**
     * GroupInfoViewHolder passes the notify switch's isChecked() value as read during the click.
     */
    public void onSwitchNewsNotify(boolean checked);

    /**
     * GroupInfoViewHolder passes the negation of the top-chat switch's isChecked() at click time.
     */
    public void onSwitchTopChat(boolean checked);

    public void onClearChatMessage();

    public void onExitGroup();

    public void onGroupQrCode();

    public void onGroupManger();

}
