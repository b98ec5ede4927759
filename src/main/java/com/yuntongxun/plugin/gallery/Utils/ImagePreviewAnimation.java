/*
 * Animates a full-screen viewer's root view between a thumbnail's screen rectangle and full size.
 * Callers set the image size and the thumbnail rectangle first; both start methods then call run,
 * which derives a single scale and offset and interpolates between them, counting from 0 to 1 on
 * enter and from 1 to 0 on exit. Without a usable rectangle the root fades instead of zooming.
 */
package com.yuntongxun.plugin.gallery.Utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * Zooms the full-screen viewer out of the thumbnail it was opened from (enter) and back into it
 * (exit). The thumbnail rectangle (setPreviewParams) is in screen coordinates; the image shown
 * full size measures setImageViewSize, centred in the root view.
 */
public class ImagePreviewAnimation {

    public interface OnImagePreviewAnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    /**
     * Called only on exit, and only when a thumbnail rectangle was usable.
     */
    public interface OnImagePreviewBackListener {
        /** The visible part of the root view at the end of the exit, in its own coordinates. */
        void onFinalBounds(int left, int top, int right, int bottom);
    }

    private static final long DURATION = 250L;

    private final Activity mActivity;
    private int mImageWidth;
    private int mImageHeight;
    private int mLeft;
    private int mTop;
    private int mWidth;
    private int mHeight;

    public ImagePreviewAnimation(Activity activity) {
        mActivity = activity;
    }

    /**
     * Size of the full-size image; zero or less means the root's size is used.
     */
    public void setImageViewSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    /**
     * Thumbnail rectangle in screen coordinates; a zero width or height disables the zoom.
     */
    public void setPreviewParams(int left, int top, int width, int height) {
        mLeft = left;
        mTop = top;
        mWidth = width;
        mHeight = height;
    }

    public void startEnterAnimation(View root, ImageView holder, OnImagePreviewAnimationListener listener) {
        run(root, true, listener, null);
    }

    public void startExitAnimation(View root, ImageView holder, OnImagePreviewAnimationListener listener,
                                   OnImagePreviewBackListener backListener) {
        run(root, false, listener, backListener);
    }

    private void run(final View root, final boolean enter, final OnImagePreviewAnimationListener listener,
                     final OnImagePreviewBackListener backListener) {
        final int rootWidth = root.getWidth();
        final int rootHeight = root.getHeight();
        // Falls back to the root's size when no image size was set.
        final int imageWidth = mImageWidth > 0 ? mImageWidth : rootWidth;
        final int imageHeight = mImageHeight > 0 ? mImageHeight : rootHeight;
        int[] location = new int[2];
        root.getLocationOnScreen(location);
        final boolean hasTarget = mWidth > 0 && mHeight > 0 && imageWidth > 0 && imageHeight > 0;
        // Scale and offset that put the centred image onto the thumbnail rectangle.
        final float scale = hasTarget ? Math.max((float) mWidth / imageWidth, (float) mHeight / imageHeight) : 1f;
        // Subtracting the root's screen position moves the thumbnail into root coordinates. For
        // example, with the root at (0,0) sized 1080 by 1920, a 1080-square image and a 200-square
        // thumbnail at (100,300): scale is 0.185, dx is 200 - 540 = -340 and dy is 400 - 960 =
        // -560.
        final float dx = hasTarget ? (mLeft - location[0] + mWidth / 2f) - rootWidth / 2f : 0f;
        final float dy = hasTarget ? (mTop - location[1] + mHeight / 2f) - rootHeight / 2f : 0f;
        // Scaling about the centre matches dx and dy, which are measured between centres.
        root.setPivotX(rootWidth / 2f);
        root.setPivotY(rootHeight / 2f);
        ValueAnimator animator = ValueAnimator.ofFloat(enter ? 0f : 1f, enter ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // At f 0 the root sits at thumbnail scale and offset; at f 1 it is at scale 1 with
                // no offset.
                float s = scale + (1f - scale) * f;
                root.setScaleX(s);
                root.setScaleY(s);
                root.setTranslationX(dx * (1f - f));
                root.setTranslationY(dy * (1f - f));
                if (!hasTarget) {
                    root.setAlpha(f);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!enter && backListener != null && hasTarget) {
                    // Turns the thumbnail size back into unscaled root units, centred. In the
                    // example, 200 / 0.185 / 2 gives 540, so the bounds are 0 to 1080 across and
                    // 420 to 1500 down.
                    int halfW = (int) (mWidth / scale / 2f);
                    int halfH = (int) (mHeight / scale / 2f);
                    backListener.onFinalBounds(rootWidth / 2 - halfW, rootHeight / 2 - halfH,
                            rootWidth / 2 + halfW, rootHeight / 2 + halfH);
                }
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }
}
