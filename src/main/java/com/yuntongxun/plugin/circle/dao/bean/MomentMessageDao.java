/*
 * Maps MomentMessage objects to and from rows of CIRCLE_PUSH_MESSAGE for the greenDAO-style base
 * class it extends. createTable and dropTable issue the DDL. The two bindValues overloads copy the
 * twelve stored fields into statement slots 1 to 12. The readEntity overloads build or refill an
 * entity from cursor columns starting at a given offset. The table is keyed by the text msgId
 * rather than an SQLite row id, so every key method works on msgId. The createTable column order,
 * the Properties ordinals, the bind indexes and the cursor offsets must all change together.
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
 * DAO for table "CIRCLE_PUSH_MESSAGE" (praise and comment notifications).
 */
public class MomentMessageDao extends YTXAbstractDao<MomentMessage, String> {

    public static final String TABLENAME = "CIRCLE_PUSH_MESSAGE";

    /**
     * Properties of entity MomentMessage.<br/>
     * Ordinals follow the column order of createTable; bind index = ordinal + 1.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key and is true only for MsgId; the last is the
         * column name used in SQL.
         */
        public final static YTXProperty MsgId = new YTXProperty(0, String.class, "msgId", true, "MSG_ID");
        public final static YTXProperty Id = new YTXProperty(1, long.class, "id", false, "ID");
        public final static YTXProperty Type = new YTXProperty(2, int.class, "type", false, "TYPE");
        public final static YTXProperty Version = new YTXProperty(3, String.class, "version", false, "VERSION");
        public final static YTXProperty Content = new YTXProperty(4, String.class, "content", false, "CONTENT");
        public final static YTXProperty Account = new YTXProperty(5, String.class, "account", false, "ACCOUNT");
        public final static YTXProperty PhoneNum = new YTXProperty(6, String.class, "phoneNum", false, "PHONE_NUM");
        public final static YTXProperty Time = new YTXProperty(7, String.class, "time", false, "TIME");
        public final static YTXProperty IsRead = new YTXProperty(8, int.class, "isRead", false, "IS_READ");
        public final static YTXProperty IsDelete = new YTXProperty(9, int.class, "isDelete", false, "IS_DELETE");
        public final static YTXProperty AccepterAccount = new YTXProperty(10, String.class, "accepterAccount", false, "ACCEPTER_ACCOUNT");
        public final static YTXProperty AccepterPhoneNum = new YTXProperty(11, String.class, "accepterPhoneNum", false, "ACCEPTER_PHONE_NUM");
    }

    public MomentMessageDao(YTXDaoConfig config) {
        super(config);
    }

    /**
     * Passes the session on to the base class together with the config; the other constructor
     * omits it.
     */
    public MomentMessageDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS
        // "CIRCLE_PUSH_MESSAGE", so it does nothing on an existing table; with false, SQLite
        // raises an error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MSG_ID is a TEXT primary key, so SQLite does not treat it as the row id; the other NOT
        // NULL columns are those mapped from Java primitives, which bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"CIRCLE_PUSH_MESSAGE\" (" + //
                "\"MSG_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: msgId
                "\"ID\" INTEGER NOT NULL," + // 1: id
                "\"TYPE\" INTEGER NOT NULL," + // 2: type
                "\"VERSION\" TEXT," + // 3: version
                "\"CONTENT\" TEXT," + // 4: content
                "\"ACCOUNT\" TEXT," + // 5: account
                "\"PHONE_NUM\" TEXT," + // 6: phoneNum
                "\"TIME\" TEXT," + // 7: time
                "\"IS_READ\" INTEGER NOT NULL," + // 8: isRead
                "\"IS_DELETE\" INTEGER NOT NULL," + // 9: isDelete
                "\"ACCEPTER_ACCOUNT\" TEXT," + // 10: accepterAccount
                "\"ACCEPTER_PHONE_NUM\" TEXT);"); // 11: accepterPhoneNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS "CIRCLE_PUSH_MESSAGE"; with false, dropping a
        // missing table makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CIRCLE_PUSH_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, MomentMessage entity) {
        // The statement can be reused across entities, and a null string field leaves its slot
        // unbound, so clearing first makes that slot NULL instead of the previous entity's value.
        stmt.clearBindings();

        // A null msgId leaves slot 1 NULL, which the NOT NULL primary key rejects, so an insert
        // without msgId fails.
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
        // Primitive fields have no null state and are bound unconditionally, matching their NOT
        // NULL columns.
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getType());

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(4, version);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(6, account);
        }

        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(7, phoneNum);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(8, time);
        }
        stmt.bindLong(9, entity.getIsRead());
        stmt.bindLong(10, entity.getIsDelete());

        String accepterAccount = entity.getAccepterAccount();
        if (accepterAccount != null) {
            stmt.bindString(11, accepterAccount);
        }

        String accepterPhoneNum = entity.getAccepterPhoneNum();
        if (accepterPhoneNum != null) {
            stmt.bindString(12, accepterPhoneNum);
        }
    }

    /**
     * Same mapping as the overload above, for Android's SQLiteStatement; the two must be edited
     * together whenever a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MomentMessage entity) {
        stmt.clearBindings();

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getType());

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(4, version);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(6, account);
        }

        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(7, phoneNum);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(8, time);
        }
        stmt.bindLong(9, entity.getIsRead());
        stmt.bindLong(10, entity.getIsDelete());

        String accepterAccount = entity.getAccepterAccount();
        if (accepterAccount != null) {
            stmt.bindString(11, accepterAccount);
        }

        String accepterPhoneNum = entity.getAccepterPhoneNum();
        if (accepterPhoneNum != null) {
            stmt.bindString(12, accepterPhoneNum);
        }
    }

    /**
     * The key is the first column of the row at offset, read as text; NULL there yields null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a new entity from the twelve columns starting at offset. The NOT NULL integer columns
     * are read without a null check, and the seven display fields stay null.
     */
    @Override
    public MomentMessage readEntity(Cursor cursor, int offset) {
        MomentMessage entity = new MomentMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msgId
            cursor.getLong(offset + 1), // id
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // version
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // account
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // phoneNum
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // time
            cursor.getInt(offset + 8), // isRead
            cursor.getInt(offset + 9), // isDelete
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // accepterAccount
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // accepterPhoneNum
        );
        return entity;
    }

    /**
     * Refills an existing entity in place. Fields without a column, such as userName and photoUrl,
     * keep whatever values the entity already held.
     */
    @Override
    public void readEntity(Cursor cursor, MomentMessage entity, int offset) {
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAccount(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhoneNum(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsRead(cursor.getInt(offset + 8));
        entity.setIsDelete(cursor.getInt(offset + 9));
        entity.setAccepterAccount(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAccepterPhoneNum(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    /**
     * The row id SQLite assigns is ignored, because the key is the caller-supplied msgId, which is
     * returned as it was.
     */
    @Override
    protected final String updateKeyAfterInsert(MomentMessage entity, long rowId) {
        return entity.getMsgId();
    }

    /**
     * A null entity yields a null key instead of an exception.
     */
    @Override
    public String getKey(MomentMessage entity) {
        if (entity != null) {
            return entity.getMsgId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey this dereferences entity, so entity must not be null; the result is true when
     * msgId is set.
     */
    @Override
    public boolean hasKey(MomentMessage entity) {
        return entity.getMsgId() != null;
    }

    /**
     * Returning true tells the base class that rows of this entity may be updated in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
