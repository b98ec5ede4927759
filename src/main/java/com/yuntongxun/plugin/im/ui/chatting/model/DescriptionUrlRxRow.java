/*
 * Builds and fills the chat-list row for a received text-with-link message. buildChatView makes or
 * reuses a ChattingItemContainer and stores a DescriptionUrlViewHolder as the view's tag.
 * buildChattingData binds a message through that holder. onCreateRowContextMenu adds the
 * long-press items. The holder's type is what decides whether a recycled view can be reused, so
 * buildChatView and buildChattingData agree only while both compare against mRowType.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.DescriptionUrlViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class DescriptionUrlRxRow extends BaseChattingRow {

    public DescriptionUrlRxRow(int rowType) {
        super(rowType);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is kept only when its tag holder was built for this same row type; any
        // other view is replaced, so a view made for a different message kind never receives this
        // binding.
        if(convertView == null ||
                ((BaseHolder)convertView.getTag()).getType() != mRowType) {
            // The flag pair here (false for the container, true for the holder) is the reverse of
            // the pair the sent-side row passes.
            ChattingItemContainer ct = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_texturl_from, false);
            convertView = ct;
            convertView.setTag(new DescriptionUrlViewHolder(mRowType).initBaseHolder(convertView, true));
        }
        return convertView;
    }

    @Override
    public void buildChattingData(MessagePageAble context, BaseHolder holder, RXMessage message, int position) {
        // The type and instanceof checks make a mismatched holder skip binding silently instead of
        // failing on the cast.
        if(holder != null && holder.getType() == mRowType
                && holder instanceof DescriptionUrlViewHolder) {
            ((DescriptionUrlViewHolder) holder).init(context, message, position);
        }
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.TXT_URL_RECEIVED.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, RXMessage msg) {
        ViewHolderTag viewTag = (ViewHolderTag) v.getTag();
        // Item ids 1, 2 and 4 are copy, forward and favourite, and the group id carries the row's
        // list position rather than a real menu group.
        menu.add(viewTag.position, 1, menu.size(), R.string.app_copy);
        menu.add(viewTag.position, 2, menu.size(), R.string.app_forward);
        menu.add(viewTag.position, 4, menu.size(), R.string.app_favorite);
        return false;
    }

}
