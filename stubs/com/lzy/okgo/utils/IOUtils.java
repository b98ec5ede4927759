// Stand-in for OkGo 3.x's IOUtils (not served): plain java.io helpers.
package com.lzy.okgo.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // quietly
        }
    }

    public static boolean createFolder(String path) {
        return createFolder(new File(path));
    }

    public static boolean createFolder(File folder) {
        if (folder.exists()) {
            if (folder.isDirectory()) {
                return true;
            }
            folder.delete();
        }
        return folder.mkdirs();
    }

    public static boolean createFile(String path) {
        return createFile(new File(path));
    }

    /** Makes the file (empty) with its folder unless a file stands there already. */
    public static boolean createFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                return true;
            }
            delFileOrFolder(file);
        }
        File parent = file.getParentFile();
        if (parent != null && !createFolder(parent)) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delFileOrFolder(String path) {
        return delFileOrFolder(new File(path));
    }

    public static boolean delFileOrFolder(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delFileOrFolder(child);
            }
        }
        return file.delete();
    }
}
