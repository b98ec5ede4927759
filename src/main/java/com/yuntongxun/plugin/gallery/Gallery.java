/*
 * Static entry point of the media picker: it keeps the application context with a Handler on its
 * main looper, and it opens PickerActivity for a result with a set of options. The four choose
 * helpers fix common option sets and all pass them to openPicker, whose intent extras carry every
 * setting. Media type codes used here are 1 for images and 2 for videos.
 */
package com.yuntongxun.plugin.gallery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;

public class Gallery {

    public static volatile Handler applicationHandler = null;

    public static volatile Application applicationContext = null;

    public static int lastClassGuid = 1;

    public static void init(Application context) {
        // Only the first call takes effect, and later calls with another Application are ignored
        // until clean clears the field and allows init again.
        if (applicationContext == null) {
            applicationContext = context;
            applicationHandler = new Handler(applicationContext.getMainLooper());
        }
    }

    public static void clean(){
        lastClassGuid = 1;
        applicationContext = null;
        applicationHandler = null;
    }

    public static void chooseSingleMovie(Activity activity,int requestCode, boolean isPreviewVideo){
        ArrayList<Integer> medias = new ArrayList<>();
        // 2: video media type
        medias.add(2);
        // Thumbnail size 256 and single-type false are shared by all helpers. Here the image and
        // video limits are both 1.
        openPicker(activity, requestCode, medias, 256, false, isPreviewVideo, 1, 1, false);
    }

    public static void chooseMultiMovie(Activity activity,int requestCode, int maxVideoSize){
        ArrayList<Integer> medias = new ArrayList<>();
        medias.add(2);
        // Video preview is forced on and only the video limit varies, so for example a
        // maxVideoSize of 9 is sent as PARAM_VIDEO_SIZE 9.
        openPicker(activity, requestCode, medias, 256, false, true, 1, maxVideoSize, false);
    }

    public static void chooseSinglePicture(Activity activity,int requestCode,boolean isEditPic){
        ArrayList<Integer> medias = new ArrayList<>();
        // 1: image media type
        medias.add(1);
        openPicker(activity, requestCode, medias, 256, isEditPic, false, 1, 1, false);
    }

    public static void chooseMultiPicture(Activity activity,int requestCode,int maxImageSize){
        ArrayList<Integer> medias = new ArrayList<>();
        medias.add(1);
        // Only the image limit carries the caller's value, while editing and video preview are
        // both off.
        openPicker(activity, requestCode, medias, 256, false, false, maxImageSize, 1, false);
    }

    public static void openPicker(Activity activity, int requestCode, ArrayList<Integer> medias, int thumbSize, boolean editImg, boolean isPreviewVideo, int imageSize, int videoSize, boolean isSingleType) {
        Intent intent = new Intent(activity, PickerActivity.class);
        intent.putIntegerArrayListExtra("PARAM_MEDIAS", medias);
        intent.putExtra("PARAM_THUMB_SIZE", thumbSize);
        intent.putExtra("PARAM_EDIT_IMG", editImg);
        intent.putExtra("PARAM_PREVIEW_VIDEO", isPreviewVideo);
        intent.putExtra("PARAM_IMAGE_SZIE", imageSize);
        intent.putExtra("PARAM_VIDEO_SIZE", videoSize);
        intent.putExtra("PARAM_SIGNLE_TYPE", isSingleType);
        // The selection comes back through the caller's onActivityResult with this requestCode.
        // The receiving activity must read the extras under exactly these key strings.
        activity.startActivityForResult(intent, requestCode);
    }

}
