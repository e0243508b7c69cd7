/*
 * Both methods pick between two fixed ARGB constants by the dark flag alone, so the result is the
 * same on every device and theme.
 */
package com.alrerix.music7080.utils;

import android.content.Context;

/**
 * Colors of the home-screen widgets: dark = true gives the dark color (icons on the light card),
 * false the light one (icons on the dark widgets).
 */
public abstract class ColorUtils {

    public static int getIconColor(Context context, boolean dark) {
        // An alpha of 0xDE gives black at about 87 percent opacity; white is fully opaque.
        return dark ? 0xDE000000 : 0xFFFFFFFF;
    }

    /** The background when the cover gives no color. */
    public static int defaultColor(Context context, boolean dark) {
        return dark ? 0xFF37474F : 0xFFECEFF1;
    }
}
