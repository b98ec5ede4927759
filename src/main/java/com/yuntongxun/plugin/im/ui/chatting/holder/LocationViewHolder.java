/*
 * Binds static location message rows: the title, a map snapshot, and the shared click handlers.
 * The snapshot comes from the body's local path if set. Otherwise it comes from a cached file
 * named by the MD5 of "mapShot_" plus the title, and that path is then written back to the message
 * record. With neither, a placeholder map is shown and the pin is hidden.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.emoji.EmojiconTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

/**
 * Description: 位置信息
 */
public class LocationViewHolder extends BaseHolder {

    private EmojiconTextView descTextView;
    private ImageView mLocationPin;
    private ImageView mLocationMapShot;
    private View chattingContent;
    private RelativeLayout relativeLayout;
    /**
     * Receive rows get type 10. Send rows get type 11 and also bind the state icon and load
     * progress bar. Returns this for chaining.
     */
    public BaseHolder initBaseHolder(View view, boolean isReceive) {
        super.initBaseHolder(view);
        chattingTime = (TextView) view.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) view.findViewById(R.id.chatting_user_tv);
        descTextView = (EmojiconTextView) view.findViewById(R.id.chatting_location_title);
        mLocationMapShot = (ImageView) view.findViewById(R.id.chatting_location_bg);
        checkBox = (CheckBox) view.findViewById(R.id.chatting_checkbox);
        chattingMaskView = view.findViewById(R.id.chatting_maskview);
        chattingContent = view.findViewById(R.id.chatting_click_area);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.re_location);
        mLocationPin = (ImageView) view.findViewById(R.id.chatting_content_pin);
        if (isReceive) {
            type = 10;
        } else {
            uploadState = (ImageView) view.findViewById(R.id.chatting_state_iv);
            progressBar = (ProgressBar) view.findViewById(R.id.chatting_load_progress);
            type = 11;
        }
        return this;
    }

    public LocationViewHolder(int type) {
        super(type);
    }

    /**
     * When the field is null, the lookup uses chatting_content_itv, not the
     * chatting_location_title id bound in initBaseHolder.
     */
    public EmojiconTextView getDescTextView() {
        if (descTextView == null) {
            descTextView = (EmojiconTextView) getBaseView().findViewById(R.id.chatting_content_itv);
        }
        return descTextView;
    }

    /**
     * These getters look up views that receive rows never bind in initBaseHolder, and cache them
     * on first call.
     */
    public ImageView getChattingState() {
        if (uploadState == null) {
            uploadState = (ImageView) getBaseView().findViewById(R.id.chatting_state_iv);
        }
        return uploadState;
    }

    @Override
    public ProgressBar getUploadProgressBar() {
        if (progressBar == null) {
            progressBar = (ProgressBar) getBaseView().findViewById(R.id.chatting_load_progress);
        }
        return progressBar;
    }

    /**
     * Reads descTextView, mLocationPin and mLocationMapShot directly, so initBaseHolder must have
     * run first. A null message leaves the row unchanged.
     */
    public void init(final MessagePageAble thiz, final RXMessage msg, final int position) {
        if (msg != null) {

            ViewHolderTag tag = ViewHolderTag.createTag(msg, ViewHolderTag.TagType.TAG_IM_LOCATION, position);
            ECLocationMessageBody fileMessageBody = (ECLocationMessageBody) msg.getBody();
            descTextView.setText(fileMessageBody.getTitle());

            if (!TextUtil.isEmpty(fileMessageBody.getLocalUrl())) {
                mLocationPin.setVisibility(View.VISIBLE);
                // DiskCacheStrategy.ALL caches both the source and the decoded result, so the
                // snapshot reloads from disk when the row is bound again.
                Glide.with(thiz.getCurrentActivity())
                        .load(fileMessageBody.getLocalUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(mLocationMapShot);
            } else {
                // The cache name depends only on the title, so two locations with the same title
                // map to the same snapshot file.
                String mapShotPath = FileAccessor.IMESSAGE_IMAGE + "/" + DemoUtils.md5("mapShot_" + fileMessageBody.getTitle());
                if (FileUtils.checkFile(mapShotPath)) {
                    mLocationPin.setVisibility(View.VISIBLE);
                    Glide.with(thiz.getCurrentActivity())
                            .load(mapShotPath)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into(mLocationMapShot);
                    // Saving the found path as the message's media path lets later lookups read it
                    // from the body's local URL.
                    DBECMessageTools.getInstance().updateMediaPath(msg.getMsgId(), mapShotPath);
                } else {//没有缓存地图图片
                    mLocationPin.setVisibility(View.GONE);
                    mLocationMapShot.setImageResource(R.drawable.chatview_location_map);
                }
            }
            // The tag carries the message and position so the page's shared listener can tell
            // which location row was tapped.
            View.OnClickListener onEventClick = thiz.getOnClickListener();
            chattingContent.setTag(tag);
            chattingContent.setOnClickListener(onEventClick);
            chattingContent.setOnLongClickListener(thiz.getOnLongClickListener());
        }
    }
}
