/*
 * Provides a signature pad: an ImageView that turns touch input into smoothed Path strokes drawn
 * in black 8-px round strokes. Each finished stroke is stored in savePath as a DrawPath holding
 * the path and the shared mPaint. Each stroke is also reported to PathData through lineStart,
 * lineMove and lineEnd. onDraw paints white, then every saved stroke, then the stroke still being
 * drawn. Attaching to a window installs a fresh PathData whose transfer() result becomes savePath.
 * undo and redo update both PathData and savePath and then rebuild the offscreen bitmap.
 */
package com.zalrevio.plugin.signpad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class SignPadView extends ImageView {
    private Path mPath;
    private Paint mPaint;
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private float mX, mY;
    /**
     * Minimum movement in pixels on either axis before a new curve segment is added, which filters
     * out jitter.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private List<DrawPath> savePath;
    private DrawPath dp;

    /**
     * Running bounding box of move points, truncated to int. It starts inverted so the first move
     * sets both limits.
     */
    private int minX = Integer.MAX_VALUE, maxX = 0;
    private int minY = Integer.MAX_VALUE, maxY = 0;

    private PathData mPathData;
    /**
     * True once the current stroke has moved. It decides whether lineEnd is sent to PathData on
     * release.
     */
    private boolean mHasMove = false;

    public SignPadView(Context context) {
        super(context);
        init();
    }

    public SignPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFF000000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(8);

        savePath = new ArrayList<>();
        mCanvas = new Canvas();
    }

    public void setPathData(PathData pathData) {
        mPath = new Path();
        mPathData = pathData;
        // Replaces the drawn strokes with those given by the new PathData and starts with an empty
        // in-progress path.
        savePath = mPathData.transfer();
        this.invalidate();
    }

    public PathData getPathData() {
        return mPathData;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mCanvas = new Canvas();
        mCanvas.setBitmap(mBitmap);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPathData(new PathData());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBitmap != null) {
            // After recycling, mBitmap and mCanvas are reset; getBitmap or redrawOnBitmap creates a
            // new bitmap.
            mBitmap.recycle();
            mBitmap = null;
            mCanvas = new Canvas();
        }
    }

    public boolean isEmpty() {
        // Counts as empty when no PathData is set or when its transfer() yields no strokes.
        return mPathData == null || mPathData.transfer().isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);

        for (DrawPath dp : savePath) {
            canvas.drawPath(dp.getPath(), dp.getPaint());
        }
        if (mPath != null)
            canvas.drawPath(mPath, mPaint);
    }

    private void touch_start(float x, float y) {
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {
        // Example: last point (10,10), touch at (12,13) gives dx 2 and dy 3, so it is ignored. A
        // touch at (15,10) gives dx 5, so a quad curve is added with control (10,10) ending at
        // (12.5,10), and the last point becomes (15,10).
        float dx = Math.abs(x - mX);
        float dy = Math.abs(mY - y);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Ending at the midpoint and using the previous point as control gives a smooth curve
            // through the sampled points.
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        // Extends the path to the last accepted point, which the midpoint curves stop short of.
        mPath.lineTo(mX, mY);

        // commit the path to our offscreen
        mCanvas.drawPath(mPath, mPaint);
        // dp wraps the same mPath set up on ACTION_DOWN, so the saved stroke includes every
        // segment added since.
        savePath.add(dp);
        // kill this so we don't double draw
        mPath = null;
    }

    public void undo() {
        // PathData and savePath are trimmed separately, and the bitmap is rebuilt only when
        // savePath had a stroke to remove.
        mPathData.removeSerPaths();

        if (savePath != null && savePath.size() > 0) {
            savePath.remove(savePath.size() - 1);
            redrawOnBitmap();
        }
    }

    /*
     * 清除所有的画笔痕迹
     */
    public void redo() {
        mPathData.getSerPaths().clear();

        if (savePath != null && savePath.size() > 0) {
            savePath.clear();
            redrawOnBitmap();
        }
    }

    /*
     * 重置mBitmap和mCanvas，重新画出savePath保存的线条
     */
    private void redrawOnBitmap() {
        try {
            // Sized to the current view. Before layout the size is 0, which makes createBitmap
            // throw; that is caught here.
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
            mCanvas.setBitmap(mBitmap);
            for (DrawPath dp : savePath) {
                mCanvas.drawPath(dp.getPath(), dp.getPaint());
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<DrawPath> getDrawPath() {
        return savePath;
    }

    public void setDrawPath(List<DrawPath> savePath) {
        this.savePath = savePath;
        doDraw(mCanvas);
        this.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHasMove = false;
                mPath = new Path();
                // All strokes share the one mPaint instance.
                dp = new DrawPath(mPath, mPaint);

                if (mPathData != null) {
                    mPathData.lineStart(x, y);
                }

                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                mHasMove = true;
                if(x < minX) {
                    minX = (int) x;
                }
                if(x > maxX) {
                    maxX = (int) x;
                }
                if(y < minY) {
                    minY = (int) y;
                }
                if(y > maxY) {
                    maxY = (int) y;
                }

                touch_move(x, y);

                if (mPathData != null) {
                    mPathData.lineMove(x, y);
                }

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                // A tap without movement is still added to savePath by touch_up, but it is not
                // reported to PathData.
                if (mPathData != null && mHasMove) {
                    mPathData.lineEnd(x, y, mPaint.getColor());
                }
                invalidate();
                break;
        }
        return true;
    }

    public void doDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        for (DrawPath dp : savePath) {
            canvas.drawPath(dp.getPath(), dp.getPaint());
        }
        // mBitmap is drawn only when one exists.
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }
    }

    public Bitmap getBitmap() {
        // Replaces mBitmap with a new bitmap of the view's size. This throws if the view has not
        // been laid out yet.
        mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        doDraw(canvas);

        return Bitmap.createBitmap(mBitmap, 0, 0, getWidth(), getHeight());
    }
}
