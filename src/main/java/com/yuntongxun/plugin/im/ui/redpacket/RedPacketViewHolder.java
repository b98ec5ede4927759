/*
 * Holds the views of both red packet rows. initBaseHolder looks every view up by id on the given
 * root, after the base class has done its own setup. findViewById returns null for an id the
 * inflated layout lacks, so a field stays null when its layout has no such view. The method
 * returns this, so a caller can create, initialise and set the holder as a tag in one expression.
 */
package com.yuntongxun.plugin.im.ui.redpacket;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;

/**
 * The views of a red packet row (its greeting and sponsor in a bubble) and of a red packet
 * acknowledgement row (one centred line).
 */
public class RedPacketViewHolder extends BaseHolder {

    public View bubble;
    public TextView greetingTv;
    public TextView sponsorTv;
    public TextView ackTv;

    public RedPacketViewHolder(int type) {
        super(type);
    }

    public BaseHolder initBaseHolder(View root, boolean isReceive) {
        // The base setup runs first, and the fields below are then assigned on top of it.
        super.initBaseHolder(root);
        chattingTime = (TextView) root.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) root.findViewById(R.id.chatting_user_tv);
        checkBox = (CheckBox) root.findViewById(R.id.chatting_checkbox);
        chattingMaskView = root.findViewById(R.id.chatting_maskview);
        bubble = root.findViewById(R.id.chatting_click_area);
        greetingTv = (TextView) root.findViewById(R.id.chatting_redpacket_greeting_tv);
        sponsorTv = (TextView) root.findViewById(R.id.chatting_redpacket_sponsor_tv);
        ackTv = (TextView) root.findViewById(R.id.chatting_redpacket_ack_tv);
        // Only sender rows look up the upload state icon and progress bar. On received rows those
        // fields are left untouched.
        if (!isReceive) {
            uploadState = (ImageView) root.findViewById(R.id.chatting_state_iv);
            progressBar = (ProgressBar) root.findViewById(R.id.uploading_pb);
        }
        return this;
    }
}
