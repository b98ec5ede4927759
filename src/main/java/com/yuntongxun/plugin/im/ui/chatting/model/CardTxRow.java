/*
 * Builds and fills the list row for a card message this user sent, with the bubble on the right.
 * After PersonalCardViewHolder.init fills the bubble, messages with direction SEND also go through
 * getMsgStateResId. The long-press menu always offers forward, and offers revoke when the send
 * succeeded recently.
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
import com.yuntongxun.plugin.im.ui.chatting.holder.PersonalCardViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * Row of a sent personal or official-account card.
 */
public class CardTxRow extends BaseChattingRow {

    public CardTxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        if (convertView == null || convertView.getTag() == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.chatting_item_card_to, true);
            convertView.setTag(new PersonalCardViewHolder(mRowType).initBaseHolder(convertView, false));
        }
        return convertView;
    }

    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder holder, RXMessage msg, int position) {
        ((PersonalCardViewHolder) holder).init(context, msg, position);
        // The send-state step runs only for direction SEND. A message of another direction keeps
        // whatever state views the holder already had.
        if (msg.getDirection() == ECMessage.Direction.SEND) {
            getMsgStateResId(context, position, holder, msg, context.getOnClickListener());
        }
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.CARD_ROW_TO.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage msg) {
        ViewHolderTag tag = (ViewHolderTag) view.getTag();
        // Forward gets item id 2 in the group of the row's list position, appended after existing
        // items.
        menu.add(tag.position, 2, menu.size(), R.string.app_forward);
        // Revoke is offered for successfully sent messages under two minutes old, as in the other
        // sent rows.
        if (msg.getMsgStatus() == ECMessage.MessageStatus.SUCCESS
                && System.currentTimeMillis() - msg.getCreatedTime() < 120000L
                && !msg.isFileTransfer()) {
            // Worked example: a card sent successfully 90 s ago gives 90000 < 120000, so revoke
            // (item id 5) follows forward. At 130 s, or after a failed send, only forward appears.
            // getCreatedTime is compared with System.currentTimeMillis, so it is taken as epoch
            // milliseconds on the device clock.
            menu.add(tag.position, 5, menu.size(), R.string.app_revoke);
        }
        return false;
    }
}
