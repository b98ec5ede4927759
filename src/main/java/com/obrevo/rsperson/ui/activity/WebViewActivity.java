/*
 * Hosts a web page in a WebView and lets its JavaScript call native features through a bridge. The
 * page calls named handlers registered in IWebViewClient's constructor for image picking,
 * scanning, calendar reminders, contacts, location, clipboard, dialing, notch info and the stored
 * account. Results that arrive later come back through onActivityResult, onLocationChanged or
 * library listeners, and are pushed to the page with mWeb.callHandler under the same handler name.
 * Picked images are compressed, Base64-encoded and collected in picBase64List, then sent from
 * MyHandler once all are ready. doInit must run initLocation and initWebView first, since the
 * bridge handlers and later replies use mLocationClient and mWeb.
 */
package com.obrevo.rsperson.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gyf.immersionbar.NotchUtils;
import com.smarx.notchlib.NotchScreenManager;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.IMLoginEntity;
import com.obrevo.rsperson.js.WVJBWebViewClient;
import com.obrevo.rsperson.nozzle.OnLubanCompressListener;
import com.obrevo.rsperson.permission.LCPermissionUtils;
import com.obrevo.rsperson.permission.LCRequestCode;
import com.obrevo.rsperson.util.CalendarReminderUtils;
import com.obrevo.rsperson.util.DeviceUtil;
import com.obrevo.rsperson.util.JsonParserUtil;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.rsperson.util.SettingUtil;
import com.obrevo.rsperson.util.ToastUtil;
import com.obrevo.rsperson.util.WebUtil;
import com.obrevo.updatelibrary.util.LogUtil;
import com.yanzhenjie.album.Album;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import top.zibin.luban.Luban;

