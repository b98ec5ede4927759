/*
 * Binds a short-video row, showing a thumbnail, the file size for received videos and a play icon
 * once the thumbnail bitmap is ready. initBaseHolder finds the views and sets type 15 for incoming
 * rows and 14 for outgoing ones. init sizes the thumbnail view, chooses a thumbnail source and
 * wires the tag and listeners onto the click area. The source is a remote thumbnail URL, a "_thum"
 * file beside the local video, or a frame generated from that video. onProgress turns byte counts
 * into a percentage on the progress bar.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.base.RongXinImageView;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class SightViewHolder extends BaseHolder{

    public TextView mSightSize;
    public TextView mSightLength;
    public ImageView mRongXinImageView;
    public ImageView mSightStop;
    public View chattingContent;
    ImageView mPlayView;

    public SightViewHolder(int contentType) {
        super(contentType);
    }

    /**
     * Unlike the other holders, the progress bar and the continue button are looked up for both
     * directions.
     */
    public BaseHolder initBaseHolder(View rootView, boolean from) {
        super.initBaseHolder(rootView);
        chattingTime = rootView.findViewById(R.id.chatting_time_tv);
        chattingUser = rootView.findViewById(R.id.chatting_user_tv);
        mSightSize = rootView.findViewById(R.id.chatting_size_iv);
        mSightLength = rootView.findViewById(R.id.chatting_length_iv);
        checkBox = rootView.findViewById(R.id.chatting_checkbox);
        chattingMaskView = rootView.findViewById(R.id.chatting_maskview);
        //消息点击区域
        chattingContent = rootView.findViewById(R.id.chatting_click_area);
        mRongXinImageView = rootView.findViewById(R.id.chatting_content_iv);
        mSightStop = rootView.findViewById(R.id.chatting_stop_btn);
        progressBar = rootView.findViewById(R.id.chatting_download_progress);
        uploadState = rootView.findViewById(R.id.chatting_continue_btn);
        mPlayView = rootView.findViewById(R.id.ytx_play);
        type = from ? 15 : 14;
        return this;
    }

    public ImageView getSightStop() {
        return mSightStop;
    }

    public ImageView getSightImageView() {
        return mRongXinImageView;
    }

    /**
     * The continue button lives in the base field uploadState, so it shares that field with other
     * holders' send-state icons.
     */
    public ImageView getSightContinue() {
        return uploadState;
    }

    /**
     * Nothing is bound when msg is null. The body is cast to ECVideoMessageBody, so the message
     * must carry a video body.
     */
    public void init(MessagePageAble fragment, RXMessage msg, int pos, SightViewHolder chatHolder) {
        if(msg != null) {
            ECVideoMessageBody messageBody = (ECVideoMessageBody) msg
                    .getBody();


            View.OnClickListener mOnClickListener = fragment.getOnClickListener();

            ECMessage.MessageStatus mStatus = msg.getMsgStatus();
            // All three status branches hide the continue and stop buttons in the same way.
            if (mStatus == ECMessage.MessageStatus.FAILED) {
                chatHolder.getSightContinue().setVisibility(View.GONE);
                chatHolder.getSightStop().setVisibility(View.GONE);
            } else if (mStatus == ECMessage.MessageStatus.SENDING) {
                chatHolder.getSightContinue().setVisibility(View.GONE);
                chatHolder.getSightStop().setVisibility(View.GONE);
            } else {
                chatHolder.getSightContinue().setVisibility(View.GONE);
                chatHolder.getSightStop().setVisibility(View.GONE);
            }

            // Passes null for the fragment; initVideoLayoutParams never reads that argument.
            initVideoLayoutParams(messageBody, null, (RongXinImageView) (chatHolder.getSightImageView()), msg);

            String localPath = messageBody.getLocalUrl();

            RongXinImageView rongXinImageView = (RongXinImageView)chatHolder.mRongXinImageView;
            // The play icon is made visible when the image view reports that its bitmap is ready;
            // this method never hides it again.
            rongXinImageView.setOnImageBitmapReadyListener(new RongXinImageView.OnImageBitmapReadyListener() {
                @Override
                public void onBitmapReady() {
                    mPlayView.setVisibility(View.VISIBLE);
                }
            });
            // Only received videos show a size, and a length of 0 hides the label.
            if (msg.getDirection() == ECMessage.Direction.RECEIVE) {
                chatHolder.mSightSize.setText(FileUtils.formatSizeMb(messageBody.getLength()));
                chatHolder.mSightSize.setVisibility((messageBody.getLength() != 0) ? View.VISIBLE : View.GONE);
            }
            String remoteUrl = messageBody.getThumbnailUrl();
            // "null_thum" is treated the same as an empty thumbnail URL.
            if (!TextUtil.isEmpty(remoteUrl) && !"null_thum".equals(remoteUrl)) {
                try {
                    // RXConfig.LVS_ARRAY is parsed as a JSON array and its first entry is used as
                    // the host. If parsing fails or there is no entry 0, the JSONException is
                    // caught and no thumbnail is shown.
                    JSONArray jsonArray = new JSONArray(RXConfig.LVS_ARRAY);
                    String lvsHost = jsonArray.getString(0);
                    if(!remoteUrl.contains("http://") && !remoteUrl.contains("https://")) {
                        remoteUrl = "http://" + lvsHost + remoteUrl;
                    }
                    rongXinImageView.displayMask(fragment.getCurrentActivity(), remoteUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!TextUtil.isEmpty(localPath) && new File(localPath).exists()) {
                remoteUrl = messageBody.getLocalUrl()+"_thum";
                File file = new File(remoteUrl);
                if (!file.exists()) {
                    /**
                     * 对于视频消息，没有缩略图url情况根据视频url截取缩略图
                     */
                    remoteUrl = BackwardSupportUtil.
                            generateThumbnail(messageBody.getLocalUrl());
                    rongXinImageView.displayMask(fragment.getCurrentActivity(), remoteUrl);
                } else {
                    rongXinImageView.displayMask(fragment.getCurrentActivity(), remoteUrl);
                }
            }

            ViewHolderTag mTag = ViewHolderTag.createTag(msg, ViewHolderTag.TagType.TAG_SIGHT_VIDEO, pos);
            chatHolder.chattingContent.setTag(mTag);

            chatHolder.chattingContent.setOnClickListener(mOnClickListener);

            View.OnLongClickListener mOnLongClickListener = fragment.getOnLongClickListener();
            chatHolder.chattingContent.setOnLongClickListener(mOnLongClickListener);
        }

    }
    /**
     * Sizes the thumbnail view from stored image info or the body's own dimensions. Either side
     * reaching 200dp scales the picture so its longer side is 200dp, and each side is then raised
     * to at least 100dp. For example, at density 2, 1200x600 scales by 400/1200 to 400x200, while
     * 300x100 stays unscaled and becomes 300x200.
     */
    private void initVideoLayoutParams(ECVideoMessageBody messageBody, ChattingFragment fragment, RongXinImageView ytx, RXMessage msg) {

        RongXinApplicationContext.getContext();
        ViewGroup.LayoutParams maskViewParam = ytx.getLayoutParams();
        String imgInfo = msg.getImgInfo();
        int imageW = -1;
        int imageH = -1;
        int outW = -1;
        int outH = -1;
        // Null or empty imgInfo falls back to the body dimensions; a null body leaves both at -1.
        if(imgInfo == null || imgInfo.equals("")) {
            //如果没有图片尺寸相关保存信息 获取图片的实际尺寸
            if (messageBody != null) {
                outW = messageBody.getWidth();
                outH = messageBody.getHeight();
            }

            imageW = outW;
            imageH = outH;
        } else {
            int startIndex = imgInfo.indexOf("THUMBNAIL://");
            int indexOfWidth = imgInfo.indexOf("outWidth://");
            int indexOfHeight = imgInfo.indexOf(",outHeight://");
            if(indexOfWidth == -1 || indexOfHeight == -1 || startIndex == -1) {
                imageW = -1;
                imageH = -1;
            } else {
                String width = imgInfo.substring(indexOfWidth+"outWidth://".length(), indexOfHeight);
                String height = imgInfo.substring(indexOfHeight+",outHeight://".length(), startIndex-1);
                // The text is parsed with -1 passed as the fallback, so unparsable numbers leave
                // the layout untouched.
                outW = DemoUtils.getInt(width, -1);
                outH = DemoUtils.getInt(height, -1);
                imageW = outW;
                imageH = outH;
            }
        }

        if(imageW != -1 && imageH != -1) {
            float density = DensityUtil.getDensity(RongXinApplicationContext.getContext());
            float maxSize = 200 * density;
            float minSize = 100 * density;
            // max size
            if (imageW >= maxSize || imageH >= maxSize) {
                // The scale is taken from the longer side, so the aspect ratio is kept; outW and
                // outH still equal imageW and imageH at this point.
                float scaleOut = imageH > imageW ? maxSize / imageH : maxSize / imageW;
                imageW = (int)(outW * scaleOut);
                imageH = (int)(outH * scaleOut);
            }
            // min size
            if (imageW < minSize) {
                imageW = (int) minSize;
            }

            if (imageH < minSize) {
                imageH = (int) minSize;
            }

            // 控制image宽高
            maskViewParam.width = imageW;
            maskViewParam.height = imageH;
            ytx.setLayoutParams(maskViewParam);
        }


    }

    @Override
    public void onProgress(String remoteUrl, long total, long progress ) {
        ProgressBar bar = getUploadProgressBar();
        // The percentage uses integer arithmetic. For example, 512 of 2048 bytes gives 25.
        long result = (progress * 100) / total;
        bar.setProgress((int) result);
        bar.setVisibility(View.VISIBLE);
        LogUtil.e("RongXin", "totalByte:" + total + ",progressByte:" + progress + ",percent:" + result);
        // The whole row is invalidated so the new progress is redrawn.
        baseView.invalidate();
    }
}
