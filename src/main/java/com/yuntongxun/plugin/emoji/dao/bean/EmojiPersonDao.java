/*
 * Maps EmojiPerson entities, each holding an account, a creation-time string and an emoji URL, to
 * and from the EMOJI_PERSON SQLite table for the YTXAbstractDao base class. createTable and
 * dropTable manage the schema. bindValues writes the fields to statement slots 1 to 4, and
 * readEntity rebuilds them from cursor columns offset+0 to offset+3. The CREATE column order, bind
 * slots, cursor offsets and Properties ordinals must stay aligned.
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

public class EmojiPersonDao extends YTXAbstractDao<EmojiPerson, Long> {

	public static final String TABLENAME = "EMOJI_PERSON";

	public EmojiPersonDao(YTXDaoConfig config) {
		super(config);
	}

	public EmojiPersonDao(YTXDaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(YTXDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CREATE_TIME is TEXT, so the time is stored and sorted as a string; _id as INTEGER
        // PRIMARY KEY aliases the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"EMOJI_PERSON\" (" +
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"ACCOUNT\" TEXT," + // 1: account
				"\"CREATE_TIME\" TEXT," + // 2: createTime
				"\"EMO_URL\" TEXT);"); // 3: emoUrl

	}

	/**
	 * With ifExists false the DROP has no guard, so SQLite raises an error when the table is
	 * absent.
	 */
	public static void dropTable(YTXDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMOJI_PERSON\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(YTXDatabaseStatement stmt, EmojiPerson entity) {
		// Clears earlier bindings so that a null field, which is skipped below, goes in as NULL
		// and not as the previous row's value.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String account = entity.getAccount();
		if (account != null) {
			stmt.bindString(2, account);
		}

		String createTime = entity.getCreateTime();
		if (createTime != null) {
			stmt.bindString(3, createTime);
		}

		String emoUrl = entity.getEmoUrl();
		if (emoUrl != null) {
			stmt.bindString(4, emoUrl);
		}
	}

	/**
	 * Mirrors the YTXDatabaseStatement overload slot for slot; keep both in step.
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, EmojiPerson entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String account = entity.getAccount();
		if (account != null) {
			stmt.bindString(2, account);
		}

		String createTime = entity.getCreateTime();
		if (createTime != null) {
			stmt.bindString(3, createTime);
		}

		String emoUrl = entity.getEmoUrl();
		if (emoUrl != null) {
			stmt.bindString(4, emoUrl);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public EmojiPerson readEntity(Cursor cursor, int offset) {
		// Field n comes from column offset+n; NULL columns become null fields, so an empty-string
		// account stays distinct from a missing one.
		EmojiPerson entity = new EmojiPerson(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // createTime
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // emoUrl
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, EmojiPerson entity, int offset) {
		// Overwrites every field of the given entity, including id, from the row starting at
		// offset.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setEmoUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	}

	@Override
	protected final Long updateKeyAfterInsert(EmojiPerson entity, long rowId) {
		// Writes the rowid chosen by SQLite back into the entity's id after an insert and returns
		// it as the key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(EmojiPerson entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(EmojiPerson entity) {
		// True once an id has been set, whether by the caller, by readEntity or by
		// updateKeyAfterInsert.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Ordinals 0 to 3 match the cursor offsets; Id is the only primary-key property.
	 */
	public static class Properties {
		public final static YTXProperty Id = new YTXProperty(0, Long.class, "id", true, "_id");
		public final static YTXProperty Account = new YTXProperty(1, String.class, "account", false, "ACCOUNT");
		public final static YTXProperty CreateTime = new YTXProperty(2, String.class, "createTime", false, "CREATE_TIME");
		public final static YTXProperty EmoUrl = new YTXProperty(3, String.class, "emoUrl", false, "EMO_URL");
	}
}
