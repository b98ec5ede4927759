/*
 * Loads what the group details screen needs and hands it to the attached IGroupInfoView.
 * getGroupMember reads the group's members for a version from the local database and builds member
 * objects. It also works out whether the current user is owner or admin and collects other admins'
 * display names, then reports all four results in one call. The other methods read member accounts
 * and the per-chat user setting from local storage, and request the group's link-share info over
 * the network, which answers the view asynchronously.
 */
package com.yuntongxun.plugin.im.ui.group.adapter;

import android.database.Cursor;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXUserSettingTools;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.net.model.GroupLinkShareResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupInfoPresenter extends BasePresenter<IGroupInfoView> {
    public void getGroupMember(ECGroup group, int version) {
        if (group == null) {
            return;
        }
        List<RXGroupMember> groupMemberList = new ArrayList<>();
        ArrayList<String> mangerList = new ArrayList<>();
        Cursor cursor = DBRXGroupMemberTools.getInstance().querySubAll(group.getGroupId(), version);
        boolean isAdmin = false;
        boolean isOwner = false;
        try {
        if (null != cursor && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                RXGroupMember groupMember = new RXGroupMember();
                groupMember.setBelong(group.getGroupId());
                // Column order follows the query's projection: 0 account, 1 employee name, 2
                // avatar URL, 3 avatar MD5, 4 sex, 5 role, 6 display name.
                groupMember.setVoipAccount(cursor.getString(0));
                groupMember.setDisplayName(cursor.getString(6));
                groupMember.setEmployeeName(cursor.getString(1));
                groupMember.setAvaterUrl(cursor.getString(2));
                groupMember.setAvaterMd5(cursor.getString(3));
                groupMember.setSex(cursor.getInt(4));
                groupMember.setRole(cursor.getInt(5));
                // For the current user, role 0 sets both owner and admin and role 1 sets admin.
                // Role 1 entries of other users add their display name to the manager list.
                if (groupMember.getVoipAccount().equals(AppMgr.getUserId())) {
                    if (groupMember.getRole() == 0) {
                        isOwner = true;
                        isAdmin = true;
                    } else if (groupMember.getRole() == 1){
                        isAdmin = true;
                    }
                } else if ( groupMember.getRole() == 1) {
                    mangerList.add(groupMember.getDisplayName());
                }
                groupMemberList.add(groupMember);
            }
        }
        } finally {
            // The cursor is closed even if reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        // A detached view drops the result; an empty or null cursor still reports an empty list
        // with both flags false.
        if (mView != null) {
            mView.onLoadGroupMemberComplete(groupMemberList, mangerList, isAdmin, isOwner);
        }
    }

    public String[] getGroupMemberAccount(ECGroup group) {
        return DBRXGroupMemberTools.getInstance().getGroupAllMemberAccount(group);
    }

    /**
     * Returns null when no setting is stored. A stored setting without a username gets toUser
     * filled in and written back before being returned.
     */
    public RXUserSetting getBaseUserSetting(String toUser){
        RXUserSetting userSetting = DBRXUserSettingTools.getInstance().getUserSetting(toUser);
        if (userSetting == null) {
          return null;
        }

        if (TextUtil.isEmpty(userSetting.getUsername())) {
            userSetting.setUsername(toUser);
            DBRXUserSettingTools.getInstance().insert(userSetting);
        }

        return userSetting;
    }

    public void getGroupLinkShare(String groupId) {
        // The answer arrives asynchronously; a null body or detached view is ignored, and only the
        // join-group time flag reaches the view.
        IMRequestUtils.getGroupLinkShareAddr(groupId, new Callback<GroupLinkShareResponse>() {
            @Override
            public void onResponse(Call<GroupLinkShareResponse> call, Response<GroupLinkShareResponse> response) {
                if (response == null) {
                    return;
                }
                GroupLinkShareResponse body = response.body();
                if (mView != null && body != null) {
                    mView.getGroupLinkShareAddrComplete(body.getJoinGroupTimeFlag());
                }
            }

            @Override
            public void onFailure(Call<GroupLinkShareResponse> call, Throwable t) {

            }
        });
    }
}
