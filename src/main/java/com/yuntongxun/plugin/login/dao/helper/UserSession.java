/*
 * Holds the DAO objects for the client-info and VoIP-user entities and builds them late. init
 * registers a listener with DaoSession. When the session calls setNDaoSession, the listener takes
 * each DAO class's config from the supplied map, sets up its identity scope and constructs the
 * DAO. setNClear empties both identity scopes. getSessionDao returns whatever DAO instances exist
 * when it is called, so it holds null entries before that callback.
 */
package com.yuntongxun.plugin.login.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfoDao;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.identityscope.YTXIdentityScopeType;
import org.greenrobot.greendao.internal.YTXDaoConfig;

public class UserSession implements ISession {
    private YTXDaoConfig rxClientInfoConfig;

    private RXClientInfoDao rxClientInfoDao;

    private YTXDaoConfig rxVoipUserInfoConfig;

    private RXVoipUserInfoDao rxVoipUserInfoDao;

    @Override
    public List<Class> getEntityClass() {
        // Raw list, so the entity classes go in unchecked; entity order matches the DAO order in
        // getSessionDao.
        List classes = new ArrayList();
        classes.add(RXClientInfo.class);
        classes.add(RXVoipUserInfo.class);
        return classes;
    }

    @Override
    public List<YTXAbstractDao> getSessionDao() {
        List<YTXAbstractDao> daos = new ArrayList<>();
        daos.add(rxClientInfoDao);
        daos.add(rxVoipUserInfoDao);
        return daos;
    }

    @Override
    public void init() {
        DaoSession.setDaoSessionListener(new DaoSession.NNDaoSession() {
            @Override
            public void setNDaoSession(YTXDatabase db, YTXIdentityScopeType type, Map<Class<? extends YTXAbstractDao<?, ?>>, YTXDaoConfig> data, DaoSession mDaoSession) {
                // Configs are looked up by DAO class, matching the two classes listed in
                // UserDao.getAbsDao; each identity scope is set up from the session's scope type
                // before the DAO is built on that config.
                rxClientInfoConfig = data.get(RXClientInfoDao.class);
                rxClientInfoConfig.initIdentityScope(type);

                rxVoipUserInfoConfig = data.get(RXVoipUserInfoDao.class);
                rxVoipUserInfoConfig.initIdentityScope(type);

                rxClientInfoDao = new RXClientInfoDao(rxClientInfoConfig, mDaoSession);

                rxVoipUserInfoDao = new RXVoipUserInfoDao(rxVoipUserInfoConfig, mDaoSession);

            }

            @Override
            public void setNClear() {

                // Needs setNDaoSession to have run first, since both config fields are assigned
                // only there.
                rxClientInfoConfig.getIdentityScope().clear();

                rxVoipUserInfoConfig.getIdentityScope().clear();
            }
        });
    }
}
