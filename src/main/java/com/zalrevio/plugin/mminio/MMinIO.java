/*
 * Runs object-storage transfers for Cordova calls: single and batch upload and download between
 * local files and S3-compatible buckets, plus a metadata lookup. onExecute picks a handler by
 * action name, and each handler runs on the Cordova thread pool, builds a client through getClient
 * and points it at the caller's endPoint. Results go back through one callback as numbered
 * messages: 1 for start, 2 for progress, 4 for errors and 3 for finish. headObject instead answers
 * once with the metadata JSON or an error string. Per-file byte counters live in concurrent maps
 * keyed by absolute local path, so listener threads and worker threads can update them.
 */
package com.zalrevio.plugin.mminio;

import android.text.TextUtils;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.utils.IOUtils;
import com.zalrevio.core.base.BaseCordovaPlugin;
import com.zalrevio.core.base.CallbackWrapper;
import com.zalrevio.core.utils.FileManager;
import com.zalrevio.core.utils.GsonInit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Every handler returns at once and does its network work on a pool thread, so onExecute returning
 * true means only that the action was accepted.
 */
public class MMinIO extends BaseCordovaPlugin {
    /**
     * Running upload byte count per absolute local path; an entry exists only while putObject is
     * transferring that file.
     */
    private Map<String, Long> mCurPutSize = new ConcurrentHashMap<>();
    /**
     * Running download byte count per absolute local path, filled by getObject's progress
     * listener.
     */
    Map<String, Long> mCurGutSize = new ConcurrentHashMap<>();
    /**
     * Expected download size per path, taken from the object's content length once getObject has
     * the response.
     */
    Map<String, Long> mTotalGutSize = new ConcurrentHashMap<>();

    @Override
    protected boolean onExecute(String action, JSONArray args, CallbackWrapper callbackContext) {
        // Declared outside the try so that the catch block can still echo the request parameters
        // back in its error message.
        JSONObject params = null;
        try {
            params = args.optJSONObject(0);
            JSONObject options = args.optJSONObject(1);

            // A missing first argument is reported as error code 4 and returns false, so no
            // handler runs.
            if (params == null) {
                callbackContext.success(4, params,
                        "params is empty");
                return false;
            }
            // Action names are matched exactly; an unknown name falls through to return false
            // without sending any callback message.
            if (action.equals("putObjects")) {
                putObjects(params, options, callbackContext);
                return true;
            } else if (action.equals("getObjects")) {
                getObjects(params, options, callbackContext);
                return true;
            } else if (action.equals("putObject")) {
                putObject(params, options, callbackContext);
                return true;
            } else if (action.equals("getObject")) {
                getObject(params, options, callbackContext);
                return true;
            } else if (action.equals("headObject")) {
                headObject(params, options, callbackContext);
                return true;
            }
        } catch (Exception e) {
            Timber.e(e);
            callbackContext.success(4, params,
                    e.getMessage());
        }
        return false;
    }

