package com.lantavo.intlapp.utils;

import android.content.Context;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS setup for the HTTP client. No certificates are pinned: an https URL gets a TLS context that
 * trusts the system's certificate authorities, and any other URL (plain http) gets none.
 */
public final class SslUtils {

    private SslUtils() {
    }

    /**
     * An SSL context and the trust manager it was built with.
     */
    public static class SslConfig {
        public final SSLContext sslContext;
        public final X509TrustManager trustManager;

        public SslConfig(SSLContext sslContext, X509TrustManager trustManager) {
            this.sslContext = sslContext;
            this.trustManager = trustManager;
        }

        @Override
        public String toString() {
            return "SslConfig{" + sslContext.getProtocol() + ", " + trustManager + '}';
        }
    }

    /**
     * A per-request config, as built by a DialogCallbackProvider.
     */
    public static class Config extends SslConfig {
        public Config(SSLContext sslContext, X509TrustManager trustManager) {
            super(sslContext, trustManager);
        }
    }

    /**
     * @return null for a null or non-https URL or when TLS can't be set up; otherwise a config
     * trusting the system CAs
     */
    public static SslConfig getSslConfig(Context context, String url) {
        if (url == null || !url.regionMatches(true, 0, "https:", 0, 6)) {
            return null;
        }
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{manager}, null);
                    return new SslConfig(sslContext, (X509TrustManager) manager);
                }
            }
        } catch (Exception e) {
            LogUtils.e("SslUtils", e);
        }
        return null;
    }

    /**
     * Text shown when the TLS handshake with the server fails.
     */
    public static String getHandshakeErrorMessage() {
        return "Secure connection to the server failed. Please check the network and try again.";
    }
}
