/*
 * Builds the header cell of the group details list, showing the group avatar and name above three
 * tappable rows for notice, chat history and files. Each row's tap is forwarded to the
 * IGroupInfoAdapter passed in, and nothing happens when that callback is null.
 */
package com.yuntongxun.plugin.im.ui.group.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.view.RoundImageView;
import com.yuntongxun.plugin.im.R;

public class GroupHeadViewHolder extends RecyclerView.ViewHolder {

    public RoundImageView mAvatar;

    public TextView mGroupName;

    public LinearLayout mGroupNotice;

    public LinearLayout mGroupHistory;

    public LinearLayout mGroupFile;


    public GroupHeadViewHolder(View itemView, final IGroupInfoAdapter callBack) {
        super(itemView);
        mAvatar = itemView.findViewById(R.id.avatar_iv);
        mGroupName = itemView.findViewById(R.id.group_name);
        mGroupNotice = itemView.findViewById(R.id.ll_notice);
        mGroupHistory = itemView.findViewById(R.id.ll_history);
        mGroupFile = itemView.findViewById(R.id.ll_file);

        // Listeners are attached once, when the holder is created, so they keep the callback given
        // here for the holder's whole life, across every rebind.
        mGroupNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onModifyGroupDeclare();
                }
            }
        });

        mGroupHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onStartChatHistory();
                }
            }
        });

        mGroupFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onGroupFileHistory();
                }
            }
        });
    }
}
