/*
 * Renders a received reference message row with a ReferenceViewHolder. buildChatView creates or
 * recycles the tagged item view, and buildChattingData binds message and position. The long-press
 * menu gets copy and forward entries, with the row position as group id.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.ReferenceViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class ReferenceRxRow extends BaseChattingRow {
    public ReferenceRxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        View ret;
        // A view is reused only when it exists, has a tag and its holder type equals mRowType;
        // anything else inflates the incoming reference layout.
        if (null == convertView || null == convertView.getTag()
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            ret = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_reference_from, false);
            ret.setTag(new ReferenceViewHolder(mRowType).initBaseHolder(ret, true));
        } else {
            ret = convertView;
        }
        return ret;
    }

    @Override
    public void buildChattingData(MessagePageAble uiInterface, BaseHolder holder, RXMessage msg, int position) {
        ((ReferenceViewHolder) holder).init(uiInterface, msg, position);
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.REFERENCE_RECEIVED.ordinal();
    }


    @Override
    public boolean onCreateRowContextMenu(ContextMenu contextMenu, View v, RXMessage msg) {
        ViewHolderTag vt = (ViewHolderTag) v.getTag();
        // Copy uses item id 1 and forward id 2; with size() as order they appear as 0 then 1 on an
        // empty menu, and no favorite entry is offered.
        contextMenu.add(vt.position, 1, contextMenu.size(), com.yuntongxun.plugin.im.R.string.app_copy);
        contextMenu.add(vt.position, 2, contextMenu.size(), com.yuntongxun.plugin.im.R.string.app_forward);
        return false;
    }
}
