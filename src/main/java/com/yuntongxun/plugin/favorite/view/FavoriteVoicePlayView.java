/*
 * TextView that shows a looping three-frame voice-playback animation as its left compound drawable
 * while audio plays, and removes it when playback stops. Every constructor stores the context and
 * builds the drawable first, so startVoiceAnimation and stopVoiceAnimation can be called in any
 * order afterwards. Stopping also clears any attached view animation and the background.
 */
package com.yuntongxun.plugin.favorite.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.yuntongxun.plugin.favorite.R;

public class FavoriteVoicePlayView extends TextView {
    private AlphaAnimation mAlphaAnimation;
    private AnimationDrawable mChattingFromAnimationDrawable;

    /**
     * Per-frame time in milliseconds, so with three frames one cycle lasts 900 ms. The field
     * initializer runs after super() returns and before initCCPAnimImageView, so the frames
     * receive 300 and not 0.
     */
    private int mDuration = 300;

    private Context context;

    public FavoriteVoicePlayView(Context context) {
        super(context);
        this.context = context;
        initCCPAnimImageView();
    }

    public FavoriteVoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initCCPAnimImageView();
    }

    public FavoriteVoicePlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initCCPAnimImageView();
    }

    public void initCCPAnimImageView() {
        // Start and end alpha are both 0.1, so this endlessly repeating, reversing animation holds
        // a fixed opacity rather than fading in and out.
        mAlphaAnimation = new AlphaAnimation(0.1F, 0.1F);
        mAlphaAnimation.setDuration(1000L);
        mAlphaAnimation.setRepeatCount(-1);
        mAlphaAnimation.setRepeatMode(AnimationSet.REVERSE);

        mChattingFromAnimationDrawable = new AnimationDrawable();
        Drawable localDrawable1 = getResources().getDrawable(R.drawable.favorite_voice_play_icon_1);
        // Each frame gets explicit bounds from its intrinsic size so it draws at its natural
        // dimensions inside the animation.
        localDrawable1.setBounds(0, 0, localDrawable1.getIntrinsicWidth(),
                localDrawable1.getIntrinsicHeight());
        mChattingFromAnimationDrawable.addFrame(localDrawable1, mDuration);

        Drawable localDrawable2 = getResources().getDrawable(R.drawable.favorite_voice_play_icon_2);
        localDrawable2.setBounds(0, 0, localDrawable2.getIntrinsicWidth(),
                localDrawable2.getIntrinsicHeight());
        mChattingFromAnimationDrawable.addFrame(localDrawable2, mDuration);

        Drawable localDrawable3 = getResources().getDrawable(R.drawable.favorite_voice_play_icon_3);
        localDrawable3.setBounds(0, 0, localDrawable3.getIntrinsicWidth(),
                localDrawable3.getIntrinsicHeight());
        mChattingFromAnimationDrawable.addFrame(localDrawable3, mDuration);
        // Not one-shot, so the frames loop 1, 2, 3, 1, and so on until stop is called.
        mChattingFromAnimationDrawable.setOneShot(false);
        mChattingFromAnimationDrawable.setVisible(true, true);
    }

    public final void startVoiceAnimation() {
        setCompoundDrawablesWithIntrinsicBounds(mChattingFromAnimationDrawable, null, null, null);
        // Stopping first makes start begin again from the first frame even when the animation is
        // already running, instead of leaving it mid-cycle.
        mChattingFromAnimationDrawable.stop();
        mChattingFromAnimationDrawable.start();
    }

    public final void stopVoiceAnimation() {

        if (mAlphaAnimation != null && mAlphaAnimation.isInitialized()) {
            setAnimation(null);
        }

        // Removing the compound drawable as well as stopping it leaves the text with no icon until
        // the next start.
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setBackgroundDrawable(null);
        mChattingFromAnimationDrawable.stop();
    }

}
