/*
 * Maps RXFriend to the single-column RXFRIEND table, whose ACCOUNT text is the primary key.
 * createTable and dropTable issue the DDL. Both bindValues variants fill parameter 1 from the
 * account, and readKey and readEntity read the column at the given cursor offset. Because the key
 * is the account text, updateKeyAfterInsert ignores the SQLite row id.
 */
package com.yuntongxun.plugin.rxcontacts.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXProperty;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.database.YTXDatabaseStatement;
import org.greenrobot.greendao.internal.YTXDaoConfig;

public class RXFriendDao extends YTXAbstractDao<RXFriend, String> {

    public static final String TABLENAME = "RXFRIEND";

    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset 0 and bind index 1; the true flag marks it as the
         * primary key.
         */
        public final static YTXProperty Account = new YTXProperty(0, String.class, "account", true, "ACCOUNT");
    }

    ;


    public RXFriendDao(YTXDaoConfig config) {
        super(config);
    }

    public RXFriendDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 建表
     */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "RXFRIEND" (...),
        // which is harmless when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RXFRIEND\" (" + "\"ACCOUNT\" TEXT PRIMARY KEY NOT NULL UNIQUE );");
    }

    /**
     * 删表
     */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXFRIEND\"";
        db.execSQL(sql);
    }

    /**
     * 将实体对象的字段绑定为预编译语句的参数
     */
    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, RXFriend entity) {
        // Clearing first stops a reused statement from keeping the previous account; a null
        // account leaves parameter 1 unbound, so SQLite sees NULL, which the NOT NULL column
        // rejects.
        stmt.clearBindings();

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(1, account);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RXFriend entity) {
        stmt.clearBindings();

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(1, account);
        }
    }

    /**
     * 从游标中读取主键
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the cursor, so a joined query
        // can place it after other columns.
        String key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        return key;
    }

    ;

    /**
     * 读取实体类
     */
    @Override
    public RXFriend readEntity(Cursor cursor, int offset) {
        RXFriend entity = new RXFriend(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        return entity;
    }

    // 把一个游标对象转换为一个实体对象
    @Override
    public void readEntity(Cursor cursor, RXFriend entity, int offset) {
        entity.setAccount(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    }

    /**
     * 插入实体后返回其主键
     */
    @Override
    protected final String updateKeyAfterInsert(RXFriend entity, long rowId) {
        // The row id is not used because the account text already is the key.
        return entity.getAccount();
    }

    /**
     * 获取实体对象的主键
     */
    @Override
    public String getKey(RXFriend entity) {
        if (entity != null) {
            return entity.getAccount();
        } else {
            return null;
        }
    }

    ;

    /**
     * 判断实体对象是否有主键
     */
    @Override
    public boolean hasKey(RXFriend entity) {
        // Unlike getKey, expects a non-null entity.
        return entity.getAccount() != null;
    }

    /**
     * 当前实体对象是否可以更新
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
