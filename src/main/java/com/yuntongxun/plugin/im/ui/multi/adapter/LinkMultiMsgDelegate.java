/*
 * Renders a link entry for merge types equal to the RICH_TEXT ordinal or 8. The merge content is
 * the title, and the thumbnail URL is loaded into the icon with the launcher icon as the default
 * drawable. Tapping the row hands the remote URL to onOpenUrl, adding a scheme when the URL
 * contains no "http".
 */
package com.yuntongxun.plugin.im.ui.multi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;

public class LinkMultiMsgDelegate extends MultiMsgDelegate {

    public LinkMultiMsgDelegate(Context context, IMultiItemMsgView iMultiItemMsgView) {
        super(context, iMultiItemMsgView);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.multi_msg_address_item;
    }

    @Override
    public boolean isForViewType(MultiMsgItem t, int position) {
        // The merge type must parse as an integer. 8 is accepted alongside the RICH_TEXT ordinal,
        // and DefaultMultiMsgDelegate excludes the same pair.
        return t != null && t.getMerge_type() != null &&
                (ECMessage.Type.RICH_TEXT.ordinal() == Integer.parseInt(t.getMerge_type()) || 8 == Integer.parseInt(t.getMerge_type()));
    }

    @Override
    public void convert(ViewHolder holder, final MultiMsgItem multiMsgItem, int position) {
        super.convert(holder, multiMsgItem, position);

        TextView titleTv = holder.getView(R.id.chatting_url_title_tv);
        ImageView linkIconIv = holder.getView(R.id.cdn_icon);
        if (multiMsgItem != null) {
            titleTv.setText(multiMsgItem.getMerge_content());
            GlideHelper.displayImage(context, multiMsgItem.getMerge_linkThumUrl(), linkIconIv, DemoUtils.getLauncherIcon(context));
        }

        // The listener is set even for a null item. The handler itself checks both the item and
        // the callback.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMultiItemMsgView != null && multiMsgItem != null) {
                    if (!multiMsgItem.getMerge_remote_url().contains("http")) {
                        iMultiItemMsgView.onOpenUrl("http://" + multiMsgItem.getMerge_remote_url());
                    } else {
                        iMultiItemMsgView.onOpenUrl(multiMsgItem.getMerge_remote_url());
                    }
                }
            }
        });
    }

    @Override
    public void refresh(ViewHolder holder, MultiMsgItem multiMsgItem, int position, Object payload) {

    }
}
