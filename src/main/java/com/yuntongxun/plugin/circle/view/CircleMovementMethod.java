package com.yuntongxun.plugin.circle.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

/**
 * Movement method for the name links of the moment texts: a touched ClickableSpan gets a background of the
 * given colour while pressed and is clicked on release. A touch outside every span is left to the TextView
 * (isPassToTv() then answers true, so its own click and long-click handlers act).
 */
public class CircleMovementMethod extends BaseMovementMethod {

    private final int textColorRes;
    private final int clickableSpanBgColorRes;
    private BackgroundColorSpan mBgSpan;
    private ClickableSpan[] mClickLinks;
    private boolean isPassToTv = true;

    public CircleMovementMethod(int clickableSpanBgColorRes) {
        this(clickableSpanBgColorRes, clickableSpanBgColorRes);
    }

    /**
     * @param textColorRes            colour of the link text (resource id)
     * @param clickableSpanBgColorRes background colour of a pressed link (resource id)
     */
    public CircleMovementMethod(int textColorRes, int clickableSpanBgColorRes) {
        this.textColorRes = textColorRes;
        this.clickableSpanBgColorRes = clickableSpanBgColorRes;
    }

    /**
     * True when the last touch hit no link, so the TextView's own listeners should act.
     */
    public boolean isPassToTv() {
        return isPassToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                isPassToTv = true;
                return false;
            }
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            mClickLinks = buffer.getSpans(off, off, ClickableSpan.class);
            if (mClickLinks.length > 0) {
                isPassToTv = false;
                Selection.setSelection(buffer, buffer.getSpanStart(mClickLinks[0]), buffer.getSpanEnd(mClickLinks[0]));
                mBgSpan = new BackgroundColorSpan(getColor(clickableSpanBgColorRes));
                buffer.setSpan(mBgSpan, buffer.getSpanStart(mClickLinks[0]), buffer.getSpanEnd(mClickLinks[0]),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return true;
            }
            isPassToTv = true;
            return false;
        } else if (action == MotionEvent.ACTION_UP) {
            if (mClickLinks != null && mClickLinks.length > 0) {
                mClickLinks[0].onClick(widget);
                doActionUp(buffer, widget);
                return true;
            }
            doActionUp(buffer, widget);
            return false;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            doActionUp(buffer, widget);
            return false;
        }
        return mClickLinks != null && mClickLinks.length > 0;
    }

    /**
     * Takes the pressed-link background and the selection off the text, e.g. after a long press.
     */
    public void doActionUp(Spannable buffer, TextView widget) {
        if (buffer != null && mBgSpan != null) {
            buffer.removeSpan(mBgSpan);
        }
        mBgSpan = null;
        mClickLinks = null;
        if (buffer != null) {
            Selection.removeSelection(buffer);
        }
    }

    private int getColor(int colorRes) {
        return RongXinApplicationContext.getContext().getResources().getColor(colorRes);
    }
}
