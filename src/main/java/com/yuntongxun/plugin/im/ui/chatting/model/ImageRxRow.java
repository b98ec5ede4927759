/*
 * Renders a received picture message as one chat list row. buildChatView supplies an item view
 * whose tag is an ImageRowViewHolder, buildChattingData hands that holder the message and its list
 * position, and onCreateRowContextMenu fills the long-press menu. The tag holder links these
 * calls, so a view must come from buildChatView before its holder is cast and bound.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.ImageRowViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class ImageRxRow extends BaseChattingRow {
    public ImageRxRow(int type) {
        super(type);
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.IMAGE_ROW_RECEIVED.ordinal();
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View currentView) {
        View ret;
        // A recycled view is reused only when it exists, has a tag, and that tag's holder type
        // equals mRowType; otherwise a new container is inflated from the received-picture layout
        // and tagged with a fresh holder.
        if (null == currentView || null == currentView.getTag()
                || ((BaseHolder) currentView.getTag()).getType() != mRowType) {
            ret = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_from_picture, false);
            ret.setTag(new ImageRowViewHolder(mRowType).initBaseHolder(ret, true, false));
        } else {
            ret = currentView;
        }
        return ret;
    }

    @Override
    public void buildChattingData(MessagePageAble uiInterface, BaseHolder holder, RXMessage msg, int position) {
        ((ImageRowViewHolder) holder).init(uiInterface, msg, position);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu contextMenu, View v, RXMessage msg) {
        ViewHolderTag vt = (ViewHolderTag) v.getTag();
        // The row position is the group id, so a chosen item's getGroupId() leads back to the
        // message; passing contextMenu.size() as order appends, giving forward order 0 on an empty
        // menu.
        contextMenu.add(vt.position, 2, contextMenu.size(), com.yuntongxun.plugin.im.R.string.app_forward);

        // The body is cast to ECImageMessageBody, so this row expects image messages only;
        // favorite appears only when a body is present.
        ECImageMessageBody body = (ECImageMessageBody) msg.getBody();
        if (null != body) {
            contextMenu.add(vt.position, 4, contextMenu.size(), R.string.app_favorite);
        }
        return false;
    }
}
