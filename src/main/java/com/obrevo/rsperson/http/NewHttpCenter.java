/*
 * Sends HTTP requests through the shared OkHttp client from OkHttpUtil and delivers every result
 * on the Android main thread. post wraps the caller's map in a JSON envelope built by
 * encodeRequestParamsBody, which adds app version, device and session fields. post and get both
 * send the X-Access-Token and userId headers taken from MyApp. Their asynchronous replies pass
 * through onSuccessResponse or onErrorResponse, which hand them to a Handler bound to the main
 * Looper. uploadFile blocks the calling thread, while downLoadFile streams a reply to external
 * storage through writeData and reports progress and the outcome on the main thread.
 */
package com.obrevo.rsperson.http;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.util.LogUtil;
import com.obrevo.rsperson.util.VersionInfoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.xutils.x;

/**
 * One shared instance serves all callers; the private constructor keeps other classes from
 * creating more.
 */
public class NewHttpCenter {

    private NewHttpCenter() {

    }

    /**
     * The mark handed back is the channelMark given to the request, so one callback can tell its
     * requests apart; the request methods here take HttpCenter.XCallBack rather than this
     * interface.
     */
    public interface XCallBack{
        void onSuccess(String response,int mark);
        void onError(Throwable e,int mark);
    }
    /**
     * The download path calls only onProgress, onFailed and onFinished, always through mHandler,
     * so they run on the main thread.
     */
    public interface XDownLoadCallBack extends HttpCenter.XCallBack{
        void onProgress(int current,boolean isDownloading );
        void onFailed();
        void onFinished();
    }

    /**
     * Keys and fixed values that encodeRequestParamsBody writes into every JSON envelope.
     */
    private static String charsetKey ="charset";
    private static String charsetValue="UTF-8";

    private static String formatKey ="format";
    private static String formatValue="json";

    private static String methodKey ="method";

    private static String phoneSizeKey="phone_size";
    private static String phoneSizeValue="1";

    private static String platformKey="platform";
    private static String platformValue="android";

    private static String systemVersionKey="systemVersion";
    private static String timestampKey ="timestamp";
    private static String versionKey ="versionCode";
    private static String versionName ="versionName";
    /**
     * The OS release, model and brand are read from Build once, when the class loads.
     */
    private static String systemVersionValue =android.os.Build.VERSION.RELEASE;

    private static String phoneModelKey ="phoneModel";
    private static String phoneModelValue =android.os.Build.MODEL;

    private static String phoneBrandKey ="phoneBrand";
    private static String phoneBrandValue =android.os.Build.BRAND;
    private static String paramsKey="params";

    private static String phoneImeiKey ="phoneImei";



    /** 默认的时间格式 */
    private static final DateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Created when the class loads; volatile makes the double-checked path in getInstance publish
     * a fully built object.
     */
    private static volatile NewHttpCenter instance = new NewHttpCenter();
    private Handler mHandler;

    public static NewHttpCenter getInstance(){
        if (instance == null){
            synchronized (NewHttpCenter.class){
                if (instance == null){
                    instance = new NewHttpCenter();
                }
            }
        }
        return instance;
    }

