/*
 * Shows chat text and, once a preview helper is set, watches touches for a double tap that it
 * hands to that helper. The gesture detector is built lazily on the first non-null helper and then
 * kept. Setting the helper back to null turns the feature off, because both the touch path and the
 * tap callback check it.
 */
package com.yuntongxun.plugin.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.yuntongxun.plugin.im.common.base.ViewPreviewHelper;

/**
 * Text view of chat text with emoji (shown by the system's emoji font). A double tap opens the
 * text large through the preview helper when one is set.
 */
public class CCPTextView extends AppCompatTextView {

    private ViewPreviewHelper mPreviewHelper;
    private GestureDetector mGestureDetector;

    public CCPTextView(Context context) {
        super(context);
    }

    public CCPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCPTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEmojiText(CharSequence text) {
        setText(text);
    }

    public void setPreviewListener(ViewPreviewHelper helper) {
        mPreviewHelper = helper;
        // Built only once; later helpers reuse the same detector.
        if (helper != null && mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // The helper's return value decides whether the double tap counts as handled.
                    return mPreviewHelper != null && mPreviewHelper.onDoubleTap(CCPTextView.this);
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null && mPreviewHelper != null) {
            // The detector's result is ignored and super always receives the event, so normal text
            // touch handling still runs.
            mGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
