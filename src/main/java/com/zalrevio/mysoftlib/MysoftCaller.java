package com.zalrevio.mysoftlib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;
import com.zalrevio.core.base.CoreEvent;
import com.zalrevio.core.utils.AppPrefs;
import com.zalrevio.core.utils.FileManager;
import com.zalrevio.core.utils.PrefsHelper;
import com.zalrevio.plugin.HotUpdatePlugin;

import org.apache.cordova.CordovaActivity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;

/**
 * The web-view host of the web apps: a Cordova activity whose plug-ins are declared in
 * res/xml/config.xml. It opens the app's hot-updated content (www/&lt;appId&gt;/index.html) when
 * there is one, else the start page in assets/www; appId and the parameters reach the page as the
 * query "?appId=..&amp;params=<JSON>".
 */
public class MysoftCaller extends CordovaActivity {

    public static void start(Activity activity, String appId, JSONObject params) {
        Intent intent = new Intent(activity, MysoftCaller.class);
        intent.putExtra("extra_app_id", appId);
        intent.putExtra("extra_params", params == null ? "{}" : params.toString());
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PrefsHelper.init(this);
        FileManager.init(this);
        MMKV.initialize(this);
        String appId = getIntent().getStringExtra("extra_app_id");
        PrefsHelper.getPrefs(AppPrefs.class).setIdentifier(appId == null ? "" : appId);
        super.onCreate(savedInstanceState);
        File index = new File(HotUpdatePlugin.getWebDir(this), "index.html");
        String page = index.exists() ? Uri.fromFile(index).toString() : launchUrl;
        String params = getIntent().getStringExtra("extra_params");
        loadUrl(page + "?appId=" + Uri.encode(appId == null ? "" : appId) + "&params=" + Uri.encode(params == null ? "{}" : params));
        EventBus.getDefault().post(new CoreEvent(100));
    }
}
