/*
 * Holds the settings screen of a group chat. The constructor finds each settings row in the
 * inflated view by resource id, hides the clear-messages row, and shows the QR-code row only when
 * RXConfig.SCAN_CODE_GROUP is set. It then attaches click listeners. Every listener except the
 * complaint row's forwards to one IGroupInfoAdapter method. The complaint row instead goes to the
 * complaint listener held by the BaseManager singleton. The row fields are public so code outside
 * the holder can set their content, and the holder keeps no group data of its own.
 */
package com.yuntongxun.plugin.im.ui.group.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.manager.BaseManager;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.im.R;

/**
 * One instance wraps one inflated settings layout. Every row this constructor calls a method on
 * must exist in that layout: findViewById returns null for a missing id, and the following
 * setVisibility or setOnClickListener would then throw NullPointerException.
 */
public class GroupInfoViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    public SettingItem group_change_type;

    public SettingItem mGroupName;
    public SettingItem mGroupManger;
    public SettingItem mGroupQrCode;
    public SettingItem mGroupQrLink;
    public SettingItem mGroupMaxCount;
    public SettingItem mGroupDeclare;
    public TextView mGroupAllCount;

    public SettingItem mGroupTop;
    public SettingItem mGroupNotify;
    public SettingItem mGroupClear;
    public SettingItem mGroupHistory;


    public SettingItem mGroupMemberDisplayName;
    public SettingItem mShowDisplayName;
    public SettingItem news_file_history;
    public SettingItem complaint_add;
    public TextView exitBtn;


    /**
     * callback may be null. Each listener checks it only when a click is handled, so with no
     * callback the taps do nothing. The anonymous listeners capture the parameter, so it stays the
     * same for the life of the holder.
     */
    public GroupInfoViewHolder(final Context context, View view, final IGroupInfoAdapter callback) {
        super(view);
        this.mContext = context;
        group_change_type = (SettingItem) view.findViewById(R.id.group_change_type);
        this.mGroupAllCount = (TextView) view.findViewById(R.id.group_all);

        this.mGroupName = (SettingItem) view.findViewById(R.id.group_name);
        this.mGroupManger = (SettingItem) view.findViewById(R.id.group_manger);
        this.mGroupQrCode = (SettingItem) view.findViewById(R.id.group_qr_code);
        mGroupQrLink = (SettingItem) view.findViewById(R.id.group_qr_link);
        mGroupMaxCount = (SettingItem) view.findViewById(R.id.group_max_count);
        mGroupDeclare = (SettingItem) view.findViewById(R.id.group_declare);

        mGroupTop = (SettingItem) view.findViewById(R.id.top_chat);
        mGroupNotify = (SettingItem) view.findViewById(R.id.news_notify);
        mGroupClear = (SettingItem) view.findViewById(R.id.clear_msg);
        // The row is hidden right after lookup. The listener attached to it further down can only
        // fire if other code makes the row visible again.
        mGroupClear.setVisibility(View.GONE);
        mGroupHistory = (SettingItem) view.findViewById(R.id.news_history);

        mGroupMemberDisplayName = (SettingItem) view.findViewById(R.id.name_in_group);
        mShowDisplayName = (SettingItem) view.findViewById(R.id.show_name_in_group);
        // No cast is needed because View.findViewById is generic and takes SettingItem from the
        // field type. If the layout holds another view type under this id, the assignment throws
        // ClassCastException.
        news_file_history = view.findViewById(R.id.news_file_history);
        complaint_add = (SettingItem) view.findViewById(R.id.complaint_add);
        exitBtn = (TextView) view.findViewById(R.id.red_btn);
        // With SCAN_CODE_GROUP false, the row is GONE and takes no layout space, but its click
        // listener below is still attached.
        mGroupQrCode.setVisibility(RXConfig.SCAN_CODE_GROUP ? View.VISIBLE : View.GONE);

        // The member-count text, a plain TextView rather than a SettingItem, is what opens the
        // full member list.
        mGroupAllCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onStartAllGroupMember();
                }
            }
        });

        mGroupQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onGroupQrCode();
                }
            }
        });

        mGroupQrLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onGroupQrLink();
                }
            }
        });

        mGroupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onModifyGroupName();
                }
            }
        });

        mGroupManger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onGroupManger();
                }
            }
        });

        mGroupDeclare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onModifyGroupDeclare();
                }
            }
        });

        mGroupMemberDisplayName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onModifySelfName();
                }
            }
        });

        // The listener is set on the row's checked text view rather than the row itself, so taps
        // elsewhere on the row do not reach it. It reports isChecked() as read while the click is
        // handled.
        mGroupNotify.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSwitchNewsNotify(mGroupNotify.isChecked());
                }
            }
        });
        news_file_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onGroupFileHistory();
                }
            }
        });

        mGroupTop.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Unlike the notify switch, this passes the negation of isChecked() at click
                    // time: a switch reading checked sends false, one reading unchecked sends
                    // true.
                    callback.onSwitchTopChat(!mGroupTop.isChecked());
                }
            }
        });

        mShowDisplayName.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Unlike the other two switches, this callback receives no checked state.
                    callback.onShowNickNameINGroup();
                }
            }
        });

        mGroupHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onStartChatHistory();
                }
            }
        });

        mGroupClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClearChatMessage();
                }
            }
        });
        // The holder shows no confirmation step; the tap goes straight to onExitGroup.
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onExitGroup();
                }
            }
        });
//        投诉需求
     complaint_add.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
                // This bypasses callback. The complaint listener is fetched from the BaseManager
                // singleton on every tap, and the tap is ignored when none is registered. It
                // receives the constructor's context, not the view's.
                if(BaseManager.getInstance().getComplaintListener()!=null){
                    BaseManager.getInstance().getComplaintListener().onOpenComplaintActivity(context);
                }

         }
     });
    }
}
