// Stand-in for the remote-desktop SDK's view (not served; a remote-control service): draws the remote desktop's
// area as a blank screen fitted to the view, keeps it movable above the keyboard, and maps touches to desktop
// coordinates.
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

public class RemoteDesktopView extends View {

    public interface OnSingleTapListener {
        void onSingleTap(MotionEvent e);
    }

    /** Where the desktop is drawn, in view pixels. */
    public Rect mDesktopRect = new Rect();

    private final Paint paint = new Paint();
    private final GestureDetector gestures;
    private RemoteDesktopJni desktopJni;
    private OnSingleTapListener singleTapListener;
    private int desktopWidth;
    private int desktopHeight;
    private int keyboardHeight;
    private boolean stopMoveDesktop = true;
    private boolean drawing;
    private boolean control;
    private boolean androidMode;

    public RemoteDesktopView(Context context) {
        this(context, null);
    }

    public RemoteDesktopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x1E, 0x3A, 0x5F));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap(e);
                }
                return true;
            }
        });
    }

    public void setDesktopJni(RemoteDesktopJni jni) {
        desktopJni = jni;
    }

    public void setAndroidMode(boolean androidMode) {
        this.androidMode = androidMode;
    }

    public void setControl(boolean control) {
        this.control = control;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }

    public void setStopMoveDesktop(boolean stop) {
        stopMoveDesktop = stop;
    }

    public void setKeyboardHight(int height) {
        keyboardHeight = height;
    }

    public void setUpkeyboardHight(int height) {
        keyboardHeight = height;
    }

    public void setkeyboardViewHight(int height) {
        keyboardHeight = height;
    }

    public void startDraw() {
        drawing = true;
        invalidate();
    }

    public void stopDraw() {
        drawing = false;
    }

    /** The remote desktop's size: the drawn area is fitted to the view's width, at the top. */
    public void updateDesktopRect(int width, int height) {
        desktopWidth = width;
        desktopHeight = height;
        adjustView();
    }

    public void adjustView() {
        int viewWidth = getWidth();
        if (desktopWidth <= 0 || desktopHeight <= 0 || viewWidth <= 0) {
            mDesktopRect.setEmpty();
        } else {
            int height = (int) ((long) viewWidth * desktopHeight / desktopWidth);
            mDesktopRect.set(0, 0, viewWidth, height);
        }
        invalidate();
    }

    /** Slides the desktop by (dx, dy) unless moving is stopped; x and y are where the pointer is. */
    public void moveDesktopView(int dx, int dy, int x, int y) {
        if (stopMoveDesktop) {
            return;
        }
        mDesktopRect.offset(dx, dy);
        invalidate();
    }

    public void moveRectToBottomEdge() {
        mDesktopRect.offsetTo(mDesktopRect.left, getHeight() - keyboardHeight - mDesktopRect.height());
        invalidate();
    }

    public void moveRectToRightEdge() {
        mDesktopRect.offsetTo(getWidth() - mDesktopRect.width(), mDesktopRect.top);
        invalidate();
    }

    /** Turns view coordinates in xy into desktop coordinates; false when the point is off the desktop. */
    public boolean transformPointToDesktop(float[] xy) {
        if (mDesktopRect.isEmpty()) {
            return false;
        }
        boolean inside = mDesktopRect.contains((int) xy[0], (int) xy[1]);
        xy[0] = (xy[0] - mDesktopRect.left) * desktopWidth / mDesktopRect.width();
        xy[1] = (xy[1] - mDesktopRect.top) * desktopHeight / mDesktopRect.height();
        return inside;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawing && !mDesktopRect.isEmpty()) {
            canvas.drawRect(mDesktopRect, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return super.onTouchEvent(event) || singleTapListener != null;
    }
}
