/*
 * Makes a view flash by fading it between opaque and transparent, tinting its background while the
 * animation runs and clearing the background to transparent when it ends. One shared instance
 * comes from a holder class.
 */
package com.yuntongxun.plugin.common;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

public class YTXFlashHelper {
    private YTXFlashHelper() {
    }

    public static YTXFlashHelper getInstance() {
        return YTXFlashHelper.Holder.instance;
    }

    public void startFlick(final View view) {
        if (view == null) {
            return;
        }
        LogUtil.d(YTXFlashHelper.class.getSimpleName(), "开始播放闪烁动画-------------------");

        // 300 ms per pass, with 3 repeats in REVERSE mode: 1→0, 0→1, 1→0, 0→1. That is 1200 ms in
        // total, ending fully opaque.
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(3);
        alphaAnimation.setRepeatMode(Animation.REVERSE);

        view.startAnimation(alphaAnimation);
        // The start callback tints the background and the end callback resets it to transparent.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setBackgroundColor(ContextCompat.getColor(RongXinApplicationContext.getContext(),
                        R.color.translucent01));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setBackgroundColor(ContextCompat.getColor(RongXinApplicationContext.getContext(),
                        android.R.color.transparent));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    public void stopFlick(View view){
        if(view == null){
            return;
        }
        // Cancels a running flick; null is ignored.
        view.clearAnimation();
    }

    private static class Holder {
        /**
         * The JVM initialises Holder on the first getInstance call, which creates the single
         * instance then.
         */
        private static YTXFlashHelper instance = new YTXFlashHelper();
    }
}
