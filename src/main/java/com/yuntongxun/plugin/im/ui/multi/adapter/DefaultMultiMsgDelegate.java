/*
 * Catch-all delegate that shows a fixed unknown-message text for merged items that no other shown
 * delegate claims. Its isForViewType rejects -1, the FILE, IMAGE and RICH_TEXT ordinals with the
 * literals 7 and 8, and the VIDEO, TXT, VOICE and LOCATION ordinals. convert adds the text under
 * the header row drawn by the base class.
 */
package com.yuntongxun.plugin.im.ui.multi.adapter;

import android.content.Context;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;

public class DefaultMultiMsgDelegate extends MultiMsgDelegate {

    public DefaultMultiMsgDelegate(Context context, IMultiItemMsgView iMultiItemMsgView) {
        super(context, iMultiItemMsgView);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.multi_msg_txt_item;
    }

    @Override
    public boolean isForViewType(MultiMsgItem t, int position) {
        // A null item or merge type never reaches the parsing steps below.
        if (t == null || t.getMerge_type() == null) {
            return false;

        }

        // Merge type -1 is claimed by CardMultiMsgDelegate, so it is rejected here using the same
        // trimmed parse.
        if (!TextUtil.isEmpty(t.getMerge_type()) && -1 == Integer.parseInt(t.getMerge_type().trim())) {
            return false;
        }

        // Any other parseable type matches. Unlike the trimmed check above, these parses take the
        // type as is, so it must have no surrounding spaces.
        return !(ECMessage.Type.FILE.ordinal() == Integer.parseInt(t.getMerge_type()) || 7 == Integer.parseInt(t.getMerge_type())) &&
                !(ECMessage.Type.IMAGE.ordinal() == Integer.parseInt(t.getMerge_type())) &&
                !(ECMessage.Type.RICH_TEXT.ordinal() == Integer.parseInt(t.getMerge_type()) || 8 == Integer.parseInt(t.getMerge_type())) &&
                !(ECMessage.Type.VIDEO.ordinal() == Integer.parseInt(t.getMerge_type())) &&
                !(ECMessage.Type.TXT.ordinal() == Integer.parseInt(t.getMerge_type())) &&
                !(ECMessage.Type.VOICE.ordinal() == Integer.parseInt(t.getMerge_type())) &&
                !(ECMessage.Type.LOCATION.ordinal() == Integer.parseInt(t.getMerge_type()));
    }

    @Override
    public void convert(ViewHolder holder, MultiMsgItem multiMsgItem, final int position) {
        super.convert(holder, multiMsgItem, position);
        CCPTextView contentTv = holder.getView(R.id.tv_content);
        if (multiMsgItem != null) {
            // The text comes from the application context, not the delegate's context. The item's
            // own content is never shown.
            contentTv.setText(RongXinApplicationContext.getContext().getString(R.string.comm_unknown_message));
        }
    }

    @Override
    public void refresh(ViewHolder holder, MultiMsgItem multiMsgItem, int position, Object payload) {

    }
}
