/*
 * Provides one shared DAO helper for RXVoipUserInfo records. getInstance builds it lazily, and it
 * is bound to the RXVoipUserInfo DAO taken from DaoMasterHelper.
 */
package com.yuntongxun.plugin.login.dao;

import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;

import org.greenrobot.greendao.YTXAbstractDao;

public class DBRXVoipUserInfoTools extends DaoHelper<RXVoipUserInfo> {

    private static volatile DBRXVoipUserInfoTools mInstance;

    private DBRXVoipUserInfoTools() {

    }

    /**
     * Uses the same double-checked locking as the client-info helper and relies on the volatile
     * field.
     */
    public static DBRXVoipUserInfoTools getInstance() {
        if (mInstance == null) {
            synchronized (DBRXVoipUserInfoTools.class) {
                if (mInstance == null) {
                    mInstance = new DBRXVoipUserInfoTools();
                }
            }
        }
        return mInstance;
    }


    @Override
    protected YTXAbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(RXVoipUserInfo.class);
    }

    @Override
    protected void resetDao() {
        // Dropping the instance makes the next getInstance call build a new helper.
        mInstance = null;
    }
}
