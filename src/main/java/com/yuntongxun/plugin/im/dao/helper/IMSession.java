/*
 * Holds the IM plugin's DAOs and their configs, which are built in a callback rather than a
 * constructor. init registers a DaoSession listener. When setNDaoSession is invoked with the
 * database, an identity-scope type and a config map keyed by DAO class, the listener fetches each
 * config, initialises its identity scope and builds the ten DAOs into fields that getSessionDao
 * reads. setNClear empties those scopes, and getSessionDao returns real DAOs only after
 * setNDaoSession has run.
 */
package com.yuntongxun.plugin.im.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.bean.ProposerMsg;
import com.yuntongxun.plugin.im.dao.bean.ProposerMsgDao;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXConversationDao;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMemberDao;
import com.yuntongxun.plugin.im.dao.bean.RXGroupNotice;
import com.yuntongxun.plugin.im.dao.bean.RXGroupNoticeDao;
import com.yuntongxun.plugin.im.dao.bean.RXImgInfo;
import com.yuntongxun.plugin.im.dao.bean.RXImgInfoDao;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.RXMessageDao;
import com.yuntongxun.plugin.im.dao.bean.RXReadStatus;
import com.yuntongxun.plugin.im.dao.bean.RXReadStatusDao;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.bean.RXUserSettingDao;
import com.yuntongxun.plugin.im.dao.bean.SelectBroadBean;
import com.yuntongxun.plugin.im.dao.bean.SelectBroadBeanDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.identityscope.YTXIdentityScopeType;
import org.greenrobot.greendao.internal.YTXDaoConfig;

public class IMSession implements ISession {


    /**
     * These configs come from the map passed to setNDaoSession and are kept so that setNClear can
     * reach their identity scopes later. selectBroadBeanDaoConfig, declared further down, serves
     * the same role.
     */
    private YTXDaoConfig ecGroupDaoConfig;
    private YTXDaoConfig ecMessageDaoConfig;
    private YTXDaoConfig rxGroupMemberDaoConfig;
    private YTXDaoConfig rxConversationDaoConfig;
    private YTXDaoConfig rxGroupNoticeDaoConfig;
    private YTXDaoConfig rxImgInfoDaoConfig;
    private YTXDaoConfig rxUserSettingConfig;
    private YTXDaoConfig rxReadStatusConfig;
    private YTXDaoConfig proposerConfig;
    /**
     * The DAO fields stay null until setNDaoSession runs.
     */
    private RXGroupNoticeDao rxGroupNoticeDao;
    private RXImgInfoDao rxImgInfoDao;
    private ECGroupDao ecGroupDao;
    private RXMessageDao ecMessageDao;
    private RXGroupMemberDao rxGroupMemberDao;
    private RXConversationDao rxConversationDao;
    private RXReadStatusDao rxReadStatusDao;
    private RXUserSettingDao rxUserSettingDao;
    private ProposerMsgDao proposerMsgDao;
    private SelectBroadBeanDao selectBroadBeanDao;
    private YTXDaoConfig selectBroadBeanDaoConfig;

    @Override
    public List<Class> getEntityClass() {
        // Lists ten entity classes in a fresh list on each call, in the same positional order as
        // the DAOs in getSessionDao, with RXGroup at index 0 beside ecGroupDao.
        List<Class> ecEntity = new ArrayList<>();
        ecEntity.add(RXGroup.class);
        ecEntity.add(RXMessage.class);
        ecEntity.add(RXGroupMember.class);
        ecEntity.add(RXConversation.class);
        ecEntity.add(RXGroupNotice.class);
        ecEntity.add(RXImgInfo.class);
        ecEntity.add(RXUserSetting.class);
        ecEntity.add(RXReadStatus.class);
        ecEntity.add(ProposerMsg.class);
        ecEntity.add(SelectBroadBean.class);
        return ecEntity;
    }

    @Override
    public List<YTXAbstractDao> getSessionDao() {
        // Copies the current field values, so before setNDaoSession has run the list holds ten
        // nulls. After a later setNDaoSession, a list returned earlier still points at the
        // previous DAOs.
        List<YTXAbstractDao> daoSessions = new ArrayList<>();
        daoSessions.add(ecGroupDao);
        daoSessions.add(ecMessageDao);
        daoSessions.add(rxGroupMemberDao);
        daoSessions.add(rxConversationDao);
        daoSessions.add(rxGroupNoticeDao);
        daoSessions.add(rxImgInfoDao);
        daoSessions.add(rxUserSettingDao);
        daoSessions.add(rxReadStatusDao);
        daoSessions.add(proposerMsgDao);
        daoSessions.add(selectBroadBeanDao);
        return daoSessions;
    }

