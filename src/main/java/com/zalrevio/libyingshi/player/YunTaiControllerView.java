/*
 * Draws a round pan-and-tilt joystick and turns drags on it into camera PTZ start and stop
 * commands. A touch moves a knob that is held inside a circle, and the knob's position picks one
 * of four quarter wedges. Changing wedges, or entering or leaving the central dead zone, reports
 * the old and new direction to the listener. The listener installed by setPlayerView maps
 * directions to EZOpenSDK commands and passes them to execCommand. That method queues them for a
 * worker thread, which calls controlPTZ in order and posts the outcome back to the view, and on
 * release the knob animates back to the centre and the last direction is stopped.
 */
package com.zalrevio.libyingshi.player;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.zalrevio.libyingshi.R;
import com.zalrevio.libyingshi.bean.StartParams;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import timber.log.Timber;

public class YunTaiControllerView extends View {
    /**
     * Direction indices; each one is also the index of its wedge in regions, and -1 elsewhere
     * means no direction.
     */
    public static final int LEFT = 0, UP = 1, RIGHT = 2, DOWN = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * View centre, set in onMeasure; the knob returns here and every distance is measured from it.
     */
    private final PointF originPoint = new PointF();
    /**
     * Current knob centre in view pixels, kept within anchorRadius of originPoint by refreshPoint.
     */
    private final PointF targetPoint = new PointF();
    /**
     * Ratio of the view side to the background bitmap width; the same matrix scale is used for
     * every bitmap drawn.
     */
    private float scale;
    /**
     * Farthest the knob centre may move from originPoint so that the scaled knob bitmap stays
     * inside the view.
     */
    private float anchorRadius;
    private ValueAnimator resetPointAnim;
    private final Region[] regions = new Region[4];
    private boolean isRegionsInitialized;
    /**
     * Direction under the knob, or -1 when it is in the dead zone or the finger is up.
     */
    private int touchRegionDirection = -1;

    private OnChangedListener onChangedListener;

    private String mHint = "";
    private boolean isLandscape;

    private final Bitmap bgBitmap;
    private final Bitmap pointBitmap;
    private final Bitmap leftBitmap, leftendBitmap;
    private final Bitmap upBitmap, upendBitmap;
    private final Bitmap rightBitmap, rightendBitmap;
    private final Bitmap downBitmap, downendBitmap;
    /**
     * Set from the worker's controlPTZ result; when true the highlighted direction is drawn with
     * its end bitmap instead.
     */
    private boolean isMoveError;
    private StartParams mStartParams;

    public YunTaiControllerView(Context context) {
        this(context, null);
    }

