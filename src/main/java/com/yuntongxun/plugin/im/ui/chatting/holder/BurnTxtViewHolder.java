/*
 * Binds a burn-after-reading text message row to its views. initBaseHolder looks up the row's
 * views once and sets the holder type from the message direction. The lazy getters look the text
 * and countdown views up again from the base view whenever a field is still null. init either
 * shows a placeholder prompt for an unopened received message or shows the real text, reading the
 * seconds left on an opened one from the shared CountDownManager singleton. It then attaches a
 * position tag and the page's click and long-click listeners to the text view.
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

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.ChattingListAdapter;
import com.yuntongxun.plugin.im.ui.chatting.CountDownManager;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

/**
 * 阅后即焚文本消息
 */
public class BurnTxtViewHolder extends BaseHolder {

    private CCPTextView descTextView;
    private TextView countDownTv;
    private ViewGroup chatting_item;

    /**
     * 内容区域
     */
    public View chattingContent;

    public BurnTxtViewHolder(int type) {
        super(type);
    }

    public BaseHolder initBaseHolder(View root, boolean isReceive) {
        super.initBaseHolder(root);
        chatting_item = (ViewGroup) root.findViewById(R.id.chatting_item);
        chattingTime = (TextView) root.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) root.findViewById(R.id.chatting_user_tv);
        descTextView = (CCPTextView) root.findViewById(R.id.chatting_content_itv);
        checkBox = (CheckBox) root.findViewById(R.id.chatting_checkbox);
        chattingMaskView = root.findViewById(R.id.chatting_maskview);
        chattingContent = root.findViewById(R.id.chatting_content_area);

        // 左右聊天布局不同
        if (isReceive) {
            // 接收
            type = 36;
        } else {
            // 发送
            uploadState = (ImageView) root.findViewById(R.id.chatting_state_iv);
            // The state icon and progress bar are looked up only on the send side, so for type 36
            // these fields are not set here.
            progressBar = (ProgressBar) root.findViewById(R.id.uploading_pb);
            type = 37;
        }
        return this;
    }

    public CCPTextView getDescTextView() {
        // Falls back to a lookup on getBaseView() so init works even if the field was not filled;
        // countDownTv is never set in initBaseHolder, so it is always found this way on first use.
        if (null == descTextView) {
            descTextView = (CCPTextView) getBaseView().findViewById(R.id.chatting_content_itv);
        }
        return descTextView;
    }


    public TextView getCountDownText() {
        if (null == countDownTv) {
            countDownTv = (TextView) getBaseView().findViewById(R.id.count_down);
        }
        return countDownTv;
    }

    public void init(MessagePageAble pageAble, RXMessage rxMessage, int position) {
        if (null == rxMessage) {
            return;
        }
        // An unopened received burn message hides its content: the row shows a fixed prompt string
        // and the burn icon instead of the body text.
        if (rxMessage.getMessageType() == UserData.messagType.BurnMsg
                && rxMessage.getDirection() == ECMessage.Direction.RECEIVE) {
            getDescTextView().setText(pageAble.getCurrentActivity()
                    .getString(R.string.ytx_view_burn_image));
            getCountDownText().setBackgroundResource(R.drawable.burn_icon);
            // 清空倒计时文字
            getCountDownText().setText("");
        } else {
            // Sent burn messages also come down this branch and show their text without touching
            // the countdown view.
            if (rxMessage.getMessageType() == UserData.messagType.BurnMsg_OPEN
                    && rxMessage.getDirection() == ECMessage.Direction.RECEIVE) {
                getCountDownText().setBackgroundResource(R.drawable.burn_icon_bg);
                // getSecond is keyed by message id; for example 7 shows "7", while 0 or a negative
                // value clears the text so no stale count remains.
                int downSecond = CountDownManager.getInstance().getSecond(rxMessage.getMsgId());
                if (downSecond > 0) {
                    getCountDownText().setText(downSecond + "");
                } else {
                    getCountDownText().setText("");
                }
            }
            // 文本内容
            ECTextMessageBody txtBody = (ECTextMessageBody) rxMessage.getBody();
            getDescTextView().setText(txtBody.getMessage());
            // LinkMovementMethod makes link spans in the text clickable, and setUrlClickAction
            // then wires URL handling on the same view.
            getDescTextView().setMovementMethod(LinkMovementMethod.getInstance());
            setUrlClickAction(getDescTextView().getContext(), getDescTextView());

        }

        BaseAdapter baseAdapter = pageAble.getBaseAdapter();
        // The preview listener is set only for a ChattingListAdapter; other adapters leave any
        // listener set earlier in place.
        if (baseAdapter instanceof ChattingListAdapter) {
            ChattingListAdapter chattingListAdapter = (ChattingListAdapter) baseAdapter;
            // 内容预览监听
            getDescTextView().setPreviewListener(chattingListAdapter.getPreviewHelper());
        }

        // The tag carries the message, TAG_BURN_TEXT and the position, so the shared page
        // listeners can tell which row and which kind was clicked.
        ViewHolderTag viewHolderTag = ViewHolderTag.createTag(rxMessage, ViewHolderTag.TagType.TAG_BURN_TEXT, position);
        getDescTextView().setTag(viewHolderTag);
        getDescTextView().setOnClickListener(pageAble.getOnClickListener());
        getDescTextView().setOnLongClickListener(pageAble.getOnLongClickListener());

    }

}
