/*
 * Draws a horizontal divider under each row of a RecyclerView and reserves room for it. The
 * Builder collects the sizes in dp and the colour, and the private constructor turns the dp values
 * into pixels once. hasLine decides for each child, and both getItemOffsets (the gap) and onDraw
 * (the painting) use it, so a row that gets no gap also gets no line.
 */
package com.yuntongxun.plugin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines between the rows of a vertical list: thickness (span, dp), colour, left/right
 * inset (padding, dp) and whether the last row gets one too. Built with LinearItemDecoration.Builder.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mSpan;
    private final int mPadding;
    private final boolean mShowLastLine;

    private LinearItemDecoration(Builder builder) {
        float density = builder.context.getResources().getDisplayMetrics().density;
        // Rounded to the nearest pixel and never below 1: span 1 dp at density 2.75 gives
        // (int)(3.25) = 3 px, and span 0 still gives 1 px.
        mSpan = Math.max(1, (int) (builder.span * density + 0.5f));
        mPadding = (int) (builder.padding * density + 0.5f);
        mShowLastLine = builder.showLastLine;
        mPaint.setColor(builder.color);
    }

    /**
     * False for a view with no adapter position (for example one being removed) or when there is
     * no adapter. Otherwise true for every item but the last, and for the last only with
     * mShowLastLine. With 5 items, positions 0..3 get a line, and 4 gets one only when
     * showLastLine is set.
     */
    private boolean hasLine(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        return mShowLastLine || position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom gets space, exactly mSpan tall, which is where onDraw paints.
        outRect.set(0, 0, 0, hasLine(view, parent) ? mSpan : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Inset from the RecyclerView's own padding plus mPadding on both sides.
        int left = parent.getPaddingLeft() + mPadding;
        int right = parent.getWidth() - parent.getPaddingRight() - mPadding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts right below the child's bottom margin and follows translationY, so the line
            // moves with item animations.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mSpan, mPaint);
        }
    }

    /**
     * Defaults: 1 dp thick, no inset, colour 0xFFDDDDDD, no line after the last row.
     */
    public static class Builder {
        private final Context context;
        private float span = 1f;
        private float padding;
        private int color = 0xFFDDDDDD;
        private boolean showLastLine;

        public Builder(Context context) {
            this.context = context;
        }

        /** Line thickness in dp. */
        public Builder setSpan(float span) {
            this.span = span;
            return this;
        }

        /** Inset of the line from both sides, in dp. */
        public Builder setPadding(float padding) {
            this.padding = padding;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setColorResource(int resId) {
            // The colour is resolved now, from the context given to the Builder.
            this.color = ContextCompat.getColor(context, resId);
            return this;
        }

        public Builder setShowLastLine(boolean show) {
            this.showLastLine = show;
            return this;
        }

        public LinearItemDecoration build() {
            return new LinearItemDecoration(this);
        }
    }
}
