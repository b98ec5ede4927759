/*
 * Builds the emoji module's three DAOs once the shared DaoSession supplies the database
 * configuration. init registers a listener with DaoSession. When its setNDaoSession callback runs,
 * each DAO gets a cloned config with an identity scope of the requested type, and setNClear later
 * empties those scopes. The DAO and config fields stay null until that callback has run, so
 * getSessionDao and setNClear rely on it having happened first.
 */
package com.yuntongxun.plugin.emoji.dao.helper;

import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackage;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackageDao;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackageDetail;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackageDetailDao;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPerson;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPersonDao;
import com.yuntongxun.plugin.greendao3.bean.DaoSession;
import com.yuntongxun.plugin.greendao3.bean.ISession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.database.YTXDatabase;
import org.greenrobot.greendao.identityscope.YTXIdentityScopeType;
import org.greenrobot.greendao.internal.YTXDaoConfig;

public class EmojiSession implements ISession {

	/**
	 * Config and DAO fields come in pairs; each config is the one its DAO was built with and is
	 * kept so its identity scope can be cleared.
	 */
	private YTXDaoConfig mEmojiPersonDaoConfig;
	private EmojiPersonDao emojiPersonDao;
	private YTXDaoConfig mEmojiPackageDaoConfig;
	private EmojiPackageDao emojiPackageDao;
	private YTXDaoConfig mEmojiPackageDetailDaoConfig;
	private EmojiPackageDetailDao emojiPackageDetailDao;

	@Override
	public List<Class> getEntityClass() {
		// Entity classes in the same person, package, detail order that EmojiDao uses for the
		// tables.
		List<Class> list = new ArrayList<>();
		list.add(EmojiPerson.class);

		list.add(EmojiPackage.class);

		list.add(EmojiPackageDetail.class);
		return list;
	}

	@Override
	public List<YTXAbstractDao> getSessionDao() {
		List<YTXAbstractDao> list = new ArrayList<>();
		list.add(emojiPersonDao);

		list.add(emojiPackageDao);

		list.add(emojiPackageDetailDao);
		return list;
	}

	@Override
	public void init() {
		// The listener is registered through a static setter on DaoSession, so it is attached to
		// the class rather than to one session instance.
		DaoSession.setDaoSessionListener(new DaoSession.NNDaoSession() {
			@Override
			public void setNDaoSession(YTXDatabase db, YTXIdentityScopeType type,
									   Map<Class<? extends YTXAbstractDao<?, ?>>, YTXDaoConfig> map, DaoSession daoSession) {
				// The map must hold a config for each of the three DAO classes, the ones
				// EmojiDao.getAbsDao lists; the identity scope is set up on a clone of the map's
				// entry before the DAO is built on it.
				mEmojiPersonDaoConfig = map.get(EmojiPersonDao.class).clone();
				mEmojiPersonDaoConfig.initIdentityScope(type);
				emojiPersonDao = new EmojiPersonDao(mEmojiPersonDaoConfig, daoSession);
				mEmojiPackageDaoConfig = map.get(EmojiPackageDao.class).clone();
				mEmojiPackageDaoConfig.initIdentityScope(type);
				emojiPackageDao = new EmojiPackageDao(mEmojiPackageDaoConfig, daoSession);
				mEmojiPackageDetailDaoConfig = map.get(EmojiPackageDetailDao.class).clone();
				mEmojiPackageDetailDaoConfig.initIdentityScope(type);
				emojiPackageDetailDao = new EmojiPackageDetailDao(mEmojiPackageDetailDaoConfig, daoSession);
			}

			@Override
			public void setNClear() {
				// Empties the cached entities of all three DAOs; it needs setNDaoSession to have
				// run, since the configs are assigned there.
				mEmojiPersonDaoConfig.getIdentityScope().clear();
				mEmojiPackageDaoConfig.getIdentityScope().clear();
				mEmojiPackageDetailDaoConfig.getIdentityScope().clear();
			}

		});
	}
}
