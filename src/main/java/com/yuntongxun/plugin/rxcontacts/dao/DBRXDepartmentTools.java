/*
 * Gives singleton access to the department table on top of the inherited DaoHelper queries. It
 * adds cursor queries for a parent's child departments, lookups by id and by parent id, deletion
 * by type, and two recursive SQL queries over the department tree. The DAO comes from
 * DaoMasterHelper through initDao, and resetDao drops the singleton so the next getInstance builds
 * a new helper. Methods returning a Cursor leave closing it to the caller, while
 * queryDepartmentPreId and getDepartmentAllCountByPid close their own cursor.
 */
package com.yuntongxun.plugin.rxcontacts.dao;

import android.database.Cursor;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;

import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.query.YTXQueryBuilder;
import org.greenrobot.greendao.query.YTXWhereCondition;

public class DBRXDepartmentTools extends DaoHelper<RXDepartment> {

    public static final String TAG = "RongXin.DBRXDepartmentTools";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile DBRXDepartmentTools mInstance = null;

    private DBRXDepartmentTools() {
        super();
    }

    public static DBRXDepartmentTools getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (DBRXDepartmentTools.class) {
                if (mInstance == null) {
                    mInstance = new DBRXDepartmentTools();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(RXDepartment.class);
    }

    @Override
    protected void resetDao() {
        // Clearing the reference makes the next getInstance construct a fresh helper.
        mInstance = null;
    }

    /**
     * 获取一个为空的Cursor
     */
    public Cursor getNullCursor() {
        if (getDao() == null) {
            return null;
        }
        // Matches rows whose Dpid is -1, giving a cursor with the department columns that is empty
        // unless some row has that parent.
        YTXWhereCondition condition = RXDepartmentDao.Properties.Dpid.eq(-1);
        return getDao().queryBuilder().where(condition).buildCursor().query();
    }

    public Cursor getDepCursor(int dpid) {

        // One department id is always left out of the child list, and it is compared as a string.
        YTXWhereCondition condition = RXDepartmentDao.Properties.Did.notEq("100122");
        if (getDao() == null) {
            return null;
        }
        // Direct children of dpid only, not deeper descendants, sorted by Order ascending.
        return getDao().queryBuilder().where(RXDepartmentDao.Properties.Dpid.eq(dpid), condition)
                .orderAsc(RXDepartmentDao.Properties.Order).buildCursor().query();
    }

    public int queryDepartmentPreId(int did) {
        // did is concatenated into the SQL as a number. When no row matches, dpid stays 0, so 0 is
        // returned.
        String sql = "SELECT " + RXDepartmentDao.Properties.Dpid.columnName
                + " from RXDEPARTMENT WHERE " + RXDepartmentDao.Properties.Did.columnName
                + " = " + did + " limit 1";
        long dpid = 0;
        Cursor cursor = getDao().getDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            dpid = cursor.getLong(cursor.getColumnIndex(RXDepartmentDao.Properties.Dpid.columnName));
        }
        if (cursor != null) {
            cursor.close();
        }
        // Dpid is read as a long and narrowed to int.
        return (int) dpid;
    }

    public List<RXDepartment> queryDepartmentByPid(String Pid) {
        YTXWhereCondition condition = RXDepartmentDao.Properties.Dpid.eq(Pid);
        return getInstance().query(condition);
    }

    public RXDepartment queryDepartment(String id) {
        YTXWhereCondition condition = RXDepartmentDao.Properties.Did.eq(id);
        List<RXDepartment> departments = getInstance().query(condition);
        if (departments != null && departments.size() > 0) {
            return departments.get(0);
        }
        return null;
    }

    public RXDepartment queryOrganization(RXDepartment rxDepartment) {
        // A department with no parent (null or 0) counts as its own organization. Otherwise only
        // one level is climbed: for Dpid 7 the row with Did 7 is returned, or the input itself if
        // that row is absent.
        if (rxDepartment.getDpid() == null || rxDepartment.getDpid().intValue() == 0) {
            return rxDepartment;
        }
        YTXWhereCondition condition = RXDepartmentDao.Properties.Did.eq(rxDepartment.getDpid());
        List<RXDepartment> departments = getInstance().query(condition);
        if (departments != null && departments.size() > 0) {
            return departments.get(0);
        }
        return rxDepartment;
    }