    /**
     * Uploads one file given by params bucket, objectKey, endPoint and objectLocalPath, and
     * reports cumulative bytes as code 2 messages.
     */
    private void putObject(JSONObject params, JSONObject options, CallbackWrapper callbackContext) {
        // Everything from start to finish runs on a pool thread, so the code 1 start message is
        // sent after onExecute has already returned.
        this.cordova.getThreadPool().submit(() -> {
            try {
                callbackContext.keep(true).success(1, "start");
                // getClient has already sent its own code 4 message when it returns null, so a
                // failed credential lookup gives the caller two error messages. The finally block
                // still sends finish after this return.
                AmazonS3Client s3Client = getClient(params, options, callbackContext);
                if (s3Client == null) {
                    callbackContext.keep(true).success(4, params,
                            "federationAuthUrl request failed");
                    return;
                }
                // Client creation does not depend on the endpoint, so the endpoint is set on each
                // new client here.
                s3Client.setEndpoint(params.getString("endPoint"));

                //转换为绝对路径
                String objectLocalPath = FileManager.getAbsolutePath(params.getString("objectLocalPath"));

                // getString throws if a key is absent, so a missing key ends in the catch block,
                // and only a present but empty value reaches the else branch.
                if (!TextUtils.isEmpty(params.getString("bucket")) && !TextUtils.isEmpty(params.getString("endPoint")) &&
                        !TextUtils.isEmpty(objectLocalPath)) {
                    // The counter is reset to zero so that a new upload to a path used before
                    // starts counting from nothing.
                    mCurPutSize.put(objectLocalPath, 0L);
                    File file = new File(objectLocalPath);
                    // The file length is read once and sent as the total in every progress
                    // message.
                    final long length = file.length();
                    s3Client.putObject(new PutObjectRequest(params.getString("bucket"), params.getString("objectKey"),
                            file).withGeneralProgressListener(progressEvent -> {
                        // Only events whose code is 0 add to the counter. For example, two such
                        // events of 8192 bytes each on a 20000-byte file send (2, params, 8192,
                        // 20000) and then (2, params, 16384, 20000).
                        if (progressEvent.getEventCode() == 0) {
                            //累计已传输字节数，用于计算上传整体进度
                            Long currentSize = mCurPutSize.get(objectLocalPath) + progressEvent.getBytesTransferred();
                            mCurPutSize.put(objectLocalPath, currentSize);
                            //上传进度 currentSize  上传文件长度 length
                            callbackContext.keep(true).success(
                                    2, params, currentSize, length);
                        }
                        Timber.d(progressEvent.getEventCode() + " : " + mCurPutSize.get(objectLocalPath));
                    }));

                    // putObject blocks until the upload ends, and the counter is dropped after a
                    // short pause so that the map does not keep one entry per file ever sent.
                    Thread.sleep(100);
                    mCurPutSize.remove(objectLocalPath);

                } else {
                    callbackContext.keep(true).success(4, params,
                            "upload data is empty");
                }
            } catch (Exception e) {
                callbackContext.keep(true).success(4, params,
                        e.getMessage());
                Timber.e(e);
            } finally {
                // Finish is sent with a plain success call, unlike the keep(true) intermediate
                // messages, and it is sent on every path, including the early return and
                // exceptions.
                callbackContext.success(3, "finish");
            }
        });
    }

