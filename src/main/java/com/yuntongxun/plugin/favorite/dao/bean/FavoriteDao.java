/*
 * Maps Favorite entities to a SQLite table of eight TEXT columns whose primary key is the
 * FAVORITE_ID string, on top of the YTXAbstractDao base class. The static createTable and
 * dropTable methods run the DDL. The two bindValues methods write the entity's fields into
 * statement parameters 1 to 8, and the two readEntity methods read them back from cursor positions
 * offset+0 to offset+7. The column order in createTable, the Properties ordinals, the bind indices
 * and the cursor offsets all line up, so a change to one needs the same change in all. The key
 * comes from the entity itself, never from the SQLite row id.
 */
package com.yuntongxun.plugin.favorite.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXProperty;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.database.YTXDatabaseStatement;
import org.greenrobot.greendao.internal.YTXDaoConfig;

/** 
 * DAO for table "FAVORITE".
*/
public class FavoriteDao extends YTXAbstractDao<Favorite, String> {

    /**
     * Used by dropTable, while createTable spells out the same name in its own SQL.
     */
    public static final String TABLENAME = "FAVORITE";

    /**
     * Properties of entity Favorite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the column's cursor offset and its bind index minus one, and the
         * true flag marks this as the primary key.
         */
        public final static YTXProperty FavoriteId = new YTXProperty(0, String.class, "favoriteId", true, "FAVORITE_ID");
        public final static YTXProperty FromAccount = new YTXProperty(1, String.class, "fromAccount", false, "FROM_ACCOUNT");
        /**
         * The property named Content reads the entity's domain field and the DOMAIN column, so
         * queries on that column go through Content.
         */
        public final static YTXProperty Content = new YTXProperty(2, String.class, "domain", false, "DOMAIN");
        public final static YTXProperty Url = new YTXProperty(3, String.class, "url", false, "URL");
        public final static YTXProperty Type = new YTXProperty(4, String.class, "type", false, "TYPE");
        public final static YTXProperty Time = new YTXProperty(5, String.class, "time", false, "TIME");
        public final static YTXProperty LocalPath = new YTXProperty(6, String.class, "localPath", false, "LOCAL_PATH");
        public final static YTXProperty MsgId = new YTXProperty(7, String.class, "MsgId", false, "MSG_ID");
    }

    
    public FavoriteDao(YTXDaoConfig config) {
        super(config);
    }
    
    /**
     * CollectSession builds the DAO through this constructor once the session callback supplies
     * the config and session.
     */
    public FavoriteDao(YTXDaoConfig config, com.yuntongxun.plugin.greendao3.bean.DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS 'FAVORITE' " : "'FAVORITE' ";
        // MSG_ID is the last column here, in the same place that the version-18 upgrade in
        // CollectDao appends it, so old and new databases end up with one column order.
        db.execSQL("CREATE TABLE " + constraint + "("+
            "'FAVORITE_ID' TEXT PRIMARY KEY ,"+
            "'FROM_ACCOUNT' TEXT,"+
            "'DOMAIN' TEXT,"+
            "'URL' TEXT,"+
            "'TYPE' TEXT,"+
            "'TIME' TEXT,"+
            "'LOCAL_PATH' TEXT,"+
            "'MSG_ID' TEXT"+
        ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS 'FAVORITE'.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, Favorite entity) {
        // Clearing first matters because a statement can be reused, and null fields are skipped.
        // Without the clear, a skipped parameter would keep the previous entity's value instead of
        // binding as SQL NULL.
        stmt.clearBindings();
        String favoriteId = entity.getFavoriteId();
        if (favoriteId != null) {
            // Parameter indices start at 1 and follow the column order of createTable.
            stmt.bindString(1, favoriteId);
        }
 
        String fromAccount = entity.getFromAccount();
        if (fromAccount != null) {
            stmt.bindString(2, fromAccount);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(3, domain);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
 
        String MsgId = entity.getMsgId();
        if (MsgId != null) {
            stmt.bindString(8, MsgId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Favorite entity) {
        // Same binding as the YTXDatabaseStatement overload but for Android's SQLiteStatement, so
        // both must change together.
        stmt.clearBindings();
        String favoriteId = entity.getFavoriteId();
        if (favoriteId != null) {
            stmt.bindString(1, favoriteId);
        }
 
        String fromAccount = entity.getFromAccount();
        if (fromAccount != null) {
            stmt.bindString(2, fromAccount);
        }
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(3, domain);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
 
        String MsgId = entity.getMsgId();
        if (MsgId != null) {
            stmt.bindString(8, MsgId);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a wider cursor row, for
        // example after columns of another table.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Favorite readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull so that SQL NULL becomes a Java null rather than
        // whatever getString would return.
        Favorite entity = new Favorite( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // favoriteId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fromAccount
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // domain
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // MsgId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Favorite entity, int offset) {
        // Fills an existing instance in place from the same column positions, which the base class
        // can use to refresh an entity it already holds.
        entity.setFavoriteId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFromAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDomain(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsgId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(Favorite entity, long rowId) {
        // rowId is ignored because the key is the text favoriteId carried by the entity, so an
        // entity inserted without one still reports a null key.
        return entity.getFavoriteId();
    }
    
    /** @inheritdoc */
    @Override
    protected String getKey(Favorite entity) {
        if(entity != null) {
            // A null entity yields a null key instead of an exception.
            return entity.getFavoriteId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Favorite entity) {
        // An entity counts as keyed only when favoriteId is non-null.
        return entity.getFavoriteId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to update stored rows and to read cursor data into
        // existing entities.
        return true;
    }
    
}
