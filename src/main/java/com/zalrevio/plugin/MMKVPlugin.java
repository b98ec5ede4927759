/*
 * Opens MMKV stores by ID on request and keeps them in mmkvPool. It serves string set, get,
 * remove, enumerate, clear and close actions against the pooled store named by the first argument.
 * mmkvWithID must run for an ID before any other action, or the guard at the top answers
 * paramsError. A missing or empty ID maps to DEF_KEY, which selects MMKV.defaultMMKV() rather than
 * a named store. close drops the pool entry, so the ID must be opened again before further use.
 */
package com.zalrevio.plugin;

import com.zalrevio.core.base.BaseCordovaPlugin;
import com.zalrevio.core.base.CallbackWrapper;
import com.zalrevio.core.utils.StrUtils;
import com.tencent.mmkv.MMKV;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMKVPlugin extends BaseCordovaPlugin {

    /**
     * Maps each opened ID to its instance. An entry exists from mmkvWithID until close.
     */
    private final Map<String, MMKV> mmkvPool = new ConcurrentHashMap<>();
    /**
     * Sentinel ID used when the caller gives none. Only this value opens the default store instead
     * of a named one.
     */
    private final static String DEF_KEY = "373ce126-bff1-5f71-9adf-f9ebb02dbf8a";

    /**
     * optString falls back to DEF_KEY when index 0 is absent, and an empty string is replaced as
     * well. So both [] and [""] resolve to DEF_KEY.
     */
    private String obtainMmapID(JSONArray args) {
        String mmkvID = args.optString(0, DEF_KEY);
        if (StrUtils.isEmpty(mmkvID)) {
            mmkvID = DEF_KEY;
        }
        return mmkvID;
    }

    private MMKV obtainMMKV(JSONArray args) {
        String mmkvID = obtainMmapID(args);
        return mmkvPool.get(mmkvID);
    }

    @Override
    protected boolean onExecute(String actionStr, JSONArray args, CallbackWrapper callback) throws JSONException {
        // Every action except mmkvWithID needs a pooled store. That is why the obtainMMKV calls
        // inside the switch use the result without their own null check.
        if (!"mmkvWithID".equals(actionStr) && obtainMMKV(args) == null) {
            callback.paramsError("mmkvID未打开");
            return true;
        }
        switch (actionStr) {
            case "mmkvWithID":
                String mmapID = obtainMmapID(args);
                // Opening an ID that is already pooled changes nothing but still succeeds, so
                // repeated calls reuse one instance.
                if (!mmkvPool.containsKey(mmapID)) {
                    mmkvPool.put(mmapID, DEF_KEY.equals(mmapID) ? MMKV.defaultMMKV() : MMKV.mmkvWithID(mmapID));
                }
                callback.success();
                break;
            case "setValue":
                String key = args.optString(1);
                if (StrUtils.isEmpty(key)) {
                    callback.paramsError("key不能为空");
                    return true;
                }
                String value = args.optString(2);
                if (StrUtils.isEmpty(value)) {
                    callback.paramsError("value不能为空");
                    return true;
                }
                if (obtainMMKV(args).encode(key, value)) {
                    callback.success();
                } else {
                    callback.defError("存入失败");
                }
                break;
            case "setBatchValues":
                JSONObject jo = args.optJSONObject(1);
                if (jo == null) {
                    callback.paramsError("values不能为空");
                    return true;
                }
                MMKV mmkvO = obtainMMKV(args);
                JSONObject failed = new JSONObject();
                boolean hasFailed = false;
                // Every entry is attempted. An empty key, an empty value or a failed encode is
                // collected into failed with its value, and the loop continues.
                for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
                    String entryKey = it.next();
                    if (StrUtils.isEmpty(entryKey)) {
                        failed.put(entryKey, jo.optString(entryKey));
                        hasFailed = true;
                        continue;
                    }
                    String entryValue = jo.optString(entryKey);
                    if (StrUtils.isEmpty(entryValue)) {
                        failed.put(entryKey, entryValue);
                        hasFailed = true;
                        continue;
                    }
                    if (!mmkvO.encode(entryKey, entryValue)) {
                        failed.put(entryKey, entryValue);
                        hasFailed = true;
                    }
                }
                // Entries written before a failure stay written, and the error carries only the
                // failed pairs. For example, {"a":"1","b":""} stores a and reports result
                // {"b":""}.
                if (hasFailed) {
                    JSONObject errorResult = new JSONObject();
                    errorResult.put("errCode", CallbackWrapper.DEF_ERROR);
                    errorResult.put("errMsg", "");
                    errorResult.put("result", failed);
                    callback.error(errorResult);
                } else {
                    callback.success();
                }
                break;
            case "getValueForKey":
                String kk = args.optString(1);
                if (StrUtils.isEmpty(kk)) {
                    callback.paramsError("key不能为空");
                    return true;
                }
                String vv = obtainMMKV(args).decodeString(kk);
                callback.success(vv);
                break;
            case "removeValueForKey":
                String kr = args.optString(1);
                if (StrUtils.isEmpty(kr)) {
                    callback.paramsError("key不能为空");
                    return true;
                }
                obtainMMKV(args).removeValueForKey(kr);
                callback.success();
                break;
            case "removeValuesForKeys":
                JSONArray keys = args.optJSONArray(1);
                if (keys == null || keys.length() == 0) {
                    callback.paramsError("keys不能为空");
                    return true;
                }
                MMKV mmkv = obtainMMKV(args);
                // optString turns each element into text, so a number 5 in the array becomes the
                // key "5".
                String[] ks = new String[keys.length()];
                for (int i = 0; i < keys.length(); i++) {
                    ks[i] = keys.optString(i);
                }
                mmkv.removeValuesForKeys(ks);
                callback.success();
                break;
            case "enumerateAll":
                MMKV mkv = obtainMMKV(args);
                String[] kss = mkv.allKeys();
                JSONObject jO = new JSONObject();
                // allKeys may give null, which yields an empty object. Every value is read back
                // with decodeString.
                if (kss != null) {
                    for (String k : kss) {
                        jO.put(k, mkv.decodeString(k));
                    }
                }
                callback.success(jO);
                break;
            case "clearAll":
                obtainMMKV(args).clearAll();
                callback.success();
                break;
            case "close":
                // The store is closed before its pool entry is removed. Afterwards the ID fails
                // the top guard until mmkvWithID is called again.
                obtainMMKV(args).close();
                String mmapId = obtainMmapID(args);
                mmkvPool.remove(mmapId);
                callback.success();
                break;
        }
        return true;
    }
}
