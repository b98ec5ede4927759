// Stand-in for WCDB's DatabaseUtils (served only as an Android-native library): hands on to android.database.DatabaseUtils.
package com.tencent.wcdb;

import com.tencent.wcdb.database.SQLiteDatabase;

public class DatabaseUtils {

    public static String sqlEscapeString(String value) {
        return android.database.DatabaseUtils.sqlEscapeString(value);
    }

    public static String stringForQuery(SQLiteDatabase db, String query, String[] selectionArgs) {
        return android.database.DatabaseUtils.stringForQuery(db.getAndroidDatabase(), query, selectionArgs);
    }

    public static long longForQuery(SQLiteDatabase db, String query, String[] selectionArgs) {
        return android.database.DatabaseUtils.longForQuery(db.getAndroidDatabase(), query, selectionArgs);
    }
}
