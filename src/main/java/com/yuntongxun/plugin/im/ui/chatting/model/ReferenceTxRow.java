/*
 * Renders a sent reference message row with a ReferenceViewHolder and the outgoing layout.
 * buildChattingData binds the message, then calls getMsgStateResId with the page's click listener.
 * The long-press menu always holds copy and forward, and may add revoke depending on status, age
 * and file-transfer state.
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
import com.yuntongxun.plugin.im.ui.chatting.holder.ReferenceViewHolder;
import com.yuntongxun.plugin.im.ui.chatting.view.ChattingItemContainer;

public class ReferenceTxRow extends BaseChattingRow {
    public ReferenceTxRow(int type) {
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        View ret;
        // A non-null convertView must carry a BaseHolder tag, which is cast directly; other types
        // get a new outgoing reference container.
        if (null == convertView || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            ret = new ChattingItemContainer(inflater, R.layout.ytx_chatting_item_reference_to, true);
            ret.setTag(new ReferenceViewHolder(mRowType).initBaseHolder(ret, false));
        } else {
            ret = convertView;
        }
        return ret;
    }

    @Override
    public void buildChattingData(MessagePageAble uiInterface, BaseHolder holder, RXMessage obj, int position) {
        ReferenceViewHolder viewHolder = (ReferenceViewHolder) holder;
        viewHolder.init(uiInterface, obj, position);
        // Follows init, so the state step sees a holder already bound to this message and
        // position.
        getMsgStateResId(uiInterface, position, viewHolder, obj, uiInterface.getOnClickListener());
    }

    @Override
    public int getChatViewType() {
        // The view type comes from REFERENCE_TO's ordinal.
        return ChattingRowType.REFERENCE_TO.ordinal();
    }


    @Override
    public boolean onCreateRowContextMenu(ContextMenu contextMenu, View v, RXMessage msg) {
        ViewHolderTag vt = (ViewHolderTag) v.getTag();
        // Copy and forward are added before any revoke, so revoke, when present, is always third.
        contextMenu.add(vt.position, 1, contextMenu.size(), com.yuntongxun.plugin.im.R.string.app_copy);
        contextMenu.add(vt.position, 2, contextMenu.size(), com.yuntongxun.plugin.im.R.string.app_forward);
        // Revoke requires SUCCESS, no file transfer and age below 120000 ms; for example 130 s
        // gives 130000, which is not below the limit, so revoke is hidden.
        if (msg.getMsgStatus() == ECMessage.MessageStatus.SUCCESS && System.currentTimeMillis() - msg.getCreatedTime() < 120000L
                && !msg.isFileTransfer()) {
            contextMenu.add(vt.position, 5, contextMenu.size(), R.string.app_revoke);
        }
        return false;
    }
}
