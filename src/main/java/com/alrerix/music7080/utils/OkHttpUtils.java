/*
 * Builds and caches OkHttp clients and runs simple blocking GET and POST calls that return a
 * response or a body string. One base client is created lazily at key 0 of a shared map. It
 * carries the User-Agent, offline-cache and logging interceptors, a cookie jar and a disk cache.
 * getClient derives per-configuration clients from that base with newBuilder and caches them under
 * a list of their arguments. fetchResponse and postResponse use the default client, and
 * fetchString and postString read their bodies, turning failures into an empty string.
 */
package com.alrerix.music7080.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alrerix.music7080.MyApplication;
import com.alrerix.music7080.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Request;

import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import timber.log.Timber;

public abstract class OkHttpUtils {
    /**
     * Holds the base client under Integer key 0 and each derived client under a List of
     * getClient's arguments. A List never equals an Integer, so the two kinds of key cannot
     * collide.
     */
    private static final HashMap<Object, OkHttpClient> clientCache = new HashMap<>();

    /**
     * Create the client
     */
    private static OkHttpClient createClient() {
        // Only accept cookies from the original server.
        CookieManager cookieManager = new CookieManager();
        // The cookie jar and the 20 MiB (20 * 1024 * 1024 = 20971520 bytes) disk cache belong to
        // the base client, and every derived client built with newBuilder shares them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> addUserAgentHeader(chain))
                .addInterceptor(createCacheInterceptor())
                .addInterceptor(createLoggingInterceptor())
                .cookieJar(new JavaNetCookieJar(cookieManager))
                .cache(new okhttp3.Cache(MyApplication.getInstance().getCacheDir(), 20 * 1024 * 1024))
                .followRedirects(true)
                .build();
    }

    private static OkHttpClient buildClient(int connectTimeout, int readTimeout, boolean followRedirects, String requestHeaderName, String requestHeaderValue, boolean useDoh) {
        // The base client is created once, inside a check-lock-check on the class lock, before any
        // derived client can be built from it.
        if (clientCache.get(0) == null) {
            synchronized (OkHttpUtils.class) {
                if (clientCache.get(0) == null) {
                    clientCache.put(0, createClient());
                }
            }
        }
        OkHttpClient baseClient = clientCache.get(0);
        // The write timeout reuses readTimeout, and both timeouts are taken in milliseconds, so
        // 30000 means 30 seconds.
        OkHttpClient.Builder clientBuilder = baseClient.newBuilder()
                .followRedirects(followRedirects)
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(readTimeout, TimeUnit.MILLISECONDS);
        // An empty header name means no extra header, which is how getDefaultClient opts out.
        if (!requestHeaderName.isEmpty()) {
            // add the given header to every request
            clientBuilder.addInterceptor(new HeaderInterceptor(requestHeaderName, requestHeaderValue));
        }
        if (useDoh) {
            // trust only the bundled GTS certificates
            okhttp3.tls.HandshakeCertificates certificates = createHandshakeCertificates();
            clientBuilder.sslSocketFactory(certificates.sslSocketFactory(), certificates.trustManager());
        }
        // resolve names over DNS over HTTPS when a provider is selected
        if (AppConfig.serverIndex != -1) {
            clientBuilder.dns(new okhttp3.dnsoverhttps.DnsOverHttps.Builder()
                    .client(baseClient)
                    .url(ServerConfig.getServerUrl(AppConfig.serverIndex))
                    .bootstrapDnsHosts(ServerConfig.getServerHost(AppConfig.serverIndex))
                    .build());
        }
        return clientBuilder.build();
    }

    // Build handshake certificates from the bundled GTS certificates
    public static okhttp3.tls.HandshakeCertificates createHandshakeCertificates() {
        // Both PEM texts come from raw resources through readRawResource. A truncated read there
        // would make decodeCertificatePem fail.
        X509Certificate intermediateCert = okhttp3.tls.Certificates.decodeCertificatePem(readRawResource(MyApplication.getInstance(),R.raw.gts_ca_1p5));
        X509Certificate rootCert = okhttp3.tls.Certificates.decodeCertificatePem(readRawResource(MyApplication.getInstance(),R.raw.gts_root_r1));
        return new okhttp3.tls.HandshakeCertificates.Builder()
                .addTrustedCertificate(intermediateCert)
                .addTrustedCertificate(rootCert)
                .build();
    }

    /**
     * Get a client with a some cached instances with per case configurations.
     */
    public static OkHttpClient getDefaultClient() {
        // Key here is [30000, 30000, true, "", "", false]. Arrays.asList compares element by
        // element, so every call returns the same cached client.
        return getClient(30000, 30000, true, "", "", false);
    }

    public static OkHttpClient getClient(int connectTimeout, int readTimeout, boolean followRedirects, String requestHeaderName, String requestHeaderValue, boolean useDoh) {
        // Every argument forms the key, so clients differing in a header or in DoH are not
        // shared. The base client stays at key 0.
        Object key = Arrays.asList(connectTimeout, readTimeout, followRedirects, requestHeaderName, requestHeaderValue, useDoh);
        // Create the client on demand
        if (clientCache.get(key) == null) {
            synchronized (OkHttpUtils.class) {
                // The second lookup under the lock stops two threads that both saw null from each
                // building and storing a client.
                if (clientCache.get(key) == null) {
                    clientCache.put(key, buildClient(connectTimeout, readTimeout, followRedirects, requestHeaderName, requestHeaderValue, useDoh));
                }
            }
        }
        return clientCache.get(key);
    }

