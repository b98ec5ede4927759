/*
 * Creates Volley request queues in three ways, each bound to the application context rather than
 * the passed one. The third pairs SelfSSLSocketFactory's socket factory with a hostname verifier
 * that does no checks, set on each HTTPS connection.
 */
package com.yuntongxun.plugin.okhttp.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Volley request queues: plain, with the system's certificate checks, or trusting the servers'
 * self-signed certificates.
 */
public class VolleyUtil {

    public static RequestQueue getRequestQueueWithHttp(Context context) {
        // Volley picks its own default network stack here.
        return Volley.newRequestQueue(context.getApplicationContext());
    }

    public static RequestQueue getRequestQueueWithDefaultSsl(Context context) {
        // A HurlStack with no URL rewriter and no socket factory keeps HttpsURLConnection's
        // default socket factory and hostname checks.
        return Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
    }

    public static RequestQueue getRequestQueueWithSelfCertifiedSsl(Context context) {
        return Volley.newRequestQueue(context.getApplicationContext(),
                new HurlStack(null, SelfSSLSocketFactory.getSSLSocketFactory()) {
                    @Override
                    protected HttpURLConnection createConnection(URL url) throws IOException {
                        HttpURLConnection connection = super.createConnection(url);
                        // Plain http URLs produce a connection without a hostname verifier, so
                        // only HTTPS ones are changed.
                        if (connection instanceof HttpsURLConnection) {
                            ((HttpsURLConnection) connection).setHostnameVerifier(
                                    new SSLCertificateValidation.NullHostnameVerifier());
                        }
                        return connection;
                    }
                });
    }
}
