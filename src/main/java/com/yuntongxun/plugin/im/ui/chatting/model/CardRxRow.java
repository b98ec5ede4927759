/*
 * Builds and fills the list row for a received card message, with the bubble on the left. A
 * recycled view is reused only when its tag holds a holder of this row's type.
 * PersonalCardViewHolder.init then fills it from the message, page and position. A long press
 * offers a single forward item.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.PersonalCardViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * Row of a received personal or official-account card; tap opens the card.
 */
public class CardRxRow extends BaseChattingRow {

    public CardRxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        if (convertView == null || convertView.getTag() == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.chatting_item_card_from, false);
            convertView.setTag(new PersonalCardViewHolder(mRowType).initBaseHolder(convertView, true));
        }
        return convertView;
    }

    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder holder, RXMessage msg, int position) {
        ((PersonalCardViewHolder) holder).init(context, msg, position);
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.CARD_ROW_RECEIVED.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage msg) {
        // The long-pressed view's tag must be a ViewHolderTag. Its position becomes the group id
        // of the menu item, so the selection handler can get back to the row's list position.
        ViewHolderTag tag = (ViewHolderTag) view.getTag();
        // Item id 2 carries the forward label. Using menu.size() as the order places it after any
        // items already in the menu.
        menu.add(tag.position, 2, menu.size(), R.string.app_forward);
        return false;
    }
}
