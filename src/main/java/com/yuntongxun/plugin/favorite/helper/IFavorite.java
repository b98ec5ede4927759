/*
 * Host-side contract that FavoriteManager calls through the callback registered with
 * setFavoriteCallBack, for forwarding a favorite as an ECMessage and for opening file or
 * multi-item favorites.
 */
package com.yuntongxun.plugin.favorite.helper;

import android.app.Activity;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;

public interface IFavorite {
    void forwardFavoriteToSingle(Activity activity, ECMessage message, String sessionId, boolean isFileTransfer);
    void forwardFavoriteToMulti(Activity activity, ECMessage message);
    void viewMultiFavorite(Activity activity, ECMessage msg);
    void doViewFilePreviewIntent(AbsRongXinActivity activity, String localFilePath,String userData, String contentUrl);

}
