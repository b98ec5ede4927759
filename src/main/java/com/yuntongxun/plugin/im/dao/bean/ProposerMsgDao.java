/*
 * Maps ProposerMsg entities to the PROPOSERMSG SQLite table through the base class YTXAbstractDao,
 * keyed by a Long row id. createTable and dropTable manage the schema. The base class calls
 * bindValues to write an entity's fields into an insert or update statement, readEntity and
 * readKey to turn cursor rows back into entities, and updateKeyAfterInsert to copy the generated
 * row id onto a newly inserted entity. Column order is shared by the Properties ordinals, the
 * CREATE TABLE statement, the bind indexes and the cursor offsets, so all four must change
 * together.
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

public class ProposerMsgDao extends YTXAbstractDao<ProposerMsg, Long> {

    public static final String TABLENAME = "PROPOSERMSG";

    /**
     * Properties of entity ProposerMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key and maps to the Android-style "_id" column rather than an
         * upper-cased name. Each property's ordinal equals its column position in createTable and
         * is one less than its bind index, so NickName at ordinal 4 binds at index 5.
         */
        public final static YTXProperty Id = new YTXProperty(0, Long.class, "id", true, "_id");
        public final static YTXProperty Proposer = new YTXProperty(1, String.class, "proposer", false, "PROPOSER");
        public final static YTXProperty GroupId = new YTXProperty(2, String.class, "groupId", false, "GROUPID");
        public final static YTXProperty Status = new YTXProperty(3, Integer.class, "status", false, "STATUS");
        public final static YTXProperty NickName = new YTXProperty(4, String.class, "nickName", false, "NICKNAME");
    }


    public ProposerMsgDao(YTXDaoConfig config) {
        super(config);
    }

    public ProposerMsgDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are not reused after rows are deleted; the
        // id assigned on insert is copied back by updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "\"PROPOSERMSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PROPOSER\" TEXT," + // 1: proposer
                "\"GROUPID\" TEXT," + // 2: groupId
                "\"STATUS\" INTEGER," + // 3: status
                "\"NICKNAME\" TEXT);"); // 4: nickName
    }

    /** Drops the underlying database table. */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROPOSERMSG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(YTXDatabaseStatement stmt, ProposerMsg entity) {
        // Clearing comes first because a statement can be reused: a field skipped below must end
        // up NULL, not keep the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Index 1 is _id; a null id stays unbound, so SQLite assigns a new key on insert.
            stmt.bindLong(1, id);
        }
 
        String proposer = entity.getProposer();
        if (proposer != null) {
            stmt.bindString(2, proposer);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }
 
        // A status of -1 is left unbound and so stored as NULL; any other value, including 0, is
        // written as an integer.
        int status = entity.getStatus();
        if (status != -1) {
            stmt.bindLong(4, status);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ProposerMsg entity) {
        // Same binding as the YTXDatabaseStatement overload, for a plain Android SQLiteStatement;
        // both overloads must keep identical indexes and null rules.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String proposer = entity.getProposer();
        if (proposer != null) {
            stmt.bindString(2, proposer);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }
 
        int status = entity.getStatus();
        if (status != -1) {
            stmt.bindLong(4, status);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is the cursor position of this entity's first column, so with offset 0 the key
        // comes from column 0 and nickName from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    protected ProposerMsg readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL cell becomes a null argument rather
        // than the 0 that getLong or getInt returns for NULL.
        ProposerMsg entity = new ProposerMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // proposer
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // nickName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, ProposerMsg entity, int offset) {
        // Refills an existing entity in place, in the same column order as the constructor path
        // above, so an existing object can be reused instead of allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProposer(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ProposerMsg entity, long rowId) {
        // rowId is the value SQLite assigned to _id; writing it onto the entity lets later updates
        // and deletes of the same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected Long getKey(ProposerMsg entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean hasKey(ProposerMsg entity) {
        // Unlike getKey, this calls entity.getId() directly, so it expects a non-null argument.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
