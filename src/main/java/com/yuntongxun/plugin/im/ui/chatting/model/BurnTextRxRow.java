/*
 * Builds the chat row of a received burn-after-reading text. A recycled view is reused only when
 * its holder has this row's type; otherwise the received layout is inflated with a new
 * BurnTxtViewHolder as its tag. buildChattingData then hands the message and its position to that
 * holder.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.BurnTxtViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * Row of a received burn-after-reading text: the text shows once it is tapped open.
 */
public class BurnTextRxRow extends BaseChattingRow {

    public BurnTextRxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // Replacing views tagged with another row kind's holder keeps such a holder from reaching
        // the cast in buildChattingData.
        if (convertView == null || convertView.getTag() == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_burn_text_from, false);
            convertView.setTag(new BurnTxtViewHolder(mRowType).initBaseHolder(convertView, true));
        }
        return convertView;
    }

    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder holder, RXMessage msg, int position) {
        ((BurnTxtViewHolder) holder).init(context, msg, position);
    }

    @Override
    public int getChatViewType() {
        // BURN_TEXT_RECEIVED has ordinal 36, equal to its id.
        return ChattingRowType.BURN_TEXT_RECEIVED.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage msg) {
        return false;
    }
}
