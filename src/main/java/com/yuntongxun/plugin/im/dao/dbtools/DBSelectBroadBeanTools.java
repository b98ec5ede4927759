/*
 * Stores the recipients of a broadcast message as rows tied to a session id, sid. Rows can be
 * listed for a session, joined into a sentence of recipient names, or deleted for a session.
 * getContactStringBuffer and deleteBySessionID both build on getSelectBroadBean, which returns
 * null for an empty sid. The shared instance is reset through resetDao, the same way as the other
 * helpers.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import android.text.TextUtils;

import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.SelectBroadBean;
import com.yuntongxun.plugin.im.dao.bean.SelectBroadBeanDao;

import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.query.YTXWhereCondition;

/**
 * 群发接收人数据库工具类
 */
public class DBSelectBroadBeanTools extends DaoHelper<SelectBroadBean> {
    private static DBSelectBroadBeanTools mInstance;

    public static DBSelectBroadBeanTools getInstance() {
        if (mInstance == null) {
            synchronized (DBSelectBroadBeanTools.class) {
                if (mInstance == null) {
                    mInstance = new DBSelectBroadBeanTools();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(SelectBroadBean.class);
    }

    @Override
    protected void resetDao() {
        mInstance = null;
    }


    /**
     * 会话id 拉取数据
     *
     * @param sid 会话id
     * @return 被转发的会话联系人ID list
     */
    public List<SelectBroadBean> getSelectBroadBean(String sid) {
        // An empty sid returns null rather than an empty list, so callers must check for null.
        if (TextUtils.isEmpty(sid)) {
            return null;
        }
        YTXWhereCondition condition = SelectBroadBeanDao.Properties.Sid.eq(sid);
        return getInstance().query(condition);
    }

    /**
     * 会话id 拉取数据
     *
     * @param sid 会话id
     * @return 接收人名称拼接而成的字符串
     */
    public StringBuffer getContactStringBuffer(String sid) {
        StringBuffer contactBuffer = new StringBuffer();
        List<SelectBroadBean> selectBroadBeans = getInstance().getSelectBroadBean(sid);
        // A null or empty result yields an empty buffer, never null.
        if (selectBroadBeans == null || selectBroadBeans.size() == 0 || sid == null) {
            return contactBuffer;
        }
        int size = selectBroadBeans.size();
        for (int i = 0; i < size; i++) {
            // Every name except the last is followed by a full-width comma, and the last by a
            // full-width full stop, so A, B and C become "A，B，C。".
            if (i < size - 1) {
                contactBuffer.append(selectBroadBeans.get(i).getReceiverNmae());
                contactBuffer.append("，");
            } else {
                contactBuffer.append(selectBroadBeans.get(i).getReceiverNmae());
                contactBuffer.append("。");
            }
        }
        return contactBuffer;
    }

    /**
     * 删除表中绑定sid的数据
     */
    public void deleteBySessionID(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return;
        }
        List<SelectBroadBean> items = getSelectBroadBean(sid);
        if (items != null && items.size() > 0) {
            // All recipients of the session are removed in a single delete call.
            delete(items);
        }
    }


}
