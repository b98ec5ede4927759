package com.yuntongxun.plugin.common.view.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;

/**
 * The font size control of the web pages: a seek bar with one step per size level (small,
 * normal, large, larger); the chosen level is saved (SETTINGS_WEBVIEW_SIZE) and applied to the
 * page at once.
 */
public class SubsectionSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    /** Text zoom (percent) of each level. */
    private static final int[] TEXT_ZOOM = {85, 100, 115, 130};

    private WebView mWebView;

    public SubsectionSeekBar(Context context) {
        this(context, null);
    }

    public SubsectionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(TEXT_ZOOM.length - 1);
        SharedPreferences prefs = AppMgr.getSharePreference();
        if (prefs != null) {
            setProgress(prefs.getInt(ECPreferenceSettings.SETTINGS_WEBVIEW_SIZE.getId(), 1));
        } else {
            setProgress(1);
        }
        setOnSeekBarChangeListener(this);
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    /** Applies a size level to the page. */
    public static void refreshWebViewUI(int level, WebSettings settings, WebView webView) {
        if (settings == null) {
            return;
        }
        int index = Math.max(0, Math.min(TEXT_ZOOM.length - 1, level));
        settings.setTextZoom(TEXT_ZOOM[index]);
        if (webView != null) {
            webView.invalidate();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        SharedPreferences prefs = AppMgr.getSharePreference();
        if (prefs != null) {
            prefs.edit().putInt(ECPreferenceSettings.SETTINGS_WEBVIEW_SIZE.getId(), progress).apply();
        }
        if (mWebView != null) {
            refreshWebViewUI(progress, mWebView.getSettings(), mWebView);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
