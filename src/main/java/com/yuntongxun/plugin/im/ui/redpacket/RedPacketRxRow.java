/*
 * Builds and fills the bubble row for a received red packet. buildChatView makes a
 * ChattingItemContainer around the red-packet layout, or reuses convertView when its holder has
 * this row's type. buildChattingData copies the greeting and sponsor name from the message's
 * red-packet data and wires the bubble to the page's click and long-click listeners. A message
 * without red-packet data leaves the row untouched.
 */
package com.yuntongxun.plugin.im.ui.redpacket;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.model.BaseChattingRow;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

import com.alibaba.fastjson.JSONObject;

/**
 * A received red packet: greeting and sponsor in a bubble; a tap opens it.
 */
public class RedPacketRxRow extends BaseChattingRow {

    /**
     * mRowType keeps this type for the reuse check and for getChatViewType.
     */
    public RedPacketRxRow(int rowType) {
        super(rowType);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        View view = convertView;
        // A recycled view is reused only if its holder was made for this row type; otherwise a new
        // container is built.
        if (view == null || view.getTag() == null || ((BaseHolder) view.getTag()).getType() != mRowType) {
            view = new ChattingItemContainer(inflater, R.layout.chatting_item_redpacket_from, true);
            // The holder created here keeps mRowType, which is what makes the reuse check pass
            // later.
            view.setTag(new RedPacketViewHolder(mRowType).initBaseHolder(view, true));
        }
        return view;
    }

    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder baseHolder, RXMessage msg, int position) {
        RedPacketViewHolder holder = (RedPacketViewHolder) baseHolder;
        // A null message, or a null result from isRedPacketMessage, returns before any view or
        // listener is touched.
        JSONObject data = msg == null ? null : msg.isRedPacketMessage();
        if (data == null) {
            return;
        }
        // fastjson's getString gives null for a missing key, and the text view then shows nothing.
        holder.greetingTv.setText(data.getString("money_greeting"));
        holder.sponsorTv.setText(data.getString("money_sponsor_name"));
        // A tap opens the packet (ChattingListClickListener, TAG_IM_REDPACKET).
        holder.bubble.setTag(ViewHolderTag.createTag(msg, ViewHolderTag.TagType.TAG_IM_REDPACKET, position));
        // The page's shared listeners are attached on every bind; they read the bubble's tag, set
        // just above, when clicked.
        holder.bubble.setOnClickListener(context.getOnClickListener());
        holder.bubble.setOnLongClickListener(context.getOnLongClickListener());
    }

    @Override
    public int getChatViewType() {
        return mRowType;
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage detail) {
        // Adds no menu items and returns false, so the row has no context menu.
        return false;
    }
}
