/*
 * Shared wrapper around the WeChat open SDK API, registered with the app id when the single
 * instance is built. setScene maps 1 to moments and 2 to favourites; any other value means chat.
 * The chosen scene stays on the shared instance for every later share until set again.
 * shareWebPage builds a web page message with an optional thumbnail and sends it to the current
 * scene.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;

import java.io.ByteArrayOutputStream;

/**
 * Shares web pages to WeChat (scene 0 chat, 1 moments, 2 favourites).
 */
public class WXShareUtils {

    private static WXShareUtils sInstance;
    private final IWXAPI mApi;
    private int mScene = SendMessageToWX.Req.WXSceneSession;

    private WXShareUtils() {
        // Uses the application context, so the first getInstance call needs
        // RongXinApplicationContext to be set up already.
        mApi = WXAPIFactory.createWXAPI(RongXinApplicationContext.getContext(), RXConfig.WX_APP_ID, true);
        mApi.registerApp(RXConfig.WX_APP_ID);
    }

    public static synchronized WXShareUtils getInstance() {
        if (sInstance == null) {
            sInstance = new WXShareUtils();
        }
        return sInstance;
    }

    /**
     * Unknown values such as 0 or 5 fall to the default chat scene rather than failing.
     */
    public void setScene(int scene) {
        switch (scene) {
            case 1:
                mScene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case 2:
                mScene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                mScene = SendMessageToWX.Req.WXSceneSession;
                break;
        }
    }

    /** Sends the page; false when WeChat is missing or refused it. */
    public boolean shareWebPage(String url, String title, String description, Bitmap thumb) {
        // When WeChat is missing, the user is told by toast and nothing is sent.
        if (!mApi.isWXAppInstalled()) {
            ToastUtil.showMessage("WeChat is not installed");
            return false;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            // Scaled to 120x120 whatever the source shape, then JPEG at quality 85, which keeps
            // the thumbnail bytes small.
            Bitmap scaled = Bitmap.createScaledBitmap(thumb, 120, 120, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
            msg.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time makes each request's transaction text distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = mScene;
        // The result of sendReq is returned as-is.
        return mApi.sendReq(req);
    }
}
