/*
 * Draws the virtual mouse in a fixed 156dp square and turns touches into MouseListener calls. The
 * part under the finger at ACTION_DOWN is stored in part, and the rest of that gesture goes to it.
 * Moves are reported as raw screen-pixel deltas since the previous event, and the release reports
 * a button up, a click or a snap. Every event is then also passed to a GestureDetector, which
 * catches the double tap on the body.
 */
package com.brivatia.sunlogincontroldemo.remotedesktop.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brivatia.sunlogin.util.UIUtils;

/**
 * The virtual mouse over the remote desktop; its top-left corner is the pointer. The big mouse
 * (156dp) has a left and a right button, a wheel in the middle, a menu strip at the bottom, and a
 * body that moves the pointer when dragged (a double tap on it makes the mouse small). The small
 * mouse (34dp, drawn at 61-95dp inside the view) is dragged along the screen edge and grows again
 * when tapped.
 */
public class Mouse extends View {
    private final Paint bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint partPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private MouseListener listener;
    private boolean small;
    /**
     * Set on each ACTION_DOWN and kept until the next one, so MOVE and UP go to the same part even
     * after the finger has left it.
     */
    private int part;
    /**
     * Raw screen coordinates of the previous event, so the deltas don't depend on where the view
     * itself has been moved.
     */
    private float lastX, lastY;
    /**
     * Set by any nonzero movement; tells a tap from a drag at release.
     */
    private boolean moved;
    private static final int PART_BODY = 0, PART_LEFT = 1, PART_RIGHT = 2, PART_WHEEL = 3, PART_MENU = 4;

    public Mouse(Context context) {
        this(context, null);
    }

