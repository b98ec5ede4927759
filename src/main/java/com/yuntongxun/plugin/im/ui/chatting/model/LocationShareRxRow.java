/*
 * Renders a received shared-location message row with a LocationShareViewHolder. buildChatView
 * creates or recycles a tagged item view through the holder's location-share setup, and
 * buildChattingData binds message and position. The long-press menu gets no entries.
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

public class LocationShareRxRow extends BaseChattingRow {

    public LocationShareRxRow(int type) {
        super(type);
    }

    @Override
    protected void buildChattingData(MessagePageAble uiInterface, BaseHolder holder, RXMessage msg, int position) {
        LocationShareViewHolder holder1 = (LocationShareViewHolder) holder;
        // The holder is both the receiver and the last argument of init.
        holder1.init(uiInterface, msg, position, holder1);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        View view;
        if (null == convertView
                || convertView.getTag() == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {

            view = new ChattingItemContainer(inflater, R.layout.chatting_item_from_location_share, false);
            // initBaseHolderLocationShare is used instead of initBaseHolder, with true here where
            // the sending row passes false.
            view.setTag(new LocationShareViewHolder(mRowType).initBaseHolderLocationShare(view, true));

        } else {
            view = convertView;
        }
        return view;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.LOCATIONSHARE_ROW_RECEIVED.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu contextMenu, View v, RXMessage msg) {
        // No menu entries are added for received shared locations.
        return false;
    }


}
