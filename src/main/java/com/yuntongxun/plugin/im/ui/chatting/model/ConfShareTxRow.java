/*
 * Displays a conference-share message the current user sent. View creation and holder filling
 * match the received row, and getMsgStateResId runs after filling so the row shows the message's
 * send state using the page's click listener. The long-press menu always offers forward and, for a
 * recently delivered message, revoke.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.ConfShareViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class ConfShareTxRow extends BaseChattingRow {

    public ConfShareTxRow(int viewType) {
        super(viewType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, final RXMessage msg) {

        ViewHolderTag tag = (ViewHolderTag) v.getTag();
        menu.add(tag.position,
                2, menu.size(), R.string.app_forward);

        // Revoke (id 5) appears only for a message in SUCCESS state, created less than 120000 ms
        // (two minutes) ago and not a file transfer. At 90 seconds old it is offered; at 130
        // seconds it is not.
        if (msg.getMsgStatus() == ECMessage.MessageStatus.SUCCESS
                && (System.currentTimeMillis() - msg.getCreatedTime() < 120000L)
                && !msg.isFileTransfer()) {
            menu.add(tag.position, 5, menu.size(), R.string.app_revoke);
        }
        return false;
    }

    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder p, RXMessage msg, int position) {
        ConfShareViewHolder holder = (ConfShareViewHolder) p;
        holder.init(context, msg, position, holder);
        getMsgStateResId(context, position, holder, msg, context.getOnClickListener());
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is kept only when its tag holder has this row type. The flags passed
        // here differ from the received row's.
        View chattingView = convertView;
        // 排除视图重用的情况
        if (chattingView == null
                || (((BaseHolder) chattingView.getTag()).getType() != mRowType)) {
            chattingView = new ChattingItemContainer(inflater,
                    R.layout.chatting_item_to_appmsg_confshare, true);
            ConfShareViewHolder viewHolder = new ConfShareViewHolder(mRowType).initBaseHolder(
                    chattingView, false);
            chattingView.setTag(viewHolder);
        }
        return chattingView;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.CONFSHARE_ROW_TRANSMIT.ordinal();
    }
}
