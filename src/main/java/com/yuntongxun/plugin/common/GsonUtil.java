/*
 * Shares one Gson, which is thread-safe, instead of building one per call.
 */
package com.yuntongxun.plugin.common;

import com.google.gson.Gson;

/**
 * One shared Gson instance.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static Gson getInstanceGson() {
        return GSON;
    }
}
