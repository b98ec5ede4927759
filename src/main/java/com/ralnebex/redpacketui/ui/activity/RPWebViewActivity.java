/*
 * Opens one of three server pages in a full-screen WebView, chosen by the webview_from extra, and
 * sets a matching title.
 */
package com.ralnebex.redpacketui.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnebex.redpacketsdk.constant.ServerUrls;
import com.ralnebex.redpacketui.R;

/**
 * The wallet's web pages on the red packet server; webview_from: 1003 FAQ, 1006 change details,
 * 1008 user agreement.
 */
public class RPWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        int from = getIntent().getIntExtra("webview_from", 1003);
        String page;
        if (from == 1006) {
            setTitle(R.string.rp_title_change_details);
            page = "/h5/change-details";
        } else if (from == 1008) {
            setTitle(R.string.rp_title_agreement);
            page = "/h5/agreement";
        } else {
            setTitle(R.string.rp_title_faq);
            page = "/h5/faq";
        }
        // The page path is appended directly to ServerUrls.baseUrl.
        webView.loadUrl(ServerUrls.baseUrl + page);
    }
}
