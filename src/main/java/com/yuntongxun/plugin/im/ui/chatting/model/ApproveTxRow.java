/*
 * Supplies the row for approval messages the user sent. It builds the outgoing approval layout
 * with a container flag of true and stores an ApproveViewHolder as the tag. Text messages are then
 * bound through that holder's init, and the row reports APPROVE_ROW_TO's id as its view type.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.ApproveViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class ApproveTxRow extends  BaseChattingRow{

    public ApproveTxRow(int type) {
        super(type);
    }


    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder holder, RXMessage RXMessage, int position) {
        //发送
        if(RXMessage == null || RXMessage.getType() != ECMessage.Type.TXT) {
            // Null or non-text messages return here and leave the holder unchanged.
            return;
        }
        ApproveViewHolder rowViewHolder = (ApproveViewHolder) holder;
        rowViewHolder.init(context, RXMessage, position);

    }

    @Override
    public View buildChatView(LayoutInflater layoutInflater, View convertView) {
        // A recycled view is kept when the holder in its tag already has this row's type.
        // Otherwise a new container and ApproveViewHolder are built.
        if(convertView == null || ((BaseHolder)convertView.getTag()).getType() != mRowType ) {
            convertView = new ChattingItemContainer(layoutInflater, R.layout.ytx_chatting_item_approve_to, true);
            ApproveViewHolder holder = new ApproveViewHolder(mRowType);
            convertView.setTag(holder.initBaseHolder(convertView, true));
        }
        return convertView;
    }

    @Override
    public int getChatViewType() {
        // The id returned here has to match the outgoing approval row type, so that
        // buildChatView's reuse check and the adapter agree.
        return ChattingRowType.APPROVE_ROW_TO.getId();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage RXMessage) {
        return false;
    }
}
