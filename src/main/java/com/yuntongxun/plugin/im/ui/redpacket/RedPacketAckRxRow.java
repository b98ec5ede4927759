/*
 * Builds and fills the chat row for a red-packet acknowledgement received from someone else.
 * buildChatView inflates the row, or reuses convertView when its holder has this row's type.
 * buildChattingData then writes the message into the holder. A message without acknowledgement
 * data leaves the row as it was, and the row offers no context menu.
 */
package com.yuntongxun.plugin.im.ui.redpacket;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.model.BaseChattingRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

import com.alibaba.fastjson.JSONObject;

/**
 * Someone took a red packet (received acknowledgement): one centred line.
 */
public class RedPacketAckRxRow extends BaseChattingRow {

    /**
     * The row type is stored in mRowType and later compared with the holder's type to decide
     * whether a view can be reused.
     */
    public RedPacketAckRxRow(int rowType) {
        super(rowType);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        View view = convertView;
        // A view built by another row class carries a holder of a different type, so it is not
        // reused; a fresh view is inflated instead.
        if (view == null || view.getTag() == null || ((BaseHolder) view.getTag()).getType() != mRowType) {
            // A centred line like the system rows, without avatar or bubble.
            view = inflater.inflate(R.layout.chatting_item_redpacket_ack, null);
            // The holder keeps mRowType, so the check above passes when this view comes back for
            // reuse.
            RedPacketViewHolder holder = new RedPacketViewHolder(mRowType);
            holder.setChattingTime((TextView) view.findViewById(R.id.chatting_time_tv));
            holder.ackTv = (TextView) view.findViewById(R.id.chatting_redpacket_ack_tv);
            view.setTag(holder);
        }
        return view;
    }

    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder baseHolder, RXMessage msg, int position) {
        RedPacketViewHolder holder = (RedPacketViewHolder) baseHolder;
        // A null message, or a null result from isRedPacketAckMessage, stops here and leaves the
        // views unchanged.
        JSONObject data = msg == null ? null : msg.isRedPacketAckMessage();
        if (data == null) {
            return;
        }
        // The line is the text the acknowledgement was sent with ("X took your red packet").
        holder.ackTv.setText(msg.getText());
        // The tag records the message, its type and its position; no click listener is attached in
        // this row.
        holder.ackTv.setTag(ViewHolderTag.createTag(msg, ViewHolderTag.TagType.TAG_IM_REDPACKET_ACK, position));
    }

    @Override
    public int getChatViewType() {
        return mRowType;
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage detail) {
        // Returns false and adds no items, so there is no context menu for this row.
        return false;
    }
}
