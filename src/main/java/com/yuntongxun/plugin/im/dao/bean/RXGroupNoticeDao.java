/*
 * Moves RXGroupNotice objects to and from SQLite through the greenDAO-style base class.
 * createTable and dropTable manage the schema. The two bindValues overloads write an entity into
 * positional statement parameters, and readKey and readEntity rebuild it from cursor columns
 * starting at an offset. The property ordinals, the CREATE TABLE column order, the bind indexes
 * (ordinal + 1) and the cursor offsets must all agree; changing one alone shifts values into the
 * wrong columns.
 */
package com.yuntongxun.plugin.im.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXProperty;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.database.YTXDatabaseStatement;
import org.greenrobot.greendao.internal.YTXDaoConfig;

/**
 * Maps RXGroupNotice to RXGROUP_NOTICE; DBRXGroupNoticeTools orders it by DATE_CREATE.
 */
public class RXGroupNoticeDao extends YTXAbstractDao<RXGroupNotice, Long> {

    public static final String TABLENAME = "RXGROUP_NOTICE";

    /**
     * Properties of entity RXGroupNotice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal (first argument) is the column's position relative to the cursor offset used
         * in readEntity; only "_id" is flagged as the primary key.
         */
        public final static YTXProperty Id = new YTXProperty(0, Long.class, "id", true, "_id");
        public final static YTXProperty GroupId = new YTXProperty(1, String.class, "groupId", false, "GROUP_ID");
        public final static YTXProperty Content = new YTXProperty(2, String.class, "content", false, "CONTENT");
        public final static YTXProperty DateCreate = new YTXProperty(3, long.class, "dateCreate", false, "DATE_CREATE");
    }


    public RXGroupNoticeDao(YTXDaoConfig config) {
        super(config);
    }

    public RXGroupNoticeDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "RXGROUP_NOTICE"
        // (...), so running it on a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RXGROUP_NOTICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" TEXT ," + // 1: groupId
                "\"CONTENT\" TEXT ," + // 2: content
                "\"DATE_CREATE\" INTEGER NOT NULL);"); // 3: dateCreate
    }

    /** Drops the underlying database table. */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXGROUP_NOTICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, RXGroupNotice entity) {
        // A null field skips its bind, so clearing first makes that parameter NULL instead of
        // keeping the value bound for the previous entity on a reused statement.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so SQLite's AUTOINCREMENT picks the key on insert.
        Long v1 = entity.getId();
        if (v1 != null) {
            stmt.bindLong(1, v1);
        }
        String v2 = entity.getGroupId();
        if (v2 != null) {
            stmt.bindString(2, v2);
        }
        String v3 = entity.getContent();
        if (v3 != null) {
            stmt.bindString(3, v3);
        }
        // dateCreate is a primitive, so it is always bound, matching the NOT NULL column.
        stmt.bindLong(4, entity.getDateCreate());
    }

    /**
     * Same mapping as the overload above for the platform statement type; both must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RXGroupNotice entity) {
        stmt.clearBindings();

        Long v1 = entity.getId();
        if (v1 != null) {
            stmt.bindLong(1, v1);
        }
        String v2 = entity.getGroupId();
        if (v2 != null) {
            stmt.bindString(2, v2);
        }
        String v3 = entity.getContent();
        if (v3 != null) {
            stmt.bindString(3, v3);
        }
        stmt.bindLong(4, entity.getDateCreate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; column offset + 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RXGroupNotice readEntity(Cursor cursor, int offset) {
        // DATE_CREATE is read without an isNull check because the schema declares it NOT NULL.
        RXGroupNotice entity = new RXGroupNotice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.getLong(offset + 3) // dateCreate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RXGroupNotice entity, int offset) {
        // Refills an existing object in place with the same column mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDateCreate(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(RXGroupNotice entity, long rowId) {
        // Writes the SQLite row id back into the object, so after insert the caller's instance
        // carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RXGroupNotice entity) {
        // A null entity yields a null key here, while hasKey dereferences its argument directly.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RXGroupNotice entity) {
        // True only once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows by key.
        return true;
    }

}