    @Override
    public void init() {
        // init only registers the callback through DaoSession's static setDaoSessionListener, so
        // no DAO exists yet when init returns. The fields are refilled each time setNDaoSession is
        // invoked.
        DaoSession.setDaoSessionListener(new DaoSession.NNDaoSession() {
            @Override
            public void setNDaoSession(YTXDatabase db, YTXIdentityScopeType identityScopeType, Map<Class<? extends YTXAbstractDao<?, ?>>, YTXDaoConfig> config, DaoSession daoSession) {
                // Map.get returns null for a class missing from the map, and the initIdentityScope
                // call that follows would then throw. Every DAO class used here must therefore be
                // a key of config.
                ecGroupDaoConfig = config.get(ECGroupDao.class);
                ecGroupDaoConfig.initIdentityScope(identityScopeType);

                ecMessageDaoConfig = config.get(RXMessageDao.class);
                ecMessageDaoConfig.initIdentityScope(identityScopeType);

                rxGroupMemberDaoConfig = config.get(RXGroupMemberDao.class);
                rxGroupMemberDaoConfig.initIdentityScope(identityScopeType);

                rxConversationDaoConfig = config.get(RXConversationDao.class);
                rxConversationDaoConfig.initIdentityScope(identityScopeType);

                rxGroupNoticeDaoConfig = config.get(RXGroupNoticeDao.class);
                rxGroupNoticeDaoConfig.initIdentityScope(identityScopeType);

                rxImgInfoDaoConfig = config.get(RXImgInfoDao.class);
                rxImgInfoDaoConfig.initIdentityScope(identityScopeType);

                rxUserSettingConfig = config.get(RXUserSettingDao.class);
                rxUserSettingConfig.initIdentityScope(identityScopeType);

                rxReadStatusConfig = config.get(RXReadStatusDao.class);
                rxReadStatusConfig.initIdentityScope(identityScopeType);

                proposerConfig = config.get(ProposerMsgDao.class);
                proposerConfig.initIdentityScope(identityScopeType);


                // The DAOs are built only after the nine scopes above are initialised, each from
                // its own config, and all of them share the one daoSession passed in.
                ecGroupDao = new ECGroupDao(ecGroupDaoConfig, daoSession);
                ecMessageDao = new RXMessageDao(ecMessageDaoConfig, daoSession);
                rxGroupMemberDao = new RXGroupMemberDao(rxGroupMemberDaoConfig, daoSession);
                rxConversationDao = new RXConversationDao(rxConversationDaoConfig, daoSession);
                rxGroupNoticeDao = new RXGroupNoticeDao(rxGroupNoticeDaoConfig, daoSession);
                rxImgInfoDao = new RXImgInfoDao(rxImgInfoDaoConfig, daoSession);
                rxUserSettingDao = new RXUserSettingDao(rxUserSettingConfig, daoSession);
                rxReadStatusDao = new RXReadStatusDao(rxReadStatusConfig, daoSession);
                proposerMsgDao = new ProposerMsgDao(proposerConfig, daoSession);
                // The tenth config is fetched, scoped and turned into a DAO after the others. Its
                // position makes no difference, because the steps shown for each DAO use only that
                // DAO's own config.
                selectBroadBeanDaoConfig = config.get(SelectBroadBeanDao.class);
                selectBroadBeanDaoConfig.initIdentityScope(identityScopeType);
                selectBroadBeanDao = new SelectBroadBeanDao(selectBroadBeanDaoConfig, daoSession);
            }

            @Override
            public void setNClear() {
                // Empties the identity scope of all ten configs, dropping the entities cached in
                // them. It dereferences the config fields, so it relies on setNDaoSession having
                // run first; otherwise this first line meets a null.
                ecGroupDaoConfig.getIdentityScope().clear();
                ecMessageDaoConfig.getIdentityScope().clear();
                rxGroupMemberDaoConfig.getIdentityScope().clear();
                rxConversationDaoConfig.getIdentityScope().clear();
                rxGroupNoticeDaoConfig.getIdentityScope().clear();
                rxImgInfoDaoConfig.getIdentityScope().clear();
                rxUserSettingConfig.getIdentityScope().clear();
                rxReadStatusConfig.getIdentityScope().clear();
                proposerConfig.getIdentityScope().clear();
                selectBroadBeanDaoConfig.getIdentityScope().clear();
            }
        });
    }

}
