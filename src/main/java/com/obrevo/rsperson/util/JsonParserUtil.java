/*
 * Thin fastjson wrappers that turn JSON text into a bean or a bean list, and a bean back into JSON
 * text.
 */
package com.obrevo.rsperson.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON 解析工具（fastjson）
 */
public class JsonParserUtil {

    /**
     * 解析单个对象；内容为空时返回 null
     */
    public static <T> T getSingleBean(String json, Class<T> clazz) throws Exception {
        // Whitespace-only input also returns null; malformed JSON throws to the caller.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }

    /**
     * 解析列表；内容为空或无法解析时返回 null
     */
    public static <T> List<T> getBeanList(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            // Unlike getSingleBean, parse errors are logged and become null, so null means empty
            // or unparsable.
            LogUtil.e("getBeanList: " + e.getMessage());
            return null;
        }
    }

    public static String getJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
