/*
 * Reads the settings a batch call shares, its endpoint and federation URL, from the call's JSON.
 * Each item of the batch is parsed on its own by OSSObject.withJson, which also resolves the
 * item's local path. The "data" list itself is not read by this class.
 */
package com.zalrevio.plugin.alioss;

import com.zalrevio.core.utils.FileManager;

import org.json.JSONObject;

/**
 * A putObjects / getObjects call: the OSS endpoint and STS URL; its "data" items are OSSObjects.
 */
public class OSSObjectBatchInfo {
    private String endPoint;
    private String federationAuthUrl;

    public static OSSObjectBatchInfo withJson(JSONObject json) {
        OSSObjectBatchInfo info = new OSSObjectBatchInfo();
        // A null argument counts as an empty object, and optString gives "" for missing keys, so
        // the getters return "" and never null.
        JSONObject o = json == null ? new JSONObject() : json;
        info.endPoint = o.optString("endPoint");
        info.federationAuthUrl = o.optString("federationAuthUrl");
        return info;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getFederationAuthUrl() {
        return federationAuthUrl;
    }

    /** One item of data: bucket, objectKey, objectLocalPath. */
    public static class OSSObject {
        private String bucket;
        private String objectKey;
        private String objectLocalPath;

        /**
         * Same null handling as the outer withJson: missing fields become "".
         */
        public static OSSObject withJson(JSONObject json) {
            OSSObject object = new OSSObject();
            JSONObject o = json == null ? new JSONObject() : json;
            object.bucket = o.optString("bucket");
            object.objectKey = o.optString("objectKey");
            // The JSON path goes through FileManager.getAbsolutePath before it is stored, so
            // getObjectLocalPath returns that result and not the raw text.
            object.objectLocalPath = FileManager.getAbsolutePath(o.optString("objectLocalPath"));
            return object;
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
}
