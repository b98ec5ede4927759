/*
 * Manages posts stored in MY_POST_CIRCLE_NEWS, using the same lazily created shared-helper pattern
 * as the other circle tables. getPostList pages through one sender's posts with a hand-built
 * SELECT * and maps columns by position. queryPostById joins the employee and department tables to
 * add the poster's name, sex, photo and department to a single post. Deletes go through the dao's
 * query builder by id or by sender. Each method returns an empty list, null or nothing when the
 * dao is null.
 */
package com.yuntongxun.plugin.circle.dao;

import android.database.Cursor;

import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.dao.bean.PostDao;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.query.YTXWhereCondition;

/**
 * 我的帖子DB管理类
 */
public class DBPostTools extends DaoHelper<Post> {

    /**
     * Shared helper, created on the first getInstance call and set back to null by resetDao.
     */
    public static DBPostTools instance;

    /**
     * Builds a helper only when none exists yet, so the call after resetDao gets a new one.
     */
    public static DBPostTools getInstance() {
        if (instance == null) {
            instance = new DBPostTools();
        }
        return instance;
    }

    @Override
    public YTXAbstractDao<Post, ?> initDao() {
        // Looks up the dao registered for Post in DaoMasterHelper.
        return DaoMasterHelper.getInstance().getDao(Post.class);
    }

    @Override
    public void resetDao() {
        // Clears only the static reference; a caller still holding the old helper keeps using it.
        instance = null;
    }

    /**
     * 获取我的帖子列表
     *
     * @param account 发布者账号
     * @param count   拉取条数
     * @param id      取比当前ID值小的count条
     * @return
     */
    public List<Post> getPostList(String account, int count, long id) {
        List<Post> list = new ArrayList<Post>();
        if (dao == null) {
            return list;
        }

        // 转义单引号，防止SQL注入
        String escapedAccount = String.valueOf(account).replace("'", "''");
        // escapedAccount goes through String.valueOf, so a null account becomes the text null
        // instead of throwing, and doubled single quotes keep the account inside its literal.
        StringBuilder sql = new StringBuilder();
        String nameProper = null;
        // An id of -1 means the first page, with no id bound. Any other id fetches older entries:
        // id 120 with count 10 gives up to ten of this sender's posts with Id below 120, newest
        // Time first.
        if (id == -1) {
            nameProper = " WHERE MY_POST_CIRCLE_NEWS." + PostDao.Properties.Sender.columnName + " = '" + escapedAccount + "' ";
        } else {
            nameProper = " WHERE MY_POST_CIRCLE_NEWS." + PostDao.Properties.Sender.columnName + " = '" + escapedAccount + "'  AND MY_POST_CIRCLE_NEWS." + PostDao.Properties.Id.columnName + " < '" + id + "' ";
        }
        // SELECT * returns the table's own column order, which the index-based getters below
        // assume; changing the table's columns means updating them.
        sql.append("SELECT * FROM MY_POST_CIRCLE_NEWS").append(nameProper).append(" ORDER BY MY_POST_CIRCLE_NEWS.").append(PostDao.Properties.Time.columnName).append(" DESC ").append(" LIMIT ").append(count);
        Cursor queryCursor = dao.getSession().getDatabase().rawQuery(sql.toString(), null);
        // Only columns 0 to 7 are copied, so the poster's name, photo and department stay unset on
        // this path.
        if (queryCursor != null && queryCursor.getCount() > 0) {
            while (queryCursor.moveToNext()) {
                Post post = new Post();
                post.setId(queryCursor.getLong(0));
                post.setVersion(queryCursor.getString(1));
                post.setSender(queryCursor.getString(2));
                post.setSubject(queryCursor.getString(3));
                post.setContent(queryCursor.getString(4));
                post.setFileUrl(queryCursor.getString(5));
                post.setTime(queryCursor.getString(6));
                post.setMsgType(queryCursor.getInt(7));
                list.add(post);
            }
        }

        // Closed after all rows have been copied into the list.
        if (queryCursor != null && !queryCursor.isClosed()) {
            queryCursor.close();
        }
        return list;
    }

