/*
 * Dispatches a ShareResultInfo to the plug-in that handles its type: forwarding in IM, publishing
 * to moments, saving a favourite, or sending a web page through WXShareUtils. It holds no state
 * besides the lazily created singleton. A null activity or info does nothing, and so does any type
 * other than 0, 1, 3, 5 and 6.
 */
package com.yuntongxun.plugin.common.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.WXShareUtils;
import com.yuntongxun.plugin.favorite.helper.FavoriteBuildHelper;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;

/**
 * Carries out the share action chosen for a web page (see ShareResultInfo).
 */
public class LinkManager {

    private static LinkManager sInstance;

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized LinkManager getInstance() {
        if (sInstance == null) {
            sInstance = new LinkManager();
        }
        return sInstance;
    }

    public void shareOrFavoriteLink(Activity activity, ShareResultInfo info) {
        if (activity == null || info == null) {
            return;
        }
        switch (info.type) {
            case 0:
                // Without a local picture, a path under the IM image folder is derived from the
                // URL's md5, so the same URL always maps to the same file name.
                String save = !TextUtil.isEmpty(info.imagePath) ? info.imagePath
                        : FileAccessor.IMESSAGE_IMAGE + "/" + DemoUtils.md5(info.url) + ".jpg";
                ForwardHelper.getInstance().startForwardFromLink(activity, info.title, info.desc, info.url,
                        info.cdnUrl, save);
                break;
            case 1:
                MomentManager.startPublishMomentActivity(activity, info.url, info.title, info.desc, info.cdnUrl);
                break;
            case 3:
                // The favourite is saved under the current user's id from AppMgr.
                FavoriteManager.addFavoritePlugin(FavoriteBuildHelper.buildUrlFavorite(info.url, info.title,
                        info.desc, info.cdnUrl, AppMgr.getUserId()));
                break;
            case 5:
            case 6:
                // A missing or undecodable picture file yields null, and the app's launcher icon
                // is used instead.
                Bitmap thumb = TextUtil.isEmpty(info.imagePath) ? null : BitmapFactory.decodeFile(info.imagePath);
                if (thumb == null) {
                    thumb = BitmapFactory.decodeResource(activity.getResources(), DemoUtils.getLauncherIcon(activity));
                }
                // The scene is set on the shared WXShareUtils instance before sharing: type 5
                // gives scene 0 and type 6 gives scene 1.
                WXShareUtils.getInstance().setScene(info.type == 5 ? 0 : 1);
                WXShareUtils.getInstance().shareWebPage(info.url, info.title, info.desc, thumb);
                break;
            default:
                break;
        }
    }
}
