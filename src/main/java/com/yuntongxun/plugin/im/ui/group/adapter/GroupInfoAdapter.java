/*
 * Drives the group details screen as one RecyclerView list: member avatars first, then add and
 * delete buttons depending on the viewer's role and the group kind, then a settings footer that
 * spans the full row in a grid. The caller sets the group with setGroup and then calls setData
 * with the members and role flags, which trims the members to fit maxCount cells. getItemCount and
 * getItemViewType both derive the layout from that trimmed list and the same flags, and
 * onBindViewHolder fills each cell from them. Taps in the cells go out through the
 * IGroupInfoAdapter callback.
 */
package com.yuntongxun.plugin.im.ui.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 群组详情适配器
 * 设计说明：
 * 不同群类型，展示群成员分为三部分，1 为正常群成员；2 为 添加v状态删除 按钮；3 为owner 状态 删除群成员 按钮；
 * 上部 为 群成员；最底部为 群管理界面；中间部分为 添加 和 删除 按钮；
 */
public class GroupInfoAdapter extends RecyclerView.Adapter {

    /**
     * Tag for this class's log lines, used when the group domain JSON cannot be parsed.
     */
    private static final String TAG = LogUtil.getLogUtilsTag(GroupInfoAdapter.class);

    /**
     * Member, add and delete cells share one layout and holder class; info and head each have
     * their own.
     */
    private static final int TYPE_GROUP_MEMBER = 1;
    private static final int TYPE_GROUP_MEMBER_ADD = 2;
    private static final int TYPE_GROUP_MEMBER_DEL = 3;
    private static final int TYPE_GROUP_INFO = 4;
    private static final int TYPE_GROUP_HEAD = 5;


    private static final int TYPE_GROUP_DEPARTMENT = 99;
    /**
     * Cells available for members plus the add and delete buttons, not counting the info footer;
     * setData subtracts the button cells from it.
     */
    private int maxCount = 5;
    private Context context;
    /**
     * Set only by setData; decides whether add and delete cells exist and lets delete badges show
     * on role 1 members.
     */
    private boolean mIsAdmin = false;
    /**
     * Set only by setData; picks dissolve over quit on the exit button and lets delete badges show
     * on role 1 members.
     */
    private boolean mIsOwner = false;
    /**
     * Flipped by changeDelMode; while false no member cell shows a delete badge.
     */
    private boolean isInDeleteMode = false;
    /**
     * When true, member cells show display names instead of employee names, and the footer switch
     * is checked.
     */
    private boolean isShowNickNameInGroup = false;
    private ECGroup group;
    /**
     * Optional per-chat setting; when present it drives the sticky-top switch and overrides the
     * group's notice flag.
     */
    private RXUserSetting userSetting;
    private boolean showAll = false;

    /**
     * Trimmed by setData; positions 0 to size-1 of the list map one to one onto this list.
     */
    private List<RXGroupMember> groupMemberList;
    /**
     * The viewer's own member record, used for the name-in-group row; may be null.
     */
    private RXGroupMember memberCard;
    private ArrayList<String> groupMemberMangerList;

    /**
     * May be null; each click handler set in this adapter checks it before forwarding.
     */
    private IGroupInfoAdapter callBack;

