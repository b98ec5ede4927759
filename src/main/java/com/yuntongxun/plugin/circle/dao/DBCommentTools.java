/*
 * Reads and deletes comment rows of the CIRCLE_COMMENT table through a lazily created singleton
 * whose greenDAO dao comes from DaoMasterHelper. queryComment joins each comment with the employee
 * table twice, once for the author and once under the alias _EMPLOYEE for the accepter, and maps
 * the columns by position into Comment objects. Every public method returns an empty list, null or
 * 0, or does nothing, when the inherited dao is null. resetDao drops the singleton so the next
 * getInstance builds a new helper with a fresh dao.
 */
package com.yuntongxun.plugin.circle.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.CommentDao;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.query.YTXWhereCondition;

public class DBCommentTools extends DaoHelper<Comment> {
    /**
     * Created on the first getInstance call and cleared by resetDao.
     */
    public static DBCommentTools instance;

    public static DBCommentTools getInstance() {
        if (instance == null) {
            instance = new DBCommentTools();
        }
        return instance;
    }

    @Override
    protected void resetDao() {
        instance = null;
    }

    @Override
    public YTXAbstractDao<Comment, ?> initDao() {
        return DaoMasterHelper.getInstance().getDao(Comment.class);
    }

    /**
     * Returns the comments of one version in ascending id order, or an empty list when the dao is
     * missing or nothing matches.
     */
    public List<Comment> queryComment(String versionId) {
        List<Comment> comments = new ArrayList<>();
        if (dao == null) {
            return comments;
        }

        final StringBuilder sb = new StringBuilder();
        // The column order here is the contract for the positional reads below; inserting or
        // moving a column shifts every index after it. Indices: 0 id through 8 accepter user name,
        // 9 author unm, 10 accepter account, 11 accepter phone, 12 accepter unm, 13 url, 14 sex,
        // 15 md5.
        sb.append("SELECT CIRCLE_COMMENT.")
                .append(CommentDao.Properties.Id.columnName).append(",")
                .append("CIRCLE_COMMENT.").append(CommentDao.Properties.MsgId.columnName).append(",")
                .append("CIRCLE_COMMENT.").append(CommentDao.Properties.Version.columnName).append(",")
                .append("CIRCLE_COMMENT.").append(CommentDao.Properties.PhoneNum.columnName).append(",")
                .append("CIRCLE_COMMENT.").append(CommentDao.Properties.Account.columnName).append(",")
                .append("CIRCLE_COMMENT.").append(CommentDao.Properties.Content.columnName).append(",")
                .append("CIRCLE_COMMENT.").append(CommentDao.Properties.Time.columnName).append(",")
                .append("CIRCLE_COMMENT.").append(CommentDao.Properties.UserName.columnName).append(",")
                .append("CIRCLE_COMMENT.").append(CommentDao.Properties.AccepterUserName.columnName).append(",")
                .append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Unm.columnName).append(",")
                .append("CIRCLE_COMMENT.").append(CommentDao.Properties.AccepterAccount.columnName).append(",")
                .append("CIRCLE_COMMENT.").append(CommentDao.Properties.AccepterPhoneNum.columnName).append(",")
                .append("_EMPLOYEE.UNM, ")
                .append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Url.columnName).append(",")
                .append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Sex.columnName).append(",")
                .append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Md5.columnName)
                .append(" FROM CIRCLE_COMMENT")
                .append("  LEFT JOIN RXEMPLOYEE ON CIRCLE_COMMENT.").append(CommentDao.Properties.Account.columnName)
                .append(" = ")
                .append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Account.columnName)
                .append(" LEFT JOIN RXEMPLOYEE as _EMPLOYEE ")
                .append(" ON CIRCLE_COMMENT.").append(CommentDao.Properties.AccepterAccount.columnName)
                .append(" = ")
                .append("_EMPLOYEE.").append(RXEmployeeDao.Properties.Account.columnName);
        sb.append(" WHERE ")
                .append(CommentDao.Properties.Version.columnName)
                .append(" = ?");

        sb.append(" ORDER BY ").append("CIRCLE_COMMENT.").append(CommentDao.Properties.Id.columnName).append(" ASC");

        // The version is bound as a parameter rather than spliced into the SQL; String.valueOf
        // turns a null versionId into the text "null".
        Cursor cursor = dao.getSession().getDatabase().rawQuery(sb.toString(), new String[]{String.valueOf(versionId)});
        // An empty result skips the loop; the cursor is still closed below.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int columns = 0;
                Comment comment = new Comment();
                comment.setId(cursor.getLong(columns++));
                comment.setMsgId(cursor.getLong(columns++));
                comment.setVersion(cursor.getString(columns++));
                comment.setPhoneNum(cursor.getString(columns++));
                comment.setAccount(cursor.getString(columns++));
                comment.setContent(cursor.getString(columns++));
                comment.setTime(cursor.getString(columns++));
                comment.setUserName(cursor.getString(columns++));
                // After this read columns is 9, so the accepter reads that follow use columns + 2
                // = 11 for the phone number and columns + 1 = 10 for the account.
                comment.setAccepterUserName(cursor.getString(columns++));

                // columns now points at RXEMPLOYEE unm; offsets follow the select list
                comment.setAccepterPhoneNum(cursor.getString(columns + 2));
                comment.setAccepterAccount(cursor.getString(columns + 1));

                // columns + 4 = 13 is the author's photo URL and columns + 5 = 14 the sex; the
                // author name at 9, the accepter name at 12 and the MD5 at 15 are selected but not
                // copied into the Comment.
                comment.setPhotoUrl(cursor.getString(columns + 4));
                comment.setSex(cursor.getString(columns + 5));
                comments.add(comment);
            }
        }

        // Reached on both the empty and non-empty paths, so the cursor is closed either way.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return comments;
    }

    /**
     * Removes every comment of a version in one DELETE; executeDeleteWithoutDetachingEntities
     * leaves any Comment objects already loaded in the session cache in place.
     */
    public void deleteCommentByVersion(String versionId) {
        if (dao == null) {
            return;
        }
        final YTXWhereCondition condition = CommentDao.Properties.Version.eq(versionId);
        dao.queryBuilder().where(condition).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteCommentById(String id) {
        // A null or empty id returns without running a delete.
        if (dao == null || TextUtils.isEmpty(id)) {
            return;
        }
        final YTXWhereCondition condition = CommentDao.Properties.Id.eq(id);
        dao.queryBuilder().where(condition).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public Comment queryCommentById(String id) {
        if (dao == null) {
            return null;
        }

        // Uses the inherited query helper and returns the first match, or null when there is none.
        List<Comment> list = query(CommentDao.Properties.Id.eq(id));
        if (list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    public long getLastComment() {
        if (dao == null) {
            return 0;
        }
        // Loads all comments sorted by id descending and returns the first id, the largest; 0
        // stands for an empty table or a missing dao.
        List<Comment> list = dao.queryBuilder().orderDesc(CommentDao.Properties.Id).list();
        if (list != null && list.size() > 0) {
            return list.get(0).getId();
        }
        return 0;
    }
}
