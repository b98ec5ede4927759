/*
 * Shows a web page inside this app's HTML5 web view, using the URL and title passed in the
 * starting intent. It falls back to a default title when none is given. The view is configured to
 * prefer cached content, exposes a JavaScript bridge and is drawn over a faint watermark
 * background. The lifecycle methods pause and resume web timers, save the view state, stop loading
 * on stop and tear the view down on destroy.
 */
package com.yuntongxun.plugin.im.ui.file;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.common.view.webview.JavaScriptObject;
import com.yuntongxun.plugin.common.view.webview.YuntxHTML5WebView;
import com.yuntongxun.plugin.im.R;

public class ReaderOnlineActivity extends ECSuperActivity implements View.OnClickListener {


    private int type = 0;


    private YuntxHTML5WebView mWebView;
    private ProgressBar progressbar;
    private LinearLayout ll_bg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("com.yuntongxun.rongxin_title");
        setActionBarTitle(TextUtils.isEmpty(title) ? getString(R.string.comm_read_documents_online) : title);
        // The web view must be found and configured before the URL is loaded below.
        initView();
        String rawUrl = getIntent().getStringExtra("com.yuntongxun.rongxin_rawUrl");
        mWebView.loadUrl(rawUrl);
    }

    public void initView() {
        mWebView = (YuntxHTML5WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // With this cache mode, cached resources are used even when they have expired, and the
        // network is used only when nothing is cached.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Caps the application cache at 8 × 1024 × 1024 = 8,388,608 bytes.
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(mWebView.getSettings().LOAD_CACHE_ELSE_NETWORK);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setUseWideViewPort(true);

        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        ll_bg.setBackground(WaterMarkUtils.getHXWaterMark());
        // Alpha 50 on the 0–255 scale keeps the watermark faint behind the page.
        ll_bg.getBackground().setAlpha(50);

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        initBase();

        progressbar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 3, 0, 0));
        Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_states);
        progressbar.setProgressDrawable(drawable);
    }

    private void initBase() {
        // Pages loaded here can reach the JavaScriptObject methods under the global name
        // callAndroid.
        mWebView.addJavascriptInterface(new JavaScriptObject(this), "callAndroid");
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clients are detached and JavaScript is turned off before destroy, so no callbacks
        // reach this activity while the view shuts down. clearCache(true) also removes cached
        // files on disk.
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearCache(true);
        mWebView.destroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reader_webview;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers applies to every WebView in the process, not only this one, so onResume has
        // to call resumeTimers to undo it.
        mWebView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.resumeTimers();
    }
}
