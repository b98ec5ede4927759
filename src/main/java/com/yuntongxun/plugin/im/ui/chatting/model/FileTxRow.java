/*
 * Builds and fills the chat-list row for a sent file message. buildChatView reuses or creates the
 * "to" file container tagged with a FileRowViewHolder. buildChattingData binds the message and
 * passes the holder to getMsgStateResId. The context menu can add a time-limited revoke item.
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
import com.yuntongxun.plugin.im.ui.chatting.holder.FileRowViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class FileTxRow extends BaseChattingRow{

    public FileTxRow(int rowType) {
        super(rowType);
    }

    @Override
    public View buildChatView(LayoutInflater inflater,
                              View convertView) {
        // The null-tag and type checks decide between reusing the view and building a fresh one.
        if (convertView == null || convertView.getTag() == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            // The flags are true for the container and false for the holder.
            ChattingItemContainer ct = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_file_to , true);
            convertView = ct;
            convertView.setTag(new FileRowViewHolder(mRowType).initBaseHolder(convertView, false));
        }
        return convertView;
    }

    @Override
    public void buildChattingData(MessagePageAble context, BaseHolder holder, RXMessage message, int position) {
        // The cast assumes the holder came from buildChatView.
        FileRowViewHolder itemHolder = (FileRowViewHolder)holder;
        itemHolder.init(context, message, position);
        // The holder goes to getMsgStateResId only after init has bound the message.
        getMsgStateResId(context, position, itemHolder ,message, context.getOnClickListener());
    }


    @Override
    public int getChatViewType() {
        return ChattingRowType.FILE_ROW_TRANSMIT.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, RXMessage msg) {
        ViewHolderTag viewTag = (ViewHolderTag) v.getTag();
        menu.add(viewTag.position, 2, menu.size(), R.string.app_forward);
        menu.add(viewTag.position, 4, menu.size(), R.string.app_favorite);
        // Revoke needs SUCCESS status, an age under 120000 ms and a message that is not a file
        // transfer. A message sent 60 s ago with isFileTransfer false gets the item; the same
        // message with isFileTransfer true does not.
        if (msg.getMsgStatus() ==  ECMessage.MessageStatus.SUCCESS && System.currentTimeMillis() - msg.getCreatedTime() < (2 * 60 * 1000) && !msg.isFileTransfer() ) {
            menu.add(viewTag.position, 5, menu.size(), R.string.app_revoke);
        }
        return false;
    }
}
