/*
 * Binds a plain text message. The body is shown in an emoji-capable text view with clickable links
 * and URL click handling, and a preview listener comes from whichever adapter hosts the list. The
 * same text view is tagged so the page's shared click and long-click listeners can identify the
 * message. initBaseHolder caches views after inflation; the getters look them up from the base
 * view when a field is still null.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.plugin.im.ui.history.HistoryMessageListAdapter;

/**
 * 普通文本消息类型 BaseHolder
 */
public class DescriptionViewHolder extends BaseHolder {

    private ViewGroup chatting_item;
    private CCPTextView descTextView;

    public View chattingContent;

    public DescriptionViewHolder(int layoutRes) {
        super(layoutRes);
    }

    /**
     * Must run after inflation. Only the non-send branch resolves the status icon and progress
     * bar; the lazy getters cover the send layout.
     */
    public DescriptionViewHolder initBaseHolder(View view, boolean isSend) {
        super.initBaseHolder(view);
        chatting_item = (ViewGroup) view.findViewById(R.id.chatting_item);
        chattingTime = (TextView) view.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) view.findViewById(R.id.chatting_user_tv);
        descTextView = (CCPTextView) view.findViewById(R.id.chatting_content_itv);
        checkBox = (CheckBox) view.findViewById(R.id.chatting_checkbox);
        chattingMaskView = view.findViewById(R.id.chatting_maskview);
        chattingContent = view.findViewById(R.id.chatting_content_area);
        // The two type codes tell the sent and received layouts of this holder apart.
        if(isSend) {
            type = 7;
        } else {
            uploadState = (ImageView) view.findViewById(R.id.chatting_state_iv);
            progressBar = (ProgressBar) view.findViewById(R.id.uploading_pb);
            type = 8;
        }
        return this;
    }

    /**
     * 获取消息内容 TextView
     *
     * @return
     */
    public CCPTextView getDescTextView() {
        if(descTextView == null) {
            descTextView = (CCPTextView) getBaseView().findViewById(R.id.chatting_content_itv);
        }
        return descTextView;
    }

    /**
     * 获取消息发送状态 view
     *
     * @return
     */
    public ImageView getChattingState() {
        if(uploadState == null) {
            uploadState = (ImageView) getBaseView().findViewById(R.id.chatting_state_iv);
        }
        return uploadState;
    }

    @Override
    public ProgressBar getUploadProgressBar() {
        if(progressBar == null) {
            progressBar = (ProgressBar) getBaseView().findViewById(R.id.uploading_pb);
        }
        return progressBar;
    }

    /**
     * Does nothing for a null msg. The body is assumed to be a text body.
     */
    public void init(MessagePageAble ui, RXMessage msg, int position) {
        if (msg != null) {
            ECTextMessageBody msgBody = (ECTextMessageBody) msg.getBody();

            getDescTextView().setText(msgBody.getMessage());
            // LinkMovementMethod makes link spans in the text respond to taps.
            getDescTextView().setMovementMethod(LinkMovementMethod.getInstance());

            setUrlClickAction(getDescTextView().getContext(), getDescTextView());


            BaseAdapter adapter = ui.getBaseAdapter();
            // Both chatting and history lists supply a preview helper here, so the text view gets
            // a preview listener in either list.
            if(adapter instanceof ChattingListAdapter) {
                ChattingListAdapter chattingListAdapter = (ChattingListAdapter) adapter;
                getDescTextView().setPreviewListener(chattingListAdapter.getPreviewHelper());
            } else if(adapter instanceof HistoryMessageListAdapter) {
                HistoryMessageListAdapter historyMessageListAdapter = (HistoryMessageListAdapter) adapter;
                getDescTextView().setPreviewListener(historyMessageListAdapter.getPreviewHelper());
            }

            // The tag goes on the text view itself, so clicks and long clicks are caught on the
            // text rather than on a container.
            ViewHolderTag tag = ViewHolderTag.createTag(msg, ViewHolderTag.TagType.TAG_PREVIEW, position);
            getDescTextView().setTag(tag);
            getDescTextView().setOnClickListener(ui.getOnClickListener());
            getDescTextView().setOnLongClickListener(ui.getOnLongClickListener());

        }
    }

}
