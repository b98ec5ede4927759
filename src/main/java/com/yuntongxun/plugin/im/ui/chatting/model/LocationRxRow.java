/*
 * Renders a received location message row. buildChatView inflates or recycles a view tagged with a
 * LocationViewHolder, and buildChattingData binds the message and position to that holder. The
 * long-press menu always gets forward and favorite entries, keyed by the row position.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.LocationViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class LocationRxRow extends BaseChattingRow {

    public LocationRxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        final View view;
        // A view is reused only if it has a tag whose holder type matches mRowType, so a recycled
        // row of a different kind is never rebound as a location row.
        if (null == convertView
                || convertView.getTag() == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            view = new ChattingItemContainer(inflater, R.layout.chatting_item_from_location, false);
            view.setTag(new LocationViewHolder(mRowType).initBaseHolder(view, true));
        } else {
            view = convertView;
        }
        return view;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.LOCATION_ROW_RECEIVED.ordinal();
    }

    @Override
    protected void buildChattingData(MessagePageAble uiInterface, BaseHolder holder, RXMessage msg, int position) {
        ((LocationViewHolder) holder).init(uiInterface, msg, position);
    }


    @Override
    public boolean onCreateRowContextMenu(ContextMenu contextMenu, View v, RXMessage msg) {
        // Unlike the sending location row, which needs SUCCESS status before adding favorite, both
        // entries are added here unconditionally; with contextMenu.size() as order they land at 0
        // and 1 on an empty menu.
        ViewHolderTag vt = (ViewHolderTag) v.getTag();
        contextMenu.add(vt.position, 2, contextMenu.size(), com.yuntongxun.plugin.im.R.string.app_forward);
        contextMenu.add(vt.position, 4, contextMenu.size(), R.string.app_favorite);
        return false;
    }
}
