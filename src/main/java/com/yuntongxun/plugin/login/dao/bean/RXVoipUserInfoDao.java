/*
 * Maps RXVoipUserInfo entities to rows of the RXVOIP_USER_INFO SQLite table, using the
 * YTXAbstractDao base class. createTable and dropTable manage the schema. The two bindValues
 * overloads write an entity's 24 fields into statement parameters by 1-based index. readKey and
 * the two readEntity methods read the fields back from a cursor by 0-based column offset. Column
 * position is the contract that ties these together: a Properties ordinal, the column's place in
 * CREATE TABLE, its bind index minus one and its cursor offset must all match. The key is the text
 * UID column, taken from the entity rather than from a generated row id.
 */
package com.yuntongxun.plugin.login.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXProperty;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.database.YTXDatabaseStatement;
import org.greenrobot.greendao.internal.YTXDaoConfig;

/**
 * DAO for RXVoipUserInfo keyed by a String, the uid; every override below follows the column order
 * fixed in Properties and createTable.
 */
public class RXVoipUserInfoDao extends YTXAbstractDao<RXVoipUserInfo, String> {

	/**
	 * Same table name as the literal quoted in createTable and dropTable, so renaming the table
	 * means changing all three.
	 */
	public static final String TABLENAME = "RXVOIP_USER_INFO";

