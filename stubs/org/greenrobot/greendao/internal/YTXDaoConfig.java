// Stand-in for the vendor's renamed greenDAO 3 (not served): hands on to org.greenrobot.greendao.internal.DaoConfig.
package org.greenrobot.greendao.internal;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.identityscope.IdentityScope;
import org.greenrobot.greendao.identityscope.YTXIdentityScopeType;

public final class YTXDaoConfig implements Cloneable {

    private final DaoConfig config;

    /** Reads the table name and the Properties of the DAO class, as greenDAO does. */
    public YTXDaoConfig(YTXDatabase db, Class<? extends YTXAbstractDao<?, ?>> daoClass) {
        this(new DaoConfig(db, asDaoClass(daoClass)));
    }

    // DaoConfig reads the DAO class only by reflection (TABLENAME and the nested Properties).
    @SuppressWarnings("unchecked")
    private static Class<? extends AbstractDao<?, ?>> asDaoClass(Class<?> daoClass) {
        return (Class<? extends AbstractDao<?, ?>>) (Class) daoClass;
    }

    private YTXDaoConfig(DaoConfig config) {
        this.config = config;
    }

    public DaoConfig getDaoConfig() {
        return config;
    }

    public YTXDatabase getDatabase() {
        return (YTXDatabase) config.db;
    }

    @Override
    public YTXDaoConfig clone() {
        return new YTXDaoConfig(config.clone());
    }

    public IdentityScope<?, ?> getIdentityScope() {
        return config.getIdentityScope();
    }

    public void initIdentityScope(YTXIdentityScopeType type) {
        config.initIdentityScope(type.toGreenDao());
    }
}
