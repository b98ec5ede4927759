/*
 * Renders a received short-video message: buildChatView yields a reusable item view with a
 * SightViewHolder, buildChattingData lets that holder bind the message, and onCreateRowContextMenu
 * offers forward and favorite for every message.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.SightViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class SightVideoRxRow extends BaseChattingRow {
    public SightVideoRxRow(int rowType) {
        super(rowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage detail) {
        ViewHolderTag tag = (ViewHolderTag) view.getTag();
        menu.add(tag.position, 2, menu.size(), R.string.app_forward);
        menu.add(tag.position, 4, menu.size(), R.string.app_favorite);
        return false;
    }

    @Override
    protected void buildChattingData(MessagePageAble messagePageAble, BaseHolder holder, RXMessage detail, int position) {
        SightViewHolder vholder = (SightViewHolder) holder;
        vholder.init(messagePageAble,detail,position,vholder);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View view) {
        // The view must exist, be tagged and hold a holder whose type is mRowType; otherwise a new
        // container is built from the received-video layout, with true passed to initBaseHolder.
        if(view == null || view.getTag() == null || ((BaseHolder) view.getTag()).getType() != mRowType) {
            view = new ChattingItemContainer(inflater, R.layout.chatting_item_from_video, false);
            view.setTag(new SightViewHolder(mRowType).initBaseHolder(view, true));
        }
        return view;
    }

    @Override
    public int getChatViewType() {
        // The view type is this constant's ordinal, so it shifts if ChattingRowType's constants
        // are reordered.
        return ChattingRowType.SIGHT_ROW_RECEIVED.ordinal();
    }
}
