/*
 * Darkens its image while a finger is down and restores it on release or cancel.
 */
package com.yuntongxun.plugin.circle.view.imageView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that is dimmed while pressed (the pictures of a moment).
 */
public class ColorFilterImageView extends AppCompatImageView {

    public ColorFilterImageView(Context context) {
        this(context, null);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // MULTIPLY with gray darkens each pixel but keeps its hue.
                setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled too, so a touch taken over by a scrolling parent does not leave
            // the picture dimmed.
            case MotionEvent.ACTION_CANCEL:
                clearColorFilter();
                break;
            default:
                break;
        }
        // The default handling still runs, so click listeners keep working.
        return super.onTouchEvent(event);
    }
}
