/*
 * Builds a fixed folder tree under the external storage root (rsperson with voice, image, video,
 * file, file_encode, avatar, multi, tackPic and export) and hands the folders out as File objects,
 * making each one when it is asked for. initFileAccess makes them all up front, and each getter
 * tries again later, so a folder that failed earlier can still appear once storage or permission
 * is there. The same class asks for storage permission and holds small path helpers for names,
 * reading, deleting and renaming.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import androidx.core.app.ActivityCompat;


import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The plug-ins' folders on external storage and small file helpers. A folder getter returns
 * null when the folder can't be made (no storage, or no permission to write it).
 */
public class FileAccessor {

    /**
     * Read once when the class loads; every folder constant below is built from this root.
     */
    public static final String EXTERNAL_STOREPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String APPS_ROOT_DIR = EXTERNAL_STOREPATH + "/rsperson";
    public static final String IMESSAGE_VOICE = APPS_ROOT_DIR + "/voice";
    public static final String IMESSAGE_IMAGE = APPS_ROOT_DIR + "/image";
    public static final String IMESSAGE_VIDEO = APPS_ROOT_DIR + "/video";
    public static final String IMESSAGE_FILE = APPS_ROOT_DIR + "/file";
    public static final String IMESSAGE_FILE_ENCODE = APPS_ROOT_DIR + "/file_encode";
    public static final String IMESSAGE_AVATAR = APPS_ROOT_DIR + "/avatar";
    public static final String IMESSAGE_MULTI = APPS_ROOT_DIR + "/multi";
    public static final String TACK_PIC_PATH = APPS_ROOT_DIR + "/tackPic";
    public static final String EXPORT_DIR = APPS_ROOT_DIR + "/export";

    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Makes the folders (called once the application context is set). */
    public static void initFileAccess() {
        // The results are dropped here; a folder that fails now is tried again by its own getter.
        for (String dir : new String[]{APPS_ROOT_DIR, IMESSAGE_VOICE, IMESSAGE_IMAGE, IMESSAGE_VIDEO,
                IMESSAGE_FILE, IMESSAGE_FILE_ENCODE, IMESSAGE_AVATAR, IMESSAGE_MULTI, TACK_PIC_PATH, EXPORT_DIR}) {
            getDir(dir);
        }
    }

    public static boolean isExistExternalStore() {
        // Only a normal read-write mount counts, so a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File getDir(String path) {
        File dir = new File(path);
        // mkdirs also makes any missing parent folders, such as rsperson for its subfolders.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public static File getVoicePathName() {
        return getDir(IMESSAGE_VOICE);
    }

    public static File getImagePathName() {
        return getDir(IMESSAGE_IMAGE);
    }

    public static File getVideoPathName() {
        return getDir(IMESSAGE_VIDEO);
    }

    public static File getFilePathName() {
        return getDir(IMESSAGE_FILE);
    }

    /** Folder of encrypted received files (RXConfig.SEND_FILE_ENCREYPYTE). */
    public static File getFileEncodePathName() {
        return getDir(IMESSAGE_FILE_ENCODE);
    }

    public static File getAvatarPathName() {
        return getDir(IMESSAGE_AVATAR);
    }

    /** Folder of merged-message files. */
    public static File getMultiMessagePathName() {
        return getDir(IMESSAGE_MULTI);
    }

    /** Asks for storage permission (from an activity), else tells the user to grant it. */
    public static void requestStoragePermissions(Context context) {
        if (context instanceof Activity) {
            // Request code 1 is fixed, so the activity's onRequestPermissionsResult sees 1.
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_STORAGE, 1);
        } else {
            // A context that is not an activity can't show the system prompt, so only a toast is
            // shown.
            ToastUtil.showMessage("Storage permission is needed");
        }
    }

    /** Name part of a path or URL. */
    public static String getFileName(String pathName) {
        if (TextUtil.isEmpty(pathName)) {
            return "";
        }
        int start = pathName.lastIndexOf('/');
        // "a/b/c.jpg" gives "c.jpg", a name without a slash is returned whole, and a path ending
        // in "/" gives "".
        return start == -1 ? pathName : pathName.substring(start + 1);
    }

    /** MD5 hex of the bytes, used as a file name. */
    public static String getFileNameMD5(byte[] data) {
        try {
            // The 16-byte digest becomes hex text, so equal contents always give the same name.
            return MD5Util.byte2hex(java.security.MessageDigest.getInstance("MD5").digest(data));
        } catch (java.security.NoSuchAlgorithmException e) {
            // Fallback when MD5 is missing: the array's hash code as decimal text.
            return String.valueOf(java.util.Arrays.hashCode(data));
        }
    }

    public static String readContentByFile(String path) {
        if (TextUtil.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // The reader is closed by try-with-resources, including when reading fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with "\n" and nothing is added after the last, so "a\r\nb\n" is
                // read as "a\nb".
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        } catch (IOException e) {
            LogUtil.e("FileAccessor", "readContentByFile " + e.getMessage());
            return null;
        }
        return sb.toString();
    }

    public static boolean deleteFile(String path) {
        if (TextUtil.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // False when the path is missing or the delete fails (for example, a folder that isn't
        // empty).
        return file.exists() && file.delete();
    }

    public static void delFiles(List<String> paths) {
        if (paths == null) {
            return;
        }
        // Each path is tried even if an earlier delete failed; the results are not reported.
        for (String path : paths) {
            deleteFile(path);
        }
    }

    /** Renames dir+oldName to dir+newName. */
    public static boolean renameTo(String dir, String oldName, String newName) {
        File from = new File(dir, oldName);
        // False when the old file is missing or File.renameTo refuses, which can happen when the
        // target already exists.
        return from.exists() && from.renameTo(new File(dir, newName));
    }
}
