/*
 * Registers the login plugin's two greenDAO tables, client info and VoIP user, with the shared DAO
 * helper. onCreate and onDropTable create or drop both tables. getAbsDao lists both DAO classes.
 * getSession supplies a UserSession that later builds DAO instances from those classes' configs.
 */
package com.yuntongxun.plugin.login.dao.helper;

import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfoDao;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfoDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.database.YTXDatabase;

public class UserDao implements IDao {
    @Override
    public void onCreate(YTXDatabase db, boolean createTable) {
        RXClientInfoDao.createTable(db,createTable);
        RXVoipUserInfoDao.createTable(db,createTable);
    }


    /**
     * Left empty, so a schema version change neither migrates nor recreates these two tables.
     */
    @Override
    public void onUpgrade(YTXDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDropTable(YTXDatabase db, boolean ifExists) {
        RXClientInfoDao.dropTable(db, ifExists);
        RXVoipUserInfoDao.dropTable(db, ifExists);
    }


    @Override
    public List<Class<? extends YTXAbstractDao<?, ?>>> getAbsDao() {
        List<Class<? extends YTXAbstractDao<?, ?>>> daoList = new ArrayList<>();
        daoList.add(RXClientInfoDao.class);
        daoList.add(RXVoipUserInfoDao.class);
        return daoList;
    }

    @Override
    public ISession getSession() {
        // Each call builds a fresh UserSession, whose DAO fields stay null until its init listener
        // fires.
        return new UserSession();
    }

}
