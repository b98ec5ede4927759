/*
 * Renders a received share message: buildChatView reuses or inflates an item view holding a
 * ShareViewHolder, buildChattingData hands that holder the message and position, and
 * onCreateRowContextMenu offers forward and, depending on the user data, favorite.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.common.common.helper.FileTransferHelper;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.ShareViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class ShareRxRow extends BaseChattingRow{

    public ShareRxRow(int rowType) {
        super(rowType);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage detail) {
        ViewHolderTag tag = (ViewHolderTag) view.getTag();
        menu.add(tag.position, 2, menu.size(), R.string.app_forward);
        // Favorite (id 4) is added only when FileTransferHelper reports that the message's user
        // data does not mark an online work file; forward (id 2) is added for every message.
        if (!FileTransferHelper.getInstance().isWorkOnlineFile(detail.getUserData())) {
            menu.add(tag.position, 4, menu.size(), R.string.app_favorite);
        }

        return false;
    }

    @Override
    protected void buildChattingData(MessagePageAble messagePageAble, BaseHolder holder, RXMessage detail, int position) {
        ShareViewHolder sHolder = (ShareViewHolder) holder;
        sHolder.init(messagePageAble,detail,position,sHolder);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View view) {
        // A view is reused only if it has a tag whose holder type equals mRowType; anything else
        // is replaced by a new container.
        if (view == null || view.getTag() == null || ((BaseHolder) view.getTag()).getType() != mRowType) {
            view = new ChattingItemContainer(inflater, R.layout.chatting_item_from_appmsg, false);
            view.setTag(new ShareViewHolder(mRowType).initBaseHolder(view, true));
        }
        return view;
    }

    @Override
    public int getChatViewType() {
        // The view type is an enum ordinal, so reordering ChattingRowType's constants changes it.
        return ChattingRowType.SHARE_ROW_TRANSMIT.ordinal();
    }
}
