/*
 * Drives camera zoom through a YunTaiControllerView: while the button is held it sends a START
 * zoom command, and on release or cancel it sends the matching STOP. The zoom direction is fixed
 * at construction by the isZoomIn attribute. Until setControllerView is called the button acts as
 * a plain image view. Setting the controller also makes the button visible.
 */
package com.zalrevio.libyingshi.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zalrevio.libyingshi.R;
import com.videogo.openapi.EZConstants;

/**
 * 云台操作控制按钮
 */
public class YunTaiControllerButton extends AppCompatImageView {

    private YunTaiControllerView mControllerView;
    /**
     * Defaults to true only when attrs are supplied; a button created in code with no attrs keeps
     * Java's false and zooms out.
     */
    private boolean isZoomIn;

    public YunTaiControllerButton(@NonNull Context context) {
        this(context, null);
    }

    public YunTaiControllerButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YunTaiControllerButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.YunTaiControllerButton);

                isZoomIn = typedArray.getBoolean(R.styleable.YunTaiControllerButton_isZoomIn, true);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mControllerView == null) {
            // With no controller attached, touches get normal ImageView handling and send no
            // commands.
            return super.onTouchEvent(event);
        }

        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The pressed state is set by hand because super.onTouchEvent is skipped, so
                // state-list images still follow the finger.
                setPressed(true);
                if (isZoomIn) {
                    mControllerView.execCommand(EZConstants.EZPTZAction.EZPTZActionSTART, EZConstants.EZPTZCommand.EZPTZCommandZoomIn);
                } else {
                    mControllerView.execCommand(EZConstants.EZPTZAction.EZPTZActionSTART, EZConstants.EZPTZCommand.EZPTZCommandZoomOut);
                }
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP, so a zoom started on DOWN also gets its STOP when a
            // parent takes the gesture away.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (isZoomIn) {
                    mControllerView.execCommand(EZConstants.EZPTZAction.EZPTZActionSTOP, EZConstants.EZPTZCommand.EZPTZCommandZoomIn);
                } else {
                    mControllerView.execCommand(EZConstants.EZPTZAction.EZPTZActionSTOP, EZConstants.EZPTZCommand.EZPTZCommandZoomOut);
                }
                break;
            default:
                break;
        }

        // Every action is consumed, including moves, so the button receives the gesture through to
        // its end and no click is performed.
        return true;
    }

    public void setControllerView(YunTaiControllerView yunTaiControllerView) {
        mControllerView = yunTaiControllerView;

        // Making the button visible here means it appears only once it can actually send commands.
        setVisibility(VISIBLE);
    }
}
