/*
 * Holds the views of an emoji message row: initBaseHolder resolves the shared views and sets a
 * type code by direction, and init reads the emoji name stored under "SmileyEmoji" in the
 * message's user data.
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

import java.util.ArrayList;
import java.util.List;

public class EmojiViewHolder extends BaseHolder {

    public EmojiViewHolder(int layoutRes) {
        super(layoutRes);
    }

    public BaseHolder initBaseHolder(View view, boolean isSend) {
        super.initBaseHolder(view);
        chattingUser = (TextView) view.findViewById(R.id.chatting_user_tv);
        checkBox = (CheckBox) view.findViewById(R.id.chatting_checkbox);
        chattingMaskView = view.findViewById(R.id.chatting_maskview);
        // The two type codes tell the sent and received layouts apart; only the received branch
        // resolves the status icon and progress bar.
        if(isSend) {
            type = 19;
        } else {
            uploadState = (ImageView) view.findViewById(R.id.chatting_state_iv);
            progressBar = (ProgressBar) view.findViewById(R.id.uploading_pb);
            type = 18;
        }
        return this;
    }

    /**
     * msg is used without a null check, so callers must pass a non-null message.
     */
    public void init(MessagePageAble ui, RXMessage msg, int position) {
        List<String> emojis = new ArrayList<String>();
        UserData userData = UserData.getInstance();
        // Loads this message's user data into the shared UserData instance before reading the key;
        // when the key is absent, name is null and the list stays empty.
        userData.setUserData(msg.getUserData());
        String name = userData.getValueByKey("SmileyEmoji");
        if(name != null){
            emojis.add(name);
        }
        ViewHolderTag.createTag(msg, ViewHolderTag.TagType.TAG_EMOJI_PREVIEW, position);
        ui.getOnLongClickListener();
    }
}
