/*
 * Sizes and fills the image view of an image message. initBaseImageRowView first works out the
 * picture's pixel size, either parsed from the message's image-info string or read from its image
 * body. It then shrinks that size so neither side exceeds 150dp and raises each side to at least
 * 75dp. It applies the result as FrameLayout parameters and finally asks showImageView to pick a
 * source and load it. A single lazily created instance is shared through getInstance.
 */
package com.yuntongxun.plugin.im.util;

import android.content.Context;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.chatting.base.RongXinImageView;

import java.io.File;

public class ShowRongxinImageUtil {

    private static final String TAG = ShowRongxinImageUtil.class.getSimpleName();
    public static ShowRongxinImageUtil showRongxinImageUtil;

    /**
     * The second null check, done inside the class lock, stops two threads that both saw null from
     * each creating an instance.
     */
    public static ShowRongxinImageUtil getInstance() {
        if (showRongxinImageUtil == null) {
            synchronized (ShowRongxinImageUtil.class) {
                if (showRongxinImageUtil == null) {
                    showRongxinImageUtil = new ShowRongxinImageUtil();
                }
            }
        }
        return showRongxinImageUtil;
    }

    public void initBaseImageRowView(Context mContext, RXMessage rxMessage, RongXinImageView showRongxinImage) {
        int width = -1;
        int height = -1;
        String imageInfo = rxMessage.getImgInfo();
        // A non-empty image-info string takes precedence over the message body as the source of
        // the size.
        if (imageInfo != null && !imageInfo.equals("")) {
            //从图片信息中解析宽高
            int THUMBNAIL = imageInfo.indexOf("THUMBNAIL://");
            int indexwidth = imageInfo.indexOf("outWidth://");
            int indexheight = imageInfo.indexOf(",outHeight://");
            if (indexwidth != -1 && indexheight != -1 && THUMBNAIL != -1) {
                width = DemoUtils.getInt(imageInfo.substring(indexwidth + 11, indexheight), -1);
                height = DemoUtils.getInt(imageInfo.substring(indexheight + 13, THUMBNAIL - 1), -1);
            }
        } else {

            ECImageMessageBody imageMessageBody = (ECImageMessageBody) rxMessage.getBody();
            int widthNo = -1;
            int heightNo = -1;
            if (imageMessageBody != null) {
                widthNo = imageMessageBody.getWidth();
            }
            if (imageMessageBody != null) {
                heightNo = imageMessageBody.getHeight();
            }
            width = widthNo;
            height = heightNo;
        }

        float scale = DensityUtil.getDensity(RongXinApplicationContext.getContext());
        float dpi = scale * 150;
        // At density 2 the limit is 300 px. A 640x480 image has its larger side 640, so the factor
        // is 300/640 = 0.46875 and the size becomes 300x225. The int compound assignment truncates
        // any fraction.
        if (width >= dpi || height >= dpi) {
            float density;
            if (height > width) {
                density = dpi / height;
            } else {
                density = dpi / width;
            }
            width *= density;
            height *= density;
        }

        // Each side is clamped on its own. At density 2 a 100x50 picture, or an unknown -1 size,
        // becomes 150x150.
        float min = scale * 75;
        if (width < min) {
            LogUtil.d(TAG, "pic to small width is " + width);
            width = (int) min;
        }
        if (height < min) {
            LogUtil.d(TAG, "pic to small height is" + height);
            height = (int) min;
        }
        onLayoutParamsInset(width, height, showRongxinImage);
        showImageView(mContext, rxMessage, showRongxinImage);
    }

    protected void onLayoutParamsInset(int width, int height, RongXinImageView showRongxinImage) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        showRongxinImage.setLayoutParams(layoutParams);
    }

    protected boolean showImageView(Context mContext, RXMessage mMsg, RongXinImageView showRongxinImage) {
        ECImageMessageBody mBody = (ECImageMessageBody) mMsg.getBody();
        if (mBody == null) {
            return false;
        }
        // Source order: an existing local file is loaded alone. Otherwise, a non-empty thumbnail
        // URL is used as the preview for the remote URL. Otherwise, the local path is passed
        // anyway.
        if (!TextUtil.isEmpty(mBody.getLocalUrl()) && new File(mBody.getLocalUrl()).exists()) {
            doGlideImageView(mContext, null, mBody.getLocalUrl(), showRongxinImage);
        } else if (!BackwardSupportUtil.isNullOrNil(mBody.getThumbnailFileUrl())) {
            doGlideImageView(mContext, mBody.getThumbnailFileUrl(), mBody.getRemoteUrl(), showRongxinImage);
        } else {
            doGlideImageView(mContext, null, mBody.getLocalUrl(), showRongxinImage);
        }
        return false;
    }

    protected void doGlideImageView(Context context, String previewImageUrl, String imageUrl, RongXinImageView showRongxinImage) {
        // Without a context nothing is loaded, and the view keeps whatever it showed before.
        if (context == null) {
            return;
        }
        if (showRongxinImage instanceof RongXinImageView) {
            // The view receives both the preview URL and the full URL and handles masking and
            // loading itself.
            showRongxinImage.displayMask(context, previewImageUrl, imageUrl);

        } else if (!TextUtil.isEmpty(imageUrl) && imageUrl.contains(".gif")) {
            Glide.with(context).asGif().load(imageUrl).dontAnimate().thumbnail(0.1f).into(showRongxinImage);
        } else {
            Glide.with(context).load(imageUrl).dontAnimate().thumbnail(0.1f).into(showRongxinImage);
        }
    }


}
