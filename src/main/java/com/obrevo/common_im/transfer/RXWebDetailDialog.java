/*
 * Loads a web page, whose URL comes in the launch Intent, into a web view placed inside a
 * full-width alert dialog hosted by an otherwise empty Activity. init creates a fresh web view on
 * each call, configures it, starts the load and shows the dialog. onNewIntent and onDestroy both
 * dismiss the dialog and destroy the current web view, so the previous one is released before
 * another is built. Closing the dialog with the back icon or by cancelling finishes the Activity.
 */
package com.obrevo.common_im.transfer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obrevo.common_im.R;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.view.webview.YuntxHTML5WebView;

public class RXWebDetailDialog extends Activity {
    private String Url;

    private RXAlertDialog mAlertDialog;

    private YuntxHTML5WebView mWebView;
    private ProgressBar progressbar;
    public FrameLayout mWebViewLayout;

    private void init() {
        // The URL extra is read under this exact key; without it the load gets a null URL.
        Url = getIntent().getStringExtra("com.yuntongxun.rongxin_rawUrl");
        RXAlertDialog.Builder builder = new RXAlertDialog.Builder(this);
        View contentView = View.inflate(this, R.layout.ytx_retransmit_web_detail_layout, null);
        mWebViewLayout = (FrameLayout) contentView.findViewById(R.id.container);
        mWebView = new YuntxHTML5WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // A horizontal bar 3 pixels high spanning the full width, placed at 0,0.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0));
        progressbar.setProgressDrawable(getResources().getDrawable(com.yuntongxun.plugin.common.R.drawable.progress_bar_states));
        // The application cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes, kept under the
        // app's cache directory.
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCaceDir = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCaceDir);
        // Pages get no file system access, and file URLs cannot reach file or other origins.
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setAppCacheEnabled(true);
        // Cached responses are used whenever present, even if expired, and the network only when
        // nothing is cached.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling on every SSL error stops that load, so pages with certificate
                // problems are not shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        mWebView.getSettings().setBlockNetworkImage(false);
        // SDK_INT > 21 means API 22 and up; on those, secure pages may load some insecure content
        // in compatibility mode.
        if (Build.VERSION.SDK_INT > 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        String oldAgent = mWebView.getSettings().getUserAgentString();
        String newAgent = oldAgent + ";appName.demoapp";
        mWebView.getSettings().setUserAgentString(newAgent);

        mWebView.setWebViewProgressBar(progressbar);
        mWebView.loadUrl(Url);
        // The web view's layout is added before the progress bar, so in the FrameLayout the bar is
        // drawn on top of the page.
        mWebViewLayout.addView(mWebView.getLayout());
        mWebViewLayout.addView(progressbar);

        ImageView back_iv = (ImageView) contentView.findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                    finish();
                }
            }
        });
        builder.setSubCustomView(contentView)
                .setShowButton(false).setIsHasPadding(false)
                .setLayoutParam(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        mAlertDialog = builder.create();
        // A cancelled dialog finishes the Activity, so no empty window is left behind.
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        mAlertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (mAlertDialog != null){
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        // Destroyed before init runs, because init always creates a new web view and overwrites
        // this reference.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        init();
    }

    @Override
    protected void onDestroy() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        // The web view is destroyed after the dialog is dismissed and before the Activity itself
        // is torn down.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
