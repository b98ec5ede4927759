/*
 * Displays a text-description message the current user sent, using the outgoing item layout. It
 * builds or reuses the container and DescriptionViewHolder, lets the holder fill itself, then
 * updates the send-state indicator through getMsgStateResId with the page's click listener. Its
 * long-press menu adds revoke to the copy, forward and favorite items of the received row when the
 * message is recent and delivered.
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
import com.yuntongxun.plugin.im.ui.chatting.holder.DescriptionViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class DescriptionTxRow extends BaseChattingRow {

    public DescriptionTxRow(int viewType) {
        super(viewType);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // Kept only when the tag holder's type matches this row type; otherwise an outgoing
        // container is created with flags opposite to the received row's.
        View chattingView = convertView;
        // 排除视图重用的情况
        if (chattingView == null
                || (((BaseHolder) chattingView.getTag()).getType() != mRowType)) {
            chattingView = new ChattingItemContainer(inflater,
                    R.layout.ytx_chatting_item_to, true);
            DescriptionViewHolder viewHolder = new DescriptionViewHolder(
                    mRowType).initBaseHolder(chattingView, false);
            chattingView.setTag(viewHolder);
        }
        return chattingView;
    }

    @Override
    public void buildChattingData(MessagePageAble context, BaseHolder p,
                                  RXMessage msg, int position) {
        DescriptionViewHolder holder = (DescriptionViewHolder) p;
        holder.init(context, msg, position);
        // Runs after init and passes the page's click listener on to the send-state indicator.
        getMsgStateResId(context, position, holder, msg, context.getOnClickListener());
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.DESCRIPTION_ROW_TRANSMIT.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, final RXMessage msg) {

            ViewHolderTag tag = (ViewHolderTag) v.getTag();
            menu.add(tag.position,
                    1, menu.size(), R.string.app_copy);
            menu.add(tag.position,
                    2, menu.size(), R.string.app_forward);
            menu.add(tag.position,
                    4, menu.size(), R.string.app_favorite);
        // Revoke (id 5) requires SUCCESS status, an age under 120000 ms (two minutes) and no file
        // transfer. A message sent a minute ago qualifies; one sent three minutes ago does not.
        if (msg.getMsgStatus() == ECMessage.MessageStatus.SUCCESS
                && (System.currentTimeMillis() - msg.getCreatedTime() < 120000L)
                && !msg.isFileTransfer()) {
            menu.add(tag.position, 5, menu.size(), R.string.app_revoke);
        }
        return false;
    }
}
