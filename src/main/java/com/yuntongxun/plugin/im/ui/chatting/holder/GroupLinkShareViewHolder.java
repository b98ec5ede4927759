/*
 * Binds a group link share message to a chat row. initBaseHolderGroupLinkShare must run before
 * init: it looks up the card views and sets type to 52 for send rows or 51 for receive rows. init
 * acts only on messages for which isGroupLinkShareMessage is true. It parses the user data as JSON
 * into GroupLinkShareData, shows the group name and the avatar for its group id, and tags the card
 * body for the page's click handlers. Exceptions are only logged, which can leave the row partly
 * bound.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.net.model.GroupLinkShareData;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

/**
 * Description: 群咨询分享消息
 */

public class GroupLinkShareViewHolder extends BaseHolder {
    private ImageView mGroupHeadImg;
    private TextView mGroupNameTv;
    public View chattingContent;

    public GroupLinkShareViewHolder(int type) {
        super(type);
    }

    public BaseHolder initBaseHolderGroupLinkShare(View baseView, boolean sendMsg) {
        super.initBaseHolder(baseView);
        chattingMaskView = baseView.findViewById(R.id.chatting_maskview);
        chattingTime = (TextView) baseView.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) baseView.findViewById(R.id.chatting_user_tv);
        chattingContent = baseView.findViewById(R.id.chatting_personal_card_body);
        progressBar = (ProgressBar) baseView.findViewById(R.id.uploading_pb);
        mGroupHeadImg = (ImageView) baseView.findViewById(R.id.group_avatar_img);
        mGroupNameTv = (TextView) baseView.findViewById(R.id.group_name_tv);
        if (sendMsg) {
            this.type = 52;
        } else {
            this.type = 51;
        }

        return this;
    }
    public ImageView getChattingState() {
        return uploadState;
    }

    @Override
    public ProgressBar getUploadProgressBar() {
        return progressBar;
    }

    /**
     * Listeners and the tag go on the chattingContent of the passed holder rather than this one's,
     * so the caller decides which card is wired.
     */
    public void init(MessagePageAble messagePage, RXMessage message, int position, GroupLinkShareViewHolder holder) {
        if (message == null) {
            return;
        }

        try {
            ViewHolderTag tag = ViewHolderTag.createTag(message, ViewHolderTag.TagType.TAG_GROUP_LINK_SHARE,
                    position);
            String userData = message.getUserData();
            // Any other message leaves the views and listeners as they were.
            if(message.isGroupLinkShareMessage()) {
                // Replaces the contents of the shared UserData singleton with this message's data,
                // so later readers of that singleton see this message.
                UserData.getInstance().clear();
                UserData.getInstance().setUserData(userData);
                GroupLinkShareData groupLinkShareData = JSON.parseObject(userData, GroupLinkShareData.class);
                // A null parse result skips the name and avatar, but the click handlers below are
                // still wired.
                if (groupLinkShareData != null) {
                    mGroupNameTv.setText(groupLinkShareData.getName());
                    RongXinPortraitureUtils.initRongxinPortraiture(RongXinApplicationContext.getContext(), mGroupHeadImg, groupLinkShareData.getGroupId());
                }
                View.OnClickListener onClickListener = messagePage.getOnClickListener();
                holder.chattingContent.setTag(tag);
                holder.chattingContent.setOnClickListener(onClickListener);
                holder.chattingContent.setOnLongClickListener(messagePage.getOnLongClickListener());
            }
        } catch (Exception e) {
            LogUtil.e(GroupLinkShareViewHolder.class.getSimpleName(), e.getMessage());
        }

    }

}
