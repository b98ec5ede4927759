/*
 * Maps Moment objects to rows of the SQLite table CIRCLE_NEWS and back, as a greenDAO-style DAO
 * whose base class drives inserts, updates and queries through the hooks defined here. The
 * Properties ordinals, the CREATE TABLE column order, the 1-based bind indexes in both bindValues
 * overloads and the cursor offsets in both readEntity methods all describe the same 27 columns in
 * one fixed order. A column that is added, removed or moved must therefore be changed in every one
 * of them together. createTable has to run before any read or write on the table, and the row id
 * produced by an insert is written back into the entity by updateKeyAfterInsert.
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
* DAO for table "CIRCLE_NEWS".
*/
public class MomentDao extends YTXAbstractDao<Moment, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable embed as literals, since
     * neither of them reads this constant.
     */
    public static final String TABLENAME = "CIRCLE_NEWS";

    /**
     * Properties of entity Moment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * A property's first argument is its ordinal, which is both its cursor offset in
         * readEntity and one less than its bind index in bindValues; its last argument is the
         * column name. Id is the only property flagged as primary key, and it maps to "_id".
         * Example: Version has ordinal 1, so it is read at offset + 1 and bound at index 2.
         */
        public final static YTXProperty Id = new YTXProperty(0, long.class, "id", true, "_id");
        public final static YTXProperty Version = new YTXProperty(1, String.class, "version", false, "VERSION");
        public final static YTXProperty Sender = new YTXProperty(2, String.class, "sender", false, "SENDER");
        public final static YTXProperty Account = new YTXProperty(3, String.class, "account", false, "ACCOUNT");
        public final static YTXProperty Revice = new YTXProperty(4, String.class, "revice", false, "REVICE");
        public final static YTXProperty Subject = new YTXProperty(5, String.class, "subject", false, "SUBJECT");
        public final static YTXProperty Content = new YTXProperty(6, String.class, "content", false, "CONTENT");
        public final static YTXProperty FileUrl = new YTXProperty(7, String.class, "fileUrl", false, "FILE_URL");
        /**
         * The primitive int and boolean properties are the ones declared NOT NULL in createTable,
         * and bindValues always binds them, unlike the String properties, which may stay NULL.
         */
        public final static YTXProperty Status = new YTXProperty(8, int.class, "status", false, "STATUS");
        public final static YTXProperty Faildes = new YTXProperty(9, String.class, "faildes", false, "FAILDES");
        public final static YTXProperty Ctime = new YTXProperty(10, String.class, "ctime", false, "CTIME");
        public final static YTXProperty Utime = new YTXProperty(11, String.class, "utime", false, "UTIME");
        public final static YTXProperty Item = new YTXProperty(12, int.class, "item", false, "ITEM");
        public final static YTXProperty MsgType = new YTXProperty(13, int.class, "msgType", false, "MSG_TYPE");
        public final static YTXProperty TeamId = new YTXProperty(14, int.class, "teamId", false, "TEAM_ID");
        public final static YTXProperty TeamName = new YTXProperty(15, String.class, "teamName", false, "TEAM_NAME");
        /**
         * The column is named "_LIMIT", not "LIMIT", so raw SQL must use this property's column
         * name rather than the field name.
         */
        public final static YTXProperty Limit = new YTXProperty(16, int.class, "limit", false, "_LIMIT");
        public final static YTXProperty Domain = new YTXProperty(17, String.class, "domain", false, "DOMAIN");
        public final static YTXProperty PhoneNum = new YTXProperty(18, String.class, "phoneNum", false, "PHONE_NUM");
        /**
         * Stored as INTEGER 1 or 0: bindValues converts the boolean with a ternary, and readEntity
         * treats any nonzero value as true.
         */
        public final static YTXProperty IsPraise = new YTXProperty(19, boolean.class, "isPraise", false, "IS_PRAISE");
        public final static YTXProperty HasPraise = new YTXProperty(20, boolean.class, "hasPraise", false, "HAS_PRAISE");
        public final static YTXProperty HasComment = new YTXProperty(21, boolean.class, "hasComment", false, "HAS_COMMENT");
        public final static YTXProperty PhotoUrl = new YTXProperty(22, String.class, "photoUrl", false, "PHOTO_URL");
        public final static YTXProperty PhotoMD5 = new YTXProperty(23, String.class, "photoMD5", false, "PHOTO_MD5");
        public final static YTXProperty UserName = new YTXProperty(24, String.class, "userName", false, "USER_NAME");
        public final static YTXProperty Sex = new YTXProperty(25, String.class, "sex", false, "SEX");
        public final static YTXProperty DepartmentName = new YTXProperty(26, String.class, "departmentName", false, "DEPARTMENT_NAME");
    }


    /**
     * Config-only constructor; no DaoSession is passed to the base class.
     */
    public MomentDao(YTXDaoConfig config) {
        super(config);
    }
    
    /**
     * Used when the DAO belongs to a DaoSession, which is handed to the base class along with the
     * config.
     */
    public MomentDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement begins CREATE TABLE IF NOT EXISTS "CIRCLE_NEWS", so
        // calling it when the table already exists changes nothing. With false, SQLite reports an
        // error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because reads use positional
        // cursor offsets. Declaring "_id" as INTEGER PRIMARY KEY makes it an alias of the SQLite
        // rowid, which is what lets updateKeyAfterInsert copy the insert's row id into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"CIRCLE_NEWS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"VERSION\" TEXT," + // 1: version
                "\"SENDER\" TEXT," + // 2: sender
                "\"ACCOUNT\" TEXT," + // 3: account
                "\"REVICE\" TEXT," + // 4: revice
                "\"SUBJECT\" TEXT," + // 5: subject
                "\"CONTENT\" TEXT," + // 6: content
                "\"FILE_URL\" TEXT," + // 7: fileUrl
                "\"STATUS\" INTEGER NOT NULL ," + // 8: status
                "\"FAILDES\" TEXT," + // 9: faildes
                "\"CTIME\" TEXT," + // 10: ctime
                "\"UTIME\" TEXT," + // 11: utime
                "\"ITEM\" INTEGER NOT NULL ," + // 12: item
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 13: msgType
                "\"TEAM_ID\" INTEGER NOT NULL ," + // 14: teamId
                "\"TEAM_NAME\" TEXT," + // 15: teamName
                "\"_LIMIT\" INTEGER NOT NULL ," + // 16: limit
                "\"DOMAIN\" TEXT," + // 17: domain
                "\"PHONE_NUM\" TEXT," + // 18: phoneNum
                "\"IS_PRAISE\" INTEGER NOT NULL ," + // 19: isPraise
                "\"HAS_PRAISE\" INTEGER NOT NULL ," + // 20: hasPraise
                "\"HAS_COMMENT\" INTEGER NOT NULL ," + // 21: hasComment
                "\"PHOTO_URL\" TEXT," + // 22: photoUrl
                "\"PHOTO_MD5\" TEXT," + // 23: photoMD5
                "\"USER_NAME\" TEXT," + // 24: userName
                "\"SEX\" TEXT," + // 25: sex
                "\"DEPARTMENT_NAME\" TEXT);"); // 26: departmentName
    }

    /** Drops the underlying database table. */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing makes SQLite report an error; in
        // either case every stored row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CIRCLE_NEWS\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity through the YTXDatabaseStatement
     * wrapper. The SQLiteStatement overload below performs the same binding, so the two must be
     * kept identical.
     */
    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, Moment entity) {
        // If the statement is reused for another entity, clearing first makes every parameter
        // skipped below NULL. Without this step, a null field would keep the value bound for the
        // previous entity.
        stmt.clearBindings();
 
        // The id is bound unconditionally as a long at index 1, so the entity always supplies its
        // own primary key value here.
        stmt.bindLong(1, entity.getId());
 
        String version = entity.getVersion();
        // Strings are bound only when non-null; a null leaves the cleared parameter as NULL, which
        // the TEXT columns accept.
        if (version != null) {
            stmt.bindString(2, version);
        }
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(3, sender);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(4, account);
        }
 
        String revice = entity.getRevice();
        if (revice != null) {
            stmt.bindString(5, revice);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(6, subject);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(8, fileUrl);
        }
        // Status, item, msgType, teamId and limit are primitive ints bound directly, matching
        // their NOT NULL columns; bindLong widens each int to a long.
        stmt.bindLong(9, entity.getStatus());
 
        String faildes = entity.getFaildes();
        if (faildes != null) {
            stmt.bindString(10, faildes);
        }
 
        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(11, ctime);
        }
 
        String utime = entity.getUtime();
        if (utime != null) {
            stmt.bindString(12, utime);
        }
        stmt.bindLong(13, entity.getItem());
        stmt.bindLong(14, entity.getMsgType());
        stmt.bindLong(15, entity.getTeamId());
 
        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.bindString(16, teamName);
        }
        stmt.bindLong(17, entity.getLimit());
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(18, domain);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(19, phoneNum);
        }
        // SQLite has no boolean type, so true is bound as 1 and false as 0 into the NOT NULL
        // INTEGER columns at indexes 20 to 22.
        stmt.bindLong(20, entity.getIsPraise() ? 1L: 0L);
        stmt.bindLong(21, entity.getHasPraise() ? 1L: 0L);
        stmt.bindLong(22, entity.getHasComment() ? 1L: 0L);
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(23, photoUrl);
        }
 
        String photoMD5 = entity.getPhotoMD5();
        if (photoMD5 != null) {
            stmt.bindString(24, photoMD5);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(25, userName);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(26, sex);
        }
 
        String departmentName = entity.getDepartmentName();
        if (departmentName != null) {
            stmt.bindString(27, departmentName);
        }
    }

    /**
     * Same mapping as the YTXDatabaseStatement overload, but on Android's SQLiteStatement. Index n
     * again holds property ordinal n - 1; for example, departmentName has ordinal 26 and is bound
     * at index 27.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Moment entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(2, version);
        }
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(3, sender);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(4, account);
        }
 
        String revice = entity.getRevice();
        if (revice != null) {
            stmt.bindString(5, revice);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(6, subject);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(8, fileUrl);
        }
        stmt.bindLong(9, entity.getStatus());
 
        String faildes = entity.getFaildes();
        if (faildes != null) {
            stmt.bindString(10, faildes);
        }
 
        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(11, ctime);
        }
 
        String utime = entity.getUtime();
        if (utime != null) {
            stmt.bindString(12, utime);
        }
        stmt.bindLong(13, entity.getItem());
        stmt.bindLong(14, entity.getMsgType());
        stmt.bindLong(15, entity.getTeamId());
 
        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.bindString(16, teamName);
        }
        stmt.bindLong(17, entity.getLimit());
 
        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(18, domain);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(19, phoneNum);
        }
        stmt.bindLong(20, entity.getIsPraise() ? 1L: 0L);
        stmt.bindLong(21, entity.getHasPraise() ? 1L: 0L);
        stmt.bindLong(22, entity.getHasComment() ? 1L: 0L);
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(23, photoUrl);
        }
 
        String photoMD5 = entity.getPhotoMD5();
        if (photoMD5 != null) {
            stmt.bindString(24, photoMD5);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(25, userName);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(26, sex);
        }
 
        String departmentName = entity.getDepartmentName();
        if (departmentName != null) {
            stmt.bindString(27, departmentName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0. The offset lets the
        // entity's columns start later in a wider row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Moment readEntity(Cursor cursor, int offset) {
        // Builds a new Moment from 27 consecutive columns starting at offset and passes them to
        // the constructor in Properties order. Nullable TEXT columns are checked with isNull, so
        // SQL NULL becomes a Java null. NOT NULL integer columns are read directly, and boolean
        // columns are nonzero tests, so a stored 1 gives true and a 0 gives false.
        Moment entity = new Moment( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // version
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sender
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // account
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // revice
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // subject
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fileUrl
            cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // faildes
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ctime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // utime
            cursor.getInt(offset + 12), // item
            cursor.getInt(offset + 13), // msgType
            cursor.getInt(offset + 14), // teamId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // teamName
            cursor.getInt(offset + 16), // limit
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // domain
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // phoneNum
            cursor.getShort(offset + 19) != 0, // isPraise
            cursor.getShort(offset + 20) != 0, // hasPraise
            cursor.getShort(offset + 21) != 0, // hasComment
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // photoUrl
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // photoMD5
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // userName
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // sex
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // departmentName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Moment entity, int offset) {
        // Refreshes an existing Moment in place, using the same offsets and null rules as the
        // constructor-based readEntity. Every field is overwritten, including the id.
        entity.setId(cursor.getLong(offset + 0));
        entity.setVersion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSender(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRevice(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubject(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setFaildes(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCtime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUtime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setItem(cursor.getInt(offset + 12));
        entity.setMsgType(cursor.getInt(offset + 13));
        entity.setTeamId(cursor.getInt(offset + 14));
        entity.setTeamName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLimit(cursor.getInt(offset + 16));
        entity.setDomain(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPhoneNum(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // Any nonzero stored value, not only 1, reads back as true.
        entity.setIsPraise(cursor.getShort(offset + 19) != 0);
        entity.setHasPraise(cursor.getShort(offset + 20) != 0);
        entity.setHasComment(cursor.getShort(offset + 21) != 0);
        entity.setPhotoUrl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setPhotoMD5(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setUserName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSex(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDepartmentName(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Moment entity, long rowId) {
        // Because "_id" aliases the rowid, the rowId returned by the insert is the new primary
        // key. Storing it makes the entity's id match its row; for example, an insert that
        // produces row id 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null only for a null entity; otherwise the entity's id is returned as a Long.
     */
    @Override
    public Long getKey(Moment entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Moment entity) {
        // Every call throws, so code that needs to tell stored entities from new ones cannot use
        // this method with Moment.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true lets the base class run updates on existing Moment rows, with the values
     * bound through bindValues.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
