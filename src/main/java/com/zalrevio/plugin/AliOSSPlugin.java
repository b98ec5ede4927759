/*
 * Bridges JavaScript calls to Alibaba OSS for single and batch uploads and downloads, and for
 * object metadata lookups. Each action reads object and option JSON from the arguments and builds
 * a client through OSSHelper. It then does its network work on the Cordova thread pool. Transfers
 * report a stream of numbered results on one callback: 1 on start, 2 for progress, 4 for each
 * error and 3 on finish. Once the start message is sent, finish follows after the work ends, even
 * when it failed.
 */
package com.zalrevio.plugin;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.zalrevio.core.base.BaseCordovaPlugin;
import com.zalrevio.core.base.CallbackWrapper;
import com.zalrevio.core.utils.StrUtils;
import com.zalrevio.plugin.alioss.OSSHelper;
import com.zalrevio.plugin.alioss.OSSObjectBatchInfo;
import com.zalrevio.plugin.alioss.OSSObjectInfo;
import com.zalrevio.plugin.alioss.OSSOptionsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 阿里OSS
 */

public class AliOSSPlugin extends BaseCordovaPlugin {
    
    @Override
    protected boolean onExecute(String action, JSONArray args, CallbackWrapper callback) throws JSONException {
        // Actions this plugin does not handle return false. The four transfer actions share two
        // handlers, and the boolean picks upload or download.
        switch (action) {
            case "putObject":
                handleObject(true, args, callback);
                break;
            case "putObjects":
                handleObjects(true, args, callback);
                break;
            case "getObject":
                handleObject(false, args, callback);
                break;
            case "getObjects":
                handleObjects(false, args, callback);
                break;
            case "headObject":
                headObject(args, callback);
                break;
            default:
                return false;
        }
        return true;
    }
    
    /**
     * Argument 0 describes the object and argument 1 carries options. The whole job runs on the
     * thread pool, so the resumable transfer does not block the calling thread.
     */
    private void handleObject(final boolean isUpload, JSONArray args, final CallbackWrapper callback) {
        cordova.getThreadPool().submit(() -> {
            JSONObject jsonObj = args.optJSONObject(0);
            OSSObjectInfo objectInfo = OSSObjectInfo.withJson(jsonObj);
            OSSOptionsInfo optionsInfo = OSSOptionsInfo.withJson(args.optJSONObject(1));
            OSSClient client = OSSHelper.getOSSClient(activity, objectInfo.getEndPoint(), objectInfo.getFederationAuthUrl(), optionsInfo);
            onStart(callback);
            // The SDK reports byte counts here. Each one is forwarded as a status 2 result that
            // echoes the request JSON beside the counts, for example (request, 512, 2048).
            OSSProgressCallback progressCallback = (request, currentSize, totalSize) -> {
                onProgress(callback, jsonObj, currentSize, totalSize);
            };
            try {
                if (isUpload) {
                    OSSHelper.resumeUpload(activity, client, objectInfo, progressCallback);
                } else {
                    OSSHelper.resumeDownload(client, objectInfo, progressCallback);
                }
            } catch (Exception e) {
                Timber.e(e);
                onError(callback, jsonObj, StrUtils.transformThrowable(e));
            }
            onFinish(callback);
        });
    }
    
    /**
     * Transfers each entry of the data array one after another, using a single client built from
     * the shared endpoint and auth URL.
     */
    private void handleObjects(final boolean isUpload, JSONArray args, final CallbackWrapper callback) {
        cordova.getThreadPool().submit(() -> {
            JSONObject jsonObj = args.optJSONObject(0);
            OSSObjectBatchInfo objectInfo = OSSObjectBatchInfo.withJson(jsonObj);
            OSSOptionsInfo optionsInfo = OSSOptionsInfo.withJson(args.optJSONObject(1));
            JSONArray objects = jsonObj.optJSONArray("data");
            // A missing or empty list fails with a parameter error before any start message, so no
            // start/finish pair is sent in that case.
            if (objects == null || objects.length() == 0) {
                Timber.e("data is empty");
                callback.paramsError("data不能为空");
                return;
            }
            OSSClient client = OSSHelper.getOSSClient(activity, objectInfo.getEndPoint(), objectInfo.getFederationAuthUrl(), optionsInfo);
            onStart(callback);
            int size = objects.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = objects.optJSONObject(i);
                try {
                    OSSObjectBatchInfo.OSSObject object = OSSObjectBatchInfo.OSSObject.withJson(obj);
                    if (isUpload) {
                        OSSHelper.upload(client, object);
                    } else {
                        OSSHelper.download(client, object);
                    }
                    // Progress here counts finished objects rather than bytes. With three entries,
                    // the second success reports 2 of 3, and a failed entry reports no progress.
                    onProgress(callback, obj, i + 1, size);
                } catch (Exception e) {
                    Timber.e(e);
                    onError(callback, obj, StrUtils.transformThrowable(e));
                    // With the interrupt option, the first failure ends the batch. Otherwise the
                    // remaining entries are still tried, and finish is sent after the last one.
                    if (optionsInfo.isInterrupt()) {
                        break;
                    }
                }
            }
            onFinish(callback);
        });
    }
    
    /**
     * Returns the head result in one success call instead of the numbered event stream. Client
     * creation sits inside the try, so its failures also reach defError.
     */
    private void headObject(JSONArray args, final CallbackWrapper callback) {
        cordova.getThreadPool().submit(() -> {
            OSSObjectInfo objectInfo = OSSObjectInfo.withJson(args.optJSONObject(0));
            OSSOptionsInfo optionsInfo = OSSOptionsInfo.withJson(args.optJSONObject(1));
            try {
                OSSClient client = OSSHelper.getOSSClient(activity, objectInfo.getEndPoint(), objectInfo.getFederationAuthUrl(), optionsInfo);
                callback.success(OSSHelper.head(client, objectInfo));
            } catch (Exception e) {
                Timber.e(e);
                callback.defError(e);
            }
        });
    }
    
    /**
     * keep(true) is passed for start, progress and error results, and keep(false) only for finish,
     * which closes the sequence.
     */
    private void onStart(CallbackWrapper callback) {
        callback.keep(true).success(1, "onStart");
    }
    
    private void onProgress(CallbackWrapper callback, JSONObject params, long progress, long max) {
        callback.keep(true).success(2, params, progress, max);
    }
    
    private void onFinish(CallbackWrapper callback) {
        callback.keep(false).success(3, "onFinish");
    }
    
    private void onError(CallbackWrapper callback, JSONObject params, String message) {
        callback.keep(true).success(4, params, CallbackWrapper.errorJSON(CallbackWrapper.DEF_ERROR, message));
    }
}
