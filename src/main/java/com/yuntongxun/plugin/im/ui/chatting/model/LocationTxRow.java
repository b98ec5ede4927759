/*
 * Renders a sent location message row. buildChatView inflates or recycles a view tagged with a
 * LocationViewHolder, and buildChattingData binds the message before running getMsgStateResId with
 * the page's click listener. The long-press menu always offers forward. Favorite and revoke depend
 * on the message's send status, and revoke also depends on its age.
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
import com.yuntongxun.plugin.im.ui.chatting.holder.LocationViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class LocationTxRow extends BaseChattingRow {

    public LocationTxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        View view;
        // A non-null convertView must carry a BaseHolder tag, since it is cast directly; a
        // different row type triggers a fresh outgoing-location container.
        if (null == convertView || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            view = new ChattingItemContainer(inflater, R.layout.chatting_item_to_location, true);
            view.setTag(new LocationViewHolder(mRowType).initBaseHolder(view, false));
        } else {
            view = convertView;
        }
        return view;
    }

    @Override
    protected void buildChattingData(MessagePageAble uiInterface, BaseHolder holder, RXMessage obj, int position) {
        LocationViewHolder viewHolder = (LocationViewHolder) holder;
        viewHolder.init(uiInterface, obj, position);
        // Called after init so it acts on a holder already bound to this message.
        getMsgStateResId(uiInterface, position, viewHolder, obj, uiInterface.getOnClickListener());
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.LOCATION_ROW_TRANSMIT.ordinal();
    }


    @Override
    public boolean onCreateRowContextMenu(ContextMenu contextMenu, View v, RXMessage msg) {
        ViewHolderTag vt = (ViewHolderTag) v.getTag();
        contextMenu.add(vt.position, 2, contextMenu.size(), com.yuntongxun.plugin.im.R.string.app_forward);
        // Favorite requires SUCCESS status, whereas the received location row offers it
        // unconditionally.
        if (msg.getMsgStatus() == ECMessage.MessageStatus.SUCCESS) {
            contextMenu.add(vt.position, 4, contextMenu.size(), R.string.app_favorite);
        }
        // Revoke needs SUCCESS and an age below 120000 ms; there is no file-transfer test here,
        // unlike the picture row. Example: 119 s old gives 119000 < 120000 and shows revoke.
        if (msg.getMsgStatus() == ECMessage.MessageStatus.SUCCESS
                && System.currentTimeMillis() - msg.getCreatedTime() < 120000L) {
            contextMenu.add(vt.position, 5, contextMenu.size(), R.string.app_revoke);
        }
        return false;
    }
}
