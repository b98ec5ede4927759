// Stand-in for the vendor's renamed greenDAO 3 (not served): a YTXDatabase over the WCDB stand-in, i.e. over
// android.database.sqlite, with greenDAO's StandardDatabase doing the work.
package org.greenrobot.greendao.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.tencent.wcdb.database.SQLiteDatabase;

public class YTXStandardDatabase implements YTXDatabase {

    private final SQLiteDatabase database;
    private final StandardDatabase delegate;

    public YTXStandardDatabase(SQLiteDatabase database) {
        this.database = database;
        this.delegate = new StandardDatabase(database.getAndroidDatabase());
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return delegate.rawQuery(sql, selectionArgs);
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        delegate.execSQL(sql);
    }

    @Override
    public void beginTransaction() {
        delegate.beginTransaction();
    }

    @Override
    public void endTransaction() {
        delegate.endTransaction();
    }

    @Override
    public boolean inTransaction() {
        return delegate.inTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        delegate.setTransactionSuccessful();
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        delegate.execSQL(sql, bindArgs);
    }

    @Override
    public YTXDatabaseStatement compileStatement(String sql) {
        // greenDAO's statement is unwrapped to its SQLiteStatement and wrapped again so the result
        // is a YTXDatabaseStatement.
        return new Statement((SQLiteStatement) delegate.compileStatement(sql).getRawStatement());
    }

    @Override
    public boolean isDbLockedByCurrentThread() {
        return delegate.isDbLockedByCurrentThread();
    }

    @Override
    public boolean isOpen() {
        return delegate.isOpen();
    }

    @Override
    public void close() {
        delegate.close();
    }

    /** The android database, so greenDAO takes its plain-SQLite path. */
    @Override
    public Object getRawDatabase() {
        return delegate.getRawDatabase();
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return database;
    }

    private static final class Statement extends StandardDatabaseStatement implements YTXDatabaseStatement {
        Statement(SQLiteStatement statement) {
            super(statement);
        }
    }
}
