/*
 * Maps Post objects to rows of MY_POST_CIRCLE_NEWS for the greenDAO-style base class it extends.
 * The ten stored fields come from Post and its parent Moment. They are bound to slots 1 to 10 and
 * read back from cursor columns offset + 0 to offset + 9, in createTable order. The key is the
 * Long id kept in _id; when it is null on insert, SQLite picks a row id and updateKeyAfterInsert
 * copies it into the entity. The day-grouping fields of Post are never written or read here.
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
 * DAO for table "MY_POST_CIRCLE_NEWS" (one user's posts; DBPostTools reads SELECT * by position, so the first eight columns keep this order).
 */
public class PostDao extends YTXAbstractDao<Post, Long> {

    public static final String TABLENAME = "MY_POST_CIRCLE_NEWS";

    /**
     * Properties of entity Post.<br/>
     * Ordinals follow the column order of createTable; bind index = ordinal + 1.
     */
    public static class Properties {
        /**
         * Id is the only primary-key property, and its column is named _id rather than ID.
         */
        public final static YTXProperty Id = new YTXProperty(0, Long.class, "id", true, "_id");
        public final static YTXProperty Version = new YTXProperty(1, String.class, "version", false, "VERSION");
        public final static YTXProperty Sender = new YTXProperty(2, String.class, "sender", false, "SENDER");
        public final static YTXProperty Subject = new YTXProperty(3, String.class, "subject", false, "SUBJECT");
        public final static YTXProperty Content = new YTXProperty(4, String.class, "content", false, "CONTENT");
        public final static YTXProperty FileUrl = new YTXProperty(5, String.class, "fileUrl", false, "FILE_URL");
        public final static YTXProperty Time = new YTXProperty(6, String.class, "time", false, "TIME");
        public final static YTXProperty MsgType = new YTXProperty(7, int.class, "msgType", false, "MSG_TYPE");
        public final static YTXProperty PhoneNum = new YTXProperty(8, String.class, "phoneNum", false, "PHONE_NUM");
        public final static YTXProperty UserName = new YTXProperty(9, String.class, "userName", false, "USER_NAME");
    }

    public PostDao(YTXDaoConfig config) {
        super(config);
    }

    public PostDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false, SQLite raises an
        // error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY makes the column an alias of SQLite's row id, so a NULL there
        // on insert receives a fresh row id; MSG_TYPE is the only NOT NULL column because msgType
        // is the only primitive field.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_POST_CIRCLE_NEWS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"VERSION\" TEXT," + // 1: version
                "\"SENDER\" TEXT," + // 2: sender
                "\"SUBJECT\" TEXT," + // 3: subject
                "\"CONTENT\" TEXT," + // 4: content
                "\"FILE_URL\" TEXT," + // 5: fileUrl
                "\"TIME\" TEXT," + // 6: time
                "\"MSG_TYPE\" INTEGER NOT NULL," + // 7: msgType
                "\"PHONE_NUM\" TEXT," + // 8: phoneNum
                "\"USER_NAME\" TEXT);"); // 9: userName
    }

    /** Drops the underlying database table. */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS "MY_POST_CIRCLE_NEWS"; with false, a missing
        // table makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_POST_CIRCLE_NEWS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, Post entity) {
        // Cleared first so that a null field leaves its slot NULL rather than the value bound for
        // the previous entity on a reused statement.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL so SQLite assigns the row id; a set id targets that exact
        // row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(2, version);
        }

        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(3, sender);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(4, subject);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(6, fileUrl);
        }

        // time is stored as TEXT exactly as given, with no conversion to a number.
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
        // msgType is always bound, so the -1 marker value is stored like any other type.
        stmt.bindLong(8, entity.getMsgType());

        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(9, phoneNum);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
    }

    /**
     * Same mapping as the overload above, for Android's SQLiteStatement; the two must be edited
     * together whenever a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Post entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(2, version);
        }

        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(3, sender);
        }

        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(4, subject);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(6, fileUrl);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(7, time);
        }
        stmt.bindLong(8, entity.getMsgType());

        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(9, phoneNum);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
    }

    /**
     * Reads _id from the first column at offset; NULL gives null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new Post through the ten-argument constructor in column order; year, month, day and
     * isshowTime keep their defaults of 0 and false.
     */
    @Override
    public Post readEntity(Cursor cursor, int offset) {
        Post entity = new Post( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // version
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sender
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subject
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // time
            cursor.getInt(offset + 7), // msgType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // phoneNum
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // userName
        );
        return entity;
    }

    /**
     * Refills an existing Post in place; fields without a column, including the day-grouping ones,
     * keep their current values.
     */
    @Override
    public void readEntity(Cursor cursor, Post entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSender(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubject(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsgType(cursor.getInt(offset + 7));
        entity.setPhoneNum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /**
     * Copies the SQLite row id into the entity; for example, inserting with id null into an empty
     * table gives rowId 1, and the entity's id becomes 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(Post entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key instead of an exception.
     */
    @Override
    public Long getKey(Post entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * entity must not be null; the result is true once an id is set, whether by the caller or by
     * updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(Post entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class that stored posts may be updated in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