    /**
     * Gets a response from some url.
     *
     */
    static okhttp3.Response fetchResponse(String url) {
        try {
            // Build the request
            Request request = new Request.Builder()
                    .addHeader("User-Agent", buildUserAgent())
                    .url(url)
                    .build();
            // The User-Agent is already set, so the client's addUserAgentHeader interceptor leaves
            // it unchanged.
            return getDefaultClient().newCall(request).execute();
        } catch (IOException e) {
            Timber.tag("OkhttUtils").e(Log.getStackTraceString(e));
        }
        return null;
    }
    
    
   /**
    * Same contract as fetchResponse but sends body with POST.
    */
   static okhttp3.Response postResponse(String url, okhttp3.RequestBody body) {
        try {
            // Build the request
            Request request = new Request.Builder()
                    .addHeader("User-Agent", buildUserAgent())
                    .url(url)
                    .post(body)
                    .build();
            return getDefaultClient().newCall(request).execute();
        } catch (IOException e) {
            Timber.tag("OkhttUtils").e(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Builds a Dalvik-style User-Agent string.
     */
    public static String buildUserAgent() {
        // For example, VM version 2.1.0, release 13, codename REL, model X1 and build ID ABC1 give
        // "Dalvik/2.1.0 (Linux; U; Android 13; X1 Build/ABC1)".
        StringBuilder builder = new StringBuilder(64);
        builder.append("Dalvik/");
        builder.append(System.getProperty("java.vm.version"));
        builder.append(" (Linux; U; Android ");
        String version = Build.VERSION.RELEASE;
        // An empty release string is replaced by 1.0, so the Android token is never left blank.
        builder.append(version.isEmpty() ? "1.0" : version);
        // add the model for the release build
        if ("REL".equals(Build.VERSION.CODENAME)) {
            String model = Build.MODEL;
            if (!model.isEmpty()) {
                builder.append("; ");
                builder.append(model);
            }
        }
        String id = Build.ID;
        if (!id.isEmpty()) {
            builder.append(" Build/");
            builder.append(id);
        }
        builder.append(")");
        return builder.toString();
    }

    private static void logMessage(String s) {
        Timber.tag("HttpLoggingInterceptor").d(s);
    }

    /**
     * Basic HTTP GET request for a string response.
     */
    public static String fetchString(String url) {
        try {
            okhttp3.Response response = fetchResponse(url);
            if (response != null) {
                // string() reads the whole body into memory and closes it, which also releases the
                // connection.
                return Objects.requireNonNull(response.body()).string();
            }
        } catch (SSLHandshakeException exception) {
            Timber.e(exception, "web server pref_webserver_state_running_not_installed.");
        } catch (ConnectException exception) {
            Timber.e(exception, "web server not_running.");
        } catch (IOException exception) {
            Timber.e(exception, "Failed to test web server.");
        }
        return "";
    }
    /**
     * Basic HTTP POST request for a string response.
     */
    public static String postString(String url, okhttp3.RequestBody body) {
        try {
            okhttp3.Response response = postResponse(url, body);
            if (response != null) {
                return Objects.requireNonNull(response.body()).string();
            }
        } catch (SSLHandshakeException exception) {
            Timber.e(exception, "web server pref_webserver_state_running_not_installed.");
        } catch (ConnectException exception) {
            Timber.e(exception, "web server not_running.");
        } catch (IOException exception) {
            Timber.e(exception, "Failed to test web server.");
        }
        return "";
    }
    /**
     * Create the logging interceptor
     */
    public static okhttp3.logging.HttpLoggingInterceptor createLoggingInterceptor() {
        okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor(s -> logMessage(s));
        // At level NONE nothing reaches logMessage. Raising the level sends each logged line to
        // the HttpLoggingInterceptor tag.
        loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.NONE);
        return loggingInterceptor;
    }
    /**
     * When offline, rewrites the request's cache control so cached responses can be used.
     */
    public static Interceptor createCacheInterceptor() {
        // As an application interceptor it runs before the disk cache sees the request. When
        // offline, maxStale of 30 days lets a cached response up to 30 days past its freshness be
        // served instead of a network call.
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // check if connected
                if (!AppUiHelper.isConnected(MyApplication.getInstance())) {
                    okhttp3.CacheControl cacheControl = new okhttp3.CacheControl.Builder()
                            .maxStale(30, TimeUnit.DAYS)
                            .build();
                    request = request.newBuilder().cacheControl(cacheControl)
                            .build();
                }
                return chain.proceed(request);
            }
        };
    }
    // Read an entire file from the raw directory
    public static String readRawResource(Context context, int resource){
        InputStream inputStream = context.getResources().openRawResource(resource);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Copies the stream in 1024-byte chunks until read returns -1.
        byte [] byteArray = new byte[1024];
        int count = -1;
        try {
            while ((count = inputStream.read(byteArray)) != -1) {
                byteArrayOutputStream.write(byteArray, 0, count);
            }
            byteArrayOutputStream.close();
            inputStream.close();
        } catch (IOException e) {
            // continue
        }
        // The bytes are decoded with the platform default charset. After an IOException it returns
        // whatever was read before the failure.
        return byteArrayOutputStream.toString();
    }
    private static okhttp3.Response addUserAgentHeader(Interceptor.Chain chain) throws IOException {
        // add a User-Agent header unless the request already has one
        Request.Builder requestBuilder = chain.request().newBuilder();
        // The interceptor only adds a header, so a User-Agent set by the caller, as in
        // fetchResponse, is kept.
        if (chain.request().header("User-Agent") == null && chain.request().header("user-agent") == null) {
            requestBuilder.header("User-Agent", buildUserAgent());
        }

        return chain.proceed(requestBuilder.build());
    }
}
