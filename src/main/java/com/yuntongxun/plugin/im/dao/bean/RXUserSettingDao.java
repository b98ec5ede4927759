/*
 * Stores RXUserSetting objects in RXUSER_SETTING, one row per username, which is the text primary
 * key. Booleans are kept as INTEGER 0 or 1. newMsgNotification is stored inverted, so 0 means on,
 * and both bindValues and readEntity apply that inversion; a change to one must be made to the
 * other. bindValues positions 1 to 11 match cursor offsets 0 to 10 in readEntity and the
 * Properties ordinals.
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

public class RXUserSettingDao extends YTXAbstractDao<RXUserSetting, String> {

    public static final String TABLENAME = "RXUSER_SETTING";

    /**
     * Properties of entity RXUserSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The username string is the whole key; the table has no numeric id.
         */
        public final static YTXProperty Username = new YTXProperty(0, String.class, "username", true, "USERNAME");
        /**
         * The column holds the inverse of the field: 0 for true and 1 for false.
         */
        public final static YTXProperty NewMsgNotification = new YTXProperty(1, boolean.class, "newMsgNotification", false, "NEW_MSG_NOTIFICATION");
        public final static YTXProperty StickyTop = new YTXProperty(2, boolean.class, "stickyTop", false, "STICKY_TOP");
        public final static YTXProperty OnScreenName = new YTXProperty(3, boolean.class, "onScreenName", false, "ON_SCREEN_NAME");
        public final static YTXProperty UpdateTime = new YTXProperty(4, String.class, "updateTime", false, "UPDATE_TIME");
        public final static YTXProperty AnonymousMode = new YTXProperty(5, boolean.class, "anonymousMode", false, "ANONYMOUS_MODE");
        public final static YTXProperty BurnAutoDeleteMode = new YTXProperty(6, boolean.class, "burnAutoDeleteMode", false, "BURN_AUTO_DELETE_MODE");
        public final static YTXProperty DeleteTime = new YTXProperty(7, long.class, "deleteTime", false, "DELETE_TIME");
        public final static YTXProperty Background = new YTXProperty(8, String.class, "background", false, "BACKGROUND");
        public final static YTXProperty At = new YTXProperty(9, boolean.class, "at", false, "AT");
        /**
         * Points to the column "SHOW_NIKE_NAME", the same name createTable uses, so queries
         * through this property read that column.
         */
        public final static YTXProperty ShowNickName = new YTXProperty(10, Integer.class, "showNickName", false, "SHOW_NIKE_NAME");

    }


    public RXUserSettingDao(YTXDaoConfig config) {
        super(config);
    }

    public RXUserSettingDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NEW_MSG_NOTIFICATION, AT and SHOW_NIKE_NAME default to 0. Because of the inverted
        // storage, a row missing NEW_MSG_NOTIFICATION reads as notifications on. The other integer
        // columns are NOT NULL and bindValues always binds them.
        db.execSQL("CREATE TABLE " + constraint + "\"RXUSER_SETTING\" (" + //
                "\"USERNAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: username
                "\"NEW_MSG_NOTIFICATION\" INTEGER DEFAULT 0 ," + // 1: newMsgNotification
                "\"STICKY_TOP\" INTEGER NOT NULL ," + // 2: stickyTop
                "\"ON_SCREEN_NAME\" INTEGER NOT NULL ," + // 3: onScreenName
                "\"UPDATE_TIME\" TEXT," + // 4: updateTime
                "\"ANONYMOUS_MODE\" INTEGER NOT NULL ," + // 5: anonymousMode
                "\"BURN_AUTO_DELETE_MODE\" INTEGER NOT NULL ," + // 6: burnAutoDeleteMode
                "\"DELETE_TIME\" INTEGER NOT NULL ," + // 7: deleteTime
                "\"BACKGROUND\" TEXT," + // 8: background
                "\"AT\" INTEGER DEFAULT 0," + // 9: at
                "\"SHOW_NIKE_NAME\" INTEGER DEFAULT 0);"); // 10: showNickName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXUSER_SETTING\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, RXUserSetting entity) {
        // Clearing makes any field skipped below as null go in as NULL, instead of keeping the
        // value bound for the previous entity.
        stmt.clearBindings();

        String username = entity.getUsername();
        if (username != null) {
            // A null username leaves the key unbound, and the NOT NULL constraint on USERNAME then
            // makes the insert fail, so a username must be set before saving.
            stmt.bindString(1, username);
        }
        // Inverted on purpose: true binds 0 and false binds 1. readEntity turns 0 back into true
        // with its == 0 test.
        stmt.bindLong(2, entity.getNewMsgNotification() ? 0L : 1L);
        stmt.bindLong(3, entity.getStickyTop() ? 1L : 0L);
        stmt.bindLong(4, entity.getOnScreenName() ? 1L : 0L);

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(5, updateTime);
        }
        stmt.bindLong(6, entity.getAnonymousMode() ? 1L : 0L);
        stmt.bindLong(7, entity.getBurnAutoDeleteMode() ? 1L : 0L);
        stmt.bindLong(8, entity.getDeleteTime());

        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(9, background);
        }
        stmt.bindLong(10, entity.isAt() ? 1 : 0);
        Integer showNickName = entity.getShowNickName();
        if (showNickName != null) {
            stmt.bindLong(11, showNickName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RXUserSetting entity) {
        // Mirrors the YTXDatabaseStatement overload, with the same positions and the same
        // inversion at position 2, for an Android SQLiteStatement.
        stmt.clearBindings();

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(1, username);
        }
        stmt.bindLong(2, entity.getNewMsgNotification() ? 0L : 1L);
        stmt.bindLong(3, entity.getStickyTop() ? 1L : 0L);
        stmt.bindLong(4, entity.getOnScreenName() ? 1L : 0L);

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(5, updateTime);
        }
        stmt.bindLong(6, entity.getAnonymousMode() ? 1L : 0L);
        stmt.bindLong(7, entity.getBurnAutoDeleteMode() ? 1L : 0L);
        stmt.bindLong(8, entity.getDeleteTime());

        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(9, background);
        }
        stmt.bindLong(10, entity.isAt() ? 1 : 0);
        Integer showNickName = entity.getShowNickName();
        if (showNickName != null) {
            stmt.bindLong(11, showNickName);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Offset 0 is USERNAME, the text key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RXUserSetting readEntity(Cursor cursor, int offset) {
        RXUserSetting entity = new RXUserSetting( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // username
                cursor.getShort(offset + 1) == 0, // newMsgNotification
                cursor.getShort(offset + 2) != 0, // stickyTop
                cursor.getShort(offset + 3) != 0, // isOnScreenName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // updateTime
                cursor.getShort(offset + 5) != 0, // isAnonymousMode
                cursor.getShort(offset + 6) != 0, // isBurnAutoDeleteMode
                cursor.getLong(offset + 7), // deleteTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // background
                cursor.getShort(offset + 9) != 0, // at
                cursor.isNull(offset + 10) ? 0 : cursor.getInt(offset + 10) // showNickName
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RXUserSetting entity, int offset) {
        // Each of the setters below except setAt and setShowNickName calls innerUpTime,
        // overwriting updateTime with the current time.
        entity.setUsername(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNewMsgNotification(cursor.getShort(offset + 1) == 0);
        entity.setStickyTop(cursor.getShort(offset + 2) != 0);
        entity.setOnScreenName(cursor.getShort(offset + 3) != 0);
        entity.setAnonymousMode(cursor.getShort(offset + 5) != 0);
        entity.setBurnAutoDeleteMode(cursor.getShort(offset + 6) != 0);
        entity.setDeleteTime(cursor.getLong(offset + 7));
        entity.setBackground(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAt(cursor.getShort(offset + 9) != 0);
        entity.setShowNickName(cursor.isNull(offset + 10) ? 0 : cursor.getInt(offset + 10));
        // Must run after the other setters. Each of them restamps updateTime, and only this final
        // call puts back the stored value; if it ran earlier, the entity would show the read time
        // instead.
        entity.setUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(RXUserSetting entity, long rowId) {
        // The key is the username text, not the SQLite rowid, so rowId is ignored and the entity
        // is left unchanged.
        return entity.getUsername();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(RXUserSetting entity) {
        if (entity != null) {
            return entity.getUsername();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(RXUserSetting entity) {
        // A null username means the entity has no key and cannot be matched to a row.
        return entity.getUsername() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
