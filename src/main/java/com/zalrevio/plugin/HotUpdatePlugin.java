/*
 * Updates the web content at run time. It downloads a zip file to the temp directory and unpacks
 * it into the web directory on the Cordova thread pool. It then adds meta tags from the
 * variables.json asset to that directory's index.html. Progress goes to the callback as status 1
 * and completion as status 2, while failures go through callback.error. The isDownloading flag
 * allows one download at a time: it is set when a download starts and cleared after a download
 * error or when the unzip job finishes.
 */
package com.zalrevio.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.IOUtils;
import com.zalrevio.core.base.BaseCordovaPlugin;
import com.zalrevio.core.base.CallbackWrapper;
import com.zalrevio.core.utils.AppPrefs;
import com.zalrevio.core.utils.FileManager;
import com.zalrevio.core.utils.PrefsHelper;
import com.zalrevio.core.utils.StrUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import timber.log.Timber;

/**
 * 热更新插件
 */

public class HotUpdatePlugin extends BaseCordovaPlugin {

    /**
     * Receives one of three outcomes from injectMeta: no variables.json asset, tags written, or an
     * error message.
     */
    public interface OnInjectMetaCallback {
        void onMetaFileNotFound();

        void onSuccess();

        void onError(String error);
    }

    /**
     * 是否正在下载
     */
    private volatile boolean isDownloading = false;

    @Override
    protected boolean onExecute(String action, JSONArray args, CallbackWrapper callback) throws JSONException {
        // The action name is matched ignoring case, and getString throws JSONException when
        // argument 0 is absent.
        if ("downloadWebContent".equalsIgnoreCase(action)) {
            String url = args.getString(0);
            // The check only requires an http prefix, so https URLs pass as well.
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                callback.error("不合法的url地址");
                return true;
            }
            // A request arriving while the flag is set is rejected. The flag is set in onStart, so
            // it reflects downloads whose start callback has already run.
            if (isDownloading) {
                Timber.e("当前有下载任务正在进行");
                callback.error("当前有下载任务正在进行");
            } else {
                downloadWebContent(url);
            }
            return true;
        }
        return false;
    }

    private void downloadWebContent(String url) {
        // tag(this) groups the request under this plugin in OkGo, and the file is saved in the
        // app's temp directory.
        OkGo.<File>get(url)
            .tag(this)
            .execute(new FileCallback(FileManager.getTempDir(activity).getPath(), null) {
                @Override
                public void onStart(Request<File, ? extends Request> request) {
                    isDownloading = true;
                }

                @Override
                public void downloadProgress(Progress progress) {
                    // The value is a ratio to two decimals, not a percentage: 512 of 2048 bytes
                    // sends "0.25".
                    String percent = String.format(Locale.getDefault(), "%.2f", progress.currentSize * 1.0f / progress.totalSize);
                    callback.keep(true).success(1, percent);
                }

                @Override
                public void onSuccess(Response<File> response) {
                    // Unzipping and rewriting index.html run on the thread pool instead of the
                    // callback thread. isDownloading stays true until that job ends.
                    cordova.getThreadPool().submit(new Runner(response.body()));
                }

                @Override
                public void onError(Response<File> response) {
                    // Falls back to the exception message when the response has no message. The
                    // flag is cleared so a new download can start.
                    String msg = TextUtils.isEmpty(response.message()) ? response.getException().getMessage() : response.message();
                    callback.error(response.code(), msg);
                    isDownloading = false;
                }
            });
    }

    /**
     * With no stored identifier, the web root is the www directory itself. With identifier "app1",
     * it is the app1 folder inside it.
     */
    public static String getWebDir(Activity activity) {
        String identifier = PrefsHelper.getPrefs(AppPrefs.class).getIdentifier();
        return TextUtils.isEmpty(identifier) ? FileManager.getWwwDir(activity) : new File(FileManager.getWwwDir(activity), identifier).getAbsolutePath();
    }

    /**
     * Callers may pass a null callback, since every report below is guarded.
     */
    public static void injectMeta(Activity activity, OnInjectMetaCallback callback) {
        InputStream inputStream = null;
        try {
            inputStream = activity.getAssets().open("variables.json");
        } catch (IOException e) {
            if (callback != null) {
                callback.onMetaFileNotFound();
            }
            return;
        }
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder resultBuilder = new StringBuilder();
            String line;
            // Lines are joined without separators before the text is parsed as one JSON object.
            while ((line = bufferedReader.readLine()) != null) {
                resultBuilder.append(line);
            }
            JSONObject metaJSONObj = new JSONObject(resultBuilder.toString());
            Map<String, String> metaMap = new HashMap<>();
            Iterator<String> keys = metaJSONObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = metaJSONObj.optString(key);
                // Empty values and the text "null", which optString yields for a JSON null, are
                // skipped so they never become tags.
                if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                    metaMap.put(key, metaJSONObj.optString(key));
                }
            }
            File indexFile = new File(getWebDir(activity), "index.html");
            Document document = Jsoup.parse(indexFile, "UTF-8");
            Element head = document.head();
            for (Map.Entry<String, String> entry : metaMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                boolean alreadyExists = false;
                // A tag is added only when no meta in head has the same name and content. A tag
                // with the same name but different content stays, so both end up present.
                for (Element element : head.select("meta")) {
                    String name = element.attr("name");
                    String content = element.attr("content");
                    if (key.equals(name) && value.equals(content)) {
                        alreadyExists = true;
                        break;
                    }
                }
                if (!alreadyExists) {
                    head.appendElement("meta").attr("name", key).attr("content", value);
                }
            }
            // The whole document is written back over index.html in UTF-8.
            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(indexFile), Charset.forName("UTF-8"));
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(document.toString());
            // Closing here flushes the output before success is reported. The finally block closes
            // it again, which has no effect on a closed writer.
            bufferedWriter.close();
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            // Any failure, including a missing index.html or malformed JSON, ends up in onError
            // with the converted message.
            e.printStackTrace();
            if (callback != null) {
                callback.onError(StrUtils.transformThrowable(e));
            }
        } finally {
            IOUtils.closeQuietly(bufferedWriter);
            IOUtils.closeQuietly(outputStreamWriter);
            IOUtils.closeQuietly(bufferedReader);
            IOUtils.closeQuietly(inputStreamReader);
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Unpacks the downloaded file into the web directory, then injects the meta tags and sends one
     * final result to the JavaScript side.
     */
    private class Runner implements Runnable {
        private File file;

        Runner(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            String output = getWebDir(activity);
            boolean success = FileManager.unZip(file, new File(output));
            if (success) {
                // A missing variables.json still counts as a finished update, so both that case
                // and a successful injection report status 2.
                injectMeta(activity, new OnInjectMetaCallback() {
                    @Override
                    public void onMetaFileNotFound() {
                        callback.success(2, "热更新完成");
                    }

                    @Override
                    public void onSuccess() {
                        callback.success(2, "热更新完成");
                    }

                    @Override
                    public void onError(String error) {
                        callback.error(error);
                    }
                });
            } else {
                callback.error(file.getPath() + " 文件解压失败");
            }
            // Cleared after both the success and the unzip-failure branches, so the next download
            // request is accepted.
            isDownloading = false;
        }
    }
}
