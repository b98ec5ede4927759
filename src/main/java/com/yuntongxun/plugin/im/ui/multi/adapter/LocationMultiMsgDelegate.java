/*
 * Renders a location entry for merge types equal to the LOCATION ordinal. The merge content is
 * shown as text under the header row, and a tap on the row calls onOpenLocation with the bind-time
 * position.
 */
package com.yuntongxun.plugin.im.ui.multi.adapter;

import android.content.Context;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;

public class LocationMultiMsgDelegate extends MultiMsgDelegate {

    public LocationMultiMsgDelegate(Context context, IMultiItemMsgView iMultiItemMsgView) {
        super(context, iMultiItemMsgView);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.multi_msg_location_item;
    }

    @Override
    public boolean isForViewType(MultiMsgItem t, int position) {
        // The merge type must parse as an integer. Only the LOCATION ordinal matches.
        return t != null && t.getMerge_type() != null &&
                ECMessage.Type.LOCATION.ordinal() == Integer.parseInt(t.getMerge_type());
    }

    @Override
    public void convert(ViewHolder holder, MultiMsgItem multiMsgItem, final int position) {
        super.convert(holder, multiMsgItem, position);

        CCPTextView locationTv = holder.getView(R.id.locationTv);
        if (multiMsgItem != null) {
            locationTv.setText(multiMsgItem.getMerge_content());
        }

        // This is set outside the null check, so even a null item gets a listener that reports its
        // position.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMultiItemMsgView != null) {
                    iMultiItemMsgView.onOpenLocation(position);
                }
            }
        });

    }

    @Override
    public void refresh(ViewHolder holder, MultiMsgItem multiMsgItem, int position, Object payload) {

    }
}
