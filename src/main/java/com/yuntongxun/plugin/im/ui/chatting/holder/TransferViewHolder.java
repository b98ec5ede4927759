package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.TextView;

import com.yuntongxun.plugin.im.R;

/**
 * Holder of a money transfer row: the bubble (tapped to open the transfer) and its amount.
 * Type 30 for a received transfer, 31 for a sent one.
 */
public class TransferViewHolder extends BaseHolder {

    private View bubble;
    private TextView amountTv;

    public TransferViewHolder(int type) {
        super(type);
    }

    public BaseHolder initBaseHolder(View view, boolean isReceive) {
        super.initBaseHolder(view);
        bubble = view.findViewById(R.id.chatting_transfer_bubble);
        amountTv = (TextView) view.findViewById(R.id.chatting_transfer_amount_tv);
        type = isReceive ? 30 : 31;
        return this;
    }

    public TextView getAmountTv() {
        return amountTv;
    }

    public View getBubble() {
        return bubble;
    }
}
