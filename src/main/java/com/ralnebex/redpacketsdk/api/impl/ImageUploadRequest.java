/*
 * Uploads two images given as strings. Each is GZip-compressed and then Base64-encoded, and the
 * results are posted as "pic_1" and "pic_2" to ServerUrls.idPhotoUrl by a new ImageUploadTask. The
 * result comes back as a String through the stored callback.
 */
package com.ralnebex.redpacketsdk.api.impl;

import android.content.Context;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.api.ImageUploadApi;
import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketsdk.task.ImageUploadTask;
import com.ralnebex.redpacketsdk.utils.Base64;
import com.ralnebex.redpacketsdk.utils.GZipUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片上传请求实现类
 */
public class ImageUploadRequest implements ImageUploadApi {

    private Context context;
    private RPValueCallback<String> callback;

    /**
     * 构造方法
     *
     * @param context  sdk上下文
     * @param callback 请求回调
     */
    public ImageUploadRequest(Context context, RPValueCallback<String> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void uploadImages(String recognizeBig, String recognizeSmall) {
        ImageUploadTask imageTask = new ImageUploadTask(context);
        imageTask.setCallback(callback);
        Map<String, String> map = new HashMap<>();
        // Compression runs first and Base64 wraps the compressed output. The receiving side must
        // Base64-decode and then gunzip to recover each original string.
        String mBigPic = Base64.encode(GZipUtil.compress(recognizeBig));
        String mSmallPic = Base64.encode(GZipUtil.compress(recognizeSmall));

        map.put("pic_1", mBigPic);
        map.put("pic_2", mSmallPic);

        imageTask.request(ServerUrls.idPhotoUrl, map);
    }
}
