/*
 * Base list adapter that reacts to table-change notifications. It first lets isValiadChangeState
 * filter the event. It then calls the listener's before hook, closes the cursor and re-queries
 * through notifyChange(tableName, caughtUp), and calls the after hook last.
 */
package com.yuntongxun.plugin.im.ui;

import android.content.Context;

import com.yuntongxun.plugin.common.adapter.AbsAdapter;
import com.yuntongxun.plugin.greendao3.storage.OnMessageChange;

public abstract class CCPListAdapter<T> extends AbsAdapter<T> implements OnMessageChange {

    public CCPListAdapter(Context context, T object) {
        super(context, object);
    }

    /**
     * Reloads the list from the database; adapters with their own query override this.
     */
    protected void notifyChange() {
        notifyChange(null, true);
    }

    /**
     * Accepts every change by default; subclasses override it to ignore tables they do not show.
     */
    public boolean isValiadChangeState(String tableName, boolean caughtUp) {
        return true;
    }

    @Override
    public void onChanged(String tableName, boolean caughtUp) {
        if(!isValiadChangeState(tableName, caughtUp)) {
            return;
        }

        if(mOnCursorChangeListener != null) {
            mOnCursorChangeListener.onCursorChangeBefore(tableName);
        }

        // closeCursor runs before the re-query, and the after hook fires only once both have
        // returned.
        closeCursor();

        notifyChange(tableName, caughtUp);

        if(mOnCursorChangeListener == null) {
            return;
        }

        mOnCursorChangeListener.onCursorChangeAfter(tableName);
    }
}
