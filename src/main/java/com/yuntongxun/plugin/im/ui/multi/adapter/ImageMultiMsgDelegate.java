/*
 * Renders an image entry for merge types equal to the IMAGE ordinal. It shows a caption taken from
 * the item's user data and the remote image loaded by GlideHelper, with circle_image_load_fail as
 * the fallback drawable. When "sMsgType" is "11", the caption comes from the "content" value;
 * otherwise it comes from the "Rich_text" result. In both cases the caption is Base64-decoded
 * before display. Tapping the image, not the row, calls onOpenImage.
 */
package com.yuntongxun.plugin.im.ui.multi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.base.RongXinImageView;
import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;

public class ImageMultiMsgDelegate extends MultiMsgDelegate {

    public ImageMultiMsgDelegate(Context context, IMultiItemMsgView iMultiItemMsgView) {
        super(context, iMultiItemMsgView);
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.multi_msg_img_item;
    }

    @Override
    public boolean isForViewType(MultiMsgItem t, int position) {
        // Only the IMAGE ordinal matches. There is no extra literal here, unlike the file and link
        // delegates.
        return t != null && t.getMerge_type() != null &&
                ECMessage.Type.IMAGE.ordinal() == Integer.parseInt(t.getMerge_type());
    }

    @Override
    public void convert(ViewHolder holder, final MultiMsgItem multiMsgItem, final int position) {
        super.convert(holder, multiMsgItem, position);
        RongXinImageView imageView = holder.getView(R.id.iv_img_content);
        TextView contentTv = holder.getView(R.id.tv_content);
        if (multiMsgItem != null) {
            String content;
            // The lookup depends on "sMsgType": getValuetByKey reads "content" for "11", and
            // getResultByKey reads "Rich_text" otherwise.
            if(UserData.getInstance().getValuetByKey(multiMsgItem.getMerge_userData(),
                    "sMsgType").equals("11")){
                 content = UserData.getInstance().getValuetByKey(multiMsgItem.getMerge_userData(), "content");
            }else{
                 content = UserData.getInstance().getResultByKey(multiMsgItem.getMerge_userData(),
                        "Rich_text");
            }

            // An empty caption hides the text view instead of leaving a blank line.
            if (TextUtil.isEmpty(content)) {
                contentTv.setVisibility(View.GONE);
            } else {
                try {
                    // If decoding throws, the exception is logged and the still-encoded string is
                    // shown unchanged.
                    content = new String(Base64.decode(content));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                contentTv.setText(content);
                contentTv.setVisibility(View.VISIBLE);
            }
            // The image is loaded whether or not the caption is shown.
            GlideHelper.displayImage(context, multiMsgItem.getMerge_remote_url(),imageView, R.drawable.circle_image_load_fail);
            // Passes the tapped view and the bind-time position, so the listener gets the
            // on-screen image view.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iMultiItemMsgView != null) {
                        iMultiItemMsgView.onOpenImage(v, position);
                    }
                }
            });
        }
    }

    @Override
    public void refresh(ViewHolder holder, MultiMsgItem multiMsgItem, int position, Object payload) {

    }
}
