/*
 * Builds and fills the list row for a call record of a call this user made, using the notify
 * bubble on the right. buildChattingData only passes text or command messages to
 * CallViewHolder.init. The row adds no items to the long-press menu.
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
import com.yuntongxun.plugin.im.ui.chatting.holder.CallViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * Row of a call record of a call this user made; tap calls again.
 */
public class VoIPVideoCallTxRow extends BaseChattingRow {

    public VoIPVideoCallTxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        if (convertView == null || convertView.getTag() == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_notify_to, true);
            convertView.setTag(new CallViewHolder(mRowType).initBaseHolder(convertView, false));
        }
        return convertView;
    }

    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder holder, RXMessage msg, int position) {
        // Because && binds tighter than ||, this reads msg == null || (type is neither TXT nor
        // CMD). A null message, or one of any other type, returns before init and leaves the
        // holder's views as they were.
        if (msg == null || msg.getType() != ECMessage.Type.TXT && msg.getType() != ECMessage.Type.CMD) {
            return;
        }
        ((CallViewHolder) holder).init(context, msg, position);
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.VOIP_VIDEO_CALL_ROW_TRANSMIT.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage msg) {
        return false;
    }
}
