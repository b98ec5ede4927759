/*
 * Completion callbacks for the group-info screen. One delivers the loaded members with the admin
 * list and whether the viewer is admin or owner; the other delivers a group share URL.
 */
package com.yuntongxun.plugin.im.ui.group.adapter;

import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;

import java.util.ArrayList;
import java.util.List;

public interface IGroupInfoView {

    public void onLoadGroupMemberComplete(List<RXGroupMember> data,
                                          ArrayList<String> admins,
                                          boolean isAdmin,
                                          boolean isOwner);

    public void getGroupLinkShareAddrComplete(String url);


}
