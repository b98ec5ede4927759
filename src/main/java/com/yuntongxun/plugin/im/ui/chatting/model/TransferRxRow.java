/*
 * Renders a received transfer message: the item view holds a TransferViewHolder, and binding
 * parses the message through RedPacketUtil, shows the amount and connects the bubble to the page's
 * shared click and long-click listeners, which identify it by a TAG_IM_TRANSFER tag. The row adds
 * no context-menu entries.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.RedPacketUtil;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.TransferViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

import org.json.JSONObject;

public class TransferRxRow extends BaseChattingRow {
    public TransferRxRow(int rowType) {
        super(rowType);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View view) {
        if(view == null || view.getTag() == null || ((BaseHolder) view.getTag()).getType() != mRowType) {
            view = new ChattingItemContainer(inflater, R.layout.chatting_item_transfer_from, false);
            view.setTag(new TransferViewHolder(mRowType).initBaseHolder(view, true));
        }
        return view;

    }

    @Override
    public void buildChattingData(MessagePageAble messagePageAble, BaseHolder holder, RXMessage detail, int position) {
        // Only a non-null TXT message is bound; for anything else the holder is left as it was.
        if (detail == null || detail.getType() != ECMessage.Type.TXT) {
            return;
        }
        final TransferViewHolder transferViewHolder = (TransferViewHolder) holder;
        // A null result from isTransferMsg skips all of the binding below, so amount, tag and
        // listeners stay as they were.
        JSONObject vch = RedPacketUtil.getInstance().isTransferMsg(detail);

        if (vch != null) {
            // optString gives an empty string when the key is missing; an amount of "50" is shown
            // as "50元".
            String amount = vch.optString("money_transfer_amount");
            transferViewHolder.getAmountTv().setText(amount + "元");

            // The tag records the message, the transfer tag type and the position, so the shared
            // listeners can tell which item was clicked and which action applies.
            ViewHolderTag tag = ViewHolderTag.createTag(detail, ViewHolderTag.TagType.TAG_IM_TRANSFER, position);
            View.OnClickListener onClickListener = messagePageAble.getOnClickListener();
            transferViewHolder.getBubble().setTag(tag);
            transferViewHolder.getBubble().setOnClickListener(onClickListener);
            View.OnLongClickListener longClickListener = messagePageAble.getOnLongClickListener();
            transferViewHolder.getBubble().setOnLongClickListener(longClickListener);
        }
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.TRANSFER_ROW_RECEIVED.getId();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage detail) {
        return false;
    }
}
