package com.yuntongxun.plugin.gallery;

/**
 * Fixed texts of the picker's album list.
 */
public class Configs {

    /** Follows the count of an album of pictures, e.g. "12 photos". */
    public static final String IMAGE_ALBUM_SUFFIX = " photos";

    /** Follows the count of an album of videos. */
    public static final String VIDEO_ALBUM_SUFFIX = " videos";
}
