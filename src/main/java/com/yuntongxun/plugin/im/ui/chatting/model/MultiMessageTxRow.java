/*
 * Renders a sent multi-message row with a MultiMessageViewHolder and the outgoing layout.
 * buildChattingData binds the message, then runs getMsgStateResId with the page's click listener.
 * The long-press menu always offers forward and favorite. Revoke is added only when the message
 * was sent successfully, is recent, was sent by the current user and is not a file transfer.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.MultiMessageViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class MultiMessageTxRow extends BaseChattingRow {

    public MultiMessageTxRow(int type) {
        super(type);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu contextMenu, View v, RXMessage msg) {
        ViewHolderTag vt = (ViewHolderTag) v.getTag();
        contextMenu.add(vt.position, 2, contextMenu.size(), com.yuntongxun.plugin.im.R.string.app_forward);
        contextMenu.add(vt.position, 4, contextMenu.size(), R.string.app_favorite);
        // All four tests must pass: SUCCESS, age under 120000 ms, AppMgr.getUserId() equal to
        // msg.getForm(), and no file transfer. For example, a 60 s old message from another user
        // gets no revoke despite the age test passing.
        if (msg.getMsgStatus() == ECMessage.MessageStatus.SUCCESS && System.currentTimeMillis() - msg.getCreatedTime() < 120000L
                && AppMgr.getUserId().equals(msg.getForm()) && !msg.isFileTransfer()) {
            contextMenu.add(vt.position, 5, contextMenu.size(), R.string.app_revoke);
        }
        return false;
    }

    @Override
    protected void buildChattingData(MessagePageAble uiInterface, BaseHolder holder, RXMessage obj, int position) {
        MultiMessageViewHolder viewHolder = (MultiMessageViewHolder) holder;
        viewHolder.init(uiInterface, obj, position);
        // Runs after init, so the holder is bound before the state step receives it and the click
        // listener.
        getMsgStateResId(uiInterface, position, viewHolder, obj, uiInterface.getOnClickListener());
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        View ret;
        // The tag is cast directly, so a non-null convertView must hold a BaseHolder; mismatched
        // types get a new outgoing container.
        if (null == convertView || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            ret = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_multi_to, true);
            ret.setTag(new MultiMessageViewHolder(mRowType).initBaseHolder(ret, false));
        } else {
            ret = convertView;
        }
        return ret;
    }

    @Override
    public int getChatViewType() {
        // Uses getId() like the received multi-message row, not ordinal().
        return ChattingRowType.MULTI_ROW_TRANSMIT.getId();
    }
}
