/*
 * Creates and drops the six circle tables and names their DAO classes to the database helper
 * through IDao. onCreate and onDropTable pass the caller's flag to each DAO's static createTable
 * or dropTable. getAbsDao lists the DAO classes, and getSession hands out a CircleSession that
 * later builds the DAO instances.
 */
package com.yuntongxun.plugin.circle.dao.helper;

import com.yuntongxun.plugin.circle.dao.bean.CommentDao;
import com.yuntongxun.plugin.circle.dao.bean.MomentCategoryDao;
import com.yuntongxun.plugin.circle.dao.bean.MomentDao;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessageDao;
import com.yuntongxun.plugin.circle.dao.bean.PostDao;
import com.yuntongxun.plugin.circle.dao.bean.PraiseDao;
import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.database.YTXDatabase;

/**
 * 同事圈数据表: moments, categories, comments, praises, own posts and the praise/comment notifications.
 * Keep getAbsDao in the order of CircleSession's lists.
 */
public class CircleDao implements IDao {

    @Override
    public void onCreate(YTXDatabase db, boolean ifNotExists) {
        // The flag is passed on unchanged, so with ifNotExists true a table that already exists is
        // left as it is instead of failing the creation.
        MomentDao.createTable(db, ifNotExists);
        MomentCategoryDao.createTable(db, ifNotExists);
        CommentDao.createTable(db, ifNotExists);
        PraiseDao.createTable(db, ifNotExists);
        PostDao.createTable(db, ifNotExists);
        MomentMessageDao.createTable(db, ifNotExists);
    }

    @Override
    public void onUpgrade(YTXDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDropTable(YTXDatabase db, boolean ifExists) {
        MomentDao.dropTable(db, ifExists);
        MomentCategoryDao.dropTable(db, ifExists);
        CommentDao.dropTable(db, ifExists);
        PraiseDao.dropTable(db, ifExists);
        PostDao.dropTable(db, ifExists);
        MomentMessageDao.dropTable(db, ifExists);
    }

    @Override
    public List<Class<? extends YTXAbstractDao<?, ?>>> getAbsDao() {
        // A new list on each call, so a caller may keep or change it without affecting later
        // calls.
        List<Class<? extends YTXAbstractDao<?, ?>>> daoConfigs = new ArrayList<>();
        daoConfigs.add(MomentDao.class);
        daoConfigs.add(MomentCategoryDao.class);
        daoConfigs.add(CommentDao.class);
        daoConfigs.add(PraiseDao.class);
        daoConfigs.add(PostDao.class);
        daoConfigs.add(MomentMessageDao.class);
        return daoConfigs;
    }

    @Override
    public ISession getSession() {
        // Each call gives a new session whose DAO fields stay null until the listener registered
        // by its init has run.
        return new CircleSession();
    }
}
