/*
 * Supplies a trust manager and a hostname verifier that perform no checks. SelfSSLSocketFactory,
 * SSLSocketClient and VolleyUtil plug them into TLS connections.
 */
package com.yuntongxun.plugin.okhttp.network;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

/**
 * Certificate and host checks that accept every server (the plug-ins' servers use self-signed
 * certificates).
 */
public class SSLCertificateValidation {

    public static class NullX509TrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        /**
         * An X509TrustManager accepts a chain by returning without throwing, so every server chain
         * passes.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array advertises no accepted issuers.
            return new X509Certificate[0];
        }
    }

    public static class NullHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
}
