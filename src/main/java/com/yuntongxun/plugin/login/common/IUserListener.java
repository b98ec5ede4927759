/*
 * Callbacks that the login plugin invokes on the host for profile actions, chat clearing and
 * client-info changes; UserManager holds one registered instance and calls onUpdateClientInfo
 * after updateClientInfo stores a record.
 */
package com.yuntongxun.plugin.login.common;

import android.app.Activity;
import android.content.Context;

import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;

public interface IUserListener {


    void onPhotoClicked(Context context);

    void onFavoriteClicked(Context context);

    void onMoneyClicked(Activity activity);

    void onClearSubscript(Context context);

    void onClearChatRecord(UserClearChatRecordCallBack callBack);

    interface UserClearChatRecordCallBack {
        void onOver();
    }

    /**
     * 更新client信息
     */
    void onUpdateClientInfo(RXClientInfo clientInfo);


}
