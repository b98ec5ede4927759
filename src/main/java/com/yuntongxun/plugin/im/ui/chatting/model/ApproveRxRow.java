/*
 * Supplies the row for approval messages received from others. buildChatView builds the incoming
 * approval layout inside a ChattingItemContainer and stores an ApproveViewHolder as the view's
 * tag. buildChattingData then passes text messages to that holder's init, and the row adds no
 * context menu.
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

public class ApproveRxRow extends  BaseChattingRow{

    public ApproveRxRow(int type) {
        super(type);
    }
    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder holder, RXMessage detail, int position) {
        // Only TXT messages are bound. For a null or non-text message the method returns without
        // touching the holder.
        if (detail == null || detail.getType() != ECMessage.Type.TXT) {
            return;
        }

        ApproveViewHolder rowViewHolder = (ApproveViewHolder) holder;
        rowViewHolder.init(context, detail, position);

    }

    @Override
    public View buildChatView(LayoutInflater layoutInflater, View convertView) {
        // A recycled view is kept only if its tag is a BaseHolder whose type equals mRowType. Any
        // other view is replaced by a fresh container, so buildChattingData never casts another
        // row's holder to ApproveViewHolder.
        if (convertView == null || convertView.getTag() == null || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(layoutInflater, R.layout.ytx_chatting_item_approve_from, false);
            ApproveViewHolder holder = new ApproveViewHolder(mRowType);
            // The holder returned by initBaseHolder becomes the tag that the reuse check above
            // reads on the next call.
            convertView.setTag(holder.initBaseHolder(convertView, true));
        }
        return convertView;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.APPROVE_ROW_RECEIVED.getId();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage detail) {
        // Returning false adds no context menu entries for this row.
        return false;
    }
}
