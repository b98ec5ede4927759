/*
 * Shows talkback status in one of two panels, picked in bindViews from the device's talkback
 * capability. The full-duplex panel has an animation and status text; the half-duplex panel adds a
 * push-to-talk button. onStarting shows a waiting animation and onStarted switches to the active
 * state. In half-duplex mode onStarted also installs a touch listener that switches the
 * PlayerView's voice talk status on while the button is held and off on release. isFullDuplex is
 * shared by both lifecycle methods and defaults to false, so calling them before bindViews always
 * takes the half-duplex path.
 */
package com.zalrevio.libyingshi.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrevio.libyingshi.R;
import com.zalrevio.libyingshi.view.ShowHideLayout;
import com.videogo.openapi.EZConstants;

public class TalkControllerView extends ShowHideLayout implements IPlayerController {

    private LinearLayout mLayoutHalfTalk;
    private ImageView mImgHalfTalk;
    private TextView mTvHalfTalk;
    private ImageView mBtnHalfTalk;

    private LinearLayout mLayoutFullTalk;
    private ImageView mImgFullTalk;
    private TextView mTvFullTalk;

    /**
     * Set only by bindViews; the touch listener checks it for null because the button can be
     * pressed without a bound player.
     */
    private PlayerView mPlayerView;
    private boolean isFullDuplex;   //是否全双工对讲

    public TalkControllerView(@NonNull Context context) {
        this(context, null);
    }

    public TalkControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TalkControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_talk_controller, this, true);

        initView();

        // The default colour stays in effect when attrs is null, when talkTextColor is not set, or
        // when reading the attributes throws.
        int textColor = Color.parseColor("#333333");

        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.TalkControllerView);

                textColor = typedArray.getColor(R.styleable.TalkControllerView_talkTextColor, textColor);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (typedArray != null) {
                    // Recycled in finally, so the TypedArray is returned even when reading it
                    // fails.
                    typedArray.recycle();
                }
            }
        }

        // Both panels get the colour, so either mode shows consistent text whichever one is
        // displayed later.
        mTvHalfTalk.setTextColor(textColor);
        mTvFullTalk.setTextColor(textColor);
    }

    private void initView() {

        mLayoutHalfTalk = findViewById(R.id.layout_half_talk);
        mImgHalfTalk = findViewById(R.id.img_half_talk);
        mTvHalfTalk = findViewById(R.id.tv_half_talk);
        mBtnHalfTalk = findViewById(R.id.btn_half_talk);
        mLayoutFullTalk = findViewById(R.id.layout_full_talk);
        mImgFullTalk = findViewById(R.id.img_full_talk);
        mTvFullTalk = findViewById(R.id.tv_full_talk);

    }

    @Override
    public void bindViews(PlayerContainer container, PlayerView playerView) {
        mPlayerView = playerView;
        // Only an exact match with EZTalkbackFullDuplex selects full duplex; every other
        // capability value, including no talk support, goes to the half-duplex layout.
        isFullDuplex = mPlayerView.getDeviceInfo().isSupportTalk() == EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex;
    }

    /**
     * 开始启动语音对讲
     */
    public void onStarting() {

        if (isFullDuplex) {   //是否全双工对讲
            show(mLayoutFullTalk);

            mImgFullTalk.setImageResource(R.drawable.anim_talk_waiting);
            // The cast relies on the drawable just set being an animation list, and start() is
            // needed because an AnimationDrawable does not run by itself.
            AnimationDrawable animationDrawable = (AnimationDrawable) mImgFullTalk.getDrawable();
            animationDrawable.start();

            // Made visible again here because onStarted hides it, so a second start cycle still
            // shows the prompt.
            mTvFullTalk.setVisibility(VISIBLE);
            mTvFullTalk.setText("正在启动对讲，请稍后");

        } else {    //半双工对讲
            show(mLayoutHalfTalk);

            //显示动画效果
            mImgHalfTalk.setImageResource(R.drawable.anim_talk_waiting);
            AnimationDrawable animationDrawable = (AnimationDrawable) mImgHalfTalk.getDrawable();
            animationDrawable.start();

            mTvHalfTalk.setText("正在启动对讲，请稍后");

            // Disabling the button stops its touch listener from a previous onStarted from firing
            // while the session is starting, since a disabled view does not dispatch to its
            // OnTouchListener.
            mBtnHalfTalk.setEnabled(false);
            mBtnHalfTalk.setImageResource(R.drawable.playview_talk_btn_grey);
        }
    }

    /**
     * 语音对讲启动完毕
     */
    public void onStarted() {
        if (isFullDuplex) {
            show(mLayoutFullTalk);

            mImgFullTalk.setImageResource(R.drawable.anim_talking);
            AnimationDrawable animationDrawable = (AnimationDrawable) mImgFullTalk.getDrawable();
            animationDrawable.start();

            // In full duplex there is no button and no prompt once talking, so only the animation
            // stays on screen.
            mTvFullTalk.setVisibility(GONE);
        } else {
            show(mLayoutHalfTalk);

            mImgHalfTalk.setImageResource(R.drawable.playview_talk_soundwave_light);

            mTvHalfTalk.setText("按住说话");
            mBtnHalfTalk.setEnabled(true);
            // The button image must be an AnimationDrawable, because the listener below casts and
            // starts it on press.
            mBtnHalfTalk.setImageResource(R.drawable.anim_talk_switch_btn);

            // Replaced on each onStarted call, so repeated starts do not stack listeners.
            mBtnHalfTalk.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Masking removes the pointer index, so a second finger's events do not reach
                    // the DOWN or UP cases.
                    int action = motionEvent.getActionMasked();

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            mImgHalfTalk.setImageResource(R.drawable.anim_talking);
                            AnimationDrawable animationTalk = (AnimationDrawable) mImgHalfTalk.getDrawable();
                            animationTalk.start();

                            AnimationDrawable animationSwitch = (AnimationDrawable) mBtnHalfTalk.getDrawable();
                            animationSwitch.start();

                            if (mPlayerView != null)
                                mPlayerView.setVoiceTalkStatus(true);

                            mTvHalfTalk.setText("松开接收对方声音");
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            mImgHalfTalk.setImageResource(R.drawable.playview_talk_soundwave_light);
                            // Resetting the image drawables returns both views to their idle look
                            // after the press animations.
                            mBtnHalfTalk.setImageResource(R.drawable.anim_talk_switch_btn);

                            if (mPlayerView != null)
                                mPlayerView.setVoiceTalkStatus(false);

                            mTvHalfTalk.setText("按住说话");
                            break;
                    }

                    // Consuming every event keeps the whole gesture on this button, so the UP or
                    // CANCEL after a DOWN always arrives here.
                    return true;
                }
            });


        }
    }
}
