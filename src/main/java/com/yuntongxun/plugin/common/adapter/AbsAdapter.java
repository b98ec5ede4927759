package com.yuntongxun.plugin.common.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.BaseAdapter;

/**
 * List adapter over a database cursor: subclasses load the cursor (initCursor), reload it on a
 * change (notifyChange) and turn a row into an item (getItem(T, Cursor)).
 */
public abstract class AbsAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /** A sample item of the row type (for subclasses). */
    protected T mObject;
    private Cursor mCursor;
    protected OnCursorChangeListener mOnCursorChangeListener;

    public AbsAdapter(Context context, T object) {
        mContext = context;
        mObject = object;
    }

    /** Loads the cursor (usually by calling setCursor). */
    protected abstract void initCursor();

    /** The table changed: reload. */
    protected abstract void notifyChange(String constraint, boolean forceRequery);

    /** Reloads everything. */
    protected void notifyChange() {
        notifyChange(null, true);
    }

    /** Fills an item from the row the cursor stands on; a null item asks for a new one. */
    protected abstract T getItem(T object, Cursor cursor);

    /** Loads the rows up front, before the list first asks for them. */
    public void initCache() {
        getCursor();
    }

    public Cursor getCursor() {
        if (mCursor == null) {
            initCursor();
        }
        return mCursor;
    }

    /** Shows the rows of this cursor (the old one is closed) and redraws. */
    public void setCursor(Cursor cursor) {
        if (mCursor != null && mCursor != cursor && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = cursor;
        notifyDataSetChanged();
    }

    public void closeCursor() {
        if (mCursor != null) {
            if (!mCursor.isClosed()) {
                mCursor.close();
            }
            mCursor = null;
        }
    }

    @Override
    public int getCount() {
        Cursor cursor = getCursor();
        if (cursor == null || cursor.isClosed()) {
            return 0;
        }
        return cursor.getCount();
    }

    @Override
    public T getItem(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || cursor.isClosed() || position < 0 || !cursor.moveToPosition(position)) {
            return null;
        }
        return getItem(null, cursor);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnCursorChangeListener(OnCursorChangeListener listener) {
        mOnCursorChangeListener = listener;
    }

    /** Told before and after the cursor is reloaded for a table change. */
    public interface OnCursorChangeListener {
        void onCursorChangeBefore(String tableName);

        void onCursorChangeAfter(String tableName);
    }
}
