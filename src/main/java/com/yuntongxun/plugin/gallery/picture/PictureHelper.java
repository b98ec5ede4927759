/*
 * Holds one process-wide IPicture callback and the shared type codes and intent extra keys.
 * Picture views call handleLongClickPicture, which passes the event on when a callback has been
 * set.
 */
package com.yuntongxun.plugin.gallery.picture;

import android.content.Context;

public class PictureHelper {

    private static PictureHelper pictureHelper;

    public static final int TYPE_AVATAR = 1;

    public static final int TYPE_FROM_FAVORITE = 2;

    public static final int TYPE_FROM_CIRCLE = 3;

    public static PictureHelper getInstance() {
        // Creation is lazy under the class lock, which is taken on every call.
        synchronized (PictureHelper.class) {
            if (pictureHelper == null) {
                pictureHelper = new PictureHelper();
            }
        }
        return pictureHelper;
    }

    private IPicture callBack;

    public void setPictureCallBack(IPicture callBack) {
        // Replaces any earlier callback; only one can be registered at a time.
        this.callBack = callBack;
    }

    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_SELECTED_PICTURES = "extra_selected_pictures";
    public static final String EXTRA_TYPE = "extra_type";

    public void handleLongClickPicture(Context data, String url, int type, String destId, String nickName) {
        if (callBack != null) {
            // The arguments are reordered into the interface's order, with type before url.
            callBack.onPictureLongClick(data, type, url, destId, nickName);
        }
    }

}