    public GroupInfoAdapter(Context context, IGroupInfoAdapter callBack) {
        this.context = context;
        this.callBack = callBack;
    }
    /**
     * Extra cells always follow the members, in the order add, delete, info. Example: an admin
     * with 3 shown members gets 6 items: 0-2 members, 3 add, 4 delete, 5 info. A non-admin of a
     * discussion or invite group gets add at the second-last position. Otherwise only the info
     * footer follows. This must agree with getItemCount.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一项为群信息
        if ((position + 1) == getItemCount())
            return TYPE_GROUP_INFO;

        if(mIsAdmin) {
            if ((position + 2) == getItemCount())
                return TYPE_GROUP_MEMBER_DEL;

            if ((position + 3) == getItemCount())
                return TYPE_GROUP_MEMBER_ADD;

            return TYPE_GROUP_MEMBER;
        }

        // Reached only when getItemCount is non-zero, which needs group to be set. The admin
        // branch above ignores the discussion and invite flags.
        if (group.isDiscuss()) {
            if ((position + 2) == getItemCount())
                return TYPE_GROUP_MEMBER_ADD;

            return TYPE_GROUP_MEMBER;
        }

        if (group.isInvite()) {
            if ((position + 2) == getItemCount())
                return TYPE_GROUP_MEMBER_ADD;
        }

        return TYPE_GROUP_MEMBER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_GROUP_INFO) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_group_info_footer, parent, false);
            holder = new GroupInfoViewHolder(context, view, callBack);
        } else if (viewType == TYPE_GROUP_HEAD) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_group_info_head, parent, false);
            holder = new GroupHeadViewHolder(view, callBack);
        } else  {
            View view = LayoutInflater.from(context).inflate(R.layout.head_list_item, parent, false);
            holder = new GroupMemberViewHolder(view, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position with the same rules that chose the holder, so
        // the casts below match.
        final int type = getItemViewType(position);

        switch (type) {
            case TYPE_GROUP_INFO:
            {
                GroupInfoViewHolder groupInfoViewHolder = (GroupInfoViewHolder) holder;
                // With no group the footer keeps whatever it showed before.
                if (group != null) {

                    // Uses the group's own member count, not the number of member cells shown.
                    groupInfoViewHolder.mGroupAllCount.setText(context.getString(R.string.group_title_all, group.getCount()));
                    groupInfoViewHolder.mGroupAllCount.setVisibility(View.VISIBLE);

                    // 群名称
                    groupInfoViewHolder.mGroupName.setTitleText(group.isDiscuss() ? R.string.discussion_group_title_name : R.string.group_title_name);
                    groupInfoViewHolder.mGroupName.setCheckText(group.getName());

                    groupInfoViewHolder.mGroupQrCode.setTitleText(group.isDiscuss() ? R.string.discussion_group_qr_code : R.string.group_qr_code);
                    groupInfoViewHolder.mGroupQrCode.setCheckTextDrawable(R.drawable.rxqrcode);
                    if (group.isDiscuss()) {
                        groupInfoViewHolder.mGroupQrCode.setVisibility(View.VISIBLE);
                    } else {
                        groupInfoViewHolder.mGroupQrCode.setVisibility(View.GONE);
                    }
                    // Both helpers start by hiding their item, so the JSON flags in the group
                    // domain, not the discussion check above, decide whether the QR code row
                    // shows.
                    setCodeItem(group.getGroupDomain(), groupInfoViewHolder.mGroupQrCode);
                    setLinkItem(group.getGroupDomain(), groupInfoViewHolder.mGroupQrLink);

                    // 群管理
                    groupInfoViewHolder.mGroupManger.setVisibility((mIsAdmin && !group.isDiscuss()) ? View.VISIBLE : View.GONE);
                    groupInfoViewHolder.mGroupManger.setCheckText(context.getString(R.string.str_manage_des));

                    // 群人数
                    groupInfoViewHolder.mGroupMaxCount.setCheckText(DemoUtils.getGroupMaxCount(group.getScope()) + "");
                    groupInfoViewHolder.mGroupMaxCount.setTitleText(group.isDiscuss() ? R.string.discussion_group_count : R.string.group_count);

                    // 群公告
                    groupInfoViewHolder.mGroupDeclare.setCheckText(group.getDeclare());
                    groupInfoViewHolder.mGroupDeclare.setTitleText(group.isDiscuss() ? R.string.discussion_str_group_notice_tips : R.string.str_group_notice_tips);

                    // 消息免打扰
                    groupInfoViewHolder.mGroupNotify.setChecked(!group.isNotice());

                    // 在我的群里名称
                    groupInfoViewHolder.mGroupMemberDisplayName.setCheckText(memberCard == null ? AppMgr.getUserName() : (memberCard.getVoipAccount().equals(memberCard.getDisplayName())?AppMgr.getUserName(): memberCard.getDisplayName()));
                    // The name set above is the user's own name when there is no card or the
                    // card's display name equals its account, else the card's display name. If
                    // that text ends up empty while the card has a display name, the account is
                    // shown instead.
                    SettingItem checkedItem = groupInfoViewHolder.mGroupMemberDisplayName;
                    if (checkedItem.getCheckedTextView() != null
                            && TextUtils.isEmpty(checkedItem.getCheckedTextView().getText().toString())
                            && !TextUtils.isEmpty(memberCard.getDisplayName())) {
                        groupInfoViewHolder.mGroupMemberDisplayName.setCheckText(memberCard.getVoipAccount());
                    }

                    groupInfoViewHolder.mGroupMemberDisplayName.setTitleText(group.isDiscuss() ? R.string.discussion_str_name_in_group_tips : R.string.str_name_in_group_tips);

                    // When present, the user setting overrides the notify switch that was set from
                    // the group above; without it the group's flag stays.
                    if (userSetting != null) {

                        // 聊天置顶
                        groupInfoViewHolder.mGroupTop.setChecked(userSetting.getStickyTop());

                        // 消息免打扰
                        groupInfoViewHolder.mGroupNotify.setChecked(!userSetting.getNewMsgNotification());
                    }

                    groupInfoViewHolder.mShowDisplayName.setChecked(isShowNickNameInGroup);
                    groupInfoViewHolder.mShowDisplayName.setTitleText(group.isDiscuss() ? R.string.discussion_str_show_name_in_group_tips : R.string.str_show_name_in_group_tips);
                    // Group type 99 hides the exit button, and below it also hides the upgrade
                    // row.
                    groupInfoViewHolder.exitBtn.setVisibility(group.getGroupType() != 99 ? View.VISIBLE : View.GONE);
                    // In a discussion the button always quits. Otherwise the owner gets dissolve and
                    // others get quit.
                    groupInfoViewHolder.exitBtn.setText(group.isDiscuss() ? R.string.discussion_str_group_quit : (mIsOwner ? R.string.str_group_dissolution : R.string.str_group_quit));

                    groupInfoViewHolder.group_change_type.setVisibility(group.isDiscuss() && RXConfig.UPGRADE_GROUP && group.getGroupType() != 99 ? View.VISIBLE : View.GONE);
                    // The listener reads the group field at click time, so it passes whichever
                    // group is set then, not necessarily the one bound here.
                    groupInfoViewHolder.group_change_type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callBack != null) {
                                callBack.onGroupChangeType(group);
                            }
                        }
                    });
                }
                break;
            }
            case TYPE_GROUP_HEAD: {
                // Needs group to be set, since setHeadValue reads its name and id.
                setHeadValue((GroupHeadViewHolder) holder);
                break;
            }
            case TYPE_GROUP_MEMBER: {
                GroupMemberViewHolder groupMemberViewHolder = (GroupMemberViewHolder) holder;
                // Member cells sit at positions 0 to size-1, so the position indexes the trimmed
                // list directly. A null entry leaves the cell with a hidden name.
                final RXGroupMember groupMember = groupMemberList.get(position);
                if (null != groupMember) {
                    groupMemberViewHolder.nameTv.setText(isShowNickNameInGroup ? groupMember.getDisplayName() : groupMember.getEmployeeName());
                    GlideHelper.display(context, groupMember.getAvaterUrl(), groupMember.getAvaterMd5(), groupMember.getEmployeeName(), groupMember.getVoipAccount(), groupMemberViewHolder.avatar);
                    groupMemberViewHolder.nameTv.setVisibility(View.VISIBLE);
                } else {
                    groupMemberViewHolder.nameTv.setVisibility(View.INVISIBLE);
                }

                // The first member and empty cells never get a delete badge.
                if (position == 0 || groupMember == null) {
                    groupMemberViewHolder.delIcon.setVisibility(View.GONE);
                } else {
                    // The badge shows only in delete mode, and even then not on a role 1 member
                    // unless the viewer is owner or admin. Example: in delete mode an admin sees a
                    // badge on every member except the first, while a plain member sees none on
                    // role 1 members.
                    groupMemberViewHolder.delIcon.setVisibility((groupMember.getRole() == 1 && !mIsOwner && !mIsAdmin) || !isInDeleteMode ? View.GONE : View.VISIBLE);
                }

                // Listeners are replaced on each bind so they capture this position's member; the
                // detail callback receives null for an empty cell.
                groupMemberViewHolder.delIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onStartDelGroupMember(groupMember);
                        }
                    }
                });
                groupMemberViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onStartGroupMemberDetail(groupMember);
                        }
                    }
                });
                break;
            }
            case TYPE_GROUP_MEMBER_ADD: {
                GroupMemberViewHolder groupMemberViewHolder = (GroupMemberViewHolder) holder;
                // For group type 99 the add cell keeps its grid slot but shows nothing, and no
                // click listener is set here.
                if (group.getGroupType() != 99) {
                    groupMemberViewHolder.avatar.setImageResource(R.drawable.btn_add_style);
                    groupMemberViewHolder.nameTv.setVisibility(View.VISIBLE);
                    groupMemberViewHolder.nameTv.setText(R.string.app_add);
                    groupMemberViewHolder.delIcon.setVisibility(View.GONE);
                    groupMemberViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callBack != null) {
                                callBack.onStartAddGroupMember();
                            }
                        }
                    });
                } else {
                    groupMemberViewHolder.avatar.setVisibility(View.GONE);
                    groupMemberViewHolder.nameTv.setVisibility(View.GONE);
                    groupMemberViewHolder.delIcon.setVisibility(View.GONE);
                }
                break;
            }
            case TYPE_GROUP_MEMBER_DEL: {
                GroupMemberViewHolder groupMemberViewHolder = (GroupMemberViewHolder) holder;

                // A hidden cell still takes its slot, so the item count and positions are the same
                // whichever branch runs.
                if (group != null && group.getCount() > 1 && group.getGroupType() != 99) { // 群成员大于1人，才显示删除功能
                    groupMemberViewHolder.avatar.setImageResource(R.drawable.btn_delete_style);
                    groupMemberViewHolder.avatar.setVisibility(View.VISIBLE);
                    groupMemberViewHolder.nameTv.setVisibility(View.VISIBLE);
                    groupMemberViewHolder.nameTv.setText(R.string.app_delete);
                    groupMemberViewHolder.delIcon.setVisibility(View.GONE);

                    groupMemberViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callBack != null) {
                                callBack.onStartDelGroupMembers();
                            }
                        }
                    });
                } else {
                    groupMemberViewHolder.nameTv.setVisibility(View.GONE);
                    groupMemberViewHolder.delIcon.setVisibility(View.GONE);
                    groupMemberViewHolder.avatar.setVisibility(View.GONE);
                }
                break;
            }
        }

    }

    /**
     * Parses groupDomain as a JSON object and reads qrCodeJoinFlag. The item is checked when the
     * flag is 1 and becomes visible only if the server group code switch is also on. An empty
     * domain or a parse error leaves it hidden, and parse errors are logged. A missing key leaves
     * it hidden with its checked state unchanged. Example: {"qrCodeJoinFlag":1} with the server
     * switch off gives a checked but hidden item.
     */
    private void setCodeItem(String groupDomain, SettingItem settingItem) {
        settingItem.setVisibility(View.GONE);
        if (TextUtil.isEmpty(groupDomain)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(groupDomain);
            if (!object.has("qrCodeJoinFlag")) {
                return;
            }
            int result = object.getInt("qrCodeJoinFlag");
            settingItem.setChecked(1 == result);
            if (1 == result && AppMgr.isServerGroupCodeOn()) {
                settingItem.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.printErrStackTrace(TAG, e, "setCodeItem Exception");
        }
    }

    /**
     * Works like setCodeItem but reads linkJoinFlag and the server link switch; the checked state
     * follows the flag even while the row stays hidden.
     */
    private void setLinkItem(String groupDomain, SettingItem settingItem) {
        settingItem.setVisibility(View.GONE);
        if (TextUtil.isEmpty(groupDomain)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(groupDomain);
            if (!object.has("linkJoinFlag")) {
                return;
            }
            int result = object.getInt("linkJoinFlag");
            settingItem.setChecked(1 == result);
            if (1 == result && AppMgr.isServerGroupLinkOn()) {
                settingItem.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.printErrStackTrace(TAG, e, "setLinkItem Exception");
        }
    }

    /**
     * Requires group to be set; the avatar is loaded from the group id.
     */
    private void setHeadValue(GroupHeadViewHolder holder) {
        holder.mGroupName.setText(group.getName());
        RongXinPortraitureUtils.initRongxinPortraiture(context, holder.mAvatar, group.getGroupId());
    }

    /**
     * Returns zero until both the member list and the group are set, so nothing is laid out before
     * setData has run with a group. Extras: an admin gets 3 (add, delete, info). A non-admin of a
     * discussion or invite group gets 2 (add, info). Anyone else gets 1 (info). This must mirror
     * getItemViewType.
     */
    @Override
    public int getItemCount() {
        int memberItem = 0;
        if (groupMemberList == null || this.group == null) {
            return 0;
        }

        // Starts from the list as trimmed by setData, so the count reflects the members shown, not
        // the group's size. Example: an admin of a normal group with 3 shown members gives 3 + 3 =
        // 6.
        memberItem = groupMemberList.size();

        if (group.isDiscuss()) {
            if (mIsAdmin) {
                memberItem += 3; // 2个 添加 和 删除按钮
            } else {
                memberItem += 2; // 1个 添加按钮
            }
        } else {
            if (mIsAdmin) {
                memberItem += 3; // 2个 添加 和 删除按钮
            } else if (group.isInvite()) {
                memberItem += 2;// 1个 添加按钮
            } else {
                memberItem += 1;// 0个 添加按钮
            }
        }

        return memberItem;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Applies only when the layout manager is a GridLayoutManager at attach time.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // The info footer spans the whole row and every other cell takes one column. Example:
            // with a span count of 5, an admin's 3 members plus the add and delete cells fill the
            // first row, and the footer takes the next.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == TYPE_GROUP_INFO) {
                        return ((GridLayoutManager) layoutManager).getSpanCount();
                    }
                    return 1;
                }
            });
            gridManager.setSpanCount(gridManager.getSpanCount());
        }
    }


    /**
     * Call after setGroup. With no group the role flags are stored but the member list keeps its
     * old value. Members are trimmed so they and the buttons fit maxCount cells: 3 for an admin, 4
     * for a non-admin of a discussion or invite group, 5 otherwise. Example: an admin with 10
     * members shows the first 3 and showAll stays true. An admin with 2 shows both and showAll
     * becomes false.
     */
    public void setData(List<RXGroupMember> groupMemberList, ArrayList<String> mangerList, boolean isAdmin, boolean isOwner) {
        showAll = true;
        this.mIsAdmin = isAdmin;
        mIsOwner = isOwner;
        groupMemberMangerList = mangerList;
        if (null == group) {
            return;
        }

        if (group.isDiscuss()) {
            int index = isAdmin ? maxCount - 2 : maxCount - 1;
            if (index > groupMemberList.size()) {
                index = groupMemberList.size();
                showAll = false;
            }
            // subList returns a view backed by the caller's list, so the caller must not add or
            // remove elements in that list afterwards, or this view's behaviour becomes undefined.
            this.groupMemberList = groupMemberList.subList(0, index);
            return;
        } else {

            // 计算添加按钮 与删除按钮的计算
            int index;
            if (isAdmin) {
                index = maxCount - 2;
            } else if (group.isInvite()) {
                index = maxCount - 1;
            } else {
                index = maxCount;
            }

            // With fewer members than cells, all of them are kept, and no empty cells are created,
            // because getItemCount counts only the kept list.
            if (index > groupMemberList.size()) {
                index = groupMemberList.size();
                showAll = false;
            }

            this.groupMemberList = groupMemberList.subList(0, index);
        }
    }

    /**
     * Stores the group without refreshing the list. Until it is set, getItemCount returns zero and
     * setData trims nothing.
     */
    public void setGroup(ECGroup group) {
        this.group = group;
    }

    /**
     * None of these setters refresh the list; their values appear on the next bind, for example
     * after notifyDataSetChanged.
     */
    public void setMemberCard(RXGroupMember info) {
        this.memberCard = info;
    }
    
    public void setGroupSetting(RXUserSetting userSetting) {
        this.userSetting = userSetting;
    }

    public void setShowNickName(boolean isShowNickNameInGroup) {
        this.isShowNickNameInGroup = isShowNickNameInGroup;
    }

    public boolean isShowNickName() {
        return isShowNickNameInGroup;
    }

    public boolean isInDelMode() {
        return isInDeleteMode;
    }

    /**
     * Rebinds every cell so the member badges follow the new mode.
     */
    public void changeDelMode() {
        isInDeleteMode = !isInDeleteMode;
        notifyDataSetChanged();
    }
}
