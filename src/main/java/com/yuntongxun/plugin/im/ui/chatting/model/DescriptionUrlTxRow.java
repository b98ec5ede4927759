/*
 * Builds and fills the chat-list row for a sent text-with-link message. It mirrors the received
 * row, with three differences: it uses the "to" layout with the opposite flags, it passes the
 * holder to getMsgStateResId after binding, and it can offer a revoke item. buildChatView creates
 * the DescriptionUrlViewHolder that buildChattingData later casts and fills.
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
import com.yuntongxun.plugin.im.ui.chatting.holder.DescriptionUrlViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class DescriptionUrlTxRow extends BaseChattingRow{
    public DescriptionUrlTxRow(int rowType) {
        super(rowType);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // Reuse happens only when the tag holder's type equals mRowType; otherwise a new container
        // and holder are made.
        if(convertView == null ||
                ((BaseHolder)convertView.getTag()).getType() != mRowType) {
            // The flags (true for the container, false for the holder) are the reverse of those
            // the received row uses.
            ChattingItemContainer ct = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_texturl_to, true);
            convertView = ct;
            convertView.setTag(new DescriptionUrlViewHolder(mRowType).initBaseHolder(convertView, false));
        }
        return convertView;
    }

    @Override
    public void buildChattingData(MessagePageAble context, BaseHolder holder, RXMessage message, int position) {
        // The cast is unchecked, so the holder must be the DescriptionUrlViewHolder that
        // buildChatView attached.
        DescriptionUrlViewHolder itemHolder = (DescriptionUrlViewHolder)holder;
        itemHolder.init(context, message, position);
        // After the content is bound, the base-class getMsgStateResId gets the page's click
        // listener along with the holder and the message.
        getMsgStateResId(context, position, itemHolder ,message, context.getOnClickListener());
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.TXT_URL_TO.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, RXMessage msg) {
        ViewHolderTag viewTag = (ViewHolderTag) v.getTag();
        menu.add(viewTag.position, 1, menu.size(), R.string.app_copy);
        menu.add(viewTag.position, 2, menu.size(), R.string.app_forward);
        menu.add(viewTag.position, 4, menu.size(), R.string.app_favorite);
        // Revoke (id 5) is added only for a SUCCESS message created less than 2 * 60 * 1000 =
        // 120000 ms ago that is not a file transfer. For example, one sent 90 s ago qualifies and
        // one sent 121 s ago does not.
        if (msg.getMsgStatus() ==  ECMessage.MessageStatus.SUCCESS && System.currentTimeMillis() - msg.getCreatedTime() < (2 * 60 * 1000) && !msg.isFileTransfer() ) {
            menu.add(viewTag.position, 5, menu.size(), R.string.app_revoke);
        }
        return false;
    }
}
