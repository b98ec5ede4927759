/*
 * Stores and reads likes in the CIRCLE_PRAISE table, keyed by a message's version string and the
 * liking account, behind the same lazily created shared helper. The checks for the current user's
 * own like take the account from AppMgr.getUserId, while delPraise takes the account from its
 * caller. queryPraise builds raw SQL that joins each like to its RXEMPLOYEE row for photo, sex and
 * photo MD5, and reads the columns by position. The other lookups and deletes use the dao's query
 * builder. Each method returns false, null, an empty list, 0 or nothing when the dao is null.
 */
package com.yuntongxun.plugin.circle.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.dao.bean.PraiseDao;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.query.YTXWhereCondition;

/**
 * 赞的DB管理类
 */
public class DBPraiseTools extends DaoHelper<Praise> {

    /**
     * Shared helper, created on the first getInstance call and set back to null by resetDao.
     */
    public static DBPraiseTools instance;

    /**
     * Builds a helper only when none exists yet, so the call after resetDao gets a new one.
     */
    public static DBPraiseTools getInstance() {
        if (instance == null) {
            instance = new DBPraiseTools();
        }
        return instance;
    }

    @Override
    public YTXAbstractDao<Praise, ?> initDao() {
        // Looks up the dao registered for Praise in DaoMasterHelper.
        return DaoMasterHelper.getInstance().getDao(Praise.class);
    }

    @Override
    public void resetDao() {
        // Clears only the static reference; a caller still holding the old helper keeps using it.
        instance = null;
    }

