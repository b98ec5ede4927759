/*
 * Builds the chat row of a sent burn-after-reading text in the same way as the received one, but
 * from the sent layout. After filling the holder it also draws the message's send state, passing
 * it the page's click listener.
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
import com.yuntongxun.plugin.im.ui.chatting.holder.BurnTxtViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * Row of a sent burn-after-reading text.
 */
public class BurnTextTxRow extends BaseChattingRow {

    public BurnTextTxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // Only a recycled view whose tagged holder has this row's type is reused; anything else
        // gets a fresh container and holder.
        if (convertView == null || convertView.getTag() == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_burn_text_to, true);
            convertView.setTag(new BurnTxtViewHolder(mRowType).initBaseHolder(convertView, false));
        }
        return convertView;
    }

    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder holder, RXMessage msg, int position) {
        ((BurnTxtViewHolder) holder).init(context, msg, position);
        // The state is drawn only for messages of direction SEND.
        if (msg.getDirection() == ECMessage.Direction.SEND) {
            getMsgStateResId(context, position, holder, msg, context.getOnClickListener());
        }
    }

    @Override
    public int getChatViewType() {
        // BURN_TEXT_TO has ordinal 37, equal to its id.
        return ChattingRowType.BURN_TEXT_TO.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage msg) {
        return false;
    }
}
