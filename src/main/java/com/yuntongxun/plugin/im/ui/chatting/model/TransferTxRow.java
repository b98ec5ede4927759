/*
 * Renders a sent transfer message in the same way as the received row, but with the outgoing
 * transfer layout: it reuses or inflates the item view, then, for a TXT message that RedPacketUtil
 * recognises, shows the amount and connects the bubble to the page's shared listeners.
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

public class TransferTxRow extends BaseChattingRow {

    public TransferTxRow(int rowType) {
        super(rowType);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View view) {
        // A recycled view is kept only when its holder type equals mRowType.
        if(view == null || ((BaseHolder) view.getTag()).getType() != mRowType) {
            view = new ChattingItemContainer(inflater, R.layout.chatting_item_transfer_to, false);
            view.setTag(new TransferViewHolder(mRowType).initBaseHolder(view, false));
        }
        return view;
    }

    @Override
    public void buildChattingData(MessagePageAble messagePageAble, BaseHolder holder, RXMessage detail, int position) {
        // Null or non-TXT messages leave the holder unchanged.
        if (detail == null || detail.getType() != ECMessage.Type.TXT) {
            return;
        }
        TransferViewHolder transferViewHolder = (TransferViewHolder) holder;
        JSONObject vch = RedPacketUtil.getInstance().isTransferMsg(detail);

        if (vch != null) {
            String amount = vch.optString("money_transfer_amount");
            // The amount string is shown with the currency suffix appended, so "200" becomes
            // "200元".
            transferViewHolder.getAmountTv().setText(amount + "元");

            ViewHolderTag tag = ViewHolderTag.createTag(detail, ViewHolderTag.TagType.TAG_IM_TRANSFER, position);
            // The bubble carries the tag so that the shared click and long-click listeners can
            // read the message, the TAG_IM_TRANSFER type and the position from the clicked view.
            transferViewHolder.getBubble().setTag(tag);
            View.OnClickListener onClickListener = messagePageAble.getOnClickListener();
            transferViewHolder.getBubble().setOnClickListener(onClickListener);
            View.OnLongClickListener longClickListener = messagePageAble.getOnLongClickListener();
            transferViewHolder.getBubble().setOnLongClickListener(longClickListener);
        }
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.TRANSFER_ROW_TO.getId();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage detail) {
        // Returning false with no items added means this row contributes nothing to the context
        // menu.
        return false;
    }
}
