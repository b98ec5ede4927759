/*
 * A frame layout holding a matrix-scaled ImageView and drawing a dimmed mask with a square hole
 * and a white border. setParams decodes the file, and the next layout fits the bitmap to cover the
 * square and fires the listener. Touches then edit the shared mMatrix: one finger translates and a
 * pinch scales about its focus. clip renders the bitmap through the same matrix into a bitmap the
 * size of the square. The square spans the width minus 20dp on each side and is centred
 * vertically.
 */
package com.yuntongxun.plugin.gallery.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Crops a square out of a picture: the picture can be moved with one finger and zoomed with two
 * under a fixed square frame; clip() returns what lies inside the frame.
 */
public class ClipImageLayout extends FrameLayout {

    public interface OnClipImageLayoutListener {
        /** The picture is shown and fills the frame. */
        void onClipImageLayout();
    }

    /**
     * Longest decoded side allowed before downsampling.
     */
    private static final int MAX_SIZE = 2048;

    private final ImageView mImageView;
    private final Matrix mMatrix = new Matrix();
    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    /**
     * 20dp converted to pixels.
     */
    private final int mHorizontalPadding;
    private Bitmap mBitmap;
    private OnClipImageLayoutListener mListener;
    private float mLastX;
    private float mLastY;
    /**
     * Ensures the fit runs once per picture, so later layouts do not undo the user's pan and zoom.
     */
    private boolean mFitted;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mHorizontalPadding = (int) (20 * context.getResources().getDisplayMetrics().density);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMaskPaint.setColor(0xAA000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the pinch focus, so the point between the fingers stays in place.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
                        detector.getFocusY());
                mImageView.setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setOnClipImageLayoutListener(OnClipImageLayoutListener listener) {
        mListener = listener;
    }

    /** Loads the picture of the given file (scaled down when large). */
    public void setParams(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first decode reads only the dimensions, and the sample size is derived from them.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Halves until both sides fit; for example 5000 by 3000 needs sample 4 and decodes at 1250
        // by 750.
        while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        mBitmap = BitmapFactory.decodeFile(path, options);
        mImageView.setImageBitmap(mBitmap);
        // Clearing this makes the next layout fit the new picture.
        mFitted = false;
        requestLayout();
    }

    private RectF frame() {
        // For example, a width of 1080 with a padding of 60 gives a 960 square at top 480 when the
        // height is 1920.
        float size = getWidth() - 2f * mHorizontalPadding;
        float top = (getHeight() - size) / 2f;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + size, top + size);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mFitted && mBitmap != null && getWidth() > 0) {
            // The picture covers the frame and is centred on it.
            RectF frame = frame();
            // For example, 1250 by 750 into a 960 square gives scale 1.28, which is 1600 by 960,
            // centred on the view; the view centre is also the frame centre.
            float scale = Math.max(frame.width() / mBitmap.getWidth(), frame.height() / mBitmap.getHeight());
            mMatrix.reset();
            mMatrix.postScale(scale, scale);
            mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2f,
                    (getHeight() - mBitmap.getHeight() * scale) / 2f);
            mImageView.setImageMatrix(mMatrix);
            mFitted = true;
            if (mListener != null) {
                mListener.onClipImageLayout();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects the current gesture.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger outside a pinch, so a pinch does not also pan.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mImageView.setImageMatrix(mMatrix);
                }
                // The last position is updated even when nothing moved, so the first drag after a
                // pinch does not jump.
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Continues from a finger that stays down, so the picture does not jump when one
                // finger lifts.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
                return true;
            default:
                // Consumes every event, so the layout keeps receiving the whole gesture.
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        RectF frame = frame();
        Path mask = new Path();
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // The inner rectangle winds the opposite way, which under the default fill rule leaves the
        // frame undimmed.
        mask.addRect(frame, Path.Direction.CCW);
        canvas.drawPath(mask, mMaskPaint);
        canvas.drawRect(frame, mFramePaint);
    }

    /** The part of the picture inside the frame, at screen size. */
    public Bitmap clip() {
        RectF frame = frame();
        // Output has the frame's size in screen pixels, not the picture's own resolution.
        Bitmap out = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Parts of the frame the picture does not cover come out black.
        canvas.drawColor(Color.BLACK);
        if (mBitmap != null) {
            Matrix matrix = new Matrix(mMatrix);
            // Copying keeps mMatrix unchanged, and the shift maps the frame's corner to the
            // output's origin.
            matrix.postTranslate(-frame.left, -frame.top);
            canvas.drawBitmap(mBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return out;
    }
}
