/*
 * Acts as the process-wide entry point of the red packet SDK: it holds the application context,
 * base URL, host listeners and a lazily built Volley request queue, and decides when an RPToken
 * must be fetched. initContext must run first, since the queue, the preference manager and the app
 * info helper all depend on that context. Apart from an early error for a missing imToken,
 * initRPToken checks the cached token, its expiry and the stored account id, then either reuses
 * the token or goes through dispatchAuthMethod to one of two token requests chosen by the stored
 * auth method. Each successful token request stores the token and user id, reports onTokenSuccess
 * and then requests the settings.
 */
package com.ralnebex.redpacketsdk;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.callback.RPTokenCallback;
import com.ralnebex.redpacketsdk.callback.SettingCallback;
import com.ralnebex.redpacketsdk.presenter.impl.RPAuthTokenPresenter;
import com.ralnebex.redpacketsdk.presenter.impl.RPTokenPresenter;
import com.ralnebex.redpacketsdk.presenter.impl.SettingPresenter;
import com.ralnebex.redpacketsdk.utils.AppInfoHelper;
import com.ralnebex.redpacketsdk.utils.FileUtil;
import com.ralnebex.redpacketsdk.utils.LogUtils;
import com.ralnebex.redpacketsdk.utils.RPPreferenceManager;
import com.ralnebex.redpacketsdk.utils.RequestUtil;

public final class RedPacket {

    /**
     * Default tag for requests queued with a null or empty tag, so cancelPendingRequests with this
     * value cancels all of them.
     */
    public static final String REQUEST_TAG = "VolleyRequestTag";

    public static final String UNDO_REQUEST_TAG = "UndoRequestTag";
    private static RedPacket instance;
    private Context context;
    /**
     * Optional app-wide listener: only the requestRPToken path notifies it, and the sign-based
     * auth token path does not.
     */
    private RPCallback rpTokenCallback;
    private RPOpenScanListener openScanListener;
    private RPRefreshSignListener refreshSignListener;
    private RequestQueue requestQueue;
    private String baseUrl;
    private final String logTag = "RedPacket";

