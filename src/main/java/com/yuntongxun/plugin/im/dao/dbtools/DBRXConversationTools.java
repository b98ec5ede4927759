package com.yuntongxun.plugin.im.dao.dbtools;

import android.database.Cursor;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXConversationDao;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.RXMessageDao;
import com.yuntongxun.plugin.im.dao.bean.RXUserSettingDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXProperty;

/**
 * The conversation table (RXCONVERSATION): one row per session, whose _id is the SID of the
 * session's messages. DBECMessageTools reports every message change through
 * onMessageDbChanged, which keeps the row's last message, time and unread count up to date.
 */
public class DBRXConversationTools extends DaoHelper<RXConversation>
        implements DBECMessageTools.OnMessageDbChangeListener {

    public final static String TAG = LogUtil.getLogUtilsTag(DBRXConversationTools.class);

    /** Sessions that collect notices rather than talk with an account. */
    private static final String[] SPECIAL_SESSIONS = {"chamberlain", "TYPE_HGroupInvite_SESSION_ID",
            "OSAccountNotice"};
    /** Prefix of the broadcast session ids (SelectBroadCastActivity, RXMessageDao). */
    public static final String BROADCAST_SESSION_PREFIX = "samplecorp_";

    private static final String C = "RXCONVERSATION";
    private static final String S = "RXUSER_SETTING";
    private static final String G = "ECGROUP";
    private static final String E = "RXEMPLOYEE";
    private static final String D = "RXDEPARTMENT";

    private static DBRXConversationTools mInstance;

    private DBRXConversationTools() {
    }

    public static DBRXConversationTools getInstance() {
        if (mInstance == null) {
            synchronized (DBRXConversationTools.class) {
                if (mInstance == null) {
                    mInstance = new DBRXConversationTools();
                }
            }
        }
        // The message tools are rebuilt after a reset, so the listener is handed on each time.
        DBECMessageTools.getInstance().setOnMessageDbChangeListener(mInstance);
        return mInstance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(RXConversation.class);
    }

    @Override
    protected void resetDao() {
        mInstance = null;
    }

    /**
     * The conversation of sessionId, or null when there is none.
     */
    public RXConversation queryConversionBySessionId(String sessionId) {
        if (TextUtil.isEmpty(sessionId) || dao == null) {
            return null;
        }
        List<RXConversation> list = query(RXConversationDao.Properties.SessionId.eq(sessionId));
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * The conversation of sessionId; a new row is stored first when there is none, so the result
     * always carries the id that messages use as their SID.
     */
    public synchronized RXConversation getOrCreateSessionId(String sessionId) {
        RXConversation conversation = queryConversionBySessionId(sessionId);
        if (conversation != null) {
            return conversation;
        }
        conversation = new RXConversation();
        conversation.setSessionId(sessionId);
        conversation.setContactId(sessionId);
        conversation.setDateTime(System.currentTimeMillis());
        conversation.setIsNotice(true);
        long id = super.insert(conversation, false);
        if (conversation.getId() == null && id > 0) {
            conversation.setId(id);
        }
        LogUtil.d(TAG, "getOrCreateSessionId " + sessionId + " id " + conversation.getId());
        return conversation;
    }

    /**
     * The conversation id (message SID) of sessionId, -1 when there is no conversation.
     */
    public long getThreadId(String sessionId) {
        RXConversation conversation = queryConversionBySessionId(sessionId);
        if (conversation == null || conversation.getId() == null) {
            return -1;
        }
        return conversation.getId();
    }

    private RXConversation queryConversationById(long sid) {
        if (dao == null) {
            return null;
        }
        List<RXConversation> list = query(RXConversationDao.Properties.Id.eq(sid));
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public void update(RXConversation conversation) {
        if (conversation == null) {
            return;
        }
        super.update(conversation);
        notifyChanged(conversation.getSessionId(), false);
    }

    @Override
    public void delete(RXConversation conversation) {
        if (conversation == null) {
            return;
        }
        super.delete(conversation);
        notifyChanged(conversation.getSessionId(), false);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
        notifyChanged("*", false);
    }

    /**
     * Deletes the messages of sessionId. With keepConversation the row stays, emptied (clear
     * history); without it the row goes too (quit or dismissed group).
     */
    public void deleteChatting(String sessionId, boolean keepConversation) {
        RXConversation conversation = queryConversionBySessionId(sessionId);
        if (conversation == null) {
            return;
        }
        DBECMessageTools.getInstance().delMessagesBySid(conversation.getId(), sessionId);
        if (keepConversation) {
            // The notice sessions keep messages from rx2/rx4, so the row is refreshed from what
            // is left.
            conversation = queryConversationById(conversation.getId());
            if (conversation != null) {
                refreshFromLastMessage(conversation);
                conversation.setUnreadCount(0);
                update(conversation);
            }
        } else {
            delete(conversation);
        }
    }

    /**
     * Marks the session read: its unread count drops to 0.
     */
    public void setChattingSessionRead(long sid) {
        if (sid <= 0) {
            return;
        }
        RXConversation conversation = queryConversationById(sid);
        if (conversation == null || conversation.getUnreadCount() == 0) {
            return;
        }
        conversation.setUnreadCount(0);
        update(conversation);
    }

    /**
     * The session was read (on another device) up to time: only received messages after it stay
     * unread.
     */
    public void setChattingSessionRead(long sid, long time) {
        if (sid <= 0 || dao == null) {
            return;
        }
        RXConversation conversation = queryConversationById(sid);
        if (conversation == null) {
            return;
        }
        int count = 0;
        String sql = "SELECT COUNT(*) FROM RXMESSAGE WHERE " + RXMessageDao.Properties.Sid.columnName + " = ? AND "
                + RXMessageDao.Properties.BoxType.columnName + " = ? AND CAST("
                + RXMessageDao.Properties.ServerTime.columnName + " AS INTEGER) > ?";
        Cursor cursor = dao.getDatabase().rawQuery(sql, new String[]{String.valueOf(sid),
                String.valueOf(ECMessage.Direction.RECEIVE.ordinal()), String.valueOf(time)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        if (conversation.getUnreadCount() != count) {
            conversation.setUnreadCount(count);
            update(conversation);
        }
    }

    /**
     * Called by DBECMessageTools after messages of the conversation sid were inserted, updated or
     * deleted (count of them): the row takes the newest message; received messages that come in
     * as the newest while their chat is not open count as unread.
     */
    @Override
    public long onMessageDbChanged(String action, long sid, int count) {
        if (sid <= 0 || dao == null) {
            return -1;
        }
        RXConversation conversation = queryConversationById(sid);
        if (conversation == null) {
            return -1;
        }
        String previousLastMsgId = conversation.getLastMsgId();
        RXMessage last = refreshFromLastMessage(conversation);
        // Only messages that became the newest of the session count as unread, so older history
        // stored later does not.
        if ("insert".equals(action) && last != null
                && last.getDirection() == ECMessage.Direction.RECEIVE
                && !TextUtil.isEmpty(last.getMsgId()) && !last.getMsgId().equals(previousLastMsgId)
                && !DBECMessageTools.getInstance().isChattingCurrent(conversation.getSessionId())) {
            conversation.setUnreadCount(conversation.getUnreadCount() + Math.max(count, 1));
        } else if (last == null) {
            conversation.setUnreadCount(0);
        }
        super.update(conversation);
        notifyChanged(conversation.getSessionId(), "insert".equals(action));
        return conversation.getId();
    }

    /**
     * Copies the newest message of the conversation into it (no write); returns that message,
     * null when the session has none left.
     */
    private RXMessage refreshFromLastMessage(RXConversation conversation) {
        RXMessage last = DBECMessageTools.getInstance().getLastECMessageForSid(conversation.getId());
        if (last == null) {
            conversation.setContent("");
            conversation.setLastMsgId(null);
            conversation.setSum(0);
            return null;
        }
        String content;
        try {
            content = last.getMsgSnippet();
        } catch (Exception e) {
            content = last.getText();
        }
        conversation.setContent(content == null ? "" : content);
        conversation.setMsgType(last.getType() == null ? 0 : last.getType().ordinal());
        conversation.setDateTime(last.getCreatedTime() > 0 ? last.getCreatedTime() : last.getMsgTime());
        conversation.setBoxType(last.getDirection() == null ? 0 : last.getDirection().ordinal());
        conversation.setSendStatus(last.getMsgStatus() == null ? 0 : last.getMsgStatus().ordinal());
        conversation.setContactId(last.getForm());
        conversation.setLastMsgId(last.getMsgId());
        conversation.setUserData(last.getUserData());
        conversation.setBurnAfterRead(last.isBurnMessage() ? 1 : 0);
        conversation.setSum(DBECMessageTools.getInstance().getCount(conversation.getId()));
        return last;
    }

    /**
     * The total of unread messages over all sessions.
     */
    public int queryAllSessionUnreadCount() {
        return queryInt("SELECT SUM(" + RXConversationDao.Properties.UnreadCount.columnName + ") FROM " + C, null);
    }

    /**
     * The unread messages of muted sessions: groups whose notice rule is SILENCE, other sessions
     * whose user setting turns new-message notification off.
     */
    public int getUnNotifyUnreadCount() {
        String sql = "SELECT SUM(" + C + "." + RXConversationDao.Properties.UnreadCount.columnName + ") FROM " + C
                + " LEFT JOIN " + G + " ON " + C + "." + RXConversationDao.Properties.SessionId.columnName + " = "
                + G + "." + ECGroupDao.Properties.GroupId.columnName
                + " LEFT JOIN " + S + " ON " + C + "." + RXConversationDao.Properties.SessionId.columnName + " = "
                + S + "." + RXUserSettingDao.Properties.Username.columnName
                + " WHERE (LOWER(" + C + "." + RXConversationDao.Properties.SessionId.columnName + ") LIKE 'g%' AND "
                + G + "." + ECGroupDao.Properties.IsNotice.columnName + " = 2)"
                + " OR (LOWER(" + C + "." + RXConversationDao.Properties.SessionId.columnName + ") NOT LIKE 'g%' AND "
                + S + "." + RXUserSettingDao.Properties.NewMsgNotification.columnName + " = 1)";
        return queryInt(sql, null);
    }

    /**
     * The number of sessions with unread messages.
     */
    public int getUnreadSessionCount() {
        return queryInt("SELECT COUNT(*) FROM " + C + " WHERE " + RXConversationDao.Properties.UnreadCount.columnName
                + " > 0", null);
    }

    private int queryInt(String sql, String[] args) {
        if (dao == null) {
            return 0;
        }
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = dao.getDatabase().rawQuery(sql, args);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "queryInt " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /** WHERE part that leaves out the notice and broadcast sessions. */
    private static String talkSessionsOnly(String sessionColumn) {
        StringBuilder builder = new StringBuilder();
        builder.append(sessionColumn).append(" NOT IN (");
        for (int i = 0; i < SPECIAL_SESSIONS.length; i++) {
            builder.append(i == 0 ? "?" : ", ?");
        }
        builder.append(") AND ").append(sessionColumn).append(" NOT LIKE ?");
        return builder.toString();
    }

    private static List<String> talkSessionsArgs() {
        List<String> args = new ArrayList<>();
        for (String s : SPECIAL_SESSIONS) {
            args.add(s);
        }
        args.add(BROADCAST_SESSION_PREFIX + "%");
        return args;
    }

    /**
     * The recent contacts, newest first. Columns by position: 0 account (session id), 1 name,
     * 2 group name, 3 order, 4 department, 5 level, 6 mobile, 7 up, 8 status, 9 person level.
     *
     * @param mySelf           keep the own account's session
     * @param haveGroupHistory keep group sessions
     */
    public Cursor getRecentCursor(boolean mySelf, boolean haveGroupHistory) {
        if (dao == null) {
            return null;
        }
        String session = C + "." + RXConversationDao.Properties.SessionId.columnName;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append(session).append(", ")
                .append(E).append(".").append(RXEmployeeDao.Properties.Unm.columnName).append(", ")
                .append(G).append(".").append(ECGroupDao.Properties.Name.columnName).append(", ")
                .append(E).append(".").append(RXEmployeeDao.Properties.Order.columnName).append(", ")
                .append(D).append(".").append(RXDepartmentDao.Properties.Dnm.columnName).append(", ")
                .append(E).append(".").append(RXEmployeeDao.Properties.Level.columnName).append(", ")
                .append(E).append(".").append(RXEmployeeDao.Properties.Mtel.columnName).append(", ")
                .append(E).append(".").append(RXEmployeeDao.Properties.Up.columnName).append(", ")
                .append(E).append(".").append(RXEmployeeDao.Properties.UserStatus.columnName).append(", ")
                .append(E).append(".").append(RXEmployeeDao.Properties.PersonLevel.columnName)
                .append(" FROM ").append(C)
                .append(" LEFT JOIN ").append(E).append(" ON ").append(session).append(" = ")
                .append(E).append(".").append(RXEmployeeDao.Properties.Account.columnName)
                .append(" LEFT JOIN ").append(D).append(" ON ").append(E).append(".")
                .append(RXEmployeeDao.Properties.Udid.columnName).append(" = ").append(D).append(".")
                .append(RXDepartmentDao.Properties.Did.columnName)
                .append(" LEFT JOIN ").append(G).append(" ON ").append(session).append(" = ")
                .append(G).append(".").append(ECGroupDao.Properties.GroupId.columnName)
                .append(" WHERE ").append(talkSessionsOnly(session));
        List<String> args = talkSessionsArgs();
        if (!mySelf && !TextUtil.isEmpty(AppMgr.getUserId())) {
            sql.append(" AND ").append(session).append(" != ?");
            args.add(AppMgr.getUserId());
        }
        if (!haveGroupHistory) {
            sql.append(" AND LOWER(").append(session).append(") NOT LIKE 'g%'");
        }
        // An employee can appear twice when the account sits in two rows; one row per session.
        sql.append(" GROUP BY ").append(session);
        sql.append(" ORDER BY ").append(C).append(".").append(RXConversationDao.Properties.DateTime.columnName)
                .append(" DESC");
        try {
            return dao.getDatabase().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
        } catch (Exception e) {
            LogUtil.e(TAG, "getRecentCursor " + e);
            return null;
        }
    }

    /**
     * The session ids of the recent conversations, newest first (notice and broadcast sessions
     * and the file helper left out).
     *
     * @param haveGroup keep group sessions
     */
    public ArrayList<String> getRecentConversation(boolean haveGroup) {
        ArrayList<String> result = new ArrayList<>();
        if (dao == null) {
            return result;
        }
        String session = RXConversationDao.Properties.SessionId.columnName;
        String sql = "SELECT " + session + " FROM " + C + " WHERE " + talkSessionsOnly(session)
                + " AND " + session + " != '~ytxfa'"
                + (haveGroup ? "" : " AND LOWER(" + session + ") NOT LIKE 'g%'")
                + " ORDER BY " + RXConversationDao.Properties.DateTime.columnName + " DESC";
        List<String> args = talkSessionsArgs();
        Cursor cursor = dao.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    result.add(cursor.getString(0));
                }
            }
            cursor.close();
        }
        return result;
    }

    /** Columns of the conversation cursors: the conversation, its user setting and group notice. */
    private static String conversationColumns() {
        StringBuilder builder = new StringBuilder();
        for (YTXProperty p : new YTXProperty[]{
                RXConversationDao.Properties.Id, RXConversationDao.Properties.SessionId,
                RXConversationDao.Properties.ContactId, RXConversationDao.Properties.UnreadCount,
                RXConversationDao.Properties.Content, RXConversationDao.Properties.Username,
                RXConversationDao.Properties.MsgType, RXConversationDao.Properties.DateTime,
                RXConversationDao.Properties.BoxType, RXConversationDao.Properties.SendStatus,
                RXConversationDao.Properties.Type, RXConversationDao.Properties.Sum,
                RXConversationDao.Properties.BurnAfterRead, RXConversationDao.Properties.LastMsgId,
                RXConversationDao.Properties.Draft, RXConversationDao.Properties.Userdata,
                RXConversationDao.Properties.InsideDraft}) {
            builder.append(C).append(".").append(p.columnName).append(", ");
        }
        // STICKY_TOP and IS_NOTICE are read under the setting's and the group's names, so the
        // conversation's own columns of those names stay out.
        builder.append(S).append(".").append(RXUserSettingDao.Properties.UpdateTime.columnName).append(", ")
                .append(S).append(".").append(RXUserSettingDao.Properties.StickyTop.columnName).append(", ")
                .append(S).append(".").append(RXUserSettingDao.Properties.NewMsgNotification.columnName).append(", ")
                .append(S).append(".").append(RXUserSettingDao.Properties.At.columnName).append(", ")
                .append(S).append(".").append(RXUserSettingDao.Properties.ShowNickName.columnName).append(", ")
                .append(G).append(".").append(ECGroupDao.Properties.IsNotice.columnName);
        return builder.toString();
    }

    private static String conversationJoins() {
        String session = C + "." + RXConversationDao.Properties.SessionId.columnName;
        return " FROM " + C + " LEFT JOIN " + S + " ON " + session + " = " + S + "."
                + RXUserSettingDao.Properties.Username.columnName
                + " LEFT JOIN " + G + " ON " + session + " = " + G + "." + ECGroupDao.Properties.GroupId.columnName;
    }

    /**
     * The conversation list: sticky sessions first (latest sticky first), then newest first.
     * Columns are read by name: the RXCONVERSATION ones, RXUSER_SETTING UPDATE_TIME, STICKY_TOP,
     * NEW_MSG_NOTIFICATION, AT, SHOW_NIKE_NAME and ECGROUP IS_NOTICE. Broadcast sessions are
     * listed by getConversationCursorOfBroadCast instead.
     */
    public Cursor getConversationCursor() {
        if (dao == null) {
            return null;
        }
        String session = C + "." + RXConversationDao.Properties.SessionId.columnName;
        String sql = "SELECT " + conversationColumns() + conversationJoins()
                + " WHERE " + session + " NOT LIKE ?"
                + " ORDER BY IFNULL(" + S + "." + RXUserSettingDao.Properties.StickyTop.columnName + ", 0) DESC, "
                + S + "." + RXUserSettingDao.Properties.UpdateTime.columnName + " DESC, "
                + C + "." + RXConversationDao.Properties.DateTime.columnName + " DESC";
        try {
            return dao.getDatabase().rawQuery(sql, new String[]{BROADCAST_SESSION_PREFIX + "%"});
        } catch (Exception e) {
            LogUtil.e(TAG, "getConversationCursor " + e);
            return null;
        }
    }

    /**
     * The broadcast sessions, newest first, with the columns of getConversationCursor.
     */
    public Cursor getConversationCursorOfBroadCast() {
        if (dao == null) {
            return null;
        }
        String sql = "SELECT " + conversationColumns() + conversationJoins()
                + " WHERE " + C + "." + RXConversationDao.Properties.SessionId.columnName + " LIKE ?"
                + " ORDER BY " + C + "." + RXConversationDao.Properties.DateTime.columnName + " DESC";
        return dao.getDatabase().rawQuery(sql, new String[]{BROADCAST_SESSION_PREFIX + "%"});
    }

    /**
     * Keeps the unsent text of sessionId; an empty draft clears it.
     */
    public void saveConversationDraft(String sessionId, String draft) {
        if (TextUtil.isEmpty(sessionId)) {
            return;
        }
        RXConversation conversation = queryConversionBySessionId(sessionId);
        if (conversation == null) {
            if (TextUtil.isEmpty(draft)) {
                return;
            }
            conversation = getOrCreateSessionId(sessionId);
        }
        String old = conversation.getDraft();
        if (TextUtil.isEmpty(draft) && TextUtil.isEmpty(old) || draft != null && draft.equals(old)) {
            return;
        }
        conversation.setDraft(TextUtil.isEmpty(draft) ? null : draft);
        if (!TextUtil.isEmpty(draft)) {
            conversation.setDateTime(System.currentTimeMillis());
        }
        update(conversation);
    }

    /**
     * The draft kept for sessionId, null when there is none.
     */
    public String getConversationDraft(String sessionId) {
        RXConversation conversation = queryConversionBySessionId(sessionId);
        return conversation == null ? null : conversation.getDraft();
    }
}
