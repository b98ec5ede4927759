/*
 * Builds a popup that is a fixed 160 dp square. It holds a countdown text, the microphone image
 * and a hint, and updates them as the recorder reports modes, levels and remaining time. mMode
 * remembers the last mode: displayAmplitude acts only in mode 2, onTick hides the countdown in
 * mode 4, isCancel reports mode 3, and dismiss resets it to 0.
 */
package com.yuntongxun.plugin.im.ui.chatting.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yuntongxun.plugin.im.R;

/**
 * Popup in the middle of the chat while a voice message is recorded: microphone with the input
 * level, the hint of the current mode and the last seconds of the 60 s limit.
 */
public class RecordVoicePopupWindow {

    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private final ImageView mMicView;
    private final TextView mHintView;
    private final TextView mTimeView;
    /**
     * Stays 0 until the first changeRecordMode, and goes back to 0 after dismiss.
     */
    private int mMode;

    public RecordVoicePopupWindow(Context context) {
        mContext = context;
        int size = dp(160);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.parseColor("#B3000000"));
        mTimeView = new TextView(context);
        mTimeView.setTextColor(Color.WHITE);
        mTimeView.setTextSize(28);
        mTimeView.setVisibility(View.GONE);
        root.addView(mTimeView);
        mMicView = new ImageView(context);
        mMicView.setImageResource(R.drawable.ytx_voice_record_mic);
        root.addView(mMicView, new LinearLayout.LayoutParams(dp(64), dp(64)));
        mHintView = new TextView(context);
        mHintView.setTextColor(Color.WHITE);
        mHintView.setGravity(Gravity.CENTER);
        mHintView.setPadding(dp(8), dp(8), dp(8), dp(4));
        root.addView(mHintView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The popup is not focusable and is made untouchable below, so touches pass to the chat
        // underneath, where the hold-to-talk button keeps tracking the finger.
        mPopupWindow = new PopupWindow(root, size, size, false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setTouchable(false);
    }

    /**
     * @param mode 1 press to talk, 2 recording, 3 finger in the cancel zone, 4 too short, 5 done
     */
    public void changeRecordMode(int mode) {
        // The mode is stored before the switch, so mode 5 or an unknown value changes no view but
        // still stops the amplitude display and makes isCancel false.
        mMode = mode;
        switch (mode) {
            case 1:
                mTimeView.setVisibility(View.GONE);
                mMicView.setImageResource(R.drawable.ytx_voice_record_mic);
                mHintView.setText(R.string.voice_record_slide_cancel);
                break;
            // Also clears the red hint background left by mode 3 when the finger moves back out of
            // the cancel zone. The countdown is left as onTick last set it.
            case 2:
                mMicView.setImageResource(R.drawable.ytx_voice_record_mic);
                mHintView.setText(R.string.voice_record_slide_cancel);
                mHintView.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 3:
                mMicView.setImageResource(R.drawable.ytx_voice_record_cancel);
                mHintView.setText(R.string.voice_record_release_cancel);
                mHintView.setBackgroundColor(Color.parseColor("#C0392B"));
                break;
            // The countdown is hidden here because onTick keeps it hidden while the mode is 4.
            case 4:
                mTimeView.setVisibility(View.GONE);
                mMicView.setImageResource(R.drawable.ytx_voice_record_short);
                mHintView.setText(R.string.voice_record_too_short);
                mHintView.setBackgroundColor(Color.TRANSPARENT);
                break;
            default:
                break;
        }
    }

    public boolean isCancel() {
        return mMode == 3;
    }

    public void show(View anchor) {
        // Skipped when the popup is already shown, or when the anchor is not yet in a window,
        // since showing needs the window token.
        if (mPopupWindow.isShowing() || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        mPopupWindow.showAtLocation(anchor.getRootView(), Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        // Resetting before hiding makes later amplitude calls do nothing and makes isCancel read
        // false.
        mMode = 0;
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Input level from MediaRecorder.getMaxAmplitude (0..32767) shown as the microphone's opacity.
     */
    public void displayAmplitude(double amplitude) {
        if (mMode != 2) {
            return;
        }
        // The level is clamped to 0..1. For example, 16384 gives about 0.5 and so an alpha of
        // about 0.7, while silence stays at 0.4, so the icon never vanishes.
        float level = (float) Math.min(1d, Math.max(0d, amplitude / 32767d));
        mMicView.setAlpha(0.4f + 0.6f * level);
    }

    /**
     * Shows the seconds left during the last ten seconds of the limit.
     */
    public void onTick(long millisUntilFinished) {
        // Integer division rounds down, so 9999 ms shows 9.
        int seconds = (int) (millisUntilFinished / 1000);
        if (seconds <= 10 && mMode != 4) {
            mTimeView.setVisibility(View.VISIBLE);
            mTimeView.setText(mContext.getString(R.string.voice_record_seconds_left, seconds));
        } else {
            mTimeView.setVisibility(View.GONE);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, rounded to the nearest pixel; 4 dp at density 2.625 is 10.5,
        // which becomes 11.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
