/*
 * Builds the form params of the two token requests from a TokenData. buildAuthParams sends the IM
 * identity and buildTokenParams sends the app server's sign. Both skip null fields through put.
 */
package com.ralnebex.redpacketsdk.utils;

import com.ralnebex.redpacketsdk.bean.TokenData;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of the two token requests.
 */
public class JsonUtils {
    private static final JsonUtils INSTANCE = new JsonUtils();

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    /** IM-token auth (EASEMOB / YTX). */
    public Map<String, String> buildAuthParams(TokenData data) {
        Map<String, String> map = new HashMap<>();
        put(map, "org_name", data.orgName);
        put(map, "app_name", data.appName);
        // Only the exact value "AUTH_METHOD_YTX" sends userName. Any other auth method, including
        // null, sends appUserId.
        put(map, "user_id", "AUTH_METHOD_YTX".equals(data.authMethod) ? data.userName : data.appUserId);
        put(map, "im_token", data.imToken);
        return map;
    }

    /** Sign auth: the app server's sign for the user. */
    public Map<String, String> buildTokenParams(TokenData data) {
        Map<String, String> map = new HashMap<>();
        put(map, "partner", data.authPartner);
        put(map, "user_id", data.appUserId);
        put(map, "timestamp", data.timestamp);
        put(map, "sign", data.authSign);
        put(map, "auto_register", data.autoRegister);
        return map;
    }

    /**
     * A null value leaves the key out of the map, so the request does not carry that field at all.
     */
    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
