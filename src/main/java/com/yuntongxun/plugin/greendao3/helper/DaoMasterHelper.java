package com.yuntongxun.plugin.greendao3.helper;

import com.yuntongxun.plugin.greendao3.bean.DaoMaster;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.database.YTXDatabase;

/**
 * Holds the open database's DaoMaster and DaoSession (set by DaoHelper.initDAO) and hands out
 * the DAO of an entity class.
 */
public class DaoMasterHelper {

    private static DaoMasterHelper sInstance;
    private YTXDatabase mDatabase;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    public static synchronized DaoMasterHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DaoMasterHelper();
        }
        return sInstance;
    }

    synchronized void setDao(YTXDatabase db, DaoMaster daoMaster, DaoSession daoSession) {
        this.mDatabase = db;
        this.mDaoMaster = daoMaster;
        this.mDaoSession = daoSession;
    }

    synchronized YTXDatabase getDatabase() {
        return mDatabase;
    }

    /** The DAO of the entity class, or null before the database is open or for an unknown class. */
    public synchronized YTXAbstractDao getDao(Class entityClass) {
        if (mDaoSession == null) {
            return null;
        }
        try {
            return mDaoSession.getDao(entityClass);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
