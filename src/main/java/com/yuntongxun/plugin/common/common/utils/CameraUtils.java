package com.yuntongxun.plugin.common.common.utils;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

/**
 * Camera/gallery picture helpers.
 */
public class CameraUtils {

    /** Request code of the crop screen; its result carries the cropped file's path in "data". */
    public static final int REQUEST_CODE_CROP = 3021;

    /** Opens the crop screen (gallery ClipImageActivity) for the picked picture. */
    public static void doCropPhoto(Activity activity, File img, Intent data) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.yuntongxun.plugin.gallery.ui.ClipImageActivity");
        intent.putExtra("clip_image_path", img.getAbsolutePath());
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }
}
