package com.yuntongxun.plugin.rxcontacts.dao;

import android.database.Cursor;

import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendValMessage;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendValMessageDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;

/**
 * 好友验证消息(FRIEND_VAL_MESSAGE)工具类: one friend request per account; IS_READ 0 = not yet seen.
 */
public class DBRXFriendValMessageTools extends DaoHelper<RXFriendValMessage> {

    private static volatile DBRXFriendValMessageTools mInstance = null;

    private DBRXFriendValMessageTools() {
        super();
    }

    public static DBRXFriendValMessageTools getInstance() {
        if (mInstance == null) {
            synchronized (DBRXFriendValMessageTools.class) {
                if (mInstance == null) {
                    mInstance = new DBRXFriendValMessageTools();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(RXFriendValMessage.class);
    }

    @Override
    protected void resetDao() {
        mInstance = null;
    }

    public RXFriendValMessage queryValMessageByAccount(String account) {
        if (getDao() == null || account == null) {
            return null;
        }
        List<RXFriendValMessage> list = query(RXFriendValMessageDao.Properties.Account.eq(account));
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteFriendValMessage(String account) {
        if (getDao() == null || account == null) {
            return;
        }
        getDao().queryBuilder().where(RXFriendValMessageDao.Properties.Account.eq(account)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        notifyChanged(RXFriendValMessageDao.TABLENAME);
    }

    /**
     * All requests, newest first.
     */
    public List<RXFriendValMessage> queryFriendValMessageList() {
        if (getDao() == null) {
            return new ArrayList<RXFriendValMessage>();
        }
        return getDao().queryBuilder().orderDesc(RXFriendValMessageDao.Properties.Time).list();
    }

    /**
     * Marks every request as seen.
     */
    public void setHasReaded() {
        if (getDao() == null || getDao().getDatabase() == null) {
            return;
        }
        getDao().getDatabase().execSQL("UPDATE " + RXFriendValMessageDao.TABLENAME + " SET "
                + RXFriendValMessageDao.Properties.IsRead.columnName + " = ? WHERE "
                + RXFriendValMessageDao.Properties.IsRead.columnName + " = ?", new Object[]{1, 0});
        getDao().detachAll();
    }

    /**
     * Tells the observers of the table that the request list was read (the new-friends badge follows).
     */
    public void setFriendValMsgListRead() {
        notifyChanged(RXFriendValMessageDao.TABLENAME);
    }

    /**
     * Number of requests not yet seen.
     */
    public int getAllUnreadCount() {
        if (getDao() == null || getDao().getDatabase() == null) {
            return 0;
        }
        Cursor cursor = getDao().getDatabase().rawQuery("SELECT COUNT(*) FROM " + RXFriendValMessageDao.TABLENAME
                + " WHERE " + RXFriendValMessageDao.Properties.IsRead.columnName + " = ?", new String[]{"0"});
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }
}
