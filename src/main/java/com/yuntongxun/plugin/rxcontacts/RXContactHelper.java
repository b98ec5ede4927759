/*
 * Keeps a process-wide singleton that caches employee lookups in three LRU maps: employees by
 * account (100 entries), per-account query records (100), and the "Lv" flags (1000). Employee
 * reads check the employee cache first and otherwise query the employee table. A row that is found
 * gets its department name and goes back into the cache; a miss sends a broadcast asking for the
 * user's information. The query-record and Lv maps only hold flags that callers set through
 * saveRXEmployeeQuery and updateLruMap and read back through queryRXEmployee and isContainLv.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.content.Intent;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.RXLruCacheMap;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;

public class RXContactHelper {

    private static final String TAG = "RongXin.RXContactHelper";

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one
     * instance.
     */
    private static RXContactHelper mHelper;

    private RXLruCacheMap<String, RXEmployee> mContacts =
            new RXLruCacheMap<>(100);

    private RXLruCacheMap<String, Boolean> mContactQuery =
            new RXLruCacheMap<>(100);

    // 最近查询过“联系人信息”的联系人缓存
    private RXLruCacheMap<String, Boolean> mContactsLv =
            new RXLruCacheMap<>(1000);


    public synchronized static RXContactHelper getInstance() {
        if (null == mHelper) {
            mHelper = new RXContactHelper();
        }
        return mHelper;
    }


    private synchronized void updateLruMap(String uid, RXEmployee employee) {
        mContacts.update(uid, employee);
        LogUtil.d(TAG, " update contact LruMap uid " + uid);
    }

    public synchronized void updateLruMap(String account, boolean exist) {
        mContactsLv.update(account, exist);
        LogUtil.d(TAG, " update mContactsLv LruMap lv " + exist);
    }

    /**
     * 删除单个 LruMap
     *
     * @param uid account
     */
    public void removeEmployee(String uid) {
        mContacts.remove(uid);
        LogUtil.d(TAG, " remove contact LruMap uid " + uid);
    }

    /**
     * 清除 LruMap
     */
    public void clearLruCacheMap() {
        mContacts.clear();
        LogUtil.d(TAG, " clear LruMap ...");
    }

    /**
     * 清除 Lv LruMap
     */
    public void clearLruLvMap() {
        mContactsLv.clear();
        LogUtil.d(TAG, " clear mContactsLv ...");
    }

    /**
     * 判断是否在本地 联系人 数据库
     *
     * @param uid 帐号
     * @return true  本地存在
     */
    public boolean isContains(String uid) {

        // A cache hit answers without touching the database. Otherwise getRXEmployee checks the
        // cache again and then queries storage, which either fills the cache or broadcasts a
        // lookup request.
        if (mContacts.checkAndUpTime(uid)) {
            LogUtil.d(TAG, "Contact db contains userId " + uid);
            return true;
        }

        RXEmployee employee = getRXEmployee(uid);
        if (employee != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否查询过 Lv
     *
     * @param uid 账号
     * @return true  已经查询过
     */
    public boolean isContainLv(String uid) {
        // The result is the inverse of mContactsLv.check for the account.
        return !mContactsLv.check(uid);
    }

    /**
     * 是否要查询lv
     *
     * @param uid        用户账号
     * @param groupOrUid 群或者用户账号
     * @param friendId   好友账号
     * @return
     */
    public boolean isContainLv(String uid, String groupOrUid, String friendId) {
        // 好友直接返回 true
        if (!TextUtil.isEmpty(friendId) && DBRXFriendTools.getInstance().isFriendExit(friendId)) {
            return true;
        }

        // 如果没有查询过 lv 的联系人
        if (mContactsLv.check(uid)) {
            if (mContactsLv.check(groupOrUid)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取联系人姓名
     *
     * @param uid
     * @return 联系人姓名
     */
    public String getUserName(String uid) {
        if (mContacts.checkAndUpTime(uid)) {
            LogUtil.d(TAG, "getUserName from cache , uid " + uid);
            // Only the name is returned from the cached employee; a miss falls through to the same
            // lookup path as getRXEmployee.
            return mContacts.get(uid).getUnm();
        }
        RXEmployee employee = getRXEmployee(uid);
        return (employee != null) ? employee.getUnm() : null;
    }

    public RXEmployee getRXEmployee(String uid, boolean refresh) {
        // With refresh set to true the cache is skipped, and the storage query then replaces the
        // cached entry when the row exists.
        if (mContacts.checkAndUpTime(uid) && !refresh) {
            LogUtil.d(TAG, "getRXEmployee from cache , uid " + uid);
            return mContacts.get(uid);
        } else {
            return queryStorageRXEmployee(uid);
        }
    }

    /**
     * 全局获取员工信息
     *
     * @param uid 帐号
     * @return RXEmployee
     */
    public RXEmployee getRXEmployee(String uid) {
        return getRXEmployee(uid,false);
    }

    /**
     * 从联系人数据库查询联系人
     *
     * @param uid
     * @return
     */
    public RXEmployee queryStorageRXEmployee(String uid) {
        RXEmployee employee = null;
        // An empty account returns null without querying the database or sending a broadcast.
        if (TextUtil.isEmpty(uid)) {
            LogUtil.d(TAG, " queryRXEmployee form  Storage , uid  is null");
            return null;
        } else {
            employee = DBRXEmployeeTools.getInstance().innerQueryEmployeeByAccount(uid);
            LogUtil.d(TAG, " queryRXEmployee form  Storage , uid " + uid);
            if (employee != null) {
                // The department name is copied only when a department with the employee's udid
                // exists and has a non-null name.
                RXDepartment exist = DBRXDepartmentTools.getInstance().queryDepartment(employee.getUdid());
                if (exist != null && exist.getDnm() != null) {
                    employee.setDepartmentName(exist.getDnm());
                }
                updateLruMap(uid, employee);
            } else {
                // 本地没有时广播请求查询用户信息
                if (RongXinApplicationContext.getContext() != null) {
                    // The broadcast carries the account under the "account" extra and is sent only
                    // when the application context is set; the caller still gets null.
                    Intent intent = new Intent("com.yuntongxun.laidian.intent.ACTION_QUERY_USER_INFO");
                    intent.putExtra("account", uid);
                    RongXinApplicationContext.sendBroadcast(intent);
                }
            }
        }
        return employee;
    }


    /**
     * 检查账号的查询记录
     *
     * @param uid 用户帐号
     * @return 缓存中没有该账号的查询记录时为 true
     */
    public Boolean queryRXEmployee(String uid) {
        if (TextUtil.isEmpty(uid)) {
            LogUtil.d(TAG, " queryRXEmployee form  Storage , uid  is null");
            return false;
        } else {
            // Returns true when mContactQuery.checkAndUpTime is false for the account;
            // saveRXEmployeeQuery is what records an account there.
            return !mContactQuery.checkAndUpTime(uid);
        }
    }

    /**
     * 插入联系人
     *
     * @param uid
     * @param employee
     */
    public void saveRXEmployee(String uid, RXEmployee employee) {
        LogUtil.d(TAG, " saveRXEmployee  , uid " + uid + "emloyee" + employee);
        // A null account or employee is ignored, so the cache never holds null entries from this
        // path.
        if (employee != null && uid != null) {
            updateLruMap(uid, employee);
        }
    }

    /**
     * 保存账号的查询记录
     *
     * @param uid
     * @param employee
     */
    public void saveRXEmployeeQuery(String uid, Boolean employee) {
        if (uid != null) {
            mContactQuery.update(uid, employee);
        }
    }

}
