/*
 * Holds a session whose DAOs come from plug-in ISession objects. DaoMaster.newSession hands each
 * one over through setRegisterDaoListener and then initDaoAndEntityClass. Session setup and
 * clearing are forwarded to a single static NNDaoSession listener that all sessions share.
 */
package com.yuntongxun.plugin.greendao3.bean;

import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.YTXAbstractDaoSession;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.identityscope.YTXIdentityScopeType;
import org.greenrobot.greendao.internal.YTXDaoConfig;

public class DaoSession extends YTXAbstractDaoSession {

    public DaoSession(YTXDatabase db) {
        super(db);
    }

    private ISession iSession;

    /**
     * Static, so the last listener set applies to every session. While it is null, initSession and
     * clear do nothing.
     */
    private static NNDaoSession nDaoSession;

    public void initSession(YTXDatabase db, YTXIdentityScopeType type,
                            Map<Class<? extends YTXAbstractDao<?, ?>>, YTXDaoConfig> daoConfigMap) {
        if (nDaoSession != null) {
            nDaoSession.setNDaoSession(db, type, daoConfigMap, this);
        }
    }

    public void clear() {
        if (nDaoSession != null) {
            nDaoSession.setNClear();
        }
    }

    public static void setDaoSessionListener(NNDaoSession daoSession) {
        nDaoSession = daoSession;
    }

    public void setRegisterDaoListener(ISession session) {
        iSession = session;
    }

    public void initDaoAndEntityClass() {
        if (iSession != null) {
            List<Class> daoClassList = iSession.getEntityClass();
            List<YTXAbstractDao> sessionDao = iSession.getSessionDao();
            int index = 0;
            // Entity classes and DAOs are paired by position: [A, B] with [daoA, daoB] registers A
            // to daoA and B to daoB. The DAO list must be at least as long as the class list, or
            // get throws.
            for (Class entityClass : daoClassList) {
                registerDao(entityClass, sessionDao.get(index++));
            }
        }
    }

    public interface NNDaoSession {
        void setNDaoSession(YTXDatabase db, YTXIdentityScopeType type,
                            Map<Class<? extends YTXAbstractDao<?, ?>>, YTXDaoConfig> daoConfigMap, DaoSession session);
        void setNClear();
    }

}
