/*
 * Builds and fills the chat-list row for a sent group vote message. buildChatView reuses or
 * creates the "to" vote container tagged with a GroupVoteViewHolder. buildChattingData casts that
 * holder and binds non-null messages. The menu offers forward and favourite.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.GroupVoteViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class GroupVoteTxRow extends BaseChattingRow {
    public GroupVoteTxRow(int rowType) {
        super(rowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v,
                                          RXMessage msg) {
        ViewHolderTag viewTag = (ViewHolderTag) v.getTag();

        // Ids 2 and 4 are forward and favourite; this sent row adds no revoke item.
        menu.add(viewTag.position, 2, menu.size(), R.string.app_forward);
        menu.add(viewTag.position, 4, menu.size(), R.string.app_favorite);
        return false;
    }

    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder holder,
                                     RXMessage message, int position) {
        GroupVoteViewHolder groupViewHolder = (GroupVoteViewHolder) holder;
        // Unlike the other sent rows, this one only binds the content and does not call
        // getMsgStateResId.
        if (message != null) {
            groupViewHolder.init(context, message, position);
        }
    }

    @Override
    public View buildChatView(LayoutInflater inflater,
                              View convertView) {
        // Reuse depends only on the tag holder's type matching mRowType.
        if (convertView == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            // The flags are true for the container and false for the holder.
            ChattingItemContainer container = new ChattingItemContainer(inflater, R.layout.chatting_item_to_groupvote, true);
            convertView = container;
            convertView.setTag(new GroupVoteViewHolder(mRowType).initBaseHolder(convertView, false));
        }
        return convertView;
    }

    @Override
    public int getChatViewType() {
        // The view type is this constant's ordinal in ChattingRowType.
        return ChattingRowType.GROUP_VATE_ROW_TO.ordinal();
    }
}
