package com.yuntongxun.plugin.gallery;

/**
 * Shared keys of the media preview: the picker stores under IS_LOCAL_PHOTO whether the user asked
 * to send the original pictures (not compressed); the senders read and reset it.
 */
public class MediasPreviewActivity {

    public static final String IS_LOCAL_PHOTO = "com.yuntongxun.gallery.is_local_photo";
}
