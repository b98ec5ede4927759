/*
 * Provides one shared DAO helper for stored RXClientInfo records. It binds the inherited helper to
 * the RXClientInfo DAO and adds a lookup by account.
 */
package com.yuntongxun.plugin.login.dao;

import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfoDao;

import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;

public class DBRXClientInfoTools extends DaoHelper<RXClientInfo> {

    private static volatile DBRXClientInfoTools mInstance;

    private DBRXClientInfoTools() {

    }

    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a fully built
     * instance, and the inner check stops two threads from each creating one.
     */
    public static DBRXClientInfoTools getInstance() {
        if (mInstance == null) {
            synchronized (DBRXClientInfoTools.class) {
                if (mInstance == null) {
                    mInstance = new DBRXClientInfoTools();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(RXClientInfo.class);
    }

    @Override
    protected void resetDao() {
        // Clears the singleton so that the next getInstance call creates a new helper.
        mInstance = null;
    }

    public RXClientInfo queryClientInfo(String accountId) {
        // When several rows match, the first row in query order is returned. A null or empty
        // result gives null.
        List<RXClientInfo> userInfos = query(RXClientInfoDao.Properties.Account.eq(accountId));
        if (userInfos != null && userInfos.size() > 0) {
            return userInfos.get(0);
        }
        return null;
    }
}
