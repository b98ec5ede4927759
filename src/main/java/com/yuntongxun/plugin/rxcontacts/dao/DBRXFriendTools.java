package com.yuntongxun.plugin.rxcontacts.dao;

import android.database.Cursor;

import com.yuntongxun.plugin.common.Assert;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriend;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;

/**
 * 好友数据库(RXFRIEND)工具类. The friend cursors hold RXFRIEND.ACCOUNT in column 0, then all RXEMPLOYEE columns
 * (read with RXEmployee.setCursor(cursor, 1)), then the RXDEPARTMENT columns, sorted by the A-Z head (the
 * upper-cased first letter of the full spelling, "#" for a friend with no employee row) and then by pinyin,
 * so the sections of getShowHeadDistinct/getSectionIndexByShowHead follow each other in that order.
 */
public class DBRXFriendTools extends DaoHelper<RXFriend> {

    private static volatile DBRXFriendTools mInstance = null;

    private static final String SHOW_HEAD = "IFNULL(UPPER(SUBSTR(RXEMPLOYEE." + RXEmployeeDao.Properties.Fnm.columnName + ", 0, 2)), '#')";

    private static final String FRIEND_JOIN = " FROM RXFRIEND LEFT OUTER JOIN RXEMPLOYEE ON RXFRIEND."
            + RXFriendDao.Properties.Account.columnName + " = RXEMPLOYEE." + RXEmployeeDao.Properties.Account.columnName
            + " LEFT OUTER JOIN RXDEPARTMENT ON RXEMPLOYEE." + RXEmployeeDao.Properties.Udid.columnName
            + " = RXDEPARTMENT." + RXDepartmentDao.Properties.Did.columnName;

    private DBRXFriendTools() {
        super();
    }

    public static DBRXFriendTools getInstance() {
        if (mInstance == null) {
            synchronized (DBRXFriendTools.class) {
                if (mInstance == null) {
                    mInstance = new DBRXFriendTools();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(RXFriend.class);
    }

    @Override
    protected void resetDao() {
        mInstance = null;
    }

    public boolean isFriendExit(String account) {
        if (getDao() == null || account == null) {
            return false;
        }
        return !query(RXFriendDao.Properties.Account.eq(account)).isEmpty();
    }

    public void delFriend(String account) {
        if (getDao() == null || account == null) {
            return;
        }
        getDao().queryBuilder().where(RXFriendDao.Properties.Account.eq(account)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    private Cursor friendCursor(String where, String[] args) {
        if (getDao() == null || getDao().getDatabase() == null) {
            return null;
        }
        String sql = "SELECT *, " + SHOW_HEAD + " AS showHead" + FRIEND_JOIN + where
                + " ORDER BY showHead ASC, RXEMPLOYEE." + RXEmployeeDao.Properties.Py.columnName + " ASC";
        return getDao().getDatabase().rawQuery(sql, args);
    }

    /**
     * All friends, in A-Z order; the caller closes the cursor.
     */
    public Cursor getFriendContacts() {
        return friendCursor("", null);
    }

    /**
     * The friends whose name, full spelling, pinyin or mobile contains text; same columns as getFriendContacts.
     */
    public Cursor search(String text) {
        String like = "%" + text + "%";
        return friendCursor(" WHERE RXEMPLOYEE." + RXEmployeeDao.Properties.Unm.columnName + " LIKE ? OR RXEMPLOYEE."
                        + RXEmployeeDao.Properties.Fnm.columnName + " LIKE ? OR RXEMPLOYEE."
                        + RXEmployeeDao.Properties.Py.columnName + " LIKE ? OR RXEMPLOYEE."
                        + RXEmployeeDao.Properties.Mtel.columnName + " LIKE ? ",
                new String[]{like, like, like, like});
    }

    /**
     * All friends as employees (a friend with no employee row carries just the account).
     */
    public List<RXEmployee> getFriendList() {
        List<RXEmployee> list = new ArrayList<RXEmployee>();
        Cursor cursor = getFriendContacts();
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            RXEmployee employee = new RXEmployee();
            employee.setCursor(cursor, 1);
            employee.setAccount(cursor.getString(0));
            employee.setDepartmentName(cursor.getString(cursor.getColumnIndex(RXDepartmentDao.Properties.Dnm.columnName)));
            list.add(employee);
        }
        cursor.close();
        return list;
    }

    /**
     * The A-Z heads of the friends, in list order.
     */
    public String[] getShowHeadDistinct() {
        if (getDao() == null || getDao().getDatabase() == null) {
            return new String[0];
        }
        Cursor cu = getDao().getDatabase().rawQuery("SELECT " + SHOW_HEAD + " AS showHead" + FRIEND_JOIN
                + " GROUP BY showHead ORDER BY showHead ASC", null);
        String[] heads = new String[cu.getCount()];
        for (int i = 0; i < heads.length; i++) {
            cu.moveToPosition(i);
            heads[i] = cu.getString(0);
        }
        cu.close();
        return heads;
    }

    private int[] getSectionNumByShowHead() {
        Cursor cu = getDao().getDatabase().rawQuery("SELECT COUNT(*), " + SHOW_HEAD + " AS showHead" + FRIEND_JOIN
                + " GROUP BY showHead ORDER BY showHead ASC", null);
        int[] result = new int[cu.getCount()];
        for (int i = 0; i < result.length; i++) {
            cu.moveToPosition(i);
            result[i] = cu.getInt(0);
        }
        cu.close();
        return result;
    }

    /**
     * The start index in getFriendContacts of each head of getShowHeadDistinct; null when there are no friends.
     */
    public int[] getSectionIndexByShowHead() {
        String[] heads = getShowHeadDistinct();
        if (heads.length == 0) {
            return null;
        }
        int[] counts = getSectionNumByShowHead();
        Assert.assertTrue(heads.length == counts.length);
        int[] indexes = new int[counts.length];
        int start = 0;
        for (int i = 0; i < counts.length; i++) {
            indexes[i] = start;
            start += counts[i];
        }
        return indexes;
    }
}
