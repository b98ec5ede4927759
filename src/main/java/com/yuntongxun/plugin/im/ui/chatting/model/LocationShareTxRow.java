/*
 * Renders a sent shared-location message row. It pairs the outgoing location-share layout with a
 * LocationShareViewHolder. After binding the message, buildChattingData also runs getMsgStateResId
 * with the page's click listener. The long-press menu gets no entries.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.LocationShareViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class LocationShareTxRow extends BaseChattingRow {

    public LocationShareTxRow(int type) {
        super(type);
    }

    @Override
    protected void buildChattingData(MessagePageAble uiInterface, BaseHolder holder, RXMessage msg, int position) {
        LocationShareViewHolder holder1 = (LocationShareViewHolder) holder;
        holder1.init(uiInterface, msg, position, holder1);
        // Runs after init has bound the holder, passing the page's click listener; the received
        // variant has no such step.
        getMsgStateResId(uiInterface, position, holder1, msg, uiInterface.getOnClickListener());
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        View view;
        // The tag is cast directly, so any non-null convertView must already carry a BaseHolder;
        // other row types get a new container.
        if (null == convertView || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            view = new ChattingItemContainer(inflater, R.layout.chatting_item_to_location_share, true);
            view.setTag(new LocationShareViewHolder(mRowType).initBaseHolderLocationShare(view, false));
        } else {
            view = convertView;
        }
        return view;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.LOCATIONSHARE_ROW_TRANSMIT.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu contextMenu, View v, RXMessage msg) {
        // No menu entries, matching the received shared-location row.
        return false;
    }
}
