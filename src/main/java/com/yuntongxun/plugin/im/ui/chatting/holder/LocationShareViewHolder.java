/*
 * Binds location-sharing notice rows. init acts only when the message user data has "sMsgType"
 * equal to "41". It then parses the user data to choose the start or end text and wires the shared
 * click handlers. It picks the background, text colour and icon from the row direction and the
 * static ChattingFragment.isClickLocationTxtRow flag. Any exception during binding is logged and
 * swallowed.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.net.model.LocSLocationShareUserData;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

/**
 * Description: 位置信息
 */
public class LocationShareViewHolder extends BaseHolder {

    public View chattingContent;
    private ImageView chatting_locs_iv;
    public TextView chatting_locs_desc_tv;

    /**
     * type is 50 for received rows and 49 for sent rows; init reads it to choose the background.
     */
    public BaseHolder initBaseHolderLocationShare(View view, boolean isReceive) {
        super.initBaseHolder(view);
        chattingMaskView = view.findViewById(R.id.chatting_maskview);
        chattingTime = (TextView) view.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) view.findViewById(R.id.chatting_user_tv);
        chatting_locs_desc_tv = (TextView) view.findViewById(R.id.chatting_locs_desc_tv);
        chattingContent = view.findViewById(R.id.chatting_click_area);
        chatting_locs_iv = (ImageView) view.findViewById(R.id.chatting_locs_iv);
        if (isReceive) {
            type = 50;
        } else {
            type = 49;
        }
        return this;
    }

    public LocationShareViewHolder(int type) {
        super(type);
    }

    /**
     * Returns the field with no lazy lookup, so it is null until initBaseHolderLocationShare has
     * run.
     */
    public TextView getDescView() {
        return chatting_locs_desc_tv;
    }

    public ImageView getChattingState() {
        return uploadState;
    }

    @Override
    public ProgressBar getUploadProgressBar() {
        return progressBar;
    }


    /**
     * All views changed belong to the holder passed in, but the direction check reads this.type. A
     * null message does nothing.
     */
    public void init(final MessagePageAble thiz, RXMessage msg, final int position, final LocationShareViewHolder holder) {

        if (msg != null) {
            try {

                ViewHolderTag tag = ViewHolderTag.createTag(msg, ViewHolderTag.TagType.TAG_TYPE_LocationShareMsg, position);
                String userData = msg.getUserData();
                if (UserData.getInstance().getValuetByKey(userData, "sMsgType").equals("41")) {
                    // The shared UserData singleton is cleared and loaded with this message's user
                    // data. Any other code that reads that singleton sees this row's data
                    // afterwards.
                    UserData.getInstance().clear();
                    UserData.getInstance().setUserData(userData);

                    LocSLocationShareUserData locSLocationShareUserData = null;
                    // The whole user data string is parsed as JSON. Type 1 shows the start text
                    // and type 5 the end text; any other type leaves whatever text the view
                    // already had.
                    locSLocationShareUserData = JSON.parseObject(userData, LocSLocationShareUserData.class);
                    if (locSLocationShareUserData != null) {
                        int type = locSLocationShareUserData.getType();
                        if (type == 1) {
                            holder.getDescView().setText(RongXinApplicationContext.getContext().getString(R.string.location_share_start));
                        } else if (type == 5) {
                            holder.getDescView().setText(RongXinApplicationContext.getContext().getString(R.string.location_share_end));
                        }
                    }
                    View.OnClickListener onEventClick = thiz.getOnClickListener();
                    holder.chattingContent.setTag(tag);
                    holder.chattingContent.setOnClickListener(onEventClick);
                    holder.chattingContent.setOnLongClickListener(thiz.getOnLongClickListener());

                    // For received rows (type 50) the from-side backgrounds are used, and for all
                    // others the location to-side backgrounds are used. The clicked or unclicked
                    // variant follows the static flag.
                    if (this.type == 50) {
                        if (ChattingFragment.isClickLocationTxtRow) {
                            holder.chattingContent.setBackground(ContextCompat.getDrawable(RongXinApplicationContext.getContext(), R.drawable.chatting_item_from_bg_click));
                        } else {
                            holder.chattingContent.setBackground(ContextCompat.getDrawable(RongXinApplicationContext.getContext(), R.drawable.chatting_item_from_bg_no_click));
                        }
                    } else {
                        if (ChattingFragment.isClickLocationTxtRow) {
                            holder.chattingContent.setBackground(ContextCompat.getDrawable(RongXinApplicationContext.getContext(), R.drawable.chatting_item_location_to_bg_click));
                        } else {
                            holder.chattingContent.setBackground(ContextCompat.getDrawable(RongXinApplicationContext.getContext(), R.drawable.chatting_item_location_to_bg_no_click));
                        }
                    }

                    // The same flag picks the matching text colour and pin icon, so every
                    // location-share row is styled alike.
                    if (ChattingFragment.isClickLocationTxtRow) {
                        holder.getDescView().setTextColor(ContextCompat.getColor(RongXinApplicationContext.getContext(), R.color.im_location_share_text_click));
                        holder.chatting_locs_iv.setImageResource(R.drawable.im_location_share_click);

                    } else {
                        holder.getDescView().setTextColor(ContextCompat.getColor(RongXinApplicationContext.getContext(), R.color.im_location_share_text_no_click));
                        holder.chatting_locs_iv.setImageResource(R.drawable.im_location_share_no_click);

                    }
                }
            } catch (Exception e) {
                // Only the exception message is logged. Steps before the failure stay applied, so
                // the row can be left partly bound.
                LogUtil.e(LocationShareViewHolder.class.getSimpleName(), e.getMessage());
            }

        }
    }
}
