package com.zalrevio.library_doc_preview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Shows a document (a local path or an http URL) in a WebView. Office and PDF files, which the
 * WebView cannot show, go to another app. The result (RESULT_OK) carries extra_result_code:
 * 1 closed (extra_result_data = the path), 2 failed (the message), 3 open in another app (the path).
 */
public class DocPreviewActivity extends AppCompatActivity {
    private static final int MENU_OTHER_APP = 1;
    private String path;
    private boolean enableShare;

    public static Intent generateStarterIntent(Activity activity, String title, String path, boolean enableShare) {
        Intent intent = new Intent(activity, DocPreviewActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_path", path);
        intent.putExtra("extra_enable_share", enableShare);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("extra_path");
        enableShare = getIntent().getBooleanExtra("extra_enable_share", true);
        String title = getIntent().getStringExtra("extra_title");
        setTitle(TextUtils.isEmpty(title) ? new File(String.valueOf(path)).getName() : title);
        if (TextUtils.isEmpty(path)) {
            finishWith(2, "path is empty");
            return;
        }
        String lower = path.toLowerCase();
        boolean web = lower.startsWith("http");
        if (lower.matches(".*\\.(docx?|xlsx?|pptx?|pdf)$")) {
            finishWith(3, path);
            return;
        }
        WebView webView = new WebView(this);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(web ? path : Uri.fromFile(new File(path)).toString());
        setResult(RESULT_OK, new Intent().putExtra("extra_result_code", 1).putExtra("extra_result_data", path));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (enableShare && path != null && !path.startsWith("http")) {
            menu.add(0, MENU_OTHER_APP, 0, "其他应用打开").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_OTHER_APP) {
            finishWith(3, path);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void finishWith(int code, String data) {
        setResult(RESULT_OK, new Intent().putExtra("extra_result_code", code).putExtra("extra_result_data", data));
        finish();
    }
}
