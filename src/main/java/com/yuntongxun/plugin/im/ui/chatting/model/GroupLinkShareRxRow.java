/*
 * Builds and fills the chat-list row for a received group-link share. buildChatView creates a
 * container tagged with a GroupLinkShareViewHolder set up through initBaseHolderGroupLinkShare.
 * buildChattingData casts that holder and calls its four-argument init. The row adds no
 * context-menu items.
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

public class GroupLinkShareRxRow extends BaseChattingRow {

    public GroupLinkShareRxRow(int rowType) {
        super(rowType);
    }

    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder holder, RXMessage message, int position) {
        GroupLinkShareViewHolder groupLinkShareRxViewHolder = (GroupLinkShareViewHolder)holder;
        // The holder is passed both as the receiver and as the last init argument.
        groupLinkShareRxViewHolder.init(context, message, position, groupLinkShareRxViewHolder);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // The view is rebuilt when it has no tag or its holder type is not mRowType.
        if (convertView == null || convertView.getTag() == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            ChattingItemContainer container = new ChattingItemContainer(inflater, R.layout.chatting_item_group_link_from, false);
            convertView = container;
            // This row uses initBaseHolderGroupLinkShare rather than initBaseHolder, with false
            // for the container and true for the holder.
            convertView.setTag(new GroupLinkShareViewHolder(mRowType).initBaseHolderGroupLinkShare(convertView, true));
        }
        return convertView;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.GROUPLINKSHARE_ROW_RECEIVED.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, RXMessage msg) {
        // The menu is left untouched, so long-pressing this row adds nothing.
        return false;
    }
}
