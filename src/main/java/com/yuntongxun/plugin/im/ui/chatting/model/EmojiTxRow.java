/*
 * Builds and fills the chat-list row for a sent emoji message. buildChatView reuses or creates an
 * emoji container tagged with an EmojiViewHolder. buildChattingData binds the message into that
 * holder and then hands it to getMsgStateResId with the page's click listener. The context menu
 * adds revoke for successfully sent messages.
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
import com.yuntongxun.plugin.im.ui.chatting.holder.EmojiViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class EmojiTxRow extends BaseChattingRow {

    public EmojiTxRow(int rowType) {
        super(rowType);

    }


    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v,
                                          RXMessage msg) {
        ViewHolderTag viewTag = (ViewHolderTag) v.getTag();

        menu.add(viewTag.position, 1, menu.size(), R.string.app_copy);
        menu.add(viewTag.position, 2, menu.size(), R.string.app_forward);
        menu.add(viewTag.position, 4, menu.size(), R.string.app_favorite);
        // Unlike the sent text-link and file rows, revoke here depends only on SUCCESS status,
        // with no age limit and no file-transfer check.
        if (msg.getMsgStatus() ==  ECMessage.MessageStatus.SUCCESS) {
            menu.add(viewTag.position, 5, menu.size(), R.string.app_revoke);
        }
        return false;
    }


    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder holder, RXMessage message, int position) {
        EmojiViewHolder emojiViewHolder = (EmojiViewHolder) holder;
        // Init is skipped for a null message, but getMsgStateResId below still runs with that null
        // message.
        if (message != null) {
            emojiViewHolder.init(context, message, position);
        }
        getMsgStateResId(context, position, emojiViewHolder ,message, context.getOnClickListener());
    }

    @Override
    public View buildChatView(LayoutInflater inflater,
                              View convertView) {
        // Reuse depends only on the tag holder's type matching mRowType.
        if (convertView == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {

            // The container gets true and the holder gets false, the reverse of the received emoji
            // row.
            ChattingItemContainer container = new ChattingItemContainer(inflater, R.layout.chatting_item_to_emoji, true);
             convertView = container;
             convertView.setTag(new EmojiViewHolder(mRowType).initBaseHolder(convertView, false));
        }
        return convertView;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.EMOJI_ROW_TRANSMIT.ordinal();
    }
}
