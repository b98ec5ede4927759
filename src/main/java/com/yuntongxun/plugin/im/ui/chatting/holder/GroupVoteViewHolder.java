/*
 * Binds a group vote message to a chat row as a card with an image, a title and two option lines.
 * initBaseHolder looks up the views, finding the card's children inside gourpvote_content, and
 * sets type to 24 for send rows or 25 for receive rows. Only receive rows look up the state icon
 * and progress bar at that point; for send rows, getChattingState and getUploadProgressBar find
 * them on first call. init fills the card from IMChattingHelper.getGroupVoteMsgInfo and tags it
 * for the page's click and long-click handlers.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

public class GroupVoteViewHolder extends BaseHolder {
    private ImageView iv_groupvote;
    private TextView tv_title;
    private TextView cb_option1;

    private TextView cb_option2;

    private ViewGroup chatting_item;
    public View chattingContent;//消息内容

    public View gourpvote_content;

    public GroupVoteViewHolder(int type) {
        super(type);
    }

    public BaseHolder initBaseHolder(View baseView, boolean sendMsg) {
        super.initBaseHolder(baseView);
        chatting_item = (ViewGroup) baseView.findViewById(R.id.chatting_item);
        chattingTime = (TextView) baseView.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) baseView.findViewById(R.id.chatting_user_tv);
        checkBox = (CheckBox) baseView.findViewById(R.id.chatting_checkbox);
        chattingMaskView = baseView.findViewById(R.id.chatting_maskview);
        chattingContent = baseView.findViewById(R.id.chatting_content_area);
        gourpvote_content = baseView.findViewById(R.id.gourpvote_content);
        // These lookups search only inside gourpvote_content, so the layout must nest these views
        // there.
        iv_groupvote = (ImageView) gourpvote_content.findViewById(R.id.iv_groupvote);
        tv_title = (TextView) gourpvote_content.findViewById(R.id.tv_title);
        cb_option1 = (TextView) gourpvote_content.findViewById(R.id.cb_option1);
        cb_option2 = (TextView) gourpvote_content.findViewById(R.id.cb_option2);
        if (sendMsg) {

            this.type = 24;
        } else {
            uploadState = (ImageView) baseView.findViewById(R.id.chatting_state_iv);
            progressBar = (ProgressBar) baseView.findViewById(R.id.uploading_pb);
            this.type = 25;
        }
        return this;
    }

    public ImageView getChattingState() {
        // Lazy lookup for send rows, cached in the field after the first call.
        if (uploadState == null) {
            uploadState = (ImageView) getBaseView().findViewById(R.id.chatting_state_iv);
        }
        return uploadState;
    }

    @Override
    public ProgressBar getUploadProgressBar() {
        if (progressBar == null) {
            // Same lazy lookup as getChattingState, for the progress bar.
            progressBar = (ProgressBar) getBaseView().findViewById(R.id.uploading_pb);
        }
        return progressBar;
    }


    public void init(MessagePageAble messagePage, RXMessage message, int position) {
        // Row and avatar are made visible before the null check, so a null message still yields a
        // visible but unfilled row.
        chatting_item.setVisibility(View.VISIBLE);
        getChattingAvatar().setVisibility(View.VISIBLE);
        if (message == null) {
            return;
        }
        // Each field is read by its own key from the message through the same helper; the drawable
        // is passed to GlideHelper together with the image view.
        GlideHelper.displayImage(messagePage.getCurrentActivity(), IMChattingHelper.getGroupVoteMsgInfo(message, "GroupVoting_ImageUrl"), iv_groupvote, R.drawable.chattingfooter_groupvote_selector);
        tv_title.setText(IMChattingHelper.getGroupVoteMsgInfo(message, "GroupVoting_Title"));
        cb_option1.setText(IMChattingHelper.getGroupVoteMsgInfo(message, "GroupVoting_Option1"));
        cb_option2.setText(IMChattingHelper.getGroupVoteMsgInfo(message, "GroupVoting_Option2"));
        View.OnClickListener onClickListener = messagePage.getOnClickListener();
        // The tag and both listeners go on the vote card, not on chattingContent.
        ViewHolderTag tag = ViewHolderTag.createTag(message, ViewHolderTag.TagType.TAG_IM_GROUP_VOTE, position);
        getGroupVotenContent().setTag(tag);
        getGroupVotenContent().setOnClickListener(onClickListener);
        View.OnLongClickListener onLongClickListener = messagePage.getOnLongClickListener();
        getGroupVotenContent().setOnLongClickListener(onLongClickListener);
    }

    private View getGroupVotenContent() {
        return gourpvote_content;
    }

}
