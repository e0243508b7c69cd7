package com.alrerix.music7080.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.alrerix.music7080.MyApplication;
import com.alrerix.music7080.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.cert.X509Certificate;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.j_2;

import xb.o_2;
import xb.p_2;
import xb.q_2;

public abstract class OkHttpUtils {
    private static final String placeholder = null;
    private static final SparseArray clientCache = new SparseArray();

    /**
     * Create the client
     */
    private static q_2 createClient() {
        // Only accept cookies from the original server.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        return new q_2.a_2()
                .a(chain -> addUserAgentHeader(chain))
                .a(createCacheInterceptor())
                .a(createLoggingInterceptor())
                .f(new p_2(cookieManager))
                .c(new okhttp3.b_2(MyApplication.getInstance().getCacheDir(), 20 * 1024 * 1024))
                .h(true)
                .b();
    }

    /**
     * Every client is derived from the one stored at key 0, which is created once, on first use.
     */
    private static q_2 buildClient(int connectTimeout, int readTimeout, boolean followRedirects, String requestHeaderName, String requestHeaderValue, boolean useDoh) {
        if (clientCache.get(0) == null) {
            synchronized (OkHttpUtils.class) {
                if (clientCache.get(0) == null) {
                    clientCache.put(0, createClient());
                }
            }
        }
        q_2 starterClient = (q_2) clientCache.get(0);
        // readTimeout is passed to two builder calls. Both timeouts are in milliseconds.
        q_2.a_2 clientBuilder = starterClient.z()
                .h(followRedirects)
                .e(connectTimeout, TimeUnit.MILLISECONDS)
                .O(readTimeout, TimeUnit.MILLISECONDS)
                .Q(readTimeout, TimeUnit.MILLISECONDS);
        // An empty name means no extra header. A null name throws here and earlier in getClient.
        if (!requestHeaderName.isEmpty()) {
            // add the given header to every request
            clientBuilder.a(new HeaderInterceptor(requestHeaderName, requestHeaderValue));
        }
        if (useDoh) {
            // trust only the bundled GTS certificates
            qc.b_2 certificates = createHandshakeCertificates();
            clientBuilder.P(certificates.b(), certificates.c());
        }
        // resolve names over DNS over HTTPS when a provider is selected
        if (PlayerState.serverIndex != -1) {
            clientBuilder.g(new yb.b_2.a_2()
                    .c(starterClient)
                    .g(ServerConfig.getServerUrl(PlayerState.serverIndex))
                    .a(ServerConfig.getServerHost(PlayerState.serverIndex))
                    .b());
        }
        return clientBuilder.b();
    }

    // Build handshake certificates from the bundled GTS certificates
    public static qc.b_2 createHandshakeCertificates() {
        // Both the intermediate and the root certificate are read from raw resources on every
        // call. Nothing here caches them.
        X509Certificate googCert = qc.a_2.a(readRawResource(MyApplication.getInstance(),R.raw.gts_ca_1p5));
        X509Certificate googTrustedCert = qc.a_2.a(readRawResource(MyApplication.getInstance(),R.raw.gts_root_r1));
        return new qc.b_2.a_2()
                .a(googCert)
                .a(googTrustedCert)
                .b();
    }

    /**
     * Get a client with a some cached instances with per case configurations.
     */
    public static q_2 getDefaultClient() {
        return getClient(30000, 30000, true, "", "", false);
    }

    public static q_2 getClient(int connectTimeout, int readTimeout, boolean followRedirects, String requestHeaderName, String requestHeaderValue, boolean useDoh) {
        // Only timeouts and on/off flags form the key, e.g. 30000 connect, 30000 read, redirects
        // on, no header, no DoH gives 30000*100 + 30000 + 1 = 3030001. All zero or false arguments
        // give key 0, which returns the base client itself.
        int index = connectTimeout * 100 + readTimeout +
                (followRedirects ? 1 : 0) +
                (!requestHeaderName.isEmpty() ? 1 : 0) +
                (!requestHeaderValue.isEmpty() ? 1 : 0) +
                (useDoh ? 1 : 0);
        // Create the client on demand
        if (clientCache.get(index) == null) {
            // Checked again under the lock so two threads racing on the same key build only one
            // client.
            synchronized (OkHttpUtils.class) {
                if (clientCache.get(index) == null) {
                    clientCache.put(index, buildClient(connectTimeout, readTimeout, followRedirects, requestHeaderName, requestHeaderValue, useDoh));
                }
            }
        }
        return (q_2) clientCache.get(index);
    }

