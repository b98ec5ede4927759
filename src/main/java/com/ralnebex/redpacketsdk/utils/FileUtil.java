package com.ralnebex.redpacketsdk.utils;

import android.content.Context;

import java.io.File;

/**
 * The SDK's file folder (for scanned ID photos and the like) under the app's cache.
 */
public class FileUtil {
    private static File rootDir;

    public static void init(Context context) {
        rootDir = new File(context.getCacheDir(), "redpacket");
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
    }

    public static File getRootDir() {
        return rootDir;
    }
}