    {
        // The instance initializer runs on every construction, and binding to getMainLooper works
        // from any thread, so every callback this class posts runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The body is the full JSON envelope, not the bare map; channelMark is passed back unchanged
     * to the callback.
     */
    public void post(String url, final HashMap<String, Object> maps , final HttpCenter.XCallBack callback, final int channelMark) {
        RequestBody body =RequestBody.create(MediaType.parse("application/json"),encodeRequestParamsBody(maps));

        Request request = new Request.Builder().
                url(url).addHeader("X-Access-Token",MyApp.token)
                .addHeader("userId", MyApp.userId)
                .post(body)
                .build();
        Call call = OkHttpUtil.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onErrorResponse(e,callback,channelMark);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, and the HTTP status is not checked,
                // so error statuses also reach onSuccess with their raw text.
                String result =response.body().string();
                onSuccessResponse(result,callback,channelMark);
                // 日志中隐藏访问令牌
                String requestInfo = encodeRequestParamsBody(maps);
                if (requestInfo != null && MyApp.token != null && !MyApp.token.isEmpty()) {
                    requestInfo = requestInfo.replace(MyApp.token, "***");
                }
                LogUtil.e("请求信息: \n"+"\n请求地址：\n"+call.request().url().toString()+"\n\n请求信息：\n"+requestInfo+"\n\n返回信息：\n"+result);
            }
        });

    }

    /**
     * Sends the same two headers with no body; replies take the same main-thread path as post.
     */
    public void get(String url, final HttpCenter.XCallBack callback, final int channelMark){
        final Request request =new Request.Builder().
                url(url).addHeader("X-Access-Token",MyApp.token)
                .addHeader("userId", MyApp.userId)
                .get()
                .build();
        Call call = OkHttpUtil.getInstance().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onErrorResponse(e,callback,channelMark);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result =response.body().string();
                onSuccessResponse(result,callback,channelMark);
                LogUtil.e("请求信息: \n"+"\n请求地址：\n"+call.request().url().toString()+"\n\n返回信息：\n"+result);
            }
        });
    }


    /**
     * 上传单张文件
     */
    public ResponseBody uploadFile(String url, String fileName, String filePath){
        // The file goes out as one form part named "file", under the name the caller gives.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("multipart/form-data"), new File(filePath)))
                .build();
        Request request = new Request.Builder().addHeader("X-Access-Token",MyApp.token)
                .addHeader("userId", MyApp.userId).url(url).post(requestBody).build();

        Response response= null;
        try {
            // execute blocks until the reply arrives, so this must run off the main thread, where
            // Android rejects network calls.
            response = OkHttpUtil.getInstance().newCall(request).execute();
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            // The caller receives an unread body and must consume or close it.
            return response.body();

        } catch (IOException e) {
            e.printStackTrace();
            // A non-2xx reply still returns its body here; a failure inside execute leaves
            // response null, so the caller gets null.
            return response != null ? response.body() : null;
        }


    }


    /**
     * 下载文件
     * @param url   文件下载路径
     * @param fileName  写入存储器的文件名，包含文件名后缀
     */
    public void downLoadFile(String url,final String fileName,final XDownLoadCallBack callBack){
        // Download requests carry no token or userId headers.
        Request request =new Request.Builder().url(url).build();
        Call call =OkHttpUtil.getInstance().newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailed();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // writeData runs on OkHttp's worker thread; a non-2xx reply is closed right away
                // and reported only as onFailed.
                if (response.isSuccessful()){
                    writeData(response,fileName,callBack);
                } else {
                    response.close();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailed();
                        }
                    });
                }
            }
        });

    }

    private void writeData(Response response, String fileName, final XDownLoadCallBack callBack) {
        InputStream is = response.body().byteStream();

        // 获取sd卡的路径
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The file sits at the root of external storage, and FileOutputStream overwrites any file
        // already there with the same name.
        File file = new File(dir, fileName);
        FileOutputStream os = null;
        boolean completed = false;
        try {
            os = new FileOutputStream(file);
            byte[] buff = new byte[1024];
            long sum = 0L;
            // contentLength is -1 when the server sends no length; then the total > 0 check below
            // skips every progress update.
            long total = response.body().contentLength();
            while (true) {
                int len = is.read(buff);
                // 下载完成
                if (len == -1) {
                    break;
                }
                os.write(buff, 0, len);
                sum += len;
                if (total > 0) {
                    // Float math avoids integer division: 512000 of 1024000 bytes gives 0.5 * 100
                    // = 50. An update is posted for each 1024-byte chunk, so the same percentage
                    // often arrives many times.
                    final int currentProgress= (int) (sum * 1.0f / total * 100);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onProgress(currentProgress,true);
                        }
                    });
                }
            }
            // Set only after read returns -1 without an exception, so a stream cut short is
            // reported as a failure.
            completed = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This runs from finally: onFinished fires only after a full download, onFailed after
            // a read or write error.
            final boolean done = completed;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (done) {
                        callBack.onFinished();
                    } else {
                        callBack.onFailed();
                    }
                }
            });
        }
    }


    /**
     * Returns the envelope as JSON text, or null if building it throws; the caller's map is nested
     * under "params", so its keys never overwrite envelope fields.
     */
    private static String encodeRequestParamsBody(HashMap<String, Object> maps) {
        HashMap<String, Object> resultMap = new HashMap<>();
        try {
            resultMap.put(methodKey, "POST");
            // Formats the current time as yyyy-MM-dd HH:mm:ss in the default locale.
            resultMap.put(timestampKey, date2String(new Date(), DEFAULT_FORMAT));
            resultMap.put(formatKey, formatValue);
            resultMap.put(versionKey, VersionInfoUtil.getVersionCode(x.app()));
            resultMap.put(versionName, VersionInfoUtil.getVersionName(x.app()));
            resultMap.put(charsetKey, charsetValue);
            resultMap.put(platformKey, platformValue);
            resultMap.put(systemVersionKey, systemVersionValue);
            // The token and userId are sent both as headers and inside the body.
            resultMap.put("X-Access-Token",MyApp.token);
            resultMap.put("userId", MyApp.userId);
            resultMap.put(phoneModelKey, phoneModelValue);
            resultMap.put(phoneBrandKey, phoneBrandValue);
            resultMap.put(phoneSizeKey,phoneSizeValue);
            //设备码
            resultMap.put(phoneImeiKey,MyApp.deviceCode);
            resultMap.put(paramsKey, encodeJsonString(maps));

            String result = encodeJsonString(resultMap).toString();

            return result;
        } catch (Exception e) {
            LogUtil.e("[异常] \n" + " 异常原因:" + e.getMessage() + "\n" + "异常信息位置:class:HttpCenter--mothod:encodeRequestParam");
            return null;
        }
    }

    /**
     * SimpleDateFormat is not thread-safe; locking on the format object lets OkHttp worker threads
     * share DEFAULT_FORMAT one at a time.
     */
    public static String date2String(Date date, DateFormat format) {
        synchronized (format) {
            return format.format(date);
        }
    }

    /**
     * Copies the entries one level deep into a JSONObject; Android's org.json drops a key whose
     * value is null and throws on a null key, and encodeRequestParamsBody turns such an exception
     * into a null result.
     */
    private static JSONObject encodeJsonString(HashMap<String, Object> map) throws Exception {
        JSONObject object=new JSONObject();
        Iterator<Map.Entry<String, Object>> iterator =map.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String,Object> entry =iterator.next();
            object.put(entry.getKey(),entry.getValue());
        }
        return object;
    }



    /**传递成功回调*/
    private void onSuccessResponse(final String result, final HttpCenter.XCallBack callBack, final int channelMark) {
        // Runs on the main thread; a null callback drops the result without any notice.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack!=null){
                    callBack.onSuccess(result,channelMark);
                }
            }
        });
    }
    /**传递异常回调*/
    private void onErrorResponse(final Throwable e, final HttpCenter.XCallBack callBack, final int channelMark) {
        // e is the IOException from OkHttp's onFailure, handed over on the main thread; a null
        // callback drops it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack!=null){
                    callBack.onError(e,channelMark);
                }


            }
        });

    }

}
