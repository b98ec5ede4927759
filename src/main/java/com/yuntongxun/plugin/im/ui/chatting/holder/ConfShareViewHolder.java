/*
 * Renders a conference-share message row from JSON held in the message's user data. initBaseHolder
 * binds the row's views and sets the type from the direction. When the user data's sMsgType is
 * "35", init reads the conference fields, builds a title and a multi-line description, and
 * attaches a position tag and the page's listeners to the click area. A missing required field, or
 * any other exception, stops binding with a log entry.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

import org.json.JSONObject;

/**
 * 会议通知
 */
public class ConfShareViewHolder extends BaseHolder {

    public ImageView mThumbImageView;// 缩略图

    public TextView mTitleView;// 标题

    public TextView confIdTv;// 会议描述

    public View chattingContent;// 聊天内容

    public ConfShareViewHolder(int type) {
        super(type);
    }

    /**
     * Type 48 is received, 47 sent (the conference-share rows). Only the send layout has the state
     * icon and progress bar.
     */
    public ConfShareViewHolder initBaseHolder(View root, boolean isReceive) {
        super.initBaseHolder(root);
        chattingTime = (TextView) root.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) root.findViewById(R.id.chatting_user_tv);
        mThumbImageView = (ImageView) root.findViewById(R.id.chatting_appmsg_thumb_iv);
        mTitleView = (TextView) root.findViewById(R.id.chatting_appmsg_top_title_tv);
        confIdTv = (TextView) root.findViewById(R.id.chatting_appmsg_desc_tv);
        checkBox = (CheckBox) root.findViewById(R.id.chatting_checkbox);
        chattingMaskView = root.findViewById(R.id.chatting_maskview);
        chattingContent = root.findViewById(R.id.chatting_click_area);

        // 左右聊天布局不同
        if (isReceive) {
            // 接收
            type = 48;
        } else {
            // 发送
            uploadState = (ImageView) root.findViewById(R.id.chatting_state_iv);

            progressBar = (ProgressBar) root.findViewById(R.id.uploading_pb);
            type = 47;
        }
        return this;
    }

    public ImageView getThumbImageView() {
        return mThumbImageView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getDescView() {
        return confIdTv;
    }

    public ImageView getChattingState() {
        return uploadState;
    }

    @Override
    public ProgressBar getUploadProgressBar() {
        return progressBar;
    }

    /**
     * The views filled in are those of the holder argument, reached through holder rather than
     * this.
     */
    public void init(MessagePageAble bp, RXMessage rxMessage, int position, ConfShareViewHolder holder) {
        if (null == rxMessage) {
            return;
        }
        try {
            // The tag is created before the sMsgType check but is attached only in the "35"
            // branch.
            ViewHolderTag tag = ViewHolderTag.createTag(rxMessage, ViewHolderTag.TagType.TAG_CONFSHARE, position);
            String userData = rxMessage.getUserData();
            // Reads sMsgType from the raw user data through the shared UserData singleton; any
            // other value leaves the row untouched.
            String value = UserData.getInstance().getValuetByKey(userData, "sMsgType");
            if (value.equals("35")) {
                // The singleton is cleared and loaded with this message's user data, replacing
                // whatever it held, so later readers of UserData see this message's values.
                UserData userData2 = UserData.getInstance();
                userData2.clear();
                userData2.setUserData(userData);
                JSONObject jsonObject = new JSONObject(userData);
                String confId = jsonObject.getString("confId");
                String confName = jsonObject.getString("confName");
                String time = jsonObject.getString("time");
                String password = "";
                // password is the only optional field, and an empty one is left out of the
                // description.
                if (jsonObject.has("password")) {
                    password = jsonObject.getString("password");
                }
                // 缺少这些字段时抛出异常，不显示
                jsonObject.getString("hostAccount");
                String hostName = jsonObject.getString("hostName");
                // status must also parse as an int, or the resulting JSONException skips the whole
                // row.
                jsonObject.getInt("status");
                holder.getTitleView().setText(RongXinApplicationContext.getContext().getString(R.string.im_meeting_name) + confName);
                // Each line is a localized label followed by its value and a newline: number, an
                // optional password, host, then time, and the newline after time is kept.
                StringBuilder builder = new StringBuilder();
                builder.append(RongXinApplicationContext.getContext().getString(R.string.im_meeting_number) + confId).append("\n");
                if (!TextUtil.isEmpty(password)) {
                    builder.append(RongXinApplicationContext.getContext().getString(R.string.im_meeting_pwd) + password).append("\n");
                }
                builder.append(RongXinApplicationContext.getContext().getString(R.string.im_meeting_host) + hostName).append("\n");
                builder.append(RongXinApplicationContext.getContext().getString(R.string.im_meeting_time) + time).append("\n");

                holder.getDescView().setText(builder.toString());
                View.OnClickListener itemClickListener = bp.getOnClickListener();
                holder.chattingContent.setTag(tag);
                holder.chattingContent.setOnClickListener(itemClickListener);
                View.OnLongClickListener longClickListener = bp.getOnLongClickListener();
                holder.chattingContent.setOnLongClickListener(longClickListener);
                // The thumbnail is hidden for conference shares, so only the title and the
                // description show.
                holder.getThumbImageView().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.e(ConfShareViewHolder.class.getSimpleName(), e.getMessage());
        }
    }
}
