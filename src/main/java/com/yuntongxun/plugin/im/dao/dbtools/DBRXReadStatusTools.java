/*
 * Keeps one shared helper over the read-status table, whose rows are keyed by message id.
 * getInstance builds the instance lazily with double-checked locking, and initDao binds it to the
 * RXReadStatus DAO from the shared DaoMasterHelper. resetDao drops the instance, so the next
 * getInstance call builds and binds a new one. Both lookups filter on msgId: one reports whether
 * any row exists, and the other deletes every matching row.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.RXReadStatus;
import com.yuntongxun.plugin.im.dao.bean.RXReadStatusDao;

import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;

/**
 * Description : 已读人数数据库定义
 */
public class DBRXReadStatusTools extends DaoHelper<RXReadStatus> {

    // 当前类的实例
    private static volatile DBRXReadStatusTools mInstance;

    private DBRXReadStatusTools() {
    }

    public static DBRXReadStatusTools getInstance() {
        if (mInstance == null) {
            synchronized (DBRXReadStatusTools.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (mInstance == null) {
                    mInstance = new DBRXReadStatusTools();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(RXReadStatus.class);
    }

    @Override
    protected void resetDao() {
        // Clearing the instance forces the next getInstance to rebind to whichever DAO
        // DaoMasterHelper currently holds.
        mInstance = null;
    }


    /**
     * 根据消息id 在 已读人数DB中 拉取数据
     *
     * @param msgId 消息id
     * @return 已读状态
     */
    public boolean getMsgIdReadStatus(String msgId) {
        List<RXReadStatus> rxReadStatus = query(RXReadStatusDao.Properties.MsgId.eq(msgId));
        // Any number of matching rows counts as read, so one row and many rows give the same
        // answer.
        if (rxReadStatus != null && rxReadStatus.size() > 0) {
            return true;
        }
        return false;

    }


    /**
     * 根据消息id 在 已读人数DB中 删除数据
     *
     * @param msgId 消息id
     */
    public void delMsgIdReadStatus(String msgId) {
        List<RXReadStatus> rxReadStatus = query(RXReadStatusDao.Properties.MsgId.eq(msgId));
        // All rows for the message go in one delete call, so duplicates are removed together.
        if (rxReadStatus != null && rxReadStatus.size() > 0) {
            delete(rxReadStatus);
        }

    }


}
