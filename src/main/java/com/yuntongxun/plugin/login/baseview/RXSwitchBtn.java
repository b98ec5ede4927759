/*
 * Draws and drives a two-state toggle: a rounded track whose on-colour fades in as a white thumb
 * moves right across half the width. Geometry is computed in onLayout, so positions mean nothing
 * before the first layout. A touch becomes either a tap (under mixDuration ms) or a horizontal
 * drag. Both end in repaintSlideBarRect, which runs SlideBarAnimation to move the thumb to one
 * side. When that animation ends, setSwitch stores the new state and the listener is posted. While
 * the animation runs, mHandlerTouchEvent swallows all touches.
 */
package com.yuntongxun.plugin.login.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.login.R;

public class RXSwitchBtn extends View {
    private static final String TAG = "RongXin.RXSwitchBtn";
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mSlipRect = new RectF();
    /**
     * Inset of the thumb from the track edges, in pixels.
     */
    private int mLeftPadding;
    private int maxWidth;
    private int maxHeight;
    private int mSlideBarMaxHeight;
    /**
     * Half the measured width: the thumb's width and the largest left edge it may reach.
     */
    private int mSlideBarWidth;
    private int mSlideBarRadius;
    private int mSlideBarColor;
    private int mSwitchOffColor;
    private int mSwitchOnColor;
    /**
     * Quarter of the width: a drag released with the thumb's left edge beyond this snaps on,
     * otherwise off.
     */
    private int mSlideColorChangeWidth;
    private float mRadius;

    private float mTouchX;
    private float mTouchY;
    private int scaledTouchSlop;
    private long mTouchTime;

    /**
     * True while SlideBarAnimation runs; onTouchEvent then consumes events without acting on them.
     */
    private boolean mHandlerTouchEvent = false;

    private boolean mSliding = false;
    private RectF mSlideBarRectF = new RectF();
    private boolean mSwitch;

    /**
     * Milliseconds from ACTION_DOWN under which a release counts as a tap.
     */
    private int mixDuration = 300;
    /**
     * Milliseconds for the thumb to travel a full mSlideBarWidth; shorter distances scale down
     * proportionally.
     */
    private int mSpeed = 80;

    public RXSwitchBtn(Context context) {
        super(context);
        init();
    }

    public RXSwitchBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RXSwitchBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The animation instance is reused for every toggle and is reset before each run.
        mSlideBarAnimation = new SlideBarAnimation(RXSwitchBtn.this);
        mLeftPadding = getResources().getDimensionPixelSize(R.dimen.OneDPPadding);
        mRadius = getResources().getDimensionPixelSize(R.dimen.SmallerPadding);
        mSlideBarRadius = getResources().getDimensionPixelSize(R.dimen.SmallestPadding);

