/*
 * Maps RXReadStatus objects to rows of the RXREAD_STATUS table, which has an integer _id key and a
 * MSGID text column. createTable and dropTable manage the schema. The two bindValues overloads
 * write an entity into a prepared statement by parameter position, and readKey and readEntity
 * rebuild it from a cursor row starting at a given offset. Statement positions 1 and 2 and cursor
 * offsets 0 and 1 must keep the order of the Properties ordinals and the CREATE TABLE columns.
 */
package com.yuntongxun.plugin.im.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXProperty;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.database.YTXDatabaseStatement;
import org.greenrobot.greendao.internal.YTXDaoConfig;

public class RXReadStatusDao extends YTXAbstractDao<RXReadStatus, Long> {

    public static final String TABLENAME = "RXREAD_STATUS";

    /**
     * Properties of entity RXReadStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset that readKey and readEntity use, and the true flag marks
         * "_id" as the primary key column.
         */
        public final static YTXProperty Id = new YTXProperty(0, Long.class, "id", true, "_id");
        public final static YTXProperty MsgId = new YTXProperty(1, String.class, "msgId", false, "MSGID");
    }


    public RXReadStatusDao(YTXDaoConfig config) {
        super(config);
    }
    
    public RXReadStatusDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RXREAD_STATUS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MSGID\" TEXT);"); // 1: msgId
    }

    /** Drops the underlying database table. */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXREAD_STATUS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, RXReadStatus entity) {
        // The statement is reused, so clearing comes first: a field skipped below would otherwise
        // keep the previous entity's value, while a cleared parameter is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound and inserted as NULL, so SQLite's INTEGER PRIMARY KEY
            // picks the next rowid, which updateKeyAfterInsert copies back.
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        // A msgId that TextUtil.isEmpty rejects stays unbound and is stored as NULL, so readEntity
        // returns null for it.
        if (!TextUtil.isEmpty(msgId)) {
            stmt.bindString(2, msgId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RXReadStatus entity) {
        // Same binding as the YTXDatabaseStatement overload, for a plain Android SQLiteStatement;
        // both must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        if (!TextUtil.isEmpty(msgId)) {
            stmt.bindString(2, msgId);
        }
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override    
    public RXReadStatus readEntity(Cursor cursor, int offset) {
        RXReadStatus entity = new RXReadStatus( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // msgId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RXReadStatus entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RXReadStatus entity, long rowId) {
        // Stores the rowid SQLite assigned in the entity, so later updates and deletes can find
        // the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RXReadStatus entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RXReadStatus entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
