/*
 * Renders a sent picture message row with the same ImageRowViewHolder as the received row but the
 * outgoing layout. buildChatView creates or recycles the tagged item view, and buildChattingData
 * binds the message and then runs getMsgStateResId with the page's click listener.
 * onCreateRowContextMenu offers forward, favorite when a body exists, and a revoke entry limited
 * by send status and age.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.ImageRowViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class ImageTxRow extends BaseChattingRow {
    public ImageTxRow(int type) {
        super(type);
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.IMAGE_ROW_TRANSMIT.ordinal();
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        View view;
        // A non-null convertView must already carry a BaseHolder tag, because the tag is cast
        // directly; a view of another row type is replaced by a new outgoing-picture container.
        if (null == convertView ||
                ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            view = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_to_picture, true);
            view.setTag(new ImageRowViewHolder(mRowType).initBaseHolder(view, false, false));
        } else {
            view = convertView;
        }
        return view;
    }

    @Override
    public void buildChattingData(MessagePageAble uiInterface, BaseHolder holder, RXMessage obj, int position) {
        ImageRowViewHolder holder1 = (ImageRowViewHolder) holder;
        holder1.init(uiInterface, obj, position);

        // Only sending rows make this call, and it runs after init has bound the holder to this
        // message and position.
        getMsgStateResId(uiInterface, position, holder1, obj, uiInterface.getOnClickListener());
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu contextMenu, View v, RXMessage msg) {
        ViewHolderTag vt = (ViewHolderTag) v.getTag();
        contextMenu.add(vt.position, 2, contextMenu.size(), R.string.app_forward);

        ECImageMessageBody body = (ECImageMessageBody) msg.getBody();
        if (null != body) {
            contextMenu.add(vt.position, 4, contextMenu.size(), R.string.app_favorite);
        }


        // Revoke needs SUCCESS status, no file transfer and an age under 120000 ms: a message
        // created 90 s ago gives 90000 < 120000 and shows it, one created 150 s ago gives 150000
        // and hides it.
        if (msg.getMsgStatus() == ECMessage.MessageStatus.SUCCESS && System.currentTimeMillis() - msg.getCreatedTime() < 120000L
                && !msg.isFileTransfer()) {
            contextMenu.add(vt.position, 5, contextMenu.size(), R.string.app_revoke);
        }
        return false;
    }
}
