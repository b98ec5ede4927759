/*
 * Maps RXConversation entities to and from the RXCONVERSATION SQLite table for a greenDAO-style
 * base DAO keyed by a Long row id. Properties fixes each field's ordinal and column name.
 * createTable lays out the columns in that same order, the two bindValues overloads bind field
 * ordinal n at position n + 1, and the two readEntity methods read it from cursor column offset +
 * n. Because all of them share one ordering, adding or moving a column means changing Properties,
 * createTable, both bindValues and both readEntity methods together. After an insert, the
 * generated row id is written back into the entity.
 */
package com.yuntongxun.plugin.im.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXProperty;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.database.YTXDatabaseStatement;
import org.greenrobot.greendao.internal.YTXDaoConfig;

public class RXConversationDao extends YTXAbstractDao<RXConversation, Long> {

    /**
     * createTable and dropTable hard-code this same quoted name, so a rename has to be made in all
     * three places.
     */
    public static final String TABLENAME = "RXCONVERSATION";

    /**
     * Each ordinal (0 to 18) is the cursor offset readEntity uses, and ordinal + 1 is the bind
     * position in bindValues. The last argument is the SQL column name. Id is the only property
     * passed true, matching the _id primary key column.
     */
    public static class Properties{
        public final static YTXProperty Id = new YTXProperty(0, Long.class, "id", true, "_id");
        public final static YTXProperty SessionId = new YTXProperty(1, String.class, "sessionId", false, "SESSION_ID");
        public final static YTXProperty ContactId = new YTXProperty(2, String.class, "contactId", false, "CONTACT_ID");
        public final static YTXProperty UnreadCount = new YTXProperty(3, int.class, "unreadCount", false, "UNREAD_COUNT");
        public final static YTXProperty Content = new YTXProperty(4, String.class, "content", false, "CONTENT");
        public final static YTXProperty Username = new YTXProperty(5, String.class, "username", false, "USERNAME");
        public final static YTXProperty IsNotice = new YTXProperty(6, boolean.class, "isNotice", false, "IS_NOTICE");
        public final static YTXProperty MsgType = new YTXProperty(7, int.class, "msgType", false, "MSG_TYPE");
        public final static YTXProperty DateTime = new YTXProperty(8, long.class, "dateTime", false, "DATE_TIME");
        public final static YTXProperty BoxType = new YTXProperty(9, int.class, "boxType", false, "BOX_TYPE");
        public final static YTXProperty SendStatus = new YTXProperty(10, int.class, "sendStatus", false, "SEND_STATUS");
        public final static YTXProperty Type = new YTXProperty(11, int.class, "type", false, "TYPE");
        public final static YTXProperty Sum = new YTXProperty(12, int.class, "sum", false, "SUM");
        public final static YTXProperty BurnAfterRead = new YTXProperty(13, int.class, "burnAfterRead", false, "BURN_AFTER_READ");
        public final static YTXProperty LastMsgId = new YTXProperty(14, String.class, "lastMsgId", false, "LAST_MSG_ID");
        public final static YTXProperty StickyTop = new YTXProperty(15, boolean.class, "stickyTop", false, "STICKY_TOP");
        public final static YTXProperty Draft = new YTXProperty(16, String.class, "draft", false, "DRAFT");
        public final static YTXProperty Userdata = new YTXProperty(17, String.class, "userdata", false, "USERDATA");
        /**
         * The column name INSIDIDRAFT is spelled the same way in createTable and must stay in step
         * with it.
         */
        public final static YTXProperty InsideDraft = new YTXProperty(18, String.class, "insidedraft", false, "INSIDIDRAFT");
    }

    public RXConversationDao(YTXDaoConfig config) {
        super(config);
    }

    public RXConversationDao(YTXDaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(YTXDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by primitives are NOT NULL, while String columns accept NULL. That is why
        // bindValues binds primitives unconditionally and binds strings only when they are
        // non-null. _id uses AUTOINCREMENT, so an entity inserted with a null id gets a fresh row
        // id that SQLite does not reuse from deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"RXCONVERSATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SESSION_ID\" TEXT," + // 1: sessionId
                "\"CONTACT_ID\" TEXT," + // 2: contactId
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 3: unreadCount
                "\"CONTENT\" TEXT," + // 4: content
                "\"USERNAME\" TEXT," + // 5: username
                "\"IS_NOTICE\" INTEGER NOT NULL ," + // 6: isNotice
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 7: msgType
                "\"DATE_TIME\" INTEGER NOT NULL ," + // 8: dateTime
                "\"BOX_TYPE\" INTEGER NOT NULL ," + // 9: boxType
                "\"SEND_STATUS\" INTEGER NOT NULL ," + // 10: sendStatus
                "\"TYPE\" INTEGER NOT NULL ," + // 11: type
                "\"SUM\" INTEGER NOT NULL ," + // 12: sum
                "\"BURN_AFTER_READ\" INTEGER NOT NULL ," + // 13: burnAfterRead
                "\"LAST_MSG_ID\" TEXT," + // 14: lastMsgId
                "\"STICKY_TOP\" INTEGER NOT NULL ," + // 15: stickyTop
                "\"DRAFT\" TEXT ," + // 16: draft
                "\"USERDATA\" TEXT ," + // 17: userdata
                "\"INSIDIDRAFT\" TEXT );"); // 18: insidedraft
    }

