/*
 * Renders the text once into a small bitmap tile, rotated -25 degrees on a solid background, and
 * wraps it in a BitmapDrawable that repeats the tile in both directions. The drawable is built on
 * the first getBitmapDrawable call, and the same instance is returned afterwards; because every
 * field it is built from is final, its tile always reflects the values given to the constructor.
 */
package com.yuntongxun.plugin.common.view.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/**
 * A page background that repeats a line of text (who is looking) slanted across the screen, so
 * screenshots show their source.
 */
public class WaterMark {

    private static final float DEGREES = -25f;

    private final String mText;
    private final int mBackgroundColor;
    private final int mTextColor;
    private final int mTextSize;
    private final int mHorizontalPadding;
    private final int mVerticalPadding;
    private BitmapDrawable mDrawable;

    public WaterMark(String text, int backgroundColor, int textColor, int textSize, int horizontalPadding,
                     int verticalPadding) {
        mText = text;
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;
        mTextSize = textSize;
        mHorizontalPadding = horizontalPadding;
        mVerticalPadding = verticalPadding;
    }

    public String getText() {
        return mText;
    }

    /** The tile, repeated in both directions. */
    public BitmapDrawable getBitmapDrawable() {
        if (mDrawable == null) {
            mDrawable = new BitmapDrawable(Resources.getSystem(), createTile());
            mDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            mDrawable.setDither(true);
        }
        return mDrawable;
    }

    private Bitmap createTile() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mTextColor);
        // A size of 0 or less falls back to 36 px. A null text draws nothing but still yields a
        // padded tile, and negative paddings count as 0.
        paint.setTextSize(mTextSize > 0 ? mTextSize : 36);
        Rect bounds = new Rect();
        String text = mText == null ? "" : mText;
        paint.getTextBounds(text, 0, text.length(), bounds);
        int width = Math.max(1, bounds.width() + 2 * Math.max(0, mHorizontalPadding));
        // The height leaves room for the slant: the text width times sin 25 degrees (about 0.42),
        // plus the text height and the padding. Text of 200 x 30 px with paddings 24 and 36 gives
        // width 248 and height (int)84.5 + 30 + 72 = 186.
        int height = Math.max(1, (int) (bounds.width() * Math.abs(Math.sin(Math.toRadians(DEGREES))))
                + bounds.height() + 2 * Math.max(0, mVerticalPadding));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mBackgroundColor);
        canvas.rotate(DEGREES, width / 2f, height / 2f);
        // The y value is the baseline, placed so that the text bounds sit about in the middle of
        // the tile; the rotation turns them around that same middle.
        canvas.drawText(text, (width - bounds.width()) / 2f, (height + bounds.height()) / 2f, paint);
        return bitmap;
    }
}
