/*
 * Holds the contacts plugin's DAO instances for a database session. init registers a listener with
 * DaoSession. When that listener's setNDaoSession runs, it looks up each DAO class's config, sets
 * its identity scope and builds the three DAOs. getSessionDao then returns those DAOs in the same
 * order as the entity classes from getEntityClass, and setNClear empties the three identity
 * scopes. Until setNDaoSession has run, the DAO and config fields are null.
 */
package com.yuntongxun.plugin.rxcontacts.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.ISession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.identityscope.YTXIdentityScopeType;
import org.greenrobot.greendao.internal.YTXDaoConfig;

/**
 * 组织架构联系人数据存储，会话
 */

public class EnterpriseSession implements ISession {


    @Override
    public List<Class> getEntityClass() {
        List<Class> entityClasses = new ArrayList<>();

        entityClasses.add(com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContact.class);

        entityClasses.add(com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriend.class);

        entityClasses.add(com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendValMessage.class);
        return entityClasses;
    }

    /**
     * Returns the current field values, so the list holds nulls if called before the listener's
     * setNDaoSession.
     */
    @Override
    public List<YTXAbstractDao> getSessionDao() {

        List<YTXAbstractDao> tempDao = new ArrayList<>();
        tempDao.add(rxSpecialFocusContactDao);

        tempDao.add(rxFriendDao);

        tempDao.add(rxFriendValMessageDao);

        return tempDao;
    }


    /**
     * Each DAO field is paired with its config, and both are assigned together in setNDaoSession.
     */
    private com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContactDao rxSpecialFocusContactDao;
    private YTXDaoConfig rxSpecialFocusContactConfig;

    private com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendDao rxFriendDao;
    private YTXDaoConfig rxFriendConfig;

    private com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendValMessageDao rxFriendValMessageDao;
    private YTXDaoConfig rxFriendValMessageConfig;

    @Override
    public void init() {
        DaoSession.setDaoSessionListener(new DaoSession.NNDaoSession() {

            @Override
            public void setNDaoSession(YTXDatabase db, YTXIdentityScopeType type, Map<Class<? extends YTXAbstractDao<?, ?>>, YTXDaoConfig> daoConfigMap, DaoSession daoSession) {
                // Expects the map to hold a config for each of the three DAO classes; each scope
                // is initialised before the DAO is built from its config.
                rxSpecialFocusContactConfig = daoConfigMap.get(com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContactDao.class);
                rxSpecialFocusContactConfig.initIdentityScope(type);
                rxFriendConfig = daoConfigMap.get(com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendDao.class);
                rxFriendConfig.initIdentityScope(type);
                rxFriendValMessageConfig = daoConfigMap.get(com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendValMessageDao.class);
                rxFriendValMessageConfig.initIdentityScope(type);

                rxSpecialFocusContactDao = new com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContactDao(rxSpecialFocusContactConfig, daoSession);
                rxFriendDao = new com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendDao(rxFriendConfig, daoSession);
                rxFriendValMessageDao = new com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendValMessageDao(rxFriendValMessageConfig, daoSession);

            }

            // Relies on setNDaoSession having run first, since it reads config fields that only
            // that callback sets.
            @Override
            public void setNClear() {
                rxSpecialFocusContactConfig.getIdentityScope().clear();
                rxFriendConfig.getIdentityScope().clear();
                rxFriendValMessageConfig.getIdentityScope().clear();
            }
        });

    }
}
