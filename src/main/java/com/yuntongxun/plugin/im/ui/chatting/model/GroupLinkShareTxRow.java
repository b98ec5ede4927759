/*
 * Builds and fills the chat-list row for a sent group-link share. buildChatView creates the "to"
 * container tagged with a GroupLinkShareViewHolder. buildChattingData binds the message through
 * that holder and then passes it to getMsgStateResId with the page's click listener. No
 * context-menu items are added.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.GroupLinkShareViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class GroupLinkShareTxRow extends BaseChattingRow {

    public GroupLinkShareTxRow(int rowType) {
        super(rowType);
    }

    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder holder, RXMessage message, int position) {
        GroupLinkShareViewHolder groupLinkShareTxViewHolder = (GroupLinkShareViewHolder)holder;
        groupLinkShareTxViewHolder.init(context, message, position, groupLinkShareTxViewHolder);
        // getMsgStateResId runs after init, with the same holder, message and position.
        getMsgStateResId(context, position, groupLinkShareTxViewHolder ,message, context.getOnClickListener());
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // Reuse depends only on the tag holder's type matching mRowType.
        if (convertView == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            ChattingItemContainer container = new ChattingItemContainer(inflater, R.layout.chatting_item_group_link_to, true);
            convertView = container;
            // The flags are true for the container and false for initBaseHolderGroupLinkShare, the
            // reverse of the received row.
            convertView.setTag(new GroupLinkShareViewHolder(mRowType).initBaseHolderGroupLinkShare(convertView, false));
        }
        return convertView;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.GROUPLINKSHARE_ROW_TRANSMIT.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, RXMessage msg) {
        // No items are added to the menu.
        return false;
    }
}
