/*
 * Wraps the employee table as a singleton DaoHelper. It covers counts, lookups by uid, department,
 * account, mobile and phone, keyword search, a bulk replace of departments and employees, and data
 * for an alphabetical index. Raw SQL joins RXEMPLOYEE to RXDEPARTMENT on Udid = Did, so each row
 * also carries department columns such as Dnm. Account and display-name lookups go through
 * RXContactHelper.getRXEmployee rather than querying here. getSectionIndexByShowHead combines
 * getShowHeadDistinct and getSectionNumByShowHead position by position, relying on both returning
 * the same groups in the same order.
 */
package com.yuntongxun.plugin.rxcontacts.dao;

import android.database.Cursor;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.Assert;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.query.YTXQueryBuilder;
import org.greenrobot.greendao.query.YTXWhereCondition;

public class DBRXEmployeeTools extends DaoHelper<RXEmployee> {

    private static final String TAG = "RongXin.DBRXEmployeeTools";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DBRXEmployeeTools mInstance = null;

    private DBRXEmployeeTools() {
        super();
    }

    public static DBRXEmployeeTools getInstance(){
        // The inner check inside the lock keeps two racing threads from creating two instances.
        if (mInstance == null){
            synchronized (DBRXEmployeeTools.class){
                if (mInstance == null){
                    mInstance = new DBRXEmployeeTools();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(RXEmployee.class);
    }

    @Override
    protected void resetDao() {
        mInstance = null;
    }

    /**
     * 统计部门不为空且状态不为3的同事数
     */
    @Override
    public long getCount() {
        // Returns 0 when no DAO or database is available. The finally block closes the cursor even
        // if the query throws.
        int num = 0;
        Cursor cursor = null;
        if(getDao() == null || getDao().getDatabase() == null) {
            return num ;
        }
        try {
            cursor = getDao().getDatabase().rawQuery("SELECT COUNT(UID) FROM RXEMPLOYEE WHERE UDID <> '' AND USER_STATUS <> 3", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                num = cursor.getInt(0);
            }
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return num;
    }

    public long getCount(String udid) {
        try {
            // Counts only employees whose Udid equals udid exactly, so ids inside a
            // comma-separated Udid are not counted. Any exception yields 0.
            YTXQueryBuilder builder = dao.queryBuilder();
            builder.where(RXEmployeeDao.Properties.Udid.eq(udid)).list();
            return builder.count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取人员的光标
     */
    public Cursor getEmployeesCursor(int depts) {
        // Despite the parameter name, this filters on Uid, not on a department, and orders by
        // Order.
        return getDao().queryBuilder().where(RXEmployeeDao.Properties.Uid.eq(depts)).orderAsc(RXEmployeeDao.Properties.Order).buildCursor().query();
    }

    /**
     * 按部门id查询下面所有直属同事, 并可设置不显示的同事Level
     */
    public Cursor getEmpCursor(int udid) {
        if (getDao() == null) {
            return null;
        }
        // age is the minimum level shown, and it stays 0 when the client level is empty.
        int age = 0;
        String ageVisibility = UserManager.getClientInfo().getLevel();
        if (!TextUtil.isEmpty(ageVisibility)) {
            // 查询用 >= 比较，所以级别先减一
            age = BackwardSupportUtil.getInt(ageVisibility, 0);
            if (age >= 1) {
                age = age - 1;
            }
        }

        // Udid is matched exactly, so employees listed under several departments are left out.
        // Statuses 3 and 4 are excluded, and the caller closes the cursor.
        String sql = "SELECT * FROM RXEMPLOYEE LEFT OUTER JOIN RXDEPARTMENT ON RXEMPLOYEE." + RXEmployeeDao.Properties.Udid.columnName
                + " = RXDEPARTMENT." + RXDepartmentDao.Properties.Did.columnName
                + " WHERE RXEMPLOYEE." + RXEmployeeDao.Properties.Udid.columnName + " = '" + udid + "'"
                + " AND RXEMPLOYEE." + RXEmployeeDao.Properties.Level.columnName + " >= '" + age + "'"
                + " AND RXEMPLOYEE." + RXEmployeeDao.Properties.UserStatus.columnName + " != '4'"
                + " AND RXEMPLOYEE." + RXEmployeeDao.Properties.UserStatus.columnName + " != '3' "
                + " ORDER BY " + "RXEMPLOYEE." + RXEmployeeDao.Properties.Order.columnName + " ASC ";
        return dao.getSession().getDatabase().rawQuery(sql, null);
    }

    public List<RXEmployee> queryEmployee(int uid) {
        YTXWhereCondition condition = RXEmployeeDao.Properties.Uid.eq(uid);
        return getInstance().query(condition);
    }

    /**
     * Udid can hold a comma-separated list. The LIKE clauses find Did inside, at the start or at
     * the end of such a list, for example Udid "5,12,34" matches Did 5, 12 and 34. The eq clause
     * covers a Udid holding Did alone.
     */
    public List<RXEmployee> queryEmployeeByDid(String Did) {
        YTXWhereCondition condition = RXEmployeeDao.Properties.Udid.like("%," + Did + ",%");
        YTXWhereCondition condition2 = RXEmployeeDao.Properties.Udid.eq(Did);
        return getInstance().queryOr(condition, condition2,
                RXEmployeeDao.Properties.Udid.like(Did + ",%"), RXEmployeeDao.Properties.Udid.like("%," + Did));
    }

    /**
     * int overload of the same four-way match. For Did 5, Udid "5", "5,9", "9,5" and "9,5,12" all
     * match.
     */
    public List<RXEmployee> queryEmployeeByDid(int Did) {
        YTXWhereCondition condition = RXEmployeeDao.Properties.Udid.like("%," + Did + ",%");
        YTXWhereCondition condition2 = RXEmployeeDao.Properties.Udid.eq(Did);
        return getInstance().queryOr(condition, condition2,
                RXEmployeeDao.Properties.Udid.like(Did + ",%"), RXEmployeeDao.Properties.Udid.like("%," + Did));
    }

    public RXEmployee queryEmployeeByAccount(String userId){
        return queryEmployeeByAccountOrMTel(userId);
    }

    /**
     * Resolution is delegated to RXContactHelper.getRXEmployee, so the result depends on that
     * helper rather than on the queries in this class.
     */
    public RXEmployee queryEmployeeByAccountOrMTel(String userId) {
        return RXContactHelper.getInstance().getRXEmployee(userId);
    }

    /**
     * First employee whose Mtel or Account equals userId. Null input or any exception gives null.
     */
    private RXEmployee innerQueryEmployeeByAccountOrMTel(String userId) {
        try {
            if (userId != null) {
                YTXWhereCondition condition = RXEmployeeDao.Properties.Mtel.eq(userId);
                YTXWhereCondition condition1 = RXEmployeeDao.Properties.Account.eq(userId);
                YTXWhereCondition condition2 = RXEmployeeDao.Properties.OaAccount.eq(userId);
                List<RXEmployee> rxEmployees = getInstance().queryOr(condition, condition1);
                if (rxEmployees != null && rxEmployees.size() > 0) {
                    return rxEmployees.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches Account only, and returns the first row or null.
     */
    private RXEmployee innerQueryEmployeeBySingleAccount(String userId) {
        try {
            if (userId != null) {
                YTXWhereCondition condition = RXEmployeeDao.Properties.Account.eq(userId);
                List<RXEmployee> rxEmployees = getInstance().query(condition);
                if (rxEmployees != null && rxEmployees.size() > 0) {
                    return rxEmployees.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public RXEmployee innerQueryEmployeeByAccount(String userId) {
        return innerQueryEmployeeByAccountOrMTel(userId);
    }

    /**
     * Exact match on the mobile number. Returns the first row, or null for null input, no match or
     * an exception.
     */
    public RXEmployee queryEmployeeByMTel(String mTel) {
        try {
            if (mTel != null) {
                YTXWhereCondition condition = RXEmployeeDao.Properties.Mtel.eq(mTel);
                List<RXEmployee> rxEmployees = getInstance().query(condition);
                if (rxEmployees != null && rxEmployees.size() > 0) {
                    return rxEmployees.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Exact match on Tel. Returns null for null input, no match or an exception.
     */
    public RXEmployee queryEmployeeByTel(String tel) {
        try {
            if (tel != null) {
                YTXWhereCondition condition = RXEmployeeDao.Properties.Tel.eq(tel);
                if (condition != null) {
                    List<RXEmployee> rxEmployees = getInstance().query(condition);
                    if (rxEmployees != null && rxEmployees.size() > 0) {
                        return getInstance().query(condition).get(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<RXEmployee> loadAllEmployee() {
        List<RXEmployee> all = getInstance().query();
        if (all != null) {
            LogUtil.d(" loadAllEmployee  " + all.size());
        }
        return all;
    }

    public void insertDepartmentNdEmployee(boolean deleteAll, List<RXDepartment> rxDepartments, List<RXEmployee> rxEmployees) {
        // With deleteAll, both tables and the contact cache are cleared before inserting, so the
        // lists replace all stored data.
        if (deleteAll) {
            deleteAll();
            DBRXDepartmentTools.getInstance().deleteAll();
            RXContactHelper.getInstance().clearLruCacheMap();
        }
        if (rxDepartments != null && rxDepartments.size() > 0) {
            DBRXDepartmentTools.getInstance().insert(rxDepartments, true);
        }
        if (rxEmployees != null && rxEmployees.size() > 0) {
            getInstance().insert(rxEmployees, true);
        }

        // Runs after the inserts, so any type-2 department or employee in the incoming lists is
        // removed again.
        DBRXDepartmentTools.getInstance().deleteDepartmentByType(2);
        getInstance().deleteEmployeeByType(2);
    }


    public void deleteEmployeeByType(int type) {
        if (getDao() == null) {
            return;
        }
        YTXWhereCondition condition = RXEmployeeDao.Properties.Type.eq(type);
        YTXQueryBuilder<RXEmployee> builder = getDao().queryBuilder().where(condition);
        // Returns early when no row has this type, so the contact cache is cleared only when
        // something will be deleted.
        if (builder == null || builder.list().size() <= 0) {
            return;
        }
        RXContactHelper.getInstance().clearLruCacheMap();
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<RXEmployee> queryEmployeesBy(String key) {
        return queryEmployeesBy(key, true, true);
    }

    /**
     * 按关键字从查询人员
     *
     * @param key 关键字
     * @return Cursor
     */
    public Cursor queryCursor(String key, boolean filtered, boolean self) {
        // A count of -1 means no LIMIT clause.
        return queryCursor(key, filtered, self, -1);
    }

    public Cursor queryCursor(String key, boolean filtered, boolean self, int count) {
        if (dao == null) {
            return null;
        }
        // The key is matched as a substring in six columns, and employees with status 3 or 4 are
        // always excluded.
        String condition = " WHERE "
                + "(RXEMPLOYEE." + RXEmployeeDao.Properties.Unm.columnName + " LIKE ? OR "
                + "RXEMPLOYEE." + RXEmployeeDao.Properties.Mtel.columnName + " LIKE ? OR "
                + "RXEMPLOYEE." + RXEmployeeDao.Properties.Py.columnName + " LIKE ? OR "
                + "RXEMPLOYEE." + RXEmployeeDao.Properties.Fnm.columnName + " LIKE ? OR "
                + "RXEMPLOYEE." + RXEmployeeDao.Properties.Tel.columnName+ " LIKE ? OR "
                + "RXEMPLOYEE." + RXEmployeeDao.Properties.OaAccount.columnName+ " LIKE ? ) "
                + "AND RXEMPLOYEE." + RXEmployeeDao.Properties.UserStatus.columnName + " != '4' "
                + "AND RXEMPLOYEE." + RXEmployeeDao.Properties.UserStatus.columnName + " != '3' ";

        // A count of 0 or below adds no limit, while 20 appends " limit 20".
        String limitSql = count <= 0 ? "" : " limit " + count;

        if (filtered) {
            // filtered hides employees whose Level is '10'.
            condition += " AND RXEMPLOYEE." + RXEmployeeDao.Properties.Level.columnName + " != '10' ";
        }
        List<String> args = new ArrayList<String>();
        // Six arguments fill the six LIKE placeholders in order. The key is bound rather than
        // concatenated, but % or _ inside it still act as wildcards.
        for (int i = 0; i < 6; i++) {
            args.add("%" + key + "%");
        }
        // The account argument is added after the six LIKE arguments to match the order of the
        // placeholders. It leaves out the current user.
        if (self) {
            condition += " AND RXEMPLOYEE." + RXEmployeeDao.Properties.Account.columnName + " != ? ";
            args.add(String.valueOf(AppMgr.getUserId()));
        }

        try {
            String sql = "SELECT * FROM RXEMPLOYEE LEFT OUTER JOIN RXDEPARTMENT ON RXEMPLOYEE." + RXEmployeeDao.Properties.Udid.columnName + " = RXDEPARTMENT." + RXDepartmentDao.Properties.Did.columnName + condition + " ORDER BY "
                    + "RXEMPLOYEE"
                    + "." + RXEmployeeDao.Properties.Py.columnName + " ASC " + limitSql;
            // Exceptions are printed and turned into a null return. A returned cursor must be
            // closed by the caller.
            return dao.getSession().getDatabase().rawQuery(sql, args.toArray(new String[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 按关键字从查询人员
     *
     * @param key 关键字
     * @return RXEmployee数组
     */
    public List<RXEmployee> queryEmployeesBy(String key, boolean filtered, boolean self) {
        List<RXEmployee> rxEmployees = new ArrayList<RXEmployee>();
        Cursor cursor = queryCursor(key, filtered, self);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                RXEmployee rxEmployee = new RXEmployee();
                // Offset 0 reads the employee columns from the start of the joined row. The
                // department name is then read by column name.
                rxEmployee.setCursor(cursor, 0);
                String dname = cursor.getString(cursor.getColumnIndex(RXDepartmentDao.Properties.Dnm.columnName));
                rxEmployee.setDepartmentName(dname);
                rxEmployees.add(rxEmployee);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return rxEmployees;
    }

    public RXEmployee queryEmployeeWithDepartmentByUnique(String unique) {
        // The same value is compared with Mtel, Tel and Account, and only the first matching row
        // is taken. Returns null when nothing matches.
        String sql = "SELECT * FROM RXEMPLOYEE LEFT OUTER JOIN RXDEPARTMENT ON RXEMPLOYEE." + RXEmployeeDao.Properties.Udid.columnName
                + " = RXDEPARTMENT." + RXDepartmentDao.Properties.Did.columnName
                + " WHERE RXEMPLOYEE." + RXEmployeeDao.Properties.Mtel.columnName
                + " = ? "
                + " OR RXEMPLOYEE." + RXEmployeeDao.Properties.Tel.columnName
                + " = ? "
                + " OR RXEMPLOYEE." + RXEmployeeDao.Properties.Account.columnName
                + " = ? "
                + " limit 1";

        Cursor cursor = dao.getSession().getDatabase().rawQuery(sql, new String[]{unique, unique, unique});
        RXEmployee employee = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            employee = new RXEmployee();
            employee.setCursor(cursor, 0);
            String dname = cursor.getString(cursor.getColumnIndex(RXDepartmentDao.Properties.Dnm.columnName));
            employee.setDepartmentName(dname);
        }

        if (cursor != null) {
            cursor.close();
        }
        return employee;

    }

    public String getDisplayNameByAccount(String userId) {
        RXEmployee employee = RXContactHelper.getInstance().getRXEmployee(userId);
        // Falls back to the raw userId when no employee is found or its name is empty.
        if (employee == null) {
            return userId;
        }
        if (TextUtil.isEmpty(employee.getUnm())) {
            return userId;
        }
        return employee.getUnm();
    }

    public String getDisplayNameByPhoneNum(String account) {
        // Looks up by Tel, falling back to the given account string.
        RXEmployee employee = queryEmployeeByTel(account);
        if (employee == null) {
            return account;
        }
        if (TextUtil.isEmpty(employee.getUnm())) {
            return account;
        }
        return employee.getUnm();
    }


    public Cursor getEmployees() {
        // All employees ordered by Py; the caller closes the cursor.
        return getDao().queryBuilder().orderAsc(RXEmployeeDao.Properties.Py).buildCursor().query();
    }

    public String[] getShowHeadDistinct() {
        // In SQLite, SUBSTR starting at 0 with length 2 yields only the first character. It is
        // upper-cased, and each distinct head becomes one row.
        String sql = "SELECT UPPER(SUBSTR(" + RXEmployeeDao.Properties.Fnm.columnName + " , 0 ,2)) AS showHead  FROM RXEMPLOYEE group by showHead ";
        long l = System.currentTimeMillis();

        if (getDao() == null) {
            return new String[0];
        }

        if (getDao().getDatabase() == null) {
            return new String[0];
        }

        Cursor cu = getDao().getDatabase().rawQuery(sql, null);
        LogUtil.d("DBRXEmployeeTools", "ShowHeadDistinct db.rawQuery : " + (System.currentTimeMillis() - l));
        l = System.currentTimeMillis();
        // Guards against a negative count by sizing the array to 0.
        String[] showHeadDistinct = new String[cu.getCount() >= 0 ? cu.getCount() : 0];
        LogUtil.d("DBRXEmployeeTools", "ShowHeadDistinct cu.getCount() : " + (System.currentTimeMillis() - l));
        if (cu.getCount() > 0) {
            for (int index = 0; index < showHeadDistinct.length; index++) {
                cu.moveToPosition(index);
                showHeadDistinct[index] = cu.getString(0);
            }
        }
        cu.close();
        return showHeadDistinct;
    }



    public int[] getSectionNumByShowHead() {

        // Uses the same grouping expression as getShowHeadDistinct, so each count lines up with a
        // head at the same position.
        String sql = "SELECT COUNT(*) , UPPER(SUBSTR(" + RXEmployeeDao.Properties.Fnm.columnName
                + " , 0 ,2)) AS showHead FROM RXEMPLOYEE group by showHead ";
        long l = System.currentTimeMillis();
        Cursor cu = getDao().getDatabase().rawQuery(sql, null);
        LogUtil.d("DBRXEmployeeTools", "getSectionNumByShowHead db.rawQuery : " + (System.currentTimeMillis() - l));
        l = System.currentTimeMillis();
        int[] result = new int[cu.getCount() >= 0 ? cu.getCount() : 0];
        LogUtil.d("DBRXEmployeeTools", "getSectionNumByShowHead cu.getCount() : " + (System.currentTimeMillis() - l));
        if (cu.getCount() > 0) {
            for (int index = 0; index < result.length; index++) {
                cu.moveToPosition(index);
                int count = cu.getInt(0);
                result[index] = count;
            }
        }
        cu.close();
        return result;
    }

    /**
     * 获取各分组的起始索引，无分组时返回null
     */
    public int[] getSectionIndexByShowHead() {
        long l = System.currentTimeMillis();
        String[] showHeadDistinct = getShowHeadDistinct();
        LogUtil.d("DBRXEmployeeTools", "getShowHeadDistinct(" + (System.currentTimeMillis() - l));
        int[] indexes = null;
        if (showHeadDistinct.length > 0) {
            l = System.currentTimeMillis();
            int[] sectionNumByShowHead = getSectionNumByShowHead();
            LogUtil.d("DBRXEmployeeTools", "getSectionNumByShowHead" + (System.currentTimeMillis() - l));
            if (sectionNumByShowHead != null) {
                // The two arrays must have the same length because they are combined index by
                // index.
                Assert.assertTrue(showHeadDistinct.length == sectionNumByShowHead.length);
                indexes = new int[sectionNumByShowHead.length];
                int temp = 0;
                int index = 0;
                // Running totals give each section's start: counts [3, 5, 2] give starts [0, 3,
                // 8]. When there are no heads, the method returns null.
                for (int i = 0; i < showHeadDistinct.length; i++) {
                    indexes[index] = temp;
                    temp = temp + sectionNumByShowHead[i];
                    index++;
                }
            }
        }
        return indexes;
    }


}
