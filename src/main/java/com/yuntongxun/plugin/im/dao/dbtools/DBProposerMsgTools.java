/*
 * Reads join-request records stored as ProposerMsg rows, through a lazily created singleton on
 * DaoHelper. It offers a lookup by proposer and group, and a cursor over every request.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import android.database.Cursor;

import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.ProposerMsg;
import com.yuntongxun.plugin.im.dao.bean.ProposerMsgDao;

import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.query.YTXWhereCondition;

public class DBProposerMsgTools extends DaoHelper<ProposerMsg> {

    private static volatile DBProposerMsgTools mInstance;

    public static DBProposerMsgTools getInstance() {
        if (mInstance == null) {
            synchronized (DBProposerMsgTools.class) {
                if (mInstance == null) {
                    mInstance = new DBProposerMsgTools();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(ProposerMsg.class);
    }

    @Override
    protected void resetDao() {
        mInstance = null;
    }

    /**
     * Returns the first row matching both proposer and group id. It returns null when none matches
     * or when the query throws; the exception is dropped without logging.
     */
    public ProposerMsg queryMsg(String proposer ,String groupId) {

        try {
            YTXWhereCondition proposerCondition = ProposerMsgDao.Properties.Proposer.eq(proposer);
            YTXWhereCondition groupIdCondition = ProposerMsgDao.Properties.GroupId.eq(groupId);
            List<ProposerMsg> msgs = getDao().queryBuilder().where(proposerCondition , groupIdCondition).list();

            if (msgs != null && msgs.size() >= 1) {
                return msgs.get(0);
            }
        } catch (Exception e) {

        }

        return null;
    }
    public Cursor queryProposerMsg() {

        // Uses the dao field directly and returns null when it is unset.
        if (dao == null) {
            return null;
        }

        // Lists every request with the highest Id first; the caller must close the returned
        // cursor.
        String sql = "SELECT * FROM " + "PROPOSERMSG" + " ORDER BY " + ProposerMsgDao.Properties.Id.columnName
                + " DESC";

        return dao.getSession().getDatabase().rawQuery(sql , null);
    }
}
