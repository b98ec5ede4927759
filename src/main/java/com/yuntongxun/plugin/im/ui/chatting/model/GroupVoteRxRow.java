/*
 * Builds and fills the chat-list row for a received group vote message. buildChatView reuses or
 * creates a container tagged with a GroupVoteViewHolder. buildChattingData casts that holder and
 * binds non-null messages. The long-press menu offers forward and favourite.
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

public class GroupVoteRxRow extends BaseChattingRow {
            public GroupVoteRxRow(int rowType) {
                super(rowType);
            }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v,
                                          RXMessage msg) {
        ViewHolderTag viewTag = (ViewHolderTag) v.getTag();

        // Copy (id 1) is not offered, only forward (2) and favourite (4), with the list position
        // as group id.
        menu.add(viewTag.position, 2, menu.size(), R.string.app_forward);
        menu.add(viewTag.position, 4, menu.size(), R.string.app_favorite);
        return false;
    }

    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder holder,
                                     RXMessage message, int position) {
        GroupVoteViewHolder groupViewHolder = (GroupVoteViewHolder) holder;
        // A null message leaves the reused holder showing its previous content.
        if (message != null) {
            groupViewHolder.init(context, message, position);
        }
    }

    @Override
    public View buildChatView(LayoutInflater inflater,
                              View convertView) {
        // A view with no tag, or with a holder of another type, gets a new container and holder.
        if (convertView == null || convertView.getTag() == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            // The flags are false for the container and true for the holder, the opposite of the
            // sent vote row.
            ChattingItemContainer container = new ChattingItemContainer(inflater, R.layout.chatting_item_from_groupvote, false);
            convertView = container;
            convertView.setTag(new GroupVoteViewHolder(mRowType).initBaseHolder(convertView, true));
        }
        return convertView;
    }

    @Override
    public int getChatViewType() {
        // The constant's ordinal is the view type, so the enum order must stay stable.
        return ChattingRowType.GROUP_VATE_ROW_RECEIVED.ordinal();
    }
}
