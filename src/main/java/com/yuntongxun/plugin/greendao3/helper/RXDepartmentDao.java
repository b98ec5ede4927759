/*
 * Maps RXDepartment objects to the RXDEPARTMENT SQLite table. Static helpers create or drop the
 * table and its index. bindValues writes an entity's nine fields into a statement, and readKey and
 * readEntity rebuild fields from a cursor row. The column order fixed in createTable is shared by
 * all of them: bind index n and cursor offset n-1 name the same column. Adding or reordering a
 * column therefore means changing the Properties ordinals, the CREATE TABLE list and every bind
 * and read method together. Did doubles as SQLite's row id, so an insert writes the new row id
 * back into the entity.
 */
package com.yuntongxun.plugin.greendao3.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXProperty;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.database.YTXDatabaseStatement;
import org.greenrobot.greendao.internal.YTXDaoConfig;

public class RXDepartmentDao extends YTXAbstractDao<RXDepartment, Long> {

    public static final String TABLENAME = "RXDEPARTMENT";

    /**
     * Each property pairs an entity field with its column; ordinals 0 to 8 equal the cursor
     * offsets used in readEntity and, plus one, the bind indices used in bindValues.
     */
    public static class Properties {

        /**
         * Did is the only property flagged true in the fourth argument, and it maps to _id, which
         * createTable declares INTEGER PRIMARY KEY.
         */
        public final static YTXProperty Did = new YTXProperty(0, Long.class, "did", true,
                "_id");

        public final static YTXProperty Dnm = new YTXProperty(1, String.class, "dnm",
                false, "DNM");

        public final static YTXProperty DshortName = new YTXProperty(2, String.class,
                "dshortName", false, "DSHORT_NAME");

        public final static YTXProperty Dpid = new YTXProperty(3, Integer.class, "dpid",
                false, "DPID");

        /**
         * The column carries a leading underscore, keeping it apart from the SQL keyword ORDER.
         */
        public final static YTXProperty Order = new YTXProperty(4, Integer.class, "order",
                false, "_ORDER");

        public final static YTXProperty OrderField = new YTXProperty(5, String.class,
                "orderField", false, "ORDER_FIELD");

        public final static YTXProperty DeptNum = new YTXProperty(6, Integer.class,
                "deptNum", false, "DEPT_NUM");

        public final static YTXProperty Type = new YTXProperty(7, Integer.class, "type",
                false, "TYPE");

        public final static YTXProperty DepNo = new YTXProperty(8, String.class, "depNo",
                false, "DEP_NO");
    }

    public RXDepartmentDao(YTXDaoConfig config) {
        super(config);
    }

    /**
     * Session-aware form; the session goes to the base DAO unchanged.
     */
    public RXDepartmentDao(YTXDaoConfig config,
            DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(YTXDatabase db,
            boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ifNotExists guards both the CREATE TABLE statement and the index statement below.
        db.execSQL("CREATE TABLE " + constraint + "\"RXDEPARTMENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"DNM\" TEXT," +
                "\"DSHORT_NAME\" TEXT," +
                "\"DPID\" INTEGER," +
                "\"_ORDER\" INTEGER," +
                "\"ORDER_FIELD\" TEXT," +
                "\"DEPT_NUM\" INTEGER," +
                "\"TYPE\" INTEGER," +
                "\"DEP_NO\" TEXT);");
        db.execSQL("CREATE INDEX " + constraint + "indexDpid ON RXDEPARTMENT (_id , DPID)");
    }

    public static void dropTable(YTXDatabase db,
            boolean ifExists) {
        // With ifExists false, SQLite reports an error when the table is absent; dropping the
        // table also removes indexDpid, since SQLite drops a table's indexes with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXDEPARTMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(
            YTXDatabaseStatement stmt,
            RXDepartment entity) {
        // Clearing first matters because a null field skips its bind call; without the clear, a
        // reused statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();

        Long did = entity.getDid();
        if (did != null) {
            // A null Did leaves slot 1 NULL, so on insert SQLite picks a fresh row id for the
            // INTEGER PRIMARY KEY column.
            stmt.bindLong(1, did);
        }

        String dnm = entity.getDnm();
        if (dnm != null) {
            stmt.bindString(2, dnm);
        }

        String dshortName = entity.getDshortName();
        if (dshortName != null) {
            stmt.bindString(3, dshortName);
        }

        Integer dpid = entity.getDpid();
        if (dpid != null) {
            stmt.bindLong(4, dpid);
        }

        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(5, order);
        }

        String orderField = entity.getOrderField();
        if (orderField != null) {
            stmt.bindString(6, orderField);
        }

        Integer deptNum = entity.getDeptNum();
        if (deptNum != null) {
            stmt.bindLong(7, deptNum);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(8, type);
        }

        String depNo = entity.getDepNo();
        if (depNo != null) {
            stmt.bindString(9, depNo);
        }
    }

    /**
     * Same binding as the YTXDatabaseStatement overload, but for a raw Android SQLiteStatement;
     * both overloads must keep identical indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RXDepartment entity) {
        stmt.clearBindings();

        Long did = entity.getDid();
        if (did != null) {
            stmt.bindLong(1, did);
        }

        String dnm = entity.getDnm();
        if (dnm != null) {
            stmt.bindString(2, dnm);
        }

        String dshortName = entity.getDshortName();
        if (dshortName != null) {
            stmt.bindString(3, dshortName);
        }

        Integer dpid = entity.getDpid();
        if (dpid != null) {
            stmt.bindLong(4, dpid);
        }

        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(5, order);
        }

        String orderField = entity.getOrderField();
        if (orderField != null) {
            stmt.bindString(6, orderField);
        }

        Integer deptNum = entity.getDeptNum();
        if (deptNum != null) {
            stmt.bindLong(7, deptNum);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(8, type);
        }

        String depNo = entity.getDepNo();
        if (depNo != null) {
            stmt.bindString(9, depNo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key can be read from a
        // cursor whose earlier columns belong to something else; a NULL _id gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RXDepartment readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, and isNull is checked before each getter so that SQL NULL
        // becomes a Java null rather than a number.
        RXDepartment entity = new RXDepartment(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RXDepartment entity, int offset) {
        // Refills an existing entity in place with the same offsets as the constructor form above,
        // overwriting every field, with null where the column is NULL.
        entity.setDid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDnm(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDshortName(
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDpid(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setOrder(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setOrderField(
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeptNum(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setDepNo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(RXDepartment entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, it is the SQLite rowid itself, so the id returned by
        // the insert is the entity's key; for example, rowId 42 sets did to 42.
        entity.setDid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RXDepartment entity) {
        // A null entity yields a null key instead of failing.
        if (entity != null) {
            return entity.getDid();
        }
        return null;
    }

    @Override
    public boolean hasKey(RXDepartment entity) {
        // Unlike getKey, this dereferences entity directly, so the caller must pass a non-null
        // entity; a null Did means no key is set yet.
        return entity.getDid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base DAO that stored rows of this table may be updated in place.
        return true;
    }

}