@ContentView(R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    /**
     * Used both as the activity request code for scanning and as the "src" extra given to the scan
     * activity. It shares the value 1113 with SHOW_WEBVIEW without conflict, because one is an
     * activity request code and the other a Handler message code.
     */
    public static final int REQUEST_SCAN_CODE = 1113;//扫一扫请求码
    /**
     * Message code for MyHandler. It is posted 300 ms after loading reaches MAX_PROGRESS_VALUE,
     * and it makes the WebView visible only if it is INVISIBLE at that moment.
     */
    private static final int SHOW_WEBVIEW = 1113;
    /**
     * onProgressChanged treats any progress at or above this value as a finished load.
     */
    private static final int MAX_PROGRESS_VALUE = 100;//进度条最大值
    /**
     * MyHandler message code posted by receivePic once every picked image has been encoded.
     */
    private static final int RECEIVE_PIC = 1006;
    /**
     * MyHandler message code posted by receiveCancel when the album picker returns
     * RESULT_CANCELED.
     */
    private static final int RECEIVE_CANCEL = 1007;
    /**
     * Each REQUEST_* string below serves two roles: it is the handler name the page calls, and the
     * name mWeb.callHandler uses to send the result back to the page.
     */
    public static final String REQUEST_SCAN = "scanCode";//扫描二维码
    //선택 사진
    public static final String REQUEST_SELECT_IMAGE = "selectImages";
    public static final String REQUEST_NEW_WEBVIEW = "openWebView";//新开webView
    public static final String REQUEST_GO_BACK = "goBack";//返回
    public static final String REQUEST_CLOSE_WEBVIEW = "closeWebView";//关闭h5界面
    public static final String REQUEST_RELOAD = "reload";//刷新h5界面
    public static final String REQUEST_LOCATION = "getLocation";//获取经纬度
    public static final String REQUEST_ADD_REMIND = "addRemindEvent";//添加日历事件
    public static final String REQUEST_REMOVE_REMIND = "removeRemindEvent";//删除日历事件
    public static final String REQUEST_COPY_TO_CLIPBOARD = "copyToClipboard";//复制到剪切板
    public static final String REQUEST_ADDRESS_BOOK = "getAddressBook";//获取通讯录
    public static final String REQUEST_CALL_PHONE = "callPhone";//打电话
    /**
     * Request code passed to Album.startAlbum; onActivityResult routes results with this code to
     * processSelectPhoto.
     */
    private static final int REQUEST_SELECT_PHOTO = 1005;
    /**
     * Request code for the contact picker; onActivityResult sends results with this code to
     * processAddressBook.
     */
    public static final int REQUEST_USER_INFO = 1001;
    /**
     * Page address. initParams reads it from the intent only while it is still null, and
     * initWebView loads it.
     */
    String mUrl;//地址
    /**
     * Copied from the "hasHeader" extra, default false; it controls whether the title bar is
     * shown.
     */
    boolean mHasHeader;

    @ViewInject(R.id.act_web_view_tv_back)
    private TextView mTVBack;
    @ViewInject(R.id.act_web_view_tv_close)
    private TextView mTVClose;
    @ViewInject(R.id.act_web_view_tv_title)
    private TextView mTVTitle;
    @ViewInject(R.id.act_web_view)
    private WebView mWebView;
    @ViewInject(R.id.act_web_view_progress)
    private ProgressBar mProgress;
    @ViewInject(R.id.act_web_view_rl_title)
    private RelativeLayout mRLTitle;
    @ViewInject(R.id.act_web_fl_root)
    private FrameLayout mFLRoot;

    /**
     * Created by initHandler. Delayed and cross-callback messages go through it so the page is
     * updated from the handler's looper.
     */
    private MyHandler mHandler;

    /**
     * The bridge client. Replies that are not returned through a request's own callback are sent
     * to the page with mWeb.callHandler.
     */
    private IWebViewClient mWeb;
    /**
     * Non-null while a full-screen video view is attached to mFLRoot. onShowCustomView uses this
     * to refuse a second full-screen request.
     */
    private View mCustomView;//全屏播放时的View
    /**
     * Kept so onHideCustomView can tell the WebView that its custom view has been removed.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;//播放视频时进入全屏的回调
    //webVeiw 视频booean值
    private boolean mVideoBig;
    //5.0以下版本拾取文件后返回的Uri
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. processFileChooser completes it under
     * REQUEST_SELECT_FILE and then sets it to null, so each callback receives one value.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private Uri mImageUri;
    // 5.0以上版本拾取文件后返回的Uri
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private int REQUEST_FILE_CHOOSER_CODE = 1111;//打开相册或摄像头的requestCode
    private ValueCallback<Uri> mUploadCallbackBelow;//4.x版本拾取文件后返回的Uri
    private ValueCallback<Uri> mFilePathCallback4;
    private ValueCallback<Uri[]> mFilePathCallback5;
    private static final int FILECHOOSER_RESULTCODE = 2;
    public static final int REQUEST_SELECT_FILE = 100;
    private final int REQUEST_FILE_PICKER = 10000;
    private int REQUEST_VIDEO_CODE = 1112;//录制视频的requestCode
    /**
     * Recreated by processSelectPhoto on each successful pick, and filled with the compressed
     * files as each compression succeeds.
     */
    private List<File> compressFileList;
    /**
     * Holds one data-URI string per compressed image, in the order compression finishes.
     * handleReceivePic sends the list and then clears it.
     */
    private List<String> picBase64List = new ArrayList<>(); // 사진 파일의 Base64 채우기 값

    /**
     * Despite its name, it holds the URL of the page that last started loading, or "" when the URL
     * is null.
     */
    private String mPageTitle;//页面开始加载时的地址

    private boolean mWebCacheControl;

    /**
     * Created in initLocation and started by startLocation. onDestroy stops and destroys it.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * The order matters. initParams decides the URL and header first. initLocation creates the
     * client that the getLocation handler needs. initWebView starts loading and builds mWeb.
     * initHandler then creates the handler used by progress and image callbacks.
     */
    @Override
    protected void doInit() {
        initParams();
        initTitle();
        initLocation();
        initWebView();
        initHandler();
        // Lets the sensor choose orientation so a video can be turned to landscape.
        // onShowCustomView and onHideCustomView later replace this with fixed landscape or
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);//使用重力传感器的信号，横屏看视频全屏。
        hideSoftKeyBoard();
    }

    /**
     * Uses the optional "title" extra; when it is absent, the title view keeps the text from the
     * layout.
     */
    private void initTitle() {
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            mTVTitle.setText(title);
            mTVTitle.setSelected(true);//跑马灯生效必须执行此方法
        }
    }

    @Override
    protected void doInitPresenter() {

    }

    @Override
    protected void doBusiness() {
        initListener();
    }

    private void initHandler() {
        mHandler = new MyHandler(this);
    }

    private void initListener() {
        mTVBack.setOnClickListener(this);
        mTVClose.setOnClickListener(this);
    }

    /**
     * On the first call mUrl is null, so the "url" and "hasHeader" extras are read; a missing
     * "hasHeader" means false, which hides the title bar. If mUrl is already set, the intent is
     * not read and the title bar is always shown.
     */
    private void initParams() {
        if (mUrl == null) {
            mUrl = getIntent().getStringExtra("url");
            mHasHeader = getIntent().getBooleanExtra("hasHeader", false);
            if (mHasHeader) {
                mRLTitle.setVisibility(View.VISIBLE);
            } else {
                mRLTitle.setVisibility(View.GONE);
            }
        } else {
            mRLTitle.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sets up the WebView before loading anything. It clears cookies, enables JavaScript, DOM
     * storage and geolocation, blocks network images until the load completes, and installs the
     * bridge and chrome clients. mWeb must exist before loadUrl so the page finds its handlers
     * registered.
     */
    @SuppressLint({"JavascriptInterface", "NewApi"})
    private void initWebView() {
        // Passing a null callback removes the cookies without waiting for a result; flush then
        // writes the removal to storage, so each opening of this activity starts with no stored
        // cookies.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        mWebView.getSettings().setJavaScriptEnabled(true);//js 允许
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //对是否网络连接？ 缓存还是 不用缓存
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // Images are held back so text renders first. onProgressChanged lifts this block once
        // progress reaches MAX_PROGRESS_VALUE.
        mWebView.getSettings().setBlockNetworkImage(true);//首先阻塞图片
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);//支持离线缓存
        mWebView.getSettings().setSaveFormData(false);//禁止密码的存储
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//设置中加载每个页面的UI线程的优先级
        // The IWebViewClient constructor registers every bridge handler, so they all exist as soon
        // as the client is set.
        mWeb = new IWebViewClient(mWebView);
        mWebView.setWebViewClient(mWeb);//处理文本
        mWebView.setEnabled(true);
        IWebChromeClient webChromeClient = new IWebChromeClient();
        mWebView.setWebChromeClient(webChromeClient);//处理进度
        // Compatibility mode lets an HTTPS page load some HTTP sub-resources, such as images,
        // instead of blocking all mixed content.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);
        // 缩放至屏幕的大小
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.loadUrl(mUrl);
        LogUtil.e(mUrl);
    }

    /**
     * WebView client that also acts as the JavaScript bridge. Each registerHandler call maps a
     * handler name the page can invoke to native code, and several handlers reply later through
     * mWeb.callHandler instead of their own callback.
     */
    class IWebViewClient extends WVJBWebViewClient {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mPageTitle = url == null ? "" : url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        public IWebViewClient(WebView webView) {
            // The handler passed to the base constructor answers any request it receives with a
            // fixed string through jsCallback.
            super(webView, new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    jsCallback.callback("Welcome to 4zlink"); // you can call javascript function
                }
            });
            //注册选择照片的接口
            registerHandler(REQUEST_SELECT_IMAGE, new WVJBHandler() {
                @Override
                public void request(final Object data, WVJBResponseCallback callback) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        final int maxCount = jsonObject.getInt("maxCount");
                        // From API 23 the storage permission is requested at runtime; below that
                        // it is granted at install, so the picker opens directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            LCPermissionUtils.requestPermissions(WebViewActivity.this, LCRequestCode.EXTERNAL, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new LCPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    selectImage(maxCount);
                                }

                                @Override
                                public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                                    WebViewActivity.this.showDeniedPermission(WebViewActivity.this, "存储", "选择图片");
                                }
                            });
                        } else {
                            selectImage(maxCount);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //注册扫一扫的接口
            registerHandler(REQUEST_SCAN, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    Intent intent = new Intent(WebViewActivity.this, HuaWeiScanActivity.class);
                    intent.putExtra("src", REQUEST_SCAN_CODE);
                    startActivityForResult(intent, REQUEST_SCAN_CODE);
                }
            });
            //注册返回的接口
            registerHandler(REQUEST_GO_BACK, new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();//返回上一页面
                    } else {
                        WebViewActivity.this.finish();
                    }
                }
            });
            //注册关闭h5界面的接口
            registerHandler(REQUEST_CLOSE_WEBVIEW, new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    WebViewActivity.this.finish();
                }
            });
            //注册重新加载h5界面的接口
            registerHandler(REQUEST_RELOAD, new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    //如果data没有数据.则刷新本webView
                    //如果有数据，则按新返回的url加载
                    if (data != null && data.toString().startsWith("http")) {
                        mWebView.loadUrl(data.toString());
                    } else {
                        mWebView.reload();
                    }
                }
            });
            //注册获取经纬度接口
            registerHandler(REQUEST_LOCATION, new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    startLocation();
                }
            });
            //注册新开h5界面的接口
            registerHandler(REQUEST_NEW_WEBVIEW, new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (data != null) {
                        WebUtil.jumpUrl(WebViewActivity.this, data.toString(), null, true);
                    }
                }
            });
            //注册添加日历事件的接口
            registerHandler(REQUEST_ADD_REMIND, new WVJBHandler() {

                @Override
                public void request(final Object data, WVJBResponseCallback callback) {
                    callback.callback("1");
                    try {
                        if (!"null".equals(data.toString()) && !"".equals(data.toString())) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                LCPermissionUtils.requestPermissions(WebViewActivity.this,
                                        LCRequestCode.CALENDAR,
                                        new String[]{
                                                Manifest.permission.WRITE_CALENDAR,
                                                Manifest.permission.READ_CALENDAR
                                        },
                                        new LCPermissionUtils.OnPermissionListener() {
                                            @Override
                                            public void onPermissionGranted() {
                                                addRemindEvent(data);
                                            }

                                            @Override
                                            public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                                                WebViewActivity.this.showDeniedPermission(WebViewActivity.this, "联系人", "选择联系人");
                                            }
                                        });
                            } else {
                                addRemindEvent(data);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //注册删除日历事件的接口
            registerHandler(REQUEST_REMOVE_REMIND, new WVJBHandler() {

                // Null or empty data returns without any reply. Otherwise deleteRemindEvent runs,
                // after WRITE_CALENDAR is granted on API 23 and above, and reports its result with
                // mWeb.callHandler.
                @Override
                public void request(final Object data, WVJBResponseCallback callback) {
                    try {
                        if (data == null || "".equals(data.toString())) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            LCPermissionUtils.requestPermissions(
                                    WebViewActivity.this,
                                    LCRequestCode.CALENDAR,
                                    new String[]{Manifest.permission.WRITE_CALENDAR},
                                    new LCPermissionUtils.OnPermissionListener() {
                                        @Override
                                        public void onPermissionGranted() {
                                            deleteRemindEvent(data);
                                        }

                                        @Override
                                        public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                                            WebViewActivity.this.showDeniedPermission(WebViewActivity.this, "联系人", "选择联系人");
                                        }
                                    });
                        } else {
                            deleteRemindEvent(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //注册复制到剪切板的接口
            registerHandler(REQUEST_COPY_TO_CLIPBOARD, new WVJBHandler() {

                // Copies the string form of data to the clipboard. A null data value throws, is
                // caught, and leaves the clipboard unchanged.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        String content = data.toString();
                        copyContentToClipboard(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //注册获取通讯录的接口
            registerHandler(REQUEST_ADDRESS_BOOK, new WVJBHandler() {

                // Opens the system contact picker once READ_CONTACTS is available.
                // processAddressBook reads the picked contact and replies with its name and phone.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            LCPermissionUtils.requestPermissions(WebViewActivity.this, LCRequestCode.CONTACT, new String[]{Manifest.permission.READ_CONTACTS}, new LCPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent phoneBookIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                    startActivityForResult(phoneBookIntent, REQUEST_USER_INFO);
                                }

                                @Override
                                public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                                    WebViewActivity.this.showDeniedPermission(WebViewActivity.this, "联系人", "选择联系人");
                                }
                            });
                        } else {
                            Intent phoneBookIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            startActivityForResult(phoneBookIntent, REQUEST_USER_INFO);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // 注册打电话的接口
            registerHandler(REQUEST_CALL_PHONE, new WVJBHandler() {
                // The dialer opens only when BaseActivity.isFastDoubleClick() returns true.
                // ACTION_DIAL with a "tel:" URI, e.g. "tel:5550100", fills in the dialer but does
                // not place the call.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (BaseActivity.isFastDoubleClick()) {
                        if (data == null || data.toString() == null) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data2 = Uri.parse("tel:" + data.toString());
                        intent.setData(data2);
                        startActivity(intent);
                    }
                }
            });

            // 注册刘海屏的接口
            registerHandler("isSupportNotchScreen",(data, callback) -> {
                boolean notchScreen = NotchUtils.hasNotchScreen(WebViewActivity.this);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hasNotch", notchScreen);
                    mWeb.callHandler("isSupportNotchScreen",jsonObject);
                } catch (JSONException e){
                    e.printStackTrace();
                }
            });

            // 注册获取刘海高度的接口
            registerHandler("getNotchHeight",(data, callback) -> {
                NotchScreenManager.getInstance().getNotchInfo(WebViewActivity.this, notchScreenInfo -> {
                    if (notchScreenInfo.hasNotch) {
                        for (Rect rect : notchScreenInfo.notchRects) {
                            try {

                                    int height = rect.bottom;
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("notchHeight", height);
                                    mWeb.callHandler("getNotchHeight",jsonObject);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("notchHeight", 24.0);
                            mWeb.callHandler("getNotchHeight",jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            });

            // 注册获取账号的接口
            registerHandler("getAccount", new WVJBHandler() {
                // Reads the stored IM login data and, when present, sends the account string to
                // the page. If nothing is stored, the page gets no reply.
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    IMLoginEntity imLoginData = SPUtil.getIMLoginData(WebViewActivity.this);
                    if(imLoginData !=null){
                        mWeb.callHandler("getAccount",imLoginData.getResponse().getBody().getOaAccount());
                    }
                }
            });

            }
            }
    /**
     * Chrome client that drives the progress bar, file choosers, the geolocation prompt and
     * full-screen video.
     */
    class IWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (Build.VERSION.SDK_INT >= 24) {
                mProgress.setProgress(newProgress, true);
            } else {
                mProgress.setProgress(newProgress);
            }
            if (newProgress >= MAX_PROGRESS_VALUE) {
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setBlockNetworkImage(false);
                mHandler.sendEmptyMessageDelayed(SHOW_WEBVIEW, 300);
                mProgress.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }

        // For Android < 3.0

        protected void openFileChooser(ValueCallback<Uri> valueCallback) {
            mUploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
        }

        // For Android >= 5.0

        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            uploadMessage = filePathCallback;
            // The intent is built from the page's own chooser parameters, so the accept types and
            // multiple-selection flag come from the file input element.
            Intent intent = fileChooserParams.createIntent();
            try {
                WebViewActivity.this.startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                WebViewActivity.this.uploadMessage = null;
                Toast.makeText(WebViewActivity.this.getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }

        /**
         * Same image-only chooser as the one-argument overload. The accept type given by the page
         * is ignored, and the result goes to mUploadMessage.
         */
        protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE);
        }

        /**
         * Three-argument form: both acceptType and capture are ignored, and the flow is the same
         * as the other overloads.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE);
        }

        @Override //要求地址权限
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            new MaterialDialog.Builder(WebViewActivity.this).title("温馨提示")
                    .content(origin + "请求获取您的位置信息")
                    .positiveText("允许")
                    .negativeText("拒绝")
                    .cancelable(false)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            callback.invoke(origin, which == DialogAction.POSITIVE, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        //一. 播放网络视频全屏调用的方法

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            mRLTitle.setVisibility(View.GONE);
            //进入全屏
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mVideoBig = true;
            mCustomView = view;
            mFLRoot.addView(mCustomView);//H5Video全屏布局
            mCustomViewCallback = callback;
            mWebView.setVisibility(View.GONE);//主播放器布局隐藏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }

        /*
        退出全屏调用的方法
         */
        @Override
        public void onHideCustomView() {
            mRLTitle.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);//mWebView为视频html的播放界面视图
            if (mCustomView == null) {
                return;
            }
            mVideoBig = false;
            mCustomView.setVisibility(View.GONE);
            mFLRoot.removeView(mCustomView);
            mCustomViewCallback.onCustomViewHidden();//让HTML5的播放界面与VideoView同时暂停
            mCustomView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();
        }
    }

    private void openMyFileChooser(ValueCallback<Uri[]> uploadCallback, WebChromeClient.FileChooserParams params) {
        mUploadCallbackAboveL = uploadCallback;
        String[] acceptTypes = params.getAcceptTypes();
        for (int i = 0; i < acceptTypes.length; i++) {
            openCamera(acceptTypes[i]);
        }
    }

    // 根据文件类型拍照或录像
    private void openCamera(String acceptType) {
        if (acceptType.contains("image")) {
            takePhoto();
        } else if (acceptType.contains("video")) {
            recordVideo();
        }
    }

    private void takePhoto() {
        // The target file goes in the public Pictures directory and is named from the current time
        // with a 12-hour "hh" field, so 13:05:09 becomes "_010509" in the name.
        String filePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES
                + File.separator;
        String fileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        mImageUri = Uri.fromFile(new File(filePath + fileName));
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        // The chooser offers gallery picking, and EXTRA_INITIAL_INTENTS adds the camera capture as
        // an extra option that writes to mImageUri.
        Intent chooserIntent = Intent.createChooser(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
        startActivityForResult(chooserIntent, REQUEST_FILE_CHOOSER_CODE);
    }

    private void recordVideo() {
        // Starts a camera recording with request code REQUEST_VIDEO_CODE. EXTRA_DURATION_LIMIT is
        // in seconds, so recordings stop at 5 seconds; the camera-facing extra asks the camera app
        // for facing 1.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5);
        startActivityForResult(intent, REQUEST_VIDEO_CODE);
    }

    /**
     * Replaces the clipboard text with content. Any exception from the service lookup or setText
     * is logged and nothing else happens.
     */
    private void copyContentToClipboard(String content) {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * data must be JSON with "title", "description", "reminderTime" (long) and "previousMinute"
     * (int). A missing or mistyped key throws JSONException and the page receives no result.
     * CalendarReminderUtils reports through its listener, and each outcome is sent to the
     * addRemindEvent handler as {"code":"0"} for success or {"code":"-1"} for failure.
     */
    private void addRemindEvent(Object data) {
        try {
            JSONObject params = new JSONObject(data.toString());
            CalendarReminderUtils.addCalendarEvent(WebViewActivity.this,
                    params.getString("title"), params.getString("description"),
                    params.getLong("reminderTime"),
                    params.getInt("previousMinute"),
                    new CalendarReminderUtils.OnCalendarEventCreateListener() {
                        @Override
                        public void onCreateSuccess() {
                            // 通知H5创建成功
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("code", "0");
                                mWeb.callHandler(REQUEST_ADD_REMIND, jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCreateFail() {
                            // 通知H5创建失败
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("code", "-1");
                                mWeb.callHandler(REQUEST_ADD_REMIND, jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only "title" from the JSON and asks CalendarReminderUtils to delete the matching
     * event. The page receives {"code":"0"} or {"code":"-1"} under removeRemindEvent; invalid JSON
     * is logged with no reply.
     */
    private void deleteRemindEvent(Object data) {
        try {
            JSONObject params = new JSONObject(data.toString());
            CalendarReminderUtils.deleteCalendarEvent(WebViewActivity.this,
                    params.getString("title"),
                    new CalendarReminderUtils.OnCalendarEventDeleteListener() {
                        @Override
                        public void onDeleteSuccess() {
                            // 通知H5删除成功
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("code", "0");
                                mWeb.callHandler(REQUEST_REMOVE_REMIND, jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDeleteFail() {
                            // 通知H5删除失败
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("code", "-1");
                                mWeb.callHandler(REQUEST_REMOVE_REMIND, jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 소프트 데이터 권한이 없는 경우 권한을 설정할 필요가 있음을 사용자에게 알리고 권한 설정 페이지로 이동합니다.
     *
     * @param permission   권한 요청
     * @param functionName 권한 요청 기능 명의 기능
     */
    private void showDeniedPermission(Context context, String permission, String functionName) {
        try {
            new MaterialDialog.Builder(context).title("温馨提示")
                    .titleColorRes(R.color.color_333333)
                    .content("您拒绝了使用\"" + permission + "\"权限，"
                            + functionName + "无法正常使用，请到设置中手动开启所需权限。")
                    .contentColor    (Color.parseColor("#333333"))
                    .positiveText    ("现在去设置")
                    .positiveColorRes(R.color.appTheme)
                    .backgroundColorRes(R.color.white)
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .negativeText("暂不设置")
                    .negativeColor(Color.parseColor("#dddddd"))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            try {
                                SettingUtil.startAppSettings(WebViewActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showNormal(context, "无法自动跳转，请手动设置");
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when MyHandler receives RECEIVE_PIC. It sends every collected image in one JSON payload
     * and then clears the list so the next selection starts empty; the page's response is ignored.
     */
    private void handleReceivePic() {
        mWeb.callHandler(REQUEST_SELECT_IMAGE, organizePicBase64Data(picBase64List),
                new WVJBWebViewClient.WVJBResponseCallback() {
                    @Override
                    public void callback(Object o) {
                    }
                });
        picBase64List.clear();
    }

    /**
     * For two images it produces {"state":0,"message":0,"selectedImages":["data:...","data:..."]}.
     * A null or empty list yields an empty "selectedImages" array, which handleCancelReceive uses
     * to signal a cancelled pick.
     */
    public JSONObject organizePicBase64Data(List<String> base64List) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", 0);
            jsonObject.put("message", 0);
            JSONArray jsonArray = new JSONArray();
            if (base64List != null) {
                for (String base64 : base64List) {
                    jsonArray.put(base64);
                }
            }
            jsonObject.put("selectedImages", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Sends the empty-array payload under selectImages so the page learns that the picker was
     * cancelled.
     */
    private void handleCancelReceive() {
        try {
            mWeb.callHandler(REQUEST_SELECT_IMAGE, organizePicBase64Data(null),
                    new WVJBWebViewClient.WVJBResponseCallback() {
                        @Override
                        public void callback(Object o) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the album picker for up to maxCount images, with the accent color for both theme
     * colors. Its result returns through onActivityResult under REQUEST_SELECT_PHOTO. Exceptions
     * are swallowed, so a failure to open gives the page no reply.
     */
    private void selectImage(int maxCount) {
        try {
            Album.startAlbum(WebViewActivity.this,
                    REQUEST_SELECT_PHOTO,
                    maxCount,
                    ContextCompat.getColor(WebViewActivity.this, R.color.colorAccent),
                    ContextCompat.getColor(WebViewActivity.this, R.color.colorAccent));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /*
    对打开摄像头或录像回调的处理
     */
    private void processRecordVideo(int resultCode, Intent intent) {
        if (null != mUploadCallbackBelow) {
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadCallbackBelow.onReceiveValue(result);
            mUploadCallbackBelow = null;
        }
        if (null != mUploadCallbackAboveL) {
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
            mUploadCallbackAboveL = null;
        }
    }

    /**
     * With RESULT_OK, it compresses each picked path with Luban, which reports through a listener.
     * Each success reads the compressed file, encodes it as a JPEG data URI and appends it to
     * picBase64List. When the list size reaches the number of picked paths (the third success out
     * of three), receivePic is posted. RESULT_CANCELED posts receiveCancel; any other result code
     * does nothing.
     */
    private void processSelectPhoto(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            List<String> pathList = com.yanzhenjie.album.Album.parseResult(intent);
            List<File> files = new ArrayList<>();
            // A fresh list on each pick keeps files from an earlier selection out of this one.
            compressFileList = new ArrayList<>();
            for (int i = 0; i < pathList.size(); i++) {
                File file = new File(pathList.get(i));
                files.add(file);
            }
            for (final File file : files) {
                Luban.with(this)
                        .load(file)
                        .setCompressListener(new OnLubanCompressListener() {
                            @Override
                            public void onSuccess(File compressPhoto) {
                                super.onSuccess(compressPhoto);
                                compressFileList.add(compressPhoto);

                                FileInputStream is;
                                try {
                                    is = new FileInputStream(compressPhoto);
                                { // Read image and convert to base64
                                    // The buffer is sized to the file length cast to int, and a
                                    // single read fills it before the stream is closed.
                                    byte[] buffer = new byte[(int) compressPhoto.length()];
                                    is.read(buffer);
                                    is.close();
                                    String base64String = Base64.encodeToString(buffer, Base64.DEFAULT);
                                    // The prefix turns the raw Base64 into a data URI that the
                                    // page can use directly as an image source.
                                    String encodedString = "data:image/jpg;base64," + base64String;
                                    picBase64List.add(encodedString);
                                    // Compression listeners finish in any order. This count check
                                    // makes only the success that completes the batch trigger
                                    // delivery, and the list keeps completion order rather than
                                    // pick order.
                                    if (picBase64List.size() == pathList.size()) {
                                        receivePic();
                                        LogUtil.e("receivePic");
                                    }
                                }

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .launch();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {

            receiveCancel();
        }
    }

    /**
     * Posts through mHandler instead of calling handleCancelReceive directly, so the page is
     * notified from the handler's looper.
     */
    private void receiveCancel(){
        Message message = new Message();
        message.what = RECEIVE_CANCEL;
        mHandler.sendMessage(message);
    }

    /**
     * Uses a message rather than a direct call, because this runs inside the compression listener
     * and the bridge call is made when MyHandler handles RECEIVE_PIC.
     */
    private void receivePic(){
        Message message = new Message();
        message.what = RECEIVE_PIC;
        mHandler.sendMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 处理选择照片
        if (requestCode == REQUEST_SELECT_PHOTO) {
            processSelectPhoto(resultCode, intent);

        }
        // 处理扫一扫
        else if (requestCode == REQUEST_SCAN_CODE) {
            processScanCode(resultCode, intent);
        }// 处理通讯录
        else if (requestCode == REQUEST_USER_INFO) {
            processAddressBook(intent);
        }// 处理文件选择
        else {
            processFileChooser(requestCode, resultCode, intent);
        }
    }

    /**
     * On Lollipop and above only REQUEST_SELECT_FILE is handled; parseResult turns a cancelled or
     * empty result into null for the callback. Below Lollipop only FILECHOOSER_RESULTCODE is
     * handled, delivering a single Uri or null. Each path clears its callback after use.
     */
    private void processFileChooser(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null) return;
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        }// 5.0以下
        else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * Reset to "" at the start of each processAddressBook call, so a contact without numbers is
     * reported with an empty phone.
     */
    private String mStrContactName;
    private String mStrContactPhone;

    /**
     * A null intent, such as backing out of the picker, sends nothing. For the picked contact it
     * queries that contact's phone rows; each number overwrites the previous one with spaces
     * removed, so "555 0100" becomes "5550100" and the last row wins. It sends {"name":...,
     * "phone":...} to the getAddressBook handler; any exception is logged with no reply.
     */
    private void processAddressBook(Intent data) {
        if (data == null) {
            return;
        }
        Uri contactData = data.getData();
        ContentResolver cr = getContentResolver();
        Cursor cursor = null, phone = null;
        mStrContactName = "";
        mStrContactPhone = "";
        try {
            cursor = cr.query(contactData, null, null, null, null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String cid = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Phone numbers live in a separate data table keyed by CONTACT_ID, so a second
                // query is needed using the _ID from the contact row.
                phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + cid, null, null);
                String ph = "";
                mStrContactName = name;
                mStrContactPhone = ph;

                while (phone.moveToNext()) {
                    ph = phone.getString(phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            .replace(" ", "");
                    mStrContactName = name;
                    mStrContactPhone = ph;
                }
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", mStrContactName);
            map.put("phone", mStrContactPhone);
            JSONObject jsonObj = new JSONObject(map);
            mWeb.callHandler(REQUEST_ADDRESS_BOOK, jsonObj);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (phone != null) {
                phone.close();
            }
        }
    }

    /**
     * Forwards the "scanResult" string extra to the page only on RESULT_OK with an intent; a
     * cancelled scan sends nothing.
     */
    private void processScanCode(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            String scanResult = data.getStringExtra("scanResult");
            mWeb.callHandler(REQUEST_SCAN, scanResult);
        }
    }

    /**
     * On API 23 and above, ACCESS_COARSE_LOCATION is requested before starting the client, and a
     * denial shows the settings dialog instead. Below API 23, the client starts immediately.
     */
    private void startLocation() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LCPermissionUtils.requestPermissions(WebViewActivity.this, LCRequestCode.LOCATION, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new LCPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        mLocationClient.startLocation();
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                        WebViewActivity.this.showDeniedPermission(WebViewActivity.this, "位置", "定位");
                    }
                });
            } else {
                mLocationClient.startLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mLocationClient.setLocationListener(this);


        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationOption.setInterval(2000);


        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * Called from onDestroy. It clears the WebView's memory and disk cache, history and form data,
     * deletes the WebView database files by name, and attempts to remove the app cache directory.
     */
    private void clearCache() {
        //清理Webview缓存数据
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearFormData();

        // 删除webview 缓存目录
        deleteDatabase("WebView.db");
        deleteDatabase("WebViewCache.db");
        getCacheDir().delete();
        mWebView.clearView();
    }


    /**
     * A static class holding only a weak reference, so a pending delayed message such as the 300
     * ms SHOW_WEBVIEW does not keep a finished activity reachable. Messages that arrive after the
     * activity is collected are dropped by the first check.
     */
    private static class MyHandler extends Handler {
        private WeakReference<WebViewActivity> mActivity;

        public MyHandler(WebViewActivity mActivity) {
            this.mActivity = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                case SHOW_WEBVIEW:
                    // Only INVISIBLE is changed; a WebView that is GONE, as during full-screen
                    // video, stays hidden.
                    if (mActivity.get().mWebView.getVisibility() == View.INVISIBLE) {
                        mActivity.get().mWebView.setVisibility(View.VISIBLE);
                    }
                    break;
                case RECEIVE_PIC:
                    if (mActivity != null){
                        mActivity.get().handleReceivePic();
                    }
                    break;
                case RECEIVE_CANCEL:
                    if (mActivity != null){
                        mActivity.get().handleCancelReceive();
                    }
                    break;
                default:
                    LogUtil.e("处理其他问题");
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_web_view_tv_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();//返回上一页面
                } else {
                    finish();
                }
                break;
            case R.id.act_web_view_tv_close:
                finish();
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                String jsonString = JsonParserUtil.getJsonString(amapLocation);
                mWeb.callHandler(REQUEST_LOCATION, jsonString);
                mLocationClient.stopLocation();


            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LCPermissionUtils.onRequestPermissionsResult(WebViewActivity.this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mWebView.canGoBack()) {
                    if (DeviceUtil.isPortrait(this)) {
                        mWebView.goBack();//返回上一页面
                    } else {
                        if (mVideoBig) {//视屏全屏播放时
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            mWebView.goBack();//返回上一页面
                        }
                    }
                } else {
                    finish();
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        clearCache();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                //横竖屏切换不会重新走 Activity 生命周期。
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 取消全屏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); //清除其他标记
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏标记
                break;
            default:
                break;
        }

    }

    @Override
    public Resources getResources() {//app字体大小不跟随系统字体大小而改变
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
