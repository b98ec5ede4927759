package com.yuntongxun.plugin.common.common.helper;

import android.os.Build;

import com.yuntongxun.plugin.common.common.utils.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User data of the messages of the file transfer chat ("~ytxfa", between the user's own
 * devices): which device sent it, the file name, and whether it is an online work file.
 */
public class FileTransferHelper {

    public static final String KEY_DEVICE_TYPE = "deviceType";
    public static final String KEY_DEVICE_NAME = "deviceName";
    public static final String KEY_FILE_NAME = "fileName";
    public static final String KEY_WORK_ONLINE_FILE = "workOnlineFile";

    private static FileTransferHelper sInstance;

    public static synchronized FileTransferHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FileTransferHelper();
        }
        return sInstance;
    }

    /** User data naming this device as the sender. */
    public String formatUserData() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_DEVICE_TYPE, "Android");
            json.put(KEY_DEVICE_NAME, Build.MODEL);
        } catch (JSONException e) {
            // keys and values are plain text
        }
        return json.toString();
    }

    private static JSONObject parse(String userData) {
        if (TextUtil.isEmpty(userData)) {
            return null;
        }
        try {
            return new JSONObject(userData);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Whether the message links a file of the online work space ("workOnlineFile" set). */
    public boolean isWorkOnlineFile(String userData) {
        JSONObject json = parse(userData);
        if (json == null) {
            return false;
        }
        String value = json.optString(KEY_WORK_ONLINE_FILE, "");
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** The file name in the user data, or null. */
    public String getFileName(String userData) {
        JSONObject json = parse(userData);
        return json == null || !json.has(KEY_FILE_NAME) ? null : json.optString(KEY_FILE_NAME);
    }
}
