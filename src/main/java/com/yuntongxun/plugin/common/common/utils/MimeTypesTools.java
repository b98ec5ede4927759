package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;

/**
 * MIME type of a file by its name (through MimeTypes).
 */
public class MimeTypesTools {

    private static final MimeTypes MIME_TYPES = new MimeTypes();

    public static String getMimeType(Context context, String fileName) {
        return MIME_TYPES.getMimeType(fileName);
    }
}
