package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yuntongxun.plugin.common.view.CircularProgressView;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.im.R;

/**
 * Base of the chat row holders. It keeps the views of the common row frame built by
 * ChattingItemContainer (time, avatar, nickname, checkbox, mask, send state, progress, read label)
 * and the row type that a recycled view is checked against.
 */
public class BaseHolder {

    protected View baseView;
    protected TextView chattingTime;
    protected TextView chattingUser;
    protected CheckBox checkBox;
    protected View chattingMaskView;
    protected ProgressBar progressBar;
    protected ImageView uploadState;
    protected ImageView chattingAvatar;
    protected TextView readedView;
    protected TextView specialFocusTv;
    protected TextView fileState;
    protected TextView countDown;
    /**
     * Row type, compared with BaseChattingRow.mRowType before a recycled view is reused.
     */
    protected int type;
    /**
     * "Messages below are new" marker of the row.
     */
    public View mHistoryView;

    public BaseHolder(int type) {
        this.type = type;
    }

    /**
     * Keeps the row view and looks up the views of the common frame.
     */
    public BaseHolder initBaseHolder(View view) {
        baseView = view;
        chattingTime = (TextView) view.findViewById(R.id.chatting_time_tv);
        chattingAvatar = (ImageView) view.findViewById(R.id.chatting_avatar_iv);
        chattingUser = (TextView) view.findViewById(R.id.chatting_user_tv);
        checkBox = (CheckBox) view.findViewById(R.id.chatting_checkbox);
        chattingMaskView = view.findViewById(R.id.chatting_maskview);
        readedView = (TextView) view.findViewById(R.id.chatting_read_tv);
        specialFocusTv = (TextView) view.findViewById(R.id.chatting_special_focus_tv);
        mHistoryView = view.findViewById(R.id.chatting_history_mark_layout);
        return this;
    }

    public int getType() {
        return type;
    }

    public View getBaseView() {
        return baseView;
    }

    public TextView getChattingTime() {
        return chattingTime;
    }

    public void setChattingTime(TextView chattingTime) {
        this.chattingTime = chattingTime;
    }

    public TextView getChattingUser() {
        return chattingUser;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public View getChattingMaskView() {
        return chattingMaskView;
    }

    public ImageView getChattingAvatar() {
        return chattingAvatar;
    }

    public ImageView getUploadState() {
        if (uploadState == null && baseView != null) {
            uploadState = (ImageView) baseView.findViewById(R.id.chatting_state_iv);
        }
        return uploadState;
    }

    public ProgressBar getUploadProgressBar() {
        return progressBar;
    }

    /**
     * Image content of rows that darken their picture while it uploads (ImageRowViewHolder).
     */
    public ImageView getChattingContentIv() {
        if (baseView == null) {
            return null;
        }
        View view = baseView.findViewById(R.id.chatting_content_iv);
        return view instanceof ImageView ? (ImageView) view : null;
    }

    /**
     * Circular upload overlay of the picture rows; null for rows without one.
     */
    public CircularProgressView getUploadCp() {
        if (baseView == null) {
            return null;
        }
        View view = baseView.findViewById(R.id.uploading_cp);
        return view instanceof CircularProgressView ? (CircularProgressView) view : null;
    }

    public TextView getFileState() {
        if (fileState == null && baseView != null) {
            fileState = (TextView) baseView.findViewById(R.id.file_state_tv);
        }
        return fileState;
    }

    public TextView getReadedView() {
        return readedView;
    }

    public TextView getSpecialFocusTv() {
        return specialFocusTv;
    }

    /**
     * Burn-after-reading countdown label of the row, or null when the row has none.
     */
    public TextView getCountDown() {
        if (countDown == null && baseView != null) {
            countDown = (TextView) baseView.findViewById(R.id.count_down);
        }
        return countDown;
    }

    /**
     * Shows the checkbox and the click-catching mask in multi-select mode.
     */
    public void setEditMode(boolean editMode) {
        int visibility = editMode ? View.VISIBLE : View.GONE;
        if (checkBox != null) {
            checkBox.setVisibility(visibility);
        }
        if (chattingMaskView != null) {
            chattingMaskView.setVisibility(visibility);
        }
    }

    public void setProgressBarVisibility(int visibility) {
        ProgressBar bar = getUploadProgressBar();
        if (bar != null) {
            bar.setVisibility(visibility);
        }
    }

    /**
     * Makes the web links in the text clickable; a tap opens the link in the in-app browser.
     */
    public void setUrlClickAction(final Context context, TextView textView) {
        if (textView == null || textView.getText() == null) {
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
        if (!Linkify.addLinks(text, Linkify.WEB_URLS)) {
            return;
        }
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            final String url = span.getURL();
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebOpenHelper.startOpenUrl(context, url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }

    public void onProgress(String msgId, long total, long progress) {
    }

    public void onUpdateSpeed(String msgId, long speed) {
    }

    public void done(String msgId, boolean success, String path) {
    }
}
