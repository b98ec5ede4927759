/*
 * Builds one OkHttpClient lazily and hands the same instance to every caller, so requests share
 * its connection pool and timeouts.
 */
package com.obrevo.rsperson.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 共用的 OkHttpClient
 */
public class OkHttpUtil {
    /**
     * Volatile so the double-checked locking below publishes the built client.
     */
    private static volatile OkHttpClient sClient;

    public static OkHttpClient getInstance() {
        if (sClient == null) {
            synchronized (OkHttpUtil.class) {
                if (sClient == null) {
                    // Connect waits at most 15 seconds, reads and writes 30 seconds each.
                    sClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return sClient;
    }
}
