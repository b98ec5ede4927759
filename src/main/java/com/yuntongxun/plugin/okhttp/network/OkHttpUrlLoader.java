package com.yuntongxun.plugin.okhttp.network;

import okhttp3.Call;

/**
 * Glide's OkHttp URL loader (glide okhttp3-integration), under the name OkHttpGlideModule uses:
 * Glide loads URLs through the given OkHttp client (its Factory is inherited).
 */
public class OkHttpUrlLoader extends com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader {

    public OkHttpUrlLoader(Call.Factory client) {
        super(client);
    }
}
