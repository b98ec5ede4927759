/*
 * Reads and updates push messages in CIRCLE_PUSH_MESSAGE through a lazily created singleton whose
 * greenDAO dao comes from DaoMasterHelper. queryMomentMessage joins each message to its moment in
 * CIRCLE_NEWS and to the employee table twice, for the sender and, under the alias _EMPLOYEE, for
 * the accepter, then maps the 19 selected columns by position into MomentMessage objects. The
 * other methods delete by id or version and flag messages as read or deleted with raw UPDATE
 * statements; every method returns early when the inherited dao is null.
 */
package com.yuntongxun.plugin.circle.dao;

import android.database.Cursor;
import android.database.SQLException;

import com.yuntongxun.plugin.circle.dao.bean.MomentDao;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessage;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessageDao;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.query.YTXWhereCondition;

public class DBMomentMessageTools extends DaoHelper<MomentMessage> {

    public static DBMomentMessageTools instance;

    public static DBMomentMessageTools getInstance() {
        if (instance == null) {
            instance = new DBMomentMessageTools();
        }
        return instance;
    }

    @Override
    public void resetDao() {
        instance = null;
    }

    @Override
    public YTXAbstractDao<MomentMessage, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(MomentMessage.class);
    }

    /**
     * A limit above 0 caps the rows; 0 or less means no cap. An empty where selects unread
     * messages only; a non-empty where is a time bound that selects older messages, read or not.
     */
    public List<MomentMessage> queryMomentMessage(int limit, String where) {
        List<MomentMessage> list = new ArrayList<>();
        if (dao == null) {
            return list;
        }
        String limitStr = "";
        if (limit > 0) {
            // Example: limit 20 yields " limit 20", appended after the ORDER BY clause where
            // SQLite expects it.
            limitStr = " limit " + limit;
        }
        String whereStr = "";
        String[] whereArgs = null;
        if (TextUtil.isEmpty(where)) {
            whereStr = " WHERE CIRCLE_PUSH_MESSAGE." + MomentMessageDao.Properties.IsRead.columnName + " = 0";
        } else {
            // The caller's value is bound as a parameter, never spliced into the SQL; whereArgs
            // stays null in the unread branch because that branch has no placeholder.
            whereStr = " WHERE CIRCLE_PUSH_MESSAGE." + MomentMessageDao.Properties.Time.columnName + " < ? ";
            whereArgs = new String[]{where};
        }
        final StringBuilder sb = new StringBuilder();
        // The select order is the contract for the reads below: 0 msg id, 1 id, 2 type, 3 version,
        // 4 content, 5 account, 6 phone, 7 time, 8 read flag, 9 sex, 10 url, 11 sender unm, 12
        // moment content, 13 file url, 14 delete flag, 15 accepter account, 16 accepter phone, 17
        // accepter unm, 18 md5.
        sb.append("select ")
                .append("CIRCLE_PUSH_MESSAGE.").append(MomentMessageDao.Properties.MsgId.columnName).append(",")
                .append("CIRCLE_PUSH_MESSAGE.").append(MomentMessageDao.Properties.Id.columnName).append(",")
                .append("CIRCLE_PUSH_MESSAGE.").append(MomentMessageDao.Properties.Type.columnName).append(",")
                .append("CIRCLE_PUSH_MESSAGE.").append(MomentMessageDao.Properties.Version.columnName).append(",")
                .append("CIRCLE_PUSH_MESSAGE.").append(MomentMessageDao.Properties.Content.columnName).append(",")
                .append("CIRCLE_PUSH_MESSAGE.").append(MomentMessageDao.Properties.Account.columnName).append(",")
                .append("CIRCLE_PUSH_MESSAGE.").append(MomentMessageDao.Properties.PhoneNum.columnName).append(",")
                .append("CIRCLE_PUSH_MESSAGE.").append(MomentMessageDao.Properties.Time.columnName).append(",")
                .append("CIRCLE_PUSH_MESSAGE.").append(MomentMessageDao.Properties.IsRead.columnName).append(",")
                .append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Sex.columnName).append(",")
                .append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Url.columnName).append(",")
                .append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Unm.columnName).append(",")
                .append("CIRCLE_NEWS.").append(MomentDao.Properties.Content.columnName).append(",")
                .append("CIRCLE_NEWS.").append(MomentDao.Properties.FileUrl.columnName).append(",")
                .append("CIRCLE_PUSH_MESSAGE.").append(MomentMessageDao.Properties.IsDelete.columnName).append(",")
                .append("CIRCLE_PUSH_MESSAGE.").append(MomentMessageDao.Properties.AccepterAccount.columnName).append(",")
                .append("CIRCLE_PUSH_MESSAGE.").append(MomentMessageDao.Properties.AccepterPhoneNum.columnName).append(",")
                .append("_EMPLOYEE.UNM, ")
                .append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Md5.columnName)
                .append(" FROM CIRCLE_PUSH_MESSAGE")
                .append(" LEFT OUTER JOIN CIRCLE_NEWS ON CIRCLE_PUSH_MESSAGE.").append(MomentMessageDao.Properties.Version.columnName)
                .append(" = ")
                .append("CIRCLE_NEWS.").append(MomentDao.Properties.Id.columnName)
                .append(" LEFT OUTER JOIN RXEMPLOYEE ON CIRCLE_PUSH_MESSAGE.").append(MomentMessageDao.Properties.Account.columnName)
                .append(" = ")
                .append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Account.columnName)
                .append(" LEFT OUTER JOIN RXEMPLOYEE as _EMPLOYEE ")
                .append(" ON CIRCLE_PUSH_MESSAGE.").append(MomentMessageDao.Properties.AccepterAccount.columnName)
                .append(" =  ")
                .append("_EMPLOYEE.").append(RXEmployeeDao.Properties.Account.columnName);
        sb.append(whereStr);
        // Newest first, so with a limit the query returns the most recent messages.
        sb.append(" ORDER BY ")
                .append("CIRCLE_PUSH_MESSAGE.").append(MomentMessageDao.Properties.Time.columnName).append(" DESC ")
                .append(limitStr);

        Cursor cursor = dao.getSession().getDatabase().rawQuery(sb.toString(), whereArgs);
        // An empty result skips the loop; the cursor is still closed below.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int columns = 0;
                MomentMessage momentMessage = new MomentMessage();
                momentMessage.setMsgId(cursor.getString(columns++));
                momentMessage.setId(cursor.getLong(columns++));
                momentMessage.setType(cursor.getInt(columns++));
                momentMessage.setVersion(cursor.getString(columns++));
                momentMessage.setContent(cursor.getString(columns++));
                momentMessage.setAccount(cursor.getString(columns++));
                momentMessage.setPhoneNum(cursor.getString(columns++));
                momentMessage.setTime(cursor.getString(columns++));
                momentMessage.setIsRead(cursor.getInt(columns++));

                // Sex, photo URL and user name come from the sender's employee row and are null
                // when the LEFT OUTER JOIN finds no match.
                momentMessage.setSex(cursor.getString(columns++));
                momentMessage.setPhotoUrl(cursor.getString(columns++));
                momentMessage.setUserName(cursor.getString(columns++));

                // The moment's content and file URL come from CIRCLE_NEWS, matched on the
                // message's version against the moment id.
                momentMessage.setCircleNewsContent(cursor.getString(columns++));
                momentMessage.setFileUrls(cursor.getString(columns++));
                momentMessage.setIsDelete(cursor.getInt(columns++));
                momentMessage.setAccepterAccount(cursor.getString(columns++));
                momentMessage.setAccepterPhoneNum(cursor.getString(columns++));
                // The accepter's name comes from the _EMPLOYEE alias at index 17.
                momentMessage.setAccepterUserName(cursor.getString(columns++));

                // columns is 18 here, the last selected column, so it is read without
                // incrementing.
                momentMessage.setPhotoMD5(cursor.getString(columns));
                list.add(momentMessage);
            }
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return list;
    }

    /**
     * Shorthand for all unread messages with no row cap, newest first.
     */
    public List<MomentMessage> queryMomentMessage() {
        return queryMomentMessage(-1, "");
    }

    public void deleteMomentMessageById(String id) {
        if (dao == null) {
            return;
        }
        final YTXWhereCondition condition = MomentMessageDao.Properties.Id.eq(id);
        // Deletes the message rows whose id matches; rows tied to other ids are untouched.
        dao.queryBuilder().where(condition).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Flags a message as deleted instead of removing the row, and only when its type column equals
     * 3; rows of other types are left unchanged. An SQLException is caught and printed, so callers
     * get no failure signal.
     */
    public void setCommentDelete(String id) {
        if (dao == null) {
            return;
        }
        try {
            String sql = "UPDATE CIRCLE_PUSH_MESSAGE SET "
                    + MomentMessageDao.Properties.IsDelete.columnName + " = 1  "
                    + "WHERE " + MomentMessageDao.Properties.Id.columnName + " = ?  AND "
                    + MomentMessageDao.Properties.Type.columnName + " = ? ";

            dao.getDatabase().execSQL(sql, new String[]{id, "3"});

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setMessageRead() {
        if (dao == null) {
            return;
        }
        // No WHERE clause, so every stored message is marked read, not just those returned by the
        // last query.
        String sql = "UPDATE CIRCLE_PUSH_MESSAGE SET "
                + MomentMessageDao.Properties.IsRead.columnName + " = ? ";
        dao.getDatabase().execSQL(sql, new String[]{"1"});
    }

    public void deleteCirclePushMessageByVersionId(String id) {
        if (dao == null) {
            return;
        }
        // Removes every push message whose version matches the given id in one DELETE.
        final YTXWhereCondition condition = MomentMessageDao.Properties.Version.eq(id);
        dao.queryBuilder().where(condition).buildDelete().executeDeleteWithoutDetachingEntities();
    }

}
