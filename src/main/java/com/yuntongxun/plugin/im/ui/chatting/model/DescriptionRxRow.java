/*
 * Displays a received text-description message as a chat row using the incoming item layout.
 * buildChatView creates or reuses the container with a DescriptionViewHolder in its tag, and
 * buildChattingData lets the holder fill itself from the message. The long-press menu offers copy,
 * forward and favorite.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.DescriptionViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class DescriptionRxRow extends BaseChattingRow {

    public DescriptionRxRow(int viewType) {
        super(viewType);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // Reuse requires a tagged holder of the same row type, because the recycled view may come
        // from a row of another type; otherwise a new incoming container and holder are built.
        View chattingView = convertView;
        // 排除视图重用的情况
        if (chattingView == null
        || chattingView.getTag() == null
        || (((BaseHolder) chattingView.getTag()).getType() != mRowType)) {
            chattingView = new ChattingItemContainer(inflater,
                    R.layout.ytx_chatting_item_from, false);
            DescriptionViewHolder viewHolder = new DescriptionViewHolder(
                    mRowType).initBaseHolder(chattingView, true);
            chattingView.setTag(viewHolder);
        }
        return chattingView;
    }

    @Override
    public void buildChattingData(MessagePageAble context, BaseHolder p,
                                  RXMessage msg, int position) {
        DescriptionViewHolder holder = (DescriptionViewHolder) p;
        holder.init(context, msg, position);
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.DESCRIPTION_ROW_RECEIVED.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, final RXMessage msg) {

            // Items are grouped by the row's position from the tag. Ids 1, 2 and 4 are copy,
            // forward and favorite, and an order of menu.size() keeps them in insertion order.
            ViewHolderTag tag = (ViewHolderTag) v.getTag();
            menu.add(tag.position,
                    1, menu.size(), R.string.app_copy);
            menu.add(tag.position,
                    2, menu.size(), R.string.app_forward);
            menu.add(tag.position,
                    4, menu.size(), R.string.app_favorite);
            return false;
        }
}
