/*
 * Stores group membership rows in a local greenDAO table, and joins them with employee and
 * department tables to build member lists for display, search and permission checks. A lazily
 * created singleton wraps the inherited dao, and several methods return null at once when that dao
 * is absent. Writes convert SDK members to RXGroupMember and go through the inherited insert.
 * Deletes run bulk greenDAO delete queries. Reads either use the query builder or assemble raw SQL
 * with LEFT JOINs and return cursors that the caller must close. Two cursor-to-list converters
 * read columns by position, so each one must be paired with a query that selects columns in the
 * matching order.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import android.database.Cursor;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMemberDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.query.YTXWhereCondition;

/**
 * Extends DaoHelper typed on RXGroupMember, so the inherited dao, query and insert helpers work on
 * the group member DAO returned by initDao.
 */
public class DBRXGroupMemberTools extends DaoHelper<RXGroupMember> {

    private static final String TAG = "DBRXGroupMemberTools";
    /**
     * The one shared helper. It is created on the first getInstance call and set back to null by
     * resetDao, so the next getInstance builds a new helper.
     */
    private static DBRXGroupMemberTools mInstance;

    /**
     * Private, so instances come only from getInstance.
     */
    private DBRXGroupMemberTools() {
        super();
    }

    /**
     * Checks the field without locking for the usual case where the helper already exists. It
     * checks again inside the class lock, so threads that queue on the first call do not each
     * create a helper.
     */
    public static DBRXGroupMemberTools getInstance() {
        if (mInstance == null) {
            synchronized (DBRXGroupMemberTools.class) {
                if (mInstance == null) {
                    mInstance = new DBRXGroupMemberTools();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        // Fetches the generated DAO for RXGroupMember from the shared DaoMasterHelper instead of
        // building one here.
        return DaoMasterHelper.getInstance().getDao(RXGroupMember.class);
    }

    @Override
    protected void resetDao() {
        // Clears only the singleton reference. Callers that still hold the old helper keep using
        // it, and the next getInstance call constructs a fresh one.
        mInstance = null;
    }

    /**
     * 转义SQL字符串常量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles every single quote so the value can sit inside a '...' SQL literal; for example
        // a'b becomes a''b. A null input returns null, and appending that to a StringBuilder
        // writes the text null.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * 插入或更新群组成员信息
     *
     * @param member <code>ECGroupMember</code> 列表
     */
    public void insertRX(List<ECGroupMember> member, boolean isDataChang) {
        // Converts each SDK member with RXGroupMember.build, keeping the input order. The whole
        // batch is then stored with one inherited insert call that passes the caller's isDataChang
        // flag through.
        List<RXGroupMember> dest = new ArrayList<>();
        for (ECGroupMember m : member) {
            dest.add(RXGroupMember.build(m));
        }

        insert(dest, isDataChang);
    }


    /**
     * Removes every stored member of one group with a single bulk delete.
     * executeDeleteWithoutDetachingEntities leaves RXGroupMember objects that were already loaded
     * in greenDAO's session cache.
     */
    public void del(String group) {
        if (dao == null) {
            return;
        }
        YTXWhereCondition belong = RXGroupMemberDao.Properties.Belong.eq(group);
        dao.queryBuilder().where(belong).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Deletes only the rows that match both the group and the account. The two conditions given to
     * where are combined with AND.
     */
    public void delMember(String group, String voip) {
        if (dao == null) {
            return;
        }
        YTXWhereCondition belong = RXGroupMemberDao.Properties.Belong.eq(group);
        YTXWhereCondition _voip = RXGroupMemberDao.Properties.VoipAccount.eq(voip);
        dao.queryBuilder().where(belong, _voip).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 查询群组成员
     *
     * @param id    {@link ECGroupMember#getBelong()}
     * @param limit 结果条数 如果 {@code limit} 小于等于0 则不限制条数
     * @return 群组成员
     */
    public List<RXGroupMember> querySubGroupMembers(String id, int limit) {
        // Returns null instead of an empty list when the dao is missing, so callers must check for
        // null.
        if (dao == null) {
            return null;
        }

        YTXWhereCondition where = RXGroupMemberDao.Properties.Belong.eq(id);
        if (limit <= 0) {
            // Sorting by Role ascending puts role 0 and 1 rows, which isAdministratorOfGroup
            // treats as managers, before rows with higher role values.
            return dao.queryBuilder().where(where).orderAsc(RXGroupMemberDao.Properties.Role).list();
        }
        return dao.queryBuilder().where(where).limit(limit).orderAsc(RXGroupMemberDao.Properties.Role).list();
    }


    /**
     * Delegates with a null condition, which means no LIKE filter, no bound arguments, and the
     * same cap rule on limit.
     */
    public Cursor querySubAll(String id, int limit) {
        return querySubAll(id, null, limit);
    }

    /**
     * Builds raw SQL that joins each member of group id to its employee row and that employee's
     * department. It can filter by a search text and cap the row count. The returned cursor
     * belongs to the caller.
     */
    public Cursor querySubAll(String id, String condition, int limit) {
        if (dao == null) {
            return null;
        }

        // Separator placed between selected columns; the last column is followed by a plain space
        // because FROM comes next.
        final String page = " , ";

        final String MEMBER_TABLE = "RXGROUP_MEMBER";
        final String DEPARTMENT_TABLE = "RXDEPARTMENT";
        final String EMPLOYEE_TABLE = "RXEMPLOYEE";
        final String EQUALS = " = ";
        final String POINT = ".";
        final String SPACE = " ";
        final String OR = " OR ";
        final String FROM = "FROM";
        final String SELECT = "SELECT";
        final String LEFT_JOIN_ON = " LEFT JOIN ";
        StringBuilder builder = new StringBuilder();
        // The select order fixes the cursor positions read elsewhere: 0 VoipAccount, 1 Unm, 2 Url,
        // 3 Md5, 4 Sex, 5 Role, 6 DisplayName, 7 Level, 8 Mtel, 9 Dnm, 10 Up. getGroupMembers and
        // querySubGroupMembers(Cursor, String) depend on this exact order.
        builder.append(SELECT).append(SPACE);
        builder.append(MEMBER_TABLE).append(POINT);
        builder.append(RXGroupMemberDao.Properties.VoipAccount.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Unm.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Url.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Md5.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Sex.columnName).append(page);

        builder.append(MEMBER_TABLE).append(POINT);
        builder.append(RXGroupMemberDao.Properties.Role.columnName).append(page);

        builder.append(MEMBER_TABLE).append(POINT);
        builder.append(RXGroupMemberDao.Properties.DisplayName.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Level.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Mtel.columnName).append(page);

        builder.append(DEPARTMENT_TABLE).append(POINT);
        builder.append(RXDepartmentDao.Properties.Dnm.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Up.columnName).append(SPACE);

        builder.append(FROM).append(SPACE);

        builder.append(MEMBER_TABLE);

        // LEFT JOIN keeps members that have no employee row, or whose employee has no department
        // row. For those members the employee and department columns come back NULL.
        builder.append(LEFT_JOIN_ON);
        builder.append(EMPLOYEE_TABLE).append(SPACE);

        builder.append("ON").append(SPACE);
        // Matches member account to employee account, and then employee department id to
        // department id, so each member row gains profile fields and a department name.
        builder.append(RXGroupMemberDao.Properties.VoipAccount.columnName).append(EQUALS);
        builder.append(RXEmployeeDao.Properties.Account.columnName);

        builder.append(LEFT_JOIN_ON);
        builder.append(DEPARTMENT_TABLE).append(SPACE);

        builder.append("ON").append(SPACE);
        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Udid.columnName).append(EQUALS);
        builder.append(DEPARTMENT_TABLE).append(POINT);
        builder.append(RXDepartmentDao.Properties.Did.columnName).append(SPACE);

        // The group id is inlined as a quote-escaped literal and not bound, so the only ? markers
        // in the statement belong to the search text.
        builder.append("WHERE").append(SPACE);
        builder.append(RXGroupMemberDao.Properties.Belong.columnName).append(EQUALS);
        builder.append("'").append(escapeSql(id)).append("'");

        // An empty or null condition adds nothing, which leaves the statement with no ? markers.
        if (TextUtil.isEmpty(condition)) {
            builder.append("");
        } else {
            // SQL gives AND higher precedence than OR, so each OR branch restates the group test.
            // The result reads Belong=id AND DisplayName LIKE ? OR Belong=id AND Py LIKE ? OR
            // Belong=id AND Mtel LIKE ? OR Belong=id AND Fnm LIKE ?, and no branch can match rows
            // of another group.
            builder.append(SPACE).append("AND").append(SPACE);
            builder.append(RXGroupMemberDao.Properties.DisplayName.columnName);
            builder.append(SPACE).append("LIKE").append(SPACE);
            // The four ? markers, in the order DisplayName, Py, Mtel, Fnm, are filled by the four
            // identical arguments bound at rawQuery.
            builder.append("?");

            builder.append(OR);
            builder.append(RXGroupMemberDao.Properties.Belong.columnName).append(EQUALS);
            builder.append("'").append(escapeSql(id)).append("'").append(SPACE);

            builder.append("AND").append(SPACE);

            builder.append(RXEmployeeDao.Properties.Py.columnName);
            builder.append(SPACE).append("LIKE").append(SPACE);
            builder.append("?");

            builder.append(OR);
            builder.append(RXGroupMemberDao.Properties.Belong.columnName).append(EQUALS);
            builder.append("'").append(escapeSql(id)).append("'").append(SPACE);

            builder.append("AND").append(SPACE);

            builder.append(RXEmployeeDao.Properties.Mtel.columnName);
            builder.append(SPACE).append("LIKE").append(SPACE);
            builder.append("?");

            builder.append(OR);
            builder.append(RXGroupMemberDao.Properties.Belong.columnName).append(EQUALS);
            builder.append("'").append(escapeSql(id)).append("'").append(SPACE);

            builder.append("AND").append(SPACE);

            builder.append(RXEmployeeDao.Properties.Fnm.columnName);
            builder.append(SPACE).append("LIKE").append(SPACE);
            builder.append("?");
        }
        // Ascending Role puts the lowest role values first, matching querySubGroupMembers(String,
        // int).
        builder.append(" ORDER BY").append(SPACE);
        builder.append(RXGroupMemberDao.Properties.Role.columnName);
        builder.append(" ASC").append(SPACE);

        String sql = builder.toString();
        // LIMIT is appended after ORDER BY, so the cap applies to the sorted rows. Zero or a
        // negative value means no cap; getGroupMembers passes -1.
        if (limit > 0) {
            sql += " LIMIT " + limit;
        }
        LogUtil.d(TAG, "querySubAll SQL = " + sql);

        // Binds %condition% four times. For the condition ab, every pattern is %ab% and matches
        // any value containing ab. Without a condition there are no ? markers, so null is passed.
        // The cursor stays open for the caller.
        Cursor cursor = dao.getSession().getDatabase().rawQuery(sql, (!TextUtil.isEmpty(condition)) ? new String[]{"%" + condition + "%", "%" + condition + "%", "%" + condition + "%", "%" + condition + "%"} : null);
        if (cursor != null) {
            LogUtil.d(TAG, "querySubAll COUNT " + cursor.getCount());
        }
        return cursor;
    }

    /**
     * Reads only the account column of one group's rows, without any joins. It returns null when
     * the dao is missing or no row exists.
     */
    public java.util.ArrayList<String> queryVoipIds(String id) {
        if (dao == null) {
            return null;
        }

        final String SPACE = " ";
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT").append(SPACE);
        builder.append(RXGroupMemberDao.Properties.VoipAccount.columnName).append(SPACE);
        builder.append("FROM");
        builder.append(SPACE);
        builder.append("RXGROUP_MEMBER").append(SPACE);
        builder.append("WHERE");
        builder.append(SPACE);
        builder.append(RXGroupMemberDao.Properties.Belong.columnName).append(SPACE);
        builder.append("=").append(SPACE);
        builder.append("'").append(escapeSql(id)).append("'");

        String sql = builder.toString();
        Cursor cursor = dao.getSession().getDatabase().rawQuery(sql, null);
        // Returns null, not an empty list, when the group has no rows. It closes a non-null cursor
        // first so that the cursor is not left open.
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        java.util.ArrayList<String> voipIds = new java.util.ArrayList<>();
        while (cursor.moveToNext()) {
            String index = cursor.getString(0);
            // Null or empty accounts are skipped, so the list can be shorter than the row count
            // and can even be empty.
            if (!TextUtils.isEmpty(index)) {
                voipIds.add(index);
            }
        }
        cursor.close();
        return voipIds;
    }

    /**
     * Fills the caller's two lists from querySubAll with no cap, and returns true when the
     * logged-in user's own row has role 0 or 1. Either list may be null to skip it. The lists are
     * cleared only when at least one row is found, so an empty result leaves their old contents in
     * place.
     */
    public boolean getGroupMembers(String groupId, List<RXGroupMember> mMembers, ArrayList<String> mVoipaccounts, String condition) {
        Cursor cursor = querySubAll(groupId, condition, -1);

        boolean isCreater = false;
        if (cursor != null && cursor.getCount() > 0) {

            if (mMembers != null) {
                mMembers.clear();
            }

            if (mVoipaccounts != null) {
                mVoipaccounts.clear();
            }

            RXGroupMember member;
            while (cursor.moveToNext()) {
                String voipAccount = cursor.getString(0);
                // Positions follow querySubAll's select order: 5 is Role, 6 is DisplayName, and 1
                // to 4 are employee name, avatar url, avatar md5 and sex. Only these first seven
                // columns are read here.
                int role = cursor.getInt(5);
                member = new RXGroupMember();
                member.setBelong(groupId);
                member.setVoipAccount(voipAccount);
                member.setDisplayName(cursor.getString(6));
                member.setRole(role);
                member.setEmployeeName(cursor.getString(1));
                member.setAvaterUrl(cursor.getString(2));
                member.setAvaterMd5(cursor.getString(3));
                member.setSex(cursor.getInt(4));

                // Compares against AppMgr's current user. Once the flag is set it stays true, so
                // the result tells whether any row for that user had role 0 or 1.
                if (voipAccount.equals(AppMgr.getUserId()) && (role == 0 || role == 1)) {
                    isCreater = true;
                }

                if (mMembers != null) {
                    mMembers.add(member);
                }
                if (mVoipaccounts != null) {
                    mVoipaccounts.add(voipAccount);
                }
            }
        }
        // Closes the cursor whether or not rows were found, because it was opened here and is not
        // returned.
        if (cursor != null) {
            cursor.close();
        }
        return isCreater;
    }

    /**
     * Delegates with a null condition, so no search filter and no bound arguments are used.
     */
    public Cursor getGroupMembersByCursorExceptSelf(String groupId) {
      return getGroupMembersByCursorExceptSelf(groupId, null);
    }

    /**
     * Returns a cursor over a group's members other than the logged-in user, optionally filtered
     * by search text. RXConfig.IS_OPEN_PLUGIN_SWITCH decides which columns are selected and which
     * fields are searched.
     */
    public Cursor getGroupMembersByCursorExceptSelf(String groupId, String condition) {
        if (dao == null) {
            return null;
        }

        // The logged-in account is inlined as a quote-escaped literal in each branch to leave that
        // user's own row out of the result.
        String selfVoIP = AppMgr.getUserId();
        // '/' is the LIKE escape character for wildcards typed by the user
        if (!TextUtil.isEmpty(condition) && (condition.contains("%") || condition.contains("_") || condition.contains("/"))) {
            // Example: 50%_/ becomes 50/%/_//, so these characters match literally wherever the
            // clause declares ESCAPE '/'.
            condition = condition.replace("/", "//").replace("%", "/%").replace("_", "/_");
        }

        // With the switch off, there are 10 columns: 0 VoipAccount, 1 Unm, 2 Url, 3 Md5, 4 Sex, 5
        // Role, 6 DisplayName, 7 Mtel, 8 Dnm, 9 Up. This is the layout queryConditionGroupMembers
        // reads, and Level is not selected.
        if (!RXConfig.IS_OPEN_PLUGIN_SWITCH) {

            final String MEMBER_TABLE = "RXGROUP_MEMBER";
            final String DEPARTMENT_TABLE = "RXDEPARTMENT";
            final String EMPLOYEE_TABLE = "RXEMPLOYEE";
            final String EQUALS = " = ";
            final String POINT = ".";
            final String SPACE = " ";
            final String NOT_EQUAL = " != ";
            final String OR = " OR ";
            final String ESCAPE = " ESCAPE '/'";
            final String FROM = "FROM";
            final String SELECT = "SELECT";
            final String LEFT_JOIN_ON = " LEFT JOIN ";
            final String page = " , ";
            StringBuilder builder = new StringBuilder();
            builder.append(SELECT).append(SPACE);
            builder.append(MEMBER_TABLE).append(POINT);
            builder.append(RXGroupMemberDao.Properties.VoipAccount.columnName).append(page);

            builder.append(EMPLOYEE_TABLE).append(POINT);
            builder.append(RXEmployeeDao.Properties.Unm.columnName).append(page);

            builder.append(EMPLOYEE_TABLE).append(POINT);
            builder.append(RXEmployeeDao.Properties.Url.columnName).append(page);

            builder.append(EMPLOYEE_TABLE).append(POINT);
            builder.append(RXEmployeeDao.Properties.Md5.columnName).append(page);

            builder.append(EMPLOYEE_TABLE).append(POINT);
            builder.append(RXEmployeeDao.Properties.Sex.columnName).append(page);

            builder.append(MEMBER_TABLE).append(POINT);
            builder.append(RXGroupMemberDao.Properties.Role.columnName).append(page);

            builder.append(MEMBER_TABLE).append(POINT);
            builder.append(RXGroupMemberDao.Properties.DisplayName.columnName).append(page);

            builder.append(EMPLOYEE_TABLE).append(POINT);
            builder.append(RXEmployeeDao.Properties.Mtel.columnName).append(page);

            builder.append(DEPARTMENT_TABLE).append(POINT);
            builder.append(RXDepartmentDao.Properties.Dnm.columnName).append(page);

            builder.append(EMPLOYEE_TABLE).append(POINT);
            builder.append(RXEmployeeDao.Properties.Up.columnName).append(SPACE);

            builder.append(FROM).append(SPACE);

            builder.append(MEMBER_TABLE);

            builder.append(LEFT_JOIN_ON);
            builder.append(EMPLOYEE_TABLE).append(SPACE);

            builder.append("ON").append(SPACE);
            builder.append(RXGroupMemberDao.Properties.VoipAccount.columnName).append(EQUALS);
            builder.append(RXEmployeeDao.Properties.Account.columnName);

            builder.append(LEFT_JOIN_ON);
            builder.append(DEPARTMENT_TABLE).append(SPACE);

            builder.append("ON").append(SPACE);
            builder.append(EMPLOYEE_TABLE).append(POINT);
            builder.append(RXEmployeeDao.Properties.Udid.columnName).append(EQUALS);
            builder.append(DEPARTMENT_TABLE).append(POINT);
            builder.append(RXDepartmentDao.Properties.Did.columnName).append(SPACE);

            builder.append("WHERE").append(SPACE);

            // Self is excluded twice, once through the member account and once through the joined
            // employee account. Both tests are ANDed with the group test.
            builder.append(MEMBER_TABLE).append(POINT);
            builder.append(RXGroupMemberDao.Properties.VoipAccount.columnName);
            builder.append(NOT_EQUAL);
            builder.append("'").append(escapeSql(selfVoIP)).append("'");
            builder.append(SPACE).append(" AND ");
            builder.append(EMPLOYEE_TABLE).append(POINT);
            builder.append(RXEmployeeDao.Properties.Account.columnName);
            builder.append(NOT_EQUAL);
            builder.append("'").append(escapeSql(selfVoIP)).append("'");
            builder.append(SPACE).append(" AND ");

            builder.append(RXGroupMemberDao.Properties.Belong.columnName).append(EQUALS);
            builder.append("'").append(escapeSql(groupId)).append("'");
            if (TextUtil.isEmpty(condition)) {
                builder.append("");
            } else {
                builder.append(" AND ");

                // Parentheses keep the four OR alternatives together, so the self and group tests
                // before them apply to each one. Unlike querySubAll, the group test need not be
                // repeated per branch.
                builder.append("(");
                builder.append(RXEmployeeDao.Properties.Unm.columnName);
                builder.append(SPACE).append("LIKE").append(SPACE);
                // Every one of the four LIKE tests carries its own ESCAPE clause, because SQL
                // applies an ESCAPE only to the single LIKE it follows.
                builder.append("?").append(ESCAPE).append(SPACE);

                builder.append(OR);

                builder.append(RXEmployeeDao.Properties.Py.columnName);
                builder.append(SPACE).append("LIKE").append(SPACE);
                builder.append("?").append(ESCAPE).append(SPACE);

                builder.append(OR);

                builder.append(RXEmployeeDao.Properties.Mtel.columnName);
                builder.append(SPACE).append("LIKE").append(SPACE);
                builder.append("?").append(ESCAPE).append(SPACE);

                builder.append(OR);

                builder.append(RXEmployeeDao.Properties.Fnm.columnName);
                builder.append(SPACE).append("LIKE").append(SPACE);
                builder.append("?").append(ESCAPE).append(SPACE);
                builder.append(")");
            }
            builder.append(" ORDER BY").append(SPACE);
            builder.append(RXGroupMemberDao.Properties.Role.columnName);
            builder.append(" ASC").append(SPACE);

            String sql = builder.toString();
            LogUtil.i(TAG, "selfVoIP:" + selfVoIP+", sql:"+sql);
            String[] args = null;
            if(!TextUtil.isEmpty(condition)){
                String query = "%" + condition + "%";
                // One pattern string serves all four ? markers. For the typed text 5%, the
                // rewritten condition is 5/% and the bound pattern is %5/%%.
                args = new String[]{query, query, query, query};
            }
            Cursor cursor = dao.getSession().getDatabase().rawQuery(sql, args);
            if (cursor != null) {
                LogUtil.d(TAG, "querySubAll COUNT " + cursor.getCount());
            }
            // The cursor is returned open, and closing it is the caller's job.
            return cursor;
        }

        // With the switch on, there are 11 columns including Level, in the same order as
        // querySubAll, which is what querySubGroupMembers(Cursor, String) reads. Self is excluded
        // only by member account, and only the member DisplayName is searched.
        final String MEMBER_TABLE = "RXGROUP_MEMBER";
        final String DEPARTMENT_TABLE = "RXDEPARTMENT";
        final String EMPLOYEE_TABLE = "RXEMPLOYEE";
        final String EQUALS = " = ";
        final String POINT = ".";
        final String SPACE = " ";
        final String NOT_EQUAL = " != ";
        final String FROM = "FROM";
        final String SELECT = "SELECT";
        final String LEFT_JOIN_ON = " LEFT JOIN ";
        final String page = " , ";
        StringBuilder builder = new StringBuilder();
        builder.append(SELECT).append(SPACE);
        builder.append(MEMBER_TABLE).append(POINT);
        builder.append(RXGroupMemberDao.Properties.VoipAccount.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Unm.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Url.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Md5.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Sex.columnName).append(page);

        builder.append(MEMBER_TABLE).append(POINT);
        builder.append(RXGroupMemberDao.Properties.Role.columnName).append(page);

        builder.append(MEMBER_TABLE).append(POINT);
        builder.append(RXGroupMemberDao.Properties.DisplayName.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Level.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Mtel.columnName).append(page);

        builder.append(DEPARTMENT_TABLE).append(POINT);
        builder.append(RXDepartmentDao.Properties.Dnm.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Up.columnName).append(SPACE);

        builder.append(FROM).append(SPACE);

        builder.append(MEMBER_TABLE);

        builder.append(LEFT_JOIN_ON);
        builder.append(EMPLOYEE_TABLE).append(SPACE);

        builder.append("ON").append(SPACE);
        builder.append(RXGroupMemberDao.Properties.VoipAccount.columnName).append(EQUALS);
        builder.append(RXEmployeeDao.Properties.Account.columnName);

        builder.append(LEFT_JOIN_ON);
        builder.append(DEPARTMENT_TABLE).append(SPACE);

        builder.append("ON").append(SPACE);
        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Udid.columnName).append(EQUALS);
        builder.append(DEPARTMENT_TABLE).append(POINT);
        builder.append(RXDepartmentDao.Properties.Did.columnName).append(SPACE);

        builder.append("WHERE").append(SPACE);

        builder.append(RXGroupMemberDao.Properties.Belong.columnName).append(EQUALS);
        // Here the group test comes first and the self test second; since both are ANDed, the
        // order does not change the result.
        builder.append("'").append(escapeSql(groupId)).append("'");
        builder.append(" AND ");

        builder.append(MEMBER_TABLE).append(POINT);
        builder.append(RXGroupMemberDao.Properties.VoipAccount.columnName);
        builder.append(NOT_EQUAL);
        builder.append("'").append(escapeSql(selfVoIP)).append("'").append(SPACE);
        if (TextUtil.isEmpty(condition)) {
            builder.append("");
        } else {
            builder.append(" AND ");

            builder.append("(");
            builder.append(RXGroupMemberDao.Properties.DisplayName.columnName);
            builder.append(SPACE).append("LIKE").append(SPACE);
            // A single LIKE on DisplayName, escaped with the same slash rule as the other branch.
            builder.append("?").append(" ESCAPE '/'").append(SPACE);
            builder.append(")");
        }
        builder.append(" ORDER BY").append(SPACE);
        builder.append(RXGroupMemberDao.Properties.Role.columnName);
        builder.append(" ASC").append(SPACE);

        String sql = builder.toString();
        LogUtil.i(TAG, "selfVoIP:" + selfVoIP+", sql:"+sql);
        String[] args = null;
        if(!TextUtil.isEmpty(condition)){
            String query = "%" + condition + "%";
            // Exactly one argument, because this branch has only one ? marker; a count that does
            // not match the markers makes rawQuery fail.
            args = new String[]{query};
        }
        Cursor cursor = dao.getSession().getDatabase().rawQuery(sql, args);
        if (cursor != null) {
            LogUtil.d(TAG, "querySubAll COUNT " + cursor.getCount());
        }
        return cursor;
    }


    /**
     * Uses the inherited query with two conditions and returns the first match, or null when the
     * group has no row for that account.
     */
    public RXGroupMember queryECGroupMemberByAccount(String groupId, String account) {
        List<RXGroupMember> query = query(RXGroupMemberDao.Properties.VoipAccount.eq(account),
                RXGroupMemberDao.Properties.Belong.eq(groupId));
        if (query != null && query.size() > 0) {
            return query.get(0);
        }
        return null;
    }

    /**
     * Turns a cursor laid out like querySubAll, with 11 columns, into members, reading Level,
     * Mtel, Dnm and Up from positions 7 to 10. The cursor is rewound with moveToFirst, walked to
     * the end and left open for the caller.
     */
    public List<RXGroupMember> querySubGroupMembers(Cursor cursor,String groupId) {
        List<RXGroupMember> list = new ArrayList<>();
        RXGroupMember member;
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            member = new RXGroupMember();
            member.setBelong(groupId);
            member.setVoipAccount(cursor.getString(0));

            // The stored display name is used only when it is non-empty and differs from the bare
            // account. Otherwise the employee name is considered.
            String displayName = cursor.getString(6);
            member.setEmployeeName(cursor.getString(1));
            if (!TextUtils.isEmpty(displayName) && !displayName.equals(member.getVoipAccount())) {
                member.setDisplayName(displayName);
            } else {
                // Example with account 1001 and DisplayName 1001: if Unm is Ops, the name becomes
                // Ops; if Unm is empty or null, that value is used as is; if Unm is also 1001, the
                // localized comm_no_name string is used.
                member.setDisplayName(TextUtil.isEmpty(cursor.getString(1)) || !cursor.getString(1).equals(member.getVoipAccount()) ?
                        cursor.getString(1) : RongXinApplicationContext.getContext().getString(R.string.comm_no_name));
            }
            member.setAvaterUrl(cursor.getString(2));
            member.setAvaterMd5(cursor.getString(3));
            member.setSex(cursor.getInt(4));
            member.setRole(cursor.getInt(5));

            member.setLevel(cursor.getString(7));
            member.setMtel(cursor.getString(8));
            member.setDnm(cursor.getString(9));
            member.setUp(cursor.getString(10));

            list.add(member);
        }
        return list;
    }



    /**
     * Returns the stored display name of the first matching row, which may itself be null. It
     * returns null when no row exists.
     */
    public String queryECGroupMemberDisplayNameByAccount(String groupId, String account) {
        List<RXGroupMember> query = query(RXGroupMemberDao.Properties.VoipAccount.eq(account),
                RXGroupMemberDao.Properties.Belong.eq(groupId));
        if (query != null && query.size() > 0) {
            return query.get(0).getDisplayName();
        }
        return null;
    }

    /**
     * Collects at most five accounts of a group, with no sort order specified. It goes through
     * getDao() and the query builder instead of raw SQL.
     */
    public List<String> getMembers(String groupId) {
        YTXWhereCondition condition = RXGroupMemberDao.Properties.Belong.eq(groupId);
        List<RXGroupMember> list = getDao().queryBuilder().where(condition).limit(5).list();
        // Returns null instead of an empty list when the group has no rows.
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<String> accounts = new ArrayList<>();
        for (RXGroupMember member : list) {
            // Null or blank accounts are dropped, so five rows can give fewer than five accounts.
            if (!BackwardSupportUtil.isNullOrNil(member.getVoipAccount())) {
                accounts.add(member.getVoipAccount());
            }
        }
        return accounts;
    }

    /**
     * 返回群成员人数
     *
     * @param id 群ID
     * @return 群成员人数
     */
    public int countById(String id) {
        // Runs a COUNT query on the group id and narrows the long result to int.
        YTXWhereCondition belong = RXGroupMemberDao.Properties.Belong.eq(id);
        return (int) dao.queryBuilder().where(belong).count();
    }

    /**
     * Copies a new display name from an SDK member into the already stored row.
     */
    public void updateGroupMember(ECGroupMember groupMember) {
        if (groupMember == null) {
            return;
        }
        RXGroupMember member = queryECGroupMemberByAccount(groupMember.getBelong(), groupMember.getVoipAccount());
        // Writes only when the new display name is non-empty and the row already exists. Other
        // fields of groupMember are ignored, and unknown members are not added.
        if (!TextUtil.isEmpty(groupMember.getDisplayName()) && member != null) {
            member.setDisplayName(groupMember.getDisplayName());
            insert(member, true);
        }
    }

    /**
     * Lists a group's accounts, capped at group.getCount() rows through querySubAll's limit; a
     * count of zero or less means no cap. It goes through getInstance instead of this instance,
     * and returns an empty array when no cursor is produced.
     */
    public String[] getGroupAllMemberAccount(ECGroup group) {
        DBRXGroupMemberTools helper = DBRXGroupMemberTools.getInstance();
        Cursor cursor = helper.querySubAll(group.getGroupId(), group.getCount());
        if (cursor == null) {
            return new String[0];
        }
        // The array is sized to the cursor's row count, so each row fills exactly one slot.
        String[] account = new String[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            // The account column is looked up by its name instead of by position 0.
            int columnIndex = cursor.getColumnIndex(RXGroupMemberDao.Properties.VoipAccount.columnName);
            String voipAccount = cursor.getString(columnIndex);
            account[index] = voipAccount;
            index++;
        }
        // Closes the cursor unless it is already closed, because it was opened here and is not
        // returned.
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return account;
    }

    /**
     * Like querySubAll, but it keeps only rows whose Role equals 1. It returns the same 11-column
     * layout and follows the same LIMIT rule.
     */
    public Cursor queryAllManager(String id,String condition, int limit) {

        if (dao == null) {
            return null;
        }

        final String page = " , ";

        final String MEMBER_TABLE = "RXGROUP_MEMBER";
        final String DEPARTMENT_TABLE = "RXDEPARTMENT";
        final String EMPLOYEE_TABLE = "RXEMPLOYEE";
        final String EQUALS = " = ";
        final String POINT = ".";
        final String SPACE = " ";
        final String OR = " OR ";
        final String FROM = "FROM";
        final String SELECT = "SELECT";
        final String LEFT_JOIN_ON = " LEFT JOIN ";
        StringBuilder builder = new StringBuilder();
        builder.append(SELECT).append(SPACE);
        builder.append(MEMBER_TABLE).append(POINT);
        builder.append(RXGroupMemberDao.Properties.VoipAccount.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Unm.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Url.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Md5.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Sex.columnName).append(page);

        builder.append(MEMBER_TABLE).append(POINT);
        builder.append(RXGroupMemberDao.Properties.Role.columnName).append(page);

        builder.append(MEMBER_TABLE).append(POINT);
        builder.append(RXGroupMemberDao.Properties.DisplayName.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Level.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Mtel.columnName).append(page);

        builder.append(DEPARTMENT_TABLE).append(POINT);
        builder.append(RXDepartmentDao.Properties.Dnm.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Up.columnName).append(SPACE);

        builder.append(FROM).append(SPACE);

        builder.append(MEMBER_TABLE);

        builder.append(LEFT_JOIN_ON);
        builder.append(EMPLOYEE_TABLE).append(SPACE);

        builder.append("ON").append(SPACE);
        builder.append(RXGroupMemberDao.Properties.VoipAccount.columnName).append(EQUALS);
        builder.append(RXEmployeeDao.Properties.Account.columnName);

        builder.append(LEFT_JOIN_ON);
        builder.append(DEPARTMENT_TABLE).append(SPACE);

        builder.append("ON").append(SPACE);
        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Udid.columnName).append(EQUALS);
        builder.append(DEPARTMENT_TABLE).append(POINT);
        builder.append(RXDepartmentDao.Properties.Did.columnName).append(SPACE);

        builder.append("WHERE").append(SPACE);
        builder.append(RXGroupMemberDao.Properties.Belong.columnName).append(EQUALS);
        builder.append("'").append(escapeSql(id)).append("'");
        builder.append(SPACE).append("AND").append(SPACE);
        // Role is compared with the fixed value 1, so role 0 rows are not included here.
        builder.append(RXGroupMemberDao.Properties.Role.columnName).append(" = ");

        builder.append("1").append(SPACE);
        if (TextUtil.isEmpty(condition)) {
            builder.append("");
        } else {
            // AND binds tighter than OR, so each later branch restates both the group test and
            // Role = 1. The filter reads Belong=id AND Role=1 AND Unm LIKE ? OR Belong=id AND
            // Role=1 AND Py LIKE ? and so on.
            builder.append(SPACE).append("AND").append(SPACE);
            builder.append(RXEmployeeDao.Properties.Unm.columnName);
            builder.append(SPACE).append("LIKE").append(SPACE);
            builder.append("?");

            builder.append(OR);
            builder.append(RXGroupMemberDao.Properties.Belong.columnName).append(EQUALS);
            builder.append("'").append(escapeSql(id)).append("'").append(SPACE);

            builder.append("AND").append(SPACE);
            builder.append(RXGroupMemberDao.Properties.Role.columnName).append(" = 1 AND ");

            builder.append(RXEmployeeDao.Properties.Py.columnName);
            builder.append(SPACE).append("LIKE").append(SPACE);
            builder.append("?");

            builder.append(OR);
            builder.append(RXGroupMemberDao.Properties.Belong.columnName).append(EQUALS);
            builder.append("'").append(escapeSql(id)).append("'").append(SPACE);

            builder.append("AND").append(SPACE);
            builder.append(RXGroupMemberDao.Properties.Role.columnName).append(" = 1 AND ");

            builder.append(RXEmployeeDao.Properties.Mtel.columnName);
            builder.append(SPACE).append("LIKE").append(SPACE);
            builder.append("?");

            builder.append(OR);
            builder.append(RXGroupMemberDao.Properties.Belong.columnName).append(EQUALS);
            builder.append("'").append(escapeSql(id)).append("'").append(SPACE);

            builder.append("AND").append(SPACE);
            builder.append(RXGroupMemberDao.Properties.Role.columnName).append(" = 1 AND ");

            builder.append(RXEmployeeDao.Properties.Fnm.columnName);
            builder.append(SPACE).append("LIKE").append(SPACE);
            builder.append("?");
        }
        builder.append(" ORDER BY").append(SPACE);
        builder.append(RXGroupMemberDao.Properties.Role.columnName);
        builder.append(" ASC").append(SPACE);

        String sql = builder.toString();
        if (limit > 0) {
            sql += " LIMIT " + limit;
        }
        LogUtil.d(TAG, "querySubAll SQL = " + sql);

        // Four identical %condition% arguments fill the Unm, Py, Mtel and Fnm markers in order;
        // null is passed when there is no condition.
        Cursor cursor = dao.getSession().getDatabase().rawQuery(sql, (!TextUtil.isEmpty(condition)) ? new String[]{"%" + condition + "%", "%" + condition + "%", "%" + condition + "%", "%" + condition + "%"} : null);
        if (cursor != null) {
            LogUtil.d(TAG, "querySubAll COUNT " + cursor.getCount());
        }
        return cursor;
    }

    /**
     * Returns a group's members other than the logged-in user and other than rows with Role 1.
     * Rows with role 0 or higher values stay. The condition text is bound as given, without the
     * slash rewriting done in getGroupMembersByCursorExceptSelf.
     */
    public Cursor getGroupMembersByCursorExceptSelfAndManager(String groupId, String condition) {
        if (dao == null) {
            return null;
        }

        String selfVoIP = AppMgr.getUserId();

        // With the switch off, the select list is the 10-column layout without Level, which
        // queryConditionGroupMembers reads. The search covers Unm, Py, Mtel and Fnm.
        if (!RXConfig.IS_OPEN_PLUGIN_SWITCH) {

            final String MEMBER_TABLE = "RXGROUP_MEMBER";
            final String DEPARTMENT_TABLE = "RXDEPARTMENT";
            final String EMPLOYEE_TABLE = "RXEMPLOYEE";
            final String EQUALS = " = ";
            final String POINT = ".";
            final String SPACE = " ";
            final String NOT_EQUAL = " != ";
            final String OR = " OR ";
            final String FROM = "FROM";
            final String SELECT = "SELECT";
            final String LEFT_JOIN_ON = " LEFT JOIN ";
            final String page = " , ";
            StringBuilder builder = new StringBuilder();
            builder.append(SELECT).append(SPACE);
            builder.append(MEMBER_TABLE).append(POINT);
            builder.append(RXGroupMemberDao.Properties.VoipAccount.columnName).append(page);

            builder.append(EMPLOYEE_TABLE).append(POINT);
            builder.append(RXEmployeeDao.Properties.Unm.columnName).append(page);

            builder.append(EMPLOYEE_TABLE).append(POINT);
            builder.append(RXEmployeeDao.Properties.Url.columnName).append(page);

            builder.append(EMPLOYEE_TABLE).append(POINT);
            builder.append(RXEmployeeDao.Properties.Md5.columnName).append(page);

            builder.append(EMPLOYEE_TABLE).append(POINT);
            builder.append(RXEmployeeDao.Properties.Sex.columnName).append(page);

            builder.append(MEMBER_TABLE).append(POINT);
            builder.append(RXGroupMemberDao.Properties.Role.columnName).append(page);

            builder.append(MEMBER_TABLE).append(POINT);
            builder.append(RXGroupMemberDao.Properties.DisplayName.columnName).append(page);

            builder.append(EMPLOYEE_TABLE).append(POINT);
            builder.append(RXEmployeeDao.Properties.Mtel.columnName).append(page);

            builder.append(DEPARTMENT_TABLE).append(POINT);
            builder.append(RXDepartmentDao.Properties.Dnm.columnName).append(page);

            builder.append(EMPLOYEE_TABLE).append(POINT);
            builder.append(RXEmployeeDao.Properties.Up.columnName).append(SPACE);

            builder.append(FROM).append(SPACE);

            builder.append(MEMBER_TABLE);

            builder.append(LEFT_JOIN_ON);
            builder.append(EMPLOYEE_TABLE).append(SPACE);

            builder.append("ON").append(SPACE);
            builder.append(RXGroupMemberDao.Properties.VoipAccount.columnName).append(EQUALS);
            builder.append(RXEmployeeDao.Properties.Account.columnName);

            builder.append(LEFT_JOIN_ON);
            builder.append(DEPARTMENT_TABLE).append(SPACE);

            builder.append("ON").append(SPACE);
            builder.append(EMPLOYEE_TABLE).append(POINT);
            builder.append(RXEmployeeDao.Properties.Udid.columnName).append(EQUALS);
            builder.append(DEPARTMENT_TABLE).append(POINT);
            builder.append(RXDepartmentDao.Properties.Did.columnName).append(SPACE);

            builder.append("WHERE").append(SPACE);

            builder.append(MEMBER_TABLE).append(POINT);
            builder.append(RXGroupMemberDao.Properties.VoipAccount.columnName);
            builder.append(NOT_EQUAL);
            builder.append("'").append(escapeSql(selfVoIP)).append("'");
            builder.append(SPACE).append(" AND ");


            // Role != 1 removes only role 1 rows; role 0 rows remain in the result.
            builder.append(RXGroupMemberDao.Properties.Role.columnName).append(" != ");

            builder.append("1 ");
            builder.append(" AND ");
            builder.append(EMPLOYEE_TABLE).append(POINT);
            builder.append(RXEmployeeDao.Properties.Account.columnName);
            builder.append(NOT_EQUAL);
            builder.append("'").append(escapeSql(selfVoIP)).append("'");
            builder.append(SPACE).append(" AND ");

            builder.append(RXGroupMemberDao.Properties.Belong.columnName).append(EQUALS);
            builder.append("'").append(escapeSql(groupId)).append("'");
            if (TextUtil.isEmpty(condition)) {
                builder.append("");
            } else {
                builder.append(" AND ");

                // Parentheses group the four OR alternatives, so the self, role and group tests
                // apply to each.
                builder.append("(");
                builder.append(RXEmployeeDao.Properties.Unm.columnName);
                builder.append(SPACE).append("LIKE").append(SPACE);
                builder.append("?").append(SPACE);

                builder.append(OR);

                builder.append(RXEmployeeDao.Properties.Py.columnName);
                builder.append(SPACE).append("LIKE").append(SPACE);
                builder.append("?").append(SPACE);

                builder.append(OR);

                builder.append(RXEmployeeDao.Properties.Mtel.columnName);
                builder.append(SPACE).append("LIKE").append(SPACE);
                builder.append("?").append(SPACE);

                builder.append(OR);

                builder.append(RXEmployeeDao.Properties.Fnm.columnName);
                builder.append(SPACE).append("LIKE").append(SPACE);
                builder.append("?").append(SPACE);
                builder.append(")");
            }
            builder.append(" ORDER BY").append(SPACE);
            builder.append(RXGroupMemberDao.Properties.Role.columnName);
            builder.append(" ASC").append(SPACE);

            String sql = builder.toString();
            LogUtil.i(TAG, "selfVoIP:" + selfVoIP+", sql:"+sql);
            String[] args = null;
            if(!TextUtil.isEmpty(condition)){
                String query = "%" + condition + "%";
                // One pattern string fills all four ? markers in order.
                args = new String[]{query, query, query, query};
            }
            Cursor cursor = dao.getSession().getDatabase().rawQuery(sql, args);
            if (cursor != null) {
                LogUtil.d(TAG, "querySubAll COUNT " + cursor.getCount());
            }
            return cursor;
        }

        // With the switch on, the query also selects 10 columns without Level, so it matches
        // queryConditionGroupMembers. Self is excluded by member account only, and only
        // DisplayName is searched.
        final String MEMBER_TABLE = "RXGROUP_MEMBER";
        final String DEPARTMENT_TABLE = "RXDEPARTMENT";
        final String EMPLOYEE_TABLE = "RXEMPLOYEE";
        final String EQUALS = " = ";
        final String POINT = ".";
        final String SPACE = " ";
        final String NOT_EQUAL = " != ";
        final String FROM = "FROM";
        final String SELECT = "SELECT";
        final String LEFT_JOIN_ON = " LEFT JOIN ";
        final String page = " , ";
        StringBuilder builder = new StringBuilder();
        builder.append(SELECT).append(SPACE);
        builder.append(MEMBER_TABLE).append(POINT);
        builder.append(RXGroupMemberDao.Properties.VoipAccount.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Unm.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Url.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Md5.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Sex.columnName).append(page);

        builder.append(MEMBER_TABLE).append(POINT);
        builder.append(RXGroupMemberDao.Properties.Role.columnName).append(page);

        builder.append(MEMBER_TABLE).append(POINT);
        builder.append(RXGroupMemberDao.Properties.DisplayName.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Mtel.columnName).append(page);

        builder.append(DEPARTMENT_TABLE).append(POINT);
        builder.append(RXDepartmentDao.Properties.Dnm.columnName).append(page);

        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Up.columnName).append(SPACE);

        builder.append(FROM).append(SPACE);

        builder.append(MEMBER_TABLE);

        builder.append(LEFT_JOIN_ON);
        builder.append(EMPLOYEE_TABLE).append(SPACE);

        builder.append("ON").append(SPACE);
        builder.append(RXGroupMemberDao.Properties.VoipAccount.columnName).append(EQUALS);
        builder.append(RXEmployeeDao.Properties.Account.columnName);

        builder.append(LEFT_JOIN_ON);
        builder.append(DEPARTMENT_TABLE).append(SPACE);

        builder.append("ON").append(SPACE);
        builder.append(EMPLOYEE_TABLE).append(POINT);
        builder.append(RXEmployeeDao.Properties.Udid.columnName).append(EQUALS);
        builder.append(DEPARTMENT_TABLE).append(POINT);
        builder.append(RXDepartmentDao.Properties.Did.columnName).append(SPACE);

        builder.append("WHERE").append(SPACE);

        builder.append(MEMBER_TABLE).append(POINT);
        builder.append(RXGroupMemberDao.Properties.VoipAccount.columnName);
        builder.append(NOT_EQUAL);
        builder.append("'").append(escapeSql(selfVoIP)).append("'");
        builder.append(SPACE).append(" AND ");


        // Same role rule as the other branch: role 1 rows are dropped and all others are kept.
        builder.append(RXGroupMemberDao.Properties.Role.columnName).append(" != ");

        builder.append("1 ");

        builder.append(" AND ");

        builder.append(RXGroupMemberDao.Properties.Belong.columnName).append(EQUALS);
        builder.append("'").append(escapeSql(groupId)).append("'");
        if (TextUtil.isEmpty(condition)) {
            builder.append("");
        } else {
            builder.append(" AND ");

            builder.append("(");
            builder.append(RXGroupMemberDao.Properties.DisplayName.columnName);
            builder.append(SPACE).append("LIKE").append(SPACE);
            builder.append("?").append(SPACE).append(SPACE);
            builder.append(")");
        }
        builder.append(" ORDER BY").append(SPACE);
        builder.append(RXGroupMemberDao.Properties.Role.columnName);
        builder.append(" ASC").append(SPACE);

        String sql = builder.toString();
        LogUtil.i(TAG, "selfVoIP:" + selfVoIP+", sql:"+sql);
        String[] args = null;
        if(!TextUtil.isEmpty(condition)){
            String query = "%" + condition + "%";
            // A single argument for the single DisplayName marker.
            args = new String[]{query};
        }
        Cursor cursor = dao.getSession().getDatabase().rawQuery(sql, args);
        if (cursor != null) {
            LogUtil.d(TAG, "querySubAll COUNT " + cursor.getCount());
        }
        return cursor;
    }

    /**
     * Turns a cursor with the 10-column layout into members, reading Mtel, Dnm and Up from
     * positions 7 to 9 and no Level. The cursor is rewound, walked to the end and left open for
     * the caller.
     */
    public List<RXGroupMember> queryConditionGroupMembers(Cursor cursor,String groupId) {
        List<RXGroupMember> list = new ArrayList<>();
        RXGroupMember member;
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            member = new RXGroupMember();
            member.setBelong(groupId);
            member.setVoipAccount(cursor.getString(0));

            String displayName = cursor.getString(6);
            member.setEmployeeName(cursor.getString(1));
            // Same display name choice as querySubGroupMembers(Cursor, String): a stored name that
            // differs from the account wins. Otherwise the employee name is used, and the
            // localized no-name text is used only when that employee name equals the account.
            if (!TextUtils.isEmpty(displayName) && !displayName.equals(member.getVoipAccount())) {
                member.setDisplayName(displayName);
            } else {
                member.setDisplayName(TextUtil.isEmpty(cursor.getString(1)) || !cursor.getString(1).equals(member.getVoipAccount()) ?
                        cursor.getString(1) : RongXinApplicationContext.getContext().getString(R.string.comm_no_name));
            }
            member.setAvaterUrl(cursor.getString(2));
            member.setAvaterMd5(cursor.getString(3));
            member.setSex(cursor.getInt(4));
            member.setRole(cursor.getInt(5));

            member.setMtel(cursor.getString(7));
            member.setDnm(cursor.getString(8));
            member.setUp(cursor.getString(9));

            list.add(member);
        }
        return list;
    }

    /**
     * 判断用户是否是群的管理员
     *
     * @param groupId 群id
     * @param account 用户id
     * @return boolean 是否是管理员
     */
    public boolean isAdministratorOfGroup(String groupId, String account) {
        // A missing row gives role -1, which counts as not an administrator. Roles 0 and 1 count
        // as administrators, the same rule getGroupMembers applies to the current user.
        RXGroupMember member = queryECGroupMemberByAccount(groupId, account);

        int role = member != null ? member.getRole() : -1;
        boolean isAdmin = role == 0 || role == 1;

        LogUtil.d(TAG, "account is admin " + isAdmin);
        return isAdmin;
    }
}
