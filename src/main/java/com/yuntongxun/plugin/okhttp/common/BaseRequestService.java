/*
 * Builds Retrofit instances on OkHttp clients for the REST, file, PBS and circle servers. Each
 * client carries a shared body-level logging interceptor plus one request interceptor.
 * getRetrofitInstance keeps every Retrofit it builds in a static list and returns an earlier one
 * when both the base URL and the interceptor object match, so the REST, file and no-argument PBS
 * methods share clients. The interceptor-taking PBS method and the circle method build a fresh
 * client on each call and skip that list. The clients use no proxy, the SelfSSLSocketFactory
 * socket factory with the Null trust manager and hostname verifier, and a 60 second connect
 * timeout.
 */
package com.yuntongxun.plugin.okhttp.common;

import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.okhttp.interceptor.RestInterceptor;
import com.yuntongxun.plugin.okhttp.interceptor.RongXinInterceptor;
import com.yuntongxun.plugin.okhttp.network.SSLCertificateValidation;
import com.yuntongxun.plugin.okhttp.network.SelfSSLSocketFactory;

import java.net.Proxy;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseRequestService {
    private final static String TAG = LogUtil.getLogUtilsTag(BaseRequestService.class);

    /**
     * One logger for every client, routed to LogUtil at debug level; Level.BODY writes headers and
     * full request and response bodies.
     */
    private static HttpLoggingInterceptor httpLoggingInterceptor = null;

    static {
        httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtil.d(TAG, message);
            }
        });
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    /**
     * Read and appended only by getRetrofitInstance; entries are never removed, so the list grows
     * by one for each new base URL and interceptor pair.
     */
    private static LinkedList<Retrofit> retrofits = new LinkedList<>();

    /**
     * The logging interceptor is added before the caller's one, and OkHttp runs application
     * interceptors in the order added, so the log shows the request before that interceptor
     * changes it.
     */
    public static OkHttpClient getClient(Interceptor interceptor) {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.addInterceptor(httpLoggingInterceptor);
        httpBuilder.addInterceptor(interceptor);
        httpBuilder.proxy(Proxy.NO_PROXY);
        // Keeps at most 5 idle connections, and each is closed after 3 seconds idle.
        httpBuilder.connectionPool(new ConnectionPool(5, 3, TimeUnit.SECONDS));
        httpBuilder.sslSocketFactory(SelfSSLSocketFactory.getSSLSocketFactory(), new SSLCertificateValidation.NullX509TrustManager());
        httpBuilder.hostnameVerifier(new SSLCertificateValidation.NullHostnameVerifier());
        httpBuilder.connectTimeout(60, TimeUnit.SECONDS);
        httpBuilder.readTimeout(60, TimeUnit.SECONDS);
        OkHttpClient client = httpBuilder.build();
        return client;
    }

    public static Retrofit getRetrofitInstance(Interceptor interceptor, String url) {
        // Linear scan. HttpUrl.parse returns null for a malformed URL, so no entry matches, and
        // Retrofit.Builder.baseUrl then throws IllegalArgumentException.
        for (Retrofit retrofit : retrofits) {
            // the same server can be reached with another service's interceptor (PBS and REST on one host)
            if (retrofit.baseUrl().equals(HttpUrl.parse(url))
                    && ((OkHttpClient) retrofit.callFactory()).interceptors().contains(interceptor)) {
                return retrofit;
            }
        }
        OkHttpClient client = getClient(interceptor);
        Retrofit retrofit = new Retrofit.Builder().client(client).baseUrl(url).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();

        retrofits.add(retrofit);
        return retrofit;
    }


    /**
     * Returns null for an empty url. Otherwise RXConfig.BASE_HTTPS is put in front of url, and the
     * interceptor gets the app id and token before the cache lookup, so a cached Retrofit reached
     * through the same interceptor object sends the latest values.
     */
    public static Retrofit getRestRequestRestService(String url, String appId, String token) {
        if (TextUtil.isEmpty(url)) {
            return null;
        }

        RestInterceptor restInterceptor = RestInterceptor.getInstance();
        restInterceptor.setAppId(appId);
        restInterceptor.setTime(token);

        return getRetrofitInstance(restInterceptor, RXConfig.BASE_HTTPS + url);
    }

    /**
     * Returns null when userId is empty. The base URL is iPAndPort and userId joined with nothing
     * between them, so iPAndPort must supply its own scheme and separator.
     */
    public static Retrofit getRestRequestRestService(String iPAndPort, String userId, String appId, String token) {
        String cdnIpAndPort = RXConfig.FILESERVER_ARRAY;
        if (TextUtil.isEmpty(userId)) {
            return null;
        }

        RestInterceptor restInterceptor = RestInterceptor.getInstance();
        restInterceptor.setAppId(appId);
        restInterceptor.setTime(token);


        return getRetrofitInstance(restInterceptor, iPAndPort + userId);
    }

    /**
     * Works like the url overload, but fileServer is used as the whole base URL with no prefix.
     */
    public static Retrofit getRestRequestFileService(String fileServer, String appId, String token) {
        if (TextUtil.isEmpty(fileServer)) {
            return null;
        }
        RestInterceptor restInterceptor = RestInterceptor.getInstance();
        restInterceptor.setAppId(appId);
        restInterceptor.setTime(token);
        return getRetrofitInstance(restInterceptor, fileServer);
    }


    /**
     * Cached through getRetrofitInstance with RongXinInterceptor; returns null while
     * RXConfig.BASE_URL is empty.
     */
    public static Retrofit getRequestPBSService() {
        if (TextUtil.isEmpty(RXConfig.BASE_URL)) {
            return null;
        }
        return getRetrofitInstance(RongXinInterceptor.getInstance(), RXConfig.BASE_URL);
    }

    /**
     * Never cached, so each call builds a new client. Here the given interceptor comes before
     * logging, so its headers appear in the log, and no read timeout is set, which leaves OkHttp's
     * default.
     */
    public static Retrofit getRequestPBSService(Interceptor i) {
        if (TextUtil.isEmpty(RXConfig.BASE_URL)) {
            return null;
        }
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.addInterceptor(i);
        httpBuilder.connectionPool(new ConnectionPool(5, 3, TimeUnit.SECONDS));
        httpBuilder.addInterceptor(httpLoggingInterceptor);
        httpBuilder.proxy(Proxy.NO_PROXY);
        httpBuilder.sslSocketFactory(SelfSSLSocketFactory.getSSLSocketFactory(), new SSLCertificateValidation.NullX509TrustManager());
        httpBuilder.hostnameVerifier(new SSLCertificateValidation.NullHostnameVerifier());
        httpBuilder.connectTimeout(60, TimeUnit.SECONDS);
        OkHttpClient client = httpBuilder.build();
        return new Retrofit.Builder().client(client).baseUrl(RXConfig.BASE_URL).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    /**
     * Also uncached; '/' is appended to CIRCLE_IP so Retrofit accepts it as a base URL.
     */
    public static Retrofit getRequestCircleService() {
        if (TextUtil.isEmpty(RXConfig.CIRCLE_IP)) {
            return null;
        }
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.addInterceptor(RongXinInterceptor.getInstance());
        httpBuilder.addInterceptor(httpLoggingInterceptor);
        httpBuilder.proxy(Proxy.NO_PROXY);
        httpBuilder.sslSocketFactory(SelfSSLSocketFactory.getSSLSocketFactory(), new SSLCertificateValidation.NullX509TrustManager());
        httpBuilder.hostnameVerifier(new SSLCertificateValidation.NullHostnameVerifier());
        httpBuilder.connectTimeout(60, TimeUnit.SECONDS);
        OkHttpClient client = httpBuilder.build();
        return new Retrofit.Builder().client(client).baseUrl(RXConfig.CIRCLE_IP + "/").addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }
}
