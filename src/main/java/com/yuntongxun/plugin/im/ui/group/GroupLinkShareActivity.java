/*
 * Shows a group shared by link and lets the user join it or open its chat. The group data comes as
 * a JSON string extra that is parsed into GroupLinkShareData. The member list is re-synced from
 * the server right away to refresh the local tables, avatar and member count. The join button
 * opens the chat directly only when the group is marked joined locally and the logged-in account
 * is in its stored members; otherwise it sends a join request.
 */
package com.yuntongxun.plugin.im.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.net.model.GroupLinkShareData;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;

import java.util.List;

public class GroupLinkShareActivity extends ECSuperActivity {

    public static final String EXTRA_USER_DATA = "extra_user_data";
    /**
     * Raw JSON from EXTRA_USER_DATA; mGroupLinkShareData is parsed from it and stays null when the
     * extra is missing.
     */
    String groupLinkUserDataStr;
    GroupLinkShareData mGroupLinkShareData;
    private ImageView mHeadImg;
    private TextView mNumTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_link_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.group_qr_link_join_group));
        initIntentData();
        initView();
    }

    /**
     * Calling finish here does not stop onCreate, so initView still runs; it must tolerate
     * mGroupLinkShareData being null.
     */
    private void initIntentData() {
        groupLinkUserDataStr = getIntent().getStringExtra(EXTRA_USER_DATA);
        if (TextUtil.isEmpty(groupLinkUserDataStr)) {
            finish();
            return;
        }
        // Assumes the extra is JSON for GroupLinkShareData; a null parse result also closes the
        // screen.
        mGroupLinkShareData = JSON.parseObject(groupLinkUserDataStr, GroupLinkShareData.class);
        if (mGroupLinkShareData == null) {
            finish();
        }
    }

    private void initView() {
        mHeadImg = findViewById(R.id.group_link_share_avatar_img);
        TextView mNameTv = findViewById(R.id.group_link_share_name_tv);
        mNumTv = findViewById(R.id.group_link_share_num_tv);
        final TextView joinTv = findViewById(R.id.group_link_share_join_tv);
        // Guards against the early-finish cases above, where no views are bound and no click
        // handler is installed.
        if (mGroupLinkShareData != null) {
            RongXinPortraitureUtils.initRongxinPortraiture(this, mHeadImg, mGroupLinkShareData.getGroupId());
            mNameTv.setText(mGroupLinkShareData.getName());
            mNumTv.setText(String.format(getResources().getString(R.string.group_qr_link_num), String.valueOf(mGroupLinkShareData.getCount())));
            // Starts the server member query as soon as the card is shown, so the count and local
            // member table refresh without user action.
            synsGroupMember(mGroupLinkShareData.getGroupId());
            joinTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DBECGroupTools.getInstance().isJoinGroup(mGroupLinkShareData.getGroupId())) {
                        startJoinGroup();
                        return;
                    }

                    // The local group record alone is not enough: the logged-in account must also
                    // be in the stored member table before the chat opens without joining.
                    if (DBRXGroupMemberTools.getInstance().queryECGroupMemberByAccount(mGroupLinkShareData.getGroupId(), AppMgr.getLoginedAccount()) != null) {
                        IMPluginManager.getManager().startSingChat(GroupLinkShareActivity.this, mGroupLinkShareData.getGroupId());
                        finish();
                        return;
                    }
                    startJoinGroup();
                }
            });
        }
    }

    /**
     * Sends a join request for the shared group. On success (error code 200) it syncs the members,
     * opens the group chat and closes this screen.
     */
    private void startJoinGroup() {
        groupLinkUserDataStr = "";
        GroupMemberService.joinGroup(mGroupLinkShareData.getGroupId(), "", "", new ECGroupManager.OnJoinGroupListener() {
            @Override
            public void onJoinGroupComplete(ECError error, final String groupId) {
                if (error.errorCode == 200) {
                    GroupMemberService.synsGroupMember(mGroupLinkShareData.getGroupId());
                    IMPluginManager.getManager().startSingChat(GroupLinkShareActivity.this, mGroupLinkShareData.getGroupId());
                    finish();
                    return;
                }
                // Two specific error codes each show their own message resource, and the screen
                // stays open.
                if (590017 == error.errorCode) {
                    ToastUtil.showMessage(R.string.group_qr_repeat_title);
                    return;
                }
                if (590019 == error.errorCode) {
                    ToastUtil.showMessage(R.string.group_qr_dissolve_title);
                    return;
                }
                // Any other failure shows a generic toast, and the user can tap join again.
                ToastUtil.showMessage("join fail");
            }
        });
    }

    /**
     * Replaces the stored members of the group with the server list. On success it also saves a
     * group record whose count is the member total, then refreshes the avatar and the count text.
     */
    public void synsGroupMember(final String groupId) {
        ECDevice.getECGroupManager().queryGroupMembers(groupId, new ECGroupManager.OnQueryGroupMembersListener() {
            @Override
            public void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members) {
                if (error.errorCode == 200) {
                    // 删除原有
                    DBRXGroupMemberTools.getInstance().del(groupId);
                    // 保存新的
                    if (members == null || members.isEmpty()) {
                        // An empty or null member list leaves the group with no stored members,
                        // since the delete above has already run; the group record and the count
                        // label are not updated.
                        return;
                    }
                    DBRXGroupMemberTools.getInstance().insertRX(members, true);
                    // The group record saved here sets only the id and the member count.
                    ECGroup group = new ECGroup();
                    group.setGroupId(groupId);
                    group.setCount(members.size());
                    RXGroup rxGroup = RXGroup.copyForm(group);
                    DBECGroupTools.getInstance().insert(rxGroup);
                    RongXinPortraitureUtils.initRongxinPortraiture(GroupLinkShareActivity.this, mHeadImg, groupId);
                    mNumTv.setText(String.format(getResources().getString(R.string.group_qr_link_num), String.valueOf(members.size())));
                }
            }
        });
    }

}
