package com.zalrevio.core.base;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies of a plug-in call. success(code, args...) reaches the JS success callback as
 * (code, args...); keep(true) leaves the call open for further replies (start, progress), keep(false)
 * makes the next reply the last. Errors are {"errCode", "errMsg"}.
 */
public class CallbackWrapper {
    public static final int DEF_ERROR = -1;
    public static final int PARAMS_ERROR = 1001;
    private final CallbackContext callbackContext;
    private boolean keep;
    private boolean replied;

    public CallbackWrapper(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    public CallbackWrapper keep(boolean keep) {
        this.keep = keep;
        return this;
    }

    public void success() {
        send(new PluginResult(PluginResult.Status.OK));
    }

    public void success(Object data) {
        send(result(PluginResult.Status.OK, data));
    }

    public void success(int code, Object... args) {
        List<PluginResult> parts = new ArrayList<>();
        parts.add(new PluginResult(PluginResult.Status.OK, code));
        for (Object arg : args) {
            parts.add(result(PluginResult.Status.OK, arg));
        }
        send(new PluginResult(PluginResult.Status.OK, parts));
    }

    public void error(String message) {
        send(new PluginResult(PluginResult.Status.ERROR, errorJSON(DEF_ERROR, message)));
    }

    public void error(int code, String message) {
        send(new PluginResult(PluginResult.Status.ERROR, errorJSON(code, message)));
    }

    public void error(JSONObject error) {
        send(new PluginResult(PluginResult.Status.ERROR, error));
    }

    public void defError(String message) {
        error(DEF_ERROR, message);
    }

    public void defError(Throwable throwable) {
        error(DEF_ERROR, com.zalrevio.core.utils.StrUtils.transformThrowable(throwable));
    }

    public void paramsError(String message) {
        error(PARAMS_ERROR, message);
    }

    public static JSONObject errorJSON(int code, String message) {
        JSONObject o = new JSONObject();
        try {
            o.put("errCode", code);
            o.put("errMsg", message == null ? "" : message);
        } catch (JSONException ignored) {
            // keys and values are always valid
        }
        return o;
    }

    private static PluginResult result(PluginResult.Status status, Object data) {
        if (data == null) {
            return new PluginResult(status, (String) null);
        } else if (data instanceof JSONObject) {
            return new PluginResult(status, (JSONObject) data);
        } else if (data instanceof JSONArray) {
            return new PluginResult(status, (JSONArray) data);
        } else if (data instanceof Boolean) {
            return new PluginResult(status, (Boolean) data);
        } else if (data instanceof Integer || data instanceof Short || data instanceof Byte) {
            return new PluginResult(status, ((Number) data).intValue());
        } else if (data instanceof Number) {
            return new PluginResult(status, ((Number) data).floatValue());
        } else if (data instanceof byte[]) {
            return new PluginResult(status, (byte[]) data);
        }
        return new PluginResult(status, data.toString());
    }

    /** The last reply ended the call. */
    public boolean isFinished() {
        return replied && !keep;
    }

    /** The last reply left the call open. */
    public boolean isKept() {
        return replied && keep;
    }

    private synchronized void send(PluginResult result) {
        replied = true;
        result.setKeepCallback(keep);
        callbackContext.sendPluginResult(result);
    }
}
