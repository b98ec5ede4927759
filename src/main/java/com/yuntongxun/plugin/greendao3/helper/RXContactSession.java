/*
 * Builds and holds the department and employee DAOs for one database session. init registers a
 * DaoSession listener. When that listener receives the config map, it sets up each config's
 * identity scope and creates both DAOs; its clear callback empties those scopes. Until
 * setNDaoSession has run, getSessionDao returns two nulls and setNClear has no configs to clear.
 */
package com.yuntongxun.plugin.greendao3.helper;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.ISession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.identityscope.YTXIdentityScopeType;
import org.greenrobot.greendao.internal.YTXDaoConfig;

class RXContactSession implements ISession {

    private RXDepartmentDao rxDepartmentDao;
    private RXEmployeeDao rxEmployeeDao;
    private YTXDaoConfig rxDepartmentConfig;
    private YTXDaoConfig rxEmployeeConfig;

    @Override
    public List<Class> getEntityClass() {
        List<Class> classList = new ArrayList<Class>();
        classList.add(RXDepartment.class);
        classList.add(RXEmployee.class);
        return classList;
    }

    @Override
    public List<YTXAbstractDao> getSessionDao() {
        List<YTXAbstractDao> daoList = new ArrayList<>();
        daoList.add(rxDepartmentDao);
        daoList.add(rxEmployeeDao);
        return daoList;
    }

    @Override
    public void init() {

        // Nothing is built here; the fields are filled only when the listener's setNDaoSession is
        // called.
        DaoSession.setDaoSessionListener(new DaoSession.NNDaoSession() {

            @Override
            public void setNDaoSession(YTXDatabase db, YTXIdentityScopeType type, Map<Class<? extends YTXAbstractDao<?, ?>>, YTXDaoConfig> daoConfigMap, DaoSession daoSession) {
                // Each DAO class must be a key in daoConfigMap, and its identity scope is
                // initialized before the DAO is constructed from that config.
                rxDepartmentConfig = daoConfigMap.get(RXDepartmentDao.class);
                rxDepartmentConfig.initIdentityScope(type);
                rxEmployeeConfig = daoConfigMap.get(RXEmployeeDao.class);
                rxEmployeeConfig.initIdentityScope(type);

                rxDepartmentDao = new RXDepartmentDao(rxDepartmentConfig, daoSession);
                rxEmployeeDao = new RXEmployeeDao(rxEmployeeConfig, daoSession);
            }

            @Override
            public void setNClear() {
                rxDepartmentConfig.getIdentityScope().clear();
                rxEmployeeConfig.getIdentityScope().clear();
            }
        });
    }
}
