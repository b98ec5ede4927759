package com.yuntongxun.plugin.im.manager;

import android.content.Context;

/**
 * Starts a voice or video call from a call-log row of the chat; title is the peer.
 */
public interface OnCallLogClickListener {
    void onVoiceCallLogClick(Context context, String title);

    void onVideoCallLogClick(Context context, String title);
}
