/*
 * Builds rows for received images from the from_burn_picture layout, backed by an
 * ImageRowViewHolder. buildChatView reuses a recycled view only when its tag holder has this row's
 * type. buildChattingData passes every message to the holder's init with a final flag of true and
 * does no type check. The view type is the ordinal of BURN_IMAGE_RECEIVED.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.ImageRowViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class BurnImageRxRow extends BaseChattingRow {

    public BurnImageRxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater layoutInflater, View convertView) {
        // A view without a tag, or with a holder of another type, is replaced, so the cast in
        // buildChattingData always finds an ImageRowViewHolder.
        if(convertView == null || convertView.getTag() == null || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(layoutInflater, R.layout.ytx_chatting_item_from_burn_picture, false);
            ImageRowViewHolder holder = new ImageRowViewHolder(mRowType);
            // This initBaseHolder call passes two flags, both true, unlike the two-argument call
            // used by the approval rows.
            convertView.setTag(holder.initBaseHolder(convertView, true, true));
        }
        return convertView;
    }

    @Override
    public void buildChattingData(MessagePageAble context, BaseHolder holder, RXMessage RXMessage, int position) {

        ImageRowViewHolder rowViewHolder = (ImageRowViewHolder) holder;
        // Unlike the approval rows, there is no null or type check, so every message reaches the
        // holder.
        rowViewHolder.init(context, RXMessage,  position, true);


    }

    @Override
    public int getChatViewType() {
        // The view type is the enum's ordinal position rather than an id field.
        return ChattingRowType.BURN_IMAGE_RECEIVED.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage RXMessage) {
        // Returning false adds no context menu entries for this row.
        return false;
    }
}
