/*
 * Maps RXFriendValMessage to the five-column FRIEND_VAL_MESSAGE table. ACCOUNT is the primary key,
 * so each account has at most one message row. Bind indexes 1 to 5 and cursor offsets 0 to 4 both
 * follow the Properties ordinals, so all three must change together. STATUS and IS_READ are NOT
 * NULL integers that are always bound, while MESSAGE and TIME may be null and are bound only when
 * present.
 */
package com.yuntongxun.plugin.rxcontacts.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXProperty;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.database.YTXDatabaseStatement;
import org.greenrobot.greendao.internal.YTXDaoConfig;

public class RXFriendValMessageDao extends YTXAbstractDao<RXFriendValMessage, String> {

    public static final String TABLENAME = "FRIEND_VAL_MESSAGE";

    public static class Properties {
        /**
         * Ordinals 0 to 4 give the column order used by the DDL, bindValues and readEntity; only
         * Account is flagged as the primary key.
         */
        public final static YTXProperty Account = new YTXProperty(0, String.class, "account", true, "ACCOUNT");
        public final static YTXProperty Status = new YTXProperty(1, int.class, "status", false, "STATUS");
        public final static YTXProperty Message = new YTXProperty(2, String.class, "message", false, "MESSAGE");
        public final static YTXProperty Time = new YTXProperty(3, String.class, "time", false, "TIME");
        public final static YTXProperty IsRead = new YTXProperty(4, int.class, "isRead", false, "IS_READ");
    };


    public RXFriendValMessageDao(YTXDaoConfig config) {
        super(config);
    }

    public RXFriendValMessageDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_VAL_MESSAGE\" (" +
                "\"ACCOUNT\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: account
                "\"STATUS\" INTEGER NOT NULL ," + // 1: status
                "\"MESSAGE\" TEXT," + // 2: message
                "\"TIME\" TEXT," + // 3: time
                "\"IS_READ\" INTEGER NOT NULL );"); // 4: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_VAL_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, RXFriendValMessage entity) {
        // Clearing matters because null message or time fields skip their bind; for entity ("a",
        // 1, null, "t", 0) parameters 1, 2, 4 and 5 are bound and parameter 3 stays NULL.
        stmt.clearBindings();
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(1, account);
        }
        // The int status is widened to a long for the INTEGER column.
        stmt.bindLong(2, entity.getStatus());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
        stmt.bindLong(5, entity.getIsRead());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RXFriendValMessage entity) {
        // Same binding as the YTXDatabaseStatement variant, for a plain Android SQLiteStatement.
        stmt.clearBindings();
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(1, account);
        }
        stmt.bindLong(2, entity.getStatus());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
        stmt.bindLong(5, entity.getIsRead());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        String key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        return key;
    };

    /** @inheritdoc */
    @Override
    public RXFriendValMessage readEntity(Cursor cursor, int offset) {
        // Constructor arguments are positional: account, status, message, time, isRead; the two
        // int columns are read without a null check because the table declares them NOT NULL.
        RXFriendValMessage entity = new RXFriendValMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // account
                cursor.getInt(offset + 1), // status
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // time
                cursor.getInt(offset + 4) // isRead
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RXFriendValMessage entity, int offset) {
        // Overwrites every field of an existing entity in place instead of allocating a new one.
        entity.setAccount(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStatus(cursor.getInt(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsRead(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(RXFriendValMessage entity, long rowId) {
        // The row id is ignored because the account text is the key.
        return entity.getAccount();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(RXFriendValMessage entity) {
        if(entity != null) {
            return entity.getAccount();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(RXFriendValMessage entity) {
        // Unlike getKey, expects a non-null entity.
        return entity.getAccount() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
