/*
 * Draws a filled shape over its whole bounds and then the text centred on it. The shape and sizes
 * are fixed at construction, either through the public constructor or through Builder. Only alpha
 * and colour filter can change later, and they apply to shape and text alike.
 */
package com.yuntongxun.plugin.common.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A letter avatar: text (e.g. the last characters of a name) centred on a coloured circle or
 * rectangle. Width/height -1 follow the bounds; font size -1 takes half the shorter side.
 */
public class TextDrawable extends Drawable {

    private final Paint mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mText;
    private final int mColor;
    private final int mWidth;
    private final int mHeight;
    private final int mFontSize;
    private final boolean mRound;
    private final float mRadius;

    /**
     * White text, and a plain rectangle unless round is true, since the corner radius is 0.
     */
    public TextDrawable(String text, int color, int fontSize, int width, int height, boolean round) {
        this(text, color, Color.WHITE, fontSize, width, height, round, 0);
    }

    private TextDrawable(String text, int color, int textColor, int fontSize, int width, int height, boolean round,
                         float radius) {
        // Null text draws nothing rather than failing in drawText.
        mText = text == null ? "" : text;
        mColor = color;
        mFontSize = fontSize;
        mWidth = width;
        mHeight = height;
        mRound = round;
        mRadius = radius;
        mShapePaint.setColor(color);
        mTextPaint.setColor(textColor);
        // Centre alignment makes the x given to drawText the middle of the text.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.DEFAULT);
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getText() {
        return mText;
    }

    public int getColor() {
        return mColor;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        RectF rect = new RectF(r);
        // round wins over radius; a radius of 0 or less gives sharp corners.
        if (mRound) {
            canvas.drawOval(rect, mShapePaint);
        } else if (mRadius > 0) {
            canvas.drawRoundRect(rect, mRadius, mRadius, mShapePaint);
        } else {
            canvas.drawRect(rect, mShapePaint);
        }
        // Example: bounds of 100 by 80 with no font size give 40 px text; it is recomputed on each
        // draw, so it follows changes of the bounds.
        int fontSize = mFontSize > 0 ? mFontSize : Math.min(r.width(), r.height()) / 2;
        mTextPaint.setTextSize(fontSize);
        // ascent is negative, so this moves the baseline down from the centre by half the text's
        // height; with ascent -30 and descent 8 the baseline sits 11 px below the centre.
        float y = r.exactCenterY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mText, r.exactCenterX(), y, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mShapePaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mShapePaint.setColorFilter(cf);
        mTextPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Translucent, since pixels outside a circle or rounded corners stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // -1, the builder default, means no intrinsic size, so the drawable takes whatever bounds
        // it is given.
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    public static class Builder {
        private int width = -1;
        private int height = -1;
        private int fontSize = -1;
        private int textColor = Color.WHITE;
        private boolean round;
        private float radius;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        /** A circle instead of a rectangle. */
        public Builder round() {
            // Leaves radius as it is; it just stops mattering, since round wins in draw.
            this.round = true;
            return this;
        }

        /** A rectangle with rounded corners of this radius (px). */
        public Builder roundRect(float radius) {
            // Clears round, so a later roundRect overrides an earlier round(); a round() after it
            // wins again.
            this.round = false;
            this.radius = radius;
            return this;
        }

        public TextDrawable build(String text, int color) {
            return new TextDrawable(text, color, textColor, fontSize, width, height, round, radius);
        }
    }
}
