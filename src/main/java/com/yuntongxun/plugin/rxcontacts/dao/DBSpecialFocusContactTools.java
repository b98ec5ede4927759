/*
 * Keeps an in-memory list of special-focus account strings that mirrors the SPECIAL_FOCUS_CONTACTS
 * table, so that isSpecialFocusByPhoneNum can answer without a database query. The list is loaded
 * by a raw query when the singleton is built. After that, a single insert appends to it, a batch
 * insert reloads it from the table, and a single delete removes from it. The read methods join the
 * table with RXEMPLOYEE and RXDEPARTMENT by account, either building RXEmployee objects or
 * returning a raw cursor. resetDao discards both the list and the singleton, so the next
 * getInstance call builds a new helper that re-reads the table.
 */
package com.yuntongxun.plugin.rxcontacts.dao;

import android.database.Cursor;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContact;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContactDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.query.YTXWhereCondition;

/**
 * 特别关注的联系人数据库(SpecialFocusContact)工具类.
 */
public class DBSpecialFocusContactTools extends DaoHelper<RXSpecialFocusContact> {

    /**
     * Lazily built by getInstance and set back to null by resetDao, which forces the next caller
     * to get a new helper with a freshly loaded account list.
     */
    public static DBSpecialFocusContactTools instance;

    /**
     * Cache of focus accounts; it becomes null after resetDao, so every reader checks it for null
     * before use.
     */
    private List<String> mSpecial = new ArrayList<String>();

    private DBSpecialFocusContactTools() {
        // Loads the cache at construction; if the dao or its database is not available yet, the
        // cache simply stays empty.
        initSpecialContact();
    }

    public static DBSpecialFocusContactTools getInstance() {
        if (instance == null) {
            instance = new DBSpecialFocusContactTools();
        }

        return instance;
    }

    @Override
    public YTXAbstractDao<RXSpecialFocusContact, ?> initDao() {
        return (YTXAbstractDao<RXSpecialFocusContact, ?>) DaoMasterHelper.getInstance().getDao(RXSpecialFocusContact.class);
    }

    @Override
    public long insert(RXSpecialFocusContact t, boolean ignore) {
        // Adds the account only when it is non-null and not already cached, so inserting the same
        // account twice keeps one cache entry; the cache is updated before the row is written.
        if (mSpecial != null && t != null &&
                t.getAccount() != null && !mSpecial.contains(t.getAccount())) {
            mSpecial.add(t.getAccount());
        }
        return super.insert(t, ignore);
    }

    @Override
    public void insert(List<RXSpecialFocusContact> t, boolean ignore) {
        super.insert(t, ignore);
        // Rather than adding each account one by one, the whole cache is rebuilt from the table
        // after the batch is written.
        initSpecialContact();
    }

