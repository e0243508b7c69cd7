/*
 * Two static helpers for the widgets. One loads a drawable by resource id and tints it through
 * DrawableTint; the other reads the display size from the resources' metrics.
 */
package com.alrerix.music7080.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Drawables and sizes for the home-screen widgets.
 */
public abstract class BitmapUtils {

    public static Drawable getTintedDrawable(Context context, @DrawableRes int resId, int color) {
        // ContextCompat.getDrawable loads the resource the same way on every API level, and the
        // result goes straight to DrawableTint.
        return DrawableTint.tintDrawable(ContextCompat.getDrawable(context, resId), color);
    }

    /** The screen's width and height in pixels. */
    public static Point screenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
