/*
 * Moves RXImgInfo objects to and from SQLite through the greenDAO-style base class. createTable
 * and dropTable manage the schema. The bindValues overloads write fields into statement parameters
 * 1–8, and readKey and readEntity read cursor columns offset + 0 to offset + 7. Booleans have no
 * SQL type here, so they travel as INTEGER 1/0, with NULL kept for a null Boolean. After insert,
 * updateKeyAfterInsert hands the generated row id back to the object.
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
 * Maps RXImgInfo to RXIMG_INFO, found by MSG_LOCAL_ID (the msgId of the image message).
 */
public class RXImgInfoDao extends YTXAbstractDao<RXImgInfo, Long> {

    public static final String TABLENAME = "RXIMG_INFO";

    /**
     * Properties of entity RXImgInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column index relative to the cursor offset and equals the bind index
         * minus one.
         */
        public final static YTXProperty Id = new YTXProperty(0, Long.class, "id", true, "_id");
        public final static YTXProperty MsgLocalId = new YTXProperty(1, String.class, "msgLocalId", false, "MSG_LOCAL_ID");
        public final static YTXProperty BigImgPath = new YTXProperty(2, String.class, "bigImgPath", false, "BIG_IMG_PATH");
        public final static YTXProperty ThumbImgPath = new YTXProperty(3, String.class, "thumbImgPath", false, "THUMB_IMG_PATH");
        public final static YTXProperty OriginalImg = new YTXProperty(4, Boolean.class, "originalImg", false, "ORIGINAL_IMG");
        public final static YTXProperty TotalLen = new YTXProperty(5, long.class, "totalLen", false, "TOTAL_LEN");
        public final static YTXProperty CreateTime = new YTXProperty(6, long.class, "createTime", false, "CREATE_TIME");
        public final static YTXProperty IsGif = new YTXProperty(7, Boolean.class, "isGif", false, "IS_GIF");
    }


    public RXImgInfoDao(YTXDaoConfig config) {
        super(config);
    }

    public RXImgInfoDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ORIGINAL_IMG and IS_GIF are nullable INTEGER columns holding 1/0 for the Boolean fields;
        // TOTAL_LEN and CREATE_TIME are NOT NULL because their fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"RXIMG_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_LOCAL_ID\" TEXT ," + // 1: msgLocalId
                "\"BIG_IMG_PATH\" TEXT ," + // 2: bigImgPath
                "\"THUMB_IMG_PATH\" TEXT ," + // 3: thumbImgPath
                "\"ORIGINAL_IMG\" INTEGER ," + // 4: originalImg
                "\"TOTAL_LEN\" INTEGER NOT NULL ," + // 5: totalLen
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 6: createTime
                "\"IS_GIF\" INTEGER);"); // 7: isGif
    }

    /** Drops the underlying database table. */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXIMG_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, RXImgInfo entity) {
        // Clearing matters because null fields skip their bind; without it a reused statement
        // would keep the previous entity's value instead of NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so AUTOINCREMENT chooses the key.
        Long v1 = entity.getId();
        if (v1 != null) {
            stmt.bindLong(1, v1);
        }
        String v2 = entity.getMsgLocalId();
        if (v2 != null) {
            stmt.bindString(2, v2);
        }
        String v3 = entity.getBigImgPath();
        if (v3 != null) {
            stmt.bindString(3, v3);
        }
        String v4 = entity.getThumbImgPath();
        if (v4 != null) {
            stmt.bindString(4, v4);
        }
        // true is stored as 1 and false as 0; a null Boolean is left unbound and becomes NULL.
        Boolean v5 = entity.getOriginalImg();
        if (v5 != null) {
            stmt.bindLong(5, v5 ? 1L : 0L);
        }
        // Both primitive longs are always bound, which keeps the NOT NULL columns satisfied.
        stmt.bindLong(6, entity.getTotalLen());
        stmt.bindLong(7, entity.getCreateTime());
        Boolean v8 = entity.getIsGif();
        if (v8 != null) {
            stmt.bindLong(8, v8 ? 1L : 0L);
        }
    }

    /**
     * Same mapping as the overload above for the platform statement type; keep the two identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RXImgInfo entity) {
        stmt.clearBindings();

        Long v1 = entity.getId();
        if (v1 != null) {
            stmt.bindLong(1, v1);
        }
        String v2 = entity.getMsgLocalId();
        if (v2 != null) {
            stmt.bindString(2, v2);
        }
        String v3 = entity.getBigImgPath();
        if (v3 != null) {
            stmt.bindString(3, v3);
        }
        String v4 = entity.getThumbImgPath();
        if (v4 != null) {
            stmt.bindString(4, v4);
        }
        Boolean v5 = entity.getOriginalImg();
        if (v5 != null) {
            stmt.bindLong(5, v5 ? 1L : 0L);
        }
        stmt.bindLong(6, entity.getTotalLen());
        stmt.bindLong(7, entity.getCreateTime());
        Boolean v8 = entity.getIsGif();
        if (v8 != null) {
            stmt.bindLong(8, v8 ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id; NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RXImgInfo readEntity(Cursor cursor, int offset) {
        // Booleans are decoded as "not zero": a stored 1 gives true, 0 gives false and NULL gives
        // null, so any other non-zero value also reads as true.
        RXImgInfo entity = new RXImgInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgLocalId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bigImgPath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumbImgPath
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // originalImg
            cursor.getLong(offset + 5), // totalLen
            cursor.getLong(offset + 6), // createTime
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // isGif
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RXImgInfo entity, int offset) {
        // Refills an existing object in place with the same mapping and Boolean decoding as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgLocalId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBigImgPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbImgPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOriginalImg(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setTotalLen(cursor.getLong(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
        entity.setIsGif(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(RXImgInfo entity, long rowId) {
        // Copies the new SQLite row id into the entity, so the caller's object is keyed after
        // insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RXImgInfo entity) {
        // A null entity returns a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RXImgInfo entity) {
        // An entity counts as stored only when its id is non-null; a null entity throws here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to update rows by key.
        return true;
    }

}
