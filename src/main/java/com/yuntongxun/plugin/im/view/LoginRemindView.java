/*
 * Banner that tells the user the account is also signed in on another client. setMultiLoginRemind
 * fills in the text, and show and hide toggle only the inner multiLoginInfoLayout group, not this
 * view itself.
 */
package com.yuntongxun.plugin.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.im.R;

public class LoginRemindView extends LinearLayout {
    /**
     * 登陆提示分组
     */
    private View multiLoginInfoLayout;
    private TextView remindTv;

    public LoginRemindView(Context context) {
        // Delegating to the two-argument constructor makes init run exactly once for code-created
        // views.
        this(context, null);
    }

    public LoginRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginRemindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.ytx_pc_remind, this);
        multiLoginInfoLayout = findViewById(R.id.multiLoginInfoLayout);
        remindTv = (TextView) findViewById(R.id.remindTv);
    }

    public void setMultiLoginRemind(String clientName, boolean isPushMute) {
        // The client name is the format argument. A separate resource is used when push
        // notifications are muted on this device.
        remindTv.setText(isPushMute ? getContext().getString(R.string.ytx_multi_mute_login_info, clientName) :
                getContext().getString(R.string.ytx_multi_login_info, clientName));
    }

    public void show() {
        multiLoginInfoLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        multiLoginInfoLayout.setVisibility(View.GONE);
    }


}
