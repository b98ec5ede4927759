/*
 * Binds a voice message row, made up of the duration label, a bubble whose width grows with
 * duration, and a play animation. It also shows loading and state indicators, plus a
 * burn-after-reading countdown on incoming rows. initBaseHolder finds the views and picks the type
 * from direction and burn flag. initVoiceRow works out the duration, puts the tag and listeners on
 * the bubble, and chooses the visible state. That state depends on whether MediaPlayTools is
 * playing this message and on the send status. getTimeWidth maps seconds to the bubble width in
 * dp.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.CountDownManager;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPAnimImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRowViewHolder extends BaseHolder {

    public TextView contentTv;  //文本
    public TextView voiceChattingBg;// 图片背景容器
    public ImageView voicePlayAnim; //播放动画
    public CCPAnimImageView voiceAnim; //播放动画
    public CCPAnimImageView voiceLoading; //加载动画

    public FrameLayout voicePlayFrameLayout;

    /**
     * Looked up lazily by getCountDownText instead of in initBaseHolder.
     */
    private TextView countDownTv;

    public VoiceRowViewHolder(int contentType) {
        super(contentType);
    }

    /**
     * Needs the base view set by initBaseHolder before the first call. A found view is cached,
     * while a missing one is searched for again on every call.
     */
    public TextView getCountDownText() {
        if(countDownTv == null) {
            countDownTv = getBaseView().findViewById(R.id.count_down);
        }
        return countDownTv;
    }

    /**
     * Incoming rows get type 38 when burn and 5 otherwise; outgoing rows get 39 or 6. voiceLoading
     * is found only for incoming rows and progressBar only for outgoing ones.
     */
    public BaseHolder initBaseHolder(View rootView, boolean from, boolean isBurn) {
        super.initBaseHolder(rootView);

        /**
         * 普通聊天item初始化控件等
         */
        chattingTime = rootView.findViewById(R.id.chatting_time_tv);// 时间标题
        chattingUser = rootView.findViewById(R.id.chatting_user_tv);// 用户userData
        voiceChattingBg = rootView.findViewById(R.id.chatting_voice_bg);// 音频消息背景

        voicePlayAnim = rootView.findViewById(R.id.chatting_voice_play_anim_tv);// 播放动画

        checkBox = rootView.findViewById(R.id.chatting_checkbox); // 多选框

        chattingMaskView = rootView.findViewById(R.id.chatting_maskview); //遮罩View
        // 播放状态的icon
        uploadState = rootView.findViewById(R.id.chatting_state_iv);

        // 时间长短声音
        contentTv = rootView.findViewById(R.id.chatting_content_itv);
        // FrameLayout 容器
        voicePlayFrameLayout = rootView.findViewById(R.id.chatting_voice_play_content);
        // 播放动画
        voiceAnim = rootView.findViewById(R.id.chatting_voice_anim);
        if (from) {
            type = isBurn ? 38 : 5;
            voiceAnim.setVoiceFrom(true);
            voiceLoading = rootView.findViewById(R.id.chatting_voice_loading);
            voiceLoading.setVoiceFrom(true);
        } else {
            // 上传进度条
            progressBar = rootView.findViewById(R.id.uploading_pb);
            voiceAnim.setVoiceFrom(false);
            type = isBurn ? 39 : 6;
        }
        return this;
    }

    /**
     * loading and isShow are View visibility constants. The state icon is hidden only for incoming
     * messages already played. The loading animation is touched only when from is true, because
     * only incoming rows have it.
     */
    private static void uploadVoiceStatus(VoiceRowViewHolder holder, int loading, int isShow, boolean from, boolean isPlayed) {
        // 0:正在加载, 8:加载完毕
        holder.uploadState.setVisibility(from && isPlayed ? View.GONE : View.VISIBLE);
        holder.contentTv.setVisibility(isShow);
        holder.voicePlayFrameLayout.setVisibility(isShow);
        if (from) {
            holder.voiceLoading.setVisibility(loading);
        }
    }

    /**
     * 初始化语音消息
     *
     * @param holder
     * @param msg
     * @param pos
     * @param tempAdapter
     * @param from
     */
    public void initVoiceRow(VoiceRowViewHolder holder, RXMessage msg, int pos,
                             MessagePageAble tempAdapter, boolean from) {
        // Only a null holder is guarded; msg must be non-null and carry an ECVoiceMessageBody.
        if (holder == null) {
            return;
        }
        int duration = 0;
        ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) msg.getBody();
        String extra = msg.getUserData();
        // The duration is first read from the "duration" key of the user data JSON. Bad JSON, a
        // missing key or a non-integer value falls back to the body's duration.
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject obj = new JSONObject(extra);
                duration = Integer.parseInt(obj.getString("duration"));
            } catch (JSONException | NumberFormatException e) {
                duration = voiceBody.getDuration();
            }
        } else {
            duration = voiceBody.getDuration();
        }

        // A duration of 0 is recomputed from the local file, and anything below 1 becomes 1, so
        // the label shows at least one second.
        if (duration == 0) {
            duration = DemoUtils.calculateVoiceTime(voiceBody.getLocalUrl());
        }

        if (duration < 1) {
            duration = 1;
        }

        holder.voiceAnim.setVisibility(View.GONE);
        // Besides message and position, this tag also carries the row type and direction for the
        // click handler.
        ViewHolderTag voiceViewHolderTag = ViewHolderTag.createTag(msg, ViewHolderTag.TagType.TAG_VOICE, pos, holder.type, from);
        holder.voiceChattingBg.setTag(voiceViewHolderTag);
        holder.voiceChattingBg.setOnClickListener(tempAdapter.getOnClickListener());
        holder.voiceChattingBg.setOnLongClickListener(tempAdapter.getOnLongClickListener());

        UserData.messagType messageType = msg.getMessageType();

        // The burn countdown applies to incoming rows only. An opened burn message shows the
        // seconds left from CountDownManager, or nothing once that reaches 0. An unopened one
        // shows the plain burn icon with no text.
        if(from) {
            if (messageType == UserData.messagType.BurnMsg_OPEN) {
                getCountDownText().setBackgroundResource(R.drawable.burn_icon_bg);
                int time = CountDownManager.getInstance().getSecond(msg.getMsgId());
                if(time > 0) {
                    getCountDownText().setText(""+ time);
                } else {
                    getCountDownText().setText("");
                }
            } else if (messageType == UserData.messagType.BurnMsg) {
                getCountDownText().setBackgroundResource(R.drawable.burn_icon);
                getCountDownText().setText("");
            }
        }

        // This is the message currently playing: the static icon gives way to the running
        // animation, and the duration and width are refreshed.
        if (MediaPlayTools.getInstance().mVoiceMsgid.equals(msg.getMsgId())) {
            uploadVoiceStatus(holder, View.GONE, View.VISIBLE
                    , from, msg.getMsgStatus() == ECMessage.MessageStatus.READ);
            // 正在播放的音频状态显示
            holder.voicePlayAnim.setVisibility(View.GONE);
            holder.voiceAnim.setVisibility(View.VISIBLE);
            holder.voiceAnim.startVoiceAnimation();
            // 显示的数字 几 ’
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.contentTv.setText(tempAdapter.getCurrentActivity().getString(R.string.im_fmt_time_length, duration));
            // 长度
            holder.voiceChattingBg.setWidth(DensityUtil.fromDPToPix(tempAdapter.getCurrentActivity(), VoiceRowViewHolder.getTimeWidth(duration)));

        } else {
            holder.voicePlayAnim.setVisibility(View.VISIBLE);
            holder.voiceAnim.stopVoiceAnimation();
            holder.voiceAnim.setVisibility(View.GONE);
            // Sent or read messages show the duration and hide the loading animation.
            if (msg.getMsgStatus() == ECMessage.MessageStatus.SUCCESS || msg.getMsgStatus() == ECMessage.MessageStatus.READ) {
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.contentTv.setText(tempAdapter.getCurrentActivity().getString(R.string.im_fmt_time_length, duration));
                holder.voiceChattingBg.setWidth(DensityUtil.fromDPToPix(tempAdapter.getCurrentActivity(), VoiceRowViewHolder.getTimeWidth(duration)));
                uploadVoiceStatus(holder, View.GONE, View.VISIBLE
                        , from, msg.getMsgStatus() == ECMessage.MessageStatus.READ);

            } else {
                // Failed messages hide the loading animation but keep the state icon. Any other
                // status, such as sending, shows the loading animation and hides the label and
                // play frame.
                if (msg.getMsgStatus() == ECMessage.MessageStatus.FAILED) {
                    uploadVoiceStatus(holder, View.GONE, View.VISIBLE, from, msg.getMsgStatus() == ECMessage.MessageStatus.READ);
                    holder.contentTv.setVisibility(View.GONE);
                } else {
                    uploadVoiceStatus(holder, View.VISIBLE, View.GONE, from, msg.getMsgStatus() == ECMessage.MessageStatus.READ);
                }
                // The duration text and bubble width are still set while hidden, so the row keeps
                // its size once the label reappears.
                holder.contentTv.setVisibility(View.GONE);
                holder.contentTv.setText(tempAdapter.getCurrentActivity().getString(R.string.im_fmt_time_length, duration));
                holder.voiceChattingBg.setWidth(DensityUtil.fromDPToPix(tempAdapter.getCurrentActivity(), VoiceRowViewHolder.getTimeWidth(duration)));
            }
            holder.contentTv.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    /**
     * Up to 2 seconds gives 80. From 3 to 9 seconds it is 80+(d−2)*9, so 5 gives 107. From 10 to
     * 59 seconds integer division gives 80+(d/10+7)*9, so 10 gives 152 and 35 gives 170. 60 and
     * above gives 204. The caller converts the result from dp to pixels.
     */
    public static int getTimeWidth(int duration) {
        if (duration <= 2) {
            return 80;
        } else if (duration < 10) {
            return 80 + (duration - 2) * 9;
        } else if (duration < 60) {
            return 80 + (duration / 10 + 7) * 9;
        }
        return 204;
    }
}
