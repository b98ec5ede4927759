/*
 * Binds one image chat row. initBaseHolder looks up the row's child views and sets the holder type
 * from the direction and burn flag, and it must run before init, which uses chatting_click_area
 * and chattingContentIv. init sizes the picture from its stored dimensions, loads it, tags the
 * click area so the page's shared listeners can find the message, and refreshes the
 * burn-after-reading badge for received messages. Loading goes through RongXinImageView when the
 * content view is one, otherwise through Glide. Upload progress callbacks drive the circular
 * progress view and force a redraw.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.view.CircularProgressView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.CountDownManager;
import com.yuntongxun.plugin.im.ui.chatting.base.RongXinImageView;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

import java.io.File;

public class ImageRowViewHolder extends BaseHolder {
    public View chatting_click_area;
    public View maskViewContainer;
    public ImageView maskView;

    private TextView countDownTv;
    private ImageView chattingBurnCover;

    /**
     * Looks up the countdown label on first use and caches it; returns null when the row layout
     * has no such view, which init checks before touching it.
     */
    public TextView getCountDownText() {
        if (countDownTv == null) {
            countDownTv = (TextView) getBaseView().findViewById(R.id.count_down);
        }
        return countDownTv;
    }

    /**
     * Receive rows bind the downloading bar; send rows bind the uploading bar, upload text and
     * circular progress view, so those fields stay unset on receive rows. type gets one of four
     * values from isReceive and burn. Returns this for chaining.
     */
    public BaseHolder initBaseHolder(View view, boolean isReceive, boolean burn) {
        super.initBaseHolder(view);
        chattingTime = (TextView) view.findViewById(R.id.chatting_time_tv);
        chattingContentIv = (ImageView) view.findViewById(R.id.chatting_content_iv);
        checkBox = (CheckBox) view.findViewById(R.id.chatting_checkbox);
        chattingMaskView = view.findViewById(R.id.chatting_maskview);
        chatting_click_area = view.findViewById(R.id.chatting_click_area);
        chattingBurnCover = (ImageView) view.findViewById(R.id.chatting_burn_cover);

        if (isReceive) {
            chattingUser = (TextView) view.findViewById(R.id.chatting_user_tv);
            progressBar = (ProgressBar) view.findViewById(R.id.downloading_pb);
            type = burn ? 40 : 1;
        } else {
            progressBar = (ProgressBar) view.findViewById(R.id.uploading_pb);
            uploadingText = (TextView) view.findViewById(R.id.uploading_tv);
            chattingUser = (TextView) view.findViewById(R.id.chatting_user_tv);
            uploading_cp = (CircularProgressView) view.findViewById(R.id.uploading_cp);
            type = burn ? 41 : 2;
        }

        maskView = (ImageView) view.findViewById(R.id.chatting_content_mask_iv);
        maskViewContainer = view.findViewById(R.id.ll_mask);
        return this;
    }

    public ImageRowViewHolder(int type) {
        super(type);
    }

    /**
     * Order matters: the size is applied before the image loads, and the tag carries the message
     * and position for the shared click listener from thiz. With preview on, taps and long presses
     * on the mask container are forwarded to the click area so they reach the same listeners.
     */
    public void init(MessagePageAble thiz, final RXMessage msg, final int position, boolean preview) {
        initBaseImageRowView(msg);
        showImageView(thiz.getCurrentActivity(), msg);
        ViewHolderTag tag = ViewHolderTag.createTag(msg, ViewHolderTag.TagType.TAG_VIEW_PICTURE, position);
        chatting_click_area.setTag(tag);
        View.OnClickListener onClickListener = thiz.getOnClickListener();
        chatting_click_area.setOnClickListener(onClickListener);
        chatting_click_area.setOnLongClickListener(thiz.getOnLongClickListener());
        if (preview) {
            maskViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, "maskViewContainer.onClick  performClick of chatting_click_area ");
                    chatting_click_area.performClick();
                }
            });
            maskViewContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    chatting_click_area.performLongClick();
                    return true;
                }
            });
        }

        // 阅后即焚
        if (getCountDownText() != null
                && msg.getDirection() == ECMessage.Direction.RECEIVE) {
            // Burn handling runs only for received rows that have a countdown label. A message
            // counts as a burn type if either getMsgTypeEx equals the enum ordinal or
            // getMessageType equals the enum value.
            int msgTypeEx = msg.getMsgTypeEx();
            UserData.messagType messagType = msg.getMessageType();

            // An unopened burn message shows only the burn icon with empty text and returns at
            // once.
            if (msgTypeEx == UserData.messagType.BurnMsg.ordinal() || messagType == UserData.messagType.BurnMsg) {
                getCountDownText().setBackgroundResource(R.drawable.burn_icon);
                getCountDownText().setText("");
                return;
            } else if ((msgTypeEx == UserData.messagType.BurnMsg_OPEN.ordinal()) || messagType == UserData.messagType.BurnMsg_OPEN) {
                getCountDownText().setBackgroundResource(R.drawable.burn_icon_bg);
                // For an opened burn message, the seconds left come from CountDownManager, keyed
                // by message id.
                int second = CountDownManager.getInstance().getSecond(msg.getMsgId());
                // At zero or fewer seconds the text is cleared.
                if (second > 0) {
                    getCountDownText().setText(second + "");
                } else {
                    getCountDownText().setText("");
                }
            }
        }
    }

    public void init(MessagePageAble thiz, final RXMessage msg, final int position) {
        init(thiz, msg, position, false);
    }

    public void initBaseImageRowView(RXMessage msg) {

        int w = -1;
        int h = -1;
        String imgInfo = msg.getImgInfo();
        if (imgInfo == null || imgInfo.equals("")) {
            ECImageMessageBody fileMessageBody = (ECImageMessageBody) msg.getBody();
            if (fileMessageBody != null) {
                w = fileMessageBody.getWidth();
            }

            if (fileMessageBody != null) {
                h = fileMessageBody.getHeight();
            }
        } else {
            // 从图片信息中解析宽高
            int pdata = imgInfo.indexOf("THUMBNAIL://");
            int pwidth = imgInfo.indexOf("outWidth://");
            int pheight = imgInfo.indexOf(",outHeight://");
            if (pwidth != -1 && pheight != -1 && pdata != -1) {
                w = DemoUtils.getInt(imgInfo.substring(pwidth + 11, pheight), -1);
                h = DemoUtils.getInt(imgInfo.substring(pheight + 13, pdata - 1), -1);
            }
        }

        // The bounding box side is 150 dp in pixels. If either side reaches it, both sides are
        // scaled by box/longer side, which keeps the aspect ratio. At density 2 the box is 300,
        // and 640x480 scales by 0.46875 to 300x225.
        float density = DensityUtil.getDensity(RongXinApplicationContext.getContext());
        float MAX_PIC_WH = (density * 150);

        if (w >= MAX_PIC_WH || h >= MAX_PIC_WH) {
            float percent;
            if (h > w) {
                percent = MAX_PIC_WH / h;
            } else {
                percent = MAX_PIC_WH / w;
            }
            w = (int) (w * percent);
            h = (int) (h * percent);
        }
        // Each side is then raised to at least 75 dp on its own, so the aspect ratio can change
        // here. At density 2, 100x1000 first becomes 30x300 and then 150x300. A -1 side also ends
        // at the minimum.
        float MIN_PIC_WH = (density * 75);
        if (w < MIN_PIC_WH) {
            LogUtil.d(TAG, "pic to small width is " + w);
            w = (int) MIN_PIC_WH;
        }
        if (h < MIN_PIC_WH) {
            LogUtil.d(TAG, "pic to small height is" + h);
            h = (int) MIN_PIC_WH;
        }
        onLayoutParamsInset(w, h);
    }

    public TextView uploadingText;
    private CircularProgressView uploading_cp;
    public ImageView chattingContentIv;

    /**
     * The same params object gives the burn cover exactly the same pixel bounds as the content
     * image.
     */
    protected void onLayoutParamsInset(int w, int h) {
        chattingContentIv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
        chattingContentIv.setLayoutParams(layoutParams);
        if (chattingBurnCover != null) {
            chattingBurnCover.setLayoutParams(layoutParams);
        }
    }


    private static final String TAG = "ImageRowViewHolder";

    /**
     * Received: the local file path is preferred, with the thumbnail path as the fallback, and the
     * remote URL goes alongside; file existence is only logged. Sent: an existing local file is
     * used alone, else the thumbnail with the remote URL, else the local path alone. A null body
     * returns before any load, and every path returns false.
     */
    public boolean showImageView(Context mContext, final RXMessage msg) {
        ECImageMessageBody imgBody = (ECImageMessageBody) msg.getBody();
        if (imgBody == null) {
            return false;
        }
        String localUrl;
        if (msg.getDirection() == ECMessage.Direction.RECEIVE) {
            localUrl = TextUtils.isEmpty(imgBody.getLocalUrl()) ? imgBody.getThumbnailFileUrl() : imgBody.getLocalUrl();
            if (!TextUtil.isEmpty(localUrl)) {
                File file = new File(localUrl);
                LogUtil.d(TAG, "localUrl is " + localUrl + " exists " + file.exists());
            }
            doGlideImageView(mContext, localUrl, imgBody.getRemoteUrl());
        } else {
            if (!TextUtil.isEmpty(imgBody.getLocalUrl()) && new File(imgBody.getLocalUrl()).exists()) {
                doGlideImageView(mContext, null, imgBody.getLocalUrl());
            } else if (!BackwardSupportUtil.isNullOrNil(imgBody.getThumbnailFileUrl())) {
                doGlideImageView(mContext, imgBody.getThumbnailFileUrl(), imgBody.getRemoteUrl());
            } else {
                doGlideImageView(mContext, null, imgBody.getLocalUrl());
            }
        }
        return false;
    }

    /**
     * A null context loads nothing. RongXinImageView gets both paths and does its own display. In
     * the Glide branches only remoteUrl is loaded: a URL containing ".gif" is decoded as an
     * animated GIF, and thumbnail(0.1f) shows a one-tenth-size version while the full image
     * arrives.
     */
    private void doGlideImageView(Context mContext, String localUrl, String remoteUrl) {
        if (mContext == null) {
            return;
        }

        if (chattingContentIv instanceof RongXinImageView) {
            ((RongXinImageView) chattingContentIv).displayMask(mContext, localUrl, remoteUrl);
            return;
        }

        if (!TextUtil.isEmpty(remoteUrl) && remoteUrl.contains(".gif")) {
            Glide.with(mContext)
                    .asGif()
                    .load(remoteUrl).dontAnimate()
                    .thumbnail(0.1f)
                    .into(chattingContentIv);
            return;
        }
        Glide.with(mContext)
                .load(remoteUrl).dontAnimate()
                .thumbnail(0.1f)
                .into(chattingContentIv);
    }


    /**
     * Returns early on rows without the circular view, which includes every receive row. Progress
     * is a float percentage: 512 of 2048 bytes gives 100*512/2048 = 25.0.
     */
    @Override
    public void onProgress(String md5, long total, long process) {
        // 进度回调
        if (uploading_cp == null) {
            return;
        }
        getUploadProgressBar();
        uploading_cp.setProgress((((float) (100 * process)) / total));
        baseView.invalidate();
    }

    @Override
    public void onUpdateSpeed(String md5, long speed) {
        // Speed values are not shown; the callback only redraws the row.
        baseView.invalidate();
    }

}
