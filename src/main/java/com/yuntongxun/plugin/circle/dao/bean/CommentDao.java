/*
 * Maps Comment objects to rows of CIRCLE_COMMENT for the greenDAO base class. createTable and
 * dropTable manage the table. The two bindValues methods write an entity into a prepared
 * statement, and readKey and readEntity rebuild it from a cursor. Columns, Properties ordinals,
 * bind indexes and cursor offsets all follow one order, id first and accepterPhoneNum last, so a
 * column added or moved must change in all of them. The key is _id, and a Comment with a null id
 * receives its row id on insert through updateKeyAfterInsert.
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
 * DAO for table "CIRCLE_COMMENT" (comments of moments).
 */
public class CommentDao extends YTXAbstractDao<Comment, Long> {

    /**
     * The same name is also spelled out inside the SQL of createTable and dropTable, so a rename
     * must change all three.
     */
    public static final String TABLENAME = "CIRCLE_COMMENT";

    /**
     * Properties of entity Comment.<br/>
     * Ordinals follow the column order of createTable; bind index = ordinal + 1.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key, the true argument; its column is _id, not ID.
         */
        public final static YTXProperty Id = new YTXProperty(0, Long.class, "id", true, "_id");
        /**
         * Typed as primitive long to match the NOT NULL MSG_ID column and the primitive field in
         * Comment.
         */
        public final static YTXProperty MsgId = new YTXProperty(1, long.class, "msgId", false, "MSG_ID");
        public final static YTXProperty Version = new YTXProperty(2, String.class, "version", false, "VERSION");
        public final static YTXProperty PhoneNum = new YTXProperty(3, String.class, "phoneNum", false, "PHONE_NUM");
        public final static YTXProperty Account = new YTXProperty(4, String.class, "account", false, "ACCOUNT");
        public final static YTXProperty Content = new YTXProperty(5, String.class, "content", false, "CONTENT");
        public final static YTXProperty Time = new YTXProperty(6, String.class, "time", false, "TIME");
        public final static YTXProperty UserName = new YTXProperty(7, String.class, "userName", false, "USER_NAME");
        public final static YTXProperty AccepterUserName = new YTXProperty(8, String.class, "accepterUserName", false, "ACCEPTER_USER_NAME");
        public final static YTXProperty AccepterAccount = new YTXProperty(9, String.class, "accepterAccount", false, "ACCEPTER_ACCOUNT");
        /**
         * Ordinal 10 is the last column; bind index 11 and cursor offset + 10 refer to it.
         */
        public final static YTXProperty AccepterPhoneNum = new YTXProperty(10, String.class, "accepterPhoneNum", false, "ACCEPTER_PHONE_NUM");
    }

    public CommentDao(YTXDaoConfig config) {
        super(config);
    }

    public CommentDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is, rows included; with false,
        // creating over an existing table makes the statement fail in SQLite.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes the column SQLite's rowid alias, so a row inserted without
        // an id gets the next free rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"CIRCLE_COMMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL," + // 1: msgId
                "\"VERSION\" TEXT," + // 2: version
                "\"PHONE_NUM\" TEXT," + // 3: phoneNum
                "\"ACCOUNT\" TEXT," + // 4: account
                "\"CONTENT\" TEXT," + // 5: content
                "\"TIME\" TEXT," + // 6: time
                "\"USER_NAME\" TEXT," + // 7: userName
                "\"ACCEPTER_USER_NAME\" TEXT," + // 8: accepterUserName
                "\"ACCEPTER_ACCOUNT\" TEXT," + // 9: accepterAccount
                "\"ACCEPTER_PHONE_NUM\" TEXT);"); // 10: accepterPhoneNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails in SQLite; the table's
        // rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CIRCLE_COMMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, Comment entity) {
        // Statements are reused between entities, so old bindings must be cleared; a field that is
        // null then leaves its parameter unbound, which SQLite stores as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so the insert stores NULL in _id and SQLite
        // assigns a fresh rowid.
        if (id != null) {
            // Bind positions are 1-based: a column with ordinal n binds at n + 1, e.g. id at 1 and
            // accepterPhoneNum, ordinal 10, at 11.
            stmt.bindLong(1, id);
        }
        // Bound without a null check because the field is primitive; a comment with no message id
        // set is stored with 0.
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

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(8, userName);
        }

        String accepterUserName = entity.getAccepterUserName();
        if (accepterUserName != null) {
            stmt.bindString(9, accepterUserName);
        }

        String accepterAccount = entity.getAccepterAccount();
        if (accepterAccount != null) {
            stmt.bindString(10, accepterAccount);
        }

        String accepterPhoneNum = entity.getAccepterPhoneNum();
        if (accepterPhoneNum != null) {
            stmt.bindString(11, accepterPhoneNum);
        }
    }

    /**
     * Binds the same values at the same positions as the YTXDatabaseStatement version above, for a
     * plain Android SQLiteStatement; the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Comment entity) {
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

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(8, userName);
        }

        String accepterUserName = entity.getAccepterUserName();
        if (accepterUserName != null) {
            stmt.bindString(9, accepterUserName);
        }

        String accepterAccount = entity.getAccepterAccount();
        if (accepterAccount != null) {
            stmt.bindString(10, accepterAccount);
        }

        String accepterPhoneNum = entity.getAccepterPhoneNum();
        if (accepterPhoneNum != null) {
            stmt.bindString(11, accepterPhoneNum);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; the key sits at offset
        // + 0 and reads as null when SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new Comment from one cursor row, starting at offset.
     */
    @Override
    public Comment readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first, since getLong returns 0 for SQL NULL; the
        // arguments follow the constructor's parameter order, column by column.
        Comment entity = new Comment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // version
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phoneNum
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // account
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // accepterUserName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // accepterAccount
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // accepterPhoneNum
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Comment entity, int offset) {
        // Refills an existing Comment in place with the same offsets as the constructor path;
        // photoUrl, photoMD5 and sex keep whatever the entity held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Read without an isNull check because MSG_ID is NOT NULL.
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhoneNum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccount(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAccepterUserName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAccepterAccount(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAccepterPhoneNum(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(Comment entity, long rowId) {
        // Writes the SQLite row id back into the entity, so later updates and deletes by key find
        // the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Comment entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Comment entity) {
        // Unlike getKey, this dereferences the entity directly, so the argument must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