    /**
     * Downloads one object to objectLocalPath, with the same parameter checks and message sequence
     * as putObject.
     */
    private void getObject(JSONObject params, JSONObject options, CallbackWrapper callbackContext) {
        this.cordova.getThreadPool().submit(() -> {
            callbackContext.keep(true).success(1, "start");
            try {
                AmazonS3Client s3Client = getClient(params, options, callbackContext);
                if (s3Client == null) {
                    callbackContext.keep(true).success(4, params,
                            "federationAuthUrl request failed");
                    return;
                }
                s3Client.setEndpoint(params.getString("endPoint"));

                //转换为绝对路径
                String objectLocalPath = FileManager.getAbsolutePath(params.getString("objectLocalPath"));

                if (!TextUtils.isEmpty(params.getString("bucket")) && !TextUtils.isEmpty(params.getString("endPoint")) &&
                        !TextUtils.isEmpty(objectLocalPath)) {
                    // Resetting to zero lets a repeated download to the same path report progress
                    // from the start.
                    mCurGutSize.put(objectLocalPath, 0L);
                    GetObjectRequest downRequest = new GetObjectRequest(params.getString("bucket"),
                            params.getString("objectKey"));
                    downRequest.setGeneralProgressListener(new ProgressListener() {
                        @Override
                        public void progressChanged(ProgressEvent progressEvent) {
                            if (progressEvent.getEventCode() == 0) {
                                // Progress messages carry the running byte count and the total
                                // stored in mTotalGutSize.
                                Long currentSize = mCurGutSize.get(objectLocalPath) + progressEvent.getBytesTransferred();
                                mCurGutSize.put(objectLocalPath, currentSize);
                                // The total is stored only after s3Client.getObject returns, so
                                // any counted event that comes before that sends a null total.
                                Long total = mTotalGutSize.get(objectLocalPath);
                                callbackContext.keep(true).success(2, params
                                        , currentSize, total);
                            }
                            Timber.d(progressEvent.getEventCode() + " : " + mCurGutSize.get(objectLocalPath));
                        }
                    });
                    // The call returns when the response arrives; the body is read from the
                    // content stream below, and the listener counts those bytes.
                    S3Object s3Object = s3Client.getObject(downRequest);
                    long length = s3Object.getObjectMetadata().getContentLength();
                    mTotalGutSize.put(objectLocalPath, length);
                    S3ObjectInputStream s3ObjectInputStream = s3Object.getObjectContent();
                    FileOutputStream fileOutputStream = null;
                    try {
                        File existedFile = new File(objectLocalPath);
                        // Parent folders are created first, because opening the output stream
                        // fails if the directory does not exist.
                        IOUtils.createFolder(existedFile.getPath()); // 创建文件夹，不创建无法写入
                        // Any existing file or folder at the target path is removed before the new
                        // content is written.
                        IOUtils.delFileOrFolder(existedFile);// 先删除文件
                        fileOutputStream = new FileOutputStream(existedFile);
                        byte[] readBuf = new byte[1024];
                        int readLen = 0;
                        // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                        while ((readLen = s3ObjectInputStream.read(readBuf, 0, readBuf.length)) > 0) {
                            fileOutputStream.write(readBuf, 0, readLen);
                        }
                        fileOutputStream.close();
                        s3ObjectInputStream.close();
                    } finally {
                        // These quiet closes release both streams when the copy throws before the
                        // explicit close calls.
                        IOUtils.closeQuietly(fileOutputStream);
                        IOUtils.closeQuietly(s3ObjectInputStream);
                    }

                    // Entries are dropped after the download, as in putObject, so the maps only
                    // hold transfers in progress.
                    Thread.sleep(100);
                    mCurGutSize.remove(objectLocalPath);
                    mTotalGutSize.remove(objectLocalPath);
                } else {
                    callbackContext.keep(true).success(4, params,
                            "down data is empty");
                }
            } catch (Exception e) {
                callbackContext.keep(true).success(4, params,
                        e.getMessage());
                Timber.e(e);
            } finally {
                callbackContext.success(3, "finish");
            }
        });
    }

    /**
     * Uploads every entry of params.data, each with its own bucket, objectKey and objectLocalPath,
     * using one client and the top-level endPoint.
     */
    private void putObjects(JSONObject params, JSONObject options, CallbackWrapper callbackContext) {
        this.cordova.getThreadPool().submit(() -> {
            callbackContext.keep(true).success(1, "start");
            JSONObject itemMessage = null;
            try {
                // A missing or empty data array throws here and is reported by the outer catch
                // with params, because itemMessage is still null.
                JSONArray dataArray = params.getJSONArray("data");
                // The first item is taken before the client is built, so an error during client
                // setup is reported against that item.
                itemMessage = dataArray.getJSONObject(0);
                AmazonS3Client s3Client = getClient(params, options, callbackContext);
                if (s3Client == null) {
                    // Throwing sends setup failures to the outer catch, so they are reported with
                    // itemMessage rather than params.
                    throw new RuntimeException("federationAuthUrl request failed");
                }
                s3Client.setEndpoint(params.getString("endPoint"));
                // Progress counts finished items, not bytes: with three entries, each successful
                // upload sends (2, item, 1, 3), then (2, item, 2, 3), then (2, item, 3, 3).
                int size = dataArray.length();
                for (int i = 0; i < size; i++) {
                    itemMessage = dataArray.getJSONObject(i);
                    // A failed item is reported as code 4 with that item, and the loop continues
                    // with the next one.
                    try {
                        PutObjectRequest putRequest = new PutObjectRequest(itemMessage.getString("bucket"),
                                itemMessage.getString("objectKey"),
                                new File(FileManager.getAbsolutePath(itemMessage.getString("objectLocalPath"))));
                        s3Client.putObject(putRequest);
                        callbackContext.keep(true).success(2, itemMessage, i + 1, size);
                    } catch (Exception e) {
                        callbackContext.keep(true).success(4, itemMessage,
                                e.getMessage());
                    }
                }
            } catch (Exception e) {
                // Setup errors are sent with the last item read, or with params when reading the
                // data array failed.
                if (itemMessage != null) {
                    callbackContext.keep(true).success(4, itemMessage, e.getMessage());
                } else {
                    callbackContext.keep(true).success(4, params, e.getMessage());
                }
                Timber.e(e);
            } finally {
                callbackContext.success(3, "finish");
            }
        });
    }

    /**
     * Downloads every entry of params.data to its own objectLocalPath, counting finished items as
     * putObjects does.
     */
    private void getObjects(JSONObject params, JSONObject options, CallbackWrapper callbackContext) {
        this.cordova.getThreadPool().submit(() -> {
            callbackContext.keep(true).success(1, "start");
            JSONObject itemMessage = null;
            try {
                JSONArray dataArray = params.getJSONArray("data");
                itemMessage = dataArray.getJSONObject(0);
                AmazonS3Client s3Client = getClient(params, options, callbackContext);
                if (s3Client == null) {
                    throw new RuntimeException("federationAuthUrl request failed");
                }
                s3Client.setEndpoint(params.getString("endPoint"));
                int size = dataArray.length();
                for (int i = 0; i < size; i++) {
                    // Streams are declared for each item so that the finally block closes only the
                    // current item's streams.
                    itemMessage = dataArray.getJSONObject(i);
                    S3ObjectInputStream s3ObjectInputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        GetObjectRequest downRequest = new GetObjectRequest(itemMessage.getString("bucket"),
                                itemMessage.getString("objectKey"));
                        S3Object s3Object = s3Client.getObject(downRequest);
                        s3ObjectInputStream = s3Object.getObjectContent();
                        File existedFile = new File(FileManager.getAbsolutePath(itemMessage.getString("objectLocalPath")));
                        IOUtils.createFolder(existedFile.getPath()); // 创建文件夹，不创建无法写入
                        IOUtils.delFileOrFolder(existedFile);
                        fileOutputStream = new FileOutputStream(existedFile);
                        byte[] readBuf = new byte[1024];
                        int readLen = 0;
                        // Copies in 1 KB chunks until the end of the stream, as getObject does.
                        while ((readLen = s3ObjectInputStream.read(readBuf, 0, readBuf.length)) > 0) {
                            fileOutputStream.write(readBuf, 0, readLen);
                        }
                        // A code 2 message is sent only after the item's body has been fully
                        // written to disk.
                        callbackContext.keep(true).success(2,
                                itemMessage, i + 1, size);
                    } catch (Exception e) {
                        callbackContext.keep(true).success(4, itemMessage,
                                e.getMessage());
                    } finally {
                        IOUtils.closeQuietly(fileOutputStream);
                        IOUtils.closeQuietly(s3ObjectInputStream);
                    }
                }
            } catch (Exception e) {
                if (itemMessage != null) {
                    callbackContext.keep(true).success(4, itemMessage, e.getMessage());
                } else {
                    callbackContext.keep(true).success(4, params, e.getMessage());
                }
                Timber.e(e);
            } finally {
                callbackContext.success(3, "finish");
            }
        });
    }

    /**
     * Looks up one object's metadata and answers with plain success or error calls, with no start,
     * progress or finish messages.
     */
    private void headObject(JSONObject params, JSONObject options, CallbackWrapper callbackContext) {
        this.cordova.getThreadPool().submit(() -> {
            try {
                AmazonS3Client s3Client = getClient(params, options, callbackContext);
                if (s3Client == null) {
                    // getClient may already have sent a code 4 message through success before this
                    // error is sent.
                    callbackContext.error("federationAuthUrl request failed");
                    return;
                }
                s3Client.setEndpoint(params.getString("endPoint"));
                if (!TextUtils.isEmpty(params.getString("bucket")) && !TextUtils.isEmpty(params.getString("endPoint"))) {
                    ObjectMetadata objectMetadata = s3Client.getObjectMetadata(params.getString("bucket"),
                            params.getString("objectKey"));
                    // The raw metadata map is serialised to a JSON string with the shared Gson
                    // setup.
                    callbackContext.success(GsonInit.toJson(objectMetadata.getRawMetadata()));
                } else {
                    callbackContext.error("upload data is empty");
                }
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
                Timber.e(e);
            }
        });
    }

    /**
     * stsParams优先
     */
    private AmazonS3Client getClient(JSONObject params, JSONObject options, CallbackWrapper callbackContext) throws IOException, JSONException {
        // Credentials from options.stsParams are used when all three values (accessKey, secretKey
        // and token) are present. Otherwise they are fetched from params.federationAuthUrl, and
        // the method returns null after reporting any gap itself.
        JSONObject stsParams = options != null ? options.optJSONObject("stsParams") : null;
        String accessKeyID = null;
        String accessKeySecret = null;
        String securityToken = null;

        // optString with a null fallback returns null for absent keys, so the emptiness check
        // below treats missing and empty values alike.
        if (stsParams != null) {
            accessKeyID = stsParams.optString("accessKey", null);
            accessKeySecret = stsParams.optString("secretKey", null);
            securityToken = stsParams.optString("token", null);
        }

        // A single missing value makes the code ignore stsParams and fetch all three values again.
        if (TextUtils.isEmpty(accessKeyID) || TextUtils.isEmpty(accessKeySecret) || TextUtils.isEmpty(securityToken)) {
            String federationAuthUrl = params.getString("federationAuthUrl");

            if (TextUtils.isEmpty(federationAuthUrl)) {
                callbackContext.keep(true).success(4, params,
                        "stsParams && federationAuthUrl is empty");
                return null;
            }

            // This is a blocking GET on the calling pool thread, and its JSON body uses different
            // key names from stsParams.
            Response response = OkGo.<String>get(federationAuthUrl).execute();
            // On success, all three values are replaced with the values from the response body.
            if (response.isSuccessful()) {
                String json = response.body().string();
                stsParams = new JSONObject(json);
                accessKeyID = stsParams.optString("AccessKeyId", null);
                accessKeySecret = stsParams.optString("AccessKeySecret", null);
                securityToken = stsParams.optString("SecurityToken", null);
                stsParams.optString("Expiration", null);
            } else {
                // After a failed response, any values already read from stsParams stay. For
                // example, a stsParams with accessKey and secretKey but no token ends with the
                // "SecurityToken is empty" message.
                response.close();
            }
        }

        // Checks run in order and report only the first missing value.
        if (TextUtils.isEmpty(accessKeyID)) {
            callbackContext.keep(true).success(4, params,
                    "AccessKeyId is empty");
            return null;
        } else if (TextUtils.isEmpty(accessKeySecret)) {
            callbackContext.keep(true).success(4, params,
                    "AccessKeySecret is empty");
            return null;
        } else if (TextUtils.isEmpty(securityToken)) {
            callbackContext.keep(true).success(4, params,
                    "SecurityToken is empty");
            return null;
        }

        BasicSessionCredentials sessionCredentials =
                new BasicSessionCredentials(accessKeyID, accessKeySecret, securityToken);
        // Requests are signed for a fixed region, whatever endpoint the caller sets later.
        AmazonS3Client s3Client = new AmazonS3Client(sessionCredentials, Region.getRegion("us-west-2"));
        // Path-style access puts the bucket name in the URL path instead of the host name, so a
        // plain endpoint host works without per-bucket DNS names.
        s3Client.setS3ClientOptions(S3ClientOptions.builder()
                .setPathStyleAccess(true).build());
        return s3Client;
    }
}
