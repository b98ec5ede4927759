/*
 * Voice input panel holding a single press button; on each onResume it hands that button to the
 * long-press listener, if one is set, so the listener can attach its own touch handling, while the
 * other lifecycle and size callbacks do nothing.
 */
package com.yuntongxun.plugin.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.yuntongxun.pluginuikit.R;

/**
 * 语音输入面板
 */
public class VoicePanel extends ChatFooterPanel {
    private Button iv_voice_press;

    public VoicePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.ytx_ccp_voice_panel, this);
        iv_voice_press = (Button) findViewById(R.id.iv_voice_press);
    }

    @Override
    public void onResume() {
        if (mItemVoiceLongPressListener != null) {
            mItemVoiceLongPressListener.onSetImageViewOnTouch(iv_voice_press);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void setChatFooterPanelHeight(int height) {
    }

    @Override
    public void reset() {
    }

    /**
     * Implementations receive the press button on every resume, so any touch handler they attach
     * is set again each time.
     */
    public interface IVoiceLongPressClickListner {
        void onSetImageViewOnTouch(Button imageView);
    }
}
