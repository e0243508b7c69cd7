/*
 * Wraps one static Picasso instance: init builds it, load picks a file or URL request, and release
 * shuts it down. Before init or after release, load falls back to Picasso's default singleton.
 */
package com.alrerix.music7080.utils;

import android.content.Context;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Loads images with Picasso. A path starting with "/" is read as a local file, anything else as a
 * URL; null or blank leaves the placeholder. With thumbnail downloads off, URLs are served from
 * the cache only.
 */
public final class ImageLoader {

    private static Picasso picasso;
    private static boolean downloadThumbnail = true;

    private ImageLoader() {
    }

    public static void init(Context context) {
        // Built on the application context so the instance does not hold an activity.
        picasso = new Picasso.Builder(context.getApplicationContext()).build();
    }

    public static RequestCreator load(String path) {
        Picasso loader = picasso != null ? picasso : Picasso.get();
        if (path == null || path.trim().isEmpty()) {
            // The cast selects the String overload. Blank paths such as "  " are sent as null as
            // well.
            return loader.load((String) null);
        }
        if (path.startsWith("/")) {
            return loader.load(new File(path));
        }
        RequestCreator request = loader.load(path);
        if (!downloadThumbnail) {
            request.networkPolicy(NetworkPolicy.OFFLINE);
        }
        return request;
    }

    public static void setDownloadThumbnail(Boolean download) {
        // Only an explicit FALSE turns downloads off; null counts as true.
        downloadThumbnail = !Boolean.FALSE.equals(download);
    }

    public static void setShowImageIndicators(boolean show) {
        if (picasso != null) {
            // Applies only to the built instance, so this does nothing before init.
            picasso.setIndicatorsEnabled(show);
        }
    }

    public static void release() {
        if (picasso != null) {
            picasso.shutdown();
            picasso = null;
        }
    }
}
