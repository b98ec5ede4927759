// Stand-in for WCDB's SQLiteDatabase (served only as an Android-native library): wraps android.database.sqlite.
package com.tencent.wcdb.database;

import android.database.Cursor;

public final class SQLiteDatabase {

    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * WCDB's SQLiteDatabase has no such accessor, since it does not wrap Android's database; here
     * it hands out the wrapped one.
     */
    public android.database.sqlite.SQLiteDatabase getAndroidDatabase() {
        return db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public String getPath() {
        return db.getPath();
    }
}
