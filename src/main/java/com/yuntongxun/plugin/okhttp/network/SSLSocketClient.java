package com.yuntongxun.plugin.okhttp.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * The trust-all TLS parts of SelfSSLSocketFactory and SSLCertificateValidation, as Glide's
 * OkHttp client takes them.
 */
public class SSLSocketClient {

    public static SSLSocketFactory getSSLSocketFactory() {
        return SelfSSLSocketFactory.getSSLSocketFactory();
    }

    public static TrustManager[] getTrustManager() {
        return new TrustManager[]{new SSLCertificateValidation.NullX509TrustManager()};
    }

    public static HostnameVerifier getHostnameVerifier() {
        return new SSLCertificateValidation.NullHostnameVerifier();
    }
}
