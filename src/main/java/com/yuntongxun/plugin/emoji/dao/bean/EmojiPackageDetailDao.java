/*
 * Maps EmojiPackageDetail entities to and from the EMOJI_PACKAGE_DETAIL SQLite table for the
 * YTXAbstractDao base class. The static createTable and dropTable methods manage the schema. The
 * two bindValues overloads write an entity's six fields into statement slots 1 to 6, and the
 * readEntity methods read them back from cursor columns offset+0 to offset+5. The CREATE
 * statement, the bind slots, the cursor offsets and the Properties ordinals all use the same
 * column order, so a new column must go at the same position in all four.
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

public class EmojiPackageDetailDao extends YTXAbstractDao<EmojiPackageDetail, Long>{

	public static final String TABLENAME = "EMOJI_PACKAGE_DETAIL";

	public EmojiPackageDetailDao(YTXDaoConfig config) {
		super(config);
	}

	public EmojiPackageDetailDao(YTXDaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(YTXDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid, so
        // inserting with no id lets SQLite choose one; the trailing numbers give the column index
        // each field is read from.
        db.execSQL("CREATE TABLE " + constraint + "\"EMOJI_PACKAGE_DETAIL\" (" +
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"EMO_CODE\" TEXT," + // 1: emoCode
				"\"EMO_PKG_ID\" INTEGER," + // 2: emoPkgId
				"\"EMO_TEXT\" TEXT," + // 3: emoText
				"\"EMO_URL\" TEXT," + // 4: emoUrl
				"\"SORT_NUM\" INTEGER);"); // 5: sortNum

	}

	public static void dropTable(YTXDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMOJI_PACKAGE_DETAIL\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(YTXDatabaseStatement stmt, EmojiPackageDetail entity) {
		// Clearing first matters because the statement is reused and a null field is skipped
		// rather than bound; only after clearing does that slot go in as NULL instead of keeping
		// the previous entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String emoCode = entity.getEmoCode();
		if (emoCode != null) {
			stmt.bindString(2, emoCode);
		}

		Integer emoPkgId = entity.getEmoPkgId();
		if (emoPkgId != null) {
			// The Integer unboxes and widens to long; SQLite stores it as INTEGER and readEntity
			// reads it back with getInt.
			stmt.bindLong(3, emoPkgId);
		}

		String emoText = entity.getEmoText();
		if (emoText != null) {
			stmt.bindString(4, emoText);
		}

		String emoUrl = entity.getEmoUrl();
		if (emoUrl != null) {
			stmt.bindString(5, emoUrl);
		}

		Integer sortNum = entity.getSortNum();
		if (sortNum != null) {
			stmt.bindLong(6, sortNum);
		}
	}

	/**
	 * Same slot mapping as the overload above, for a plain Android SQLiteStatement; the two must
	 * be changed together.
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, EmojiPackageDetail entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String emoCode = entity.getEmoCode();
		if (emoCode != null) {
			stmt.bindString(2, emoCode);
		}

		Integer emoPkgId = entity.getEmoPkgId();
		if (emoPkgId != null) {
			stmt.bindLong(3, emoPkgId);
		}

		String emoText = entity.getEmoText();
		if (emoText != null) {
			stmt.bindString(4, emoText);
		}

		String emoUrl = entity.getEmoUrl();
		if (emoUrl != null) {
			stmt.bindString(5, emoUrl);
		}

		Integer sortNum = entity.getSortNum();
		if (sortNum != null) {
			stmt.bindLong(6, sortNum);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key is column offset+0; a NULL there gives a null key rather than 0.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public EmojiPackageDetail readEntity(Cursor cursor, int offset) {
		// offset is where this table's columns begin in the cursor row, so field n is read from
		// offset+n; each NULL column becomes a null field, e.g. a NULL SORT_NUM yields sortNum
		// null, not 0.
		EmojiPackageDetail entity = new EmojiPackageDetail(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // emoCode
				cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // emoPkgId
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // emoText
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // emoUrl
				cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // sortNum
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, EmojiPackageDetail entity, int offset) {
		// Fills an existing entity in place with the same column mapping as the constructor form
		// above, overwriting id too.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setEmoCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setEmoPkgId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
		entity.setEmoText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setEmoUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setSortNum(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
	}

	@Override
	protected final Long updateKeyAfterInsert(EmojiPackageDetail entity, long rowId) {
		// After an insert with a null id, the rowid SQLite assigned (the _id alias) is copied into
		// the entity so later updates and deletes can find the row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(EmojiPackageDetail entity) {
		// A null entity yields a null key instead of an exception.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(EmojiPackageDetail entity) {
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Ordinal n matches cursor offset n and bind slot n+1, e.g. SortNum is ordinal 5, offset+5 and
	 * slot 6; only Id is flagged as primary key, mapped to the _id column.
	 */
	public static class Properties {
		public final static YTXProperty Id = new YTXProperty(0, Long.class, "id", true, "_id");
		public final static YTXProperty EmoCode = new YTXProperty(1, String.class, "emoCode", false, "EMO_CODE");
		public final static YTXProperty EmoPkgId = new YTXProperty(2, Integer.class, "emoPkgId", false, "EMO_PKG_ID");
		public final static YTXProperty EmoText = new YTXProperty(3, String.class, "emoText", false, "EMO_TEXT");
		public final static YTXProperty EmoUrl = new YTXProperty(4, String.class, "emoUrl", false, "EMO_URL");
		public final static YTXProperty SortNum = new YTXProperty(5, Integer.class, "sortNum", false, "SORT_NUM");
	}
}
