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
 * Maps RXGroupMember to RXGROUP_MEMBER, one row per member and group (BELONG is the group id). ROLE holds the ECGroupMember.Role ordinal.
 */
public class RXGroupMemberDao extends YTXAbstractDao<RXGroupMember, Long> {

    public static final String TABLENAME = "RXGROUP_MEMBER";

    /**
     * Properties of entity RXGroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static YTXProperty Id = new YTXProperty(0, Long.class, "id", true, "_id");
        public final static YTXProperty VoipAccount = new YTXProperty(1, String.class, "voipAccount", false, "VOIP_ACCOUNT");
        public final static YTXProperty DisplayName = new YTXProperty(2, String.class, "displayName", false, "DISPLAY_NAME");
        public final static YTXProperty Tel = new YTXProperty(3, String.class, "tel", false, "TEL");
        public final static YTXProperty Email = new YTXProperty(4, String.class, "email", false, "EMAIL");
        public final static YTXProperty Remark = new YTXProperty(5, String.class, "remark", false, "REMARK");
        public final static YTXProperty Belong = new YTXProperty(6, String.class, "belong", false, "BELONG");
        public final static YTXProperty IsBan = new YTXProperty(7, boolean.class, "isBan", false, "IS_BAN");
        public final static YTXProperty Role = new YTXProperty(8, int.class, "role", false, "ROLE");
        public final static YTXProperty Sex = new YTXProperty(9, int.class, "sex", false, "SEX");
    }


    public RXGroupMemberDao(YTXDaoConfig config) {
        super(config);
    }

    public RXGroupMemberDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RXGROUP_MEMBER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VOIP_ACCOUNT\" TEXT ," + // 1: voipAccount
                "\"DISPLAY_NAME\" TEXT ," + // 2: displayName
                "\"TEL\" TEXT ," + // 3: tel
                "\"EMAIL\" TEXT ," + // 4: email
                "\"REMARK\" TEXT ," + // 5: remark
                "\"BELONG\" TEXT ," + // 6: belong
                "\"IS_BAN\" INTEGER NOT NULL ," + // 7: isBan
                "\"ROLE\" INTEGER NOT NULL ," + // 8: role
                "\"SEX\" INTEGER NOT NULL);"); // 9: sex
    }

    /** Drops the underlying database table. */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXGROUP_MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, RXGroupMember entity) {
        stmt.clearBindings();

        Long v1 = entity.getId();
        if (v1 != null) {
            stmt.bindLong(1, v1);
        }
        String v2 = entity.getVoipAccount();
        if (v2 != null) {
            stmt.bindString(2, v2);
        }
        String v3 = entity.getDisplayName();
        if (v3 != null) {
            stmt.bindString(3, v3);
        }
        String v4 = entity.getTel();
        if (v4 != null) {
            stmt.bindString(4, v4);
        }
        String v5 = entity.getEmail();
        if (v5 != null) {
            stmt.bindString(5, v5);
        }
        String v6 = entity.getRemark();
        if (v6 != null) {
            stmt.bindString(6, v6);
        }
        String v7 = entity.getBelong();
        if (v7 != null) {
            stmt.bindString(7, v7);
        }
        stmt.bindLong(8, entity.isBan() ? 1L : 0L);
        stmt.bindLong(9, entity.getRole());
        stmt.bindLong(10, entity.getSex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RXGroupMember entity) {
        stmt.clearBindings();

        Long v1 = entity.getId();
        if (v1 != null) {
            stmt.bindLong(1, v1);
        }
        String v2 = entity.getVoipAccount();
        if (v2 != null) {
            stmt.bindString(2, v2);
        }
        String v3 = entity.getDisplayName();
        if (v3 != null) {
            stmt.bindString(3, v3);
        }
        String v4 = entity.getTel();
        if (v4 != null) {
            stmt.bindString(4, v4);
        }
        String v5 = entity.getEmail();
        if (v5 != null) {
            stmt.bindString(5, v5);
        }
        String v6 = entity.getRemark();
        if (v6 != null) {
            stmt.bindString(6, v6);
        }
        String v7 = entity.getBelong();
        if (v7 != null) {
            stmt.bindString(7, v7);
        }
        stmt.bindLong(8, entity.isBan() ? 1L : 0L);
        stmt.bindLong(9, entity.getRole());
        stmt.bindLong(10, entity.getSex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RXGroupMember readEntity(Cursor cursor, int offset) {
        RXGroupMember entity = new RXGroupMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // voipAccount
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // displayName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tel
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remark
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // belong
            cursor.getShort(offset + 7) != 0, // isBan
            cursor.getInt(offset + 8), // role
            cursor.getInt(offset + 9) // sex
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RXGroupMember entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVoipAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplayName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBelong(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBan(cursor.getShort(offset + 7) != 0);
        entity.setRole(cursor.getInt(offset + 8));
        entity.setSex(cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(RXGroupMember entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RXGroupMember entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RXGroupMember entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
