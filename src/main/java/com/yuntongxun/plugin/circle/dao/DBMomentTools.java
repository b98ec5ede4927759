/*
 * Reads and writes moment records in the CIRCLE_NEWS table through a lazily created shared helper
 * whose dao is looked up in DaoMasterHelper. The list lookups, loadMoments and queryCircleNewById,
 * only build a WHERE clause and hand it to baseQuery. baseQuery adds the select list, joins the
 * sender's employee and department rows, sorts newest first and maps each cursor row by column
 * position into a Moment. Single-record checks, fetches and deletes use the dao's query builder
 * instead of raw SQL. Each method except baseQuery returns an empty list, false, null or nothing
 * when the dao is null.
 */
package com.yuntongxun.plugin.circle.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.MomentDao;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.query.YTXWhereCondition;

/**
 * 朋友圈DB管理类
 */
public class DBMomentTools extends DaoHelper<Moment> {

    /**
     * Shared helper, created on the first getInstance call and set back to null by resetDao.
     */
    public static DBMomentTools instance;

    /**
     * Builds a helper only when none exists yet, so the call after resetDao gets a new one.
     */
    public static DBMomentTools getInstance() {
        if (instance == null) {
            instance = new DBMomentTools();
        }
        return instance;
    }

    @Override
    public YTXAbstractDao<Moment, ?> initDao() {
        // Looks up the dao registered for Moment in DaoMasterHelper.
        return DaoMasterHelper.getInstance().getDao(Moment.class);
    }

    @Override
    public void resetDao() {
        // Clears only the static reference; a caller still holding the old helper keeps using it.
        instance = null;
    }

    /**
     * 查询朋友圈新闻记录
     *
     * @param count
     * @param ctime 只查询早于该时间的记录
     * @return
     */
    public List<Moment> loadMoments(int count, String ctime) {

        List<Moment> list = new ArrayList<Moment>();

        if (dao == null) {
            return list;
        }

        StringBuilder builder = new StringBuilder();
        // With a cutoff time, only moments older than it are returned, which lets the caller page
        // backwards; CTIME is compared with the quoted value as text. The OR group is bracketed
        // because AND binds tighter than OR; without the brackets, types 5 and 6 would come back
        // whatever their time.
        if (!TextUtils.isEmpty(ctime)) {
            // 转义单引号，防止SQL注入
            builder.append(" WHERE ").append("CIRCLE_NEWS.").append("CTIME").append(" < '").append(ctime.replace("'", "''"))
                    .append("' AND ")
                    .append("(CIRCLE_NEWS.MSG_TYPE = '0' OR CIRCLE_NEWS.MSG_TYPE = '5' OR CIRCLE_NEWS.MSG_TYPE = '6')");
        } else {
            // Without a cutoff there is no AND, so the three message types need no brackets.
            builder.append(" WHERE ").append("CIRCLE_NEWS.MSG_TYPE = '0' OR CIRCLE_NEWS.MSG_TYPE = '5' OR CIRCLE_NEWS.MSG_TYPE = '6'");
        }


        // count becomes the LIMIT, e.g. count 20 returns at most the 20 newest matching moments.
        return baseQuery(builder.toString(), count, list);
    }

    /**
     * 根据消息ID获取朋友圈消息列表
     *
     * @param circleId
     * @return
     */
    public List<Moment> queryCircleNewById(long circleId) {
        List<Moment> list = new ArrayList<Moment>();
        if (dao == null) {
            return list;
        }

        StringBuilder builder = new StringBuilder();
        // The id is a long, so it is appended unquoted and cannot bring quotes into the SQL.
        builder.append(" WHERE ").append("CIRCLE_NEWS.").append(MomentDao.Properties.Id.columnName).append(" = ").append(circleId);

        // A limit of 1 means the returned list holds at most one moment.
        return baseQuery(builder.toString(), 1, list);
    }