    /**
     * 根据ID查询单条帖子
     *
     * @param id 帖子ID
     * @return
     */
    public Post queryPostById(long id) {
        if (dao == null) {
            return null;
        }
        // Stays null when no row has this id.
        Post post = null;
        StringBuilder sql = new StringBuilder();
        // This column order fixes the indexes read below: 0 to 8 from the post, 9 to 11 and 13
        // from RXEMPLOYEE, and 12 from RXDEPARTMENT.
        sql.append("SELECT ")
                .append("MY_POST_CIRCLE_NEWS.").append(PostDao.Properties.Id.columnName).append(",")
                .append("MY_POST_CIRCLE_NEWS.").append(PostDao.Properties.Version.columnName).append(",")
                .append("MY_POST_CIRCLE_NEWS.").append(PostDao.Properties.Sender.columnName).append(",")
                .append("MY_POST_CIRCLE_NEWS.").append(PostDao.Properties.Subject.columnName).append(",")
                .append("MY_POST_CIRCLE_NEWS.").append(PostDao.Properties.Content.columnName).append(",")
                .append("MY_POST_CIRCLE_NEWS.").append(PostDao.Properties.FileUrl.columnName).append(",")
                .append("MY_POST_CIRCLE_NEWS.").append(PostDao.Properties.Time.columnName).append(",")
                .append("MY_POST_CIRCLE_NEWS.").append(PostDao.Properties.MsgType.columnName).append(",")
                .append("MY_POST_CIRCLE_NEWS.").append(PostDao.Properties.PhoneNum.columnName).append(",")
                .append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Unm.columnName).append(",")
                .append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Sex.columnName).append(",")
                .append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Url.columnName).append(",")
                .append("RXDEPARTMENT.").append(RXDepartmentDao.Properties.Dnm.columnName).append(",")
                .append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Md5.columnName)
                .append(" FROM ")
                .append("MY_POST_CIRCLE_NEWS").append(" LEFT OUTER JOIN ")
                .append("RXEMPLOYEE").append(" ON ")
                .append("MY_POST_CIRCLE_NEWS").append(".").append(PostDao.Properties.Sender.columnName).append(" = ")
                .append("RXEMPLOYEE").append(".").append(RXEmployeeDao.Properties.Account.columnName).append(" LEFT OUTER JOIN ")
                .append("RXDEPARTMENT").append(" ON ")
                .append("RXEMPLOYEE").append(".").append(RXEmployeeDao.Properties.Udid.columnName).append(" = ")
                .append("RXDEPARTMENT").append(".").append(RXDepartmentDao.Properties.Did.columnName)
                .append(" WHERE MY_POST_CIRCLE_NEWS.").append(PostDao.Properties.Id.columnName).append(" = ").append(id);
        // Outer joins keep the post even when the sender has no employee or department row; those
        // fields then read as null.
        Cursor queryCursor = dao.getSession().getDatabase().rawQuery(sql.toString(), null);
        if (queryCursor != null && queryCursor.getCount() > 0) {
            // Only the first row is read.
            if (queryCursor.moveToFirst()) {
                post = new Post();
                post.setId(queryCursor.getLong(0));
                post.setVersion(queryCursor.getString(1));
                post.setSender(queryCursor.getString(2));
                post.setSubject(queryCursor.getString(3));
                post.setContent(queryCursor.getString(4));
                post.setFileUrl(queryCursor.getString(5));
                post.setTime(queryCursor.getString(6));
                post.setMsgType(queryCursor.getInt(7));
                post.setPhoneNum(queryCursor.getString(8));
                // Column 9 is the employee's Unm, stored as the post's user name.
                post.setUserName(queryCursor.getString(9));
                post.setSex(queryCursor.getString(10));
                post.setPhotoUrl(queryCursor.getString(11));
                post.setDepartmentName(queryCursor.getString(12));
                post.setPhotoMD5(queryCursor.getString(13));
            }
        }
        if (queryCursor != null && !queryCursor.isClosed()) {
            queryCursor.close();
        }

        return post;
    }

    /**
     * 根据ID删除帖子记录
     *
     * @param id
     */
    public void deletePostById(long id) {
        if (dao == null) {
            return;
        }

        YTXWhereCondition downloadCondition = PostDao.Properties.Id.eq(id);
        // Deletes the row with this id directly in the database without loading it first.
        dao.queryBuilder().where(downloadCondition).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除某个发布者的帖子记录
     *
     * @param sender
     */
    public void deletePostBySender(String sender) {
        if (dao == null) {
            return;
        }

        // Matches every post whose Sender equals the given value, so all of that sender's posts
        // are removed.
        YTXWhereCondition downloadCondition = PostDao.Properties.Sender.eq(sender);
        dao.queryBuilder().where(downloadCondition).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
