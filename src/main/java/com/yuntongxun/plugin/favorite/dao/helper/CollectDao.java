/*
 * Registers the favorite table with the shared database helper through IDao. Create, drop and
 * upgrade calls act on the FAVORITE table, getAbsDao names FavoriteDao as the DAO class to
 * configure, and getSession hands back a fresh CollectSession that later builds the DAO from that
 * configuration.
 */
package com.yuntongxun.plugin.favorite.dao.helper;

import com.yuntongxun.plugin.favorite.dao.bean.FavoriteDao;
import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.database.YTXDatabase;

public class CollectDao implements IDao{
    @Override
    public void onCreate(YTXDatabase db, boolean ifNotExists) {
        FavoriteDao.createTable(db,ifNotExists);
    }

    @Override
    public void onDropTable(YTXDatabase db, boolean ifExists) {
        FavoriteDao.dropTable(db,ifExists);
    }

    @Override
    public void onUpgrade(YTXDatabase db, int oldVersion, int newVersion) {
        // Databases below schema version 18 were built without MSG_ID, so the column is appended
        // there. New databases already get it from createTable.
        if(oldVersion < 18){
            //增加了一个msg_id
            db.execSQL("ALTER TABLE FAVORITE ADD COLUMN MSG_ID TEXT");
        }
    }

    @Override
    public List<Class<? extends YTXAbstractDao<?, ?>>> getAbsDao() {
        // The helper needs FavoriteDao listed here so that a config for it exists when
        // CollectSession looks it up.
        List< Class< ? extends  YTXAbstractDao<?, ?>>> result = new ArrayList();
        result.add(FavoriteDao.class);
        return result;
    }

    @Override
    public ISession getSession() {
        // Each call returns a new session whose DAO stays null until its init listener has been
        // called back.
        return new CollectSession();
    }
}
