/*
 * Renders a sent short-video message by reusing or inflating an item view with a SightViewHolder,
 * binding the message and its send status, and building a context menu whose revoke entry depends
 * on status, age and transfer kind.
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
import com.yuntongxun.plugin.im.ui.chatting.holder.SightViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * 视频消息Item
 */
public class SightVideoTxRow extends BaseChattingRow {

    private String msgId;

    public SightVideoTxRow(int rowType) {
        super(rowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage detail) {
        ViewHolderTag tag = (ViewHolderTag) view.getTag();
        menu.add(tag.position, 2, menu.size(), R.string.app_forward);
        // Forward and favorite are offered for sent videos in any status.
        menu.add(tag.position, 4, menu.size(), R.string.app_favorite);
        // Revoke requires status SUCCESS, creation less than 120 * 1000 ms ago and not a file
        // transfer; a video created 119 seconds ago passes the time test (119000 < 120000), while
        // one at exactly 120 seconds fails it.
        if (detail.getMsgStatus() == ECMessage.MessageStatus.SUCCESS && (System.currentTimeMillis() - detail.getCreatedTime() < 120 * 1000) && !detail.isFileTransfer()) {
            menu.add(tag.position, 5, menu.size(), R.string.app_revoke);
        }
        return false;
    }

    @Override
    protected void buildChattingData(MessagePageAble messagePageAble, BaseHolder holder, RXMessage detail, int position) {
        SightViewHolder vholder = (SightViewHolder) holder;
        vholder.init(messagePageAble,detail,position,vholder);
        // As in the other send rows, the holder goes to the inherited getMsgStateResId after init,
        // together with the page's click listener.
        getMsgStateResId(messagePageAble, position, vholder, detail, messagePageAble.getOnClickListener());
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View view) {
        if(view == null || ((BaseHolder) view.getTag()).getType() != mRowType) {
            view = new ChattingItemContainer(inflater, R.layout.chatting_item_to_video, true);
            view.setTag(new SightViewHolder(mRowType).initBaseHolder(view, false));
        }
        return view;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.SIGHT_ROW_TRANSMIT.ordinal();
    }

}
