/*
 * Builds and fills the chat-list row for a received emoji message. buildChatView reuses or creates
 * a ChattingItemContainer tagged with an EmojiViewHolder. buildChattingData casts that tag holder
 * and binds the message into it. The context menu offers copy, forward and favourite.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.EmojiViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class EmojiRxRow extends BaseChattingRow {

    public EmojiRxRow(int rowType) {
        super(rowType);

    }


    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v,
                                          RXMessage msg) {
        ViewHolderTag viewTag = (ViewHolderTag) v.getTag();

        // Ids 1, 2 and 4 match those used by the other rows for copy, forward and favourite, and
        // the list position is passed as the group id.
        menu.add(viewTag.position, 1, menu.size(), R.string.app_copy);
        menu.add(viewTag.position, 2, menu.size(), R.string.app_forward);
        menu.add(viewTag.position, 4, menu.size(), R.string.app_favorite);
        return false;
    }

    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder holder,
                                     RXMessage message, int position) {
        EmojiViewHolder emojiViewHolder = (EmojiViewHolder) holder;
        // A null message skips init, so a reused holder keeps whatever it showed last.
        if (message != null) {
            emojiViewHolder.init(context, message, position);
        }
    }

    @Override
    public View buildChatView(LayoutInflater inflater,
                              View convertView) {
        // The extra null-tag test rebuilds a view that has no tag instead of failing on the cast.
        if (convertView == null || convertView.getTag() == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            // The container is built with false and the holder with true, the reverse of the sent
            // emoji row.
            ChattingItemContainer container = new ChattingItemContainer(inflater, R.layout.chatting_item_from_emoji, false);
            convertView = container;
            convertView.setTag(new EmojiViewHolder(mRowType).initBaseHolder(convertView, true));
        }
        return convertView;
    }

    @Override
    public int getChatViewType() {
        // The enum ordinal serves as the view type number, so it stays unique only while the
        // ChattingRowType constants keep their order.
        return ChattingRowType.EMOJI_ROW_RECEIVED.ordinal();
    }
}
