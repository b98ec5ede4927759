/*
 * Renders a received rich-image chat message: buildChatView supplies a reusable item view holding
 * a RichImageHolder, buildChattingData fills that holder for one message, and
 * onCreateRowContextMenu adds long-press actions.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.RichImageHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class RichImageRxRow extends BaseChattingRow{
    public RichImageRxRow(int rowType) {
        super(rowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage detail) {
        ViewHolderTag tag = (ViewHolderTag) view.getTag();
        // Items use the list position as group id and menu.size() as order, so they append after
        // any existing entries; id 2 is forward and id 4 is favorite, both offered unconditionally
        // here.
        menu.add(tag.position, 2, menu.size(), R.string.app_forward);
        menu.add(tag.position, 4, menu.size(), R.string.app_favorite);
        return false;
    }

    @Override
    protected void buildChattingData(MessagePageAble messagePageAble, BaseHolder holder, RXMessage detail, int position) {
        RichImageHolder rich = (RichImageHolder) holder;
        rich.init(messagePageAble, detail, position);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View view) {
        // A recycled view is reused only when it is tagged with a holder of this row type; a null
        // view, an untagged view or another holder type gets a new container and holder.
        if(view == null || view.getTag() == null || ((BaseHolder) view.getTag()).getType() != mRowType) {
            view = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_from_rich_picture, false);
            view.setTag(new RichImageHolder(mRowType).initBaseHolder(view, true));
        }
        return view;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.Rich_IMAGE_ROW_RECEIVED.ordinal();
    }
}
