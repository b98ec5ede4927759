/*
 * Parses the JSON of a single-object call into endpoint, federation URL, bucket, object key and
 * local path. The values are fixed once parsed and are only read afterwards.
 */
package com.zalrevio.plugin.alioss;

import com.zalrevio.core.utils.FileManager;

import org.json.JSONObject;

/**
 * One object of a putObject / getObject / headObject call: the OSS endpoint, the STS URL, and
 * bucket / objectKey / objectLocalPath.
 */
public class OSSObjectInfo {
    private String endPoint;
    private String federationAuthUrl;
    private String bucket;
    private String objectKey;
    private String objectLocalPath;

    public static OSSObjectInfo withJson(JSONObject json) {
        OSSObjectInfo info = new OSSObjectInfo();
        // A null argument counts as an empty object; missing keys become "" because optString
        // defaults to it.
        JSONObject o = json == null ? new JSONObject() : json;
        info.endPoint = o.optString("endPoint");
        info.federationAuthUrl = o.optString("federationAuthUrl");
        info.bucket = o.optString("bucket");
        info.objectKey = o.optString("objectKey");
        // The stored local path is FileManager.getAbsolutePath applied to the JSON text, not the
        // text itself.
        info.objectLocalPath = FileManager.getAbsolutePath(o.optString("objectLocalPath"));
        return info;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getFederationAuthUrl() {
        return federationAuthUrl;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getObjectLocalPath() {
        return objectLocalPath;
    }
}
