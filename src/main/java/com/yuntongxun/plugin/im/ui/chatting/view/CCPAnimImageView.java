/*
 * Voice icon of a voice row that faces the received or sent way and can pulse while a message
 * plays. setVoiceFrom picks the icon, and both constructors start with the sent one.
 * startVoiceAnimation and stopVoiceAnimation run and end an endless fade loop.
 */
package com.yuntongxun.plugin.im.ui.chatting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

import com.yuntongxun.plugin.im.R;

/**
 * Voice icon of a voice row that pulses while the message plays (or loads); received and sent
 * rows use mirrored icons.
 */
public class CCPAnimImageView extends AppCompatImageView {

    private boolean mFrom;
    private Animation mAnimation;

    public CCPAnimImageView(Context context) {
        super(context);
        setVoiceFrom(false);
    }

    public CCPAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVoiceFrom(false);
    }

    /**
     * @param from true for a received message
     */
    public void setVoiceFrom(boolean from) {
        mFrom = from;
        setImageResource(from ? R.drawable.ytx_chatting_voice_from : R.drawable.ytx_chatting_voice_to);
    }

    public boolean isVoiceFrom() {
        return mFrom;
    }

    public void startVoiceAnimation() {
        // A non-null mAnimation means a pulse is already running, so repeated start calls do not
        // stack animations.
        if (mAnimation != null) {
            return;
        }
        // Fades from full to 0.2 alpha over 400 ms and then back, repeating without end, so one
        // full pulse takes 800 ms.
        mAnimation = new AlphaAnimation(1f, 0.2f);
        mAnimation.setDuration(400);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setRepeatCount(Animation.INFINITE);
        startAnimation(mAnimation);
    }

    public void stopVoiceAnimation() {
        if (mAnimation != null) {
            mAnimation.cancel();
            mAnimation = null;
        }
        // clearAnimation runs even when no pulse was started, so stop may be called at any time.
        clearAnimation();
    }
}
