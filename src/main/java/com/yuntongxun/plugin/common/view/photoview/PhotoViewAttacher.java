/*
 * Keeps three matrices: mBaseMatrix fits the picture into the view by the chosen scale type,
 * mSuppMatrix holds the user's zoom and pan, and mDrawMatrix is the base followed by the user
 * matrix and is what the ImageView draws with. Gesture callbacks change only mSuppMatrix and then
 * call checkAndDisplayMatrix, which keeps the picture centred or pressed against the edges and
 * pushes the result to the view. update drops the zoom and fits the picture again; it runs when
 * the picture or the view size changes.
 */
package com.yuntongxun.plugin.common.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch and double-tap zoom and panning: the picture first fits the view,
 * then a zoom (1..MAX_SCALE) and a pan are applied on top. Taps are reported to
 * OnPhotoTapListener with the tap position relative to the picture (0..1).
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public static final float MIN_SCALE = 1.0f;
    public static final float MID_SCALE = 2.0f;
    public static final float MAX_SCALE = 4.0f;

    /** A tap on the picture; x and y are 0..1 across the picture. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * Scratch buffer for getScale, reused on each call.
     */
    private final float[] mValues = new float[9];
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private OnPhotoTapListener mPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // setImageMatrix only takes effect in MATRIX mode; the fit that is wanted is kept in
        // mScaleType instead.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Zooming in is allowed below MAX_SCALE and zooming out above MIN_SCALE, and the
                // target is clamped. At scale 3.5 with factor 1.5 the target is min(4, 5.25) = 4,
                // so the matrix is scaled by 4 / 3.5 about the fingers' focus.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                    mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPhotoTapListener != null) {
                    RectF rect = getDisplayRect();
                    // The tap position divided by the shown picture's size. A tap outside the
                    // picture gives values below 0 or above 1, and with no picture both values are
                    // 0.
                    float x = rect == null || rect.width() == 0 ? 0 : (e.getX() - rect.left) / rect.width();
                    float y = rect == null || rect.height() == 0 ? 0 : (e.getY() - rect.top) / rect.height();
                    mPhotoTapListener.onPhotoTap(mImageView, x, y);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Cycles the zoom: below 2 goes to 2, below 4 goes to 4, anything else goes back
                // to 1, so scale 2.5 jumps to 4. The tapped point stays under the finger.
                float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
                mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                checkAndDisplayMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // No panning while a pinch is running.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // Scroll distances are the old position minus the new one, hence the negation,
                // which moves the picture with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /** The current zoom (1 = fitted). */
    public float getScale() {
        // The length of the matrix's x axis, which is the zoom factor for a matrix that only
        // scales and translates.
        mSuppMatrix.getValues(mValues);
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X]
                + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    /** How the picture fits before zooming; drops the zoom. */
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX) {
            mScaleType = scaleType;
        }
        update();
    }

    /** Recomputes the fitting for a new picture or size and drops the zoom. */
    public void update() {
        mSuppMatrix.reset();
        updateBaseMatrix();
        checkAndDisplayMatrix();
    }

    private void updateBaseMatrix() {
        mBaseMatrix.reset();
        Drawable d = mImageView.getDrawable();
        int vw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int vh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        // Without a picture, a laid-out view or an intrinsic size, the base matrix stays the
        // identity.
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        float ws = vw / dw;
        float hs = vh / dh;
        switch (mScaleType) {
            case CENTER:
                mBaseMatrix.postTranslate((vw - dw) / 2f, (vh - dh) / 2f);
                break;
            case CENTER_CROP: {
                float s = Math.max(ws, hs);
                mBaseMatrix.postScale(s, s);
                mBaseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
                break;
            }
            case CENTER_INSIDE: {
                // CENTER_INSIDE never enlarges: s is capped at 1.
                float s = Math.min(1f, Math.min(ws, hs));
                mBaseMatrix.postScale(s, s);
                mBaseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
                break;
            }
            case FIT_XY:
                mBaseMatrix.postScale(ws, hs);
                break;
            // FIT_CENTER, FIT_START, FIT_END and any other type scale the picture to fit inside,
            // then align it. A 2000 x 1000 picture in a 1080 x 1920 view gets s = min(0.54, 1.92)
            // = 0.54, or 1080 x 540, and FIT_CENTER shifts it down by (1920 - 540) / 2 = 690.
            default: {
                float s = Math.min(ws, hs);
                mBaseMatrix.postScale(s, s);
                float dx = vw - dw * s;
                float dy = vh - dh * s;
                if (mScaleType == ImageView.ScaleType.FIT_START) {
                    dx = 0;
                    dy = 0;
                } else if (mScaleType == ImageView.ScaleType.FIT_CENTER) {
                    dx /= 2f;
                    dy /= 2f;
                }
                mBaseMatrix.postTranslate(dx, dy);
                break;
            }
        }
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Returns the shared mDisplayRect, which is overwritten on each call, mapped to where the
        // picture is on screen.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private void checkAndDisplayMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            int vw = mImageView.getWidth();
            int vh = mImageView.getHeight();
            float dx = 0;
            float dy = 0;
            // On each axis, a picture no larger than the view is centred, and a larger one is
            // moved only to close a gap at an edge. A view 1000 wide with the picture 1500 wide at
            // left 100 gives dx = -100.
            if (rect.width() <= vw) {
                dx = (vw - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < vw) {
                dx = vw - rect.right;
            }
            if (rect.height() <= vh) {
                dy = (vh - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < vh) {
                dy = vh - rect.bottom;
            }
            // At or below the fitted zoom the user matrix is dropped, so zooming out snaps back to
            // the plain fit.
            if (getScale() <= MIN_SCALE) {
                dx = 0;
                dy = 0;
                mSuppMatrix.reset();
            } else {
                mSuppMatrix.postTranslate(dx, dy);
            }
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
        }
        mImageView.setImageMatrix(mDrawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = v.getParent();
        if (parent != null) {
            // while zoomed the picture keeps the gesture; at 1x the pager may take it
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || event.getPointerCount() > 1);
        }
        // Both detectors see every event, the scale detector first so that onScroll can tell a
        // pinch is in progress.
        boolean handled = mScaleDetector.onTouchEvent(event);
        handled |= mGestureDetector.onTouchEvent(event);
        return handled || v.isLongClickable();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // Only a change of size fits the picture again; a move alone keeps the zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
