package com.zalrevio.core.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.zalrevio.core.utils.PermissionRequester;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of the plug-ins: each call's CallbackContext is wrapped in a CallbackWrapper, handed to onExecute
 * and kept in callback for the replies that come later (activity results, downloads), while no earlier
 * call still waits for its own.
 */
public abstract class BaseCordovaPlugin extends CordovaPlugin {
    protected CallbackWrapper callback;
    protected Activity activity;
    private final SparseArray<PermissionRequester.Callback> pendingPermissions = new SparseArray<>();
    private final SparseArray<CallbackWrapper> pendingPermissionReplies = new SparseArray<>();
    private int nextPermissionRequest = 100;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        activity = cordova.getActivity();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        activity = cordova.getActivity();
        CallbackWrapper previous = callback;
        callback = new CallbackWrapper(callbackContext);
        boolean handled = onExecute(action, args, callback);
        // an earlier call still waiting for its later replies keeps them, unless this call is kept open for its own
        if (previous != null && !previous.isFinished() && !callback.isKept()) {
            callback = previous;
        }
        return handled;
    }

    /**
     * Handles action; false tells Cordova the action is unknown.
     */
    protected boolean onExecute(String action, JSONArray args, CallbackWrapper callback) throws JSONException {
        return false;
    }

    /**
     * Runs granted once all permissions are held, asking the user for the missing ones first.
     */
    protected void requestPermission(PermissionRequester.Callback granted, String... permissions) {
        requestPermission(null, granted, permissions);
    }

    /**
     * As above; a refusal is answered on reply as an error.
     */
    protected void requestPermission(CallbackWrapper reply, PermissionRequester.Callback granted, String... permissions) {
        boolean all = true;
        for (String p : permissions) {
            all &= cordova.hasPermission(p);
        }
        if (all) {
            granted.granted();
            return;
        }
        int requestCode;
        synchronized (pendingPermissions) {
            requestCode = nextPermissionRequest++;
            pendingPermissions.put(requestCode, granted);
            if (reply != null) {
                pendingPermissionReplies.put(requestCode, reply);
            }
        }
        cordova.requestPermissions(this, requestCode, permissions);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        PermissionRequester.Callback granted;
        CallbackWrapper reply;
        synchronized (pendingPermissions) {
            granted = pendingPermissions.get(requestCode);
            reply = pendingPermissionReplies.get(requestCode);
            pendingPermissions.remove(requestCode);
            pendingPermissionReplies.remove(requestCode);
        }
        if (granted == null) {
            return;
        }
        if (grantResults.length == 0) {
            if (reply != null) {
                reply.defError("权限被拒绝");
            }
            return;
        }
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                if (reply != null) {
                    reply.defError("权限被拒绝");
                }
                return;
            }
        }
        granted.granted();
    }
}
