/*
 * Converts JSON text into typed objects through the shared Gson instance from GsonUtil. Each
 * method first returns its empty result (null, or an empty list for lists) when TextUtil.isEmpty
 * judges the text empty. It then lets Gson parse, and turns a JsonParseException into that same
 * empty result, so callers never see a parse exception.
 */
package com.yuntongxun.plugin.okhttp.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.yuntongxun.plugin.common.GsonUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON text to beans, lists and maps (Gson); null (an empty list for lists) when the text isn't
 * such JSON.
 */
public class JsonUtil {

    private static Gson gson() {
        return GsonUtil.getInstanceGson();
    }

    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        if (TextUtil.isEmpty(json)) {
            return null;
        }
        try {
            return gson().fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> List<T> parseJsonToList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (TextUtil.isEmpty(json)) {
            return list;
        }
        try {
            // TypeToken.getParameterized builds the type List<clazz> at run time; a bare
            // List.class would leave the elements as Gson's default types. Gson returns null for
            // the text "null", hence the check that follows.
            List<T> parsed = gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            if (parsed != null) {
                list.addAll(parsed);
            }
        } catch (JsonParseException e) {
            // not a JSON array of clazz
        }
        return list;
    }

    public static Map<String, Object> parseJsonToMap(String json) {
        if (TextUtil.isEmpty(json)) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass keeps the Map<String, Object> generics at run time,
            // and each value takes whatever type Gson's handling of Object gives it.
            return gson().fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
