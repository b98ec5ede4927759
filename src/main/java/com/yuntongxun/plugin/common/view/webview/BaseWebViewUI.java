/*
 * Runs an abstract activity that shows a web page, watches its navigation, and turns the page into
 * share data. A menu choice shows a loading dialog and runs doParseHtml on a background thread.
 * doParseHtml fetches the page with Jsoup, picks a thumbnail URL and a description, and hands them
 * to onShare. Page scripts can also call onShare through CodeBoyJsInterface; onPageFinished
 * injects those scripts for two hosts. onShare fills the final* fields, saves a thumbnail file and
 * reports to the subclass through OnShareResult. The mFilePathCallback and mUploadMessage fields
 * keep a web page's file request open until onActivityResult answers it.
 */
package com.yuntongxun.plugin.common.view.webview;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.PreloadTarget;
import com.bumptech.glide.request.target.Target;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.ClipboardUtils;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.tools.OverflowSubMenuHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Subclasses must implement the abstract callbacks for title, right-text, extraction and share
 * results, and must create mWebView and mWebViewLayout. The lifecycle and menu methods here assume
 * those two fields exist.
 */
public abstract class BaseWebViewUI extends ECSuperActivity implements OnShareListener {

    public static final String TAG = "RongXin.RongXinWebViewUI";
    public static final String EXTRA_AUTHENTICATION = "com.yuntongxun.rongxin_authentication";
    public static final String EXTRA_TITLE = "com.yuntongxun.rongxin_title";
    public static final String EXTRA_RAW_URL = "com.yuntongxun.rongxin_rawUrl";
    public static final String EXTRA_WORK_APP_ID = "com.yuntongxun.rongxin_work_appid";
    public static final String EXTRA_CDN_URL = "com.yuntongxun.rongxin_cdnUrl";
    public static final String EXTRA_ALLOWED_SHARE = "com.yuntongxun.rongxin_allowed_share";
    public static final String EXTRA_SHOW_ACTIONBAR = "com.yuntongxun.rongxin_actionbar";
    public static final String EXTRA_SUB_TITLE = "com.yuntongxun.rongxin_sub_title";

    public static final String EXTRA_FROM_ACCOUNT = "extra_from_account";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_SUPPORT_FAVORITE = "extra_support_favorite";
    public static final String EXTRA_ID = "extra_id";

    /**
     * mTitle, mRawUrl and mCdnUrl are set outside this class. doParseHtml and the menu handler
     * read mRawUrl without a null check, so it must be set before a menu item is chosen.
     */
    public String mTitle;
    public String mRawUrl;
    public String mCdnUrl;

    public String subTitle;

    /**
     * Only cleared in onDestroy; no code in this class assigns a message to it.
     */
    public ECMessage mShareMsg = null;;

    public YuntxHTML5WebView mWebView;

    /**
     * Set to true when navigation hits an app-store details link; this class never resets it.
     */
    public boolean isLoadFail;

    public boolean isSupportFavorite = false;
    public String fromAccount = "";
    /**
     * Filled by onShare after fallbacks and truncation. They keep the values of the last share, so
     * a later share overwrites them.
     */
    public String finalTitle, finalDesc, finalUrl, finalCdnUrl;
    /**
     * Set by onLoadResource to the first .png or .jpg loaded since the last onPageStarted. onShare
     * uses it as the thumbnail when no cdnUrl is given.
     */
    public String cacheFirstLoadImageUrl = null;

    /**
     * One-shot id. When it is non-empty, onPageFinished loads an approval page built from it and
     * then clears it.
     */
    public String aprvId = "";
    public FrameLayout mWebViewLayout;

    /**
     * Set only by doParseHtml when the raw URL is a comment page. No code in this class sets it
     * back to false, so later shares keep using originalUrl.
     */
    public boolean isCommentPage = false;
    public String originalUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isEnableSwipe() {
        return false;
    }

