package com.yuntongxun.plugin.im.common.utils;

import android.graphics.Bitmap;

import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.im.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures the IM screens make (such as a group QR card) into the image folder.
 */
public class CameraUtils {

    private static final String TAG = "RongXin.CameraUtils";

    /**
     * Writes bitmap as a JPEG file into FileAccessor's image folder and returns its path, null
     * when it could not be written. showTip tells the user where it went (or that it failed).
     */
    public static String saveImageToLocal(Bitmap bitmap, boolean showTip) {
        if (bitmap == null) {
            return null;
        }
        File dir = FileAccessor.getImagePathName();
        if (dir == null) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            LogUtil.e(TAG, "saveImageToLocal " + e);
            if (showTip) {
                ToastUtil.showMessage(R.string.ytx_save_image_fail);
            }
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (showTip) {
            ToastUtil.showMessage(R.string.ytx_save_image_success);
        }
        return file.getAbsolutePath();
    }
}