    public Mouse(Context context, AttributeSet attrs) {
        super(context, attrs);
        bodyPaint.setColor(0xCC37474F);
        partPaint.setColor(0xCC90A4AE);
        pointerPaint.setColor(0xFFFFFFFF);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // part here is the one from this gesture's ACTION_DOWN, because the detector is
                // fed after the switch in onTouchEvent.
                if (!small && part == PART_BODY && listener != null) {
                    listener.OnCenterDoubleCLick();
                }
                return true;
            }
        });
    }

    public void setMouseListener(MouseListener listener) {
        this.listener = listener;
    }

    public boolean isSmall() {
        return small;
    }

    public void toSmallMouse() {
        small = true;
        invalidate();
    }

    public void toBigMouse() {
        small = false;
        invalidate();
    }

    private float dp(float v) {
        return UIUtils.dp2px(v, getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs. The view stays 156dp square even in small mode, and the small
        // mouse is drawn inside it.
        int size = (int) dp(156);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (small) {
            // 34dp circle centred at 78dp, the middle of the 156dp view.
            canvas.drawOval(new RectF(dp(61), dp(61), dp(95), dp(95)), bodyPaint);
            return;
        }
        float s = dp(156);
        // The body spans 20dp to 152dp, leaving the top-left corner free for the arrow.
        canvas.drawRoundRect(new RectF(dp(20), dp(20), s - dp(4), s - dp(4)), dp(30), dp(30), bodyPaint);
        canvas.drawRoundRect(leftRect(), dp(8), dp(8), partPaint);
        canvas.drawRoundRect(rightRect(), dp(8), dp(8), partPaint);
        canvas.drawRoundRect(wheelRect(), dp(6), dp(6), pointerPaint);
        canvas.drawRoundRect(menuRect(), dp(8), dp(8), partPaint);
        Path arrow = new Path();
        // The arrow's tip is at (0, 0), the view's top-left corner, which is the pointer.
        arrow.moveTo(0, 0);
        arrow.lineTo(dp(18), dp(6));
        arrow.lineTo(dp(6), dp(18));
        arrow.close();
        canvas.drawPath(arrow, pointerPaint);
    }

    private RectF leftRect() {
        return new RectF(dp(28), dp(28), dp(76), dp(76));
    }

    private RectF rightRect() {
        return new RectF(dp(80), dp(28), dp(144), dp(76));
    }

    /**
     * Overlaps the left rect (70-76dp) and the right rect (80-86dp); partAt tests it first, so the
     * overlap belongs to the wheel.
     */
    private RectF wheelRect() {
        return new RectF(dp(70), dp(34), dp(86), dp(70));
    }

    private RectF menuRect() {
        return new RectF(dp(40), dp(118), dp(128), dp(144));
    }

    /** The big mouse sticks out of the screen. */
    private boolean outOfScreen() {
        // Uses the translation as the mouse's screen position. For example, a 1080px-wide screen
        // at 3px per dp gives 156dp = 468px, so a translationX above 612px sticks out.
        float size = dp(156);
        return getTranslationX() < 0 || getTranslationY() < 0
                || getTranslationX() > UIUtils.getScreenWidth(getContext()) - size
                || getTranslationY() > UIUtils.getScreenHeight(getContext()) - size;
    }

    private int partAt(float x, float y) {
        // A touch at (72dp, 50dp) lies in both the wheel and the left button and is taken as
        // PART_WHEEL.
        if (wheelRect().contains(x, y)) {
            return PART_WHEEL;
        } else if (leftRect().contains(x, y)) {
            return PART_LEFT;
        } else if (rightRect().contains(x, y)) {
            return PART_RIGHT;
        } else if (menuRect().contains(x, y)) {
            return PART_MENU;
        }
        return PART_BODY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, nothing is consumed and the gesture detector is not fed.
        if (listener == null) {
            return false;
        }
        float rawX = event.getRawX(), rawY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN lets touches outside the small circle fall
                // through, and this view gets none of that gesture's later events.
                if (small && !new RectF(dp(61), dp(61), dp(95), dp(95)).contains(event.getX(), event.getY())) {
                    return false;
                }
                part = small ? PART_BODY : partAt(event.getX(), event.getY());
                lastX = rawX;
                lastY = rawY;
                moved = false;
                if (!small) {
                    if (part == PART_LEFT) {
                        listener.OnLeftDown();
                    } else if (part == PART_RIGHT) {
                        listener.OnRightDown();
                    } else if (part == PART_WHEEL) {
                        // The wheel gets the whole event, so the listener can place the scroll
                        // indicator at the finger.
                        listener.OnScrollMove(event);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = rawX - lastX, dy = rawY - lastY;
                // There is no threshold: a single pixel of movement turns the tap into a drag.
                if (Math.abs(dx) + Math.abs(dy) > 0) {
                    moved = true;
                }
                // Updated on every move, so each delta covers only the step since the last event.
                lastX = rawX;
                lastY = rawY;
                if (small) {
                    // Receives the same deltas as OnMouseMove, not positions.
                    listener.OnSmallMouseMove(dx, dy);
                } else if (part == PART_WHEEL) {
                    listener.OnScrollMove(event);
                } else if (part == PART_BODY) {
                    // Moves while a button or the menu is held report nothing.
                    listener.OnMouseMove(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like a release, so a held button is still let go.
            case MotionEvent.ACTION_CANCEL:
                if (small) {
                    if (moved) {
                        listener.toSide();
                    } else {
                        listener.OnSmallMouseClick();
                    }
                } else if (part == PART_LEFT) {
                    listener.OnLeftUp();
                } else if (part == PART_RIGHT) {
                    listener.OnRightUp();
                } else if (part == PART_WHEEL) {
                    listener.OnScrollUp();
                } else if (part == PART_MENU) {
                    listener.OnBottomClick();
                } else if (moved && outOfScreen()) {
                    listener.toCenter();
                }
                break;
        }
        // Fed every event in both sizes; onDoubleTap itself ignores the small mouse.
        gestures.onTouchEvent(event);
        return true;
    }

    /**
     * What the virtual mouse does; positions are screen pixels.
     */
    public interface MouseListener {
        void OnScrollMove(MotionEvent event);

        void OnScrollUp();

        void OnLeftDown();

        void OnLeftUp();

        void OnRightDown();

        void OnRightUp();

        /** The body was dragged by (dx, dy). */
        void OnMouseMove(float dx, float dy);

        void OnCenterDoubleCLick();

        void OnBottomClick();

        void OnSmallMouseClick();

        void OnSmallMouseMove(float x, float y);

        /** The small mouse was let go: it snaps to the nearer side. */
        void toSide();

        /** The big mouse was let go sticking out of the screen: it is pulled back inside. */
        void toCenter();
    }
}