    /**
     * 判断该用户的某条新闻是否点赞过
     *
     * @param version
     * @return
     */
    public boolean isPraise(String version) {
        if (dao == null) {
            return false;
        }

        // Both conditions passed to where must hold, so only the current user's like on this
        // version counts.
        YTXWhereCondition collectCondition = PraiseDao.Properties.Version.eq(version);
        YTXWhereCondition userCondition = PraiseDao.Properties.Account.eq(AppMgr.getUserId());
        java.util.List<Praise> lsit = dao.queryBuilder().where(collectCondition, userCondition).list();
        if (lsit != null && lsit.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * 根据新闻ID查询新闻赞的信息对象
     *
     * @param version
     * @return
     */
    public Praise querySelfPraise(String version) {
        if (dao == null) {
            return null;
        }

        // Uses the same filter as isPraise but returns the first matching record instead of a
        // flag.
        YTXWhereCondition collectCondition = PraiseDao.Properties.Version.eq(version);
        YTXWhereCondition userCondition = PraiseDao.Properties.Account.eq(AppMgr.getUserId());
        java.util.List<Praise> lsit = dao.queryBuilder().where(collectCondition, userCondition).list();
        if (lsit != null && lsit.size() > 0) {
            return lsit.get(0);
        }

        return null;
    }

    /**
     * 根据新闻ID取消点赞
     *
     * @param version
     */
    public void delPraise(String version, String account) {
        if (dao == null) {
            return;
        }
        // Removes only the given account's like on this version; it is the current user's like
        // only when that account is passed.
        YTXWhereCondition collectCondition = PraiseDao.Properties.Version.eq(version);
        YTXWhereCondition userCondition = PraiseDao.Properties.Account.eq(account);
        dao.queryBuilder().where(collectCondition, userCondition).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除某个消息的所有赞数据
     *
     * @param version
     */
    public void deletePraiseByVersion(String version) {
        if (dao == null) {
            return;
        }

        // Removes every like on the version, whoever gave it.
        YTXWhereCondition collectCondition = PraiseDao.Properties.Version.eq(version);
        dao.queryBuilder().where(collectCondition).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除某条赞
     *
     * @param praiseId
     */
    public void deletePraiseById(String praiseId) {
        if (dao == null) {
            return;
        }
        // A null or empty id returns before any delete is built.
        if (TextUtils.isEmpty(praiseId)) {
            return;
        }

        YTXWhereCondition whereCondition = PraiseDao.Properties.Id.eq(praiseId);
        dao.queryBuilder().where(whereCondition).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 获取某个消息的所有赞信息
     *
     * @param version
     * @return
     */
    public List<Praise> queryPraise(String version) {
        List<Praise> list = new ArrayList<Praise>();
        if (dao == null) {
            return list;
        }

        StringBuilder strb = new StringBuilder();
        strb.append("SELECT ");
        strb.append("CIRCLE_PRAISE.").append(PraiseDao.Properties.Id.columnName).append(",");
        strb.append("CIRCLE_PRAISE.").append(PraiseDao.Properties.MsgId.columnName).append(",");
        strb.append("CIRCLE_PRAISE.").append(PraiseDao.Properties.Version.columnName).append(",");
        strb.append("CIRCLE_PRAISE.").append(PraiseDao.Properties.PhoneNum.columnName).append(",");
        strb.append("CIRCLE_PRAISE.").append(PraiseDao.Properties.Account.columnName).append(",");
        strb.append("CIRCLE_PRAISE.").append(PraiseDao.Properties.Time.columnName).append(",");
        strb.append("CIRCLE_PRAISE.").append(PraiseDao.Properties.UserName.columnName).append(",");
        strb.append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Unm.columnName).append(",");
        strb.append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Url.columnName).append(",");
        strb.append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Sex.columnName).append(",");
        strb.append("RXEMPLOYEE.").append(RXEmployeeDao.Properties.Md5.columnName);
        strb.append(" FROM ");
        // The LEFT JOIN keeps likes from accounts with no employee row; their photo, sex and MD5
        // then read as null.
        strb.append("CIRCLE_PRAISE").append(" LEFT JOIN ");
        strb.append("RXEMPLOYEE").append(" ON ");
        strb.append("CIRCLE_PRAISE").append(".").append(PraiseDao.Properties.Account.columnName).append(" = ").append("RXEMPLOYEE").append(".").append(RXEmployeeDao.Properties.Account.columnName);
        strb.append(" WHERE ");
        // 转义单引号，防止SQL注入
        strb.append("CIRCLE_PRAISE").append(".").append(PraiseDao.Properties.Version.columnName).append(" = ").append("'" + String.valueOf(version).replace("'", "''") + "'");
        // Ascending Id lists likes in the order their ids were assigned, e.g. ids 4, 9 and 12 in
        // that order.
        strb.append(" ORDER BY ").append("CIRCLE_PRAISE.").append(PraiseDao.Properties.Id.columnName).append(" ASC");
        // The index-based reads below follow the select order above: 0 to 6 from CIRCLE_PRAISE and
        // 7 to 10 from RXEMPLOYEE.
        Cursor queryCursor = dao.getSession().getDatabase().rawQuery(strb.toString(), null);
        if (queryCursor != null && queryCursor.getCount() > 0) {
            while (queryCursor.moveToNext()) {
                Praise praise = new Praise();
                praise.setId(queryCursor.getLong(0));
                praise.setMsgId(queryCursor.getLong(1));
                praise.setVersion(queryCursor.getString(2));
                praise.setPhoneNum(queryCursor.getString(3));
                praise.setAccount(queryCursor.getString(4));
                praise.setTime(queryCursor.getString(5));
                praise.setUserName(queryCursor.getString(6));
                // Column 7 is RXEMPLOYEE.UNM; URL, SEX and MD5 follow it.
                praise.setPhotoUrl(queryCursor.getString(8));
                praise.setSex(queryCursor.getString(9));
                praise.setPhotoMD5(queryCursor.getString(10));
                list.add(praise);
            }

        }

        if (queryCursor != null && !queryCursor.isClosed()) {
            queryCursor.close();
        }

        // Empty when no like matches the version.
        return list;
    }

    /**
     * 根据ID获取一条赞信息
     *
     * @param id
     * @return
     */
    public Praise queryPraiseById(String id) {
        if (dao == null) {
            return null;
        }

        Praise praise = null;
        // Uses the inherited query lookup with a single Id condition; only the first match is
        // kept.
        List<Praise> list = query(PraiseDao.Properties.Id.eq(id));
        if (list != null && list.size() > 0) {
            praise = list.get(0);
        }

        return praise;
    }


    /**
     * 获取最新一条赞的ID，按ID递增来判断
     *
     * @return
     */
    public long getLastPraise() {
        if (dao == null) {
            return 0;
        }
        long result = 0;
        // Loads every like sorted by Id descending and keeps the first, e.g. ids 3, 7 and 5 give
        // 7; an empty table gives 0.
        List<Praise> list = dao.queryBuilder().orderDesc(PraiseDao.Properties.Id).list();
        if (list != null && list.size() > 0) {
            result = list.get(0).getId();
        }
        return result;
    }
}