        mSlideBarColor = getResources().getColor(R.color.white);
        mSwitchOffColor = getResources().getColor(R.color.ytx_switch_btn_off_color);
        mSwitchOnColor = getResources().getColor(R.color.ytx_switch_btn_on_color);
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        setContentDescription(false);
    }

    /**
     * Places the thumb for the current mSwitch. Example: width 100, height 40, padding 1, max
     * height 30 gives top 6 and bottom 34; off spans 1..50 and on spans 50..99.
     */
    private void switchSlideBarPosition() {

        if (mSlideBarMaxHeight < maxHeight) {
            mSlideBarRectF.top = mLeftPadding + (maxHeight - mSlideBarMaxHeight) / 2;
            mSlideBarRectF.bottom = mSlideBarRectF.top + mSlideBarMaxHeight - mLeftPadding * 2;

        } else {
            mSlideBarRectF.top = mLeftPadding;
            mSlideBarRectF.bottom = maxHeight - mLeftPadding;
        }

        if (mSwitch) {
            mSlideBarRectF.left = mSlideBarWidth;
            mSlideBarRectF.right = maxWidth - mLeftPadding;
        } else {
            mSlideBarRectF.left = mLeftPadding;
            mSlideBarRectF.right = mSlideBarWidth;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = mPaint;
        paint.setColor(mSwitchOffColor);
        paint.setAlpha(255);

        RectF oval = mSlipRect;
        canvas.drawRoundRect(oval, mRadius, mRadius, paint);
        paint.setColor(mSwitchOnColor);
        // On-colour alpha grows with the thumb's left edge. With padding 1 and thumb width 50,
        // left 1 gives 5 and left 50 computes 260, which Math.min caps at 255.
        paint.setAlpha(Math.min(255, (int) (255 * mSlideBarRectF.left / (mSlideBarWidth - mLeftPadding))));
        canvas.drawRoundRect(oval, mRadius, mRadius, paint);


        paint.setColor(mSlideBarColor);
        canvas.drawRoundRect(mSlideBarRectF, mSlideBarRadius, mSlideBarRadius, paint);
        LogUtil.d(com.yuntongxun.plugin.common.common.utils.LogUtil.getLogUtilsTag(getClass()),
                "onDraw mSlideBarRectF =" + mSlideBarRectF.left + " " +mSlideBarRectF.right + " ,mSlideBarRadius =" + mSlideBarRadius);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // 设置宽，高
        maxWidth = right - left;
        maxHeight = bottom - top;
        mSlideBarWidth = maxWidth / 2;
        mSlideColorChangeWidth = mSlideBarWidth / 2;
        mSlideBarMaxHeight = getResources().getDimensionPixelSize(R.dimen.YuntxCheckBoxMaxHeight);

        // The track is vertically centred at YuntxCheckBoxMaxHeight when the view is taller;
        // otherwise it fills the full height.
        if(mSlideBarMaxHeight < maxHeight) {
            mSlipRect.top = (maxHeight - mSlideBarMaxHeight) / 2;
            mSlipRect.bottom = mSlipRect.top + mSlideBarMaxHeight;
        }else{
            mSlipRect.top = 0;
            mSlipRect.bottom = maxHeight;
        }
        mSlipRect.left = 0.0f;
        mSlipRect.right = maxWidth;

        // The thumb must be recomputed after every layout, because its rectangle depends on
        // maxWidth and maxHeight.
        switchSlideBarPosition();

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mSwitchOffColor);

    }

    /**
     * 得到当前开关状态
     *
     * @return 开关状态， true为开，false为关
     */
    public boolean getSwitch() {
        return mSwitch;
    }

    /**
     * Calls with an unchanged state return early. Otherwise the call cancels any running slide,
     * snaps the thumb without animation and re-enables touch. It does not notify the listener;
     * only the animation's end does that.
     */
    public void setSwitch(boolean isSwitch) {
        if (mSwitch == isSwitch) {
            return;
        }
        clearAnimation();

        mSwitch = isSwitch;
        switchSlideBarPosition();
        mHandlerTouchEvent = false;
        setContentDescription(isSwitch);
        invalidate();
    }

    private void setContentDescription(boolean isSwitch) {
        String desc = isSwitch ? getContext().getString(R.string.ytx_common_switch_check_desc) : getContext().getString(R.string.ytx_common_switch_un_check_desc);
        setContentDescription(desc);
    }

    interface OnSwitchChangeListener {
        /**
         * 开关状态改变监听事件回调
         * @param isOn 当前开关的状态， true为开启，false为关闭
         */
        void onSwitchChanged(boolean isOn);
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        mSwitchChangeListener = listener;
    }

    private OnSwitchChangeListener mSwitchChangeListener;


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches are consumed, but ignored, while the thumb animates.
        if (mHandlerTouchEvent) {
            return true;
        }
        switch (event.getAction()) {
            // ACTION_DOWN deliberately falls through into ACTION_MOVE. Its dx is 0 there, so it
            // never starts sliding.
            case MotionEvent.ACTION_DOWN:
                clearAnimation();

                mTouchX = event.getX();
                mTouchY = event.getY();
                mTouchTime = SystemClock.elapsedRealtime();
                mSliding = false;
            case MotionEvent.ACTION_MOVE:
                if (mSliding) {
                    disallowInterceptTouchEvent(true);
                    float dx = event.getX() - mTouchX;
                    // dx is measured from the previous event, because mTouchX is updated below, so
                    // the thumb follows the finger incrementally and requestSlideBarRect clamps
                    // it.
                    mSlideBarRectF.left += dx;
                    requestSlideBarRect();
                    LogUtil.d(com.yuntongxun.plugin.common.common.utils.LogUtil.getLogUtilsTag(getClass()), "MotionEvent.ACTION_MOVE = " + mSlideBarRectF.left);
                } else {
                    float dx = event.getX() - mTouchX;
                    float dy = event.getY() - mTouchY;
                    //增加滑动矫正比率,保证灵敏度
                    boolean isMoveHorizontal = Math.abs(dx) < (scaledTouchSlop / 10.0f) ? false : Math.abs(dx / (dy == 0 ? 1 : dy)) > 3;
                    if (isMoveHorizontal) {
                        mSliding = true;
                        disallowInterceptTouchEvent(true);
                    }
                    LogUtil.v(com.yuntongxun.plugin.common.common.utils.LogUtil.getLogUtilsTag(getClass()), " dx= " + dx + " , dy=" + dy);
                }
                mTouchX = event.getX();
                mTouchY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A quick release toggles the state even after a drag. A slow release snaps to the
                // nearer side only if sliding began; a slow press without sliding changes nothing.
                if (SystemClock.elapsedRealtime() - mTouchTime < mixDuration) {	//click Event
                    LogUtil.v(com.yuntongxun.plugin.common.common.utils.LogUtil.getLogUtilsTag(getClass()), "mTouchTime " + (SystemClock.elapsedRealtime() - mTouchTime));
                    repaintSlideBarRect(!mSwitch);

                } else {
                    if (mSliding) {
                        dispatchSlideOver();
                    }
                }
                mSliding = false;
                // Releases the parent so it may intercept touches again.
                disallowInterceptTouchEvent(false);
                break;
        }
        if (mSliding) {
            invalidate();
        }
        return true;
    }

    /**
     * Clamps the left edge to [mLeftPadding, mSlideBarWidth] and keeps the thumb width at
     * mSlideBarWidth - mLeftPadding.
     */
    private void requestSlideBarRect() {
        if (mSlideBarRectF.left < mLeftPadding) {
            mSlideBarRectF.left = mLeftPadding;
        }
        if (mSlideBarRectF.left > mSlideBarWidth) {
            mSlideBarRectF.left = mSlideBarWidth;
        }
        mSlideBarRectF.right = mSlideBarRectF.left + mSlideBarWidth - mLeftPadding;
        LogUtil.d(com.yuntongxun.plugin.common.common.utils.LogUtil.getLogUtilsTag(getClass()),
                "requestSlideBarRect mSlideBarRectF.right = " + mSlideBarRectF.right);
    }

    private void disallowInterceptTouchEvent(boolean sliding) {
        ViewParent parent = getParent();
        if (parent == null) {
            return;
        }
        parent.requestDisallowInterceptTouchEvent(sliding);
    }

    private void dispatchSlideOver() {
        // Example: width 100 gives a threshold of 25, so a thumb released with its left edge at 30
        // animates to on.
        if (mSlideBarRectF.left > mSlideColorChangeWidth) {
            repaintSlideBarRect(true);
        } else {
            repaintSlideBarRect(false);
            LogUtil.v(com.yuntongxun.plugin.common.common.utils.LogUtil.getLogUtilsTag(getClass()), "dispatchSlideOver switch " + false);
        }
    }

    private SlideBarAnimation mSlideBarAnimation;

    /**
     * The remaining distance sets direction and duration. Example: turning on from left 30 with
     * half-width 50 gives a space of 20 and a duration of 80*20/50 = 32 ms. Touch stays blocked
     * until the animation ends.
     */
    private void repaintSlideBarRect(boolean isSwitch) {
        mHandlerTouchEvent = true;
        mSlideBarAnimation.reset();
        if (isSwitch) {
            mSlideBarAnimation.mAvailableSpace = (long) mSlideBarWidth - (long) mSlideBarRectF.left;
            mSlideBarAnimation.direction = 1;
        } else {
            // Moving off covers the full left value; requestSlideBarRect stops the thumb at
            // mLeftPadding.
            mSlideBarAnimation.mAvailableSpace = (long) mSlideBarRectF.left;
            mSlideBarAnimation.direction = 0;
        }
        LogUtil.v(com.yuntongxun.plugin.common.common.utils.LogUtil.getLogUtilsTag(getClass()), "mSlideBarAnimation.direction = " + mSlideBarAnimation.direction + " ,mAvailableSpace=" + mSlideBarAnimation.mAvailableSpace);
        mSlideBarAnimation.mLeftPadding = mSlideBarRectF.left;
        mSlideBarAnimation.setDuration((mSpeed * mSlideBarAnimation.mAvailableSpace) / mSlideBarWidth);
        startAnimation(mSlideBarAnimation);
    }

    /**
     * Posted rather than called directly, so the listener runs after the animation-end callback
     * returns. It reports mSwitch even when a drag ends on the original side.
     */
    private final Runnable OnSwitchChangeRunnable = new Runnable() {

        @Override
        public void run() {
            if (mSwitchChangeListener != null) {
                mSwitchChangeListener.onSwitchChanged(mSwitch);
            }
        }
    };

    public final class SlideBarAnimation extends Animation {
        RXSwitchBtn view;
        int direction = 0;
        /**
         * In this class the field holds the thumb's left edge when the animation starts.
         */
        float mLeftPadding = 0;
        long mAvailableSpace = 0;

        public SlideBarAnimation(RXSwitchBtn view) {
            this.view = view;
            setInterpolator(new AccelerateDecelerateInterpolator());
            setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mHandlerTouchEvent = false;
                    // Commits the state the thumb travelled to, which re-runs
                    // switchSlideBarPosition when the state changes.
                    setSwitch(direction != 0);
                    // Zeroing mTouchTime makes any release that arrives without a fresh
                    // ACTION_DOWN look long, so it is not taken as a tap.
                    mTouchTime = 0;
                    view.post(OnSwitchChangeRunnable);
                }
            });
        }

        @Override
        public void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            if (direction == 0) {
                // The thumb moves linearly in the interpolated time from its start edge by up to
                // mAvailableSpace pixels, then is clamped and redrawn.
                view.mSlideBarRectF.left = mLeftPadding - interpolatedTime * mAvailableSpace;
            } else {
                view.mSlideBarRectF.left = mLeftPadding + interpolatedTime * mAvailableSpace;
            }
            requestSlideBarRect();
            view.mSliding = false;
            view.invalidate();
        }
    }
}