    public void deleteDepartmentByType(int type) {
        if (getDao() == null) {
            return;
        }
        YTXWhereCondition condition = RXDepartmentDao.Properties.Type.eq(type);
        YTXQueryBuilder<RXDepartment> builder = getDao().queryBuilder().where(condition);
        // Bulk SQL delete of every row with this type, without detaching already loaded entities.
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
    }


    /**
     * 递归查询指定部门下有人员的子部门，按部门分组统计
     */
    public Cursor getDepCursorBySql(int department) {
        // The anchor picks children of department that have employees (employee udid equal to
        // department _id). The recursive step adds every department whose dpid is an id already
        // collected. The outer query groups by _id so each department appears once, with COUNT
        // giving how many rows it produced in depts.
        String sql = "WITH\n"
                + "    [depts]([_id] , [dnm],[dshort_name],[dpid],[order],[order_field],[type],[dep_no]) AS(\n"
                + "        SELECT [d].[_id], [d].[dnm] ,[d].[dshort_name],[d].[dpid],[d].[order],[d].[order_field],[d].[type],[d].[dep_no]\n"
                + "        FROM   RXDEPARTMENT [d]\n"
                + "               JOIN RXEMPLOYEE [e] ON [d].[_id] = [e].[udid]\n"
                + "        WHERE  [d].[dpid] = " + department + "\n"
                + "        UNION ALL\n"
                + "        SELECT [d].[_id], [d].[dnm] ,[d].[dshort_name],[d].[dpid],[d].[order],[d].[order_field],[d].[type],[d].[dep_no]\n"
                + "        FROM   RXDEPARTMENT [d]\n"
                + "               JOIN [depts] [s] ON [d].[dpid] = [s].[_id]\n"
                + "    )\n"
                + "\n"
                + "SELECT COUNT([_id]) , * FROM (\n"
                + "	SELECT [_id] ,[dnm] ,[dshort_name],[dpid],[order],[order_field],[type],[dep_no]\n"
                + "	       FROM   [depts] ) GROUP BY [_id]";

        // Unlike the other queries here, there is no null check on getDao().
        return getDao().getDatabase().rawQuery(sql, null);
    }

    /**
     * 根据部门Id查询此部门人数，包括子部门
     *
     * @param departmentId
     * @return
     */
    public int getDepartmentAllCountByPid(long departmentId) {

        int result = 0;

        // The first SELECT counts employees in every descendant of departmentId, because the
        // anchor starts at its children. The second counts employees placed directly in
        // departmentId. Both skip user_status 3, and UNION ALL keeps both rows even when their
        // counts are equal.
        String sql = "WITH\n" +
                "    [depts]([_id] , [dnm] , [dpid]) AS(\n" +
                "        SELECT [d].[_id] , [d].[dnm] , d.[dpid]\n" +
                "        FROM   [rxdepartment] [d]\n" +
                "        WHERE  [d].[dpid] = "+ departmentId +"\n" +
                "        UNION ALL\n" +
                "        SELECT [d].[_id] ,[d].[dnm] , d.[dpid]\n" +
                "        FROM   [rxdepartment] [d]\n" +
                "               JOIN [depts] [s] ON [d].[dpid] = [s].[_id]\n" +
                "    )\n" +
                "SELECT COUNT(uid) FROM RXEMPLOYEE WHERE  [udid] IN (SELECT [_id] FROM [depts]) AND [user_status] <> 3\n" +
                "union all\n" +
                "SELECT COUNT(uid) FROM RXEMPLOYEE WHERE  [udid] IN ("+ departmentId +")  AND [user_status] <> 3;";

        Cursor cursor;
        long l = System.currentTimeMillis();
        cursor = getDao().getDatabase().rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {

            // The rows are summed, so 12 employees in descendants plus 3 direct ones gives 15.
            while (cursor.moveToNext()) {
                result += cursor.getInt(0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        LogUtil.d(TAG, "getDepartmentAllCountByPid TIME " + (System.currentTimeMillis() - l));
        return result;
    }
}