    /**
     * Used by the sign flow. On success it saves the token and the appUserId from the refreshed
     * token data, which later initRPToken calls compare against, then reports onTokenSuccess and
     * fetches settings. On error only the passed callback is told.
     */
    private void requestAuthToken(final TokenData tokenData, final RPTokenCallback callback) {
        RPAuthTokenPresenter authTokenPresenter = new RPAuthTokenPresenter(context, new RPValueCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log(logTag, "Request RPToken Success");
                RPPreferenceManager.getInstance().setRPToken(result);
                RPPreferenceManager.getInstance().setAppUserId(tokenData.appUserId);
                callback.onTokenSuccess();
                requestSetting(callback);
            }

            @Override
            public void onError(String code, String message) {
                callback.onError(code, message);
                LogUtils.log(logTag, "Request RPToken Error :" + message);
            }
        });
        authTokenPresenter.initAuthToken(tokenData);
    }

    /**
     * Routes by the stored auth method: SIGN refreshes the sign through the host listener, EASEMOB
     * sends the caller's token data, and YTX sends the token data built from RequestUtil. Any
     * other value starts no request and calls no callback.
     */
    private void dispatchAuthMethod(TokenData tokenData, RPTokenCallback callback, TokenData ytxTokenData, String authMethod) {
        if (authMethod.equals("AUTH_METHOD_SIGN")) {
            refreshSignAndRPToken(callback);
        } else if (authMethod.equals("AUTH_METHOD_EASEMOB")) {
            requestRPToken(tokenData, callback);
        } else if (authMethod.equals("AUTH_METHOD_YTX")) {
            requestRPToken(ytxTokenData, callback);
       }
    }

    /**
     * Only success is forwarded here, mapped to callback.onSettingSuccess.
     */
    private void requestSetting(final RPTokenCallback callback) {
        SettingPresenter settingPresenter = new SettingPresenter(context, new SettingCallback() {
            @Override
            public void initSettingSuccess() {
                callback.onSettingSuccess();
            }
        });
        settingPresenter.initSetting();
    }

    /**
     * Used for the EASEMOB and YTX methods. Unlike requestAuthToken, it also notifies the
     * rpTokenCallback field, on both success and error.
     */
    private void requestRPToken(final TokenData tokenData, final RPTokenCallback callback) {
        RPTokenPresenter tokenPresenter = new RPTokenPresenter(context, new RPValueCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.log(logTag, "Request RPToken Success");
                RPPreferenceManager.getInstance().setRPToken(result);
                // The stored user id must match what initRPToken later compares: appUserId for
                // EASEMOB and userName for YTX, so a returning YTX user is matched by userName.
                if (tokenData.authMethod.equals("AUTH_METHOD_EASEMOB")) {
                    RPPreferenceManager.getInstance().setAppUserId(tokenData.appUserId);
                } else if (tokenData.authMethod.equals("AUTH_METHOD_YTX")) {
                    RPPreferenceManager.getInstance().setAppUserId(tokenData.userName);
                }

                callback.onTokenSuccess();
                if (rpTokenCallback != null) {
                    rpTokenCallback.onSuccess();
                }
                /**
                 * 获取设置信息
                 */
                requestSetting(callback);
            }

            @Override
            public void onError(String code, String message) {
                LogUtils.log(logTag, "Request RPToken Error :" + message);
                callback.onError(code, message);
                if (rpTokenCallback != null) {
                    rpTokenCallback.onError(code, message);
                }
            }
        });
        tokenPresenter.initRPToken(tokenData);
    }

    /**
     * Lazily creates the single instance; synchronized so that two threads making the first call
     * cannot create two.
     */
    public static synchronized RedPacket getInstance() {
        if (instance == null) {
            instance = new RedPacket();
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? REQUEST_TAG : tag);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public RPOpenScanListener getRPOpenScanListener() {
        return openScanListener;
    }

    /**
     * Built from the stored context on first use, so calling this before initContext throws
     * NullPointerException instead of building a queue.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            if (context == null) {
                throw new NullPointerException("application context is null");
            }
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * 设置基础http请求地址
     */
    public void initBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * 初始化Application Context
     */
    public synchronized void initContext(Context context) {
        // Keeps the application context rather than the passed Activity or Service, so the
        // long-lived singleton does not hold a short-lived component; the helpers below use that
        // same context.
        this.context = context.getApplicationContext();
        RPPreferenceManager.init(this.context);
        FileUtil.init(this.context);
        AppInfoHelper.getInstance().init(this.context);
    }

    /**
     * 初始化Application Context
     */
    public synchronized void initContext(Context context, String authMethod) {
        initContext(context);
        // Runs after initContext so the preference manager is initialised before the auth method
        // is stored; initRPToken reads this value to pick a token flow.
        RPPreferenceManager.getInstance().setAuthMethod(authMethod);
    }

    /**
     * 获取RPToken
     */
    public void initRPToken(TokenData tokenData, RPTokenCallback rpTokenCallback) {
        TokenData ytxTokenData = null;
        String authMethod = RPPreferenceManager.getInstance().getAuthMethod();
        LogUtils.log(logTag, "RPToken AuthMethod :" + authMethod);
        // EASEMOB needs an org name, an app name and an imToken. Missing names are filled from
        // AppInfoHelper, but an empty imToken ends the call with error code -999 and sends no
        // request.
        if (authMethod.equals("AUTH_METHOD_EASEMOB")) {
            if (TextUtils.isEmpty(tokenData.orgName)) {
                tokenData.orgName = AppInfoHelper.getInstance().getOrgName(context);
            }
            if (TextUtils.isEmpty(tokenData.appName)) {
                tokenData.appName = AppInfoHelper.getInstance().getAppName(context);
            }
            if (TextUtils.isEmpty(tokenData.imToken)) {
                rpTokenCallback.onError("-999", "param imToken is empty");
                LogUtils.log(logTag, "param imToken is empty");
                return;
            }
            tokenData.authMethod = "AUTH_METHOD_EASEMOB";
        } else if (authMethod.equals("AUTH_METHOD_YTX")) {
            // YTX does not send the caller's token data; it builds its own from RequestUtil.
            ytxTokenData = RequestUtil.getInstance().getTokenData();
            ytxTokenData.authMethod = "AUTH_METHOD_YTX";
        }
        if (tokenData != null) {
            LogUtils.log(logTag, "TokenData Params :" + tokenData.toString());
        }
        if (rpTokenCallback == null) {
            throw new IllegalArgumentException("RPCallback is null!");
        }
        // With no stored token, the checks below are skipped and a new token is requested.
        if (TextUtils.isEmpty(RPPreferenceManager.getInstance().getRPToken())) {
            LogUtils.log(logTag, "RPToken Not Exist , Request From Server");
        } else {
            LogUtils.log(logTag, "RPToken Expired Time Left :" + (RPPreferenceManager.getInstance().getTokenExpiresTime() - System.currentTimeMillis()));
            // The stored expiry is an absolute time in milliseconds. If it is 5,000 ms ahead of
            // now, the log shows 5000 and the token counts as valid; once now passes it, the token
            // is refreshed.
            if (System.currentTimeMillis() <= RPPreferenceManager.getInstance().getTokenExpiresTime()) {
                LogUtils.log(logTag, "Checking Account Status...");
                boolean changeAccount = false;
                // Compares the incoming user id with the one saved by the last successful request;
                // a different id means another account has logged in.
                if (authMethod.equals("AUTH_METHOD_EASEMOB") || authMethod.equals("AUTH_METHOD_SIGN")) {
                    if (tokenData != null) {
                        changeAccount = !tokenData.appUserId.equals(RPPreferenceManager.getInstance().getAppUserId());
                    }
                } else if (authMethod.equals("AUTH_METHOD_YTX")) {
                    if (ytxTokenData != null) {
                        changeAccount = !ytxTokenData.userName.equals(RPPreferenceManager.getInstance().getAppUserId());
                    }
                }
                LogUtils.log(logTag, "Account Status :" + (changeAccount ? "Account is Changed" : "Account is not Changed"));
                if (!changeAccount) {
                    LogUtils.log(logTag, "Use Local RPToken");
                    // Settings are refetched when the stored setting time is more than 7,200,000
                    // ms (two hours) in the past. If it was saved 3 hours ago, the difference is
                    // 10,800,000 ms and a request starts. Token success is still reported at once,
                    // without waiting for it.
                    if (System.currentTimeMillis() - RPPreferenceManager.getInstance().getSettingExpiresTime() > 1000 * 60 * 120) {
                        LogUtils.log(logTag, "Setting Expired ,Update Setting");
                        requestSetting(rpTokenCallback);
                    }
                    rpTokenCallback.onTokenSuccess();
                    return;
                } else {
                    LogUtils.log(logTag, "Account is Changed , Request RPToken From Server");
                    // Clears the preference cache, then falls through to request a token for the
                    // new account.
                    RPPreferenceManager.getInstance().clearCache();
                }
            } else {
                LogUtils.log(logTag, "RPToken Expired , Refresh RPToken");
            }
        }
        // Reached when there is no stored token, when it has expired, or when the account has
        // changed.
        dispatchAuthMethod(tokenData, rpTokenCallback, ytxTokenData, authMethod);
    }

    /**
     * 刷新sign，刷新sign结果通过RPRefreshSignListener通知
     */
    public void refreshSignAndRPToken(final RPTokenCallback rpTokenCallback) {
        // A refresh listener is required. On sign success autoRegister is set to "1" and an auth
        // token is requested. A sign error is logged and handed to rpTokenCallback.
        if (refreshSignListener != null) {
            // The host app completes the refresh through this callback. On success,
            // rpTokenCallback later gets onTokenSuccess and then onSettingSuccess through
            // requestAuthToken.
            refreshSignListener.onRefreshSign(new RPValueCallback<TokenData>() {
                @Override
                public void onSuccess(TokenData result) {
                    LogUtils.log(logTag, "Refresh Sign Success TokenData : " + result.toString());
                    result.autoRegister = "1";
                    RedPacket.this.requestAuthToken(result, rpTokenCallback);
                }

                @Override
                public void onError(String code, String message) {
                    LogUtils.log(logTag, "Refresh Sign Error :" + message);
                    rpTokenCallback.onError(code, message);
                }
            });
        } else {
            throw new IllegalArgumentException("RPRefreshSignListener is null!");
        }
    }

    /**
     * 调试模式
     */
    public void setDebugMode(boolean mode) {
        LogUtils.debugMode = mode;
    }

    public void setRPOpenScanListener(RPOpenScanListener openScanListener) {
        this.openScanListener = openScanListener;
    }

    // 设置RPToken回调
    public void setRPTokenCallback(RPCallback rpTokenCallback) {
        this.rpTokenCallback = rpTokenCallback;
    }

    // 刷新Sign回调
    public void setRefreshSignListener(RPRefreshSignListener rpRefreshSignListener) {
        // Must be set before the SIGN method is used, since refreshSignAndRPToken throws without
        // it.
        this.refreshSignListener = rpRefreshSignListener;
    }
}
