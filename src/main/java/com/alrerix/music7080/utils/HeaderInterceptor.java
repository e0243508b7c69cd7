/*
 * An OkHttp interceptor that rebuilds each request with the given header before passing it down
 * the chain.
 */
package com.alrerix.music7080.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sets one header on every request.
 */
public class HeaderInterceptor implements Interceptor {

    private final String name;
    private final String value;

    public HeaderInterceptor(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value already under that name rather than adding a second one.
        return chain.proceed(chain.request().newBuilder().header(name, value).build());
    }
}
