/*
 * Holds and fills a broadcast image message row: the time label and image view are found once in
 * the constructor. init hands the sizing and display of the image to a shared helper and writes
 * the time to minute precision. The class also has its own sizing path, which reads width and
 * height from the message's image info text or its image body and clamps them. It also has a
 * display path that prefers a local file, then a thumbnail plus a remote URL.
 */
package com.yuntongxun.plugin.im.ui.rongsheng.hold;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.chatting.base.RongXinImageView;
import com.yuntongxun.plugin.im.util.ShowRongxinImageUtil;

import java.io.File;

public class BrImageRowViewHolder extends BrBaseHold {

    private static final String TAG = "BrImageRowViewHolder";

    public View convertView;
    public TextView br_im_msgTime_tv;
    public RongXinImageView br_chatting_content_iv;

    public BrImageRowViewHolder(View convertView) {
        this.convertView = convertView;

        initView();
    }

    private void initView() {
        br_im_msgTime_tv = (TextView) convertView.findViewById(R.id.br_im_msgTime_tv);
        br_chatting_content_iv = (RongXinImageView) convertView.findViewById(R.id.br_chatting_content_iv);
    }

    @Override
    public void init(Context mContext, RXMessage rxMessage, int position) {
        // Sizing and display come from the shared helper here; this class's own sizing and display
        // methods are not called from init.
        ShowRongxinImageUtil.getInstance().initBaseImageRowView(mContext, rxMessage, br_chatting_content_iv);
        br_im_msgTime_tv.setText(DateUtil.getDateFormat(rxMessage.getMsgTime(), DateUtil.sdf_minute));
    }

    /**
     * 初始化图片消息布局参数
     *
     * @param msg
     */
    protected void initBaseImageRowView(RXMessage msg) {
        int imgWidth = -1;
        int imgHeight = -1;

        String rowImgInfo = msg.getImgInfo();
        // With no image info text, width and height come from the image body; a null body leaves
        // both at -1, which the minimum clamp below lifts to 75dp.
        if (rowImgInfo == null || rowImgInfo.equals("")) {
            ECImageMessageBody imgBody = (ECImageMessageBody) msg.getBody();
            if (imgBody != null) {
                imgWidth = imgBody.getWidth();
            }
            if (imgBody != null) {
                imgHeight = imgBody.getHeight();
            }
        } else {
            int start = -1;
            int end = -1;
            start = rowImgInfo.indexOf("THUMBNAIL://");
            end = rowImgInfo.indexOf("outWidth://");
            int temp = rowImgInfo.indexOf(",outHeight://");
            if (end != -1 && temp != -1 && start != -1) {
                imgWidth = DemoUtils.getInt(rowImgInfo.substring(end + 11, temp), -1);
                temp = temp + 13;
                imgHeight = DemoUtils.getInt(rowImgInfo.substring(temp, start - 1), -1);
            }
        }
        // 根据分辨率来计算图片长宽值
        float density = DensityUtil.getDensity(RongXinApplicationContext.getContext());
        // 先计算一遍是否是横竖图，超过150则按比例缩小
        float max = 150 * density;
        // If either side is at or over 150dp, both sides are scaled by max over the longer side:
        // at density 2, 600x400 gives n = 300/600 = 0.5 and becomes 300x200, with the int values
        // truncated after the multiply.
        if (imgWidth >= max || imgHeight >= max) {
            float n = 1.0F;
            if (imgHeight > imgWidth) {
                n = (max / imgHeight);
            } else {
                n = (max / imgWidth);
            }
            imgWidth *= n;
            imgHeight *= n;
        }
        // 根据密度将参数最小指定为75
        float min = 75 * density;
        // Each side is then raised to at least 75dp on its own, so 100x50 at density 2 becomes
        // 150x150 and the aspect ratio is not kept.
        if (imgWidth < min) {
            LogUtil.d(TAG, "pic to small width is " + imgWidth);
            imgWidth = (int) min;
        }
        if (imgHeight < min) {
            LogUtil.d(TAG, "pic to small height is" + imgHeight);
            imgHeight = (int) min;
        }
        onLayoutParamsInset(imgWidth, imgHeight);
    }

    protected void onLayoutParamsInset(int w, int h) {
        // Fresh params replace the view's current ones, dropping any margins or gravity set
        // earlier.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        br_chatting_content_iv.setLayoutParams(lp);
    }

    /**
     * 展示图片内容布局
     *
     * @param context
     * @param msg
     */
    public boolean showImageView(Context context, RXMessage msg) {
        ECImageMessageBody imgBody = (ECImageMessageBody) msg.getBody();
        if (imgBody == null) {
            return false;
        }

        //优先本地缓冲图片
        if (!TextUtil.isEmpty(imgBody.getLocalUrl()) && new File(imgBody.getLocalUrl()).exists()) {
            doGlideImageView(context, null, imgBody.getLocalUrl());
        } else if (!BackwardSupportUtil.isNullOrNil(imgBody.getThumbnailFileUrl())) {
            doGlideImageView(context, imgBody.getThumbnailFileUrl(), imgBody.getRemoteUrl());
        } else {
            doGlideImageView(context, null, imgBody.getLocalUrl());
        }

        return false;
    }

    private void doGlideImageView(Context context, String thumbnailUrl, String formatUrl) {
        // A null context makes this a no-op.
        if (context == null) {
            return;
        }

        if (br_chatting_content_iv instanceof RongXinImageView) {
            br_chatting_content_iv.displayMask(context, thumbnailUrl, formatUrl);
        } else {
            // URLs containing .gif load as animated GIFs; both branches request a 0.1-scale
            // thumbnail first and turn off Glide's crossfade.
            if (!TextUtil.isEmpty(formatUrl) && formatUrl.contains(".gif")) {
                ((RequestBuilder) Glide.with(context).asGif()
                        .load(formatUrl)
                        .dontAnimate())
                        .thumbnail(0.1f)
                        .into(br_chatting_content_iv);
            } else {
                ((RequestBuilder) Glide.with(context)
                        .load(formatUrl)
                        .dontAnimate())
                        .thumbnail(0.1f)
                        .into(br_chatting_content_iv);
            }
        }

    }
}
