/*
 * Entry point that wraps an OkHttp ResponseBody so reading it reports progress to a
 * ThrottledProgressListener.
 */
package net.galletro;

import okhttp3.ResponseBody;

/**
 * Helpers for wrapping OkHttp response bodies with progress reporting.
 */
public abstract class ProgressBodies {

    /**
     * Rejects a null body or listener with IllegalArgumentException rather than returning an
     * unwrapped body.
     */
    public static ResponseBody wrap(ResponseBody responseBody, ThrottledProgressListener progressListener) {
        if (responseBody == null) throw new IllegalArgumentException("responseBody == null");

        if (progressListener == null) {
            throw new IllegalArgumentException("progressListener == null");

        } else {
            return new ProgressResponseBody(responseBody, progressListener);
        }
    }
}
