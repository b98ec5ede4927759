/*
 * Renders a sent share message: it reuses or inflates an item view holding a ShareViewHolder,
 * fills it with the message, then runs the send-status step, and builds a context menu whose
 * entries depend on the file kind, delivery status and message age.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.helper.FileTransferHelper;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.ShareViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class ShareTxRow extends BaseChattingRow{

    public ShareTxRow(int rowType) {
        super(rowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage detail) {
        ViewHolderTag tag = (ViewHolderTag) view.getTag();
        menu.add(tag.position, 2, menu.size(), R.string.app_forward);
        // Favorite is skipped when the user data marks an online work file, the same rule as the
        // received share row.
        if (!FileTransferHelper.getInstance().isWorkOnlineFile(detail.getUserData())) {
            menu.add(tag.position, 4, menu.size(), R.string.app_favorite);
        }
        // Revoke needs all three: status SUCCESS, an age under 120000 ms, and a message that is
        // not a file transfer; a successful share sent 60 seconds ago that is not a file transfer
        // gets it.
        if (detail.getMsgStatus() == ECMessage.MessageStatus.SUCCESS && (System.currentTimeMillis() - detail.getCreatedTime() < 120 * 1000) && !detail.isFileTransfer()) {
            menu.add(tag.position, 5, menu.size(), R.string.app_revoke);
        }
        return false;
    }

    @Override
    protected void buildChattingData(MessagePageAble messagePageAble, BaseHolder holder, RXMessage detail, int position) {
        ShareViewHolder holder1 = (ShareViewHolder) holder;
        holder1.init(messagePageAble,detail,position,holder1);
        // The send-status call comes after init and receives the page's shared click listener.
        getMsgStateResId(messagePageAble, position, holder1, detail, messagePageAble.getOnClickListener());
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View view) {
        if(view == null || ((BaseHolder) view.getTag()).getType() != mRowType) {
            view = new ChattingItemContainer(inflater, R.layout.chatting_item_to_appmsg, true);
            view.setTag(new ShareViewHolder(mRowType).initBaseHolder(view, false));
        }
        return view;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.SHARE_ROW_TRANSMIT.ordinal();
    }
}