    /**
     * 基础查询
     *
     * @param where 过滤条件
     * @param count 获取结果最多消息条数限制
     * @param list  返回新闻结果列表
     */
    public List<Moment> baseQuery(String where, int count, List<Moment> list) {
        // Declared outside the try so the finally block can close it even when reading fails.
        Cursor queryCursor = null;
        try {
            StringBuilder strb = new StringBuilder();
            strb.append("SELECT ");
            // The cursor getters below read by position, so this select order (0 for Id through 15
            // for Md5) must stay in step with them.
            strb.append("CIRCLE_NEWS.").append(MomentDao.Properties.Id.columnName).append(",");
            strb.append("CIRCLE_NEWS.").append(MomentDao.Properties.Version.columnName).append(",");
            strb.append("CIRCLE_NEWS.").append(MomentDao.Properties.Sender.columnName).append(",");
            strb.append("CIRCLE_NEWS.").append(MomentDao.Properties.Account.columnName).append(",");
            strb.append("CIRCLE_NEWS.").append(MomentDao.Properties.Revice.columnName).append(",");
            strb.append("CIRCLE_NEWS.").append(MomentDao.Properties.Content.columnName).append(",");
            strb.append("CIRCLE_NEWS.").append(MomentDao.Properties.FileUrl.columnName).append(",");
            strb.append("CIRCLE_NEWS.").append(MomentDao.Properties.Ctime.columnName).append(",");
            strb.append("CIRCLE_NEWS.").append(MomentDao.Properties.MsgType.columnName).append(",");
            strb.append("CIRCLE_NEWS.").append(MomentDao.Properties.PhoneNum.columnName).append(",");
            strb.append("CIRCLE_NEWS.").append(MomentDao.Properties.UserName.columnName).append(",");
            strb.append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Sex.columnName).append(",");
            strb.append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Url.columnName).append(",");
            strb.append("RXDEPARTMENT.").append(RXDepartmentDao.Properties.Dnm.columnName).append(",");
            strb.append("CIRCLE_NEWS.").append(MomentDao.Properties.Subject.columnName).append(",");
            strb.append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Md5.columnName);
            strb.append(" FROM ");
            // Outer joins keep a moment even when its sender has no RXEMPLOYEE row or that
            // employee has no department row; those columns then read as null.
            strb.append("CIRCLE_NEWS").append(" LEFT OUTER JOIN ");
            strb.append("RXEMPLOYEE").append(" ON ");
            strb.append("CIRCLE_NEWS").append(".").append(MomentDao.Properties.Sender.columnName).append(" = ").append("RXEMPLOYEE").append(".").append(RXEmployeeDao.Properties.Account.columnName);
            strb.append(" LEFT OUTER JOIN ");
            strb.append("RXDEPARTMENT").append(" ON ");
            strb.append("RXEMPLOYEE").append(".").append(RXEmployeeDao.Properties.Udid.columnName).append(" = ").append("RXDEPARTMENT").append(".").append(RXDepartmentDao.Properties.Did.columnName);
            // where is appended as is with no space added, so callers must start it with a space,
            // as the clauses above do; an empty string selects every moment.
            strb.append(where);
            // Newest CTIME first, then capped at count rows.
            strb.append(" ORDER BY ").append("CIRCLE_NEWS.").append(MomentDao.Properties.Ctime.columnName).append(" DESC ").append("limit ").append(count);
            // If building, running or reading the query throws, the exception is dropped and the
            // list is returned with the rows added before it.
            queryCursor = dao.getSession().getDatabase().rawQuery(strb.toString(), null);
            if (queryCursor != null && queryCursor.getCount() > 0) {
                while (queryCursor.moveToNext()) {
                    Moment moment = new Moment();
                    moment.setId(queryCursor.getLong(0));
                    moment.setVersion(queryCursor.getString(1));
                    moment.setSender(queryCursor.getString(2));
                    moment.setAccount(queryCursor.getString(3));
                    moment.setRevice(queryCursor.getString(4));
                    moment.setContent(queryCursor.getString(5));
                    moment.setFileUrl(queryCursor.getString(6));
                    moment.setCtime(queryCursor.getString(7));
                    moment.setMsgType(queryCursor.getInt(8));
                    moment.setPhoneNum(queryCursor.getString(9));
                    moment.setUserName(queryCursor.getString(10));
                    moment.setSex(queryCursor.getString(11));
                    moment.setPhotoUrl(queryCursor.getString(12));
                    moment.setDepartmentName(queryCursor.getString(13));
                    moment.setSubject(queryCursor.getString(14));
                    moment.setPhotoMD5(queryCursor.getString(15));
                    list.add(moment);
                }
            }

        } catch (Exception e) {
        } finally {
            if (queryCursor != null && !queryCursor.isClosed()) {
                queryCursor.close();
            }
        }

        // The list passed in is returned, so rows are appended after anything the caller already
        // put in it.
        return list;
    }

    /**
     * 插入朋友圈新闻记录，如果原来存在，更新之
     *
     * @param list 朋友圈新闻实体列表
     * @return 如果原来存在，返回true，其他:false
     */
    public boolean insertMoments(List<Moment> list) {
        // Becomes true once any message in the list is found already stored, and stays true.
        boolean isExit = false;
        if (dao == null) {
            return isExit;
        }
        for (Moment msg : list) {
            // The check must run before insert; afterwards every message would look as if it
            // already existed.
            isExit |= isMomentExitInDB(msg);
            insert(msg, true);
        }

        return isExit;
    }

    /**
     * 判断朋友圈新闻记录是否存在
     *
     * @param msg
     * @return
     */
    public boolean isMomentExitInDB(Moment msg) {
        if (dao == null) {
            return false;
        }
        // The id is turned into text before being matched against the Id column.
        YTXWhereCondition whereNews = MomentDao.Properties.Id.eq("" + msg.getId());
        List<Moment> list = dao.queryBuilder().where(whereNews).list();

        if (list != null && list.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * 根据ID获取朋友圈新闻记录
     *
     * @param id
     * @return
     */
    public Moment getMomentById(String id) {
        if (dao == null) {
            return null;
        }
        YTXWhereCondition whereNews = MomentDao.Properties.Id.eq(id);
        List<Moment> list = dao.queryBuilder().where(whereNews).list();

        if (list != null && list.size() > 0) {
            // Only the first match is returned.
            return list.get(0);
        }

        return null;
    }

    /**
     * 根据ID删除朋友圈消息
     *
     * @param msgId
     */
    public void deleteMoment(long msgId) {
        if (dao == null) {
            return;
        }
        YTXWhereCondition whereNews = MomentDao.Properties.Id.eq(msgId);
        // Deletes the matching rows directly in the database without loading them first.
        dao.queryBuilder().where(whereNews).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