    /**
     * Falls back to the Intent's data URI when the extra is empty, and returns "" when neither is
     * present. It never returns null.
     */
    protected String getRawUrl() {
        String url = getIntent().getStringExtra(EXTRA_RAW_URL);
        // url 优先使用 Intent extra 中传入的地址
        if(!TextUtils.isEmpty(url)){
            return url;
        }
        Uri uri = getIntent().getData();
        if (uri == null) {
            return "";
        }
        return uri.toString();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets subclasses react to rotation or size changes without overriding the framework
        // method.
        OnConfigurationChanged();
    }

    public abstract void OnConfigurationChanged();

    public abstract void onChangeTitle(String title, boolean status);

    public abstract void onControlRightText(boolean status);

    public abstract void onExtractUrlResult(boolean status);

    /**
     * Only used to move doParseHtml off the calling thread through postRunnOnThead from the menu
     * handler.
     */
    private final ECHandlerHelper mHandlerHelper = new ECHandlerHelper();
    /**
     * Holds the menu feature id or item id that started the current share, so subclasses can tell
     * which action doParseHtml is serving.
     */
    public int type = 0;

    /**
     * Blocking network call: it must run off the main thread, which the menu handler does through
     * mHandlerHelper. Results go back through postRunnOnUI: onShare plus onExtractUrlResult(true)
     * on success, or a toast plus onExtractUrlResult(false) on any exception.
     */
    public void doParseHtml() {
        String cdnUrl = "";
        // A comment page is redirected to its content page. For example,
        // ".../pn/msgComment/vComPage/42/7" becomes ".../pn/vMsgContent/42/7". Cutting after the
        // last slash gives ".../pn/vMsgContent/42/", and then the user id and a
        // "?vType=android&time=<millis>" query are appended.
        if (mRawUrl.contains("/pn/msgComment/vComPage/") && !mRawUrl.contains("notsent")) {
            isCommentPage = true;
            originalUrl = mRawUrl.replace("/msgComment/vComPage", "/vMsgContent");
            int i = originalUrl.lastIndexOf("/");
            originalUrl = originalUrl.substring(0, i + 1);
            originalUrl = originalUrl + AppMgr.getUserId() + "?vType=android&time=" + System.currentTimeMillis();
        }

        try {
            // Uses a desktop browser user agent and a 10 second timeout. A timeout or HTTP error
            // throws and lands in the catch block below.
            Document doc = Jsoup.connect(isCommentPage ? originalUrl : mRawUrl)
                    .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31")
                    .timeout(10000).get();
            // 网站的描述内容
            String descEntries = "";
            // 得到网站的图片url和描述内容
            if (doc != null) {
                Elements metaElements = doc.getElementsByTag("meta");
                Elements articleElements = doc.select("div.art_content");
                // Only the first img element in the document is considered as the page thumbnail.
                if (doc.getElementsByTag("img").first() != null) {
                    cdnUrl = doc.getElementsByTag("img").first().attr("src");
                    LogUtil.d("BaseWebView---img---" + doc.getElementsByTag("img").first());
                    LogUtil.d("BaseWebView---" + cdnUrl);
                }

                if (cdnUrl.startsWith("http:") || cdnUrl.startsWith("https:")) {
                    LogUtil.d(TAG, "[ document.img ] is = " + cdnUrl);
                } else if (cdnUrl.startsWith("//")) {
                    cdnUrl = "http:" + cdnUrl;
                } else {
                    cdnUrl = "";
                }
                // 只取第一个正文块的段落文字
                if (articleElements != null) {
                    // Takes the paragraph text of the first div.art_content block only; both
                    // branches break after one pass.
                    for (Element article : articleElements) {
                        if (!TextUtil.isEmpty(descEntries)) {
                            break;
                        }
                        descEntries = descEntries + article.getElementsByTag("p").text();
                        break;
                    }
                }
                if (metaElements != null) {
                    // Used only when the article text was empty. It takes the content of the first
                    // meta tag whose name matches "description" in any letter case.
                    for (Element element : metaElements) {
                        if (!TextUtil.isEmpty(descEntries)) {
                            break;
                        }

                        if (element.hasAttr("name")) {
                            String temp = element.attr("name");
                            if (temp.toLowerCase().equals("description")) {
                                descEntries = element.attr("content");
                                break;
                            }
                        }
                    }
                }
            }

            // 得到网站的图片url
            String shareCdnUrl = mCdnUrl;
            // A thumbnail URL already supplied in mCdnUrl wins over the one scraped from the page.
            if (TextUtil.isEmpty(shareCdnUrl)) {
                shareCdnUrl = cdnUrl;
            }
            LogUtil.e(TAG, "BaseWebView-- this.mCdnUrl: " + mCdnUrl + " mCdnUrl: " + cdnUrl);
            // 得到网站的描述内容
            final String finalMDesc = descEntries;
            final String finalMCdnUrl = shareCdnUrl;
            // doParseHtml does not dismiss the loading dialog on success; that is left to the
            // onShare and OnShareResult path or to the subclass. Only the failure path calls
            // dismissDialog.
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    onShare(mTitle, finalMDesc, isCommentPage ? originalUrl : mRawUrl, finalMCdnUrl);
                    onExtractUrlResult(true);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                    ToastUtil.showMessage(getString(R.string.tip_extract_url_failed));
                    onExtractUrlResult(false);
                }
            });
        }
    }

    @Override
    public void onShare(String title, String desc, String url, String cdnUrl) {
        // Bridge methods run on a WebView background thread, but mWebView may only be touched from
        // the main thread. Off the main looper, the call re-posts itself with copies of the
        // arguments and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final String t = title, d = desc, u = url, c = cdnUrl;
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    onShare(t, d, u, c);
                }
            });
            return;
        }
        LogUtil.e(TAG, "BaseWebView-- title: " + title + "\n url: " + url + "\n cdnUrl: " + cdnUrl);
        try {

            // Title fallback order is the argument, then the WebView's current page title.
            if (TextUtils.isEmpty(title)) {
                finalTitle = mWebView.getTitle();
            } else {
                finalTitle = title;
            }

            if (TextUtils.isEmpty(url)) {
                finalUrl = isCommentPage ? originalUrl : mRawUrl;
            } else {
                finalUrl = url;
            }

            // Thumbnail fallback is the first image seen by onLoadResource. It may still be null,
            // which sends handleSendMessage down the favicon path.
            if (TextUtils.isEmpty(cdnUrl)) {
                finalCdnUrl = cacheFirstLoadImageUrl;
            } else {
                finalCdnUrl = cdnUrl;
            }

            String descText;
            // Description fallback order is the trimmed argument, then the page title, then the
            // page URL.
            if (TextUtils.isEmpty(desc)) {
                if (!TextUtil.isEmpty(mWebView.getTitle())) {
                    descText = mWebView.getTitle();
                } else {
                    descText = isCommentPage ? originalUrl : mRawUrl;
                }
            } else {
                descText = desc.trim();
            }

            // Caps the description at 30 chars. A 45-char text keeps only its first 30, while a
            // 30-char text is kept whole.
            if (descText.length() > 30) {
                finalDesc = descText.substring(0, 30);
            } else {
                finalDesc = descText;
            }

            String pathName;
            if (!TextUtils.isEmpty(finalCdnUrl)) {
                // Naming by md5 of the thumbnail URL lets repeated shares of the same image reuse
                // one file. Without a URL, a timestamp name makes a new file each time.
                pathName = FileAccessor.IMESSAGE_IMAGE + "/" + DemoUtils.md5(finalCdnUrl) + ".png";
            } else {
                pathName = FileAccessor.IMESSAGE_IMAGE + "/" + System.currentTimeMillis() + ".png";
            }

            File file = new File(pathName);
            // The image is fetched only when that file is missing. Glide loads asynchronously, so
            // on first use the file may be written after OnShareResult has been called.
            if (!file.exists()) {
                handleSendMessage(finalCdnUrl, pathName);
            }

            LogUtil.d(TAG, "msg_title:" + finalTitle);
            LogUtil.d(TAG, "msg_desc:" + finalDesc);
            LogUtil.d(TAG, "msg_link:" + finalUrl);
            LogUtil.d(TAG, " msg_cdn_url:" + finalCdnUrl);
            LogUtil.d(TAG, " imagePath:" + pathName);
            OnShareResult(finalTitle, finalDesc, url, finalCdnUrl, pathName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty URL saves the WebView favicon, or the launcher icon when there is no favicon,
     * synchronously to pathName. Otherwise Glide preloads the image at 250x250 and saves it from
     * onResourceReady.
     */
    public void handleSendMessage(String url, final String pathName) {
        if (TextUtil.isEmpty(url)) {
            Bitmap bitmap = mWebView.getFavicon();
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), DemoUtils.getLauncherIcon(BaseWebViewUI.this));
            }
            BitmapUtil.saveBitmapToLocalSDCard(bitmap, pathName);
        } else {
            PreloadTarget<Bitmap> target = PreloadTarget.obtain(Glide.with(BaseWebViewUI.this), 250, 250);
            Glide.with(BaseWebViewUI.this).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure normally. No file is written,
                    // so the share goes on without a saved thumbnail.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    BitmapUtil.saveBitmapToLocalSDCard(resource, pathName);
                    return false;
                }
            }).into(target);
        }
    }

    public static boolean isVailUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www.") ? true : false;
    }

    public void forceQuit() {
        try {
            // Clears back/forward history and, with true, disk cache files as well as memory
            // cache, before the activity closes.
            mWebView.clearHistory();
            mWebView.clearCache(true);
            // The view is kept so that onDestroy can release it.
            hideSoftKeyboard();
            finish();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getLogUtilsTag(getClass()), "forceQuit, e = " + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Forwards activity pause and resume so the page stops and resumes timers and media
            // with the screen.
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The teardown order is stop loading, release memory, detach child views, clear, then
        // destroy. destroy comes last because the WebView must not be used after it.
        super.onDestroy();
        mShareMsg = null;
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.freeMemory();
            mWebView.removeAllViews();
            mWebView.clearView();
            mWebView.destroy();
        }
    }

    /**
     * Tracks whether the current load succeeded in isSuccess. onPageFinished reports that value to
     * onChangeTitle and onControlRightText.
     */
    public class RXWebViewClient extends WebViewClient {

        private boolean isSuccess = false;

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            LogUtil.e(TAG, "baseWebViewUi uri == " + url);
            if (url.contains("market://details")) {
                BaseWebViewUI.this.isLoadFail = true;
            }
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                isSuccess = false;
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? true : false);
            } else {
                WebView.HitTestResult result = view.getHitTestResult();
                int hitType = result.getType();
                LogUtil.e(TAG, "hitType:" + hitType);
                if (hitType == result.UNKNOWN_TYPE) {
                    LogUtil.e(TAG, "进行了重定向操作");
                    isSuccess = false;
                    return false;
                } else {
                    LogUtil.e(TAG, "没有进行重定向操作");
                    isSuccess = true;
                    onControlRightText(false);
                    view.loadUrl(url);
                    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? true : false);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new page starts a new search for its first image and starts out as successful
            // until an error says otherwise.
            cacheFirstLoadImageUrl = null;
            isSuccess = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title;
            // A title fixed through mTitle overrides the page's own title. With neither,
            // onChangeTitle is not called.
            if (TextUtils.isEmpty(mTitle)) {
                title = view.getTitle();
            } else {
                title = mTitle;
            }

            if (!TextUtils.isEmpty(title)) {
                onChangeTitle(title, isSuccess);
            }

            onControlRightText(isSuccess);

            // Pages on these two hosts get a script that reads page variables and calls the bridge
            // object named codeboy. That call reaches onShare through CodeBoyJsInterface.
            if (url.startsWith("http://mp.weixin.qq.com") || url.startsWith("https://mp.weixin.qq.com")) {
                loadUrlByWeb(view, "javascript:window.codeboy.callme(JSON.stringify({\"msg_title\":msg_title.toString(),\"msg_desc\":msg_desc.toString(),\"msg_link\":msg_link.toString(),\"msg_cdn_url\":msg_cdn_url.toString()}))", true);
            } else if (url.startsWith("http://view.inews.qq.com") || url.startsWith("https://view.inews.qq.com")) {
                loadUrlByWeb(view, "javascript:window.codeboy.shareTencentViews(JSON.stringify(contentModel))", true);
            }
            // Loads once per aprvId value, since the id is cleared right after the load is queued.
            if (!TextUtil.isEmpty(aprvId)) {
                loadUrlByWeb(view, "http://" + RXConfig.APPROVE_IP + "/Index/info_approval?id=" + aprvId, false);
                aprvId = "";
            }

            if (mWebView != null) {
                // Reapplies the saved font size preference, with a default of 1, after every page
                // load so new pages keep the user's text size.
                SubsectionSeekBar.refreshWebViewUI(AppMgr.getSharePreference().getInt(
                        ECPreferenceSettings.SETTINGS_WEBVIEW_SIZE.getId(),
                        1), mWebView.getSettings(), mWebView);
            }
        }

        /**
         * Posting defers the load until the current client callback has returned. It also sets the
         * right-side text state just before the load runs.
         */
        void loadUrlByWeb(final WebView view, final String url, final boolean isShowRightBtn) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    onControlRightText(isShowRightBtn);
                    view.loadUrl(url);
                }
            });
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Both checks run only while no image has been cached for this page. After the first
            // .png or .jpg, later document URLs are no longer sent to openByWps.
            if (cacheFirstLoadImageUrl == null && !TextUtils.isEmpty(url)) {
                if (url.endsWith(".png") || url.endsWith(".jpg")) {
                    cacheFirstLoadImageUrl = url;
                    LogUtil.d(TAG, "onLoadResource URL " + cacheFirstLoadImageUrl);
                }
                // The suffixes are matched without a dot, so any URL ending in these letters is
                // treated as a document.
                if (url.endsWith("pdf") || url.endsWith("doc") || url.endsWith("docx")
                        || url.endsWith("xls") || url.endsWith("xlsx") || url.endsWith("pptx")
                        || url.endsWith("ppt") || url.endsWith("txt")) {
                    // 判断wps是否存在
                    openByWps(url);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A failed load hides the right-side text at once, and the false isSuccess is passed
            // on again in onPageFinished.
            onControlRightText(false);
            isSuccess = false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时拒绝加载
            handler.cancel();
        }

    }

    /**
     * JavaScript bridge that turns page data into onShare calls. Parcelable writes no state, so an
     * instance rebuilt from a Parcel has a null listener. Every bridge method checks for that null
     * before calling the listener.
     */
    public static class CodeBoyJsInterface implements Parcelable {

        OnShareListener mOnShareListener;

        public CodeBoyJsInterface(OnShareListener listener) {
            this.mOnShareListener = listener;
        }

        @JavascriptInterface
        public void callme(String json) {
            // A page without the expected variables sends the fixed sentinel string instead of
            // JSON. That leads to an all-null onShare, which uses only the fallbacks.
            if (json != null && "isNotWeChat".equals(json)) {
                if (mOnShareListener != null) {
                    mOnShareListener.onShare(null, null, null, null);
                }
                return;
            }
            try {
                // Invalid JSON throws JSONException and is only logged, so no share happens. A
                // missing key gives null for that field, and onShare fills it from its fallbacks.
                JSONObject jsonObject = new JSONObject(json);
                String title = getJsonStr(jsonObject, "msg_title");
                String desc = getJsonStr(jsonObject, "msg_desc");
                String url = getJsonStr(jsonObject, "msg_link");
                String cdnUrl = getJsonStr(jsonObject, "msg_cdn_url");
                if (mOnShareListener != null) {
                    mOnShareListener.onShare(title, desc, url, cdnUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showSource(String html) {
            LogUtil.e(TAG, "====>html=" + html);
        }

        /**
         * Html.fromHtml decodes entities and strips markup, so "A &amp; B" becomes "A & B".
         * Returns null when the key is absent or unreadable.
         */
        private String getJsonStr(JSONObject jsonObject, String key) {
            try {
                if (jsonObject.has(key)) {
                    return Html.fromHtml(jsonObject.getString(key)).toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @JavascriptInterface
        public void shareTencentViews(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String title = getJsonStr(jsonObject, "title");
                String desc = getJsonStr(jsonObject, "desc");
                String url = getJsonStr(jsonObject, "link");
                String cdnUrl = getJsonStr(jsonObject, "img_url");
                if (mOnShareListener != null) {
                    mOnShareListener.onShare(title, desc, url, cdnUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        protected CodeBoyJsInterface(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public static final Creator<CodeBoyJsInterface> CREATOR = new Creator<CodeBoyJsInterface>() {
            @Override
            public CodeBoyJsInterface createFromParcel(Parcel in) {
                return new CodeBoyJsInterface(in);
            }

            @Override
            public CodeBoyJsInterface[] newArray(int size) {
                return new CodeBoyJsInterface[size];
            }
        };
    }

    /**
     * For Android 5.0+
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Set to a "file:" URI of the camera temp file. onActivityResult returns it when the camera
     * result carries no data.
     */
    private String mCameraPhotoPath;

    /**
     * For Android < 5.0
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Output URI of the camera capture on the pre-Lollipop path, returned when the result Intent
     * is null.
     */
    private Uri mCapturedImageURI = null;
    private final static int FILECHOOSER_RESULTCODE = 1;

    /**
     * Creates an empty uniquely named ".jpg" in the public Pictures directory. The
     * "JPEG_yyyyMMdd_HHmmss_" prefix gets a random suffix from createTempFile. Throws IOException
     * if the directory cannot be written.
     */
    private File createImageFile() throws IOException {

        // Create an image file name
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // Create the temp file in the pictures directory
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    /**
     * Connects the web view's file-input requests to a system chooser. The answer arrives later in
     * onActivityResult, which must call the stored callback exactly once.
     */
    public class OnFileOpen implements YuntxHTML5WebView.IOpenFileChooser {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Only one request may be open at a time. A pending callback is answered with null,
            // which cancels it, before the new one is stored.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera option is offered only when a camera app exists and the temp file was
            // created. Otherwise takePictureIntent ends up null and the chooser shows only the
            // file picker.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    LogUtil.e(TAG, "Unable to create Image File" + ex.getLocalizedMessage());
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            String type = "*/*";
            if ((fileChooserParams != null) && ((fileChooserParams.getAcceptTypes() != null) && (fileChooserParams.getAcceptTypes().length > 0))) {
                type = fileChooserParams.getAcceptTypes()[0];
                if ((type == null) || (type.length() <= 0)) {
                    type = "*/*";
                }
            }
            contentSelectionIntent.setType(type);

            Intent chooserIntent = Intent.createChooser(contentSelectionIntent, "File Chooser");
            if (takePictureIntent != null) {
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});
            }

            startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

            // Returning true tells the WebView that the callback is now owned here and will be
            // answered.
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            LogUtil.i(TAG, "in openFile Uri Callback has accept Type" + acceptType);

            // Clears any pending Lollipop-style callback, then stores the legacy one that
            // onActivityResult answers under FILECHOOSER_RESULTCODE.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mUploadMessage = uploadMsg;

            // Create AndroidExampleFolder at sdcard
            File imageStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES)
                    , "AndroidExampleFolder");

            if (!imageStorageDir.exists()) {
                // Create AndroidExampleFolder at sdcard
                imageStorageDir.mkdirs();
            }

            // Create camera captured image file path and name
            File file = new File(
                    imageStorageDir + File.separator + "IMG_"
                            + System.currentTimeMillis() + ".jpg");


            // The camera writes to this fixed URI, so a result without data is taken as a
            // successful photo.
            mCapturedImageURI = Uri.fromFile(file);

            // Camera capture image intent
            final Intent captureIntent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            if (TextUtils.isEmpty(acceptType)) acceptType = "*/*";
            i.setType(acceptType);

            // Create file chooser intent
            Intent chooserIntent = Intent.createChooser(i, "File Chooser");

            // Set camera intent to file chooser
            chooserIntent
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]
                            {captureIntent});

            // On select image call onActivityResult method of activity
            startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
        }

        // openFileChooser for other Android versions
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {

            LogUtil.i(TAG, "in openFile Uri Callback has accept Type" + acceptType + "has capture" + capture);
            // Ignores the capture hint and shares the same chooser logic.
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            openFileChooser(uploadMsg, "");
        }

    }

    /**
     * Same value as FILECHOOSER_RESULTCODE. The two paths are told apart by the SDK version check
     * in onActivityResult.
     */
    private final static int INPUT_FILE_REQUEST_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // API 21 and above answers mFilePathCallback with an array; API 19 and below answers
        // mUploadMessage with a single Uri. The callback is always cleared afterwards so a later
        // chooser request can be stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != INPUT_FILE_REQUEST_CODE || mFilePathCallback == null) {
                return;
            }

            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == RESULT_OK) {
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    } else if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                }
            }

            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {

                Uri result = null;

                if (resultCode == RESULT_OK) {
                    try {
                        if (intent == null) {
                            // If there is not data, then we may have taken a photo
                            result = mCapturedImageURI;
                        } else {
                            result = intent.getData();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "activity :" + e,
                                Toast.LENGTH_LONG).show();
                    }


                }

                // Answered even when the result was cancelled or threw, so the page's file input
                // is never left waiting.
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    private SubsectionSeekBar subsectionSeekBar;
    private OverflowSubMenuHelper mOverflowHelper;

    /**
     * Downloads are handed to whatever app handles ACTION_VIEW for the URL. If none exists,
     * startActivity throws ActivityNotFoundException.
     */
    public class MyDownloadStart implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    /**
     * Builds the helper and binds both menu listeners on first use only, then shows the overflow
     * menu each time.
     */
    public void initOverflowSubMenuAction() {
        if (mOverflowHelper == null) {
            mOverflowHelper = new OverflowSubMenuHelper(this);
            mOverflowHelper.setOnActionMenuItemSelectedListener(mActionMenuItemSelectedListener);
            mOverflowHelper.setOnCreateActionMenuListener(mCreateActionMenuListener);
        }
        mOverflowHelper.tryShow();
    }

    private final ActionMenu.OnActionMenuItemSelectedListener mActionMenuItemSelectedListener = new ActionMenu.OnActionMenuItemSelectedListener() {
        @Override
        public void OnActionMenuSelected(MenuItem item, int featureId) {
            // Ids 0, 1, 3, 5 and 6 all share one flow: show the loading dialog, store the id in
            // type, and run doParseHtml on a background thread. The subclass's OnShareResult then
            // uses type to pick the action.
            switch (item.getItemId()) {
                case 0:
                    //转发
                    showPostingDialog(BaseWebViewUI.this.getString(R.string.ytx_tab_loading));
                    type = featureId;
                    mHandlerHelper.postRunnOnThead(new Runnable() {
                        @Override
                        public void run() {
                            doParseHtml();
                        }
                    });
                    break;
                case 1:
                    //分享朋友圈
                    showPostingDialog(BaseWebViewUI.this.getString(R.string.ytx_tab_loading));
                    type = featureId;
                    mHandlerHelper.postRunnOnThead(new Runnable() {
                        @Override
                        public void run() {
                            doParseHtml();
                        }
                    });
                    break;
                case 2:
                    //复制链接
                    if (mRawUrl.contains("/pn/vMsgContent/") || (mRawUrl.contains("/pn/msgComment/vComPage/") && !mRawUrl.contains("notsent"))) {
                        int i = mRawUrl.lastIndexOf("/");
                        mRawUrl = mRawUrl.substring(0, i + 1);
                        mRawUrl = mRawUrl + AppMgr.getUserId();
                    }
                    ClipboardUtils.copyFromEdit(BaseWebViewUI.this, BaseWebViewUI.this.getString(R.string.app_pic), mRawUrl);
                    ToastUtil.showMessage(R.string.app_copy_ok);
                    break;
                case 3:
                    //加入收藏
                    showPostingDialog(BaseWebViewUI.this.getString(R.string.ytx_tab_loading));
                    type = featureId;
                    mHandlerHelper.postRunnOnThead(new Runnable() {
                        @Override
                        public void run() {
                            doParseHtml();
                        }
                    });
                    break;
                case 4:
                    //调整字体
                    showPopupWindow();
                    break;
                case 5:
                    //分享给微信好友
                    type = item.getItemId();
                    showPostingDialog(BaseWebViewUI.this.getString(R.string.ytx_tab_loading));
                    type = item.getItemId();
                    mHandlerHelper.postRunnOnThead(new Runnable() {
                        @Override
                        public void run() {
                            doParseHtml();
                        }
                    });
                    break;
                case 6://分享微信朋友圈
                    showPostingDialog(BaseWebViewUI.this.getString(R.string.ytx_tab_loading));
                    type = item.getItemId();
                    mHandlerHelper.postRunnOnThead(new Runnable() {
                        @Override
                        public void run() {
                            doParseHtml();
                        }
                    });

                    break;
            }
        }
    };

    /**
     * Menu ids passed to add must match the switch cases in mActionMenuItemSelectedListener, since
     * items are routed by getItemId.
     */
    private final ActionMenu.OnCreateActionMenuListener mCreateActionMenuListener = new ActionMenu.OnCreateActionMenuListener() {
        @Override
        public void OnCreateActionMenu(ActionMenu menu) {
            menu.add(0, BaseWebViewUI.this.getString(R.string.app_forward), R.drawable.relay_official_account_icon_selector);
            menu.add(1, BaseWebViewUI.this.getString(R.string.menu_share_on_moment), R.drawable.share_to_colleague_circle_icon_selector);
            menu.add(2, BaseWebViewUI.this.getString(R.string.menu_copy_url), R.drawable.plus_copy_icon_selector);
            menu.add(3, BaseWebViewUI.this.getString(R.string.app_favorite), R.drawable.plus_favorite_icon_selector);
            menu.add(5, BaseWebViewUI.this.getString(R.string.menu_share_wx_friend), R.drawable.reco_official_wechat_icon_selector);
            menu.add(6, BaseWebViewUI.this.getString(R.string.menu_share_wx_moment), R.drawable.share_to_circle_icon_selector);
        }
    };

    /**
     * The popup's seek bar changes mWebView's text size directly. The page's pauseAudio function
     * is called first so audio stops while the popup is open.
     */
    private void showPopupWindow() {
        View convertView = LayoutInflater.from(this).inflate(R.layout.webview_pop_font_adjustment, null);
        subsectionSeekBar = (SubsectionSeekBar) convertView.findViewById(R.id.sbSubsection);
        subsectionSeekBar.setWebView(mWebView);
        mWebView.loadUrl("javascript:pauseAudio()");

        PopupWindow popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A non-null background lets outside touches dismiss the popup. It is anchored to the
        // bottom, offset by the virtual navigation bar height.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popupWindow.showAtLocation(mWebViewLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DemoUtils.getVirtualBarHeigh(this));
    }

    /**
     * 检查WPS是否安装
     */
    private boolean checkWps() {
        PackageManager packageManager = getPackageManager();
        // A null launch intent means the package is not installed or has no launcher activity.
        Intent it = packageManager.getLaunchIntentForPackage("cn.wps.moffice_eng");
        if (it == null) {
            return false;
        }
        return true;
    }

    /**
     * Opens the document URL in the fixed office app package in a new task. Otherwise it shows a
     * toast asking the user to install it.
     */
    private void openByWps(String url) {
        if (checkWps()) {
            Intent intent = getPackageManager().getLaunchIntentForPackage("cn.wps.moffice_eng");
            Bundle bundle = new Bundle();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ConfToasty.normal(getString(R.string.please_install_wps));
        }

    }

    /**
     * Called on the main thread by onShare with the final title and truncated description, a link,
     * the thumbnail URL, and the local image path, whose file may still be being written.
     */
    public abstract void OnShareResult(String msgTitle, String subTitle, String ohterUrl, String url, String path);
}
