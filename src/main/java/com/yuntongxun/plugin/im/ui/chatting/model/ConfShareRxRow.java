/*
 * Displays a received conference-share message as a chat row. buildChatView creates or reuses the
 * row container with its ConfShareViewHolder, and buildChattingData hands the message to that
 * holder to fill. The long-press menu offers forwarding only. getChatViewType ties this row to
 * CONFSHARE_ROW_RECEIVED.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.ConfShareViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class ConfShareRxRow extends BaseChattingRow {

    public ConfShareRxRow(int viewType) {
        super(viewType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, final RXMessage msg) {

        // Menu items are grouped by the row's list position from the tag, so the handler knows
        // which message was pressed. Id 2 is forward, as in the other rows, and an order of
        // menu.size() appends it.
        ViewHolderTag tag = (ViewHolderTag) v.getTag();
        menu.add(tag.position,
                2, menu.size(), R.string.app_forward);

        return false;
    }

    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder p, RXMessage msg, int position) {
        ConfShareViewHolder holder = (ConfShareViewHolder) p;
        holder.init(context, msg, position, holder);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // Reuse requires a tagged holder of the same row type. The container and holder flags here
        // are the reverse of those in the sent-side row.
        View chattingView = convertView;
        // 排除视图重用的情况
        if (chattingView == null || chattingView.getTag() == null
        || (((BaseHolder) chattingView.getTag()).getType() != mRowType)) {
            chattingView = new ChattingItemContainer(inflater,
                    R.layout.chatting_item_from_appmsg_confshare, false);
            ConfShareViewHolder viewHolder = new ConfShareViewHolder(mRowType).initBaseHolder(
                    chattingView, true);
            chattingView.setTag(viewHolder);
        }
        return chattingView;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.CONFSHARE_ROW_RECEIVED.ordinal();
    }
}
