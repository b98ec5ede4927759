/*
 * Reads and edits per-user settings rows, such as pinning, notification, the at flag and nickname
 * display, keyed by username. getUserSetting is the shared entry point. It returns null only for
 * an empty username and an unsaved blank entity when no row matches. The other methods treat a
 * result with an empty username as not stored. getOrCreateUserSetting inserts such a blank entity,
 * while the flag setters skip it. The instance handling follows the same lazy singleton pattern,
 * with resetDao forcing a rebind.
 */
package com.yuntongxun.plugin.im.dao.dbtools;

import android.text.TextUtils;

import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.greendao3.helper.DaoHelper;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.im.dao.bean.RXUserSetting;
import com.yuntongxun.plugin.im.dao.bean.RXUserSettingDao;

import java.util.List;

import org.greenrobot.greendao.YTXAbstractDao;
import org.greenrobot.greendao.query.YTXWhereCondition;

/**
 * Description : 用户设置数据库工具类
 */

public class DBRXUserSettingTools extends DaoHelper<RXUserSetting> {

    // 当前类的实例
    private static volatile DBRXUserSettingTools mInstance;

    private DBRXUserSettingTools() {
    }

    public static DBRXUserSettingTools getInstance() {
        if (mInstance == null) {
            synchronized (DBRXUserSettingTools.class) {
                if (mInstance == null) {
                    mInstance = new DBRXUserSettingTools();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected YTXAbstractDao initDao() {
        return DaoMasterHelper.getInstance().getDao(RXUserSetting.class);
    }

    @Override
    protected void resetDao() {
        mInstance = null;
    }

    /**
     * 获取指定用户的 用户设置信息
     *
     * @param username 用户标识
     * @return RXUserSetting 用户设置信息实体类
     */
    public RXUserSetting getUserSetting(String username) {
        // This is the only path that returns null, and callers below check for it first.
        if (TextUtils.isEmpty(username)) {
            return null;
        }

        // When no row matches, this unsaved entity is returned instead of null, and callers tell
        // it apart by its empty username.
        RXUserSetting setting = new RXUserSetting();

        YTXWhereCondition condition = RXUserSettingDao.Properties.Username.eq(username);
        List<RXUserSetting> result = DBRXUserSettingTools.getInstance().query(condition);

        if (result != null && result.size() > 0) {
            // If several rows share the username, only the first one returned by the query is
            // used.
            setting = result.get(0);
        }
        return setting;
    }

    /**
     * 获取不在指定列表中的置顶用户设置信息
     */
    public List<RXUserSetting> getNonStickyUsers(Object[] usernames) {
        // Both conditions must hold: the row is pinned and its username is absent from the array,
        // so passing {"a"} returns every pinned row except a's.
        return query(RXUserSettingDao.Properties.Username.notIn(usernames), RXUserSettingDao.Properties.StickyTop.eq(true));
    }

    /**
     * 取消所有会话的置顶状态
     */
    public void cleanStickyTop() {
        // Every row is loaded and written back with its own update call, so the cost grows with
        // the table size.
        List<RXUserSetting> list = DBRXUserSettingTools.getInstance().query();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setStickyTop(false);
                update(list.get(i));
            }
        }
    }

    /**
     * 取消所有会话的消息免打扰状态
     */
    public void cleanMute() {
        List<RXUserSetting> list = DBRXUserSettingTools.getInstance().query();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Do-not-disturb is cleared by turning new-message notification on for every row.
                list.get(i).setNewMsgNotification(true);
                update(list.get(i));
            }
        }
    }

    /**
     * 获取用户设置，不存在时以账号名称新建
     *
     * @param userName 账号名称
     * @return RXUserSetting 用户设置信息实体类
     */
    public RXUserSetting getOrCreateUserSetting(String userName) {
        RXUserSetting userSetting = DBRXUserSettingTools.getInstance().getUserSetting(userName);
        // This is reached only for an empty userName, because getUserSetting otherwise returns a
        // non-null entity.
        if (userSetting == null) return null;
        // An empty username marks the blank entity made for a missing row, so the name is filled
        // in and the row is inserted once.
        if (TextUtil.isEmpty(userSetting.getUsername())) {
            userSetting.setUsername(userName);
            DBRXUserSettingTools.getInstance().insert(userSetting);
        }
        return userSetting;
    }

    /**
     * 清空会话@未读消息标识
     *
     * @param userName 账号名称
     */
    public void clearAtSession(String userName) {
        RXUserSetting userSetting = DBRXUserSettingTools.getInstance().getUserSetting(userName);
        // Missing rows are left alone here and are not created.
        if (userSetting == null || TextUtil.isEmpty(userSetting.getUsername())) {
        } else {
            userSetting.setAt(false);
            update(userSetting);
        }
    }

    /**
     * 设置更新 单聊。或者群聊是否显示昵称
     *
     * @param userName 账号名称
     * @param state    是否显示昵称
     */
    public void setUpdateIsShowNickNameStaus(String userName, boolean state) {
        RXUserSetting userSetting = DBRXUserSettingTools.getInstance().getUserSetting(userName);
        if (userSetting == null || TextUtil.isEmpty(userSetting.getUsername())) {
        } else {
            // The stored value is inverted: state true saves 0 and false saves 1, matching
            // checkIsShowNickName, which treats 0 as show.
            userSetting.setShowNickName(state ? 0 : 1);
            update(userSetting);
        }
    }


    /**
     * 检查是否需要显示昵称
     *
     * @param userName 账号名称
     */
    public boolean checkIsShowNickName(String userName) {
        RXUserSetting userSetting = DBRXUserSettingTools.getInstance().getUserSetting(userName);
        // Showing the nickname is the default: a null result, a missing row or a stored 0 all
        // return true.
        if (userSetting == null || TextUtil.isEmpty(userSetting.getUsername()) || userSetting.getShowNickName() == 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 更新置顶会话时间戳
     *
     * @param userName 账号名称
     */
    public void updateStickyTopTime(String userName, String updateTiem) {
        YTXWhereCondition condition = RXUserSettingDao.Properties.Username.eq(userName);
        List<RXUserSetting> result = getInstance().query(condition);

        if (result != null && result.size() > 0) {
            RXUserSetting rxUserSetting = result.get(0);
            // Only pinned sessions get the new timestamp, and an unpinned or missing row is left
            // unchanged.
            if (rxUserSetting.getStickyTop()) {
                rxUserSetting.setUpdateTime(updateTiem);
                update(rxUserSetting);
            }
        }
    }


}
