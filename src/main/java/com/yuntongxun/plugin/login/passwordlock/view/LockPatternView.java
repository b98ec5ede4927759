/*
 * Draws a 3x3 dot grid and turns a touch drag into an ordered list of cells. onTouchEvent drives
 * the state: a down clears the last pattern and starts a new one, each move adds the cell under
 * the finger through hit and addCell, and an up ends the drawing and hands the listener a copy of
 * the list. mPattern keeps the order and mDrawn marks used cells so no cell is added twice;
 * clearPattern resets both. onDraw reads the same state, plus the last finger position, to draw
 * the joining lines, a trailing line while drawing, and the dots in the colour of the display
 * mode.
 */
package com.yuntongxun.plugin.login.passwordlock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid on which the user draws a gesture password: cells are joined by dragging across
 * them, and the listener hears the start, each added cell, and the finished pattern.
 */
public class LockPatternView extends View {

    /** One dot of the grid. */
    public static class Cell {
        private final int row;
        private final int column;

        /**
         * Nine shared instances, so Cell.of returns the same object for the same position and
         * cells compare by identity. Row and column must be 0 to 2.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /** How the drawn pattern is shown. */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Holds up to nine cells, one per grid position, in the order they were joined.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<>(9);
    private final boolean[][] mDrawn = new boolean[3][3];
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener mListener;
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private boolean mTactileFeedback;
    /**
     * True only between a down and its up or cancel; moves outside that window are ignored.
     */
    private boolean mInProgress;
    /**
     * Last finger position, -1 until the first touch; only read while a drawing is in progress.
     */
    private float mX = -1;
    private float mY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedback = enabled;
    }

    /**
     * Only Wrong changes the colour in onDraw; Correct and Animate draw alike.
     */
    public void setDisplayMode(DisplayMode mode) {
        mDisplayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        mPattern.clear();
        for (boolean[] row : mDrawn) {
            java.util.Arrays.fill(row, false);
        }
        mDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    /**
     * The grid fits the smaller padded side, so 300 by 450 px of content gives 100 px cells.
     */
    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    private Cell hit(float x, float y) {
        float size = cellSize();
        // A touch counts when it is within a third of the cell size from a dot centre, for example
        // 33.3 px for 100 px cells. The size check stops hits before the view has a size.
        float radius = size / 3f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius && size > 0) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        // A null from hit, meaning the finger is between dots, and already used cells are ignored.
        if (cell == null || mDrawn[cell.getRow()][cell.getColumn()]) {
            return;
        }
        if (!mPattern.isEmpty()) {
            // A cell passed over exactly halfway between two joined cells is added too.
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            // A middle cell is added only for jumps of 0 or 2 in both directions. For example,
            // (0,0) to (2,2) adds (1,1), while (0,0) to (1,2) adds nothing because its row step is
            // 1.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1 && (dRow % 2 == 0) && (dColumn % 2 == 0)) {
                Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
                if (!mDrawn[middle.getRow()][middle.getColumn()]) {
                    mDrawn[middle.getRow()][middle.getColumn()] = true;
                    mPattern.add(middle);
                }
            }
        }
        mDrawn[cell.getRow()][cell.getColumn()] = true;
        mPattern.add(cell);
        if (mTactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (mListener != null) {
            // The listener gets a copy, so it cannot change the view's own list.
            mListener.onPatternCellAdded(new ArrayList<>(mPattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch discards the previous pattern, including one still shown as
                // wrong, and reports the clear before the start.
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                mInProgress = true;
                mDisplayMode = DisplayMode.Correct;
                if (mListener != null) {
                    mListener.onPatternStart();
                }
                // The down point itself may hit a dot, so a drawing can begin on its first cell.
                addCell(hit(event.getX(), event.getY()));
                mX = event.getX();
                mY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress) {
                    addCell(hit(event.getX(), event.getY()));
                    mX = event.getX();
                    mY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mInProgress) {
                    mInProgress = false;
                    // A drag that touched no dot reports nothing, so onPatternDetected always gets
                    // at least one cell.
                    if (mListener != null && !mPattern.isEmpty()) {
                        mListener.onPatternDetected(new ArrayList<>(mPattern));
                    }
                    invalidate();
                }
                return true;
            // A cancelled gesture is cleared and reported as cleared, never as a finished pattern.
            case MotionEvent.ACTION_CANCEL:
                mInProgress = false;
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        // Wrong uses one colour; Correct and Animate share the other.
        int color = mDisplayMode == DisplayMode.Wrong ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x1E, 0x88, 0xE5);
        mPathPaint.setColor(color);
        // The line is a twelfth of a cell wide, for example 8.3 px for 100 px cells.
        mPathPaint.setStrokeWidth(size / 12f);
        for (int i = 1; i < mPattern.size(); i++) {
            Cell a = mPattern.get(i - 1);
            Cell b = mPattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()),
                    mPathPaint);
        }
        // While the finger is down, an extra line follows it from the last joined dot.
        if (mInProgress && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), mX, mY, mPathPaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                mDotPaint.setColor(mDrawn[row][column] ? color : Color.GRAY);
                // Used dots are drawn larger, with radius size/6 against size/10, so 16.7 px
                // against 10 px for 100 px cells.
                canvas.drawCircle(centerX(column), centerY(row), size / (mDrawn[row][column] ? 6f : 10f), mDotPaint);
            }
        }
    }
}
