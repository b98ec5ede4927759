/*
 * Builds and fills the list row for a received voice message, with the bubble on the left. A
 * recycled view is reused only when its tag holds a VoiceRowViewHolder of this row's type.
 * initVoiceRow then fills it. A long press offers favorite.
 */
package com.yuntongxun.plugin.im.ui.chatting.model;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.holder.VoiceRowViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

/**
 * Row of a received voice message: tap plays it (tag 2).
 */
public class VoiceRxRow extends BaseChattingRow {

    public VoiceRxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        if (convertView == null || convertView.getTag() == null
                || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_voice_from, false);
            // The last initBaseHolder flag is false here and true in BurnVoiceRxRow. Apart from
            // the layout, that flag is the only difference in how the two received voice rows set
            // up their holder.
            convertView.setTag(new VoiceRowViewHolder(mRowType).initBaseHolder(convertView, true, false));
        }
        return convertView;
    }

    @Override
    protected void buildChattingData(MessagePageAble context, BaseHolder holder, RXMessage msg, int position) {
        VoiceRowViewHolder voiceHolder = (VoiceRowViewHolder) holder;
        voiceHolder.initVoiceRow(voiceHolder, msg, position, context, true);
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.VOICE_ROW_RECEIVED.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View view, RXMessage msg) {
        ViewHolderTag tag = (ViewHolderTag) view.getTag();
        // Favorite is item id 4, grouped under the list position read from the view's
        // ViewHolderTag and appended at the end of the menu.
        menu.add(tag.position, 4, menu.size(), R.string.app_favorite);
        return false;
    }
}
