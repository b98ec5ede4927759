/*
 * Contract a plug-in implements to create, upgrade and drop its own tables and to supply its DAO
 * classes and session to DaoMaster.
 */
package com.yuntongxun.plugin.greendao3.bean;

import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.database.YTXDatabase;

public interface IDao {
    void onCreate(YTXDatabase db, boolean ifNotExists);
    void onUpgrade(YTXDatabase db, int oldVersion, int newVersion);
    void onDropTable(YTXDatabase db, boolean ifExists);
    List<Class<? extends YTXAbstractDao<?,?>>> getAbsDao();
    ISession getSession();
}
