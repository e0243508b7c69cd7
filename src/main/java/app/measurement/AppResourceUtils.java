/*
 * Resolves the package that holds the app's resources and reads named string resources from it. A
 * missing resource produces null rather than an exception.
 */
package app.measurement;

import android.content.Context;
import android.content.res.Resources;

public abstract class AppResourceUtils {
    public static String getResourcePackageName(Context context) {
        try {
            // A known Play services string is looked up, and the package it resolves under is
            // returned. If that resource is absent, the app's own package name is used instead.
            return context.getResources().getResourcePackageName(com.google.android.gms.common.R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException e) {
            return context.getPackageName();
        }
    }

    public static final String getStringResource(String name, Resources resources, String packageName) {
        int identifier = resources.getIdentifier(name, "string", packageName);
        // Zero means no string resource has this name in this package.
        if (identifier == 0) {
            return null;
        }
        try {
            return resources.getString(identifier);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
