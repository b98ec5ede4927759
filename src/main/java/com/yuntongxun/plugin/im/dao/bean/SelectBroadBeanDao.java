/*
 * Maps SelectBroadBean objects to SELECTBROADBEAN, which has an AUTOINCREMENT _id and five
 * nullable columns. A null field binds nothing and reads back as null, and authorizerType -1 is
 * treated as absent in the same way. When id is null, SQLite picks the key on insert and
 * updateKeyAfterInsert copies it into the entity. Bind positions 1 to 6 are cursor offsets 0 to 5
 * plus one and must follow the Properties ordinals.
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

public class SelectBroadBeanDao extends YTXAbstractDao<SelectBroadBean, Long> {

    public static final String TABLENAME = "SELECTBROADBEAN";

    /**
     * Properties of entity SelectBroadBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset readKey uses, and the true flag marks "_id" as the
         * primary key.
         */
        public final static YTXProperty Id = new YTXProperty(0, Long.class, "id", true, "_id");
        public final static YTXProperty Sid = new YTXProperty(1, String.class, "sid", false, "SID");
        public final static YTXProperty AuthorizerName = new YTXProperty(2, String.class, "authorizerName", false, "AUTHORIZERNAME");
        public final static YTXProperty AuthorizerType = new YTXProperty(3, Integer.class, "authorizerType", false, "AUTHORIZERTYPE");
        public final static YTXProperty ReceiverId = new YTXProperty(4, String.class, "receiverId", false, "RECEIVERID");
        public final static YTXProperty ReceiverNmae = new YTXProperty(5, String.class, "receiverNmae", false, "RECEIVERNMAE");
    }


    public SelectBroadBeanDao(YTXDaoConfig config) {
        super(config);
    }

    public SelectBroadBeanDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite give each new row an id larger than any used before in this
        // table, even after deletes, so ids of removed rows are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"SELECTBROADBEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SID\" TEXT," + // 1: sid
                "\"AUTHORIZERNAME\" TEXT," + // 2: AuthorizerName
                "\"AUTHORIZERTYPE\" INTEGER," + // 3: AuthorizerType
                "\"RECEIVERID\" TEXT," + // 4: ReceiverId
                "\"RECEIVERNMAE\" TEXT);"); // 5: ReceiverNmae
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SELECTBROADBEAN\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected SelectBroadBean readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first, so a NULL becomes null instead of the 0 or
        // empty value the cursor getters would give. For example, a NULL AUTHORIZERTYPE gives
        // null, not 0.
        SelectBroadBean entity = new SelectBroadBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // AuthorizerName
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // AuthorizerType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ReceiverId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // ReceiverNmae
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void readEntity(Cursor cursor, SelectBroadBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthorizerName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAuthorizerType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setReceiverId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReceiverNmae(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected void bindValues(YTXDatabaseStatement stmt, SelectBroadBean entity) {
        // Clearing makes skipped fields go in as NULL instead of keeping the values bound for the
        // previous entity on this reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns the next AUTOINCREMENT value.
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }

        String authorizerName = entity.getAuthorizerName();
        if (authorizerName != null) {
            stmt.bindString(3, authorizerName);
        }

        Integer authorizerType = entity.getAuthorizerType();
        // -1 is left unbound and stored as NULL. An entity saved with authorizerType -1 therefore
        // reads back with null. Every other value, including 0, is bound as given.
        if (authorizerType != null && authorizerType != -1) {
            stmt.bindLong(4, authorizerType);
        }

        String receiverId = entity.getReceiverId();
        if (receiverId != null) {
            stmt.bindString(5, receiverId);
        }

        String receiverNmae = entity.getReceiverNmae();
        if (receiverNmae != null) {
            stmt.bindString(6, receiverNmae);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SelectBroadBean entity) {
        // Mirrors the YTXDatabaseStatement overload, including the -1 rule at position 4, for an
        // Android SQLiteStatement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(2, sid);
        }

        String authorizerName = entity.getAuthorizerName();
        if (authorizerName != null) {
            stmt.bindString(3, authorizerName);
        }

        Integer authorizerType = entity.getAuthorizerType();
        if (authorizerType != null && authorizerType != -1) {
            stmt.bindLong(4, authorizerType);
        }

        String receiverId = entity.getReceiverId();
        if (receiverId != null) {
            stmt.bindString(5, receiverId);
        }

        String receiverNmae = entity.getReceiverNmae();
        if (receiverNmae != null) {
            stmt.bindString(6, receiverNmae);
        }
    }

    @Override
    protected Long updateKeyAfterInsert(SelectBroadBean entity, long rowId) {
        // Copies the rowid from the insert into the entity, so a later update or delete targets
        // that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(SelectBroadBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(SelectBroadBean entity) {
        // A null id means the entity has not been inserted or read from the table yet.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


}