    /**
     * Gets a response from some url.
     *
     */
    static okhttp3.l_2 fetchResponse(String url) {
        try {
            // Build the request
            j_2 request = new j_2.a_2()
                    .a("User-Agent", buildUserAgent())
                    .t(url)
                    .b();
            // An IOException is logged and turns into null, so callers must check for null.
            return getDefaultClient().a(request).i();
        } catch (IOException e) {
            yc.a_2.d("OkhttUtils").d(Log.getStackTraceString(e));
        }
        return null;
    }
    
    
   static okhttp3.l_2 postResponse(String url, okhttp3.k_2 body) {
        try {
            // Build the request
            j_2 request = new j_2.a_2()
                    .a("User-Agent", buildUserAgent())
                    .t(url)
                    .m(body)
                    .b();
            return getDefaultClient().a(request).i();
        } catch (IOException e) {
            yc.a_2.d("OkhttUtils").d(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Builds a Dalvik-style User-Agent string.
     */
    public static String buildUserAgent() {
        // Produces e.g. "Dalvik/<vm> (Linux; U; Android <release>; <model> Build/<id>)". The model
        // is added only on REL builds, and an empty release becomes "1.0".
        StringBuilder builder = new StringBuilder(64);
        builder.append("Dalvik/");
        builder.append(System.getProperty("java.vm.version"));
        builder.append(" (Linux; U; Android ");
        String version = Build.VERSION.RELEASE;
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
        yc.a_2.d("HttpLoggingInterceptor").d(s);
    }

    /**
     * Basic HTTP GET request for a string response.
     */
    public static String fetchString(String url) {
        try {
            okhttp3.l_2 response = fetchResponse(url);
            if (response != null) {
                // A null body throws NullPointerException, which none of these catch clauses
                // handle. A null response gives "".
                return Objects.requireNonNull(response.b()).h();
            }
        } catch (SSLHandshakeException exception) {
            // The narrower exceptions must come before IOException or they would never be reached.
            yc.a_2.e(exception, "web server pref_webserver_state_running_not_installed.");
        } catch (ConnectException exception) {
            yc.a_2.e(exception, "web server not_running.");
        } catch (IOException exception) {
            yc.a_2.e(exception, "Failed to test web server.");
        }
        return "";
    }
    /**
     * Basic HTTP POST request for a string response.
     */
    public static String postString(String url, okhttp3.k_2 body) {
        try {
            okhttp3.l_2 response = postResponse(url, body);
            if (response != null) {
                return Objects.requireNonNull(response.b()).h();
            }
        } catch (SSLHandshakeException exception) {
            yc.a_2.e(exception, "web server pref_webserver_state_running_not_installed.");
        } catch (ConnectException exception) {
            yc.a_2.e(exception, "web server not_running.");
        } catch (IOException exception) {
            yc.a_2.e(exception, "Failed to test web server.");
        }
        return "";
    }
    /**
     * Create the logging interceptor
     */
    public static oc.a_2 createLoggingInterceptor() {
        oc.a_2 loggingInterceptor = new oc.a_2(s -> logMessage(s));
        // With level NONE, logMessage receives nothing unless the level is raised.
        loggingInterceptor.e(oc.a_2.a_3.NONE);
        return loggingInterceptor;
    }
    /**
     * When offline, rewrites the request's cache control so cached responses can be used.
     */
    public static o_2 createCacheInterceptor() {
        return new o_2() {
            @Override
            public okhttp3.l_2 a(o_2.a_2 chain) {
                j_2 request = chain.e();
                // check if connected
                if (!AppUiHelper.isConnected(MyApplication.getInstance())) {
                    okhttp3.c_2 cacheControl = new okhttp3.c_2.a_2()
                            .k(30, TimeUnit.DAYS)
                            .a();
                    request = request.i().c(cacheControl)
                            .b();
                }
                return chain.b(request);
            }
        };
    }
    // Read an entire file from the raw directory
    public static String readRawResource(Context context, int resource){
        InputStream inputStream = context.getResources().openRawResource(resource);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte [] byteArray = new byte[1024];
        int count = -1;
        try {
            // On IOException the bytes read so far are returned. The text is decoded with the
            // platform default charset.
            while ((count = inputStream.read(byteArray)) != -1) {
                byteArrayOutputStream.write(byteArray, 0, count);
            }
            byteArrayOutputStream.close();
            inputStream.close();
        } catch (IOException e) {
            // continue
        }
        return byteArrayOutputStream.toString();
    }
    private static okhttp3.l_2 addUserAgentHeader(o_2.a_2 chain) {
        // add a User-Agent header unless the request already has one
        j_2.a_2 requestBuilder = chain.e().i();
        // Both spellings are checked so that a header set by fetchResponse or postResponse is
        // kept.
        if (chain.e().d("User-Agent") == null && chain.e().d("user-agent") == null) {
            requestBuilder.j("User-Agent", buildUserAgent());
        }

        return chain.b(requestBuilder.b());
    }
}
