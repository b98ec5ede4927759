/*
 * Launches PlayerActivity from JSON start parameters and keeps one Cordova callback open for the
 * player's lifetime. openVideoMonitor validates the parameters, refuses while a player is marked
 * open and resolves the path. It then requests phone-state and storage permissions and starts the
 * activity for result with request code 1. onActivityResult turns that result into a final success
 * or error and clears isOpened. controlPtz starts PlayerActivity again with a StartParams that
 * holds only the ptz flag and tips text.
 */
package com.zalrevio.plugin;

import android.Manifest;
import android.content.Intent;

import com.zalrevio.core.base.CallbackWrapper;
import com.zalrevio.core.rxlifecycle_cordova.RxBaseCordovaPlugin;
import com.zalrevio.core.utils.FileManager;
import com.zalrevio.core.utils.GsonInit;
import com.zalrevio.core.utils.PermissionRequester;
import com.zalrevio.core.utils.StrUtils;
import com.zalrevio.libyingshi.PlayerActivity;
import com.zalrevio.libyingshi.bean.StartParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YingshiMontiorPlugin extends RxBaseCordovaPlugin {

    /**
     * Set once the player is launched and cleared in onActivityResult. It blocks a second
     * openVideoMonitor and gates controlPtz.
     */
    private boolean isOpened = false;

    @Override
    protected boolean onExecute(String actionStr, JSONArray args, CallbackWrapper callback) throws JSONException {
        switch (actionStr) {
            case "openVideoMonitor":
                JSONObject params = args.optJSONObject(0);
                if (params == null) {
                    callback.paramsError("params不能为空");
                    return true;
                }
                StartParams sp = GsonInit.fromJson(params.toString(), StartParams.class);
                // cameraNo is checked with has() on the raw JSON rather than on the parsed bean,
                // so the key only has to be present.
                if (StrUtils.isEmpty(sp.getAccessToken())
                        || StrUtils.isEmpty(sp.getAppKey())
                        || StrUtils.isEmpty(sp.getDeviceSerial())
                        || !params.has("cameraNo")) {
                    callback.paramsError("参数填写错误");
                    return true;
                }
                if (isOpened) {
                    callback.defError("不支持重复打开");
                    return true;
                }
                sp.setPath(FileManager.getAbsolutePath(sp.getPath()));
                requestPermission(callback, new PermissionRequester.Callback() {
                    @Override
                    public void granted() {
                        Intent intent = new Intent(activity, PlayerActivity.class);
                        intent.putExtra("extra_start_params", sp);
                        cordova.startActivityForResult(YingshiMontiorPlugin.this, intent, 1);
                        // keep(true) leaves the callback open so the later activity result can
                        // still reach the caller. Code 1 marks the launch, and code 2 in
                        // onActivityResult marks the outcome.
                        callback.keep(true).success(1, "open");
                        isOpened = true;
                    }
                }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case "controlPtz":
                // Without an open player this action is ignored and no callback is sent.
                if (isOpened) {
                    StartParams csp = new StartParams();
                    csp.setEnablePtz(args.optBoolean(0));
                    csp.setUnablePtzTips(args.optString(1));
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("extra_start_params", csp);
                    activity.startActivity(intent);
                }
                break;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (callback != null && intent != null) {
                switch (resultCode) {
                    // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. Both read extra_result,
                    // and any other result code sends nothing.
                    case -1:
                        String result = intent.getStringExtra("extra_result");
                        callback.keep(false).success(2, result);
                        break;
                    case 0:
                        String errInfo = intent.getStringExtra("extra_result");
                        callback.defError(errInfo);
                        break;
                }
            }
            // Cleared for any result, with or without data, so the player can be opened again.
            isOpened = false;
        }
    }
}
