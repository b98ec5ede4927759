/*
 * Registers the emoji module's three tables (person, package and package detail) with the shared
 * database helper through the IDao callbacks. Each callback runs the matching static table method
 * of the three DAOs in the same order. getAbsDao lists those DAO classes, and getSession returns a
 * new EmojiSession on every call.
 */
package com.yuntongxun.plugin.emoji.dao.helper;

import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackageDao;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackageDetailDao;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPersonDao;
import com.yuntongxun.plugin.greendao3.bean.IDao;
import com.yuntongxun.plugin.greendao3.bean.ISession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.database.YTXDatabase;

public class EmojiDao implements IDao {

	@Override
	public void onCreate(YTXDatabase db, boolean ifNotExists) {

		EmojiPersonDao.createTable(db, ifNotExists);

		EmojiPackageDao.createTable(db, ifNotExists);

		EmojiPackageDetailDao.createTable(db, ifNotExists);
	}

	@Override
	public void onDropTable(YTXDatabase db, boolean ifExists) {

		EmojiPersonDao.dropTable(db, ifExists);

		EmojiPackageDao.dropTable(db, ifExists);

		EmojiPackageDetailDao.dropTable(db, ifExists);
	}

	@Override
	public void onUpgrade(YTXDatabase db, int oldVersion, int newVersion) {
		// With newVersion 20 or higher the CREATE uses IF NOT EXISTS, so an upgrade to 21 keeps
		// existing tables and their rows; below 20 the plain CREATE is issued.
		EmojiPersonDao.createTable(db, newVersion >= 20);

		EmojiPackageDao.createTable(db, newVersion >= 20);

		EmojiPackageDetailDao.createTable(db, newVersion >= 20);
	}

	@Override
	public List<Class<? extends YTXAbstractDao<?, ?>>> getAbsDao() {
		// Same person, package, detail order as onCreate and EmojiSession's lists.
		List<Class<? extends YTXAbstractDao<?, ?>>> list = new ArrayList<>();
		list.add(EmojiPersonDao.class);

		list.add(EmojiPackageDao.class);

		list.add(EmojiPackageDetailDao.class);
		return list;
	}

	@Override
	public ISession getSession() {
		return new EmojiSession();
	}
}
