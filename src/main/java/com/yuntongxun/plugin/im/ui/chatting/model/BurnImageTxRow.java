/*
 * Builds the chat row of a sent burn-after-reading picture. buildChatView reuses a recycled view
 * only when its holder has this row's type; otherwise it inflates the sent picture layout.
 * buildChattingData then fills the holder and adds the send state.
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
import com.yuntongxun.plugin.im.ui.chatting.holder.ImageRowViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * Row of a sent burn-after-reading picture, built like BurnImageRxRow on ImageRowViewHolder.
 */
public class BurnImageTxRow extends BaseChattingRow {

    public BurnImageTxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view of another row kind would carry the wrong holder, so the type check
        // forces a new container; the holder is kept as the view's tag.
        if (convertView == null || convertView.getTag() == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_to_burn_picture, true);
            convertView.setTag(new ImageRowViewHolder(mRowType).initBaseHolder(convertView, false, true));
        }
        return convertView;
    }

    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder holder, RXMessage msg, int position) {
        ((ImageRowViewHolder) holder).init(context, msg, position, true);
        // Only a message of direction SEND gets its send state drawn, with the page's click
        // listener passed along.
        if (msg.getDirection() == ECMessage.Direction.SEND) {
            getMsgStateResId(context, position, holder, msg, context.getOnClickListener());
        }
    }

    @Override
    public int getChatViewType() {
        // BURN_IMAGE_TO has ordinal 41, the same as its id.
        return ChattingRowType.BURN_IMAGE_TO.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage msg) {
        return false;
    }
}
