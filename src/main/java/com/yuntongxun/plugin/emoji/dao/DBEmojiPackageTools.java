/*
 * Singleton DAO helper for emoji packages, with the same lifecycle as the other helpers: built on
 * the first getInstance call and dropped by resetDao. Its no-argument query is narrowed to
 * packages whose status column equals 1.
 */
package com.yuntongxun.plugin.emoji.dao;

import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackage;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackageDao;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;

import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;

public class DBEmojiPackageTools extends DaoHelper<EmojiPackage> {

    public static DBEmojiPackageTools instance;

    public static DBEmojiPackageTools getInstance() {
        if (instance == null) {
            instance = new DBEmojiPackageTools();
        }
        return instance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(EmojiPackage.class);
    }

    @Override
    protected void resetDao() {
        // Clearing the static lets the next getInstance rebuild the helper with a new DAO.
        instance = null;
    }

    /**
     * Overrides the base query, so every caller of query() gets only rows with status 1.
     */
    @Override
    public List<EmojiPackage> query() {
        return query(EmojiPackageDao.Properties.EmoStatus.eq(1));
    }
}
