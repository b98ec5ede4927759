/*
 * Turns a downward drag into a dismiss gesture by handling touches before the children see them. A
 * touch-down records the raw start point and resets the per-gesture flags. A move takes over the
 * gesture once a single finger goes down past the touch slop, more vertically than sideways, and
 * the dispatch listener agrees; after that, dragTo moves and scales the first child. Release
 * either hands the child's geometry to the exit listener or animates it back through dragTo. The
 * velocity tracker is created once and reused for every gesture.
 */
package com.yuntongxun.plugin.common.view.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holder of a previewed picture that can be dragged down to close it: while dragged the picture
 * follows the finger and shrinks, and the listener hears how opaque the background should be;
 * let go far or fast enough it exits (OnExitListener), otherwise it springs back. A tap without a
 * drag goes to OnTapListener.
 */
public class RXDragFrameLayout extends FrameLayout {

    /**
     * A downward drag longer than this share of the layout's height exits on release; with a 2000
     * px tall layout that is more than 300 px.
     */
    private static final float EXIT_FRACTION = 0.15f;

    public interface OnDispatchTouchEventListener {
        /** Whether a drag may start now (e.g. the picture is not zoomed). */
        boolean onDispatchTouchEvent();

        /** The drag moved; alpha is 1 at rest and falls while dragging away. */
        void onDispatchMotionEvent(RXDragFrameLayout layout, float alpha);
    }

    public interface OnExitListener {
        /** Let go to close: the picture's translation, size and scale at that moment. */
        boolean onExit(RXDragFrameLayout layout, float translationX, float translationY, float width, float height,
                       float scale);
    }

    public interface OnTapListener {
        void onTap(RXDragFrameLayout layout);
    }

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private OnDispatchTouchEventListener mDispatchListener;
    private OnExitListener mExitListener;
    private OnTapListener mTapListener;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private boolean mMoved;

    public RXDragFrameLayout(Context context) {
        this(context, null);
    }

    public RXDragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        // The threshold is four times the system's minimum fling velocity, in px per second
        // because velocity is computed over 1000 ms; a system value of 50 gives 200.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        mDispatchListener = listener;
    }

    public void setOnExitListener(OnExitListener listener) {
        mExitListener = listener;
    }

    public void setOnTapListener(OnTapListener listener) {
        mTapListener = listener;
    }

    /**
     * Falls back to the layout itself when it has no child, so the layout is then what moves and
     * scales.
     */
    private View target() {
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mDragging = false;
                mMoved = false;
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                // Clearing drops samples left over from the previous gesture.
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                }
                float dx = ev.getRawX() - mDownX;
                float dy = ev.getRawY() - mDownY;
                if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                    mMoved = true;
                }
                // Requiring dy above the slop means only downward moves start a drag; upward or
                // mostly sideways moves stay with the children.
                if (!mDragging && ev.getPointerCount() == 1 && dy > mTouchSlop && Math.abs(dy) > Math.abs(dx)
                        && (mDispatchListener == null || mDispatchListener.onDispatchTouchEvent())) {
                    mDragging = true;
                    // The children get a cancel copy of the event, so they stop their own handling
                    // before the layout takes the gesture; the copy is recycled after use.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    dragTo(dx, dy);
                    // Returning without calling super keeps every later move of the drag away from
                    // the children.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    float dy = ev.getRawY() - mDownY;
                    float vy = 0;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                        mVelocityTracker.computeCurrentVelocity(1000);
                        vy = mVelocityTracker.getYVelocity();
                    }
                    // Only a real release can exit; a cancel always springs back, however far the
                    // drag went.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (dy > getHeight() * EXIT_FRACTION || vy > mMinFlingVelocity)) {
                        View t = target();
                        boolean handled = mExitListener != null && mExitListener.onExit(this, t.getTranslationX(),
                                t.getTranslationY(), t.getWidth(), t.getHeight(), t.getScaleX());
                        // Springs back only when no exit listener is set; with a listener set, the
                        // child is left where it was dragged.
                        if (!handled && mExitListener == null) {
                            springBack();
                        }
                    } else {
                        springBack();
                    }
                    return true;
                }
                // A release that never passed the slop is given to the children first, and it
                // counts as a tap only when none of them consume it.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mMoved && mTapListener != null) {
                    boolean consumed = super.dispatchTouchEvent(ev);
                    if (!consumed) {
                        mTapListener.onTap(this);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void dragTo(float dx, float dy) {
        View t = target();
        // Upward drags count as zero, and the fraction is capped at 1, so the scale stays between
        // 0.5 and 1. Example: height 2000 and dy 500 give a fraction of 0.25, a scale of 0.875 and
        // an alpha of 0.75.
        float fraction = getHeight() == 0 ? 0 : Math.min(1f, Math.max(0f, dy) / getHeight());
        float scale = 1f - fraction * 0.5f;
        t.setTranslationX(dx);
        t.setTranslationY(dy);
        t.setScaleX(scale);
        t.setScaleY(scale);
        if (mDispatchListener != null) {
            mDispatchListener.onDispatchMotionEvent(this, 1f - fraction);
        }
    }

    private void springBack() {
        final View t = target();
        final float startX = t.getTranslationX();
        final float startY = t.getTranslationY();
        // Scales the starting translation by a factor that runs from 1 to 0 over 200 ms; because
        // it goes through dragTo, the scale and the reported alpha also return to rest.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                dragTo(startX * f, startY * f);
            }
        });
        animator.start();
    }
}
