/*
 * Maps RXSpecialFocusContact to the single-column SPECIAL_FOCUS_CONTACTS table, keyed by the
 * ACCOUNT text. The DDL quotes names with single quotes and builds the table name from TABLENAME.
 * The bind methods set parameter 1 from the account, and the read methods take the column at the
 * cursor offset. This is the dao that DBSpecialFocusContactTools writes through and deletes
 * through.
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

public class RXSpecialFocusContactDao extends YTXAbstractDao<RXSpecialFocusContact, String> {

    /**
     * DBSpecialFocusContactTools also writes this table name literally in its raw SQL, so renaming
     * the table means changing both places.
     */
    public static final String TABLENAME = "SPECIAL_FOCUS_CONTACTS";

    public RXSpecialFocusContactDao(YTXDaoConfig config) {
        super(config);
    }

    public RXSpecialFocusContactDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }


    public static class Properties {
	    /**
	     * Ordinal 0 is both cursor offset 0 and bind index 1; its column name is used by
	     * DBSpecialFocusContactTools to build queries.
	     */
	    public final static YTXProperty Account = new YTXProperty(0, String.class, "account", true, "ACCOUNT");
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true this runs CREATE TABLE IF NOT EXISTS 'SPECIAL_FOCUS_CONTACTS'
        // ('ACCOUNT' TEXT PRIMARY KEY NOT NULL UNIQUE);.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'ACCOUNT' TEXT PRIMARY KEY NOT NULL UNIQUE);"); // 0: account
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RXSpecialFocusContact entity) {
        // Clearing prevents a reused statement from keeping an earlier account; a null account
        // leaves the parameter NULL, which the NOT NULL column rejects.
        stmt.clearBindings();

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(1, account);
        }
    }


    @Override
    protected String getKey(RXSpecialFocusContact entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.getAccount() : null;
    }

    @Override
    protected RXSpecialFocusContact readEntity(Cursor cursor, int offset) {
        RXSpecialFocusContact entity = new RXSpecialFocusContact( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // account
        );
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, RXSpecialFocusContact entity, int offset) {
        entity.setAccount(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(RXSpecialFocusContact entity, long rowId) {
        // The row id is not used because the account is the key.
        return entity.getAccount();
    }

    /** @inheritdoc */
    @Override    
    protected boolean hasKey(RXSpecialFocusContact entity) {
        // An entity has a key once its account is set.
        return entity.getAccount() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void bindValues(YTXDatabaseStatement stmt, RXSpecialFocusContact entity) {
        // Same binding as the SQLiteStatement variant above.
        stmt.clearBindings();

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(1, account);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // Reads the account text at the offset directly, without the isNull check that readEntity
        // uses.
        return cursor.getString(offset + 0);
    }

}
