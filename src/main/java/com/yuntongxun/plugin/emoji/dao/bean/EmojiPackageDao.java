/*
 * Maps EmojiPackage to the EMOJI_PACKAGE SQLite table. It creates and drops the table, binds an
 * entity's fields to statement parameters, and rebuilds entities from cursor rows. Column position
 * is the shared contract here: the CREATE statement, both bindValues methods (parameters 1 to 11),
 * both readEntity methods (offset + 0 to offset + 10) and the Properties ordinals (0 to 10) all
 * list the same eleven columns in the same order. After an insert, updateKeyAfterInsert writes the
 * new row id back into the entity.
 */
package com.yuntongxun.plugin.emoji.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXProperty;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.database.YTXDatabaseStatement;
import org.greenrobot.greendao.internal.YTXDaoConfig;

public class EmojiPackageDao extends YTXAbstractDao<EmojiPackage, Long> {

    public static final String TABLENAME = "EMOJI_PACKAGE";

    public EmojiPackageDao(YTXDaoConfig config) {
        super(config);
    }

    public EmojiPackageDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is left untouched; when it is false, CREATE
        // fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuilder sb = new StringBuilder();
        // A column declared "INTEGER PRIMARY KEY" is SQLite's rowid alias, so an insert with no id
        // bound gets a fresh unique id. The column order listed here must stay in step with the
        // bind and read indexes below.
        sb.append("CREATE TABLE ").append(constraint).append("\"").append(TABLENAME).append("\" (")
                .append("\"_id\" INTEGER PRIMARY KEY ")//0: id
                .append(",\"COMP_ID\" INTEGER")
                .append(",\"CREATE_TIME\" TEXT")
                .append(",\"CREATE_USER\" TEXT")
                .append(",\"EMO_COVER\" TEXT")
                .append(",\"EMO_DESC\" TEXT")
                .append(",\"EMO_ICON\" TEXT")
                .append(",\"EMO_NAME\" TEXT")
                .append(",\"EMO_SOURCE\" TEXT")
                .append(",\"EMO_STATUS\" INTEGER")
                .append(",\"UPDATE_TIME\" TEXT")
                .append(");");
        db.execSQL(sb.toString());
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        // When ifExists is true, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(YTXDatabaseStatement statement, EmojiPackage entity) {
        // Clearing first matters because null fields are skipped rather than bound. Without it, a
        // reused statement would keep the previous entity's value at that index; after clearing,
        // an unbound parameter is NULL.
        statement.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so SQLite assigns the key.
            statement.bindLong(1, id);
        }

        Integer compId = entity.getCompId();
        if (compId != null) {
            // The Integer is widened to long because bindLong is the only integer binder.
            statement.bindLong(2, compId);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            statement.bindString(3, createTime);
        }

        String createUser = entity.getCreateUser();
        if (createUser != null) {
            statement.bindString(4, createUser);
        }

        String emoCover = entity.getEmoCover();
        if (emoCover != null) {
            statement.bindString(5, emoCover);
        }

        String emoDesc = entity.getEmoDesc();
        if (emoDesc != null) {
            statement.bindString(6, emoDesc);
        }

        String emoIcon = entity.getEmoIcon();
        if (emoIcon != null) {
            statement.bindString(7, emoIcon);
        }

        String emoName = entity.getEmoName();
        if (emoName != null) {
            statement.bindString(8, emoName);
        }

        String emoSource = entity.getEmoSource();
        if (emoSource != null) {
            statement.bindString(9, emoSource);
        }

        Integer emoStatus = entity.getEmoStatus();
        if (emoStatus != null) {
            // emoStatus is bound like compId, at parameter 10, matching Properties ordinal 9.
            statement.bindLong(10, emoStatus);
        }

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            statement.bindString(11, updateTime);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement statement, EmojiPackage entity) {
        // Same binding as the method above, but for the platform SQLiteStatement. A column change
        // must be made in both methods.
        statement.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }

        Integer compId = entity.getCompId();
        if (compId != null) {
            statement.bindLong(2, compId);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            statement.bindString(3, createTime);
        }

        String createUser = entity.getCreateUser();
        if (createUser != null) {
            statement.bindString(4, createUser);
        }

        String emoCover = entity.getEmoCover();
        if (emoCover != null) {
            statement.bindString(5, emoCover);
        }

        String emoDesc = entity.getEmoDesc();
        if (emoDesc != null) {
            statement.bindString(6, emoDesc);
        }

        String emoIcon = entity.getEmoIcon();
        if (emoIcon != null) {
            statement.bindString(7, emoIcon);
        }

        String emoName = entity.getEmoName();
        if (emoName != null) {
            statement.bindString(8, emoName);
        }

        String emoSource = entity.getEmoSource();
        if (emoSource != null) {
            statement.bindString(9, emoSource);
        }

        Integer emoStatus = entity.getEmoStatus();
        if (emoStatus != null) {
            statement.bindLong(10, emoStatus);
        }

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            statement.bindString(11, updateTime);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so that a NULL key comes back as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public EmojiPackage readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the cursor. With offset 3, id is read
        // from column 3 and updateTime from column 13.
        EmojiPackage entity = new EmojiPackage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // compId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // createTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createUser
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // emoCover
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // emoDesc
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // emoIcon
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // emoName
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // emoSource
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // emoStatus
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // updateTime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, EmojiPackage entity, int offset) {
        // Refills an existing object in place using the same column order, overwriting every
        // field, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCompId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateUser(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmoCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmoDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmoIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmoName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmoSource(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmoStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setUpdateTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(EmojiPackage entity, long rowId) {
        // The insert's row id becomes the entity's id, so the caller's object carries its key
        // afterwards. For example, an entity inserted with a null id that gets rowid 7 then
        // returns 7 from getId.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(EmojiPackage entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(EmojiPackage entity) {
        // Unlike getKey, this dereferences the entity directly, so a null argument throws
        // NullPointerException.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update rows that already exist, not just insert new
        // ones.
        return true;
    }

    /**
     * Properties of entity EmojiPackage.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property records its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal must equal the cursor offset that readEntity uses for that column, and
         * only Id is flagged as the key.
         */
        public final static YTXProperty Id = new YTXProperty(0, Long.class, "id", true, "_id");
        public final static YTXProperty CompId = new YTXProperty(1, Integer.class, "compId", false, "COMP_ID");
        public final static YTXProperty CreateTime = new YTXProperty(2, String.class, "createTime", false, "CREATE_TIME");
        public final static YTXProperty CreateUser = new YTXProperty(3, String.class, "createUser", false, "CREATE_USER");
        public final static YTXProperty EmoCover = new YTXProperty(4, String.class, "emoCover", false, "EMO_COVER");
        public final static YTXProperty EmoDesc = new YTXProperty(5, String.class, "emoDesc", false, "EMO_DESC");
        public final static YTXProperty EmoIcon = new YTXProperty(6, String.class, "emoIcon", false, "EMO_ICON");
        public final static YTXProperty EmoName = new YTXProperty(7, String.class, "emoName", false, "EMO_NAME");
        public final static YTXProperty EmoSource = new YTXProperty(8, String.class, "emoSource", false, "EMO_SOURCE");
        /**
         * DBEmojiPackageTools filters on this property, keeping rows where it equals 1.
         */
        public final static YTXProperty EmoStatus = new YTXProperty(9, Integer.class, "emoStatus", false, "EMO_STATUS");
        public final static YTXProperty UpdateTime = new YTXProperty(10, String.class, "updateTime", false, "UPDATE_TIME");
    }

}
