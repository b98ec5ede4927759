package com.yuntongxun.plugin.common.view.webview;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * WebView of the plug-ins' web pages: sits in its own layout (getLayout()) that also holds a
 * full-screen video shown by the page (inCustomView / hideCustomView), drives a progress bar and
 * hands file inputs to an IOpenFileChooser.
 */
public class YuntxHTML5WebView extends WebView {

    /** Answers the page's file inputs. */
    public interface IOpenFileChooser {
        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                  WebChromeClient.FileChooserParams fileChooserParams);

        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType);

        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

        void openFileChooser(ValueCallback<Uri> uploadMsg);
    }

    private FrameLayout mLayout;
    private FrameLayout mCustomViewContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private ProgressBar mProgressBar;
    private IOpenFileChooser mOpenFileChooser;

    public YuntxHTML5WebView(Context context) {
        super(context);
        init(context);
        // made in code: the page sits in its own layout (one inflated from a layout has its parent there)
        mLayout.addView(this, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public YuntxHTML5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mLayout = new FrameLayout(context);
        mCustomViewContainer = new FrameLayout(context);
        mCustomViewContainer.setBackgroundColor(Color.BLACK);
        mCustomViewContainer.setVisibility(GONE);
        mLayout.addView(mCustomViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setWebChromeClient(new ChromeClient());
    }

    /** The layout holding the page and its full-screen video; add it to the screen. */
    public FrameLayout getLayout() {
        return mLayout;
    }

    public void setWebViewProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setIOpenFileChooser(IOpenFileChooser chooser) {
        mOpenFileChooser = chooser;
    }

    /** The page's full-screen video view, null when none is shown. */
    public View getmCustomView() {
        return mCustomView;
    }

    public void setmCustomView(View view) {
        mCustomView = view;
    }

    /** The layer over the page that holds the full-screen video. */
    public FrameLayout getmCustomViewContainer() {
        return mCustomViewContainer;
    }

    public WebChromeClient.CustomViewCallback getmCustomViewCallback() {
        return mCustomViewCallback;
    }

    public void setmCustomViewCallback(WebChromeClient.CustomViewCallback callback) {
        mCustomViewCallback = callback;
    }

    /** Whether a full-screen video of the page is shown. */
    public boolean inCustomView() {
        return mCustomView != null;
    }

    public void hideCustomView() {
        if (mCustomView == null) {
            return;
        }
        mCustomViewContainer.removeView(mCustomView);
        mCustomViewContainer.setVisibility(GONE);
        mCustomView = null;
        setVisibility(VISIBLE);
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
    }

    /** Shows the load progress (0..100) in the progress bar, hidden when done. */
    void updateProgress(int progress) {
        if (mProgressBar == null) {
            return;
        }
        mProgressBar.setProgress(progress);
        mProgressBar.setVisibility(progress >= 100 ? GONE : VISIBLE);
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            updateProgress(newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mCustomViewContainer.setVisibility(VISIBLE);
            YuntxHTML5WebView.this.setVisibility(GONE);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (mOpenFileChooser != null) {
                return mOpenFileChooser.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }
}