    /**
     * Recreates the list if resetDao nulled it, clears it, then adds each non-empty ACCOUNT value
     * in query order; for rows "a", "", "b" the cache ends as ["a", "b"].
     */
    private void initSpecialContact() {
        if (getDao() == null || getDao().getDatabase() == null) {
            return ;
        }
        StringBuilder sql = new StringBuilder()
                .append("SELECT ").append(RXSpecialFocusContactDao.Properties.Account.columnName).append(" FROM ")
                .append("SPECIAL_FOCUS_CONTACTS");

        Cursor cursor = getDao().getDatabase().rawQuery(sql.toString(), null);
        if (mSpecial == null) {
            mSpecial = new ArrayList<String>();
        }
        mSpecial.clear();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String account = cursor.getString(0);
                if (BackwardSupportUtil.isNullOrNil(account)) {
                    continue;
                }

                mSpecial.add(account);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected void resetDao() {
        if (mSpecial != null) {
            mSpecial.clear();
            mSpecial = null;
        }
        instance = null;
    }

    /**
     * LEFT JOINs mean a focus account with no employee row still yields an RXEmployee with only
     * the account set; each account is also appended to the caller's categoryList, which must be
     * non-null and mutable. Any exception stops reading, and the employees built so far are
     * returned.
     */
    public List<RXEmployee> getAllSpecialFocusContacts(List<String> categoryList) {
        List<RXEmployee> list = new ArrayList<RXEmployee>();

        if (getDao() == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = getDao()
                    .getSession().getDatabase()
                    .rawQuery("select SPECIAL_FOCUS_CONTACTS.ACCOUNT ,RXEMPLOYEE.MTEL, RXEMPLOYEE.SEX, RXEMPLOYEE.URL, RXEMPLOYEE.UNM, RXEMPLOYEE.MD5, RXDEPARTMENT.DNM, RXEMPLOYEE.LEVEL, RXEMPLOYEE.UP FROM SPECIAL_FOCUS_CONTACTS LEFT JOIN RXEMPLOYEE ON SPECIAL_FOCUS_CONTACTS.ACCOUNT = RXEMPLOYEE.ACCOUNT  LEFT JOIN RXDEPARTMENT ON RXEMPLOYEE.UDID = RXDEPARTMENT._id", null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Column indexes 0 to 8 follow the order of the SELECT list below.
                    String unm = cursor.getString(4);
                    RXEmployee E = new RXEmployee();
                    E.setAccount(cursor.getString(0));
                    E.setMtel(cursor.getString(1));
                    E.setSex(cursor.getString(2));
                    E.setUrl(cursor.getString(3));
                    // A missing or empty name becomes "" instead of null, for example when the
                    // account has no RXEMPLOYEE match.
                    E.setUnm(BackwardSupportUtil.isNullOrNil(unm) ? "" : unm);
                    E.setMd5(cursor.getString(5));
                    E.setDepartmentName(cursor.getString(6));
                    E.setLevel(cursor.getString(7));
                    E.setUp(cursor.getString(8));
                    list.add(E);
                    categoryList.add(cursor.getString(0));
                }
            }

        } catch (Exception e) {

        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Checks only the cache, so it returns false once resetDao has nulled the list and before the
     * table is reloaded.
     */
    public boolean isSpecialFocusByPhoneNum(String phoneNum) {

        return mSpecial != null && mSpecial.contains(phoneNum);
    }

    /**
     * 根据account删除SpecialFocus里的单条数据
     *
     * @param account
     */
    public void deleteSingleSpecialFocusContacts(String account) {
        if (getDao() == null) {
            return;
        }
        YTXWhereCondition w = RXSpecialFocusContactDao.Properties.Account.eq(account);

        // Deletes every row with this account without detaching entities held in memory; the cache
        // entry is then removed, which removes its first occurrence.
        dao.queryBuilder().where(w).buildDelete().executeDeleteWithoutDetachingEntities();

        if (mSpecial != null) {
            mSpecial.remove(account);
        }
    }

    /**
     * Returns an open cursor that the caller must close, or null when no dao is available;
     * departments are matched on RXDEPARTMENT's Did column.
     */
    public Cursor getSpecialFocusContacts() {
        StringBuilder sb = new StringBuilder()
                .append("SELECT * FROM SPECIAL_FOCUS_CONTACTS LEFT JOIN RXEMPLOYEE ON RXEMPLOYEE.")
                .append(RXEmployeeDao.Properties.Account.columnName)
                .append(" = SPECIAL_FOCUS_CONTACTS.").append(RXSpecialFocusContactDao.Properties.Account.columnName)
                .append(" LEFT JOIN RXDEPARTMENT ON RXEMPLOYEE.").append(RXEmployeeDao.Properties.Udid.columnName)
                .append(" = RXDEPARTMENT.").append(RXDepartmentDao.Properties.Did.columnName);
        if (getDao() == null) {
            return null;
        }
        return getDao().getDatabase().rawQuery(sb.toString(), null);
    }

    /**
     * Counts the rows of the joined cursor and closes it; returns 0 when getSpecialFocusContacts
     * yields null.
     */
    public int getSFCount() {
        Cursor cursor = getSpecialFocusContacts();
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

}
