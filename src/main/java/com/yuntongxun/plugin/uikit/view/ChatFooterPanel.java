/*
 * Holds the three listeners the chat footer hands to a panel in protected fields, where subclasses
 * read them to report taps and long presses. Subclasses implement the resume, pause, height and
 * reset calls the footer makes, and onDestroy drops the listeners.
 */
package com.yuntongxun.plugin.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.emoji.OnEmojiCloudClickListener;

/**
 * Base of the panels under the chat input (emoji, voice): holds the listeners the footer hands
 * in and the life-cycle calls the footer makes.
 */
public abstract class ChatFooterPanel extends LinearLayout {

    /**
     * Null until the footer sets them and again after onDestroy, so subclasses check before
     * calling.
     */
    protected EmojiGrid.OnEmojiItemClickListener mItemClickListener;
    protected OnEmojiCloudClickListener mOnEmojiCloudClickListener;
    protected VoicePanel.IVoiceLongPressClickListner mItemVoiceLongPressListener;

    public ChatFooterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEmojiItemClickListener(EmojiGrid.OnEmojiItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnEmojiCloudClickListener(OnEmojiCloudClickListener listener) {
        mOnEmojiCloudClickListener = listener;
    }

    public void setOnVoiceLongPressListener(VoicePanel.IVoiceLongPressClickListner listener) {
        mItemVoiceLongPressListener = listener;
    }

    public abstract void onResume();

    public abstract void onPause();

    public abstract void setChatFooterPanelHeight(int height);

    public abstract void reset();

    /**
     * Releases the listeners so the panel no longer holds the footer; a subclass that overrides
     * this must call super to keep that.
     */
    public void onDestroy() {
        mItemClickListener = null;
        mOnEmojiCloudClickListener = null;
        mItemVoiceLongPressListener = null;
    }
}
