/*
 * Supplies OkHttp clients pinned to certificates for the host of Global_Constants.BASE_URL;
 * RetrofitClient takes its client from getHttpClient. One eager instance is shared through
 * getInstance, and each builder method calls getCertificatePinner, so each new client gets its own
 * but identical pinner. On API 24 both builders restrict connections to a single TLS 1.2 spec with
 * a fixed cipher list; at every other API level OkHttp's default connection specs apply. The two
 * builders differ only in timeouts: 90 s connect and read for general traffic, 60 s for
 * certificate downloads.
 */
package com.alnodor.v4.common.retrofit;

import android.os.Build;

import com.alnodor.v4.Global_Constants;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class OkHttpClientCertificate {

    private String clientDetails;

    /**
     * Created during class initialization, so getInstance never returns null and needs no locking.
     */
    private static final OkHttpClientCertificate instance = new OkHttpClientCertificate();

    private OkHttpClientCertificate() {
    }

    public static OkHttpClientCertificate getInstance() {
        return OkHttpClientCertificate.instance;
    }

    /**
     * Pins are keyed by host only, taken from BASE_URL by HttpUrl.get, which throws
     * IllegalArgumentException if BASE_URL is not a valid http or https URL. A connection to that
     * host is accepted if any one of the three pins matches a certificate in the verified chain;
     * hosts without pins are not checked.
     */
    public CertificatePinner getCertificatePinner() {

        String baseUrl = HttpUrl.get(Global_Constants.BASE_URL).host();


        // Each value is the "sha256/" prefix followed by a base64 SHA-256 public-key hash, the
        // format CertificatePinner.Builder.add expects.
        String sha256_2021_pin = "sha256/T1dzoJl18WD46o4Ohf8kzyeMbmT/6GGEB8tm6UYHNT0=";
        String sha256_2016_pin = "sha256/klO23nT2ehFDXCfx3eHTDRESMz3asj1muO+4aIdjiuY=";
        String sha256_root_pin = "sha256/grX4Ta9HpZx6tSHkmCrvpApTQGo67CYDnvprLg5yRME=";

        return new CertificatePinner.Builder()
                .add(baseUrl, sha256_2021_pin)
                .add(baseUrl, sha256_2016_pin)
                .add(baseUrl, sha256_root_pin)
                .build();
    }

    public OkHttpClient getHttpClient() {
        OkHttpClient.Builder builder;
        OkHttpClient httpClient = null;

        // Exact equality: only API 24 takes this branch; both lower and higher levels fall to the
        // default specs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {

            // On API 24 connections are limited to TLS 1.2 with a fixed set of cipher suites
            ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_ECDHE_ECDSA_WITH_RC4_128_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_RC4_128_SHA, CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_DHE_DSS_WITH_AES_128_CBC_SHA, CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA)
                    .build();

            // This single spec replaces OkHttp's defaults, so a server that cannot negotiate TLS
            // 1.2 with one of the listed suites fails the handshake, and plain http URLs are
            // refused because no cleartext spec is included.
            builder = new OkHttpClient.Builder().connectionSpecs(Collections.singletonList(cs));
            // Write is capped at 20 s while connect and read allow 90 s, so a stalled upload times
            // out well before a slow response does.
            httpClient = builder
                    .connectTimeout(90, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(90, TimeUnit.SECONDS)
                    .certificatePinner(getCertificatePinner())
                    .build();
        } else {

            builder = new OkHttpClient.Builder();
            httpClient = builder
                    .connectTimeout(90, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(90, TimeUnit.SECONDS)
                    .certificatePinner(getCertificatePinner())
                    .build();
        }

        return httpClient;
    }

    /**
     * Same pinning and API 24 rule as getHttpClient, with 60 s connect and read timeouts;
     * connectionSpecs is set after the timeouts here, which gives the same result because builder
     * call order does not matter.
     */
    public OkHttpClient getHttpClientForCertificateDownload() {
        OkHttpClient.Builder builder;
        OkHttpClient httpClient = null;

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {

            ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_ECDHE_ECDSA_WITH_RC4_128_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_RC4_128_SHA, CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_DHE_DSS_WITH_AES_128_CBC_SHA, CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA)
                    .build();

            builder = new OkHttpClient.Builder();
            httpClient = builder.connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectionSpecs(Collections.singletonList(cs))
                    .certificatePinner(getCertificatePinner())
                    .build();

        } else {

            builder = new OkHttpClient.Builder();
            httpClient = builder
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .certificatePinner(getCertificatePinner())
                    .build();
        }

        return httpClient;
    }

    /**
     * Non-static inner class, so creating one needs an OkHttpClientCertificate instance. It passes
     * each request on with the authorization value it was created with attached under the
     * Authorization name.
     */
    public class BasicAuthInterceptor implements Interceptor {

        /**
         * Stored once at construction and attached unchanged to every request this interceptor
         * sees.
         */
        private String authorization;

        public BasicAuthInterceptor(String authorization) {
            this.authorization = authorization;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {

            // header() replaces any Authorization value already on the request instead of adding a
            // second header.
            Request.Builder request = chain.request()
                    .newBuilder()
                    .header("Authorization", authorization);
            // The modified request continues down the chain, and the response is returned
            // untouched.
            return chain.proceed(request.build());

        }
    }

    public void setClientDetails(String clientDetails) {
        this.clientDetails= clientDetails;
    }
}
