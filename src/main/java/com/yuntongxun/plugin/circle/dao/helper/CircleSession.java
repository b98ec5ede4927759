/*
 * Holds the circle DAOs for DaoSession. init registers a listener, and when DaoSession calls
 * setNDaoSession, the listener copies each DAO's config from the shared map, gives the copy an
 * identity scope of the requested type and builds the DAO on it. getEntityClass and getSessionDao
 * return parallel lists. getSessionDao reads the fields as they stand, so before the listener has
 * run it returns six nulls. setNClear empties each DAO's identity scope.
 */
package com.yuntongxun.plugin.circle.dao.helper;

import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.CommentDao;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.circle.dao.bean.MomentCategory;
import com.yuntongxun.plugin.circle.dao.bean.MomentCategoryDao;
import com.yuntongxun.plugin.circle.dao.bean.MomentDao;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessage;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessageDao;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.circle.dao.bean.PostDao;
import com.yuntongxun.plugin.circle.dao.bean.Praise;
import com.yuntongxun.plugin.circle.dao.bean.PraiseDao;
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
 * 同事圈数据会话: entity classes and DAOs by position, filled when DaoSession calls the listener.
 */
public class CircleSession implements ISession {

    /**
     * Per-session copies of the shared configs, each carrying this session's own identity scope.
     */
    private YTXDaoConfig momentDaoConfig;
    private YTXDaoConfig momentCategoryDaoConfig;
    private YTXDaoConfig commentDaoConfig;
    private YTXDaoConfig praiseDaoConfig;
    private YTXDaoConfig postDaoConfig;
    private YTXDaoConfig momentMessageDaoConfig;

    /**
     * Null until setNDaoSession has run.
     */
    private MomentDao momentDao;
    private MomentCategoryDao momentCategoryDao;
    private CommentDao commentDao;
    private PraiseDao praiseDao;
    private PostDao postDao;
    private MomentMessageDao momentMessageDao;

    @Override
    public List<Class> getEntityClass() {
        // Same order as getSessionDao and CircleDao.getAbsDao: position 0 pairs Moment with
        // MomentDao, through position 5, which pairs MomentMessage with MomentMessageDao.
        List<Class> entityClasses = new ArrayList<>();
        entityClasses.add(Moment.class);
        entityClasses.add(MomentCategory.class);
        entityClasses.add(Comment.class);
        entityClasses.add(Praise.class);
        entityClasses.add(Post.class);
        entityClasses.add(MomentMessage.class);
        return entityClasses;
    }

    @Override
    public List<YTXAbstractDao> getSessionDao() {
        List<YTXAbstractDao> tempDao = new ArrayList<>();
        tempDao.add(momentDao);
        tempDao.add(momentCategoryDao);
        tempDao.add(commentDao);
        tempDao.add(praiseDao);
        tempDao.add(postDao);
        tempDao.add(momentMessageDao);
        return tempDao;
    }

    @Override
    public void init() {
        // Nothing is built here; the fields below are filled only when DaoSession invokes this
        // listener.
        DaoSession.setDaoSessionListener(new DaoSession.NNDaoSession() {

            @Override
            public void setNDaoSession(YTXDatabase db, YTXIdentityScopeType type, Map<Class<? extends YTXAbstractDao<?, ?>>, YTXDaoConfig> daoConfigMap, DaoSession daoSession) {
                // Cloning leaves the shared map entry untouched, so the scope set on the copy
                // belongs to this session alone; a map with no entry for one of the six classes
                // throws a NullPointerException here.
                momentDaoConfig = daoConfigMap.get(MomentDao.class).clone();
                // The scope is set according to type, so the DAO built on this config caches
                // loaded entities (or not) as the caller asked.
                momentDaoConfig.initIdentityScope(type);
                momentCategoryDaoConfig = daoConfigMap.get(MomentCategoryDao.class).clone();
                momentCategoryDaoConfig.initIdentityScope(type);
                commentDaoConfig = daoConfigMap.get(CommentDao.class).clone();
                commentDaoConfig.initIdentityScope(type);
                praiseDaoConfig = daoConfigMap.get(PraiseDao.class).clone();
                praiseDaoConfig.initIdentityScope(type);
                postDaoConfig = daoConfigMap.get(PostDao.class).clone();
                postDaoConfig.initIdentityScope(type);
                momentMessageDaoConfig = daoConfigMap.get(MomentMessageDao.class).clone();
                momentMessageDaoConfig.initIdentityScope(type);

                // The DAOs are built only after every config has its scope, each on its own copy.
                momentDao = new MomentDao(momentDaoConfig, daoSession);
                momentCategoryDao = new MomentCategoryDao(momentCategoryDaoConfig, daoSession);
                commentDao = new CommentDao(commentDaoConfig, daoSession);
                praiseDao = new PraiseDao(praiseDaoConfig, daoSession);
                postDao = new PostDao(postDaoConfig, daoSession);
                momentMessageDao = new MomentMessageDao(momentMessageDaoConfig, daoSession);
            }

            @Override
            public void setNClear() {
                // Drops the cached entities, so later loads read the database again; the configs
                // must already be set by setNDaoSession.
                momentDaoConfig.getIdentityScope().clear();
                momentCategoryDaoConfig.getIdentityScope().clear();
                commentDaoConfig.getIdentityScope().clear();
                praiseDaoConfig.getIdentityScope().clear();
                postDaoConfig.getIdentityScope().clear();
                momentMessageDaoConfig.getIdentityScope().clear();
            }
        });
    }
}
