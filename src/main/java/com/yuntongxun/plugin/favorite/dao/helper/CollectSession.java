/*
 * Owns the FavoriteDao for the plugin's database session. init registers a listener with
 * DaoSession. When setNDaoSession fires, the listener clones the shared FavoriteDao config, gives
 * the clone its own identity scope and builds the DAO from it, and setNClear empties that scope.
 * getSessionDao returns a list holding mFavoriteDao, which stays null until the callback has run,
 * so the expected order is init, then the callback, then getSessionDao.
 */
package com.yuntongxun.plugin.favorite.dao.helper;

import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.dao.bean.FavoriteDao;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.ISession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.identityscope.YTXIdentityScopeType;
import org.greenrobot.greendao.internal.YTXDaoConfig;

public class CollectSession implements ISession{

    /**
     * Both fields are set only inside the setNDaoSession callback.
     */
    private YTXDaoConfig mFavoriteDaoConfig;
    private FavoriteDao mFavoriteDao;
    @Override
    public List<Class> getEntityClass() {
        List<Class> result = new ArrayList<>();
        result.add(Favorite.class);
        return result;
    }

    @Override
    public List<YTXAbstractDao> getSessionDao() {
        List<YTXAbstractDao> result = new ArrayList<>();
        result.add(mFavoriteDao);
        return result;
    }

    @Override
    public void init() {
        DaoSession.setDaoSessionListener(new  DaoSession.NNDaoSession() {
            @Override
            public void setNDaoSession(YTXDatabase db, YTXIdentityScopeType type,  Map<Class<? extends YTXAbstractDao<?, ?>>, YTXDaoConfig> daoConfigMap , DaoSession tDaoSession) {
                // Cloning keeps the identity-scope setup from changing the config shared in the
                // map. The map must hold an entry for FavoriteDao.class, as CollectDao.getAbsDao
                // lists, or get returns null and the clone call throws.
                mFavoriteDaoConfig = daoConfigMap.get(FavoriteDao.class).clone();
                mFavoriteDaoConfig.initIdentityScope(type);
                mFavoriteDao = new FavoriteDao(mFavoriteDaoConfig, tDaoSession);
            }

            @Override
            public void setNClear() {
                // Drops the cached Favorite instances, and works only after setNDaoSession has set
                // the config.
                mFavoriteDaoConfig.getIdentityScope().clear();
            }
        });
    }
}
