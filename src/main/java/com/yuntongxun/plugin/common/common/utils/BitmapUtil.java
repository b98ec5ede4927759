package com.yuntongxun.plugin.common.common.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * Saving and scaling of bitmaps.
 */
public class BitmapUtil {

    /** Saves the bitmap as JPEG at the path; the path, or null when it couldn't be saved. */
    public static String saveBitmapToLocalSDCard(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtil.isEmpty(path)) {
            return null;
        }
        return DemoUtils.saveBmpToPath(bitmap, path) ? path : null;
    }

    /** Saves a group's avatar in the avatar folder under MD5(groupId); its path or null. */
    public static String saveBitmapToLocal(String groupId, Bitmap bitmap) {
        File dir = FileAccessor.getAvatarPathName();
        if (dir == null || bitmap == null) {
            return null;
        }
        String name = DemoUtils.md5(groupId);
        try {
            return DemoUtils.saveImageFile(bitmap, 100, Bitmap.CompressFormat.PNG, dir.getAbsolutePath(), name)
                    ? new File(dir, name).getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Saves the bitmap as dir/name; an IOException when it couldn't be written. */
    public static void saveImageFile(Bitmap bitmap, int quality, Bitmap.CompressFormat format,
                                     String dir, String name) throws IOException {
        if (!DemoUtils.saveImageFile(bitmap, quality, format, dir, name)) {
            throw new IOException("Can't write " + dir + "/" + name);
        }
    }

    /** The bitmap scaled to width x height. */
    public static Bitmap scaleImg(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
