/*
 * Binds a shared-link preview row, filling its title, description and thumbnail from an
 * ECPreviewMessageBody. initBaseHolder finds the views and sets type 17 for incoming rows and 16
 * for outgoing ones. The send-state icon and upload bar are looked up only for outgoing rows. init
 * then fills the texts, tags the click area and wires the page's listeners to it, and finally
 * loads the thumbnail through Glide.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

public class ShareViewHolder extends BaseHolder {

    public TextView mTitleView;
    public TextView mDescView;
    public ImageView mThumbImageView;

    public View chattingContent;

    public ShareViewHolder(int contentType) {
        super(contentType);
    }

    /**
     * For incoming rows uploadState and progressBar are not assigned here, so the getters below
     * return whatever the base holder holds.
     */
    public BaseHolder initBaseHolder(View rootView, boolean from) {
        super.initBaseHolder(rootView);
        chattingTime = rootView.findViewById(R.id.chatting_time_tv);// 时间标题
        chattingUser = rootView.findViewById(R.id.chatting_user_tv);// 用户userData
        mThumbImageView = rootView.findViewById(R.id.chatting_appmsg_thumb_iv);
        mTitleView = rootView.findViewById(R.id.chatting_appmsg_top_title_tv);
        mDescView = rootView.findViewById(R.id.chatting_appmsg_desc_tv);
        checkBox = rootView.findViewById(R.id.chatting_checkbox); //右上角选中框
        chattingMaskView = rootView.findViewById(R.id.chatting_maskview);//遮罩View
        //消息点击区域容器
        chattingContent = rootView.findViewById(R.id.chatting_click_area);
        if(from) {
            type = 17;
        } else {
            //右下角消息发送状态指示ImageView
            uploadState = rootView.findViewById(R.id.chatting_state_iv);
            //上传进度条
            progressBar = rootView.findViewById(R.id.uploading_pb);
            type = 16;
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
        return mDescView;
    }

    /**
     * Returns the send-state icon, which this class assigns only for outgoing rows.
     */
    public ImageView getChattingState() {
        return uploadState;
    }

    @Override
    public ProgressBar getUploadProgressBar() {
        return progressBar;
    }
    /**
     * Writes into the passed viewHolder rather than this. Nothing is bound when the message or its
     * body is null, so the views keep what they showed before. The body is cast to
     * ECPreviewMessageBody, so a message with another body type throws here.
     */
    public void init(MessagePageAble fragment, RXMessage msg, int pos, ShareViewHolder viewHolder) {
        if(msg == null) {
            return ;
        }
        // The tag is built before the body check but is attached only once a body exists.
        ViewHolderTag viewHolderTag = ViewHolderTag.createTag(msg, ViewHolderTag.TagType.TAG_SHARE, pos);
        ECPreviewMessageBody body = (ECPreviewMessageBody) msg.getBody();
        if(body == null) {
            return;
        }
        viewHolder.getTitleView().setText(body.getTitle());
        viewHolder.getDescView().setText(body.getDescContent());

        View.OnClickListener onClickListener = fragment.getOnClickListener();
        viewHolder.chattingContent.setTag(viewHolderTag);
        viewHolder.chattingContent.setOnClickListener(onClickListener);

        View.OnLongClickListener onLongClickListener = fragment.getOnLongClickListener();
        viewHolder.chattingContent.setOnLongClickListener(onLongClickListener);

        // The thumbnail URL is preferred; when it is null or empty, the full remote URL is loaded
        // instead.
        String urlStr = TextUtils.isEmpty(body.getThumbnailFileUrl()) ? body.getRemoteUrl() : body.getThumbnailFileUrl();
        // thumbnail(0.1f) first shows a tenth-size version of the same image while the full one
        // loads. dontAnimate turns off the fade-in, and the launcher icon stands in until loading
        // finishes.
        Glide.with(fragment.getCurrentActivity()).load(urlStr)
                .dontAnimate()
                .thumbnail(0.1f)
                .placeholder(DemoUtils.getLauncherIcon(fragment.getCurrentActivity()))
                .into(viewHolder.getThumbImageView());
    }

}
