/*
 * Builds the common frame of one chat row in code, so each row kind only supplies its bubble
 * layout. The vertical container holds a history mark, a time label and a frame. The frame holds a
 * horizontal row of checkbox, avatar and a column with the name line and the bubble line, with a
 * mask on top. isSend decides the order of the avatar, column and state views, and whether a read
 * label exists. Every part except the bubble, avatar and checkbox box is created GONE and given a
 * fixed id, so other code can find it and show it when needed.
 */
package com.yuntongxun.plugin.im.ui.chatting.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.plugin.im.R;

/**
 * One row of the chat list: the common frame (time label, selection checkbox, avatar, nickname,
 * send state, upload progress, read label and the multi-select mask) around the bubble layout of
 * the message kind. Sent rows put the avatar on the right, received rows on the left.
 */
public class ChattingItemContainer extends LinearLayout {

    public ChattingItemContainer(LayoutInflater inflater, int layoutRes, boolean isSend) {
        super(inflater.getContext());
        Context context = inflater.getContext();
        setOrientation(VERTICAL);
        // List items use AbsListView.LayoutParams: full width, and height following the content.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = dp(context, 6);
        setPadding(padding, padding, padding, padding);

        TextView historyMark = new TextView(context);
        historyMark.setId(R.id.chatting_history_mark_layout);
        historyMark.setText(R.string.chatting_history_mark);
        historyMark.setTextColor(Color.parseColor("#878787"));
        historyMark.setGravity(Gravity.CENTER);
        historyMark.setVisibility(GONE);
        addView(historyMark, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView time = new TextView(context);
        time.setId(R.id.chatting_time_tv);
        time.setTextSize(12);
        time.setVisibility(GONE);
        LayoutParams timeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParams.gravity = Gravity.CENTER_HORIZONTAL;
        timeParams.bottomMargin = padding;
        addView(time, timeParams);

        FrameLayout frame = new FrameLayout(context);
        addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        frame.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        CheckBox checkBox = new CheckBox(context);
        checkBox.setId(R.id.chatting_checkbox);
        // Not clickable or focusable, so the checkbox does not take focus or taps from the list
        // row.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        checkBox.setVisibility(GONE);
        LayoutParams checkParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        checkParams.gravity = Gravity.CENTER_VERTICAL;
        row.addView(checkBox, checkParams);

        int avatarSize = dp(context, 40);
        ImageView avatar = new ImageView(context);
        avatar.setId(R.id.chatting_avatar_iv);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatar.setImageResource(R.drawable.ytx_default_avatar);
        LayoutParams avatarParams = new LayoutParams(avatarSize, avatarSize);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);

        LinearLayout nameLine = new LinearLayout(context);
        nameLine.setOrientation(HORIZONTAL);
        TextView user = new TextView(context);
        user.setId(R.id.chatting_user_tv);
        user.setTextSize(12);
        user.setVisibility(GONE);
        nameLine.addView(user);
        TextView specialFocus = new TextView(context);
        specialFocus.setId(R.id.chatting_special_focus_tv);
        specialFocus.setText(R.string.chatting_special_focus);
        specialFocus.setTextSize(10);
        specialFocus.setTextColor(Color.parseColor("#F5A623"));
        specialFocus.setPadding(padding, 0, 0, 0);
        specialFocus.setVisibility(GONE);
        nameLine.addView(specialFocus);
        column.addView(nameLine);

        LinearLayout contentLine = new LinearLayout(context);
        contentLine.setOrientation(HORIZONTAL);
        // Sent bubbles align to the end of the line and received ones to the start, both centred
        // vertically.
        contentLine.setGravity(isSend ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.START | Gravity.CENTER_VERTICAL);
        // Passing contentLine with attachToRoot false keeps the layout params from the XML root.
        // The addView calls below then use them.
        View content = inflater.inflate(layoutRes, contentLine, false);
        ImageView state = new ImageView(context);
        state.setId(R.id.chatting_state_iv);
        state.setVisibility(GONE);
        ProgressBar uploading = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        uploading.setId(R.id.uploading_pb);
        uploading.setVisibility(GONE);
        // On sent rows the state icon and progress come before the bubble, so they sit to its
        // left. On received rows they follow it on the right.
        if (isSend) {
            contentLine.addView(state, new LayoutParams(dp(context, 24), dp(context, 24)));
            contentLine.addView(uploading, new LayoutParams(dp(context, 20), dp(context, 20)));
            contentLine.addView(content);
        } else {
            contentLine.addView(content);
            contentLine.addView(state, new LayoutParams(dp(context, 24), dp(context, 24)));
            contentLine.addView(uploading, new LayoutParams(dp(context, 20), dp(context, 20)));
        }
        column.addView(contentLine);

        // Only sent rows get the read label, so a lookup of chatting_read_tv on a received row
        // finds nothing.
        if (isSend) {
            TextView read = new TextView(context);
            read.setId(R.id.chatting_read_tv);
            read.setTextSize(12);
            read.setVisibility(GONE);
            LayoutParams readParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            readParams.gravity = Gravity.END;
            column.addView(read, readParams);
        }

        // Width 0 with weight 1 gives the column all width left after the checkbox and the 40 dp
        // avatar.
        LayoutParams columnParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // Sent rows put the avatar last, so it appears on the right with a margin on the column's
        // side. Received rows put it first, with the margin after it.
        if (isSend) {
            columnParams.rightMargin = padding;
            row.addView(column, columnParams);
            row.addView(avatar, avatarParams);
            nameLine.setGravity(Gravity.END);
        } else {
            avatarParams.rightMargin = padding;
            row.addView(avatar, avatarParams);
            row.addView(column, columnParams);
        }

        View mask = new View(context);
        mask.setId(R.id.chatting_maskview);
        mask.setVisibility(GONE);
        // The mask is added to the frame after the row, so it is drawn over it. MATCH_PARENT makes
        // it cover exactly the row's area.
        frame.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static int dp(Context context, int value) {
        // Same rounding as the panel's dp helper: 40 dp at density 2.0 gives 80.5, truncated to 80
        // px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
