/*
 * Opens a local file or an http URL in an in-app document preview screen. It turns that screen's
 * result into numbered callback results: 1 when opened, 2 with result data, 3 for errors. One
 * result code also hands the document to the system viewer through a chooser. Between initialize
 * and onDestroy the plugin subscribes to core events on the EventBus. On code 100 it initializes
 * the TBS library once its permissions are granted, unless the MX5Helper class can be loaded.
 */
package com.zalrevio.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalrevio.core.base.BaseCordovaPlugin;
import com.zalrevio.core.base.CallbackWrapper;
import com.zalrevio.core.base.CoreEvent;
import com.zalrevio.core.utils.FileManager;
import com.zalrevio.core.utils.PermissionRequester;
import com.zalrevio.core.utils.StrUtils;
import com.zalrevio.library_doc_preview.DocPreviewActivity;
import com.zalrevio.tbslib.TbsInitializer;

import java.io.File;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocPreviewPlugin extends BaseCordovaPlugin {
    /**
     * Marks results coming from the preview activity in onActivityResult. Results with other
     * request codes are ignored here.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Registration is paired with unregister in onDestroy. Without that pairing, the bus would
        // keep delivering events to this plugin after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected boolean onExecute(String action, JSONArray args, CallbackWrapper callback) throws JSONException {
        if ("open".equals(action)) {
            open(args, callback);
            return true;
        }
        // Actions other than open fall through to the base class.
        return super.onExecute(action, args, callback);
    }

    private void open(JSONArray args, CallbackWrapper callback) {
        String path = args.optString(0);
        JSONObject optionsJSONObj = args.optJSONObject(1);
        // Missing options become an empty object, so the title defaults to an empty string and
        // sharing defaults to enabled.
        if (optionsJSONObj == null) {
            optionsJSONObj = new JSONObject();
        }
        String fileName = optionsJSONObj.optString("title");
        boolean enableShare = optionsJSONObj.optBoolean("enableShare", true);
        // An empty path is rejected with status 3 before the path is resolved, and no screen is
        // started.
        if (StrUtils.isEmpty(path)) {
            callback.success(3, CallbackWrapper.errorJSON(CallbackWrapper.PARAMS_ERROR, "path不能为空"));
            return;
        }
        path = FileManager.getAbsolutePath(path);
        // Paths starting with http are treated as remote and skip the file check. Any other
        // resolved path must name an existing regular file, so a directory is reported as missing.
        if (!path.startsWith("http")) {
            File file = new File(path);
            if (!file.exists() || !file.isFile()) {
                callback.success(3, CallbackWrapper.errorJSON(CallbackWrapper.PARAMS_ERROR, "文件不存在"));
                return;
            }
        }
        Intent intent = DocPreviewActivity.generateStarterIntent(activity, fileName, path, enableShare);
        cordova.startActivityForResult(this, intent, REQUEST_CODE);
        // Status 1 only signals that the screen was started. The outcome arrives later in
        // onActivityResult.
        callback.keep(true).success(1, "open");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoreEvent(CoreEvent event) {
        // Code 100 is the only event handled. When loading MX5Helper fails, TBS is set up with the
        // application context after the required permissions are granted. When the class loads,
        // nothing is done.
        if (event.code == 100) {
            try {
                Class.forName("com.zalrevio.plugin.MX5Helper");
            } catch (ClassNotFoundException e) {
                requestPermission(new PermissionRequester.Callback() {
                    @Override
                    public void granted() {
                        TbsInitializer.getInstance().init(activity.getApplication());
                    }
                }, TbsInitializer.MUST_PERMISSIONS);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE) {
            // Only an OK result that carries an intent reads the extras. A missing result-code
            // extra reads as 0.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                int code = intent.getIntExtra("extra_result_code", 0);
                String data = intent.getStringExtra("extra_result_data");
                switch (code) {
                    case 1:
                        // Code 1 delivers the data as status 2 and ends the sequence with
                        // keep(false).
                        callback.keep(false).success(2, data);
                        return;

                    case 2:
                        // Code 2 reports the data as an error message while keeping the callback
                        // open.
                        callback.keep(true).success(3, CallbackWrapper.errorJSON(CallbackWrapper.DEF_ERROR, data));
                        return;

                    case 3:
                        // Code 3 reports the data as status 2 first, then treats the same string
                        // as a path for the system viewer.
                        callback.keep(false).success(2, data);
                        callSysOpenDoc(data);
                        return;

                    case 0:
                        // no result code: reported as an error below
                        break;

                    // Any other code returns without sending anything.
                    default:
                        return;
                }
            }
            // Reached for non-OK results, a null intent or code 0. A cancelled screen, for
            // example, reports "resultCode = 0".
            callback.keep(true).success(3, CallbackWrapper.errorJSON(CallbackWrapper.DEF_ERROR, "resultCode = " + resultCode));
        }
    }

    /**
     * Picks the MIME type from the path suffix, checked in this order, with text/plain for
     * anything unmatched. The pdf test has no leading dot, so any name ending in pdf matches.
     */
    private void callSysOpenDoc(String path) {
        String type;
        if (path.endsWith(".doc")) {
            type = "application/msword";
        } else if (path.endsWith(".docx")) {
            type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if (path.endsWith(".ppt")) {
            type = "application/vnd.ms-powerpoint";
        } else if (path.endsWith(".pptx")) {
            type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        } else if (path.endsWith(".xls")) {
            type = "application/vnd.ms-excel";
        } else if (path.endsWith(".xlsx")) {
            type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if (path.endsWith("pdf")) {
            type = "application/pdf";
        } else {
            type = "text/plain";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Remote paths are passed as parsed URIs, while local ones go through FileManager. The
        // read-grant flag lets the chosen app open the local URI, and NEW_TASK is set for starting
        // the chooser.
        intent.setDataAndType(path.startsWith("http") ? Uri.parse(path) : FileManager.getUriForPath(activity, path), type);
        activity.startActivity(Intent.createChooser(intent, "打开文档"));
    }
}
