package com.brivatia.sunlogincontroldemo.remotedesktop.popup;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brivatia.sunlogin.plugin.remotedesktop.UserItem;
import com.brivatia.sunlogincontroldemo.R;

/**
 * Picks the session (user signed in on the remote host) to switch to; OK (btn_ok) or close
 * (btnClose) report to the listener.
 */
public class ConversationPopup extends XmlPopup {
    private final RadioGroup users;

    public ConversationPopup(Activity activity) {
        super(activity, R.layout.remote_popup_conversation, R.id.btnClose, R.id.btn_ok);
        users = contentView.findViewById(R.id.remote_user_list);
    }

    /** Lists items, with the user curId checked. */
    public void setData(int curId, UserItem[] items) {
        users.removeAllViews();
        for (UserItem item : items) {
            RadioButton button = new RadioButton(activity);
            button.setId(item.getId());
            button.setText(item.getName());
            users.addView(button);
        }
        if (curId != -1) {
            users.check(curId);
        }
    }

    /** The checked user's id, -1 when none is checked. */
    public int getCurCheckedUserId() {
        return users.getCheckedRadioButtonId();
    }
}
