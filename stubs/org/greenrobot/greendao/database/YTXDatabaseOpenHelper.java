// Stand-in for the vendor's renamed greenDAO 3 (not served): greenDAO's DatabaseOpenHelper over the WCDB stand-in,
// i.e. over android.database.sqlite. The "encrypted" helper keeps its passphrase but stores plain SQLite.
package org.greenrobot.greendao.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.wcdb.database.SQLiteDatabase;

public abstract class YTXDatabaseOpenHelper extends SQLiteOpenHelper {

    protected final Context mContext;

    YTXDatabaseOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
        mContext = context;
    }

    public YTXDatabase getWritableDb() {
        return wrap(getWritableDatabase());
    }

    public YTXDatabase getReadableDb() {
        return wrap(getReadableDatabase());
    }

    protected YTXDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        return new YTXStandardDatabase(new SQLiteDatabase(db));
    }

    @Override
    public void onCreate(android.database.sqlite.SQLiteDatabase db) {
        onCreate(wrap(db));
    }

    /** Override this to create the tables. */
    public void onCreate(YTXDatabase db) {
    }

    @Override
    public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(wrap(db), oldVersion, newVersion);
    }

    /** Override this to migrate the tables. */
    public void onUpgrade(YTXDatabase db, int oldVersion, int newVersion) {
    }

    public static class SimpleDatabaseHelper extends YTXDatabaseOpenHelper {

        public SimpleDatabaseHelper(Context context, String name, int version) {
            super(context, name, version);
        }

        public SimpleDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, version);
        }
    }

    public static class EncryptedHelper extends YTXDatabaseOpenHelper {

        protected final String mPassphrase;

        public EncryptedHelper(Context context, String name, int version, String password) {
            super(context, name, version);
            mPassphrase = password;
        }

        @Override
        public void onCreate(android.database.sqlite.SQLiteDatabase db) {
            onCreate(new SQLiteDatabase(db));
        }

        /** Override this to create the tables. */
        public void onCreate(SQLiteDatabase db) {
        }
    }
}
