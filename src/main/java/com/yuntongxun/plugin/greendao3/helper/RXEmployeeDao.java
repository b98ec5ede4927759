/*
 * Maps RXEmployee objects to and from a thirty-column SQLite table named RXEMPLOYEE, whose text
 * UID column is the primary key, on top of YTXAbstractDao. Properties assigns each column an
 * ordinal, a Java type and a column name. createTable and dropTable manage the schema and its two
 * indexes. The bindValues overloads write entity fields into statement parameters, and readKey and
 * the readEntity overloads read them back from a cursor. Every place must use the same column
 * order: bind index is ordinal + 1 and cursor column is offset + ordinal, so adding, removing or
 * reordering a column means editing Properties, CREATE TABLE, both bindValues methods and both
 * readEntity methods together.
 */
package com.yuntongxun.plugin.greendao3.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.common.utils.PingYinFormat;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXProperty;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.database.YTXDatabaseStatement;
import org.greenrobot.greendao.internal.YTXDaoConfig;

/**
 * The entity type is RXEmployee and the key type is String, the uid value itself rather than a
 * SQLite rowid.
 */
public class RXEmployeeDao extends YTXAbstractDao<RXEmployee, String> {

    /**
     * The same table name is also written out literally inside createTable, dropTable and both
     * CREATE INDEX statements, so renaming the table means changing all of them.
     */
    public static final String TABLENAME = "RXEMPLOYEE";

