// Stand-in for the vendor's renamed greenDAO 3 (not served): greenDAO's AbstractDaoSession, keeping the DAOs by
// entity class.
package org.greenrobot.greendao;

import org.greenrobot.greendao.database.YTXDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only the DAO registry and the database, while greenDAO's AbstractDaoSession also has
 * insert, update, delete, load and runInTx.
 */
public class YTXAbstractDaoSession {

    private final YTXDatabase db;
    private final Map<Class<?>, YTXAbstractDao<?, ?>> entityToDao = new HashMap<>();

    public YTXAbstractDaoSession(YTXDatabase db) {
        this.db = db;
    }

    protected <T> void registerDao(Class<T> entityClass, YTXAbstractDao<T, ?> dao) {
        entityToDao.put(entityClass, dao);
    }

    public YTXAbstractDao<?, ?> getDao(Class<? extends Object> entityClass) {
        YTXAbstractDao<?, ?> dao = entityToDao.get(entityClass);
        if (dao == null) {
            throw new DaoException("No DAO registered for " + entityClass);
        }
        return dao;
    }

    public YTXDatabase getDatabase() {
        return db;
    }
}