	/**
	 * Properties of entity RXVoipUserInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Each property gives its ordinal, Java type, entity property name, primary-key flag and
		 * column name; the ordinal is the cursor offset, and bind index is ordinal plus one, e.g.
		 * username is ordinal 0, bound at 1, read at offset 0.
		 */
		public final static YTXProperty Username = new YTXProperty(0, String.class, "username", false, "USERNAME");
		public final static YTXProperty MobileNum = new YTXProperty(1, String.class, "mobileNum", false, "MOBILE_NUM");
		public final static YTXProperty Sex = new YTXProperty(2, String.class, "sex", false, "SEX");
		public final static YTXProperty VoipAccount = new YTXProperty(3, String.class, "voipAccount", false, "VOIP_ACCOUNT");
		public final static YTXProperty Signature = new YTXProperty(4, String.class, "signature", false, "SIGNATURE");
		public final static YTXProperty Nickname = new YTXProperty(5, String.class, "nickname", false, "NICKNAME");
		public final static YTXProperty Photourl = new YTXProperty(6, String.class, "photourl", false, "PHOTOURL");
		public final static YTXProperty Urlmd5 = new YTXProperty(7, String.class, "urlmd5", false, "URLMD5");
		public final static YTXProperty Email = new YTXProperty(8, String.class, "email", false, "EMAIL");
		public final static YTXProperty Depart_name = new YTXProperty(9, String.class, "depart_name", false, "DEPART_NAME");
		public final static YTXProperty Duty = new YTXProperty(10, String.class, "duty", false, "DUTY");
		public final static YTXProperty User_pinyin = new YTXProperty(11, String.class, "user_pinyin", false, "USER_PINYIN");
		public final static YTXProperty User_initial = new YTXProperty(12, String.class, "user_initial", false, "USER_INITIAL");
		public final static YTXProperty IsLeader = new YTXProperty(13, String.class, "isLeader", false, "IS_LEADER");
		/**
		 * The only property flagged as primary key; it sits at ordinal 14, which is why readKey
		 * reads offset + 14 and bindValues binds it at index 15.
		 */
		public final static YTXProperty Uid = new YTXProperty(14, String.class, "uid", true, "UID");
		public final static YTXProperty Qq = new YTXProperty(15, String.class, "qq", false, "QQ");
		public final static YTXProperty Udid = new YTXProperty(16, String.class, "udid", false, "UDID");
		public final static YTXProperty Udpid = new YTXProperty(17, String.class, "udpid", false, "UDPID");
		public final static YTXProperty Account = new YTXProperty(18, String.class, "account", false, "ACCOUNT");
		/**
		 * Column 19 is written from getDshortName and read into setDshortName, so queries should
		 * use this column name even though the property name differs from the accessor.
		 */
		public final static YTXProperty DshRXVoipUserInfoortName = new YTXProperty(19, String.class, "dshRXVoipUserInfoortName", false, "DSH_RXVOIP_USER_INFOORT_NAME");
		public final static YTXProperty OaAccount = new YTXProperty(20, String.class, "oaAccount", false, "OA_ACCOUNT");
		/**
		 * The only non-String property; it maps to an INTEGER NOT NULL column and is always bound,
		 * never skipped as null.
		 */
		public final static YTXProperty OrderField = new YTXProperty(21, int.class, "orderField", false, "ORDER_FIELD");
		public final static YTXProperty UserLevel = new YTXProperty(22, String.class, "userLevel", false, "USER_LEVEL");
		public final static YTXProperty UserStatus = new YTXProperty(23, String.class, "userStatus", false, "USER_STATUS");
	}


	/**
	 * Builds the DAO from its config alone, without a session.
	 */
	public RXVoipUserInfoDao(YTXDaoConfig config) {
		super(config);
	}
	
	/**
	 * Passes the owning DaoSession to the base class along with the config.
	 */
	public RXVoipUserInfoDao(YTXDaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so a repeat call on an
	 * existing table does nothing instead of raising an SQL error.
	 */
	public static void createTable(YTXDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// Columns are listed in ordinal order; UID is TEXT PRIMARY KEY NOT NULL, so a row without
		// a uid is rejected, and ORDER_FIELD is the only other NOT NULL column.
		db.execSQL("CREATE TABLE " + constraint + "\"RXVOIP_USER_INFO\" (" +
				"\"USERNAME\" TEXT," + // 0: username
				"\"MOBILE_NUM\" TEXT," + // 1: mobileNum
				"\"SEX\" TEXT," + // 2: sex
				"\"VOIP_ACCOUNT\" TEXT," + // 3: voipAccount
				"\"SIGNATURE\" TEXT," + // 4: signature
				"\"NICKNAME\" TEXT," + // 5: nickname
				"\"PHOTOURL\" TEXT," + // 6: photourl
				"\"URLMD5\" TEXT," + // 7: urlmd5
				"\"EMAIL\" TEXT," + // 8: email
				"\"DEPART_NAME\" TEXT," + // 9: depart_name
				"\"DUTY\" TEXT," + // 10: duty
				"\"USER_PINYIN\" TEXT," + // 11: user_pinyin
				"\"USER_INITIAL\" TEXT," + // 12: user_initial
				"\"IS_LEADER\" TEXT," + // 13: isLeader
				"\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 14: uid
				"\"QQ\" TEXT," + // 15: qq
				"\"UDID\" TEXT," + // 16: udid
				"\"UDPID\" TEXT," + // 17: udpid
				"\"ACCOUNT\" TEXT," + // 18: account
				"\"DSH_RXVOIP_USER_INFOORT_NAME\" TEXT," + // 19: dshRXVoipUserInfoortName
				"\"OA_ACCOUNT\" TEXT," + // 20: oaAccount
				"\"ORDER_FIELD\" INTEGER NOT NULL ," + // 21: orderField
				"\"USER_LEVEL\" TEXT," + // 22: userLevel
				"\"USER_STATUS\" TEXT);"); // 23: userStatus
	}

	/** Drops the underlying database table. */
	public static void dropTable(YTXDatabase db, boolean ifExists) {
		// For example, ifExists true gives DROP TABLE IF EXISTS "RXVOIP_USER_INFO", which succeeds
		// even when the table is absent; false raises an error in that case.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXVOIP_USER_INFO\"";
		db.execSQL(sql);
	}

	/**
	 * Fills a YTXDatabaseStatement for insert or update; indices must stay equal to Properties
	 * ordinals plus one, and the SQLiteStatement overload below must be changed in step.
	 */
	@Override
	protected final void bindValues(YTXDatabaseStatement stmt, RXVoipUserInfo entity) {
		// Clearing first matters because null fields are skipped rather than bound: without it a
		// reused statement would keep the previous entity's value at that index, while after
		// clearing an unbound parameter is NULL.
		stmt.clearBindings();
 
		String username = entity.getUsername();
		if (username != null) {
			stmt.bindString(1, username);
		}
 
		String mobileNum = entity.getMobileNum();
		if (mobileNum != null) {
			stmt.bindString(2, mobileNum);
		}
 
		String sex = entity.getSex();
		if (sex != null) {
			stmt.bindString(3, sex);
		}
 
		String voipAccount = entity.getVoipAccount();
		if (voipAccount != null) {
			stmt.bindString(4, voipAccount);
		}
 
		String signature = entity.getSignature();
		if (signature != null) {
			stmt.bindString(5, signature);
		}
 
		String nickname = entity.getNickname();
		if (nickname != null) {
			stmt.bindString(6, nickname);
		}
 
		String photourl = entity.getPhotourl();
		if (photourl != null) {
			stmt.bindString(7, photourl);
		}
 
		String urlmd5 = entity.getUrlmd5();
		if (urlmd5 != null) {
			stmt.bindString(8, urlmd5);
		}
 
		String email = entity.getEmail();
		if (email != null) {
			stmt.bindString(9, email);
		}
 
		String depart_name = entity.getDepart_name();
		if (depart_name != null) {
			stmt.bindString(10, depart_name);
		}
 
		String duty = entity.getDuty();
		if (duty != null) {
			stmt.bindString(11, duty);
		}
 
		String user_pinyin = entity.getUser_pinyin();
		if (user_pinyin != null) {
			stmt.bindString(12, user_pinyin);
		}
 
		String user_initial = entity.getUser_initial();
		if (user_initial != null) {
			stmt.bindString(13, user_initial);
		}
 
		String isLeader = entity.getIsLeader();
		if (isLeader != null) {
			stmt.bindString(14, isLeader);
		}
 
		// The primary key goes in at index 15; if uid is null the parameter stays NULL and the UID
		// NOT NULL constraint makes the insert fail.
		String uid = entity.getUid();
		if (uid != null) {
			stmt.bindString(15, uid);
		}
 
		String qq = entity.getQq();
		if (qq != null) {
			stmt.bindString(16, qq);
		}
 
		String udid = entity.getUdid();
		if (udid != null) {
			stmt.bindString(17, udid);
		}
 
		String udpid = entity.getUdpid();
		if (udpid != null) {
			stmt.bindString(18, udpid);
		}
 
		String account = entity.getAccount();
		if (account != null) {
			stmt.bindString(19, account);
		}
 
		String dshortName = entity.getDshortName();
		if (dshortName != null) {
			stmt.bindString(20, dshortName);
		}
 
		String oaAccount = entity.getOaAccount();
		if (oaAccount != null) {
			stmt.bindString(21, oaAccount);
		}
		// The int is widened to long and bound unconditionally, matching the NOT NULL ORDER_FIELD
		// column; a default 0 is stored as 0, not NULL.
		stmt.bindLong(22, entity.getOrderField());
 
		String userLevel = entity.getUserLevel();
		if (userLevel != null) {
			stmt.bindString(23, userLevel);
		}
 
		String userStatus = entity.getUserStatus();
		if (userStatus != null) {
			stmt.bindString(24, userStatus);
		}
	}

	/**
	 * Same binding as the overload above, for a plain Android SQLiteStatement; both must list the
	 * same fields at the same indices.
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, RXVoipUserInfo entity) {
		// As above, clearing stops values left from an earlier entity surviving where this
		// entity's fields are null.
		stmt.clearBindings();
 
		String username = entity.getUsername();
		if (username != null) {
			stmt.bindString(1, username);
		}
 
		String mobileNum = entity.getMobileNum();
		if (mobileNum != null) {
			stmt.bindString(2, mobileNum);
		}
 
		String sex = entity.getSex();
		if (sex != null) {
			stmt.bindString(3, sex);
		}
 
		String voipAccount = entity.getVoipAccount();
		if (voipAccount != null) {
			stmt.bindString(4, voipAccount);
		}
 
		String signature = entity.getSignature();
		if (signature != null) {
			stmt.bindString(5, signature);
		}
 
		String nickname = entity.getNickname();
		if (nickname != null) {
			stmt.bindString(6, nickname);
		}
 
		String photourl = entity.getPhotourl();
		if (photourl != null) {
			stmt.bindString(7, photourl);
		}
 
		String urlmd5 = entity.getUrlmd5();
		if (urlmd5 != null) {
			stmt.bindString(8, urlmd5);
		}
 
		String email = entity.getEmail();
		if (email != null) {
			stmt.bindString(9, email);
		}
 
		String depart_name = entity.getDepart_name();
		if (depart_name != null) {
			stmt.bindString(10, depart_name);
		}
 
		String duty = entity.getDuty();
		if (duty != null) {
			stmt.bindString(11, duty);
		}
 
		String user_pinyin = entity.getUser_pinyin();
		if (user_pinyin != null) {
			stmt.bindString(12, user_pinyin);
		}
 
		String user_initial = entity.getUser_initial();
		if (user_initial != null) {
			stmt.bindString(13, user_initial);
		}
 
		String isLeader = entity.getIsLeader();
		if (isLeader != null) {
			stmt.bindString(14, isLeader);
		}
 
		// Index 15 again carries the uid primary key; a null value leaves it NULL and the NOT NULL
		// constraint rejects the row.
		String uid = entity.getUid();
		if (uid != null) {
			stmt.bindString(15, uid);
		}
 
		String qq = entity.getQq();
		if (qq != null) {
			stmt.bindString(16, qq);
		}
 
		String udid = entity.getUdid();
		if (udid != null) {
			stmt.bindString(17, udid);
		}
 
		String udpid = entity.getUdpid();
		if (udpid != null) {
			stmt.bindString(18, udpid);
		}
 
		String account = entity.getAccount();
		if (account != null) {
			stmt.bindString(19, account);
		}
 
		String dshortName = entity.getDshortName();
		if (dshortName != null) {
			stmt.bindString(20, dshortName);
		}
 
		String oaAccount = entity.getOaAccount();
		if (oaAccount != null) {
			stmt.bindString(21, oaAccount);
		}
		// Always bound, even when orderField is 0, because the column cannot be NULL.
		stmt.bindLong(22, entity.getOrderField());
 
		String userLevel = entity.getUserLevel();
		if (userLevel != null) {
			stmt.bindString(23, userLevel);
		}
 
		String userStatus = entity.getUserStatus();
		if (userStatus != null) {
			stmt.bindString(24, userStatus);
		}
	}

	/**
	 * Reads only the uid from column offset + 14; offset is where this entity's columns begin in
	 * the cursor row, and a NULL column gives a null key.
	 */
	@Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
    }    

    /** @inheritdoc */
    @Override
    public RXVoipUserInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing all 24 values positionally, so the argument order must
        // match the constructor's parameter order; each nullable column is checked with isNull so
        // SQL NULL becomes Java null.
        RXVoipUserInfo entity = new RXVoipUserInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // username
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mobileNum
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sex
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // voipAccount
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // signature
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // photourl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // urlmd5
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // email
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // depart_name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // duty
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // user_pinyin
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // user_initial
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // isLeader
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // uid
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // qq
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // udid
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // udpid
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // account
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // dshortName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // oaAccount
            cursor.getInt(offset + 21), // orderField
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // userLevel
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // userStatus
        );
        // Returns a fresh instance each call; the cursor is only read, not moved.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RXVoipUserInfo entity, int offset) {
        // Refills an existing entity in place, overwriting every field, including setting it to
        // null when the column is NULL, so nothing from its earlier state survives.
        entity.setUsername(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMobileNum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSex(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVoipAccount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSignature(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhotourl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrlmd5(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDepart_name(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDuty(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUser_pinyin(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUser_initial(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsLeader(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setQq(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUdid(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUdpid(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAccount(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDshortName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setOaAccount(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // No isNull check here, since ORDER_FIELD is NOT NULL and the field is a primitive int.
        entity.setOrderField(cursor.getInt(offset + 21));
        entity.setUserLevel(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setUserStatus(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(RXVoipUserInfo entity, long rowId) {
        // The rowId is ignored because the key is the text uid the entity already holds, so
        // nothing needs copying back after insert.
        return entity.getUid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(RXVoipUserInfo entity) {
        // Returns null for a null entity instead of throwing; otherwise the uid, which may itself
        // be null.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RXVoipUserInfo entity) {
        // Unlike getKey, this needs a non-null entity; a null uid counts as having no key.
        return entity.getUid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class carry out update operations on this table.
        return true;
    }
    
}
