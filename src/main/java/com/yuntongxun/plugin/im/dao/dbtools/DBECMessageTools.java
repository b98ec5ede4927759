/*
 * Stores, queries and deletes IM messages in the RXMESSAGE table through one shared helper
 * instance that mixes the DAO query builder with raw SQL. Every single-message insert goes through
 * a synchronized path that fills in a missing msgId and missing times. For the "insert" action it
 * also keeps createdTime strictly rising through the cached lastMsgTime, so sorting by createdTime
 * follows the order of those inserts. Most writes and deletes report through notifyStorageChange,
 * which calls the package listener when a real sid is known and always calls the parent's
 * notifyChanged with the session id. Deleting messages also removes their local media files, and
 * deleteAll empties the cache folders on a background scheduler. Many reads filter by the session
 * column Sid and skip drafts, returning either lists or cursors that the caller must close.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXConversationDao;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMemberDao;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.RXMessageDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXProperty;
import org.greenrobot.greendao.query.YTXCursorQuery;
import org.greenrobot.greendao.query.YTXQueryBuilder;
import org.greenrobot.greendao.query.YTXWhereCondition;

/**
 * Only one instance is used, obtained through getInstance. The private constructor stops callers
 * from making others, and resetDao clears the shared reference so that the next getInstance call
 * builds a new helper.
 */
public class DBECMessageTools extends DaoHelper<RXMessage> {

    private DBECMessageTools() {
    }

    public final static String TAG = LogUtil.getLogUtilsTag(DBECMessageTools.class);

    /**
     * Created lazily in getInstance and set back to null by resetDao.
     */
    private static DBECMessageTools mInstance;
    /**
     * Set by code in this package. When present, it receives the action, sid and count of every
     * change that is reported with a sid other than -1.
     */
    private OnMessageDbChangeListener mOnMessageDbChangeListener;
    /**
     * Highest createdTime handed out so far. A value of -1 or any value of 0 or less means
     * unknown, in which case the next insert first loads the table's maximum through
     * initMaxCreateTime.
     */
    private long lastMsgTime = -1;

    /**
     * Returns the cached value as it stands, which can still be -1 before any insert or
     * initMaxCreateTime call has filled it.
     */
    public long getMaxTime() {
        return lastMsgTime;
    }

