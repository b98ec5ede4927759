/*
 * Renders a sent rich-image chat message with the same view-reuse and holder-filling steps as the
 * received row, plus a send-status step and context-menu rules that depend on delivery status and
 * message age.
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
import com.yuntongxun.plugin.im.ui.chatting.holder.RichImageHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class RichImageTxRow extends BaseChattingRow{
    public RichImageTxRow(int rowType) {
        super(rowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage detail) {
        ViewHolderTag tag = (ViewHolderTag) view.getTag();
        menu.add(tag.position, 2, menu.size(), R.string.app_forward);
        // Favorite needs a message whose status is SUCCESS, while forward above is offered in
        // every status.
        if (detail.getMsgStatus() == ECMessage.MessageStatus.SUCCESS) {
            menu.add(tag.position, 4, menu.size(), R.string.app_favorite);
        }
        // Revoke needs SUCCESS and an age under 120 * 1000 = 120000 ms: a message created 90
        // seconds ago qualifies (90000 < 120000), and one created 130 seconds ago does not.
        if (detail.getMsgStatus() == ECMessage.MessageStatus.SUCCESS && (System.currentTimeMillis() - detail.getCreatedTime() < 120 * 1000)) {
            menu.add(tag.position, 5, menu.size(), R.string.app_revoke);
        }


        return false;
    }

    @Override
    protected void buildChattingData(MessagePageAble messagePageAble, BaseHolder holder, RXMessage detail, int position) {
        RichImageHolder rich = (RichImageHolder) holder;
        rich.init(messagePageAble, detail, position);
        // Only the send rows make this extra call, passing the holder, the message and the page's
        // shared click listener to the inherited getMsgStateResId after init has run.
        getMsgStateResId(messagePageAble, position, rich, detail, messagePageAble.getOnClickListener());
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View view) {
        if(view == null || ((BaseHolder) view.getTag()).getType() != mRowType) {
            view = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_to_rich_picture, true);
            view.setTag(new RichImageHolder(mRowType).initBaseHolder(view, false));
        }
        return view;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.Rich_IMAGE_ROW_TO.ordinal();
    }
}