    public YunTaiControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YunTaiControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = null;
        try {
            // isLandscape is only read when XML attributes are given; otherwise it stays false and
            // the portrait bitmaps are used.
            if (attrs != null) {
                ta = context.obtainStyledAttributes(attrs,
                        R.styleable.LandscapeStyle);
                isLandscape = ta.getBoolean(R.styleable.LandscapeStyle_isLandscape, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Recycled in finally so the TypedArray is returned even when reading the attribute
            // throws.
            if(ta != null) ta.recycle();
        }

        //region 初始化图片资源
        if (isLandscape) {
            // Each direction has a normal and an end bitmap; all are decoded once here and drawn
            // over the background at the same origin and scale.
            bgBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_transverse_handle_normal);
            pointBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_transverse_normal_point);
            leftBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_transverse_handle_left);
            leftendBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_transverse_handle_leftend);
            upBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_transverse_handle_up);
            upendBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_transverse_handle_upend);
            rightBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_transverse_handle_right);
            rightendBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_transverse_handle_rightend);
            downBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_transverse_handle_down);
            downendBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_transverse_handle_downend);
        } else {
            bgBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_handle_normal);
            pointBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_normal_point);
            leftBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_handle_left);
            leftendBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_handle_leftend);
            upBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_handle_up);
            upendBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_handle_upend);
            rightBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_handle_right);
            rightendBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_handle_rightend);
            downBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_handle_down);
            downendBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.live_platform_handle_downend);
        }
        //endregion
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the animation from invalidating a detached view. The worker is stopped;
        // the next command starts a new one.
        super.onDetachedFromWindow();
        if (resetPointAnim != null) {
            resetPointAnim.cancel();
        }

        if(mCommandHandler != null) mCommandHandler.release();
        mCommandHandler = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //region 初始化View的宽高为短边长度
        int desiredLength = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // Both spec sizes are taken as they are, whatever the measure mode, and the smaller
        // becomes the side of a square view.
        setMeasuredDimension(desiredLength, desiredLength);
        //endregion

        //region 计算出坐标点
        scale = 1.f * desiredLength / bgBitmap.getWidth();
        matrix.setScale(scale, scale);
        // Example: a 300 px side with a 600 px wide background gives scale 0.5; a 120 px knob
        // bitmap is then 60 px wide, so anchorRadius = (300 - 60) / 2 = 120 and the origin is
        // (150, 150).
        anchorRadius = (desiredLength - pointBitmap.getWidth() * scale) / 2;
        originPoint.set(desiredLength / 2.f, desiredLength / 2.f);
        // Any remeasure puts the knob back at the centre.
        targetPoint.set(originPoint);
        //endregion

        //region 初始化四个方向的触摸区域
        if (!isRegionsInitialized) {
            // The wedges are built on the first measure pass only and reused afterwards.
            RectF oval = new RectF();
            oval.set(0, 0, desiredLength, desiredLength);

            Path path = new Path();
            for (int i = 0; i < regions.length; i++) {
                path.reset();
                // Android arc angles run clockwise from three o'clock, so i = 0 sweeps 135 to 225
                // degrees (left), 1 sweeps 225 to 315 (up), 2 sweeps 315 to 405 (right) and 3
                // sweeps 45 to 135 (down), matching the direction constants.
                path.addArc(oval, 135 + 90 * i, 90);
                // Joining the arc's end to the centre and closing the path makes a quarter-circle
                // wedge.
                path.lineTo(originPoint.x, originPoint.y);
                path.close();

                RectF rectF = new RectF();
                path.computeBounds(rectF, true);
                Region region = new Region();
                // Region.setPath needs a clip region; the wedge's own bounding box is used so the
                // whole wedge is kept.
                region.setPath(path, new Region((int) rectF.left, (int) rectF.top,
                        (int) rectF.right, (int) rectF.bottom));

                regions[i] = region;
            }

            isRegionsInitialized = true;
        }
        //endregion
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bgBitmap, matrix, paint);
        // The overlay for the current direction is drawn over the background; nothing extra is
        // drawn for -1.
        switch (touchRegionDirection) {
            case UP:
                canvas.drawBitmap(isMoveError ? upendBitmap : upBitmap, matrix, paint);
                break;
            case RIGHT:
                canvas.drawBitmap(isMoveError ? rightendBitmap : rightBitmap, matrix, paint);
                break;
            case DOWN:
                canvas.drawBitmap(isMoveError ? downendBitmap : downBitmap, matrix, paint);
                break;
            case LEFT:
                canvas.drawBitmap(isMoveError ? leftendBitmap : leftBitmap, matrix, paint);
                break;
        }
        canvas.save();
        // Translating by half the scaled knob size puts the knob bitmap's centre on targetPoint,
        // because the matrix only scales from the translated origin.
        canvas.translate(targetPoint.x - pointBitmap.getWidth() * scale / 2,
                targetPoint.y - pointBitmap.getHeight() * scale / 2);
        canvas.drawBitmap(pointBitmap, matrix, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps this view receiving the rest of the gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (resetPointAnim != null) {
                    // Stops a running return animation so it does not overwrite the point the
                    // finger just set.
                    resetPointAnim.cancel();
                }
                if (refreshPoint(event.getX(), event.getY())) {
                    calculateTouchRegion();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshPoint(event.getX(), event.getY())) {
                    calculateTouchRegion();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onFinish gets the direction in force when the finger lifts; resetPoint then
                // clears it to -1 without another onDirectionChanged call, so only this stop is
                // sent.
                if (onChangedListener != null) {
                    onChangedListener.onFinish(touchRegionDirection);
                }
                resetPoint();
                break;
        }
        return true;
    }

    private boolean refreshPoint(float x, float y) {
        // Moves of 5 px or less on both axes are ignored: nothing is redrawn and no wedge is
        // checked.
        if (Math.abs(targetPoint.x - x) > 5 || Math.abs(targetPoint.y - y) > 5) {
            double distance = Math.sqrt(Math.pow(x - originPoint.x, 2) +
                    Math.pow(y - originPoint.y, 2));
            // Points beyond anchorRadius are pulled onto the circle along the line from the
            // centre. Example with origin (150, 150) and radius 120: a touch at (390, 150) is 240
            // px away, so px = 240 * 120 / 240 + 150 = 270, giving (270, 150).
            if (distance > anchorRadius) {
                float px = (float) ((x - originPoint.x) * anchorRadius / distance) + originPoint.x;
                float py = (float) ((y - originPoint.y) * anchorRadius / distance) + originPoint.y;
                targetPoint.set(px, py);
            } else {
                targetPoint.set(x, y);
            }
            return true;
        }
        return false;
    }

    //计算落点的方位
    private void calculateTouchRegion() {
        // The clamped knob point, truncated to ints, is tested against the wedges; the first that
        // contains it decides, and if none does the direction stays as it was.
        for (int i = 0; i < regions.length; i++) {
            if (regions[i].contains((int) targetPoint.x, (int) targetPoint.y)) {
                double distance = Math.sqrt(
                        Math.pow(targetPoint.x - originPoint.x, 2) +
                                Math.pow(targetPoint.y - originPoint.y, 2));
                // Within 50 px of the centre is a dead zone: the direction becomes -1, and the
                // listener is told when the point comes back into it from a direction.
                if (distance > 50) {
                    // The listener is only called when the wedge actually changes, so moving
                    // within one wedge sends nothing.
                    if (touchRegionDirection != i) {
                        if (onChangedListener != null) {
                            onChangedListener.onDirectionChanged(touchRegionDirection, i);
                        }
                    }
                    touchRegionDirection = i;
                } else {
                    if (touchRegionDirection != -1 && onChangedListener != null) {
                        onChangedListener.onDirectionChanged(touchRegionDirection, -1);
                    }
                    touchRegionDirection = -1;
                }
                break;
            }
        }
    }

    private void resetPoint() {
        // Cleared before animating so the overlay disappears at once; no onDirectionChanged is
        // sent, since onFinish has already reported the last direction.
        touchRegionDirection = -1;
        // The evaluator interpolates linearly and reuses one PointF, whose values the update
        // listener copies into targetPoint each frame.
        resetPointAnim = ValueAnimator.ofObject(new TypeEvaluator<PointF>() {
            private PointF temp = new PointF();

            @Override
            public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
                float x = startValue.x + (endValue.x - startValue.x) * fraction;
                float y = startValue.y + (endValue.y - startValue.y) * fraction;
                temp.set(x, y);
                return temp;
            }
        }, targetPoint, originPoint);
        // The knob glides back to the centre over 200 ms.
        resetPointAnim.setDuration(200);
        resetPointAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                targetPoint.set((PointF) animation.getAnimatedValue());
                invalidate();
            }
        });
        resetPointAnim.start();
        // Clears the error look so the next drag starts with the normal overlays.
        setMoveError(false);
    }

    /**
     * Directions passed here are the LEFT to DOWN constants, or -1 for none.
     */
    public interface OnChangedListener {
        void onDirectionChanged(int previousDirection, int newDirection);

        void onFinish(int lastDirection);
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    /**
     * Only stores the flag; the change shows on the next onDraw.
     */
    public void setMoveError(boolean moveError) {
        isMoveError = moveError;
    }

    /**
     * 设置操控状态
     *
     * @param enable 是否可以操控
     * @param hint   当前不能操作时的提示文字
     */
    public void setEnable(boolean enable, String hint) {
        // When control is taken away, the last command sent is stopped at once through the worker,
        // and latestCommand is cleared so it is stopped only once.
        isEnable = enable;
        mHint = hint;
        if (!isEnable) {
            if (mCommandHandler != null && latestCommand != null) {
                mCommandHandler.execute(EZConstants.EZPTZAction.EZPTZActionSTOP, latestCommand);
                latestCommand = null;
            }
        }
    }

    public void setPlayerView(PlayerView view) {
        // Stores the params the worker reads on every controlPTZ call, and replaces any listener
        // set before.
        mStartParams = view.getStartParams();

        // A direction change stops the old move before starting the new one. Lifting the finger
        // stops the last one. The dead zone (-1) has no move to stop or start.
        setOnChangedListener(new OnChangedListener() {
            @Override
            public void onDirectionChanged(int previousDirection, int newDirection) {
                if (previousDirection != -1) {
                    // The stop is queued before the start and the worker runs them in that order,
                    // so the camera is told to stop the old direction before starting the new one.
                    EZConstants.EZPTZCommand previousCommand = directionToCommand(previousDirection);
                    execCommand(EZConstants.EZPTZAction.EZPTZActionSTOP, previousCommand);
                }
                if (newDirection != -1) {
                    EZConstants.EZPTZCommand newCommand = directionToCommand(newDirection);
                    execCommand(EZConstants.EZPTZAction.EZPTZActionSTART, newCommand);
                }
            }

            @Override
            public void onFinish(int lastDirection) {
                if (lastDirection != -1) {
                    EZConstants.EZPTZCommand lastCommand = directionToCommand(lastDirection);
                    execCommand(EZConstants.EZPTZAction.EZPTZActionSTOP, lastCommand);
                }
            }
        });
    }

    private CommandHandler mCommandHandler;
    private EZConstants.EZPTZCommand latestCommand;
    private boolean isEnable = true;
    private Toast mToast;

    public void execCommand(EZConstants.EZPTZAction action, EZConstants.EZPTZCommand command) {
        // The worker is created lazily, and again after onDetachedFromWindow has released it.
        if (mCommandHandler == null) {
            mCommandHandler = new CommandHandler();
            mCommandHandler.start();
        }

        // Only START is blocked while disabled; STOP still goes through so a running move can be
        // ended.
        if (!isEnable && action == EZConstants.EZPTZAction.EZPTZActionSTART) {
            // Shows the hint from setEnable, or a default message when it is empty or null; the
            // previous toast is cancelled so toasts do not pile up.
            final String text = TextUtils.isEmpty(mHint) ? "当前有其他用户在操作，请稍后再试" : mHint;
            if (mToast != null) mToast.cancel();
            mToast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
            mToast.show();
            return;
        }

        // Recorded for both actions, so setEnable(false) stops whatever command was sent last.
        latestCommand = command;
        mCommandHandler.execute(action, command);
    }

    private EZConstants.EZPTZCommand directionToCommand(int direction) {
        switch (direction) {
            // Any value outside 0 to 3 falls through to left; the listener never passes -1 here
            // because it checks for it first.
            default:
            case LEFT:
                return EZConstants.EZPTZCommand.EZPTZCommandLeft;
            case UP:
                return EZConstants.EZPTZCommand.EZPTZCommandUp;
            case RIGHT:
                return EZConstants.EZPTZCommand.EZPTZCommandRight;
            case DOWN:
                return EZConstants.EZPTZCommand.EZPTZCommandDown;
        }
    }

    /**
     * Single consumer thread: commands are taken from an unbounded FIFO queue and sent one at a
     * time off the UI thread, so they reach the SDK in the order they were queued.
     */
    private class CommandHandler extends Thread {

        /**
         * volatile so that release, called on the UI thread, is seen by the loop.
         */
        private volatile boolean running = true;
        private final BlockingQueue<Pair<EZConstants.EZPTZAction, EZConstants.EZPTZCommand>>
                commandQueue = new LinkedBlockingQueue<>();

        private CommandHandler() {
        }

        private void execute(EZConstants.EZPTZAction action, EZConstants.EZPTZCommand command) {
            try {
                // put on an unbounded LinkedBlockingQueue does not wait for space.
                commandQueue.put(new Pair<>(action, command));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        private void release() {
            // The interrupt ends a wait in take(); running ends the loop.
            running = false;
            interrupt();
        }

        @Override
        public void run() {
            super.run();
            while (running) {
                Pair<EZConstants.EZPTZAction, EZConstants.EZPTZCommand> pair;
                try {
                    // Blocks until a command arrives; the interrupt from release ends the wait
                    // with InterruptedException.
                    pair = commandQueue.take();
                    EZConstants.EZPTZAction action = pair.first;
                    EZConstants.EZPTZCommand command = pair.second;

                    Timber.d("action: %s, command: %s", action, command);

                    boolean result = false;
                    try {
                        // Reads mStartParams, so setPlayerView has to have run before the first
                        // command is taken.
                        result = EZOpenSDK.getInstance().controlPTZ(mStartParams.getDeviceSerial(),
                                mStartParams.getCameraNo(), command, action, 1);
                    } catch (final BaseException e) {
                        Timber.e(e);
                        // The SDK error message is shown from the UI thread through post; result
                        // stays false, so a directional command also gets the error look.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                PlayerHelper.toast(getContext(), e.getMessage());
                            }
                        });
                    }

                    // Only directional commands update the error flag: a failed or thrown call
                    // sets it, a successful one clears it.
                    if (command == EZConstants.EZPTZCommand.EZPTZCommandLeft
                            || command == EZConstants.EZPTZCommand.EZPTZCommandUp
                            || command == EZConstants.EZPTZCommand.EZPTZCommandRight
                            || command == EZConstants.EZPTZCommand.EZPTZCommandDown) {
                        final boolean finalResult = result;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setMoveError(!finalResult);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // After an interrupt the loop rechecks running and exits if the worker was
                    // released.
                    e.printStackTrace();
                }
            }

            // Commands still queued when the loop ends are dropped.
            commandQueue.clear();
        }
    }
}
