/*
 * Holds the gallery's data types: a folder with a name, an item count and an optional cover item,
 * and an abstract media item with paths, MIME type, id and date. Folder getters forward to the
 * cover item and return null or -1 when it is absent. ImageMediaItem fills in the type and
 * thumbnail logic for pictures and writes its fields to a Parcel.
 */
package com.yuntongxun.plugin.gallery.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;

/**
 * 图库资源类
 * 
 */
public class GalleryItem {

    public static class GalleryFolder {
        public String mFolderName;
        public int count;
        public MediaItem mMediaItem;

        public GalleryFolder(String name, int count) {
            this.mFolderName = BackwardSupportUtil.nullAsNil(name);
            this.count = count;
        }

        /**
         * Returns null when the folder has no cover item; otherwise the cover decides its own
         * thumbnail path.
         */
        public String getThumbPath() {
            return mMediaItem == null ? null : mMediaItem.getThumbPath();
        }

        public long getOrigId() {
            // -1 means the folder has no cover item.
            return mMediaItem == null ? -1 : mMediaItem.origId;
        }
    }

    public static abstract class MediaItem implements Parcelable, Comparable<MediaItem> {
        /**
         * Values returned by getType; adapters compare against VIDEO to mark video folders.
         */
        public static final int IMAGE = 1;
        public static final int VIDEO = 2;
        public String mOrignalPath;
        public String mThumbPath;
        public String mMimeType;
        public long origId;
        public long addDate;

        public abstract String getThumbPath();

        public abstract int getType();

        /**
         * Defaults to id 0 with empty path and MIME strings instead of nulls.
         */
        public MediaItem() {
            this(0, "", "", "");
        }

        public MediaItem(long id) {
            this(id, "", "", "");
        }

        public MediaItem(long orignalId, String orignalPath, String thumbPath, String mimeType) {
            origId = orignalId;
            mOrignalPath = orignalPath;
            mThumbPath = thumbPath;
            mMimeType = mimeType;
        }
    }

    /**
     * 图片资源类
     * 
     */
    public static class ImageMediaItem extends MediaItem {
        public ImageMediaItem() {
        }

        public ImageMediaItem(long id) {
            super(id);
        }

        public ImageMediaItem(long orignalId, String orignalPath, String thumbPath, String mimeType) {
            super(orignalId, orignalPath, thumbPath, mimeType);
        }

        @Override
        public String getThumbPath() {
            // Falls back to the original path when the thumbnail path is null or empty; a
            // thumbnail of "" with original "/a.jpg" yields "/a.jpg".
            return BackwardSupportUtil.isNullOrNil(mThumbPath) ? mOrignalPath : mThumbPath;
        }

        @Override
        public int getType() {
            return IMAGE;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Order is original path, thumbnail path, id, date, MIME type; any reader must consume
            // the fields in exactly this order.
            out.writeString(mOrignalPath);
            out.writeString(mThumbPath);
            out.writeLong(origId);
            out.writeLong(addDate);
            out.writeString(mMimeType);
        }

        // 用于排序
        @Override
        public int compareTo(MediaItem arg0) {
            // Returns 0 for every argument, so sorting treats all items as equal.
            return 0;
        }
    }

}
