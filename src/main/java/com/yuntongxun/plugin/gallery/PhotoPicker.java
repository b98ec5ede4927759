/*
 * Builds the intent for PickerActivity from builder options and starts it for a result from an
 * activity or a fragment. It also makes a unique path for a camera shot. The builder starts at 9
 * pictures, 1 video and the camera shown. getIntent clamps the limits to at least 1 and lets burn
 * mode and QR code mode override the video and camera options.
 */
package com.yuntongxun.plugin.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Opens the picture picker (PickerActivity). The result intent holds the chosen files as file
 * Uris: MEDIA_TYPE 1 with "OUT_PUT" for a single choice (limit 1), or MEDIA_TYPE 1024 with
 * "OUT_PUT_IMAGES" and "OUT_PUT_VIDEOS".
 */
public class PhotoPicker {

    /**
     * MEDIA_TYPE value of a single-choice result.
     */
    public static final int MEDIA_SINGLE = 1;
    /**
     * MEDIA_TYPE value of a result split into images and videos.
     */
    public static final int MEDIA_LIST = 1024;

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    /** A new empty file for a camera shot, in the app's picture folder. */
    public static File createFile(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            // The result of mkdirs is not checked.
            dir.mkdirs();
        }
        // Uses a millisecond timestamp with Locale.US so the digits stay ASCII on any device
        // locale; two calls in the same millisecond produce the same name.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        // Only a path: the file itself is not created here.
        return new File(dir, name);
    }

    public static class PhotoPickerBuilder {
        private boolean showCamera = true;
        private boolean showOriginal;
        private boolean containVideo;
        private boolean editImg;
        private boolean burnMode;
        private boolean qrCode;
        private int limit = 9;
        private int limitVideo = 1;

        public PhotoPickerBuilder showCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public PhotoPickerBuilder showOriginal(boolean showOriginal) {
            this.showOriginal = showOriginal;
            return this;
        }

        public PhotoPickerBuilder containVideo(boolean containVideo) {
            this.containVideo = containVideo;
            return this;
        }

        public PhotoPickerBuilder limit(int limit) {
            this.limit = limit;
            return this;
        }

        public PhotoPickerBuilder limitVideo(int limitVideo) {
            this.limitVideo = limitVideo;
            return this;
        }

        public PhotoPickerBuilder isEditImg(boolean editImg) {
            this.editImg = editImg;
            return this;
        }

        public PhotoPickerBuilder isBurnMode(boolean burnMode) {
            this.burnMode = burnMode;
            return this;
        }

        public PhotoPickerBuilder isQRCode(boolean qrCode) {
            this.qrCode = qrCode;
            return this;
        }

        private Intent getIntent(Context context) {
            ArrayList<Integer> medias = new ArrayList<>();
            // Media 1 is always offered; 2 is added only when video is wanted and burn mode is
            // off.
            medias.add(1);
            if (containVideo && !burnMode) {
                medias.add(2);
            }
            Intent intent = new Intent(context, PickerActivity.class);
            intent.putIntegerArrayListExtra(PickerActivity.PARAM_MEDIAS, medias);
            intent.putExtra(PickerActivity.PARAM_EDIT_IMG, editImg);
            // Limits of 0 or below become 1, e.g. limit(0) still lets one picture be picked.
            intent.putExtra(PickerActivity.PARAM_IMAGE_SZIE, Math.max(1, limit));
            intent.putExtra(PickerActivity.PARAM_VIDEO_SIZE, Math.max(1, limitVideo));
            // QR code mode hides the camera whatever showCamera says.
            intent.putExtra(PickerActivity.PARAM_SHOW_CAMERA, showCamera && !qrCode);
            intent.putExtra(PickerActivity.PARAM_SHOW_ORIGINAL, showOriginal);
            return intent;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(getIntent(activity), requestCode);
        }

        /**
         * The context only builds the intent; the result arrives in the fragment's
         * onActivityResult.
         */
        public void start(Context context, Fragment fragment, int requestCode) {
            fragment.startActivityForResult(getIntent(context), requestCode);
        }
    }
}
