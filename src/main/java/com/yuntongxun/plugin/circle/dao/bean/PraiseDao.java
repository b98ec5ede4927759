/*
 * Maps Praise objects to and from rows of CIRCLE_PRAISE for the greenDAO-style base class it
 * extends. The seven stored fields are bound to slots 1 to 7 and read back from cursor columns
 * offset + 0 to offset + 6 in createTable order. The key is the Long id in _id, and SQLite assigns
 * it when it is null on insert; updateKeyAfterInsert then stores it in the entity. photoUrl,
 * photoMD5 and sex are never written or read here.
 */
package com.yuntongxun.plugin.circle.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXProperty;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.database.YTXDatabaseStatement;
import org.greenrobot.greendao.internal.YTXDaoConfig;

/**
 * DAO for table "CIRCLE_PRAISE" (praises of moments).
 */
public class PraiseDao extends YTXAbstractDao<Praise, Long> {

    public static final String TABLENAME = "CIRCLE_PRAISE";

    /**
     * Properties of entity Praise.<br/>
     * Ordinals follow the column order of createTable; bind index = ordinal + 1.
     */
    public static class Properties {
        public final static YTXProperty Id = new YTXProperty(0, Long.class, "id", true, "_id");
        public final static YTXProperty MsgId = new YTXProperty(1, long.class, "msgId", false, "MSG_ID");
        public final static YTXProperty Version = new YTXProperty(2, String.class, "version", false, "VERSION");
        public final static YTXProperty PhoneNum = new YTXProperty(3, String.class, "phoneNum", false, "PHONE_NUM");
        public final static YTXProperty Account = new YTXProperty(4, String.class, "account", false, "ACCOUNT");
        public final static YTXProperty Time = new YTXProperty(5, String.class, "time", false, "TIME");
        public final static YTXProperty UserName = new YTXProperty(6, String.class, "userName", false, "USER_NAME");
    }

    public PraiseDao(YTXDaoConfig config) {
        super(config);
    }

    public PraiseDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases SQLite's row id; MSG_ID is NOT NULL because msgId is a
        // primitive long and is always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"CIRCLE_PRAISE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL," + // 1: msgId
                "\"VERSION\" TEXT," + // 2: version
                "\"PHONE_NUM\" TEXT," + // 3: phoneNum
                "\"ACCOUNT\" TEXT," + // 4: account
                "\"TIME\" TEXT," + // 5: time
                "\"USER_NAME\" TEXT);"); // 6: userName
    }

    /** Drops the underlying database table. */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS "CIRCLE_PRAISE"; with false, a missing table
        // makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CIRCLE_PRAISE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, Praise entity) {
        // Cleared first so that a null field leaves its slot NULL rather than the previous
        // entity's value on a reused statement.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL so SQLite chooses the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgId());

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(3, version);
        }

        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(4, phoneNum);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(5, account);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(7, userName);
        }
    }

    /**
     * Same mapping as the overload above, for Android's SQLiteStatement; the two must be edited
     * together whenever a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Praise entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgId());

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(3, version);
        }

        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(4, phoneNum);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(5, account);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(7, userName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id from the first column at offset; NULL gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Praise readEntity(Cursor cursor, int offset) {
        // Builds a new Praise from the seven columns at offset; msgId is read without a null check
        // because its column is NOT NULL.
        Praise entity = new Praise( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // version
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phoneNum
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // account
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // userName
        );
        return entity;
    }

    /**
     * Refills an existing Praise in place; photoUrl, photoMD5 and sex keep their current values.
     */
    @Override
    public void readEntity(Cursor cursor, Praise entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhoneNum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccount(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * Writes the SQLite row id into the entity and returns it, so a Praise saved with a null id
     * afterwards carries the id SQLite chose.
     */
    @Override
    protected final Long updateKeyAfterInsert(Praise entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Praise entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * entity must not be null; the result is true once an id is set.
     */
    @Override
    public boolean hasKey(Praise entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class that stored praises may be updated in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
