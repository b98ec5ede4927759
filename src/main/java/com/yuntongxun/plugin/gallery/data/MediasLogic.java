package com.yuntongxun.plugin.gallery.data;

import com.yuntongxun.plugin.gallery.Utils.MediaController;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's albums and which one is open: picture albums and video albums, the list shown
 * (getChooseAlbum) and the chosen position in each.
 */
public class MediasLogic {

    private static MediasLogic sInstance;

    private List<MediaController.AlbumEntry> mImageAlbums = new ArrayList<>();
    private List<MediaController.AlbumEntry> mVideoAlbums = new ArrayList<>();
    private int mImageIndex;
    private int mVideoIndex = -1;

    public static synchronized MediasLogic getInstance() {
        if (sInstance == null) {
            sInstance = new MediasLogic();
        }
        return sInstance;
    }

    public void setAlbums(List<MediaController.AlbumEntry> images, List<MediaController.AlbumEntry> videos) {
        mImageAlbums = images == null ? new ArrayList<MediaController.AlbumEntry>() : images;
        mVideoAlbums = videos == null ? new ArrayList<MediaController.AlbumEntry>() : videos;
        mImageIndex = 0;
        mVideoIndex = -1;
    }

    /** The albums listed: pictures first, then the videos when there are any. */
    public List<MediaController.AlbumEntry> getChooseAlbum() {
        List<MediaController.AlbumEntry> albums = new ArrayList<>(mImageAlbums);
        albums.addAll(mVideoAlbums);
        return albums;
    }

    /** Records the chosen album (its position in getChooseAlbum). */
    public void setChooIndex(boolean isVideo, int position) {
        if (isVideo) {
            mVideoIndex = position;
            mImageIndex = -1;
        } else {
            mImageIndex = position;
            mVideoIndex = -1;
        }
    }

    public boolean isChooseAlbum(boolean isVideo, int position) {
        return isVideo ? mVideoIndex == position : mImageIndex == position;
    }

}
