/*
 * Maps MomentCategory objects to the CIRCLE_CATEGORY table, which has the columns _id, NAME and
 * IMGURL. createTable and dropTable run the schema statements. The bindValues methods write an
 * entity's values into statement parameters 1 to 3 in column order, and the readEntity methods
 * read cursor columns at offset+0 to offset+2. The property ordinals, the column order in
 * createTable and these positions must stay aligned.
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
 * DAO for table "CIRCLE_CATEGORY".
*/
public class MomentCategoryDao extends YTXAbstractDao<MomentCategory, Long> {

    public static final String TABLENAME = "CIRCLE_CATEGORY";

    /**
     * Properties of entity MomentCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used in bind and read positions, and the
         * boolean marks Id as the primary key stored in _id.
         */
        public final static YTXProperty Id = new YTXProperty(0, long.class, "id", true, "_id");
        public final static YTXProperty Name = new YTXProperty(1, String.class, "name", false, "NAME");
        public final static YTXProperty ImgUrl = new YTXProperty(2, String.class, "imgUrl", false, "IMGURL");
    };


    public MomentCategoryDao(YTXDaoConfig config) {
        super(config);
    }
    
    public MomentCategoryDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so it does not
        // fail when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CIRCLE_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"IMGURL\" TEXT);"); // 2: imgUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CIRCLE_CATEGORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, MomentCategory entity) {
        // Bindings are cleared first so that a null name or imgUrl leaves its parameter unbound,
        // which inserts NULL, instead of keeping a previous entity's value.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(3, imgUrl);
        }
    }

    /**
     * This overload for the raw SQLiteStatement binds exactly as the one above; a column change
     * must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MomentCategory entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(3, imgUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MomentCategory readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field; id is read as a long from the first column.
        MomentCategory entity = new MomentCategory( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // imgUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MomentCategory entity, int offset) {
        // This fills an existing object in place with the same column positions as the
        // constructor-based readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImgUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MomentCategory entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY column is the rowid, so the insert's rowId is the new
        // _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MomentCategory entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MomentCategory entity) {
        // Any call throws, so callers must not depend on hasKey for this entity type.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets rows read from the database refresh existing entity objects in
        // place.
        return true;
    }
    
}
