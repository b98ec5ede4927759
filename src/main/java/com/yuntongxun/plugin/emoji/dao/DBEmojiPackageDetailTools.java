/*
 * Lazily created singleton DAO helper for package detail rows, each row being one emoji inside a
 * package. list returns the rows whose package id column equals the given id.
 */
package com.yuntongxun.plugin.emoji.dao;

import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackageDetail;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackageDetailDao;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;

import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;

public class DBEmojiPackageDetailTools extends DaoHelper<EmojiPackageDetail> {

    public static DBEmojiPackageDetailTools instance;

    /**
     * Built on the first call and reused afterwards, until resetDao clears it.
     */
    public static DBEmojiPackageDetailTools getInstance() {
        if (instance == null) {
            instance = new DBEmojiPackageDetailTools();
        }
        return instance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(EmojiPackageDetail.class);
    }

    @Override
    protected void resetDao() {
        // Clearing the static lets the next getInstance build a new helper with a freshly obtained
        // DAO.
        instance = null;
    }

    /**
     * Filters on the EMO_PKG_ID column through the base class's query.
     */
    public List<EmojiPackageDetail> list(int pkgId){
        return query(EmojiPackageDetailDao.Properties.EmoPkgId.eq(pkgId));
    }
}
