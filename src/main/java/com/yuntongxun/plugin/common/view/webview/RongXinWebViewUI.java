/*
 * Hosts a web page in an activity built on BaseWebViewUI. onCreate reads the URL, titles and
 * account from the launching intent and finishes at once when the URL is null or empty. Otherwise
 * it builds a YuntxHTML5WebView, sets up its settings, JavaScript bridge and clients, and loads
 * the page, adding a JWT "auth" header for URLs containing "rxcloud". Back navigation from the
 * toolbar and the hardware key walks the page history and schedules a reload one second after each
 * step unless isLeavingView is set. File-chooser requests are kept in mUploadMessage or
 * mFilePathCallback until onActivityResult answers them, and lifecycle callbacks pause or replay
 * page audio using the isPlaying flag that the page reports through JSMethodCallBack.
 */
package com.yuntongxun.plugin.common.view.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.LinkManager;
import com.yuntongxun.plugin.common.common.ShareResultInfo;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.JWTUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class RongXinWebViewUI extends BaseWebViewUI {

    /**
     * Request code passed to startActivityForResult by openFileChooserActivity; both result
     * handlers ignore results that carry any other code.
     */
    public static int INPUT_FILE_REQUEST_CODE = 26;

    private JavaScriptObject javaScriptObject;
    /**
     * Single-URI callback from openFileChooser; on KITKAT and below it is answered and cleared in
     * onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-URI callback from onShowFileChooser; onActivityResultAboveL clears it after each
     * answer, so a non-null value means a chooser is still pending.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private ProgressBar progressbar;
    /**
     * Set by onControlRightText; while true, stepping back in history does not schedule the
     * delayed reload.
     */
    private boolean isLeavingView = false;
    private int historyPostion;
    private int listSize;
    /**
     * Used as the single result URI when the chooser returns RESULT_OK with no intent.
     */
    private String mCameraPhotoPath;
    private final int androidVersion = 22;

    /**
     * Registered on JavaScriptObject in initBase, so the page reports its pause state here:
     * "false" marks media as playing, "true" as paused, and any other string leaves isPlaying
     * unchanged.
     */
    JSMethodCallBack jsMethodCallBack = new JSMethodCallBack() {
        @Override
        public void onIsPauseMedia(String pause) {
            if (pause.equals("false")) {
                isPlaying = true;
            } else if (pause.equals("true")) {
                isPlaying = false;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.rx_webview;
    }

    @Override
    public void OnConfigurationChanged() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("RongXin.RongXinWebViewUI", "RongXinWebViewUI onCreate...");
        // Turns on hardware acceleration for this window before the layout and the WebView are
        // created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Installed before the URL check, so the toolbar handlers exist even when the activity
        // finishes right away.
        initKeyBackListener();
        aprvId = getIntent().getStringExtra("extra_id");
        mRawUrl = getRawUrl();
        mCdnUrl = getIntent().getStringExtra("com.yuntongxun.rongxin_cdnUrl");
        mTitle = getIntent().getStringExtra("com.yuntongxun.rongxin_title");
        subTitle = getIntent().getStringExtra("com.yuntongxun.rongxin_sub_title");
        isSupportFavorite = getIntent().getBooleanExtra("extra_support_favorite", false);
        fromAccount = getIntent().getStringExtra("extra_from_account");
        // An absent or empty sender account falls back to the logged-in user id.
        if (TextUtils.isEmpty(fromAccount)) {
            fromAccount = AppMgr.getUserId();
        }
        // Finishing here happens before initView, so mWebView stays null in this case; onStop,
        // onDestroy, onResume and onPause all check for that.
        if (mRawUrl == null || mRawUrl.length() <= 0) {
            finish();
            return;
        }

        // initView must come first because initConfig installs the chrome client on the WebView
        // that initView creates.
        initView();
        initConfig();
        // On recreation the WebView state saved in onSaveInstanceState is restored instead of
        // loading mRawUrl again, which keeps the page history.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            // A fresh JWT is generated for each such load; the header goes to this loadUrl call
            // only, and the reloads and navigations in this class do not add it.
            if (!TextUtil.isEmpty(mRawUrl)  && mRawUrl.contains("rxcloud")) {
                //将jwtToken放入header中
                Map<String,String> header=new HashMap<>();
                header.put("auth", JWTUtil.JWTGenerate());
                mWebView.loadUrl(mRawUrl,header);
            } else {
                mWebView.loadUrl(mRawUrl);
            }

        }
    }

    /**
     * Toolbar back: leaves a fullscreen custom view, quits after a failed load, otherwise goes
     * back one history entry, and quits when there is none.
     */
    private void initKeyBackListener() {
        setDisplayHomeAsUpEnabled(false);
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the custom view does not end the click; the same press also navigates
                // back or quits.
                if (mWebView != null&&mWebView.inCustomView()) {
                    mWebView.hideCustomView();
                }
                // After a failed load, going back would only reach the broken history, so the
                // screen closes instead.
                if (isLoadFail) {
                    forceQuit();
                    return;
                }
                // goBack runs now and the reload follows 1000 ms later on the UI thread; the
                // runnable checks mWebView again because it runs outside this click.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    if (!isLeavingView) {
                        try {
                            ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    if (mWebView == null) {
                                        return;
                                    }
                                    mWebView.reload();
                                }
                            }, 1000);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    forceQuit();
                }
            }
        });
        // The close button quits whatever history the page has.
        setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceQuit();
            }
        });
    }


    /**
     * The "zoom" extra defaults to true and is applied after the earlier
     * setBuiltInZoomControls(true), so it decides the final zoom-control setting.
     */
    public void initView() {
        getIntent().getBooleanExtra("usePlugin", true);
        boolean zoom = getIntent().getBooleanExtra("zoom", true);
        getIntent().getBooleanExtra("useJs", true);
        mWebViewLayout = (FrameLayout)findViewById(R.id.container);
        mWebView = new YuntxHTML5WebView(this);
        mWebView.setIOpenFileChooser(new OnFileOpen());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        // The condition is strictly greater than LOLLIPOP, so compatibility mode, which lets a
        // secure page load some insecure subresources, is set only from API 22 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //扩大比例的缩放
        mWebView.getSettings().setBuiltInZoomControls(zoom);
        mWebView.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes, an 8 MiB cap for the application cache kept under the
        // app's cache directory.
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath(); // 设置缓存路径
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // With LOAD_CACHE_ELSE_NETWORK a cached copy is used even when expired, and the network is
        // used only when nothing is cached.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        //设置定位的数据库路径
        mWebView.getSettings().setGeolocationEnabled(true);
        // Geolocation decisions are stored under this fixed database directory.
        mWebView.getSettings().setGeolocationDatabasePath("/data/data/com.yuntongxun.rongxin/databases/");
        //如果不设置WebViewClient，请求会跳转系统浏览器
        initBase();
        // A 3-pixel-high horizontal bar at the top left; it is added to the FrameLayout after the
        // WebView layout, so it draws on top of the page.
        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0));
        Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_states);
        progressbar.setProgressDrawable(drawable);
        mWebView.setWebViewProgressBar(progressbar);
        mWebViewLayout.addView(mWebView.getLayout());
        mWebViewLayout.addView(progressbar);
        // URLs containing "rxcloud" always get the str_my_document title; other pages show mTitle,
        // or the app name when mTitle is empty.
        String title = TextUtils.isEmpty(mTitle) ? RXConfig.APP_NAME : mTitle;
        setActionBarTitle(!TextUtil.isEmpty(mRawUrl)  && mRawUrl.contains("rxcloud") ? getString(R.string.str_my_document) : title);
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // Follows WebView.mWebViewCore, then mBrowserFrame, then the static sConfigCallback, and
        // points its mWindowManager at the application context's WindowManager rather than this
        // activity's. On a platform where any of these fields is missing, the lookup throws and is
        // caught, so the step does nothing.
        try {
            Field webViewCoreField = WebView.class.getDeclaredField("mWebViewCore");
            Class webViewCoreClass = webViewCoreField.getType();

            Field mBrowserFrameField = webViewCoreClass.getDeclaredField("mBrowserFrame");
            Class mBrowserFrameClass = mBrowserFrameField.getType();

            Field sConfigCallbackField = mBrowserFrameClass.getDeclaredField("sConfigCallback");
            sConfigCallbackField.setAccessible(true);
            Object sConfigCallback = sConfigCallbackField.get(null);

            if (sConfigCallback != null) {
                LogUtil.d(LogUtil.getLogUtilsTag(this.getClass()), "tryBindService");
                Class sConfigCallbackClass = sConfigCallbackField.getType();
                Field mWindowManagerField = sConfigCallbackClass.getDeclaredField("mWindowManager");
                mWindowManagerField.setAccessible(true);
                mWindowManagerField.set(sConfigCallback, wm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Applies the stored text-size setting, using 1 when none has been saved.
        SubsectionSeekBar.refreshWebViewUI(AppMgr.getSharePreference().getInt(ECPreferenceSettings.SETTINGS_WEBVIEW_SIZE.getId(), 1), mWebView.getSettings(), mWebView);
        // Hardware back key on the WebView follows the same steps as the toolbar back button; only
        // the first ACTION_DOWN with repeat count 0 counts, so holding the key does not step back
        // repeatedly.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0)&&(keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (mWebView != null&&mWebView.inCustomView()) {
                        mWebView.hideCustomView();
                    }
                    if (isLoadFail) {
                        forceQuit();
                        return true;
                    }
                    // Same one-second delayed reload as the toolbar path, skipped while
                    // isLeavingView is true.
                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack();
                        if (!isLeavingView) {
                            try {
                                ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mWebView != null) {
                                            mWebView.reload();
                                        }
                                    }
                                }, 1000);
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        forceQuit();
                    }

                    // Every back press is consumed here, even when it leads to forceQuit, so
                    // onBackPressed is not reached from this view.
                    return true;
                }
                return false;
            }
        });

        // The overflow item is added only when slot 0 is empty, the URL does not contain "rxcloud"
        // and the plugin switch is off; onChangeTitle repeats this check, and hasActionMenu keeps
        // the item from being added twice.
        if (!hasActionMenu(0)&&(TextUtil.isEmpty(mRawUrl) || !mRawUrl.contains("rxcloud")) && !RXConfig.IS_OPEN_PLUGIN_SWITCH) {
            setActionMenuItem(0, R.drawable.ic_more_vert_green, "webview", new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    initOverflowSubMenuAction();
                    return true;
                }
            });
        }
    }

    // 文件上传
    private void openFileChooserActivity() {
        // Any MIME type from an openable source, shown through a chooser; if no app can handle it,
        // only a toast is shown and the pending callback is not answered here.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        try {
            startActivityForResult(Intent.createChooser(i, "File Chooser"), INPUT_FILE_REQUEST_CODE);
        } catch (ActivityNotFoundException ex){
            Toast.makeText(this, "Please install a File Manger.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void initConfig() {
        // 上传
        mWebView.setWebChromeClient(new WebChromeClient(){

            // Not part of the public WebChromeClient API, so there is no @Override; older WebView
            // versions call this three-argument method for file inputs.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                openFileChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // An earlier request still waiting is answered with null before it is replaced, so
                // each callback is answered once.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }

                mFilePathCallback = filePathCallback;
                openFileChooserActivity();
                // Returning true tells WebView that this client will deliver the result through
                // mFilePathCallback.
                return true;
            }

            /** 进度 */
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // 参数一：网站属地；
                // 参数二：是否允许定位；
                // 参数三：是否记住设置；
                DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only BUTTON_POSITIVE grants access; passing false as the last argument
                        // means the choice is not kept, so the site asks again next time.
                        callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
                    }
                };
                RXAlertDialog dialog = RXDialogMgr.showDialog(getActivity(), getString(R.string.app_tip),
                        origin + " wants to use your location", answer, answer);
                if (dialog != null) {
                    // Not cancelable, so the user has to press a button and the callback always
                    // gets an answer.
                    dialog.setCancelable(false);
                }
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Asks for the fine and coarse location runtime permissions with request code 100,
                // alongside the site prompt.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        100);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The page is hidden even when the new view is then rejected.
                mWebView.setVisibility(View.GONE);

                // Only one custom view at a time: a second request is ended at once through its
                // own callback.
                if (mWebView.getmCustomView() != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                mWebView.getmCustomViewContainer().addView(view);
                // The stored view and callback are what onHideCustomView later removes and
                // notifies.
                mWebView.setmCustomView(view);
                mWebView.setmCustomViewCallback(callback);
                mWebView.getmCustomViewContainer().setVisibility(View.VISIBLE);
                getToolBar().setVisibility(View.GONE);
                // Forces landscape; when the orientation change reaches onConfigurationChanged,
                // its landscape branch makes the window fullscreen.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                // Returning early when nothing is shown keeps onCustomViewHidden from being called
                // twice.
                if(mWebView.getmCustomView() == null){
                    return;
                }

                mWebView.getmCustomView().setVisibility(View.GONE);
                mWebView.getmCustomViewContainer().removeView(mWebView.getmCustomView());
                mWebView.setmCustomView(null);
                mWebView.getmCustomViewContainer().setVisibility(View.GONE);
                // The callback field is not cleared, so it can still be read after mCustomView has
                // been set to null.
                mWebView.getmCustomViewCallback().onCustomViewHidden();

                mWebView.setVisibility(View.VISIBLE);
                getToolBar().setVisibility(View.VISIBLE);
                // Always returns to portrait, whatever orientation was in use before.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        mWebView.setDownloadListener(new MyDownloadStart());
    }

    private void initBase() {
        javaScriptObject = new JavaScriptObject(this);
        javaScriptObject.setJSMethodCallBack(jsMethodCallBack);
        // Page scripts reach JavaScriptObject under the name "callAndroid"; the pause reports in
        // jsMethodCallBack arrive through it.
        mWebView.addJavascriptInterface(javaScriptObject, "callAndroid");
        mWebView.setWebViewClient(new RXWebViewClient());
        mWebView.setDownloadListener(new MyDownloadStart());

        // Hides the web_navigator view from the layout, so the page fills the container.
        findViewById(R.id.web_navigator).setVisibility(View.GONE);
    }
    /**
     * Written by jsMethodCallBack and read in onRestart to decide whether to resume audio.
     */
    boolean isPlaying;



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate so a recreated activity gets back its history.
        mWebView.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            // Stops any load still running once the activity is no longer visible.
            mWebView.stopLoading();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.e("RongXin.RongXinWebViewUI", "onKeyDown start");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape swaps FLAG_FORCE_NOT_FULLSCREEN for FLAG_FULLSCREEN and portrait swaps them
        // back; other orientations leave the flags as they are.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            }
        }
    }

    @Override
    public void onExtractUrlResult(boolean showsucc) {

    }


    @Override
    public void OnShareResult(String title, String desc, String url, String cdnurl, String imageurl) {
        dismissDialog();
        // A non-empty subTitle replaces the title. Only imageurl comes from the parameters; type,
        // description and URLs come from inherited fields.
        finalTitle = TextUtil.isEmpty(subTitle) ? finalTitle : subTitle;
        LinkManager.getInstance().shareOrFavoriteLink(this, new ShareResultInfo(type, finalTitle, finalDesc, finalUrl, finalCdnUrl, imageurl));
    }

    @Override
    public void onChangeTitle(String title, boolean isRefresh) {
        // Same overflow-menu check as initView, so a page that changes its title still gets the
        // item once.
        setActionBarTitle(title);
        if (!hasActionMenu(0)&&(TextUtil.isEmpty(mRawUrl) || !mRawUrl.contains("rxcloud")) && !RXConfig.IS_OPEN_PLUGIN_SWITCH) {
            setActionMenuItem(0, R.drawable.ic_more_vert_green, "webview", new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    initOverflowSubMenuAction();
                    return true;
                }
            });
        }
    }

    @Override
    public void onControlRightText(boolean show) {
        // The same flag shows the right action item and turns off the delayed reload after going
        // back.
        this.isLeavingView = show;
        setSingleActionMenuItemVisibility(0, show);
    }

   
    public interface JSMethodCallBack {
        void onIsPauseMedia(String pause);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // API 21 and up uses the multi-URI handler, API 19 and below the single-URI one; on API 20
        // neither branch runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (requestCode == INPUT_FILE_REQUEST_CODE && mUploadMessage != null) {
                Uri result = null;
                // Cancelling or a missing intent leaves result null, and the callback is still
                // answered with null so the file input resets.
                if (resultCode == RESULT_OK && intent != null) {
                    try {
                        result = intent.getData();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "activity :" + e,
                                Toast.LENGTH_LONG).show();
                    }
                }
                mUploadMessage.onReceiveValue(result);
                // Cleared so a later result does not reach a callback that was already answered.
                mUploadMessage = null;
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before forceQuit, and super.onDestroy runs last.
        if (mWebView != null) {
            mWebView.destroy();
            forceQuit();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Reached when the WebView does not consume the key; unlike the other back paths, it goes
        // back without a delayed reload.
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mWebView != null){
            // resumeTimers works across the process rather than for one WebView, and onResume
            // resumes this view.
            mWebView.resumeTimers();
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mWebView != null){
            // The page's isPaused() and pauseAudio() are queued before onPause; a pause state that
            // the page reports back through callAndroid updates isPlaying.
            mWebView.loadUrl("javascript:isPaused()");
            mWebView.loadUrl("javascript:pauseAudio()");
            mWebView.onPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Audio resumes only if the page last reported that media was playing.
        if(mWebView != null && isPlaying){
            mWebView.loadUrl("javascript:playAudio()");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Ignores results for other request codes and results with no pending multi-URI callback.
        if (requestCode != INPUT_FILE_REQUEST_CODE || mFilePathCallback == null) {
            return;
        }

        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-select result lists its files in ClipData, one URI per item; for
                // example, three picked files give an array of three.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also has a data string, it replaces any ClipData array with that
                // single URI.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            } else {
                if (mCameraPhotoPath != null) {
                    results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                }
            }
        }
        // Null is delivered on cancel or when nothing was found; clearing the field afterwards
        // lets the next onShowFileChooser see no pending request.
        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;

    }

}
