// Stand-in for the vendor's renamed greenDAO 3 (not served): hands on to org.greenrobot.greendao.query.CursorQuery.
package org.greenrobot.greendao.query;

import android.database.Cursor;

public class YTXCursorQuery<T> {

    private final CursorQuery<T> query;

    YTXCursorQuery(CursorQuery<T> query) {
        this.query = query;
    }

    public Cursor query() {
        return query.forCurrentThread().query();
    }
}
