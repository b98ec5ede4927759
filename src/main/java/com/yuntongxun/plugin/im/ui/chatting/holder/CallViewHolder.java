/*
 * Renders a call record row for two kinds of notify message. init dispatches on the message: call
 * notifications go through initCallNotify, which parses the JSON user data for a status code and a
 * call type to choose the label text, its colour and the icon. Collaboration notices show their
 * text body with a share icon. Either way the call layout gets a position tag and the page's click
 * and long-click listeners. getDuration turns the start and end times from the JSON into a
 * formatted call length.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音视频对讲ViewHolder
 */
public class CallViewHolder extends BaseHolder {

    public ImageView callIcon;// 音视频接口来电图标显示

    public TextView callText;// 音视频接口来电提示语

    public View callLayout;

    public CallViewHolder(int type) {
        super(type);
    }

    public BaseHolder initBaseHolder(View root, boolean isReceive) {
        super.initBaseHolder(root);
        callIcon = (ImageView) root.findViewById(R.id.call_icon);
        callText = (TextView) root.findViewById(R.id.call_text);
        callLayout = root.findViewById(R.id.call_layout);
        chattingMaskView = root.findViewById(R.id.chatting_maskview);

        // Received rows use type 12 and sent rows type 13; no state icon or progress bar is looked
        // up on either side.
        if (isReceive) {
            // 音视频对讲来电
            type = 12;
        } else {
            // 音视频对讲
            type = 13;
        }
        return this;
    }

    public void init(MessagePageAble pageAble, RXMessage rxMessage, int position) {
        // A message of neither kind keeps whatever text and icon the recycled views last had; only
        // the tag and listeners are refreshed.
        if (rxMessage.isCallNotifyMessage()) {
            initCallNotify(pageAble.getCurrentActivity(), rxMessage);
        } else if (rxMessage.isWbssNotifyMessage()) {
            // The receive branch is empty, so both directions render the body the same way.
            if (rxMessage.getDirection() == ECMessage.Direction.RECEIVE) {
                // 协同消息 B接收
            }
            ECTextMessageBody textBody = (ECTextMessageBody) rxMessage.getBody();
            callText.setText(textBody.getMessage());
            callIcon.setImageResource(R.drawable.teleconf_share_icon);
        }
        View.OnClickListener itemClickListener = pageAble.getOnClickListener();
        ViewHolderTag viewHolderTag = ViewHolderTag.createTag(rxMessage, ViewHolderTag.TagType.TAG_IM_CALL_NOYIFY, position);
        callLayout.setTag(viewHolderTag);
        callLayout.setOnClickListener(itemClickListener);
        View.OnLongClickListener longClickListener = pageAble.getOnLongClickListener();
        callLayout.setOnLongClickListener(longClickListener);
    }

    private void initCallNotify(Context context, RXMessage rxMessage) {
        String userData = rxMessage.getUserData();
        // Empty user data, or a missing, empty or "NaN" status, returns before any view changes; a
        // JSON or number parse error is caught at the end the same way.
        if (TextUtils.isEmpty(userData)) {
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(userData);
            if (!json.has("status") || TextUtils.isEmpty(json.getString("status"))) {
                return;
            }
            if ("NaN".equals(json.getString("status"))) {
                return;
            }
            // status arrives as a string; a value such as "abc" throws NumberFormatException,
            // which is caught and printed below.
            int status = Integer.parseInt(json.getString("status"));
            boolean isSend = rxMessage.getDirection() == ECMessage.Direction.SEND;
            // The colour is reset first because only statuses 101 and 105 on a received message
            // turn it red, and a recycled view may still be red.
            callText.setTextColor(context.getResources().getColor(R.color.base_text_dark_color));
            switch (status) {
                case 101:
                    callText.setText(isSend ? R.string.ytx_call_notify_message_other_offline : R.string.ytx_call_notify_message_missed);
                    if (!isSend) {
                        callText.setTextColor(context.getResources().getColor(R.color.red));
                    }
                    break;
                // Only status 200 shows a duration; empty timestamps become "0", which getDuration
                // turns into an empty string.
                case 200:
                    String s1 = TextUtil.isEmpty(json.getString("startTime")) ? "0" : json.getString("startTime");
                    String s2 = TextUtil.isEmpty(json.getString("endTime")) ? "0" : json.getString("endTime");
                    long startTime = Long.parseLong(s1);
                    long endTime = Long.parseLong(s2);
                    String duration = getDuration(startTime, endTime);
                    callText.setText(context.getString(R.string.ytx_call_notify_message_duration, duration));
                    break;
                case 106:
                    callText.setText(R.string.ytx_call_notify_message_failed);
                    break;
                case 103:
                    // For the same status the sending side and the receiving side get different
                    // strings.
                    callText.setText(isSend ? R.string.ytx_call_notify_message_other_refuse : R.string.ytx_call_notify_message_refuse);
                    break;
                case 100:
                    callText.setText(isSend ? R.string.ytx_call_notify_message_cancel : R.string.ytx_call_notify_message_other_cancel);
                    break;
                case 104:
                    callText.setText(isSend ? R.string.ytx_call_notify_message_non_response : R.string.ytx_call_notify_message_other_cancel);
                    break;
                case 102:
                    callText.setText(isSend ? R.string.ytx_call_notify_message_busy : R.string.ytx_call_notify_message_busy_and_missed);
                    break;
                case 105:
                    callText.setText(isSend ? R.string.ytx_call_notify_message_timeout : R.string.ytx_call_notify_message_missed);
                    if (!isSend) {
                        callText.setTextColor(context.getResources().getColor(R.color.red));
                    }
                    break;
                default:
                    // Any status not listed above falls back to this literal label.
                    callText.setText("通话");
                    break;
            }
            // The icon is optional: without a usable callType the label stays set but the icon is
            // not changed.
            if (!json.has("callType")) {
                return;
            }
            if (json.getString("callType").equals("NaN")) {
                return;
            }
            // callType is one-based in the JSON but is compared with zero-based CallType ordinals,
            // so "1" maps to ordinal 0. VOICE and DIRECT both get the voice icon, VIDEO gets the
            // video icon, and any other value leaves the icon as it was.
            int callType = Integer.parseInt(json.getString("callType")) - 1;
            if (callType != ECVoIPCallManager.CallType.VOICE.ordinal() && callType != ECVoIPCallManager.CallType.DIRECT.ordinal()) {
                if (callType == ECVoIPCallManager.CallType.VIDEO.ordinal()) {
                    callIcon.setImageResource(R.drawable.video_notify_right_icon);
                }
            } else {
                callIcon.setImageResource(R.drawable.voice_notify_left_icon);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算时间差
     */
    private String getDuration(long startTime, long endTime) {
        // The difference is returned only when both times are positive and end is after start, and
        // it is divided by 1000 before formatting; for example, start 1000 and end 61000 give
        // 60000, passed on as 60.
        long duration = endTime - startTime;
        if (startTime <= 0 || endTime <= 0 || endTime <= startTime) {
            return "";
        }
        return DateUtil.formatCallTime(duration / 1000);
    }

}
