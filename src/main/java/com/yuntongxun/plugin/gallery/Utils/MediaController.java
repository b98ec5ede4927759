/*
 * Queries MediaStore for pictures or videos, newest DATE_TAKEN first, builds one PhotoEntry per
 * row and groups the entries into AlbumEntry objects. The first album holds every entry. The
 * others follow, one per bucket, in the order each bucket's newest entry appears, which the
 * LinkedHashMap preserves. Each entry object is shared by the all album and its bucket album.
 */
package com.yuntongxun.plugin.gallery.Utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures or videos from MediaStore, grouped by album (bucket), newest first.
 * The first album holds all of them.
 */
public class MediaController {

    /** One picture or video. */
    public static class PhotoEntry {
        public long bucketId;
        /**
         * The MediaStore _ID of the row.
         */
        public long imageId;
        public long dateTaken;
        public String path;
        public String thumbPath;
        /**
         * Read from MediaStore for pictures; always 0 for videos.
         */
        public int orientation;
        public boolean isVideo;
    }

    /** One album and its pictures or videos. */
    public static class AlbumEntry {
        public long bucketId;
        public String bucketName;
        /**
         * The first entry added, which is the newest given the sort order.
         */
        public PhotoEntry coverPhoto;
        public ArrayList<PhotoEntry> photos = new ArrayList<>();
        public boolean isVideo;

        public AlbumEntry(long bucketId, String bucketName, PhotoEntry coverPhoto, boolean isVideo) {
            this.bucketId = bucketId;
            this.bucketName = bucketName;
            this.coverPhoto = coverPhoto;
            this.isVideo = isVideo;
        }
    }

    /**
     * Albums of pictures (video false) or videos (video true); allName names the first album,
     * which holds every entry. Empty when nothing can be read.
     */
    public static List<AlbumEntry> loadAlbums(Context context, boolean video, String allName) {
        List<AlbumEntry> albums = new ArrayList<>();
        // Columns are read by index 0 to 5, so their order here must match the reads below;
        // ORIENTATION exists only for pictures, and index 5 is read only then.
        String[] projection = video
                ? new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_TAKEN}
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null,
                    (video ? MediaStore.Video.Media.DATE_TAKEN : MediaStore.Images.Media.DATE_TAKEN) + " DESC");
            // A null cursor yields an empty list.
            if (cursor == null) {
                return albums;
            }
            AlbumEntry all = null;
            Map<Long, AlbumEntry> byBucket = new LinkedHashMap<>();
            while (cursor.moveToNext()) {
                PhotoEntry entry = new PhotoEntry();
                entry.imageId = cursor.getLong(0);
                entry.bucketId = cursor.getLong(1);
                String bucketName = cursor.getString(2);
                entry.path = cursor.getString(3);
                entry.dateTaken = cursor.getLong(4);
                entry.orientation = video ? 0 : cursor.getInt(5);
                entry.isVideo = video;
                // Rows without a path are dropped before they reach any album.
                if (entry.path == null) {
                    continue;
                }
                // Created lazily, so when no rows are usable no album at all is returned.
                if (all == null) {
                    all = new AlbumEntry(0, allName, entry, video);
                }
                all.photos.add(entry);
                AlbumEntry album = byBucket.get(entry.bucketId);
                if (album == null) {
                    album = new AlbumEntry(entry.bucketId, bucketName, entry, video);
                    byBucket.put(entry.bucketId, album);
                }
                album.photos.add(entry);
            }
            // Albums are added only after the loop, so a failure inside the loop returns an empty
            // list.
            if (all != null) {
                albums.add(all);
                albums.addAll(byBucket.values());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return albums;
    }
}
