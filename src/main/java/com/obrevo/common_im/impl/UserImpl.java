package com.obrevo.common_im.impl;

import android.app.Activity;
import android.content.Context;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.im.common.BusinessNotification;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.login.common.IUserListener;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;

/**
 * The host's answers to the login plug-in's user screens: the user's posts and favorites, the
 * wallet, clearing the app badge on logout and clearing all chats.
 */
public class UserImpl implements IUserListener {

    @Override
    public void onPhotoClicked(Context context) {
        MomentManager.startPosActivity(context, AppMgr.getUserId(), AppMgr.getUserName());
    }

    @Override
    public void onFavoriteClicked(Context context) {
        FavoriteManager.startFavoriteListActivity(context, FavoriteManager.FAVORITE_MODE_LIST);
    }

    @Override
    public void onMoneyClicked(Activity activity) {
        RedPacketImpl.getInstance().startChangeActivity(activity);
    }

    @Override
    public void onClearSubscript(Context context) {
        BusinessNotification.setAppBadgeCount(context, null, 0, 0);
    }

    @Override
    public void onClearChatRecord(final UserClearChatRecordCallBack callBack) {
        new ECHandlerHelper().postRunnOnThead(new Runnable() {
            @Override
            public void run() {
                DBECMessageTools.getInstance().deleteAll();
                DBRXConversationTools.getInstance().deleteAll();
                ECHandlerHelper.postRunnOnUI(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onOver();
                    }
                });
            }
        });
    }

    @Override
    public void onUpdateClientInfo(RXClientInfo clientInfo) {
        // UserManager has already stored the new info and the app user; the host keeps no other copy.
    }
}
