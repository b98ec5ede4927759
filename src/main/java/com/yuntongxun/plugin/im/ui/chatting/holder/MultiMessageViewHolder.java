/*
 * Renders a merged-message card in a chat list. initBaseHolder binds the row's views once and
 * records a row type by direction; init then fills the title and description from the message's
 * user data on each bind. The user data is read in one of two JSON shapes, chosen by its sMsgType
 * value, and both shapes mark line breaks with "[rx_str_merge_des]". The card body then carries a
 * ViewHolderTag and the adapter's click and long-click listeners, so taps are handled by the
 * adapter rather than here.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.MessagePageAble;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiMessageViewHolder extends BaseHolder {
    public MultiMessageViewHolder(int type) {
        super(type);
    }


    /**
     * Must run before init, because init writes to titleTv, msgBodyTv and multiMsgBodyView, which
     * are bound here. Only the non-sent branch binds the state icon and progress bar; for sent
     * rows the getters below fill them on demand.
     */
    public BaseHolder initBaseHolder(View view, boolean sent) {
        super.initBaseHolder(view);
        chattingTime = (TextView) view.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) view.findViewById(R.id.chatting_user_tv);
        checkBox = (CheckBox) view.findViewById(R.id.chatting_checkbox);
        chattingMaskView = view.findViewById(R.id.chatting_maskview);
        titleTv = (TextView) view.findViewById(R.id.tv_title);
        msgBodyTv = (TextView) view.findViewById(R.id.tv_msg);
        multiMsgBodyView = view.findViewById(R.id.chatting_multi_item_body);
        if (sent) {
            type = 34;
        } else {
            uploadState = (ImageView) view.findViewById(R.id.chatting_state_iv);
            progressBar = (ProgressBar) view.findViewById(R.id.chatting_load_progress);
            type = 35;
        }
        return this;
    }

    public void init(MessagePageAble adapter, RXMessage message, int position) {
        if (message == null) {
            return;
        }

        String msg = message.getUserData();
        // The lookup result must be non-null, since equals is called on it directly.
        String sMsgType = UserData.getInstance().getValuetByKey(msg, "sMsgType");
        // With "14" the whole user data is JSON with "title" and "msgDesc"; e.g. a msgDesc of
        // "a[rx_str_merge_des]b" is shown as "a" and "b" on two lines.
        if (sMsgType.equals("14")) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                titleTv.setText(jsonObject.getString("title"));
                String msgDesc = jsonObject.getString("msgDesc");
                msgDesc = msgDesc.replace("[rx_str_merge_des]", "\n");
                msgBodyTv.setText(msgDesc);
            } catch (JSONException e) {
                e.printStackTrace();
                titleTv.setText("");
                msgBodyTv.setText("");
            }
        } else {
            // Otherwise the JSON follows the first comma, e.g. "x,{...}" parses "{...}"; with no
            // comma indexOf gives -1 and the whole string is parsed.
            int index = msg.indexOf(",");
            String content = msg.substring(index + 1, msg.length());
            try {
                JSONObject jsonObject = new JSONObject(content);
                titleTv.setText(jsonObject.getString("merge_title"));
                String msgDesc = jsonObject.getString("merge_messageDes");
                msgDesc = msgDesc.replace("[rx_str_merge_des]", "\n");
                msgBodyTv.setText(msgDesc);
            } catch (JSONException e) {
                e.printStackTrace();
                titleTv.setText("");
                msgBodyTv.setText("");
            }
        }

        // The tag carries the message and position so the adapter's shared listeners can tell
        // which row was tapped.
        ViewHolderTag viewHolderTag = ViewHolderTag.createTag(message,
                ViewHolderTag.TagType.TAG_IM_MULTI_MSG, position);
        multiMsgBodyView.setTag(viewHolderTag);

        multiMsgBodyView.setOnClickListener(adapter.getOnClickListener());
        multiMsgBodyView.setOnLongClickListener(adapter.getOnLongClickListener());
    }

    public ImageView getChattingState() {
        // Looks the view up through the base view only when initBaseHolder did not bind it, as for
        // sent rows.
        if (uploadState == null) {
            uploadState = (ImageView) getBaseView().findViewById(R.id.chatting_state_iv);
        }
        return uploadState;
    }

    @Override
    public ProgressBar getUploadProgressBar() {
        // Looks up R.id.uploading_pb only when no bar has been bound yet.
        if (progressBar == null) {
            progressBar = (ProgressBar) getBaseView().findViewById(R.id.uploading_pb);
        }
        return progressBar;
    }

    public View multiMsgBodyView;
    public TextView titleTv;
    public TextView msgBodyTv;
}
