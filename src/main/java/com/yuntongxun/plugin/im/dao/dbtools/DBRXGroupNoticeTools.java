/*
 * Gives access to the RXGROUP_NOTICE table of group notices through a lazily created singleton on
 * DaoHelper. Its one raw query lists every notice, newest DateCreate first.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import android.database.Cursor;

import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.RXGroupNotice;
import com.yuntongxun.plugin.im.dao.bean.RXGroupNoticeDao;

import org.greenrobot.greendao.YTXAbstractDao;

/**
 * 数据库方法操作层，对应一个表对象
 */

public class DBRXGroupNoticeTools extends DaoHelper<RXGroupNotice> {

    /**
     * Cleared by resetDao so the next getInstance call builds a new helper.
     */
    private static volatile DBRXGroupNoticeTools mInstance;

    private DBRXGroupNoticeTools() {
    }

    public static DBRXGroupNoticeTools getInstance() {
        if (mInstance == null) {
            synchronized (DBRXGroupNoticeTools.class) {
                if (mInstance == null) {
                    mInstance = new DBRXGroupNoticeTools();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(RXGroupNotice.class);
    }

    @Override
    protected void resetDao() {
        mInstance = null;
    }


    public static final String CONTACT_ID = "10089";

    /**
     * Returns all columns of every notice, newest DateCreate first; the caller must close the
     * cursor. No null check guards dao here, so it must already be set.
     */
    public Cursor getCursor() {
        String sql = "SELECT * FROM "
                + "RXGROUP_NOTICE" + " ORDER BY "
                + RXGroupNoticeDao.Properties.DateCreate.columnName + " DESC;";
        return dao.getDatabase().rawQuery(sql, null);
    }
}
