/*
 * Builds and fills the chat-list row for a received file message. buildChatView reuses or creates
 * a file container tagged with a FileRowViewHolder. buildChattingData casts that holder and binds
 * the message. The long-press menu offers only forward and favourite.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.FileRowViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class FileRxRow extends BaseChattingRow{

    public FileRxRow(int rowType) {
        super(rowType);
    }

    @Override
    public View buildChatView(LayoutInflater inflater,
                              View convertView) {
        // A view with no tag, or with a holder of another type, is replaced by a new container and
        // holder.
        if (convertView == null || convertView.getTag() == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            // The flags are false for the container and true for the holder, the opposite of the
            // sent file row.
            ChattingItemContainer ct = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_file_from , false);
            convertView = ct;
            convertView.setTag(new FileRowViewHolder(mRowType).initBaseHolder(convertView, true));
        }
        return convertView;
    }

    @Override
    public void buildChattingData(MessagePageAble context, BaseHolder holder, RXMessage message, int position) {
        // The unchecked cast relies on the FileRowViewHolder that buildChatView attached.
        FileRowViewHolder itemHolder = (FileRowViewHolder)holder;
        itemHolder.init(context, message, position);
    }


    @Override
    public int getChatViewType() {
        return ChattingRowType.FILE_ROW_RECEIVED.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, RXMessage msg) {
        ViewHolderTag viewTag = (ViewHolderTag) v.getTag();
        // File rows leave out copy (id 1) and offer only forward (2) and favourite (4).
        menu.add(viewTag.position, 2, menu.size(), R.string.app_forward);
        menu.add(viewTag.position, 4, menu.size(), R.string.app_favorite);
        return false;
    }
}