    /**
     * Overrides the cached maximum. Setting 0 or less makes the next insert reload it from the
     * table; a high value pushes later inserted createdTimes above it.
     */
    public void setLastMsgTime(long time) {
        lastMsgTime = time;
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one, and passing null stops
     * the listener callbacks.
     */
    void setOnMessageDbChangeListener(OnMessageDbChangeListener mOnMessageDbChangeListener) {
        this.mOnMessageDbChangeListener = mOnMessageDbChangeListener;
    }

    /**
     * The null check is repeated inside the class lock, so two threads racing on the first call
     * end up sharing one instance.
     */
    public static DBECMessageTools getInstance() {
        if (mInstance == null) {
            synchronized (DBECMessageTools.class) {
                if (mInstance == null) {
                    mInstance = new DBECMessageTools();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        // Supplies the RXMessage DAO from the shared master helper.
        return DaoMasterHelper.getInstance().getDao(RXMessage.class);
    }

    @Override
    public long insert(final RXMessage msg) {
        // Defaults to replace mode and the "insert" action, which is the action that turns on the
        // createdTime bump below.
        return insert(msg, true);
    }

    @Override
    public long insert(final RXMessage msg, boolean isReplace) {
        // Passing "insert" as the action means a message whose createdTime is at or below
        // lastMsgTime is renumbered just past it.
        return insert(msg, isReplace, "insert");
    }

    /**
     * Synchronized, so reading and moving lastMsgTime and the write itself happen as one step on
     * this instance. Returns -1 for a null message, otherwise the parent's insert result. The
     * action string selects both the createdTime rule and the tag given to the change
     * notification.
     */
    public synchronized long insert(RXMessage msg, boolean isReplace, String action) {
        if (null == msg) {
            return -1;
        }
        // A message without msgId gets as its id the MD5 of the current time in milliseconds,
        // written as a decimal string.
        if (BackwardSupportUtil.isNullOrNil(msg.getMsgId())) {
            msg.setMsgId(MD5Util.md5("" + System.currentTimeMillis()));
        }
        // Missing or non-positive times are filled from the clock before the ordering rule below
        // is applied, so the comparison always sees a positive createdTime.
        if (msg.getMsgTime() <= 0) {
            msg.setMsgTime(System.currentTimeMillis());
        }
        if (msg.getCreatedTime() <= 0) {
            msg.setCreatedTime(System.currentTimeMillis());
        }

        // 如果最大值小于等于0，那么查询数据库
        if (lastMsgTime <= 0) {
            // initMaxCreateTime leaves lastMsgTime unchanged when the table is empty or the DAO is
            // missing. The value can therefore stay at -1 or less, and the else branch then simply
            // adopts the message's own time.
            initMaxCreateTime();
        }

        // 创建时间是小于最大值
        if (msg.getCreatedTime() <= lastMsgTime && action.equals("insert")) {
            lastMsgTime++;
            msg.setCreatedTime(lastMsgTime);
        } else {
            // 大于直接设置
            lastMsgTime = msg.getCreatedTime();
        }
        // Text bodies have every "<br>" replaced before storage. The cast relies on a TXT message
        // carrying an ECTextMessageBody.
        if (msg.getType() == ECMessage.Type.TXT) {
            ECTextMessageBody body = (ECTextMessageBody) msg.getBody();
            body.setMessage(body.getMessage().toString().replaceAll("<br>", "<\n>"));
        }
        // The notification is sent after the write, so listeners that read the table see the new
        // row.
        long result = super.insert(msg, isReplace);
        notifyStorageChange(action, msg.getSessionId(), msg.getSid());
        return result;
    }

    /**
     * Takes the session and sid of the first entity for the single notification and reports the
     * list size as the count, so an empty list throws on get(0). Unlike the single insert, no id,
     * time or text normalisation is done. The notification is sent even when the write was
     * postponed because the DAO was null.
     */
    @Override
    public synchronized void insert(List<RXMessage> entities) {
        final RXMessage msg = entities.get(0);
        insert(entities, true);
        notifyStorageChange("insert", msg.getSessionId(), msg.getSid(), entities.size());
    }

    @Override
    public synchronized void insert(final List<RXMessage> entities, final boolean isReplace) {
        // When the DAO is missing, the batch is handed to a single delayed retry instead of being
        // written now, and the method returns normally.
        if (dao == null) {
            LogUtil.d("插入新消息失败 dao == null " + entities.toString());
            delayInsertFailMsg(entities, isReplace);
            return;
        }
        // Both branches write the whole list in one transaction. Replace mode overwrites rows
        // whose key already exists, while plain insert leaves a key conflict to the DAO.
        if (isReplace) {
            dao.insertOrReplaceInTx(entities);
        } else {
            dao.insertInTx(entities);
        }
        LogUtil.d("插入新消息成功 " + entities.toString());
    }

    /**
     * Retries once on the UI thread after 1200 ms, outside this object's lock. If the DAO is still
     * null then, the batch is only logged and not written.
     */
    private void delayInsertFailMsg(final List<RXMessage> entities, final boolean isReplace) {
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (dao == null) {
                    LogUtil.d("延时---插入新消息失败 dao == null " + entities.toString());
                    return;
                }
                if (isReplace) {
                    dao.insertOrReplaceInTx(entities);
                } else {
                    dao.insertInTx(entities);
                }
                LogUtil.d("延时---插入新消息成功 " + entities.toString());
            }
        }, 1200);
    }

    /**
     * Drops the shared instance so that the next getInstance call constructs a new helper, which
     * obtains its DAO again through initDao.
     */
    @Override
    protected void resetDao() {
        mInstance = null;
    }

    /**
     * Change callback used by notifyStorageChange. The long it returns is not read here.
     */
    interface OnMessageDbChangeListener {


        long onMessageDbChanged(String action, long sid, int count);
    }

    /**
     * True only when account equals the chat contact id stored in preferences, read with that
     * setting's default value. A null account or missing preferences give false.
     */
    public boolean isChattingCurrent(String account) {
        if (account == null) {
            return false;
        }
        SharedPreferences sharedPreferences = ECPreferences.getSharedPreferences();
        if (sharedPreferences == null) {
            return false;
        }
        return account.equals(sharedPreferences.getString(ECPreferenceSettings.SETTING_CHATTING_CONTACTID.getId(), (String) ECPreferenceSettings.SETTING_CHATTING_CONTACTID.getDefaultValue()));

    }

    /**
     * 查询指定会话的IM消息
     *
     * @param osError 表示最大查询多少条数据
     * @return
     */
    public Cursor queryIMessageCursor(long conversionId, int osError) {
        // Returns the last osError non-draft messages of the session in createdTime order, because
        // the offset is the session total minus osError. For example, 50 rows and osError 20 skip
        // 30 rows and return rows 31 to 50. getCount counts drafts too, so each draft moves the
        // window start by one.
        YTXWhereCondition w = RXMessageDao.Properties.Sid.eq(conversionId);
        YTXWhereCondition where = RXMessageDao.Properties.BoxType.notEq(ECMessage.Direction.DRAFT.ordinal());

        YTXCursorQuery cursorQuery = dao.queryBuilder()
                .where(w, where)
                .orderAsc(RXMessageDao.Properties.CreatedTime)
                .limit(osError)
                .offset(getCount(conversionId) - osError).buildCursor();
        // A query that could not be built gives null rather than an empty cursor.
        if (null != cursorQuery) {
            return cursorQuery.query();
        }
        return null;
    }

    /**
     * 查询指定会话的IM消息
     *
     * @return
     */
    public List<RXMessage> queryIMessageList(long conversionId, int osError) {
        // List form of queryIMessageCursor, with the same filters, ascending order and window of
        // the last osError rows.
        YTXWhereCondition w = RXMessageDao.Properties.Sid.eq(conversionId);
        YTXWhereCondition where = RXMessageDao.Properties.BoxType.notEq(ECMessage.Direction.DRAFT.ordinal());

        YTXQueryBuilder<RXMessage> rxMsgQueryBuilder = dao.queryBuilder();
        List<RXMessage> msgList = rxMsgQueryBuilder
                .where(w, where)
                .orderAsc(RXMessageDao.Properties.CreatedTime)
                .limit(osError)
                .offset(getCount(conversionId) - osError)
                .list();

        return msgList;
    }

    /**
     * 设置消息已读
     *
     * @param status
     * @param msg
     */
    public void setIMessageIsRead(int status, RXMessage msg) {
        // Sets the status on every message whose receiver is msg.getTo() and whose createdTime is
        // at or before this message's, so one call covers all older messages to that receiver in
        // every session. The status and the time are written into the SQL text, and only the
        // receiver is bound.
        String sql = "UPDATE RXMESSAGE SET " + RXMessageDao.Properties.IsRead.columnName + " = '" + status + "'"
                + " WHERE " + RXMessageDao.Properties.Receiver.columnName + " = ?"
                + " AND " + RXMessageDao.Properties.CreatedTime.columnName + " <= '" + msg.getCreatedTime() + "'";
        getDao().getDatabase().execSQL(sql, new Object[]{msg.getTo()});
        // Passing -1 as the sid skips the listener, so only the parent's session notification
        // fires.
        notifyStorageChange("setIMessageIsRead", msg.getSessionId(), -1);
    }

    /**
     * 分页查找聊天记录
     *
     * @param converSationId 会话id
     * @param earliestTime   最早时间戳
     * @param pageIndex      第几页
     * @param pageSize       每页显示的数量
     * @return 结果
     */
    public List<RXMessage> queryIMessageListPrePage(long converSationId,
                                                    long earliestTime, int pageIndex, int pageSize) {
        // Keeps non-draft rows older than earliestTime, then skips the session total minus
        // pageSize times pageIndex. For example, 100 rows, pageSize 20 and pageIndex 2 give offset
        // 60 and at most 20 rows. The total counts every row of the session, not only those before
        // earliestTime.
        YTXWhereCondition w = RXMessageDao.Properties.Sid.eq(converSationId);
        YTXWhereCondition where = RXMessageDao.Properties.BoxType.notEq(ECMessage.Direction.DRAFT.ordinal());
        YTXWhereCondition wheres = RXMessageDao.Properties.CreatedTime.lt(earliestTime);

        YTXQueryBuilder<RXMessage> rxMsgQueryBuilder = dao.queryBuilder();
        List<RXMessage> msgList = rxMsgQueryBuilder
                .where(w, where, wheres)
                .orderAsc(RXMessageDao.Properties.CreatedTime)
                .limit(pageSize)
                .offset(getCount(converSationId) - pageSize * pageIndex)
                .list();
        return msgList;
    }

    public Cursor getNullCursor() {
        // Matches rows whose msgId equals -1. The resulting cursor carries the table's columns
        // even when it has no rows, and the method gives null when the DAO or the built query is
        // missing.
        YTXWhereCondition w = RXMessageDao.Properties.MsgId.eq(-1);
        if (dao == null) {
            return null;
        }
        YTXCursorQuery cursorQuery = dao.queryBuilder().where(w).buildCursor();
        if (null != cursorQuery) {
            return cursorQuery.query();
        }
        return null;
    }

    /**
     * 获取该会话下的消息总数
     */
    public int getCount(long id) {
        // Counts every row of the session, drafts included, by reading the row count of a full
        // cursor. Any exception gives 0, and the cursor is closed on every path.
        Cursor cursor = null;
        try {
            YTXWhereCondition w = RXMessageDao.Properties.Sid.eq(id);
            cursor = dao.queryBuilder()
                    .where(w).buildCursor().query();

            int c = cursor.getCount();
            return c;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * 获取endtime之后的消息个数
     */
    public int getCountByEndTime(long sid, long endTime) {

        // Loads the matching non-draft messages with createdTime at or after endTime and returns
        // how many there are; the two where calls are combined with AND. Returns -1 only when the
        // list is null.
        YTXWhereCondition w = RXMessageDao.Properties.Sid.eq(sid);
        YTXWhereCondition w1 = RXMessageDao.Properties.CreatedTime.ge(endTime);
        YTXWhereCondition where = RXMessageDao.Properties.BoxType.notEq(ECMessage.Direction.DRAFT.ordinal());
        List<RXMessage> list = dao.queryBuilder()
                .where(w1)
                .where(w, where).list();
        if (list != null) {
            return list.size();
        } else {
            return -1;
        }

    }


    /**
     * Same pattern as getCountByEndTime, but on serverTime strictly greater than lastTime, and it
     * returns 0 for a null list.
     */
    public int getCountByServerTime(long sid, long lastTime) {
        YTXWhereCondition w = RXMessageDao.Properties.Sid.eq(sid);
        YTXWhereCondition w1 = RXMessageDao.Properties.ServerTime.gt(lastTime);
        YTXWhereCondition where = RXMessageDao.Properties.BoxType.notEq(ECMessage.Direction.DRAFT.ordinal());
        List<RXMessage> list = dao.queryBuilder()
                .where(w1)
                .where(w, where).list();
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }

    }


    /**
     * Removes every message of the session except those whose sender is "rx2" or "rx4", together
     * with their local files. delete(list) notifies with the first message's session, and the call
     * after it uses the session string given here.
     */
    void delMessagesBySid(final long sid, final String session) {
        YTXWhereCondition w = RXMessageDao.Properties.Sid.eq(sid);
        YTXWhereCondition w2 = RXMessageDao.Properties.Sender.notEq("rx2");
        YTXWhereCondition w3 = RXMessageDao.Properties.Sender.notEq("rx4");
        List<RXMessage> list = getInstance().query(w, w2, w3);
        delete(list);
        deleteMessageFiles(list);
        notifyStorageChange("del", session, sid);
    }

    /**
     * 删除指定的消息
     *
     * @param msgId
     */
    public void delMessage(String msgId) {
        // Looks the message up by msgId first so that its session and sid are known for the
        // notification. Nothing happens for an empty id or when no row matches.
        if (BackwardSupportUtil.isNullOrNil(msgId)) {
            return;
        }
        RXMessage msg = getECMessage(msgId);
        if (null != msg) {
            delete(msg);
            notifyStorageChange("del", msg.getSessionId(), msg.getSid());
        }
    }

    /**
     * Same as the string form but keyed by the local row Id. Ids of 0 or less are ignored.
     */
    public void delMessage(long msgId) {
        if (msgId <= 0) {
            return;
        }
        List<RXMessage> list = query(RXMessageDao.Properties.Id.eq(msgId));
        RXMessage msg = null;
        if (list != null && list.size() > 0) {
            msg = list.get(0);
        }
        if (null != msg) {
            delete(msg);
            notifyStorageChange("del", msg.getSessionId(), msg.getSid());
        }
    }

    /**
     * 删除所有消息
     * 并且清除IM目录下的图片\语音\文件
     */
    @Override
    public void deleteAll() {

        // 删除消息数据库中的非文本文件
        YTXWhereCondition w = RXMessageDao.Properties.MsgType.notEq(ECMessage.Type.TXT.ordinal());
        // Files are removed before the rows, while the message bodies that hold the local paths
        // can still be read.
        List<RXMessage> commonFileMsgList = getInstance().query(w);
        getInstance().deleteMessageFiles(commonFileMsgList);
        // Empties the cache folders on the io scheduler; the SQL below runs without waiting for
        // it.
        getInstance().deleteCacheFiles();

        // Rows whose sender is "rx2" or "rx4" survive, and both values are bound as arguments. The
        // change is reported with session "*" and sid -1, so the listener is not called.
        String sql = "DELETE FROM RXMESSAGE WHERE " + RXMessageDao.Properties.Sender.columnName + " != ? "
                + " AND " + RXMessageDao.Properties.Sender.columnName + " != ? ";
        getDao().getDatabase().execSQL(sql, new Object[]{"rx2", "rx4"});

        notifyStorageChange("deleteAll", "*", -1);
    }

    /**
     * 删除指定消息，并删除对应的文件
     *
     * @param rxMessage 待删除的消息
     */
    @Override
    public void delete(RXMessage rxMessage) {
        // If the row delete throws, the error is only printed, and the file step below still runs.
        if (rxMessage == null) {
            return;
        }
        try {
            super.delete(rxMessage);
            notifyStorageChange("del", rxMessage.getSessionId(), rxMessage.getSid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only files under the IM image folder are removed here. deleteMessageFile and
        // deleteMessageFiles instead accept any path that contains the app root folder.
        if (rxMessage.getType() != ECMessage.Type.TXT) {
            ECMessageBody body = rxMessage.getBody();
            if (body instanceof ECFileMessageBody) {
                final ECFileMessageBody fileMessageBody = (ECFileMessageBody) body;
                String localUrl = fileMessageBody.getLocalUrl();
                if (!TextUtils.isEmpty(fileMessageBody.getLocalUrl()) && localUrl.startsWith(FileAccessor.IMESSAGE_IMAGE)) {
                    FileAccessor.deleteFile(fileMessageBody.getLocalUrl());
                }
            }
        }
    }

    /**
     * 批量删除消息
     *
     * @param entities
     */
    @Override
    public void delete(List<RXMessage> entities) {
        // Sends one notification using the first element's session and sid, then removes the local
        // files of every non-text message in the list.
        super.delete(entities);
        if (null != entities && entities.size() > 0) {
            RXMessage msg = entities.get(0);
            if (null != msg) {
                notifyStorageChange("del", msg.getSessionId(), msg.getSid());

            }
        }
        deleteMessageFiles(entities);
    }

    /**
     * Maps a msgId to its session id with a bound parameter. Returns -1 when no row matches, and
     * closes the cursor on both paths.
     */
    private long getThreadIdByMessageId(String messageId) {
        String sql = "SELECT " + RXMessageDao.Properties.Sid.columnName + " FROM RXMESSAGE WHERE" + " " + RXMessageDao.Properties.MsgId.columnName + " = ?";
        long threadId = -1;
        Cursor cursor = dao.getDatabase().rawQuery(sql, new String[]{String.valueOf(messageId)});
        if (cursor != null && cursor.moveToFirst()) {
            threadId = cursor.getLong(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return threadId;
    }

    /**
     * 获取当前会话消息数
     *
     * @param user 当前会话ID
     * @return
     */
    public int queryIMCountForSession(long user) {
        // Counts the session's rows whose box type is not 3 with COUNT(*) instead of loading rows.
        // Errors are logged and give 0.
        Cursor cursor = null;
        int count = 0;
        try {
            String sql = "SELECT COUNT(*) "
                    + "FROM "
                    + "RXMESSAGE" + " "
                    + "WHERE " + RXMessageDao.Properties.Sid.columnName
                    + "=" + user
                    + " AND " + RXMessageDao.Properties.BoxType.columnName + " != 3";

            cursor = dao.getDatabase().rawQuery(sql, null);

            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception exception) {
            LogUtil.e(getClass().getName(), " " + exception.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        }
        return count;
    }


    /**
     * 通过id查找单个消息
     *
     * @param msgId
     * @return
     */
    public RXMessage getMessage(long msgId) {
        // Fetches by local primary key with a limit of 1, and returns null when there is no such
        // row.
        List<RXMessage> list = getDao().queryBuilder().where(RXMessageDao.Properties.Id.eq(msgId)).limit(1).list();
        if (list != null && list.size() >= 1) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 获取数据库中的最后一条消息
     */
    public RXMessage getLastECMessage() {
        // Newest message by createdTime in the whole table, across all sessions.
        List<RXMessage> msgList = dao.queryBuilder().limit(1).orderDesc(RXMessageDao.Properties.CreatedTime).list();
        if (msgList != null && msgList.size() == 1) {
            return msgList.get(0);
        }
        return null;
    }

    /**
     * 获取服务器端返回的第一条消息时间
     */
    public long getFirstMsgServerTime(long sid) {
        // Smallest serverTime in the session, or -1 when it has no rows. A sid of 0 or less is
        // written as -1, so the query then looks for rows stored with sid -1.
        String sql = "select " + RXMessageDao.Properties.ServerTime.columnName + " from " + "RXMESSAGE" +
                " where " + RXMessageDao.Properties.Sid.columnName + " = " + (sid > 0 ? sid : -1) +
                " order by " + RXMessageDao.Properties.ServerTime.columnName + " LIMIT 1 OFFSET 0 ";
        LogUtil.d(TAG, "get first message create time: " + sql);
        Cursor cursor = getDao().getDatabase().rawQuery(sql, null);

        if (null == cursor) {
            LogUtil.e(TAG, "get first message create time failed , sid " + sid);
            return -1;
        }

        long result = -1;
        if (cursor.moveToFirst()) {
            result = cursor.getLong(0);
        }
        LogUtil.d(TAG, "result msg time " + result);
        cursor.close();
        return result;
    }

    public int getMsgCount(long sid, long createTime1, long createTime2) {

        // The two bounds may arrive in either order; for example, 500 and 300 give min 300 and max
        // 500. The range is applied to the row Id column, inclusive at both ends.
        long min = createTime2 < createTime1 ? createTime2 : createTime1;
        long max = createTime2 < createTime1 ? createTime1 : createTime2;
        LogUtil.d(TAG, "threadId " + sid + ", get count fromCreateTime " + min + ", toCreateTime " + max);
        String sql = "SELECT "
                + "COUNT(" + RXMessageDao.Properties.Id.columnName + ") FROM "
                + "RXMESSAGE" + " WHERE "
                + RXMessageDao.Properties.Sid.columnName + " = " + (sid <= 0 ? -1 : sid) + " AND "
                + RXMessageDao.Properties.Id.columnName + " >= " + min + " AND "
                + RXMessageDao.Properties.Id.columnName + " <= " + max;

        LogUtil.d(TAG, "get count sql: " + sql);
        Cursor cursor = getDao().getDatabase().rawQuery(sql, null);
        if (null == cursor) {
            LogUtil.e(TAG, "get count error, cursor is null");
            return 0;
        }
        int result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        LogUtil.d(TAG, "result msg count " + result);
        cursor.close();
        return result;
    }


    /**
     * 获取最后一条消息的时间
     */
    public long getLastMsgCreateTime(long sid) {
        // Orders the session by row Id descending and returns the largest Id, or -1 when the
        // session is empty or the cursor is null.
        String sql = "select " + RXMessageDao.Properties.Id.columnName + " from " + "RXMESSAGE" +
                " where " + RXMessageDao.Properties.Sid.columnName + " = " + (sid > 0 ? sid : -1) +
                " order by " + RXMessageDao.Properties.Id.columnName + " DESC LIMIT 1 ";
        LogUtil.d(TAG, "get last message create time: " + sql);
        Cursor cursor = getDao().getDatabase().rawQuery(sql, null);

        if (null == cursor) {
            LogUtil.e(TAG, "get last message create time failed , sid " + sid);
            return -1;
        }

        long result = -1;
        if (cursor.moveToFirst()) {
            result = cursor.getLong(0);
        }
        LogUtil.d(TAG, "result msg time " + result);
        cursor.close();
        return result;
    }

    /**
     * 获取第一条消息的时间
     */
    public long getFirstMsgCreateTime(long sid) {
        // Returns the session's smallest row Id, or -1 when it has no rows or the cursor is null.
        String sql = "select " + RXMessageDao.Properties.Id.columnName + " from " + "RXMESSAGE" +
                " where " + RXMessageDao.Properties.Sid.columnName + " = " + (sid > 0 ? sid : -1) +
                " order by " + RXMessageDao.Properties.Id.columnName + " LIMIT 1 OFFSET 0 ";
        LogUtil.d(TAG, "get first message create time: " + sql);
        Cursor cursor = getDao().getDatabase().rawQuery(sql, null);

        if (null == cursor) {
            LogUtil.e(TAG, "get first message create time failed , sid " + sid);
            return -1;
        }

        long result = -1;
        if (cursor.moveToFirst()) {
            result = cursor.getLong(0);
        }
        LogUtil.d(TAG, "result msg time " + result);
        cursor.close();
        return result;
    }


    /**
     * 获取下拉的最小CreateTime
     */
    private static final int min_page_size = 18;

    /**
     * Steps forward from fromCreateTime over the session's row Ids, reading at most 18 in
     * ascending order, and returns the last one read. For example, Ids 101 to 110 after 100 give
     * 110. With 30 Ids after 100, it gives the 18th of them. Returns -1 when nothing follows.
     */
    public long getDownIncCreateTime(long sid, long fromCreateTime) {
        int targetIncCount = min_page_size;

        LogUtil.d(TAG, "get down inc create time, sid " + sid + ", fromCreateTime " + fromCreateTime + ", targetIncCount " + targetIncCount);

        String sql = "SELECT " + RXMessageDao.Properties.Id.columnName + " FROM "
                + "RXMESSAGE" + " WHERE "
                + RXMessageDao.Properties.Sid.columnName + " = " + (sid <= 0 ? -1 : sid) + " AND "
                + RXMessageDao.Properties.Id.columnName + " > " + fromCreateTime
                + " ORDER BY " + RXMessageDao.Properties.Id.columnName + " ASC " + " LIMIT " + targetIncCount;

        LogUtil.d(TAG, "get down inc msg create time sql: " + sql);

        Cursor cursor = getDao().getDatabase().rawQuery(sql, null);

        if (null == cursor) {
            LogUtil.e(TAG, "get inc msg create time error, cursor is null");
            return -1;
        }

        long createTime = -1;

        // The last row of an ascending window of at most 18 is the farthest Id still inside one
        // page.
        if (cursor.moveToLast()) {
            createTime = cursor.getLong(0);
        } else {
            LogUtil.e(TAG, "get result fail");
        }

        LogUtil.d(TAG, "result msg create time " + createTime);

        cursor.close();

        return createTime;
    }

    /**
     * 获取上拉的最小CreateTime
     */
    public long getUpIncCreateTime(long sid, long fromCreateTime) {
        // Mirror of getDownIncCreateTime: up to 18 Ids below fromCreateTime in descending order,
        // where the last row read is the smallest of them. For example, Ids 1 to 40 below 41 give
        // 23, and -1 when nothing lies below.
        int targetIncCount = min_page_size;

        LogUtil.d(TAG, "get up inc create time, sid " + sid + ", fromCreateTime " + fromCreateTime + ", targetIncCount " + targetIncCount);

        String sql = "SELECT " + RXMessageDao.Properties.Id.columnName + " FROM "
                + "RXMESSAGE" + " WHERE "
                + RXMessageDao.Properties.Sid.columnName + " = " + (sid <= 0 ? -1 : sid) + " AND "
                + RXMessageDao.Properties.Id.columnName + " < " + fromCreateTime
                + " ORDER BY " + RXMessageDao.Properties.Id.columnName + " DESC " + " LIMIT " + targetIncCount;

        LogUtil.d(TAG, "get up inc msg create time sql: " + sql);

        Cursor cursor = getDao().getDatabase().rawQuery(sql, null);

        if (null == cursor) {
            LogUtil.e(TAG, "get inc msg create time error, cursor is null");
            return -1;
        }

        long createTime = -1;

        if (cursor.moveToLast()) {
            createTime = cursor.getLong(0);
        } else {
            LogUtil.e(TAG, "get result fail");
        }

        LogUtil.d(TAG, "result msg create time " + createTime);

        cursor.close();

        return createTime;
    }

    public final Cursor getCursor(long sid, int limitCount) {
        // Non-group form, so the display-name join is not used.
        return getCursor(sid, limitCount, false);
    }

    /**
     * The inner select takes the newest limitCount rows by createdTime, and the outer select puts
     * them back in ascending order so the cursor reads oldest to newest. For example, 200 rows and
     * limitCount 30 give rows 171 to 200. The group form left-joins group members on sender and
     * receiver to add each sender's display name, which is null when no member row matches.
     */
    public final Cursor getCursor(long sid, int limitCount, boolean isGroupChat) {
        String sql = "SELECT * FROM "
                + "( SELECT * "
                + " FROM "
                + "RXMESSAGE" + " WHERE "
                + RXMessageDao.Properties.Sid.columnName + " = " + (sid > 0 ? sid : -1)
                + " ORDER BY " + RXMessageDao.Properties.CreatedTime.columnName + " DESC "
                + "LIMIT " + limitCount + ") ORDER BY "
                + RXMessageDao.Properties.CreatedTime.columnName
                + " ASC";
        if (isGroupChat) {
            sql = "" +
                    "SELECT MSG.* ," + "GM." + RXGroupMemberDao.Properties.DisplayName.columnName +
                    " FROM (  SELECT *  FROM " + "RXMESSAGE" + " WHERE "
                    + RXMessageDao.Properties.Sid.columnName + " = " + (sid > 0 ? sid : -1)
                    + " ORDER BY " + RXMessageDao.Properties.CreatedTime.columnName + " DESC "
                    + "LIMIT " + limitCount + ") MSG "
                    + " LEFT JOIN " + "RXGROUP_MEMBER" + " GM "
                    + " ON GM." + RXGroupMemberDao.Properties.VoipAccount.columnName + " = " + RXMessageDao.Properties.Sender.columnName
                    + " AND " + RXMessageDao.Properties.Receiver.columnName + " = " + RXGroupMemberDao.Properties.Belong.columnName
                    + " ORDER BY " + RXMessageDao.Properties.CreatedTime.columnName + " ASC";
        }

        LogUtil.d(TAG, "getCursor sid:" + sid + " limitCount:" + limitCount + " [" + sql + "]");
        // The SQL has already been built and logged by this point, and a missing DAO gives a null
        // cursor.
        if (getDao() == null) {
            return null;
        }
        Cursor cursor = getDao().getDatabase().rawQuery(sql, null);
        return cursor;
    }

    public Cursor getCursor(long sid, long createTime1, long createTime2) {
        // Non-group form of the time-range cursor.
        return getCursor(sid, createTime1, createTime2, false);
    }

    /**
     * 获取某一时间段之间的cursor
     *
     * @param sid
     * @param createTime1
     * @param createTime2
     * @return
     */
    public Cursor getCursor(long sid, long createTime1, long createTime2, boolean isGroupChat) {
        // The bounds may come in either order and both are inclusive on createdTime. The group
        // form wraps the same filter in a subquery and joins the member display name as in the
        // count-limited variant.
        long min = createTime2 < createTime1 ? createTime2 : createTime1;
        long max = createTime2 < createTime1 ? createTime1 : createTime2;
        String sql = "SELECT * FROM "
                + "RXMESSAGE" + " WHERE "
                + RXMessageDao.Properties.Sid.columnName + " = " + (sid <= 0 ? -1 : sid) + " AND "
                + RXMessageDao.Properties.CreatedTime.columnName + " >= " + min + " AND "
                + RXMessageDao.Properties.CreatedTime.columnName + " <= " + max
                + " ORDER BY "
                + RXMessageDao.Properties.CreatedTime.columnName
                + " ASC ";
        if (isGroupChat) {
            sql = "" +
                    "SELECT MSG.* ," + "GM." + RXGroupMemberDao.Properties.DisplayName.columnName +
                    " FROM ( SELECT * FROM " + "RXMESSAGE" + " WHERE "
                    + RXMessageDao.Properties.Sid.columnName + " = " + (sid > 0 ? sid : -1) + " AND "
                    + RXMessageDao.Properties.CreatedTime.columnName + " >= " + min + " AND "
                    + RXMessageDao.Properties.CreatedTime.columnName + " <= " + max + ") MSG "
                    + " LEFT JOIN " + "RXGROUP_MEMBER" + " GM "
                    + " ON GM." + RXGroupMemberDao.Properties.VoipAccount.columnName + " = " + RXMessageDao.Properties.Sender.columnName
                    + " AND " + RXMessageDao.Properties.Receiver.columnName + " = " + RXGroupMemberDao.Properties.Belong.columnName
                    + " ORDER BY " + RXMessageDao.Properties.CreatedTime.columnName + " ASC ";
        }
        LogUtil.d(TAG, "get cursor: " + sql);
        return getDao().getDatabase().rawQuery(sql, null);
    }

    public List<RXMessage> getMessagesFromTime(long sid, long createTime1, long createTime2, boolean isGroupChat) {

        // Loads the session's messages with createdTime between the two bounds, inclusive, oldest
        // first, through the query builder instead of raw SQL.
        long min = createTime2 < createTime1 ? createTime2 : createTime1;
        long max = createTime2 < createTime1 ? createTime1 : createTime2;

        YTXWhereCondition whereCondition1 = RXMessageDao.Properties.Sid.eq(sid <= 0 ? -1 : sid);
        YTXWhereCondition whereCondition2 = RXMessageDao.Properties.CreatedTime.ge(min);
        YTXWhereCondition whereCondition3 = RXMessageDao.Properties.CreatedTime.le(max);

        return getDao().queryBuilder().where(whereCondition1, whereCondition2, whereCondition3).orderAsc(RXMessageDao.Properties.CreatedTime).list();

    }

    public List<RXMessage> getAtMessages(String session, long createTime1, long createTime2) {
        // Matches rows whose AtMembers column equals session exactly, within the inclusive
        // createdTime range, in any session and oldest first.
        long min = createTime2 < createTime1 ? createTime2 : createTime1;
        long max = createTime2 < createTime1 ? createTime1 : createTime2;
        YTXWhereCondition whereCondition1 = RXMessageDao.Properties.AtMembers.eq(session);
        YTXWhereCondition whereCondition2 = RXMessageDao.Properties.CreatedTime.ge(min);
        YTXWhereCondition whereCondition3 = RXMessageDao.Properties.CreatedTime.le(max);
        return getDao().queryBuilder().where(whereCondition1, whereCondition2, whereCondition3).orderAsc(RXMessageDao.Properties.CreatedTime).list();
    }

    public List<RXMessage> getToDoListMessages(String session, String groupId) {
        // Returns every message whose IsToDoListMsg value equals groupId, oldest first.
        YTXWhereCondition whereCondition1 = RXMessageDao.Properties.IsToDoListMsg.eq(groupId);
        YTXWhereCondition whereCondition2 = RXMessageDao.Properties.Receiver.eq(session);
        return getDao().queryBuilder().where(whereCondition1).orderAsc(RXMessageDao.Properties.CreatedTime).list();
    }

    public RXMessage getECMessage(String msgId) {
        // Looks a message up by msgId. The first match is returned when several rows share the id;
        // an empty id or no match gives null.
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        List<RXMessage> msg = query(RXMessageDao.Properties.MsgId.eq(msgId));
        if (null != msg && msg.size() > 0) {
            return msg.get(0);
        }
        return null;
    }

    public void updateLocationMapShot(final String msgId, final String tempSavedPath, final Bitmap locationShot) {
        // Null or recycled bitmaps and empty ids do nothing. The file name is the MD5 of
        // "mapShot_" plus tempSavedPath, so the same tempSavedPath always maps to the same path in
        // the IM image folder, which then becomes the message's local path.
        if (TextUtil.isEmpty(msgId) || locationShot == null || locationShot.isRecycled()) {
            return;
        }
        String fileName = "mapShot_" + tempSavedPath;
        String path = FileAccessor.IMESSAGE_IMAGE + "/" + DemoUtils.md5(fileName);
        BitmapUtil.saveBitmapToLocalSDCard(locationShot, path);
        updateMediaPath(msgId, path);
    }

    /**
     * 修改消息本地存储路径
     *
     * @param msgId
     * @param localPath
     */
    public void updateMediaPath(String msgId, String localPath) {
        // Writes through SQL with both values bound, then reloads the row only to learn its
        // session for the notification. Passing sid -1 keeps the listener out.
        String sql = "UPDATE RXMESSAGE SET " + RXMessageDao.Properties.LocalPath.columnName + " = ?"
                + " WHERE " + RXMessageDao.Properties.MsgId.columnName + " = ?";
        dao.getDatabase().execSQL(sql, new Object[]{localPath, msgId});
        RXMessage msg = getECMessage(msgId);
        if (msg != null)
            notifyStorageChange("update", msg.getSessionId(), -1);
    }

    /**
     * 获取与sid联系人发送的最新的一条消息
     */
    public RXMessage getLastECMessageForSid(long sid) {
        // Newest message of the session by createdTime, or null when the session is empty.
        List<RXMessage> msgList = getDao().queryBuilder().where(RXMessageDao.Properties.Sid.eq(sid))
                .limit(1).orderDesc(RXMessageDao.Properties.CreatedTime).list();
        if (msgList != null && msgList.size() == 1) {
            return msgList.get(0);
        }
        return null;
    }

    public RXMessage getLastConversationForSid(long sid) {
        // Same as getLastECMessageForSid but ordered by row Id, so the row with the highest Id is
        // returned whatever its createdTime.
        List<RXMessage> msgList = getDao().queryBuilder().where(RXMessageDao.Properties.Sid.eq(sid))
                .limit(1).orderDesc(RXMessageDao.Properties.Id).list();
        if (msgList != null && msgList.size() == 1) {
            return msgList.get(0);
        }
        return null;
    }

    /**
     * 获取与sid在会话中的第一条消息
     */
    public RXMessage getTopMessageBySid(int sid) {
        // Orders by row Id descending with a limit of 1, so it returns the same row as
        // getLastConversationForSid for the same sid.
        List<RXMessage> msg = getDao().queryBuilder().where(RXMessageDao.Properties.Sid.eq(sid))
                .limit(1).orderDesc(RXMessageDao.Properties.Id).list();
        if (null != msg && msg.size() >= 1) {
            return msg.get(0);
        }

        return null;
    }


    /**
     * 删除message中的文件
     *
     * @param rxMessages
     */
    private void deleteMessageFiles(final List<RXMessage> rxMessages) {
        // Collects the paths of non-text, file-bodied messages whose local path contains the app
        // root folder, and passes them to FileAccessor in one call. Paths outside that folder are
        // left on disk. A null or empty list does nothing.
        if (null != rxMessages && rxMessages.size() > 0) {
            ArrayList<String> files = new ArrayList<String>();
            for (RXMessage msg : rxMessages) {
                if (msg.getType() != ECMessage.Type.TXT) {
                    ECMessageBody body = msg.getBody();
                    if (body instanceof ECFileMessageBody) {
                        ECFileMessageBody fileMessageBody = (ECFileMessageBody) body;
                        String path = FileAccessor.APPS_ROOT_DIR;
                        if (!TextUtils.isEmpty(fileMessageBody.getLocalUrl()) && fileMessageBody.getLocalUrl().contains(path)) {
                            files.add(fileMessageBody.getLocalUrl());
                        }
                    }
                }
            }
            FileAccessor.delFiles(files);
        }
    }

    /**
     * 删除message中的文件
     *
     * @param rxMessage 单条消息
     */
    public void deleteMessageFile(RXMessage rxMessage) {
        // Single-message form of deleteMessageFiles with the same app root check. The message must
        // not be null.
        if (rxMessage.getType() != ECMessage.Type.TXT) {
            ECMessageBody body = rxMessage.getBody();
            if (body instanceof ECFileMessageBody) {
                ECFileMessageBody fileMessageBody = (ECFileMessageBody) body;
                String path = FileAccessor.APPS_ROOT_DIR;
                if (!TextUtils.isEmpty(fileMessageBody.getLocalUrl()) && fileMessageBody.getLocalUrl().contains(path)) {
                    FileAccessor.deleteFile(fileMessageBody.getLocalUrl());
                }
            }
        }
    }

    //删除文件缓存
    private void deleteCacheFiles() {
        // Emits each cache folder, expands it into its direct children and deletes each child on
        // the io scheduler; results come back on the main thread and are ignored. Only direct
        // children are handled, and File.delete returns false for a non-empty subfolder, which
        // counts as 0.
        Observable<File> rxJavaAnn = Observable.fromArray(new File(FileAccessor.EXPORT_DIR), new File(Environment.getDownloadCacheDirectory().getPath()), new File(FileAccessor.TACK_PIC_PATH), new File(FileAccessor.IMESSAGE_VOICE), new File(FileAccessor.IMESSAGE_IMAGE), new File(FileAccessor.IMESSAGE_FILE), new File(FileAccessor.IMESSAGE_VIDEO));
        rxJavaAnn.flatMap(new Function<File, Observable<File>>() {
            @Override
            public Observable<File> apply(File file) throws Exception {
                if (file == null) {
                    return Observable.empty();
                }
                // A folder that is missing, cannot be listed or is empty contributes nothing to
                // the stream.
                if (file.exists() && file.listFiles() != null && file.listFiles().length > 0) {
                    Observable<File> rxFile = Observable.fromArray(file.listFiles());
                    return rxFile;
                } else {
                    return Observable.empty();
                }
            }
        }).map(new Function<File, Integer>() {
            @Override
            public Integer apply(File childFile) throws Exception {
                if (childFile == null) {
                    return 0;
                }
                if (childFile.exists()) {
                    boolean delFlag = childFile.getAbsoluteFile().delete();
                    LogUtil.d(TAG, childFile.getAbsolutePath() + " file.delete() " + delFlag);
                    return delFlag ? 1 : 0;
                } else {
                    return 0;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
            }
        }, new Consumer<Throwable>() {
            // An error ends the whole stream and is only printed, so folders not yet reached keep
            // their files.
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    // 通过msgId查询消息
    public Cursor queryBurnMsgsCursor(String msgId) {
        // Returns a cursor over rows with this msgId. Exceptions are printed and give null.
        Cursor cursor = null;
        try {
            YTXWhereCondition w = RXMessageDao.Properties.MsgId.eq(msgId);
            YTXCursorQuery cursorQuery = getDao().queryBuilder().where(w).buildCursor();
            if (null != cursorQuery) {
                return cursorQuery.query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public Cursor queryImageMsgsCursor(final String msgId) {

        Cursor cursor = null;
        try {
            // Finds the session of msgId, then queries its image and video messages whose
            // MsgTypeEx is null or the rich image type, oldest first. An unknown msgId leads to
            // sid -1.
            long sid = getThreadIdByMessageId(msgId);
            YTXWhereCondition w_msgTypeImg = RXMessageDao.Properties.MsgType.eq(ECMessage.Type.IMAGE.ordinal());
            YTXWhereCondition w_msgTypeVideo = RXMessageDao.Properties.MsgType.eq(ECMessage.Type.VIDEO.ordinal());
            YTXWhereCondition w_thread = RXMessageDao.Properties.Sid.eq(sid);
            YTXWhereCondition w_msgTypeEx = RXMessageDao.Properties.MsgTypeEx.isNull();
            YTXWhereCondition w_msgTypeEx_new = RXMessageDao.Properties.MsgTypeEx.eq(UserData.messagType.RICH_IMAGE.ordinal());
            YTXQueryBuilder qb = getDao().queryBuilder();
            YTXCursorQuery cursorQuery = qb.where(w_thread, qb.or(w_msgTypeEx, w_msgTypeEx_new), qb.or(w_msgTypeImg, w_msgTypeVideo)).orderAsc(RXMessageDao.Properties.CreatedTime).buildCursor();
            if (null != cursorQuery) {
                cursor = cursorQuery.query();
                // The result of moveToFirst is not checked. With no rows, the first getString
                // throws, the catch closes the cursor and the method returns null.
                cursor.moveToFirst();

                // Leaves the cursor on the row of msgId. If no row matches, the loop ends past the
                // last row and the cursor is returned in that position.
                do {
                    String messageId = cursor.getString(cursor.getColumnIndex(RXMessageDao.Properties.MsgId.columnName));
                    if (msgId.equals(messageId)) {
                        return cursor;
                    }
                } while (cursor.moveToNext());

                return cursor;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 查询文件类型消息
     *
     * @param sessionId 会话id
     * @return 结果
     */
    public List<RXMessage> queryFileMsgsCursor(final Long sessionId) {
        // Returns a list, not a cursor: file messages of the session whose MsgTypeEx is null or
        // the rich image type, newest first.
        YTXWhereCondition w_msgType = RXMessageDao.Properties.MsgType.eq(ECMessage.Type.FILE.ordinal());
        YTXWhereCondition w_conversation_id = RXMessageDao.Properties.Sid.eq(sessionId);
        YTXWhereCondition w_msgTypeEx_dis = RXMessageDao.Properties.MsgTypeEx.isNull();
        YTXWhereCondition w_msgTypeEx = RXMessageDao.Properties.MsgTypeEx.eq(UserData.messagType.RICH_IMAGE.ordinal());
        YTXQueryBuilder qb = getDao().queryBuilder();
        List<RXMessage> fileMsgList = qb.
                where(w_conversation_id, qb.or(w_msgTypeEx_dis, w_msgTypeEx), w_msgType).
                orderDesc(RXMessageDao.Properties.CreatedTime).list();
        return fileMsgList;
    }

    /**
     * 查询指定关键字的文件类型消息
     *
     * @param content   关键字
     * @param sessionId 会话id
     * @return 结果
     */
    public List<RXMessage> queryKeyFileMsgs(final String content, final Long sessionId) {
        YTXWhereCondition w_msgType = RXMessageDao.Properties.MsgType.eq(ECMessage.Type.FILE.ordinal());
        YTXWhereCondition w_conversation_id = RXMessageDao.Properties.Sid.eq(sessionId);
        YTXWhereCondition w_msgTypeEx_dis = RXMessageDao.Properties.MsgTypeEx.isNull();
        YTXWhereCondition w_msgTypeEx = RXMessageDao.Properties.MsgTypeEx.eq(UserData.messagType.RICH_IMAGE.ordinal());
        // Wraps content in % for a substring match. Any % or _ inside content is passed through as
        // a LIKE wildcard, since this method does no escaping, unlike queryTextMessage.
        YTXWhereCondition w_key = RXMessageDao.Properties.Text.like("%" + content + "%");
        YTXQueryBuilder qb = getDao().queryBuilder();
        List<RXMessage> fileMsgList = qb.
                where(w_conversation_id, w_key, qb.or(w_msgTypeEx_dis, w_msgTypeEx), w_msgType).
                orderDesc(RXMessageDao.Properties.CreatedTime).list();
        return fileMsgList;
    }

    /**
     * 查询图片和视频类型的消息
     *
     * @param sessionId 会话id
     * @return 结果
     */
    public List<RXMessage> queryVideoMsgsCursor(final Long sessionId) {
        // Same filters as queryImageMsgsCursor, but taking the session id directly and returning a
        // list, newest first.
        YTXWhereCondition w_msgTypeImg = RXMessageDao.Properties.MsgType.eq(ECMessage.Type.IMAGE.ordinal());
        YTXWhereCondition w_msgTypeVideo = RXMessageDao.Properties.MsgType.eq(ECMessage.Type.VIDEO.ordinal());
        YTXWhereCondition w_thread = RXMessageDao.Properties.Sid.eq(sessionId);
        YTXWhereCondition w_msgTypeEx = RXMessageDao.Properties.MsgTypeEx.isNull();
        YTXWhereCondition w_msgTypeEx_new = RXMessageDao.Properties.MsgTypeEx.eq(UserData.messagType.RICH_IMAGE.ordinal());
        YTXQueryBuilder qb = getDao().queryBuilder();
        List<RXMessage> fileMsgList = qb.where(w_thread, qb.or(w_msgTypeEx, w_msgTypeEx_new), qb.or(w_msgTypeImg, w_msgTypeVideo)).orderDesc(RXMessageDao.Properties.CreatedTime).list();
        return fileMsgList;
    }

    @Override
    public void update(RXMessage message) {
        // Updates with a change notification.
        update(message, true);
    }

    /**
     * 更新消息
     *
     * @param detail
     * @param notifyChange
     */
    public void update(RXMessage detail, boolean notifyChange) {
        // Needs a msgId. The stored row is found by local Id when that is positive, otherwise by
        // msgId, and nothing is written when neither finds a row.
        if (detail == null || null == detail.getMsgId()) {
            LogUtil.e(TAG, "message null or  detail.getMsgId() == null");
            return;
        }
        RXMessage getdetail;
        if (detail.getId() <= 0) {
            getdetail = getECMessage(detail.getMsgId());
        } else {
            getdetail = getMessage(detail.getId());
        }
        if (null == getdetail) {
            LogUtil.e(TAG, "getECMessage(detail.getMsgId() == null");
            return;
        }
        // An isRead of -1 on the incoming object means the stored value is kept. A positive stored
        // createdTime always replaces the incoming one, so updates do not reorder messages. The
        // session id and local Id are copied from the stored row so that the write targets that
        // row.
        detail.setIsRead(detail.getIsRead() == -1 ? getdetail.getIsRead() : detail.getIsRead());
        if (getdetail.getCreatedTime() > 0) {
            detail.setCreatedTime(getdetail.getCreatedTime());
        }
        detail.setSessionId(getdetail.getSessionId());
        detail.setId(getdetail.getId());
        // This runs after the Id copy, so it applies only when the stored row's Id is 0 or less;
        // the stored image info is then kept.
        if (detail.getId() <= 0) {
            detail.setImgInfo(getdetail.getImgInfo());
        }

        try {
            // If the write throws, the error is printed and no notification is sent.
            super.update(detail);
            if (notifyChange) {
                notifyStorageChange("update", detail.getSessionId(), detail.getSid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateRevoke(RXMessage revoke) {
        try {
            // The revoke is dropped when its session has no conversation or the conversation Id is
            // 0 or less.
            RXConversation conversation = DBRXConversationTools.getInstance().queryConversionBySessionId(revoke.getSessionId());
            if (conversation == null || conversation.getId() <= 0) {
                return;
            }
            // Counts rows in the conversation with the same createdTime whose State equals the
            // ordinal of the revoke's type. When that count is at most the unread count, unread
            // drops by one and never goes below 0; for example, unread 3 with one match becomes 2.
            // The message is then updated with a notification, and any exception is swallowed.
            YTXWhereCondition w = RXMessageDao.Properties.CreatedTime.eq(revoke.getCreatedTime());
            YTXWhereCondition state = RXMessageDao.Properties.State.eq(revoke.getType().ordinal());
            YTXWhereCondition group = RXMessageDao.Properties.Sid.eq(conversation.getId());
            if (getDao() == null) {
                return;
            }
            List<RXMessage> list = getDao().queryBuilder().where(w, state, group).list();
            int size = list.size();
            int unReadCount = conversation.getUnreadCount();
            if (size <= unReadCount) {
                unReadCount = unReadCount > 0 ? unReadCount - 1 : 0;
                conversation.setUnreadCount(unReadCount);
                DBRXConversationTools.getInstance().update(conversation);
            }
            this.update(revoke);
        } catch (Exception e) {

        }
    }

    public void updateMessageType(RXMessage rxMessage) {
        // Writes straight through the DAO, skipping update's merge with the stored row. It then
        // notifies the session twice: once directly with false, and once through
        // notifyStorageChange, whose "update" action also passes false.
        getDao().update(rxMessage);
        this.notifyChanged(rxMessage.getSessionId(), false);
        notifyStorageChange("update", rxMessage.getSessionId(), -1);
    }

    public void updateTxtUrlMessageType(RXMessage rxMessage) {
        // Same direct write, but the direct notification passes true and the listener is given the
        // message's sid.
        getDao().update(rxMessage);
        this.notifyChanged(rxMessage.getSessionId(), true);
        notifyStorageChange("update", rxMessage.getSessionId(), rxMessage.getSid());
    }

    /**
     * 更新信息类型
     *
     * @param msgId
     * @param msgTypeEx
     */
    private long updateMessageType(String msgId, int msgTypeEx) {
        // Sets MsgTypeEx by msgId with the id bound. It always returns -1, and its notification
        // carries no session and no sid.
        try {
            String sql = "UPDATE RXMESSAGE SET " + RXMessageDao.Properties.MsgTypeEx.columnName + " = "
                    + msgTypeEx + "  WHERE " + RXMessageDao.Properties.MsgId.columnName + "= ?";
            dao.getDatabase().execSQL(sql, new Object[]{msgId});

            notifyStorageChange("update", null, -1);
        } catch (Exception e) {
            e.getStackTrace();
        }
        return -1;
    }

    /**
     * 查询指定关键字的消息
     *
     * @param content 关键字
     * @return 结果
     */
    public List<RXMessage> getGroupInfo(final String content, final String sessionId) {
        // Substring search on Text for rows whose receiver is sessionId, in any session and of any
        // type, with no order set.
        YTXWhereCondition like = RXMessageDao.Properties.Text.like("%" + content + "%");
        YTXWhereCondition sessionId2 = RXMessageDao.Properties.Receiver.eq(sessionId);
        List<RXMessage> list = dao.queryBuilder().where(like).where(sessionId2).list();
        return list;
    }

    /**
     * 查询指定关键字的消息
     *
     * @param content 关键字
     * @return 结果
     */
    public List<RXMessage> getChatInfo(final String content,
                                       final String sessionId, final String otherId) {
        // Matches text containing content, message type not "5", a receiver that is either id and
        // a sender that is either id. Both directions of a two-party chat match, as do rows where
        // one id is both sender and receiver.
        YTXWhereCondition like = RXMessageDao.Properties.Text.like("%" + content + "%");
        YTXWhereCondition type = RXMessageDao.Properties.MsgType.notEq("5");
        YTXWhereCondition sessionId2 = RXMessageDao.Properties.Receiver.eq(sessionId);
        YTXWhereCondition sessionId3 = RXMessageDao.Properties.Receiver.eq(otherId);
        YTXWhereCondition receiver1 = RXMessageDao.Properties.Sender.eq(sessionId);
        YTXWhereCondition receiver2 = RXMessageDao.Properties.Sender.eq(otherId);

        YTXQueryBuilder qb = getDao().queryBuilder();
        List<RXMessage> list = qb.where(like, type).where(
                qb.or(sessionId2, sessionId3),
                qb.or(receiver1, receiver2)).list();
        return list;
    }

    /**
     * 获取测试要的消息
     *
     * @param time
     * @param canLoadMore
     * @param contacter
     * @return
     */

    public List<RXMessage> getListMsg(long time, boolean canLoadMore, String contacter) {
        // Messages from contacter, drafts excluded. Without canLoadMore it returns every unread
        // one (isRead -1), oldest first by serverTime. With canLoadMore it returns a page of at
        // most 5 older than time, newest first, and a time of 0 or less starts from the newest.
        LogUtil.d(TAG, "[getListMsg] time " + time + " isAll " + canLoadMore + " sender " + contacter);
        YTXWhereCondition receiver1 = RXMessageDao.Properties.Sender.eq(contacter + "");
        YTXWhereCondition where = RXMessageDao.Properties.BoxType.notEq(ECMessage.Direction.DRAFT.ordinal());
        YTXQueryBuilder qb = getDao().queryBuilder();

        qb.where(receiver1, where);
        if (!canLoadMore) {
            qb.where(RXMessageDao.Properties.IsRead.eq("-1"));
            qb.orderAsc(RXMessageDao.Properties.ServerTime);
        } else {
            if (time > 0) {
                qb.where(RXMessageDao.Properties.ServerTime.lt(time));
            }
            qb.limit(5);
            qb.orderDesc(RXMessageDao.Properties.ServerTime);
        }

        return qb.list();
    }

    /**
     * 获取联系人发送的最后一条消息
     */
    public RXMessage getLastMsg(String contacter) {
        LogUtil.d(TAG, "[getListMsg] sender " + contacter);
        // Loads every non-draft message from contacter sorted by serverTime descending, with no
        // limit on the query, and returns the first one or null.
        YTXWhereCondition receiver1 = RXMessageDao.Properties.Sender.eq(contacter + "");
        YTXWhereCondition where = RXMessageDao.Properties.BoxType.notEq(ECMessage.Direction.DRAFT.ordinal());
        YTXQueryBuilder qb = getDao().queryBuilder();

        qb.where(receiver1, where);
        qb.orderDesc(RXMessageDao.Properties.ServerTime);
        List<RXMessage> list = qb.list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    private void notifyStorageChange(String action, String id, long sid) {
        // The listener is called only for a sid other than -1, and always with a count of 1. The
        // parent's notifyChanged runs on every call, with the session id and a flag that is true
        // only for the "insert" action.
        LogUtil.d(TAG, "notifyStorageChange tag [" + action + "] , session " + id + " , sid " + sid);
        if (sid != -1 && mOnMessageDbChangeListener != null) {
            mOnMessageDbChangeListener.onMessageDbChanged(action, sid, 1);
        }
        notifyChanged(id, "insert".equals(action));
    }


    private void notifyStorageChange(String action, String id, long sid, int count) {
        // Same as the three-argument form but passes the given count, which is used by batch
        // inserts.
        LogUtil.d(TAG, "notifyStorageChange tag [" + action + "] , session " + id + " , sid " + sid);
        if (sid != -1 && mOnMessageDbChangeListener != null) {
            mOnMessageDbChangeListener.onMessageDbChanged(action, sid, count);
        }
        notifyChanged(id, "insert".equals(action));
    }

    public Cursor queryTextMessage(String content,
                                   final long sessionId) {
        // Escapes /, % and _ with '/', the ESCAPE character below, so typed text is matched
        // literally. Example: "50%" becomes the pattern "%50/%%".
        if (content.contains("%")
                || content.contains("_") || content.contains("/")) {
            content = content.replace("/", "//");
            content = content.replace("%", "/%");
            content = content.replace("_", "/_");
        }

        // Searches only text messages of the session and leaves out sender "10089", newest first.
        // The pattern is bound, while the session id is written into the SQL.
        String sql = "SELECT * FROM RXMESSAGE WHERE "
                + RXMessageDao.Properties.Sid.columnName + " = " + sessionId + " AND "
                + RXMessageDao.Properties.Text.columnName + " LIKE ? escape '/' AND " + RXMessageDao.Properties.MsgType.columnName + " = " + ECMessage.Type.TXT.ordinal()
                + " AND " + RXMessageDao.Properties.Sender.columnName + " != '10089'";
        sql += " ORDER BY " + RXMessageDao.Properties.CreatedTime.columnName + " DESC";
        return getDao().getDatabase().rawQuery(sql, new String[]{"%" + content + "%"});
    }

    /**
     * 获取最大的CreateTime
     */
    public void initMaxCreateTime() {
        // Reads the largest createdTime across all sessions into lastMsgTime. It is left unchanged
        // when the DAO is missing, the cursor is null or the table is empty.
        String sql = "select " + RXMessageDao.Properties.CreatedTime.columnName + " from RXMESSAGE order by " + RXMessageDao.Properties.CreatedTime.columnName + " DESC LIMIT 1 ";
        LogUtil.d(TAG, "get last message create time: " + sql);
        if (getDao() == null) {
            return;
        }
        Cursor cursor = getDao().getDatabase().rawQuery(sql, null);

        if (null == cursor) {
            LogUtil.e(TAG, "get last message create time failed .");
            return;
        }
        if (cursor.moveToFirst()) {
            lastMsgTime = cursor.getLong(0);
        }
        LogUtil.d(TAG, "result msg time " + lastMsgTime);
        cursor.close();
    }

    /**
     * 将发送状态从发送中修改为发送失败
     */
    public void updateFailedStateBySending() {
        // Marks every message and every conversation still in the SENDING state as FAILED,
        // messages first, without notifying anyone. Does nothing when the DAO is missing.
        if (getDao() == null) {
            return;
        }
        String sql = "UPDATE RXMESSAGE SET " + RXMessageDao.Properties.State.columnName + " = " + ECMessage.MessageStatus.FAILED.ordinal()
                + " WHERE " + RXMessageDao.Properties.State.columnName + " = " + ECMessage.MessageStatus.SENDING.ordinal();
        getDao().getDatabase().execSQL(sql);

        String sql2 = "UPDATE RXCONVERSATION SET " + RXConversationDao.Properties.SendStatus.columnName + " = " + ECMessage.MessageStatus.FAILED.ordinal()
                + " WHERE " + RXConversationDao.Properties.SendStatus.columnName + " = " + ECMessage.MessageStatus.SENDING.ordinal();
        getDao().getDatabase().execSQL(sql2);
    }

    public long getLastMessageTime(long sid) {
        // Picks the session's newest row by serverTime but returns that row's createdTime, or -1
        // when the session is empty.
        YTXWhereCondition sid_condition = RXMessageDao.Properties.Sid.eq(sid);

        YTXQueryBuilder queryBuilder = getDao().queryBuilder();
        queryBuilder.where(sid_condition);
        queryBuilder.orderDesc(RXMessageDao.Properties.ServerTime);
        queryBuilder.limit(1);

        List<RXMessage> allMessageList = queryBuilder.list();
        if (allMessageList != null && allMessageList.size() > 0) {
            RXMessage message = allMessageList.get(0);
            return message.getCreatedTime();
        }
        return -1;
    }

    public long getFirstMessageTime(long sid) {
        // Picks the oldest row by serverTime and returns its createdTime, or -1 when there is
        // none.
        YTXWhereCondition sid_condition = RXMessageDao.Properties.Sid.eq(sid);

        YTXQueryBuilder queryBuilder = getDao().queryBuilder();
        queryBuilder.where(sid_condition);
        queryBuilder.orderAsc(RXMessageDao.Properties.ServerTime);
        queryBuilder.limit(1);

        List<RXMessage> allMessageList = queryBuilder.list();
        if (allMessageList != null && allMessageList.size() > 0) {
            RXMessage message = allMessageList.get(0);
            return message.getCreatedTime();
        }
        return -1;
    }

    public String getFirstMessageInSession(long sid, long start, long end) {
        // Among the session's rows with serverTime between start and end, both inclusive as in SQL
        // BETWEEN, returns the msgId of the earliest by createdTime, or an empty string when none
        // match.
        YTXWhereCondition cond = RXMessageDao.Properties.Sid.eq(sid);
        YTXWhereCondition timeCond = RXMessageDao.Properties.ServerTime.between(start, end);

        YTXQueryBuilder queryBuilder = getDao().queryBuilder();
        queryBuilder.where(cond, timeCond);
        queryBuilder.orderAsc(RXMessageDao.Properties.CreatedTime);
        queryBuilder.limit(1);

        List<RXMessage> firstMessageList = queryBuilder.list();
        if (firstMessageList != null && firstMessageList.size() > 0) {
            RXMessage message = firstMessageList.get(0);
            return message.getMsgId();
        }
        return "";
    }

    /**
     * 获取分割时间段的消息数量
     *
     * @param sid
     * @param start
     * @param end
     * @return
     */
    public int getMessageCount(long sid, long start, long end) {
        if (getDao() == null) {
            return 0;
        }
        // Half-open range: serverTime from start inclusive to end exclusive, so ranges that share
        // an edge never count a row twice. For example, with ranges from 0 to 100 and from 100 to
        // 200, a row at 100 is counted only in the second.
        String sql = "SELECT " + "COUNT(*)" + " FROM " + "RXMESSAGE" + " WHERE "
                + RXMessageDao.Properties.Sid.columnName + " = " + sid + " AND "
                + RXMessageDao.Properties.ServerTime.columnName + " >= " + start + " AND "
                + RXMessageDao.Properties.ServerTime.columnName + " < " + end;

        Cursor cursor = getDao().getDatabase().rawQuery(sql, null);
        int count = 0;
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    public Cursor getHouseKeeperMsgsCursor() {
        if (getDao() == null) {
            return null;
        }
        // Rows with MsgTypeEx '38' in row Id order, and null when the DAO is missing. The caller
        // closes the cursor.
        String sql = "SELECT " + "*" + " FROM " + "RXMESSAGE" + " WHERE "
                + RXMessageDao.Properties.MsgTypeEx.columnName + " = " + "'38' "
                + " ORDER BY RXMESSAGE." + RXMessageDao.Properties.Id.columnName + " ASC;";
        return getDao().getDatabase().rawQuery(sql, null);
    }

    /**
     * 获取未读通告消息个数
     *
     * @return
     */
    public int getHouseKeeperUnReadCount() {
        if (null == dao) {
            return 0;
        }
        // Counts every row with IS_READ -1 in the whole table, of any type, by loading a cursor.
        // The cursor is closed on both paths, and a missing DAO gives 0.
        Cursor cursor = dao.getDatabase().rawQuery("SELECT * FROM RXMESSAGE WHERE IS_READ = -1", null);
        if (null != cursor && cursor.getCount() > 0) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        } else {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            return 0;
        }
    }

    /**
     * 修改通告消息未读为已读状态
     */
    public void updateHouseKeeperUnReadStatus() {
        try {
            // Marks every row with MsgTypeEx 38 as read (0), with no notification. SQL errors are
            // printed.
            String sql = "UPDATE RXMESSAGE SET " + RXMessageDao.Properties.IsRead.columnName + " = 0 "
                    + " WHERE " + RXMessageDao.Properties.MsgTypeEx.columnName + " = " + "38 ";
            dao.getDatabase().execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public Cursor queryDelConversation(String sql, String selectionArg) {
        // Runs SQL supplied by the caller with one bound argument. The caller closes the cursor.
        return getDao().getDatabase().rawQuery(sql, new String[]{selectionArg});
    }


    public void notifyConversation(String sessionId) {
        // Calls only the parent's notification; the listener is not called.
        this.notifyChanged(sessionId);
    }

    public int delMessagesBySidAndTime(final long sid, final String tonowTime) {

        YTXWhereCondition w = RXMessageDao.Properties.Sid.eq(sid);
        YTXWhereCondition w1 = RXMessageDao.Properties.CreatedTime.le(tonowTime);
        YTXWhereCondition w2 = RXMessageDao.Properties.ServerTime.le(tonowTime);
        // Messages of this session that are older than the time by either clock.
        YTXQueryBuilder<RXMessage> qb = getDao().queryBuilder();
        List<RXMessage> list = qb.where(w, qb.or(w1, w2)).list();
        // Uses the parent's delete directly, so no storage change is reported, then removes the
        // local files. Returns how many rows matched, which is 0 when nothing is removed.
        int del = list.size();
        if (del > 0) {
            super.delete(list);
            deleteMessageFiles(list);
        }
        return del;
    }

    /**
     * 专属客服的提效器开关的信息
     */
    public Cursor queryProposerMsg() {
        try {
            // Cursor of every message whose sender is "ec_proposer_msg". Exceptions give null
            // without logging.
            YTXWhereCondition w = com.yuntongxun.plugin.im.dao.bean.RXMessageDao.Properties.Sender.eq("ec_proposer_msg");
            YTXCursorQuery cursorQuery = getDao().queryBuilder().where(w).buildCursor();
            if (null != cursorQuery) {
                return cursorQuery.query();
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 专属客服的提效器开关的信息
     *
     * @param msgId
     * @param receiver
     * @return
     */
    public RXMessage queryProposerMsg(String msgId, String receiver) {
        try {
            // First message from "ec_proposer_msg" with this msgId and receiver, or null when none
            // matches or an exception occurs.
            YTXWhereCondition whereCondition = RXMessageDao.Properties.Sender.eq("ec_proposer_msg");
            YTXWhereCondition whereCondition1 = RXMessageDao.Properties.MsgId.eq(msgId);
            YTXWhereCondition whereCondition2 = RXMessageDao.Properties.Receiver.eq(receiver);
            List<RXMessage> rxMessageList = getDao().queryBuilder().where(whereCondition, whereCondition1, whereCondition2).list();
            if (null != rxMessageList && rxMessageList.size() >= 1) {
                return rxMessageList.get(0);
            }
        } catch (Exception e) {
        }

        return null;
    }

    //帮助助手
    public Cursor getMsgHelpMsgsCursor() {
        try {
            // Messages whose MsgTypeEx is 104 or 109, joined with whereOr, newest first.
            int msgExType = Integer.valueOf("104");
            int msgExType1 = Integer.valueOf("109");
            YTXWhereCondition w_MsgTypeEx = com.yuntongxun.plugin.im.dao.bean.RXMessageDao.Properties.MsgTypeEx.eq(msgExType);
            YTXWhereCondition w_MsgTypeEx1 = com.yuntongxun.plugin.im.dao.bean.RXMessageDao.Properties.MsgTypeEx.eq(msgExType1);
            YTXCursorQuery cursorQuery = getDao().queryBuilder().orderDesc(com.yuntongxun.plugin.im.dao.bean.RXMessageDao.Properties.CreatedTime).whereOr(w_MsgTypeEx, w_MsgTypeEx1).buildCursor();
            if (null != cursorQuery) {
                return cursorQuery.query();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 查询帮助消息列表
     */
    public List<RXMessage> getMsgHelpMsgsList() {
        try {
            // Unread (isRead -1) messages with MsgTypeEx 104, with no order set. Exceptions give
            // null.
            YTXWhereCondition w_MsgTypeEx = com.yuntongxun.plugin.im.dao.bean.RXMessageDao.Properties.MsgTypeEx.eq(Integer.valueOf("104"));
            YTXWhereCondition isRead = RXMessageDao.Properties.IsRead.eq(-1);
            return getDao().queryBuilder().where(w_MsgTypeEx,isRead).list();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 查询通告消息列表
     */
    public List<RXMessage> getNoticeMsgList() {
        try {
            // Every message with MsgTypeEx 50, oldest first. Exceptions give null.
            YTXWhereCondition w_MsgTypeEx = com.yuntongxun.plugin.im.dao.bean.RXMessageDao.Properties.MsgTypeEx.eq(50);
            YTXProperty orderProperty = RXMessageDao.Properties.CreatedTime;
            return getDao().queryBuilder().orderAsc(orderProperty).where(w_MsgTypeEx).list();
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 查询通知消息列表,发送者的通知消息
     *
     * @param sid 会话id
     * @return 消息列表
     */
    public Cursor getBroadCastCursor(String sid) {
        try {
            // Messages with MsgTypeEx 105 in the given session that the current user sent, oldest
            // first. The sid arrives as a string and is handed to the eq condition as it is.
            int msgExType2 = Integer.valueOf("105");
            YTXWhereCondition w_MsgTypeEx2 = com.yuntongxun.plugin.im.dao.bean.RXMessageDao.Properties.MsgTypeEx.eq(msgExType2);
            YTXWhereCondition w_sid = RXMessageDao.Properties.Sid.eq(sid);
            YTXWhereCondition w_sender = RXMessageDao.Properties.Sender.eq(AppMgr.getUserId());
            YTXCursorQuery cursorQuery = getDao().queryBuilder().orderAsc(com.yuntongxun.plugin.im.dao.bean.RXMessageDao.Properties.CreatedTime).where(w_MsgTypeEx2, w_sid, w_sender).buildCursor();
            if (null != cursorQuery) {
                return cursorQuery.query();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 查询通知消息列表,接收者的通知消息
     */
    public List<RXMessage> getBroadCastCursorOfReceiver() {
        // Messages with MsgTypeEx 105 from anyone but the current user, in every session, oldest
        // first. Unlike the sender form, exceptions are not caught here.
        int msgExType2 = Integer.valueOf("105");
        YTXWhereCondition w_MsgTypeEx2 = com.yuntongxun.plugin.im.dao.bean.RXMessageDao.Properties.MsgTypeEx.eq(msgExType2);
        YTXWhereCondition w_sender = RXMessageDao.Properties.Sender.notEq(AppMgr.getUserId());
        YTXQueryBuilder qb = dao.queryBuilder();
        List<RXMessage> bdCastList = qb.where(w_MsgTypeEx2, w_sender).orderAsc(com.yuntongxun.plugin.im.dao.bean.RXMessageDao.Properties.CreatedTime).list();
        return bdCastList;
    }

    /**
     * 修改帮助列表为已读状态
     */
    public void updateHelpMsgUnReadStatus() {
        try {
            // Marks every row with MsgTypeEx 104 as read (0), with no notification. Rows with 109
            // keep their state.
            int msgExType = Integer.valueOf("104");
            String sql = "UPDATE RXMESSAGE SET " + RXMessageDao.Properties.IsRead.columnName + " = 0 "
                    + " WHERE " + RXMessageDao.Properties.MsgTypeEx.columnName + " = " + msgExType;
            dao.getDatabase().execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否有重复的消息
     *
     * @param messageId
     * @return
     */
    public boolean isHasTheSameVersionMsg(int messageId) {
        // True when any row's Version equals messageId. All such rows are loaded to decide, and a
        // null DAO gives false.
        if (null != dao) {
            YTXWhereCondition w_version = com.yuntongxun.plugin.im.dao.bean.RXMessageDao.Properties.Version.eq(messageId);
            List<RXMessage> allList = dao.queryBuilder().where(w_version).list();
            if (null != allList) {
                if (allList.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
