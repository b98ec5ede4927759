package com.yuntongxun.plugin.common.common.helper;

import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * User data of file messages and of the messages synced between the user's own devices (the
 * "~ytxfa" chat): "customtype=300," + Base64 of a JSON object (fileName, length, HX_fileUuid,
 * syncDeviceName, workOnlineFile), as the chat rows and ForwardHelper read it.
 */
public class FileTransferHelper {

    private static final String PREFIX = "customtype=300,";
    private static final String KEY_SYNC_DEVICE = "syncDeviceName";
    private static final String KEY_FILE_NAME = "fileName";
    private static final String KEY_LENGTH = "length";
    private static final String KEY_UUID = "HX_fileUuid";
    private static final String KEY_WORK_ONLINE_FILE = "workOnlineFile";

    private static FileTransferHelper sInstance;

    public static synchronized FileTransferHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FileTransferHelper();
        }
        return sInstance;
    }

    private static String wrap(JSONObject json) {
        return PREFIX + Base64.encode(json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** User data of a message synced from this device. */
    public String formatUserData() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_SYNC_DEVICE, "Android");
        } catch (JSONException e) {
            // plain values
        }
        return wrap(json);
    }

    /**
     * User data of a file message: its name and length, the sending device when it goes to the
     * user's own devices (syncDevice), whether it is an online work file, and the file's uuid
     * (when given).
     */
    public String formatNormalFileMessageUserData(String fileName, long length, boolean syncDevice,
                                                  boolean workOnlineFile, String uuid) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_FILE_NAME, fileName == null ? "" : fileName);
            json.put(KEY_LENGTH, length);
            if (!TextUtil.isEmpty(uuid)) {
                json.put(KEY_UUID, uuid);
            }
            if (syncDevice) {
                json.put(KEY_SYNC_DEVICE, "Android");
            }
            if (workOnlineFile) {
                json.put(KEY_WORK_ONLINE_FILE, "1");
            }
        } catch (JSONException e) {
            // plain values
        }
        return wrap(json);
    }

    /** The JSON of such user data (Base64 behind the prefix, or plain), or null. */
    private static JSONObject parse(String userData) {
        if (TextUtil.isEmpty(userData)) {
            return null;
        }
        String data = userData.startsWith(PREFIX) ? userData.substring(PREFIX.length()) : userData;
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            byte[] decoded = Base64.decode(data);
            if (decoded == null) {
                return null;
            }
            try {
                return new JSONObject(new String(decoded, StandardCharsets.UTF_8));
            } catch (JSONException e2) {
                return null;
            }
        }
    }

    /** Whether the message links a file of the online work space. */
    public boolean isWorkOnlineFile(String userData) {
        JSONObject json = parse(userData);
        return json != null && "1".equals(json.optString(KEY_WORK_ONLINE_FILE, ""));
    }

    /** The file name in the user data, or null. */
    public String getFileName(String userData) {
        JSONObject json = parse(userData);
        return json == null || !json.has(KEY_FILE_NAME) ? null : json.optString(KEY_FILE_NAME);
    }
}
