/*
 * Renders a received multi-message row with a MultiMessageViewHolder. buildChatView creates or
 * recycles the tagged item view, and buildChattingData binds message and position. The long-press
 * menu always holds forward and favorite, with the row position as group id.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.MultiMessageViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class MultiMessageRxRow extends BaseChattingRow {

    public MultiMessageRxRow(int type) {
        super(type);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu contextMenu, View v, RXMessage msg) {
        // Position becomes the group id so the selected item maps back to its row; size() as order
        // appends forward then favorite.
        ViewHolderTag vt = (ViewHolderTag) v.getTag();
        contextMenu.add(vt.position, 2, contextMenu.size(), com.yuntongxun.plugin.im.R.string.app_forward);
        contextMenu.add(vt.position, 4, contextMenu.size(), R.string.app_favorite);
        return false;
    }

    @Override
    protected void buildChattingData(MessagePageAble uiInterface, BaseHolder holder, RXMessage msg, int position) {
        ((MultiMessageViewHolder) holder).init(uiInterface, msg, position);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        View ret;
        // Reuse requires a tag whose holder type matches mRowType; a null view, a null tag or a
        // mismatch each inflate the incoming multi-message layout.
        if (null == convertView
                || convertView.getTag() == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            ret = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_multi_from, false);
            ret.setTag(new MultiMessageViewHolder(mRowType).initBaseHolder(ret, true));
        } else {
            ret = convertView;
        }
        return ret;
    }

    @Override
    public int getChatViewType() {
        // Uses the enum's getId() rather than ordinal(), which the image, location and reference
        // rows use.
        return ChattingRowType.MULTI_ROW_RECEIVED.getId();
    }

}
