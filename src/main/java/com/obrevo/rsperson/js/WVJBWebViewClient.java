/*
 * Joins native handlers and page JavaScript through one interface object and an injected script.
 * Native calls wait in mStartupQueue until a page finishes loading; onPageFinished injects the
 * bridge and flushes the queue, and onPageStarted recreates the queue for the next page. Page
 * messages arrive on notice, move to the main thread and either resolve a stored native callback
 * by responseId or run the named handler, falling back to the default handler when no name is
 * given.
 */
package com.obrevo.rsperson.js;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebViewClient carrying a JavaScript bridge between the page and native handlers. The page sees
 * window.WebViewJavascriptBridge with registerHandler(name, handler(data, responseCallback)) and
 * callHandler(name, data, responseCallback); it fires "WebViewJavascriptBridgeReady" on the
 * document and calls the functions queued in window.WVJBCallbacks once the bridge exists.
 * Messages are JSON objects {handlerName, data, callbackId} or {responseId, responseData}.
 */
public class WVJBWebViewClient extends WebViewClient {
    private static final String INTERFACE_NAME = "WVJBInterface";
    /**
     * The _native guard stops a second injection on the same page from replacing handlers already
     * registered there. Page-side callback ids join a counter and a timestamp, so they differ from
     * the java_cb_ ids made natively.
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge&&window.WebViewJavascriptBridge._native){return;}"
            + "var handlers={},callbacks={},uid=0;"
            + "function send(m){" + INTERFACE_NAME + ".notice(JSON.stringify(m));}"
            + "var bridge={_native:true,"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){if(typeof d==='function'){cb=d;d=null;}"
            + "var m={handlerName:n,data:d};if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}send(m);},"
            + "send:function(d,cb){bridge.callHandler(null,d,cb);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var c=callbacks[m.responseId];if(c){delete callbacks[m.responseId];c(m.responseData);}return;}"
            + "var r=m.callbackId?function(d){send({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=handlers[m.handlerName];if(h){h(m.data,r);}}};"
            + "window.WebViewJavascriptBridge=bridge;"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');e.bridge=bridge;document.dispatchEvent(e);"
            + "var q=window.WVJBCallbacks;if(q){delete window.WVJBCallbacks;for(var i=0;i<q.length;i++){q[i](bridge);}}"
            + "})();";

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    protected final WebView webView;
    private final WVJBHandler mDefaultHandler;
    /**
     * Handlers keyed by name; registering the same name again replaces the earlier handler.
     */
    private final Map<String, WVJBHandler> mHandlers = new HashMap<>();
    /**
     * Each entry is removed when its response arrives, so a callback runs at most once.
     */
    private final Map<String, WVJBResponseCallback> mResponseCallbacks = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null means no bridge is ready yet and messages must wait; null means they can go
     * straight to the page.
     */
    private List<JSONObject> mStartupQueue = new ArrayList<>();
    /**
     * Counts up from 0 for the lifetime of this client, so ids are never reused across pages.
     */
    private long mUniqueId = 0;

    /**
     * Enables JavaScript and adds the interface here, so the bridge works only if this client is
     * built before the page loads.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView, WVJBHandler defaultHandler) {
        this.webView = webView;
        this.mDefaultHandler = defaultHandler;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new BridgeInterface(), INTERFACE_NAME);
    }

    /**
     * A null name or handler is ignored rather than stored.
     */
    public void registerHandler(String handlerName, WVJBHandler handler) {
        if (handlerName != null && handler != null) {
            mHandlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    /**
     * Leaves out null fields; a callback gets an id such as java_cb_1, java_cb_2 and so on, and is
     * stored until the page answers. JSON errors are printed and the call is dropped.
     */
    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        try {
            JSONObject message = new JSONObject();
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
            if (data != null) {
                message.put("data", data);
            }
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++mUniqueId);
                mResponseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            queueMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the message while no bridge is ready, else sends it at once.
     */
    private void queueMessage(JSONObject message) {
        if (mStartupQueue != null) {
            mStartupQueue.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        // JSONObject.quote turns the JSON text into a quoted JavaScript string literal, which the
        // page side then parses.
        String json = JSONObject.quote(message.toString());
        executeJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + json + ");");
    }

    private void executeJavascript(String script) {
        // Posted to the main thread because WebView may only be driven from there.
        mMainHandler.post(() -> webView.evaluateJavascript(script, null));
    }

    /**
     * A message from the page: a response to a native call, or a call of a registered handler.
     */
    private void handleMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            // A reply to a native call: the stored callback is removed and run; an unknown id is
            // ignored.
            if (message.has("responseId")) {
                WVJBResponseCallback callback = mResponseCallbacks.remove(message.getString("responseId"));
                if (callback != null) {
                    callback.callback(message.opt("responseData"));
                }
                return;
            }
            // The callback below sends back a reply only when the page asked for one; otherwise
            // calling it does nothing.
            final String callbackId = message.optString("callbackId", null);
            WVJBResponseCallback responseCallback = data -> {
                if (callbackId == null) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject();
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                    queueMessage(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
            String handlerName = message.optString("handlerName", null);
            // Android's optString returns the text null for a JSON null, so isNull is checked as
            // well; the page's send() posts a null name and so reaches the default handler. An
            // unknown name runs nothing.
            WVJBHandler handler = handlerName == null || message.isNull("handlerName")
                    ? mDefaultHandler : mHandlers.get(handlerName);
            if (handler != null) {
                handler.request(message.opt("data"), responseCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new page needs a fresh bridge, so messages sent during navigation wait again.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mStartupQueue == null) {
            mStartupQueue = new ArrayList<>();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs directly on the main thread before the flushed messages, which are posted behind
        // it, so the bridge exists when they arrive.
        view.evaluateJavascript(BRIDGE_JS, null);
        if (mStartupQueue != null) {
            // Set to null before flushing, so messages queued from now on are sent directly.
            List<JSONObject> queue = mStartupQueue;
            mStartupQueue = null;
            for (JSONObject message : queue) {
                dispatchMessage(message);
            }
        }
    }

    /**
     * Called by WebView off the main thread, so each message is posted to the main thread before
     * the handler maps are touched.
     */
    private class BridgeInterface {
        @JavascriptInterface
        public void notice(String json) {
            mMainHandler.post(() -> handleMessage(json));
        }
    }
}
