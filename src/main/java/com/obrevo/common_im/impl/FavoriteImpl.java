package com.obrevo.common_im.impl;

import android.app.Activity;
import android.content.Intent;

import com.obrevo.common_im.transfer.RXMultiDetailDialog;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.favorite.helper.IFavorite;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.file.FileHelper;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;

/**
 * The host's side of the favorites plug-in: a favorite is sent into the chat that asked for it,
 * forwarded to contacts the user picks, a merged-messages favorite opens its viewer and a file
 * favorite opens the IM's file preview.
 */
public class FavoriteImpl implements IFavorite {

    @Override
    public void forwardFavoriteToSingle(Activity activity, ECMessage message, String sessionId, boolean isFileTransfer) {
        RXMessage rxMessage = RXMessage.copyForm(message);
        rxMessage.setImgInfo(message.getUserData());
        rxMessage.setSessionId(sessionId);
        rxMessage.setTo(sessionId);
        IMChattingHelper.getInstance().sendECMessage(rxMessage);
        activity.finish();
    }

    @Override
    public void forwardFavoriteToMulti(Activity activity, ECMessage message) {
        ForwardHelper.getInstance().startForwardFromFavorite(activity, message);
    }

    @Override
    public void viewMultiFavorite(Activity activity, ECMessage msg) {
        Intent intent = new Intent(activity, RXMultiDetailDialog.class);
        intent.putExtra("MULTI_MESSAGE", RXMessage.copyForm(msg));
        activity.startActivity(intent);
    }

    @Override
    public void doViewFilePreviewIntent(AbsRongXinActivity activity, String localFilePath, String userData, String contentUrl) {
        FileHelper.getInstance().doViewFilePreviewIntent(activity, localFilePath, userData, contentUrl);
    }
}
