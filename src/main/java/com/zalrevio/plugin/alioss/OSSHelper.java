/*
 * Wraps blocking Aliyun OSS SDK calls. getOSSClient builds a client from an endpoint and
 * credentials, and every other method takes that client plus an object description to upload,
 * download or read metadata. The resumable transfers report progress through the caller's
 * callback, while the single-request ones report none. Failures come out as the SDK's
 * ClientException or ServiceException, plus IOException when a download is written to disk.
 */
package com.zalrevio.plugin.alioss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableDownloadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Aliyun OSS calls of the plug-in, all blocking (the plug-in runs them on Cordova's thread pool).
 */
public class OSSHelper {

    /**
     * A client for endPoint; credentials are the options' STS keys, else fetched (and renewed) from
     * federationAuthUrl.
     */
    public static OSSClient getOSSClient(Context context, String endPoint, String federationAuthUrl, OSSOptionsInfo options) {
        // hasStsParams looks only at the access key: a non-empty one selects the fixed STS
        // credentials, and null options or an empty key select the provider that fetches
        // credentials from federationAuthUrl.
        OSSCredentialProvider provider = options != null && options.hasStsParams()
                ? new OSSStsTokenCredentialProvider(options.getAccessKey(), options.getSecretKey(), options.getToken())
                : new OSSAuthCredentialsProvider(federationAuthUrl);
        // Only the application context is passed, so the client keeps no activity alive.
        return new OSSClient(context.getApplicationContext(), endPoint, provider);
    }

    /** Multipart upload that resumes after an interruption (its record kept in the cache). */
    @SuppressWarnings("unchecked")
    public static void resumeUpload(Context context, OSSClient client, OSSObjectInfo info, OSSProgressCallback progress)
            throws ClientException, ServiceException {
        // The SDK writes resume records into this cache folder; a later call for the same object
        // picks up from them, and once they are cleared the upload starts over.
        File recordDir = new File(context.getCacheDir(), "oss_record");
        recordDir.mkdirs();
        // Arguments in the SDK's order: bucket, object key, local file, record folder.
        ResumableUploadRequest request = new ResumableUploadRequest(info.getBucket(), info.getObjectKey(),
                info.getObjectLocalPath(), recordDir.getAbsolutePath());
        request.setProgressCallback(progress);
        client.resumableUpload(request);
    }

    @SuppressWarnings("unchecked")
    public static void resumeDownload(OSSClient client, OSSObjectInfo info, OSSProgressCallback progress)
            throws ClientException, ServiceException {
        // Creates any missing parent folders of the target path so the SDK can write the file.
        new File(info.getObjectLocalPath()).getParentFile().mkdirs();
        ResumableDownloadRequest request = new ResumableDownloadRequest(info.getBucket(), info.getObjectKey(),
                info.getObjectLocalPath());
        request.setProgressListener(progress);
        // Blocks until the whole download has finished or failed.
        client.syncResumableDownload(request);
    }

    public static void upload(OSSClient client, OSSObjectBatchInfo.OSSObject object) throws ClientException, ServiceException {
        // The whole file in one request: no progress reports and no resume.
        client.putObject(new PutObjectRequest(object.getBucket(), object.getObjectKey(), object.getObjectLocalPath()));
    }

    public static void download(OSSClient client, OSSObjectBatchInfo.OSSObject object)
            throws ClientException, ServiceException, IOException {
        // The object's body is streamed straight into the local file below.
        GetObjectResult result = client.getObject(new GetObjectRequest(object.getBucket(), object.getObjectKey()));
        File out = new File(object.getObjectLocalPath());
        out.getParentFile().mkdirs();
        // try-with-resources closes both streams, also when reading or writing throws.
        try (InputStream in = result.getObjectContent(); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop; the data is copied in
            // chunks of up to 8192 bytes.
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
    }

    /** The object's metadata: its response headers as a JSON object. */
    public static JSONObject head(OSSClient client, OSSObjectInfo info) throws ClientException, ServiceException, JSONException {
        ObjectMetadata metadata = client.headObject(new HeadObjectRequest(info.getBucket(), info.getObjectKey())).getMetadata();
        JSONObject head = new JSONObject();
        // Every raw header value goes through String.valueOf, so numbers and dates reach the JSON
        // as text.
        for (Map.Entry<String, Object> e : metadata.getRawMetadata().entrySet()) {
            head.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return head;
    }
}
