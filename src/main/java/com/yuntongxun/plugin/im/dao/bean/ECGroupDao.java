/*
 * Maps RXGroup objects to the ECGROUP SQLite table through the greenDAO-style base DAO.
 * createTable and dropTable manage the schema. The two bindValues overloads write an entity into
 * an insert statement, and readEntity and readKey rebuild it from a cursor row. Rows are keyed by
 * the text group id, not the SQLite row id. Columns are bound with 1-based indexes but read with
 * 0-based cursor offsets, so column n is bound at n+1 and read at offset+n. Several flags use
 * codes other than plain 0/1, and the read side decodes each one its own way.
 */
package com.yuntongxun.plugin.im.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupOption;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXProperty;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.database.YTXDatabaseStatement;
import org.greenrobot.greendao.internal.YTXDaoConfig;

/** 
 * DAO for table ECGROUP.
*/
public class ECGroupDao extends YTXAbstractDao<RXGroup, String> {

    /**
     * The table name used in the CREATE and DROP statements.
     */
    public static final String TABLENAME = "ECGROUP";

    /**
     * Properties of entity RXGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each property's first argument is its column position (0 to 22) and must match the
         * CREATE TABLE order and the offsets in buildEntity. Only GroupId is flagged as the
         * primary key.
         */
        public final static YTXProperty GroupId = new YTXProperty(0, String.class, "groupId", true, "GROUP_ID");
        public final static YTXProperty Name = new YTXProperty(1, String.class, "name", false, "NAME");
        public final static YTXProperty Province = new YTXProperty(2, String.class, "province", false, "PROVINCE");
        public final static YTXProperty City = new YTXProperty(3, String.class, "city", false, "CITY");
        public final static YTXProperty Declare = new YTXProperty(4, String.class, "declare", false, "DECLARE");
        public final static YTXProperty GroupType = new YTXProperty(5, Integer.class, "groupType", false, "GROUP_TYPE");
        public final static YTXProperty Scope = new YTXProperty(6, String.class, "scope", false, "SCOPE");
        public final static YTXProperty Permission = new YTXProperty(7, String.class, "permission", false, "PERMISSION");
        public final static YTXProperty Count = new YTXProperty(8, Integer.class, "count", false, "COUNT");
        public final static YTXProperty DateCreated = new YTXProperty(9, Long.class, "dateCreated", false, "DATE_CREATED");
        public final static YTXProperty Owner = new YTXProperty(10, String.class, "owner", false, "OWNER");
        public final static YTXProperty IsNotice = new YTXProperty(11, Boolean.class, "isNotice", false, "IS_NOTICE");
        public final static YTXProperty IsDismiss = new YTXProperty(12, Boolean.class, "isDismiss", false, "IS_DISMISS");
        public final static YTXProperty IsDiscuss = new YTXProperty(13, Boolean.class, "isDiscuss", false, "IS_DISCUSS");
        public final static YTXProperty GroupDomain = new YTXProperty(14, String.class, "groupDomain", false, "GROUP_DOMAIN");
        public final static YTXProperty IsAnonymity = new YTXProperty(15, Boolean.class, "isAnonymity", false, "IS_ANONYMITY");
        public final static YTXProperty Joined = new YTXProperty(16, Integer.class, "joined", false, "JOINED");
        public final static YTXProperty isManage = new YTXProperty(17, Integer.class, "isManage", false, "IS_MANAGE");
        public final static YTXProperty isAtAll = new YTXProperty(18, Integer.class, "isAtAll", false, "IS_ATALL");
        public final static YTXProperty isInvite = new YTXProperty(19, Boolean.class, "isInvite", false, "IS_INVITE");
        public final static YTXProperty isForbid = new YTXProperty(20, Boolean.class, "isForbid", false, "IS_FORBID");
        public final static YTXProperty isCheckAdmin = new YTXProperty(21, Boolean.class, "isCheckAdmin", false, "IS_CHECK_ADMIN");
        public final static YTXProperty pushQuitGroupMsg = new YTXProperty(22, Integer.class, "pushQuitGroupMsg", false, "PUSH_QUIT_GROUP_MSG");
    }


    public ECGroupDao(YTXDaoConfig config) {
        super(config);
    }
    
    public ECGroupDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists is a no-op instead of an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        // The column order here sets the bind indexes and cursor offsets used below. SCOPE and
        // PERMISSION are declared INTEGER but receive enum text from bindValues. SQLite keeps text
        // that does not look numeric as text, which lets buildEntity read it back as a name.
        db.execSQL("CREATE TABLE " + constraint + "'ECGROUP' (" + //
                "'GROUP_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: groupId
                "'NAME' TEXT," + // 1: name
                "'PROVINCE' TEXT," + // 2: province
                "'CITY' TEXT," + // 3: city
                "'DECLARE' TEXT," + // 4: declare
                "'GROUP_TYPE' INTEGER," + // 5: groupType
                "'SCOPE' INTEGER," + // 6: scope
                "'PERMISSION' INTEGER," + // 7: permission
                "'COUNT' INTEGER," + // 8: count
                "'DATE_CREATED' INTEGER," + // 9: dateCreated
                "'OWNER' TEXT," + // 10: owner
                "'IS_NOTICE' INTEGER," + // 11: isNotice
                "'IS_DISMISS' INTEGER," + // 12: isDismiss
                "'IS_DISCUSS' INTEGER," + // 13: isDiscuss
                "'GROUP_DOMAIN' TEXT," + // 14: groupDomain
                "'IS_ANONYMITY' INTEGER," + // 15: isAnonymity
                "'JOINED' INTEGER," + // 16: joined
                "'IS_MANAGE' INTEGER," + // 17: isManage
                "'IS_ATALL' INTEGER," + // 18: isAtAll
                "'IS_INVITE' INTEGER," + // 19: isInvite
                "'IS_FORBID' INTEGER," + // 20: isForbid
                "'IS_CHECK_ADMIN' INTEGER," + // 21: isCheckAdmin
                "'PUSH_QUIT_GROUP_MSG' INTEGER);"); // 22: pushQuitGroupMsg
    }

    /** Drops the underlying database table. */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        // With ifExists, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ECGROUP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RXGroup entity) {
        // Clearing first means a field skipped because it is null is stored as NULL. Otherwise it
        // could keep a value bound for an earlier entity if the statement is reused.
        stmt.clearBindings();
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(3, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }
 
        String declare = entity.getDeclare();
        if (declare != null) {
            stmt.bindString(5, declare);
        }
 
        Integer groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindLong(6, groupType);
        }

        // Scope and permission are stored as text from toString(), and buildEntity parses them
        // with Enum.valueOf, so the two sides must agree on the spelling.
        String scope = entity.getScope().toString();
        if (scope != null) {
            stmt.bindString(7, scope);
        }
        
        String permission = entity.getPermission().toString();
        if (permission != null) {
            stmt.bindString(8, permission);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(9, count);
        }
 
        // Long.parseLong throws NumberFormatException for null or non-numeric text, and the catch
        // then leaves DATE_CREATED unbound, so it is stored as NULL. For example, "1500" is stored
        // as 1500, while "abc" is stored as NULL.
        try {
            Long dateCreated = Long.parseLong(entity.getDateCreated());
            if (dateCreated != null) {
                stmt.bindLong(10, dateCreated);
            }
        } catch (NumberFormatException e) {
        }
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(11, owner);
        }
 
        // NOTICE stores the ordinal of the ECGroupOption.Rule constant, not a 0/1 flag.
        // buildEntity reads the value back as true only when it equals 1. The round trip therefore
        // depends on the order of constants in that enum.
        Boolean noticeB = entity.isNotice();
        ECGroupOption.Rule noticeRule = noticeB ? ECGroupOption.Rule.NORMAL : ECGroupOption.Rule.SILENCE;
        stmt.bindLong(12, noticeRule.ordinal());
 
        boolean isDismiss = entity.isDismiss();
        stmt.bindLong(13, isDismiss ? 1L: 0L);
 
        boolean isDiscuss = entity.isDiscuss();
        stmt.bindLong(14, isDiscuss ? 1L: 0L);
 
        String groupDomain = entity.getGroupDomain();
        if (groupDomain != null) {
            stmt.bindString(15, groupDomain);
        }
 
        boolean isAnonymity = entity.isAnonymity();
        stmt.bindLong(16, isAnonymity ? 1L: 0L);
 
        long joined = 1L; // 此时数据库必定是已加入的群
        stmt.bindLong(17, joined);
 
        Integer isManage = entity.getIsManage();
        if (isManage != null) {
            stmt.bindLong(18, isManage);
        }
 
        Integer isAtAll = entity.getIsAtAll();
        if (isAtAll != null) {
            stmt.bindLong(19, isAtAll);
        }
 
        // IS_INVITE stores 1 for true and 2 for false, and is read back as true only when it
        // equals 1. IS_CHECK_ADMIN and PUSH_QUIT_GROUP_MSG below use the same 1/2 code.
        boolean isInvite = entity.isInvite();
        stmt.bindLong(20, isInvite ? 1L: 2L);
 
        boolean isForbid = entity.isForbid();
        stmt.bindLong(21, isForbid ? 1L: 0L);
 
        boolean isCheckAdmin = entity.getCheckAdminFlag();
        stmt.bindLong(22, isCheckAdmin ? 1L: 2L);
        
        boolean pushQuitGroupMsg = entity.getPushQuitGroupMsg();
        // Index 23 binds the last column, PUSH_QUIT_GROUP_MSG, which buildEntity reads at offset +
        // 22.
        stmt.bindLong(23, pushQuitGroupMsg?1L:2L);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text GROUP_ID in the first column of the row, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RXGroup readEntity(Cursor cursor, int offset) {
        // A fresh RXGroup is filled in from the row. The overload that takes an entity refills an
        // existing object instead.
        RXGroup entity = new RXGroup(); // newInstance
        buildEntity(cursor, offset, entity);
        return entity;
    }

    /**
     * Takes an ECGroup, so it can fill any RXGroup passed in. offset is where this table's columns
     * start in the cursor row, which is greater than 0 when columns of other tables come first.
     */
    private void buildEntity(Cursor cursor,int offset,ECGroup entity) {
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProvince(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeclare(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        // A NULL scope or permission becomes "NONE" before Enum.valueOf, which matches constant
        // names exactly and throws IllegalArgumentException for any other text.
        String scope = cursor.isNull(offset + 6) ? "NONE" : cursor.getString(offset + 6);
        entity.setScope(Enum.valueOf(ECGroup.Scope.class, scope));
        String permission = cursor.isNull(offset + 7) ? "NONE" :cursor.getString(offset + 7);
        entity.setPermission(Enum.valueOf(ECGroup.Permission.class, permission));
        // A NULL count reads as 0, not null, so a count that was never bound comes back as zero.
        entity.setCount(cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8));
        // The stored number is turned back into a string, so 1500 reads as "1500". NULL stays
        // null.
        entity.setDateCreated(cursor.isNull(offset + 9) ? null : "" + cursor.getLong(offset + 9));
        entity.setOwner(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // A NULL notice column reads as true, and otherwise only the value 1 reads as true.
        entity.setIsNotice(cursor.isNull(offset + 11) ? true : (cursor.getShort(offset + 11) == 1));
        entity.setIsDismiss(cursor.isNull(offset + 12) ? false : (cursor.getShort(offset + 12) != 0));
        entity.setIsDiscuss(cursor.isNull(offset + 13) ? false : (cursor.getShort(offset + 13) != 0));
        entity.setGroupDomain(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAnonymity(cursor.isNull(offset + 15) ? false : (cursor.getShort(offset + 15) != 0));
        // column 16 (JOINED) is not read back
        entity.setIsManage(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setIsAtAll(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        // Invite is true only for the stored 1, and the 2 that bindValues writes for false reads
        // as false.
        entity.setInvite(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) == 1);
        entity.setForbid(cursor.isNull(offset + 20) ? null : (cursor.getShort(offset + 20) != 0));
        // A NULL check-admin or push-quit column reads as false, and only the value 1 reads as
        // true.
        entity.setCheckAdminFlag(cursor.isNull(offset + 21) ? false : (cursor.getShort(offset + 21) == 1));
        entity.setPushQuitGroupMsg(cursor.isNull(offset + 22) ? false :(cursor.getShort(offset+22) == 1));
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RXGroup entity, int offset) {
        buildEntity(cursor, offset, entity);
    }
    

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(RXGroup entity, long rowId) {
        // The row id from SQLite is ignored because the key is the group id the entity already
        // holds.
        return entity.getGroupId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(RXGroup entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getGroupId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean hasKey(RXGroup entity) {
        // An entity with no group id counts as having no key.
        return entity.getGroupId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Entities may be updated in place through this DAO.
        return true;
    }

	/**
	 * Binds the same values at the same indexes as the SQLiteStatement overload, so the two must
	 * be changed together.
	 */
	@Override
	protected void bindValues(YTXDatabaseStatement stmt, RXGroup entity) {
		stmt.clearBindings();

		String groupId = entity.getGroupId();
		if (groupId != null) {
			stmt.bindString(1, groupId);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		String province = entity.getProvince();
		if (province != null) {
			stmt.bindString(3, province);
		}

		String city = entity.getCity();
		if (city != null) {
			stmt.bindString(4, city);
		}

		String declare = entity.getDeclare();
		if (declare != null) {
			stmt.bindString(5, declare);
		}

		Integer groupType = entity.getGroupType();
		if (groupType != null) {
			stmt.bindLong(6, groupType);
		}

		String scope = entity.getScope().toString();
		if (scope != null) {
			stmt.bindString(7, scope);
		}

		String permission = entity.getPermission().toString();
		if (permission != null) {
			stmt.bindString(8, permission);
		}

		Integer count = entity.getCount();
		if (count != null) {
			stmt.bindLong(9, count);
		}

		try {
			// A missing or non-numeric date leaves column 10 unbound, so it is stored as NULL.
			Long dateCreated = Long.parseLong(entity.getDateCreated());
			if (dateCreated != null) {
				stmt.bindLong(10, dateCreated);
			}
		} catch (NumberFormatException e) {
		}

		String owner = entity.getOwner();
		if (owner != null) {
			stmt.bindString(11, owner);
		}

		Boolean noticeB = entity.isNotice();
		// The stored value is the Rule ordinal, which buildEntity compares with 1.
		ECGroupOption.Rule noticeRule = noticeB ? ECGroupOption.Rule.NORMAL : ECGroupOption.Rule.SILENCE;
		stmt.bindLong(12, noticeRule.ordinal());

		boolean isDismiss = entity.isDismiss();
		stmt.bindLong(13, isDismiss ? 1L : 0L);

		boolean isDiscuss = entity.isDiscuss();
		stmt.bindLong(14, isDiscuss ? 1L : 0L);

		String groupDomain = entity.getGroupDomain();
		if (groupDomain != null) {
			stmt.bindString(15, groupDomain);
		}

		boolean isAnonymity = entity.isAnonymity();
		stmt.bindLong(16, isAnonymity ? 1L : 0L);

		long joined = 1L; // 此时数据库必定是已加入的群
		stmt.bindLong(17, joined);

		Integer isManage = entity.getIsManage();
		if (isManage != null) {
			stmt.bindLong(18, isManage);
		}

		Integer isAtAll = entity.getIsAtAll();
		if (isAtAll != null) {
			stmt.bindLong(19, isAtAll);
		}

		boolean isInvite = entity.isInvite();
		// True is stored as 1 and false as 2, and the reader checks for 1.
		stmt.bindLong(20, isInvite ? 1L : 2L);

		boolean isForbid = entity.isForbid();
		stmt.bindLong(21, isForbid ? 1L : 0L);

		boolean isCheckAdmin = entity.getCheckAdminFlag();
		stmt.bindLong(22, isCheckAdmin ? 1L : 2L);

		boolean pushQuitGroupMsg = entity.getPushQuitGroupMsg();
		stmt.bindLong(23, pushQuitGroupMsg ? 1L : 2L);
	}
}
