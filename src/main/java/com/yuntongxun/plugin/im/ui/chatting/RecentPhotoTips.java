package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.util.ArrayList;

/**
 * Newest pictures of the device's media store, for the "photo you just took" bubble of the chat.
 */
public class RecentPhotoTips {

    private static final String TAG = "RongXin.RecentPhotoTips";
    private static final int MAX_COUNT = 5;

    public static class RecentImage {
        /**
         * Path of the picture.
         */
        public String orignal;
        /**
         * Path of a stored thumbnail, null when there is none.
         */
        public String thumbUrl;
        /**
         * When the picture was added, in ms.
         */
        public long time;
    }

    private final Context mContext;

    public RecentPhotoTips(Context context) {
        mContext = context;
    }

    /**
     * Up to five pictures, newest first; empty when the media store can't be read.
     */
    public ArrayList<RecentImage> getRecentImages() {
        ArrayList<RecentImage> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext() && images.size() < MAX_COUNT) {
                RecentImage image = new RecentImage();
                image.orignal = cursor.getString(1);
                image.time = cursor.getLong(2) * 1000L;
                images.add(image);
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "query recent images " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }
}
