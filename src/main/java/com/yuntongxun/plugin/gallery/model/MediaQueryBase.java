/*
 * Runs a single media-store query whose Uri, projection, selection and sort order come from
 * abstract hooks that each subclass supplies. The content resolver is taken from the
 * application-wide context when the object is built. query() opens the cursor and moves to its
 * first row, logs a null cursor or any exception instead of throwing, and closes the cursor on
 * every path.
 */
package com.yuntongxun.plugin.gallery.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.gallery.ui.GalleryItem;

import java.util.ArrayList;

public abstract class MediaQueryBase {

    private static final String TAG = "RongXin.MediaQueryBase";

    /**
     * date_added and datetaken are MediaStore column names.
     */
    public static String DATA_ADD = "date_added";
    public static String DATA_TOKEN = "datetaken";
    public static String DATA_MIX = "date_mix";

    protected Context mContext;
    protected ContentResolver mContentResolver;

    protected MediaQueryBase() {
        // Because the context comes from the application-wide holder, subclasses can be built
        // without passing one in.
        mContext = RongXinApplicationContext.getContext();
        mContentResolver = mContext.getContentResolver();
    }

    public ArrayList<GalleryItem.MediaItem> query() {
        ArrayList<GalleryItem.MediaItem> mediaItems = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Selection arguments are passed as null, so getSelection() must put any values
            // straight into its text.
            cursor = mContentResolver.query(getUri(), getProjection(), getSelection(), null, sortOrder());
            if (cursor == null) {
                LogUtil.e(TAG, "no media folder now");
                return mediaItems;
            }
            cursor.moveToFirst();
        } catch (Exception e) {
            LogUtil.e(TAG, "query album list failed : " + e.getMessage());
        } finally {
            // The finally block closes the cursor on the success path, the early return and the
            // exception path alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return mediaItems;
    }

    protected abstract Uri getUri();

    protected abstract String[] getProjection();

    protected abstract String getSelection();

    protected abstract String sortOrder();

    protected abstract int getType();
}
