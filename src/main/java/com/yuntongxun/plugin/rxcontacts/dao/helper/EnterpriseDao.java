/*
 * Registers the contacts plugin's three tables with the shared database helper: it creates and
 * drops the special-focus contact, friend and friend-validation-message tables, lists their DAO
 * classes, and hands out a new EnterpriseSession that builds DAO instances for those classes. The
 * same three types appear in the same order in every method here and in EnterpriseSession, so
 * adding a table means touching each list.
 */
package com.yuntongxun.plugin.rxcontacts.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.database.YTXDatabase;

/**
 * 组织构架联系人数据封装
 */
public class EnterpriseDao implements IDao {


    /**
     * The ifNotExists flag is passed through unchanged to each table's createTable.
     */
    @Override
    public void onCreate(YTXDatabase db, boolean ifNotExists) {
        //联系人操作类
        com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContactDao.createTable(db, ifNotExists);

        com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendDao.createTable(db, ifNotExists);

        com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendValMessageDao.createTable(db, ifNotExists);


    }

    @Override
    public void onUpgrade(YTXDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Mirrors onCreate, dropping the same three tables with the caller's ifExists flag.
     */
    @Override
    public void onDropTable(YTXDatabase db, boolean ifExists) {


        com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContactDao.dropTable(db, ifExists);

        com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendDao.dropTable(db, ifExists);

        com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendValMessageDao.dropTable(db, ifExists);

    }

    @Override
    public List<Class<? extends YTXAbstractDao<?, ?>>> getAbsDao() {

        List<Class<? extends YTXAbstractDao<?, ?>>> daoConfigs = new ArrayList<>();
        daoConfigs.add(com.yuntongxun.plugin.rxcontacts.dao.bean.RXSpecialFocusContactDao.class);

        daoConfigs.add(com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendDao.class);

        daoConfigs.add(com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendValMessageDao.class);

        return daoConfigs;
    }

    @Override
    public ISession getSession() {
        return new EnterpriseSession();
    }
}
