/*
 * Android service that uploads the current user's log for today to the file server each time it is
 * started. onCreate creates the HTTP client, and onStartCommand, which runs after it, calls
 * upLoadLogFile on every start and swallows any exception. upLoadLogFile finds the day's .xlog
 * file, compresses it through MomentManager and posts it along with a Base64-encoded callback URL
 * that carries device and app details. The response handlers only show toasts. Binding isn't
 * supported, since onBind returns null.
 */
package com.yuntongxun.plugin.circle.helper.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.loopj.android.http.YTXAsyncHttpClient;
import com.loopj.android.http.YTXAsyncHttpResponseHandler;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.RXHttpProtocolHelper;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.login.common.UserManager;
import com.yuntongxun.plugin.login.dao.bean.RXClientInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.entity.BasicHttpEntity;
import org.json.JSONArray;
import org.json.JSONException;

public class UploadLogService extends Service {

    private static final String TAG = LogUtil.getLogUtilsTag(UploadLogService.class);

    /**
     * Created in onCreate and reused by every upload this service instance starts.
     */
    YTXAsyncHttpClient httpClient = null;


    @Override
    public void onCreate() {
        LogUtil.d(TAG, "[onCreate] ThreadName " + Thread.currentThread().getName());
        if (httpClient == null) {
            httpClient = new YTXAsyncHttpClient();
        }
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            LogUtil.d(TAG, "[onStart] " + intent + " action " + intent.getAction() + " startId " + startId);
        } else {
            LogUtil.e(TAG, "[onStart] intent is null...");
        }
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            LogUtil.d(TAG, "[onStartCommand] " + intent + " action " + intent.getAction() + " flags " + flags
                    + " startId " + startId);
        } else {
            LogUtil.e(TAG, "[onStartCommand] intent is null...");
        }

        if (intent != null) {
            LogUtil.d(TAG, "[onHandleIntent] intent " + intent + " action " + intent.getAction() + " ThreadName "
                    + Thread.currentThread().getName());
        }
        try {
            // The upload runs on every start command, so starting the service twice sends the log
            // twice. Synchronous errors, such as a missing compressed file, are printed rather
            // than propagated.
            upLoadLogFile(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "[onDestroy]");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Uses the same lookup as UpLoadHelper.getFileServer: the first element of the stored JSON
     * array, or null when the string is malformed or the array is empty.
     */
    private String getFileServer() {
        RXClientInfo clientInfo = UserManager.getClientInfo();
        String fileServer = null;
        try {
            JSONArray fileServerStrs = new JSONArray(clientInfo.getFileserverStrs());
            fileServer = fileServerStrs.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e("clientInfo fileServer=" + fileServer);
        return fileServer;
    }

    private void upLoadLogFile(final Context context) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dateStr = sdf.format(new Date());
        // The file is named <userId>_<yyyyMMdd>.xlog under rongxin/log on external storage, using
        // the device's current date; for example, user 1001 gets "1001_" followed by today's date.
        // A missing or empty file shows a toast and stops the upload.
        String path = Environment.getExternalStorageDirectory() + "/rongxin/log/" + AppMgr.getUserId() + "_" + dateStr
                + ".xlog";
        LogUtil.d(TAG, "path : " + path);
        final File file = new File(path);
        if (!file.exists() || file.length() <= 0) {
            ToastUtil.showMessage(RongXinApplicationContext.getContext().getResources()
                    .getString(R.string.comm_web_work_invalid_file));
            return;
        }
        // Second guard: if the path doesn't contain the current user id, the method returns
        // without showing any message.
        if (!path.contains(AppMgr.getUserId())){
            return;
        }
        String fileName = System.currentTimeMillis() + ".xlog";

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String system = "";
        system = android.os.Build.VERSION.RELEASE;
        // appInfo has the form <manufacturer>_<model>;Android;<release>;;<app version>, with an
        // empty field between the release and the version.
        String appInfo = manufacturer + "_" + model + ";" + "Android" + ";" + system + ";" + ";" + RongXinApplicationContext.getVersion();

        // The callback base comes from the rsperson.server system property when it is set, and
        // otherwise from the upload scheme plus a fixed host. The logadd path is appended,
        // followed by appid, account and appinfo.
        String cllback = (System.getProperty("rsperson.server") != null ? System.getProperty("rsperson.server") : RXHttpProtocolHelper.getUploadScheme() + "203.0.113.10:9092") + "/bm/admin/sys/logadd" + "?appid=" + AppMgr.getPluginUser().getAppKey()
                + "&account=" + AppMgr.getUserId() + "&appinfo=" + appInfo;

        // The whole callback URL is Base64-encoded from its default-charset bytes and passed as
        // callbackurl. fileName uses a fresh millisecond timestamp, so the server-side name is
        // unrelated to the local log name.
        String url = RXHttpProtocolHelper.getUploadScheme() + getFileServer() +
            "/2015-03-26/Corp/yuntongxun/Upload/VTM?appId=" + AppMgr.getPluginUser().getAppKey() + "&userName=" + AppMgr.getUserId() + "&fileName=" + fileName
                + "&sig=" + MD5Util.md5("YOUR_UPLOAD_SIG_KEY").toUpperCase() + "&callbackurl=" + Base64.encode(cllback.getBytes());

        LogUtil.d(TAG, url);

        // What gets uploaded is the copy returned by MomentManager.compress, not the raw log;
        // available() supplies the content length.
        InputStream is = new FileInputStream(new File(MomentManager.compress(path)));
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(is);
        entity.setContentLength(is.available());
        entity.setContentType("application/octet-stream");

        httpClient.post(context, url, entity, "application/octet-stream;charset=utf-8", new YTXAsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                LogUtil.d(TAG, "上传日志失败");
                // getString resolves against this service's own resources.
                ToastUtil.showMessage(getString(R.string.comm_failed_to_upload_log));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                try {
                    String result = new String(binaryData, "utf-8");
                    LogUtil.d(TAG, "上传日志成功" + result);
                    ToastUtil.showMessage(getString(R.string.comm_success_to_upload_log));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showMessage(getString(R.string.comm_upload_log_file_abnormal)+"UnsupportedEncodingException"+e.getMessage());
                }
            }
        });
    }

}
