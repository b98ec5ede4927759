/*
 * Ties the department and employee tables into the database layer. It creates and drops both
 * tables together, upgrades their schema by old version, lists the two DAO classes and hands out a
 * session that builds the DAOs.
 */
package com.yuntongxun.plugin.greendao3.helper;

import android.util.Log;

import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.database.YTXDatabase;

/**
 * 联系人数据库表
 */
class RXContactDao implements IDao {

    @Override
    public void onCreate(YTXDatabase db, boolean ifNotExists) {
        RXDepartmentDao.createTable(db, ifNotExists);
        RXEmployeeDao.createTable(db, ifNotExists);
    }

    @Override
    public void onDropTable(YTXDatabase db, boolean ifExists) {
        RXDepartmentDao.dropTable(db, ifExists);
        RXEmployeeDao.dropTable(db, ifExists);
    }

    /**
     * Each branch tests only oldVersion, so newVersion plays no part. From 14, both the column add
     * and the rebuild run; from 20, only the rebuild runs; from 25 or later, nothing changes.
     */
    @Override
    public void onUpgrade(YTXDatabase db, int oldVersion, int newVersion) {
        Log.e("RXContactDao", "onUpgrade: oldVersion = " + oldVersion );

        // A database older than 15 first gains PERSON_LEVEL and then also goes through
        // the rebuild below.
        if( oldVersion < 15) {
            db.execSQL("ALTER TABLE RXEMPLOYEE ADD COLUMN PERSON_LEVEL TEXT");
        }
        if(oldVersion < 25){
            // Versions below 25 drop and recreate both tables, which discards all stored
            // departments and employees.
            RXEmployeeDao.dropTable(db, false);
            RXDepartmentDao.dropTable(db, false);
            RXEmployeeDao.createTable(db, false);
            RXDepartmentDao.createTable(db, false);
        }
    }

    /**
     * Lists the DAO classes in the same department-then-employee order used when creating tables.
     */
    @Override
    public List<Class<? extends YTXAbstractDao<?, ?>>> getAbsDao() {
        List<Class<? extends YTXAbstractDao<?, ?>>> classList = new ArrayList<>();
        classList.add(RXDepartmentDao.class);
        classList.add(RXEmployeeDao.class);
        return classList;
    }

    @Override
    public ISession getSession() {
        return new RXContactSession();
    }
}
