/*
 * Helpers for saving recordings: a runtime permission check, a fixed "oray" folder under external
 * storage, and a timestamped .mp4 file name.
 */
package com.brivatia.sunlogincontroldemo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 视频录制存储工具类
 */
public class SurfaceRecordUtils {

    private static final String FILE_SUFFIX = ".mp4";
    public static String sessionid = "";

    /***
     * 判断当前用户使用当前机型，是否具有相应权限
     */
    public static boolean hasPermission(Context context, String... perms) {
        // Below API 23, permissions are granted at install time, so the check always passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean flag = true;
            for (String perm : perms) {
                // The result is the AND of all checks; an empty perms list returns true.
                flag = flag && (ContextCompat.checkSelfPermission(context, perm)
                        == PackageManager.PERMISSION_GRANTED);
            }
            return flag;
        } else {
            return true;
        }
    }

    public static String getFilePath() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "oray";
        return path;
    }

    public static String getFileName() {
        // Second-level precision, so two names made within the same second are identical.
        return new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.CHINA).format(new Date())
                + getFileSuffix();
    }

    private static String getFileSuffix() {
        return FILE_SUFFIX;
    }
}