    /** Drops the underlying database table. */
    public static void dropTable(YTXDatabase db, boolean ifExists) {
        // ifExists avoids an error when the table is already absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RXCONVERSATION\"";
        db.execSQL(sql);
    }

    /**
     * Fills one insert or update statement from the entity, binding field ordinal n at 1-based
     * position n + 1 so positions line up with the column order of createTable. This overload
     * takes the library's statement wrapper. The SQLiteStatement overload below must bind exactly
     * the same values at the same positions.
     */
    @Override
    protected final void bindValues(YTXDatabaseStatement stmt, RXConversation entity) {
        // If the statement was bound before, clearing stops a skipped null field from keeping the
        // earlier entity's value. A cleared parameter binds as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 as NULL, so SQLite assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(2, sessionId);
        }

        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(3, contactId);
        }
        stmt.bindLong(4, entity.getUnreadCount());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(6, username);
        }
        // Booleans are stored as 1 or 0; readEntity turns them back into booleans by testing != 0.
        stmt.bindLong(7, entity.getIsNotice() ? 1L: 0L);
        stmt.bindLong(8, entity.getMsgType());
        stmt.bindLong(9, entity.getDateTime());
        stmt.bindLong(10, entity.getBoxType());
        stmt.bindLong(11, entity.getSendStatus());
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getSum());
        stmt.bindLong(14, entity.getBurnAfterRead());
        String lastMsgId = entity.getLastMsgId();
        if (lastMsgId != null) {
            stmt.bindString(15, lastMsgId);
        }
        stmt.bindLong(16, entity.isStickyTop() ? 1L : 0L);
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(17, draft);
        }
        String userdata = entity.getUserData();
        if (userdata != null) {
            stmt.bindString(18, userdata);
        }
        String insidedraft = entity.getInsideDraft();
        if (insidedraft != null) {
            stmt.bindString(19, insidedraft);
        }

    }

    /**
     * Performs the same binding as the overload above, but for a raw Android SQLiteStatement. Keep
     * the two in step whenever columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RXConversation entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(2, sessionId);
        }

        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(3, contactId);
        }
        stmt.bindLong(4, entity.getUnreadCount());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(6, username);
        }
        stmt.bindLong(7, entity.getIsNotice() ? 1L: 0L);
        stmt.bindLong(8, entity.getMsgType());
        stmt.bindLong(9, entity.getDateTime());
        stmt.bindLong(10, entity.getBoxType());
        stmt.bindLong(11, entity.getSendStatus());
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getSum());
        stmt.bindLong(14, entity.getBurnAfterRead());
        String lastMsgId = entity.getLastMsgId();
        if (lastMsgId != null) {
            stmt.bindString(15, lastMsgId);
        }
        stmt.bindLong(16, entity.isStickyTop() ? 1L : 0L);
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(17, draft);
        }
        String userdata = entity.getUserData();
        if (userdata != null) {
            stmt.bindString(18, userdata);
        }
        String insideDraft = entity.getInsideDraft();
        if (insideDraft != null) {
            stmt.bindString(19, insideDraft);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at offset + 0. A NULL there gives a null key instead of going
        // through getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public RXConversation readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row starting at column offset, passing values to the
        // constructor in ordinal order 0 to 18. For example, with offset 3, dateTime comes from
        // column 3 + 8 = 11. String columns up to lastMsgId are checked with isNull, so NULL
        // becomes a Java null. The NOT NULL numeric columns are read directly. The two boolean
        // columns hold integers, and any non-zero value reads as true.
        RXConversation entity = new RXConversation( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sessionId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contactId
                cursor.getInt(offset + 3), // unreadCount
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // username
                cursor.getShort(offset + 6) != 0, // isNotice
                cursor.getInt(offset + 7), // msgType
                cursor.getLong(offset + 8), // dateTime
                cursor.getInt(offset + 9), // boxType
                cursor.getInt(offset + 10), // sendStatus
                cursor.getInt(offset + 11), // type
                cursor.getInt(offset + 12), // sum
                cursor.getInt(offset + 13), // burnAfterRead
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // lastMsgId
                cursor.getShort(offset + 15) != 0, // stickyTop
                cursor.getString(offset + 16), // draft
                cursor.getString(offset + 17) , //userdata
                cursor.getString(offset + 18) //insidedraft
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RXConversation entity, int offset) {
        // Overwrites every field of an existing entity from the row at offset, using the same
        // column order as the constructor-based readEntity. Here every String column, including
        // draft, userdata and insidedraft, goes through an isNull check.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContactId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUnreadCount(cursor.getInt(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsername(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsNotice(cursor.getShort(offset + 6) != 0);
        entity.setMsgType(cursor.getInt(offset + 7));
        entity.setDateTime(cursor.getLong(offset + 8));
        entity.setBoxType(cursor.getInt(offset + 9));
        entity.setSendStatus(cursor.getInt(offset + 10));
        entity.setType(cursor.getInt(offset + 11));
        entity.setSum(cursor.getInt(offset + 12));
        entity.setBurnAfterRead(cursor.getInt(offset + 13));
        entity.setLastMsgId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStickyTop(cursor.getShort(offset + 15) != 0);
        entity.setDraft(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUserData(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setInsideDraft(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RXConversation entity, long rowId) {
        // Copies the generated SQLite row id into the entity so getId and hasKey reflect the
        // stored row, and returns that same value.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(RXConversation entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RXConversation entity) {
        // Unlike getKey, a null entity here throws NullPointerException. A true result means the
        // entity already carries an id, for example one set by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
