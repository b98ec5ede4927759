// Stand-in for the vendor's renamed greenDAO 3 (not served): greenDAO's AbstractDaoMaster with YTX configs.
package org.greenrobot.greendao;

import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.identityscope.YTXIdentityScopeType;
import org.greenrobot.greendao.internal.YTXDaoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each registered DAO class to a YTXDaoConfig over the shared database; subclasses create the
 * sessions.
 */
public abstract class YTXAbstractDaoMaster {

    protected final YTXDatabase db;
    protected final int schemaVersion;
    protected final Map<Class<? extends YTXAbstractDao<?, ?>>, YTXDaoConfig> daoConfigMap;

    public YTXAbstractDaoMaster(YTXDatabase db, int schemaVersion) {
        this.db = db;
        this.schemaVersion = schemaVersion;
        daoConfigMap = new HashMap<>();
    }

    protected void registerDaoClass(Class<? extends YTXAbstractDao<?, ?>> daoClass) {
        daoConfigMap.put(daoClass, new YTXDaoConfig(db, daoClass));
    }

    public abstract YTXAbstractDaoSession newSession();

    public abstract YTXAbstractDaoSession newSession(YTXIdentityScopeType type);
}
