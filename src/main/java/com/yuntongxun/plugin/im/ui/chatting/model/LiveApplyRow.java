/*
 * Renders a received live-apply message row with a LiveApplyViewHolder. buildChatView creates or
 * reuses a tagged item view, and buildChattingData binds the message and position to that holder.
 * The long-press menu receives no entries from this row.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.LiveApplyViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class LiveApplyRow extends BaseChattingRow {
    public LiveApplyRow(int type) {
        super(type);
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.LIVE_APPLY_RECEIVED.ordinal();
    }

    @Override
    public void buildChattingData(MessagePageAble uiInterface, BaseHolder holder, RXMessage msg, int position) {
        ((LiveApplyViewHolder) holder).init(uiInterface,msg,position);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        View view;
        // Reuse requires a non-null tag whose holder type equals mRowType; a null view, a null tag
        // or another type each inflate a new container from the live-apply layout.
        if (null == convertView
                || convertView.getTag() == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            view = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_live_apply, false);
            view.setTag(new LiveApplyViewHolder(mRowType).initBaseHolder(view, true));
        } else {
            view = convertView;
        }
        return view;
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu contextMenu, View v, RXMessage msg) {
        // Nothing is added to the menu, and false is returned, as in the other rows here.
        return false;
    }
}
