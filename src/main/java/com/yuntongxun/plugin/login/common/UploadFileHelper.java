/*
 * Uploads a picture to the file server named in the stored client info and reports the outcome
 * through a listener. upLoadFile checks the file, builds the upload URL, and passes the path
 * through createThumbImg, which returns the original, a new JPEG thumbnail or null. It then
 * streams that file as the POST body and reads the download URL from the JSON reply with
 * parseUploadFileUrl. On the early exits, HTTP failure and reply-parse errors, the listener gets
 * an empty URL and false.
 */
package com.yuntongxun.plugin.login.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.YTXAsyncHttpClient;
import com.loopj.android.http.YTXAsyncHttpResponseHandler;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.RXHttpProtocolHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.login.R;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.entity.BasicHttpEntity;
import org.json.JSONArray;
import org.json.JSONException;

public class UploadFileHelper {

    /**
     * 上传完成回调
     */
    public static interface OnUploadPictureListener {
        void OnUpLoadComplete(String httpUrl, String localPath, boolean result);
    }

    /**
     * Exceptions from opening the thumbnail file or reading its length propagate to the caller
     * without the listener being told.
     */
    public static void upLoadFile(final Context context, final String localPath, String format, final OnUploadPictureListener listener) throws Exception{
        final File file =  new File(localPath);
        // Zero-length files count as missing.
        if (!file.exists() || file.length() <=0) {
            ToastUtil.showMessage(RongXinApplicationContext.getContext().getResources().getString(R.string.login_file_does_not_exist));
            if(listener != null) {
                listener.OnUpLoadComplete("", localPath, false);
            }
            return;
        }
        // saveName is the epoch milliseconds followed by format, so format must include the dot;
        // for example 1234 ms with ".jpg" gives "1234.jpg".
        String saveName = System.currentTimeMillis() + format;
        String uploadUrl = RXHttpProtocolHelper.getUploadScheme() + getFileServer() + "/2015-03-26/Corp/yuntongxun/Upload/VTM?appId=" + AppMgr.getPluginUser().getAppKey() + "&userName="
                + AppMgr.getUserId() + "&fileName="+ saveName +"&sig=" + MD5Util.md5("YOUR_UPLOAD_SIG_SECRET").toUpperCase();
        LogUtil.d("UploadFileHelper", uploadUrl);

        YTXAsyncHttpClient mYTXAsyncHttpClient = new YTXAsyncHttpClient();

        // The uploaded bytes come from thumbPath, which may differ from localPath, but the
        // listener still reports the caller's localPath.
        String thumbPath = createThumbImg(localPath);
        if (thumbPath == null) {
            if (listener != null) {
                listener.OnUpLoadComplete("", localPath, false);
            }
            return;
        }
        final InputStream in = new FileInputStream(new File(thumbPath));
        BasicHttpEntity body = new BasicHttpEntity();
        body.setContent(in);
        try {
            // available() is used as the Content-Length; if it throws, the stream is closed before
            // rethrowing, because no HTTP callback will run to close it.
            body.setContentLength(in.available());
        } catch (IOException e) {
            closeQuietly(in);
            throw e;
        }
        body.setContentType("application/octet-stream");

        mYTXAsyncHttpClient.post(context,uploadUrl,body,"application/octet-stream;charset=utf-8", new YTXAsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeQuietly(in);
                LogUtil.d("UploadFileHelper","上传图片失败");
                if(listener != null){
                    listener.OnUpLoadComplete("", localPath, false);
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                closeQuietly(in);
                try {
                    // Success is decided by the reply body, not the HTTP status: result is true
                    // only when parseUploadFileUrl returns a non-empty URL.
                    String responseStr = new String(response, "utf-8");
                    LogUtil.d("UploadFileHelper","上传图片成功"+responseStr);
                    String downloadUrl = parseUploadFileUrl(responseStr);
                    if (listener !=null) {
                        listener.OnUpLoadComplete(downloadUrl,localPath,!TextUtils.isEmpty(downloadUrl));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showMessage(String.format(RongXinApplicationContext.getContext().getString(R.string.comm_upload_err), e.getMessage()));
                    if (listener != null) {
                        listener.OnUpLoadComplete("", localPath, false);
                    }
                }
            }
        });
    }

    private static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Takes the first entry of the fileserver JSON array string; if the string is malformed, the
     * exception is logged and null is returned.
     */
    public static String getFileServer() {
        RXClientInfo clientInfo = UserManager.getClientInfo();
        String serverUrl = null;
        try {
            JSONArray array = new JSONArray(clientInfo.getFileserverStrs());
            serverUrl = array.getString(0);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        LogUtil.e("clientInfo fileServer=" + serverUrl);
        return serverUrl;
    }

    public static String createThumbImg(String filepath) {

        //传进来的是原图urL，请先新建一个bitmap
        if (!FileUtils.checkFile(filepath) || FileAccessor.getImagePathName() == null) {
            return null;
        }

        String subfix = ".jpg";

        // Videos are returned untouched; gifs get a .gif output name and everything else gets
        // .jpg.
        if(filepath.endsWith(".mp4")){
            //视频，暂时不缩略
            return filepath;
        }else if(!filepath.endsWith(".gif")){
            subfix = ".jpg";
        }else{
            subfix = ".gif";
        }

        // The output name is the MD5 of the current time plus the path, so repeated calls on the
        // same file produce different names.
        String toFilename = System.currentTimeMillis()+filepath;
        toFilename = DemoUtils.md5(toFilename)+subfix;

        BitmapFactory.Options bitmapOptions = DemoUtils.getBitmapOptions(filepath);

        String dirPath = FileAccessor.getImagePathName().getAbsolutePath();
        LogUtil.d("RongXin.MomentManager", "original img path = "+filepath);
        File dir = new File(dirPath);
        if(!dir.exists()){
            dir.mkdirs();
        }

        long size =   FileUtils.decodeFileLength(filepath);
        //200kb
        if(size <= 200 * 1024 && (bitmapOptions == null || bitmapOptions.outHeight <= 960 && bitmapOptions.outWidth <= 960)) {
            // old source
            return filepath;
        } else {
                // Other images get a JPEG thumbnail at quality 90 with a 612x816 target, written
                // to the image directory; a false result falls through to the final null.
                boolean result = DemoUtils.createThumbnailFromOrig(filepath, 612, 816, Bitmap.CompressFormat.JPEG, 90, FileAccessor.getImagePathName().getAbsolutePath(), toFilename);
                if(result){
                return dirPath + File.separator + toFilename;
            }
        }

        return null;
    }

    /**
     * Returns downloadUrl only when statusCode equals "000000" and the field is present; any other
     * reply yields "", which upLoadFile treats as failure, and non-JSON input throws into
     * onSuccess's catch.
     */
    public static String parseUploadFileUrl(String response) {
        JSONObject responseJsonObject = JSON.parseObject(response);
        if (responseJsonObject.containsKey("statusCode") && "000000".equals(responseJsonObject.getString("statusCode"))) {
            if(responseJsonObject.containsKey("downloadUrl")) {
                return responseJsonObject.getString("downloadUrl");
            }
        }
        return "";
    }
}
