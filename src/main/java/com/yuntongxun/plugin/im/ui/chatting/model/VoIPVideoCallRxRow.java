/*
 * Renders a received VoIP call notice: the item view holds a CallViewHolder, binding hands it the
 * message and position, and the row adds nothing to the context menu.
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
 * VOIP语音、视频消息Item
 */
public class VoIPVideoCallRxRow extends BaseChattingRow {

    public VoIPVideoCallRxRow(int rowType) {
        super(rowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View baseView, RXMessage detail) {
        return false;
    }

    @Override
    protected void buildChattingData(MessagePageAble messagePageAble, BaseHolder holder, RXMessage detail, int position) {
        // Because && binds tighter than ||, this reads detail == null || (not TXT and not CMD): a
        // TXT or CMD message is bound, and any other type returns here.
        if (detail == null || detail.getType() != ECMessage.Type.TXT && detail.getType() != ECMessage.Type.CMD) {
            return;
        }

        CallViewHolder callHolder = (CallViewHolder) holder;
        callHolder.init(messagePageAble, detail, position);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View view) {
        // Reuse requires the existing holder's type to equal mRowType; otherwise a container is
        // built from the notify layout.
        if(view == null || ((BaseHolder) view.getTag()).getType() != mRowType) {
            view = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_notify_from, false);
            view.setTag(new CallViewHolder(mRowType).initBaseHolder(view, true));
        }
        return view;
    }

    @Override
    public int getChatViewType() {
        // The returned value is an ordinal, tied to ChattingRowType's declaration order.
        return ChattingRowType.VOIP_VIDEO_CALL_ROW_RECEIVED.ordinal();
    }
}
