/*
 * Uploads a picture to the file server over HTTP and reports the outcome through
 * OnUploadPictureListener. upLoadFile checks the local file and builds the upload URL from
 * getFileServer and the current plugin user. It then shrinks the image with
 * MomentManager.createThumbImg and posts the thumbnail's bytes asynchronously. The response
 * handler extracts the stored name and passes it to the listener, with the local source path as
 * the second argument and, as the third, whether a non-empty name came back.
 */
package com.yuntongxun.plugin.circle.helper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.YTXAsyncHttpClient;
import com.loopj.android.http.YTXAsyncHttpResponseHandler;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.RXHttpProtocolHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.entity.BasicHttpEntity;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 上传图片
 */
public class UpLoadHelper {

    private static final String TAG = LogUtil.getLogUtilsTag(UpLoadHelper.class);

    /**
     * Receives the uploaded name (empty on failure), the local source path and a success flag.
     */
    public interface OnUploadPictureListener {

        void OnUpLoadComplete(String smallResult, String result, boolean isSuccess);
    }

    /**
     * Precondition: src must name an existing, non-empty file; otherwise the user sees a toast,
     * the listener gets failure and nothing is sent. The server-side name is a millisecond
     * timestamp followed by suffix, e.g. "<millis>.jpg". Errors from opening the stream or setting
     * up the entity propagate to the caller.
     */
    public static void upLoadFile(final Context context, final String src, String suffix, boolean isOriginalPhoto, final OnUploadPictureListener listener) throws Exception {
        final File file = new File(src);
        if(!file.exists() || file.length() <= 0){
            ToastUtil.showMessage(R.string.comm_web_work_invalid_file);
            if(listener != null) {
                listener.OnUpLoadComplete("" , src ,false);
            }
            return;
        }
        String fileName = System.currentTimeMillis() + suffix;
        // The sig parameter is the upper-cased MD5 hex of a fixed string, so it is identical for
        // every upload; rotate=90 is sent with each picture.
        String url = RXHttpProtocolHelper.getUploadScheme() + getFileServer() +
        	"/2015-03-26/Corp/yuntongxun/Upload/VTM?appId=" + AppMgr.getPluginUser().getAppKey() + "&userName=" + AppMgr.getUserId() + "&fileName="
                + fileName + "&rotate=90" + "&sig=" + MD5Util.md5("YOUR_UPLOAD_SIG_KEY").toUpperCase();
        LogUtil.d(TAG, url);
        YTXAsyncHttpClient client = new YTXAsyncHttpClient();
        // Only the thumbnail is uploaded. If createThumbImg returns null, an empty path or a path
        // that doesn't exist, the original file is sent instead, so a failed thumbnail doesn't
        // block the upload.
        String smallSrc = MomentManager.createThumbImg(src , isOriginalPhoto);
        if(BackwardSupportUtil.isNullOrNil(smallSrc) || ! new File(smallSrc).exists() ) {
            LogUtil.e(TAG , "createThumbImg fail , srcPath [%s] \n , dstPath [%s]" , src , smallSrc);
            smallSrc = src;
        }
        // The stream stays open while the asynchronous request reads it; if building the entity
        // fails, it is closed here before the exception is rethrown.
        final InputStream is = new FileInputStream(new File(smallSrc));
        BasicHttpEntity entity = new BasicHttpEntity();
        try {
            entity.setContent(is);
            entity.setContentLength(is.available());
            entity.setContentType("application/octet-stream");
        } catch (Exception e) {
            closeQuietly(is);
            throw e;
        }
        client.setTimeout(12 * 1000);
        client.post(context, url, entity, "application/octet-stream;charset=utf-8", new YTXAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // notified records that the listener has already been told, so an exception raised
                // after that point (including one from the listener itself) doesn't trigger a
                // second, failure callback.
                boolean notified = false;
                try {
                    String result = new String(binaryData, "utf-8");
                    JSONObject json = JSON.parseObject(result);
                    // statusCode 560053 is handled as the size-limit rejection: a toast is shown
                    // and the listener gets failure without any name being parsed.
                    if (json.containsKey("statusCode") && "560053".equals(json.getString("statusCode"))) {
                        ToastUtil.showMessage(R.string.comm_file_size_exceeds_500_m_limit);
                        if (listener != null) {
                            listener.OnUpLoadComplete("", src, false);
                        }
                        return;
                    }
                    LogUtil.d(TAG, "上传图片成功" + result);

                    final String pictureName = CircleParseHelper.getInstance().parseUploadFileUrl(result);
                    // 回调上传完成通知上层更新UI
                    if (listener != null) {
                        notified = true;
                        // Success depends only on whether CircleParseHelper found a non-empty name
                        // in the response.
                        listener.OnUpLoadComplete(pictureName, src, !TextUtils.isEmpty(pictureName));
                    }
                } catch (Exception e) {
                    LogUtil.printErrStackTrace(TAG, e, "get Exception ");
                    if (listener != null && !notified) {
                        listener.OnUpLoadComplete("", src, false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                LogUtil.e(TAG, "上传图片失败 %d , path %s ", statusCode , src);
                LogUtil.printErrStackTrace(TAG, error, "get Exception ");
                closeQuietly(is);
                if (listener != null) {
                    listener.OnUpLoadComplete("" , src ,false);
                }
            }
        });
    }



    /**
     * Returns the first entry of the client info's file-server list, which is stored as a JSON
     * array string. A malformed string or an empty array makes parsing throw JSONException, which
     * is caught, and null is returned.
     */
    public static String getFileServer() {
        RXClientInfo clientInfo = UserManager.getClientInfo();
        String fileServer = null;
        try {
            JSONArray fileServerStrs = new JSONArray(clientInfo.getFileserverStrs());
            fileServer = fileServerStrs.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG, "clientInfo fileServer=" + fileServer);
        return fileServer;
    }

    private static void closeQuietly(InputStream is) {
        try {
            is.close();
        } catch (IOException e) {
            LogUtil.printErrStackTrace(TAG, e, "close stream");
        }
    }

}