    /**
     * Properties of entity RXEmployee.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Uid is the only property whose primary-key flag, the fourth argument, is true, which
         * matches the PRIMARY KEY column in createTable and the key methods at the end of the
         * class.
         */
        public final static YTXProperty Uid = new YTXProperty(0, String.class, "uid", true, "UID");
        public final static YTXProperty Unm = new YTXProperty(1, String.class, "unm", false, "UNM");
        public final static YTXProperty Sex = new YTXProperty(2, String.class, "sex", false, "SEX");
        public final static YTXProperty Fnm = new YTXProperty(3, String.class, "fnm", false, "FNM");
        public final static YTXProperty Py = new YTXProperty(4, String.class, "py", false, "PY");
        public final static YTXProperty Up = new YTXProperty(5, String.class, "up", false, "UP");
        public final static YTXProperty Udid = new YTXProperty(6, String.class, "udid", false, "UDID");
        public final static YTXProperty Udpid = new YTXProperty(7, String.class, "udpid", false, "UDPID");
        public final static YTXProperty Mtel = new YTXProperty(8, String.class, "mtel", false, "MTEL");
        public final static YTXProperty Tel = new YTXProperty(9, String.class, "tel", false, "TEL");
        public final static YTXProperty Mail = new YTXProperty(10, String.class, "mail", false, "MAIL");
        public final static YTXProperty Qq = new YTXProperty(11, String.class, "qq", false, "QQ");
        public final static YTXProperty Url = new YTXProperty(12, String.class, "url", false, "URL");
        public final static YTXProperty Sign = new YTXProperty(13, String.class, "sign", false, "SIGN");
        public final static YTXProperty Md5 = new YTXProperty(14, String.class, "md5", false, "MD5");
        public final static YTXProperty Voip = new YTXProperty(15, String.class, "voip", false, "VOIP");
        public final static YTXProperty Isl = new YTXProperty(16, String.class, "isl", false, "ISL");
        /**
         * The Java name is order, but the column is _ORDER, because ORDER is a reserved SQL word
         * and would otherwise need quoting in every query that names it.
         */
        public final static YTXProperty Order = new YTXProperty(17, String.class, "order", false, "_ORDER");
        public final static YTXProperty Oltype = new YTXProperty(18, String.class, "oltype", false, "OLTYPE");
        public final static YTXProperty Olsubtype = new YTXProperty(19, String.class, "olsubtype", false, "OLSUBTYPE");
        public final static YTXProperty Olnetwork = new YTXProperty(20, String.class, "olnetwork", false, "OLNETWORK");
        /**
         * Type is the only non-String property: it is stored as INTEGER, bound with bindLong and
         * read with getInt, so a null Integer maps to SQL NULL and back.
         */
        public final static YTXProperty Type = new YTXProperty(21, Integer.class, "type", false, "TYPE");
        public final static YTXProperty Isloc = new YTXProperty(22, String.class, "isloc", false, "ISLOC");
        public final static YTXProperty Remark = new YTXProperty(23, String.class, "remark", false, "REMARK");
        public final static YTXProperty Account = new YTXProperty(24, String.class, "account", false, "ACCOUNT");
        public final static YTXProperty OaAccount = new YTXProperty(25, String.class, "oaAccount", false, "OA_ACCOUNT");
        public final static YTXProperty Level = new YTXProperty(26, String.class, "level", false, "LEVEL");
        public final static YTXProperty UserLevel = new YTXProperty(27, String.class, "userLevel", false, "USER_LEVEL");
        public final static YTXProperty UserStatus = new YTXProperty(28, String.class, "userStatus", false, "USER_STATUS");
        /**
         * This is the last ordinal, 29. A new property would take ordinal 30, bind index 31 and
         * cursor column offset + 30 in every method below.
         */
        public final static YTXProperty PersonLevel = new YTXProperty(29, String.class, "psersonLevel", false, "PERSON_LEVEL");
    }


    /**
     * This constructor passes only the configuration, so the base class gets no DaoSession.
     */
    public RXEmployeeDao(YTXDaoConfig config) {
        super(config);
    }

    /**
     * This constructor passes the DaoSession along with the configuration, for use by the base
     * class.
     */
    public RXEmployeeDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " lets it be concatenated directly before the table
        // or index name. The same prefix goes on the table and on both indexes, so running this
        // twice with ifNotExists true does not fail on objects that already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only UID is NOT NULL. Every other column accepts NULL, which matches bindValues leaving
        // parameters unbound for null fields.
        db.execSQL("CREATE TABLE " + constraint + "\"RXEMPLOYEE\" (" +
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uid
                "\"UNM\" TEXT," + // 1: unm
                "\"SEX\" TEXT," + // 2: sex
                "\"FNM\" TEXT," + // 3: fnm
                "\"PY\" TEXT," + // 4: py
                "\"UP\" TEXT," + // 5: up
                "\"UDID\" TEXT," + // 6: udid
                "\"UDPID\" TEXT," + // 7: udpid
                "\"MTEL\" TEXT," + // 8: mtel
                "\"TEL\" TEXT," + // 9: tel
                "\"MAIL\" TEXT," + // 10: mail
                "\"QQ\" TEXT," + // 11: qq
                "\"URL\" TEXT," + // 12: url
                "\"SIGN\" TEXT," + // 13: sign
                "\"MD5\" TEXT," + // 14: md5
                "\"VOIP\" TEXT," + // 15: voip
                "\"ISL\" TEXT," + // 16: isl
                "\"_ORDER\" TEXT," + // 17: order
                "\"OLTYPE\" TEXT," + // 18: oltype
                "\"OLSUBTYPE\" TEXT," + // 19: olsubtype
                "\"OLNETWORK\" TEXT," + // 20: olnetwork
                "\"TYPE\" INTEGER," + // 21: type
                "\"ISLOC\" TEXT," + // 22: isloc
                "\"REMARK\" TEXT," + // 23: remark
                "\"ACCOUNT\" TEXT," + // 24: account
                "\"OA_ACCOUNT\" TEXT," + // 25: oaAccount
                "\"LEVEL\" TEXT," + // 26: level
                "\"USER_LEVEL\" TEXT," + // 27: userLevel
                "\"USER_STATUS\" TEXT," + // 28: userStatus
                "\"PERSON_LEVEL\" TEXT);"); // 29: psersonLevel
        // This is a single-column index on ACCOUNT, separate from the composite index below.
        db.execSQL("CREATE INDEX " + constraint + "indexAccount ON RXEMPLOYEE(ACCOUNT);");
        // The composite index leads with UID, so it serves lookups on UID alone or on UID with
        // UDID and UDPID. With ifNotExists false, this statement fails if an index with this name
        // already exists.
        db.execSQL("CREATE INDEX " + constraint + "indexUid ON RXEMPLOYEE(UID , UDID , UDPID)");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        // In SQLite, dropping a table also removes its indexes, so a later createTable can
        // recreate indexAccount and indexUid without a name clash.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXEMPLOYEE\"";
        db.execSQL(sql);
    }

    /**
     * SQLite parameters are 1-based, so each field goes to its Properties ordinal plus one.
     * clearBindings runs first so a reused compiled statement cannot carry a value from the
     * previous entity into a parameter that this entity leaves unbound, and an unbound parameter
     * is written as NULL.
     */
    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, RXEmployee entity) {
        stmt.clearBindings();

        // If uid is null, parameter 1 stays NULL, and the NOT NULL primary key makes the insert
        // fail. Callers must therefore set uid before inserting.
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(1, uid);
        }

        String unm = entity.getUnm();
        if (unm != null) {
            stmt.bindString(2, unm);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(3, sex);
        }

        String fnm = entity.getFnm();
        if (fnm != null) {
            stmt.bindString(4, fnm);
        }

        // Pinyin is filled in only on this overload and only in one case: py is non-null but
        // empty, and unm is non-empty.
        String py = entity.getPy();
        if (py != null) {
            // For example, with py "" and unm set, parameter 5 receives
            // PingYinFormat.pyFormat(unm). With py null, parameter 5 stays NULL and nothing is
            // derived. With py already non-empty, it is bound unchanged.
            if(TextUtils.isEmpty(py) && !TextUtils.isEmpty(entity.getUnm())) {
                try {
                    // Only the local variable is replaced, so the entity still holds the empty py
                    // after the write. The derived value shows up in the entity only after it is
                    // read back through readEntity.
                    py = PingYinFormat.pyFormat(entity.getUnm());
                } catch(Exception e) {
                    // keep the empty pinyin when formatting fails
                }
            }
            stmt.bindString(5, py);
        }

        String up = entity.getUp();
        if (up != null) {
            stmt.bindString(6, up);
        }

        String udid = entity.getUdid();
        if (udid != null) {
            stmt.bindString(7, udid);
        }

        String udpid = entity.getUdpid();
        if (udpid != null) {
            stmt.bindString(8, udpid);
        }

        String mtel = entity.getMtel();
        if (mtel != null) {
            stmt.bindString(9, mtel);
        }

        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(10, tel);
        }

        String mail = entity.getMail();
        if (mail != null) {
            stmt.bindString(11, mail);
        }

        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(12, qq);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(13, url);
        }

        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(14, sign);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(15, md5);
        }

        String voip = entity.getVoip();
        if (voip != null) {
            stmt.bindString(16, voip);
        }

        String isl = entity.getIsl();
        if (isl != null) {
            stmt.bindString(17, isl);
        }

        String order = entity.getOrder();
        if (order != null) {
            stmt.bindString(18, order);
        }

        String oltype = entity.getOltype();
        if (oltype != null) {
            stmt.bindString(19, oltype);
        }

        String olsubtype = entity.getOlsubtype();
        if (olsubtype != null) {
            stmt.bindString(20, olsubtype);
        }

        String olnetwork = entity.getOlnetwork();
        if (olnetwork != null) {
            stmt.bindString(21, olnetwork);
        }

        // The Integer is unboxed here, and widened to long by bindLong. That is safe because the
        // null check above guarantees a value.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(22, type);
        }

        String isloc = entity.getIsloc();
        if (isloc != null) {
            stmt.bindString(23, isloc);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(24, remark);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(25, account);
        }

        String oaAccount = entity.getOaAccount();
        if (oaAccount != null) {
            stmt.bindString(26, oaAccount);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(27, level);
        }

        String userLevel = entity.getUserLevel();
        if (userLevel != null) {
            stmt.bindString(28, userLevel);
        }

        String userStatus = entity.getUserStatus();
        if (userStatus != null) {
            stmt.bindString(29, userStatus);
        }

        // The local name comes from the Properties name, but the value comes from getPersonLevel.
        // It fills parameter 30, the last one, matching ordinal 29.
        String psersonLevel = entity.getPersonLevel();
        if (psersonLevel != null) {
            stmt.bindString(30, psersonLevel);
        }
    }

    /**
     * This overload has the same parameter layout as the one above but skips the pinyin step. An
     * empty py is therefore stored as an empty string when the write goes through a plain
     * SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RXEmployee entity) {
        stmt.clearBindings();

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(1, uid);
        }

        String unm = entity.getUnm();
        if (unm != null) {
            stmt.bindString(2, unm);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(3, sex);
        }

        String fnm = entity.getFnm();
        if (fnm != null) {
            stmt.bindString(4, fnm);
        }

        // Unlike the YTXDatabaseStatement overload, an empty py is not derived from unm here.
        String py = entity.getPy();
        if (py != null) {
            stmt.bindString(5, py);
        }

        String up = entity.getUp();
        if (up != null) {
            stmt.bindString(6, up);
        }

        String udid = entity.getUdid();
        if (udid != null) {
            stmt.bindString(7, udid);
        }

        String udpid = entity.getUdpid();
        if (udpid != null) {
            stmt.bindString(8, udpid);
        }

        String mtel = entity.getMtel();
        if (mtel != null) {
            stmt.bindString(9, mtel);
        }

        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(10, tel);
        }

        String mail = entity.getMail();
        if (mail != null) {
            stmt.bindString(11, mail);
        }

        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(12, qq);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(13, url);
        }

        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(14, sign);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(15, md5);
        }

        String voip = entity.getVoip();
        if (voip != null) {
            stmt.bindString(16, voip);
        }

        String isl = entity.getIsl();
        if (isl != null) {
            stmt.bindString(17, isl);
        }

        String order = entity.getOrder();
        if (order != null) {
            stmt.bindString(18, order);
        }

        String oltype = entity.getOltype();
        if (oltype != null) {
            stmt.bindString(19, oltype);
        }

        String olsubtype = entity.getOlsubtype();
        if (olsubtype != null) {
            stmt.bindString(20, olsubtype);
        }

        String olnetwork = entity.getOlnetwork();
        if (olnetwork != null) {
            stmt.bindString(21, olnetwork);
        }

        // Type is the only field bound with bindLong in this overload, as in the first overload.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(22, type);
        }

        String isloc = entity.getIsloc();
        if (isloc != null) {
            stmt.bindString(23, isloc);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(24, remark);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(25, account);
        }

        String oaAccount = entity.getOaAccount();
        if (oaAccount != null) {
            stmt.bindString(26, oaAccount);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(27, level);
        }

        String userLevel = entity.getUserLevel();
        if (userLevel != null) {
            stmt.bindString(28, userLevel);
        }

        String userStatus = entity.getUserStatus();
        if (userStatus != null) {
            stmt.bindString(29, userStatus);
        }

        String psersonLevel = entity.getPersonLevel();
        if (psersonLevel != null) {
            stmt.bindString(30, psersonLevel);
        }
    }

    /**
     * The key is the UID column, the first column of this entity at offset + 0, and is null when
     * that column is SQL NULL.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * offset is the cursor column where this entity's columns begin, which allows reading it out
     * of a wider row. For example, with offset 5, uid comes from column 5 and type from column 26.
     */
    @Override
    public RXEmployee readEntity(Cursor cursor, int offset) {
        // Arguments are positional, so their order must follow the RXEmployee constructor
        // parameters and the Properties ordinals exactly. A swap between two String arguments
        // would compile but put data into the wrong fields.
        RXEmployee entity = new RXEmployee( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // unm
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sex
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fnm
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // py
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // up
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // udid
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // udpid
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mtel
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // tel
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mail
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // qq
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // url
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sign
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // md5
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // voip
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // isl
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // order
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // oltype
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // olsubtype
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // olnetwork
                cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // type
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // isloc
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // remark
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // account
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // oaAccount
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // level
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // userLevel
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // userStatus
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29) // psersonLevel
        );
        // A new entity is returned on every call, and no caching happens in this method.
        return entity;
    }

    /**
     * This overwrites every field of an existing instance, uid included. Any column that is SQL
     * NULL sets the matching field to null instead of keeping the old value.
     */
    @Override
    public void readEntity(Cursor cursor, RXEmployee entity, int offset) {
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUnm(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSex(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFnm(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPy(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUdid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUdpid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMtel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTel(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setQq(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSign(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMd5(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setVoip(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setOrder(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setOltype(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setOlsubtype(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setOlnetwork(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // The null branch makes the conditional's type Integer, so getInt's result is boxed and a
        // NULL TYPE column yields null rather than 0.
        entity.setType(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setIsloc(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setRemark(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setAccount(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setOaAccount(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setLevel(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setUserLevel(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setUserStatus(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setPersonLevel(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
    }

    /**
     * The key is the caller-supplied uid string, so the SQLite rowid the insert produces is
     * ignored, and the entity's key does not change on insert.
     */
    @Override
    protected final String updateKeyAfterInsert(RXEmployee entity, long rowId) {
        return entity.getUid();
    }

    /**
     * This method is null-safe: a null entity yields a null key instead of an exception.
     */
    @Override
    public String getKey(RXEmployee entity) {
        if (entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this expects a non-null entity; a null argument throws NullPointerException.
     * An entity counts as keyed as soon as uid is non-null, even if no row with that uid exists.
     */
    @Override
    public boolean hasKey(RXEmployee entity) {
        return entity.getUid() != null;
    }

    /**
     * This always returns true, whatever the entity's state; the base class decides how to use the
     * answer.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
