package app.measurement;

import android.content.Context;
import android.content.res.Resources;

public abstract class AppResourceUtils {
    public static String getResourcePackageName2(Context context) {
        try {
            return context.getResources().getResourcePackageName(com.google.android.gms.common.R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException e) {
            return context.getPackageName();
        }
    }

    public static final String getStringResource(String name, Resources resources, String packageName) {
        int identifier = resources.getIdentifier(name, "string", packageName);
        String value = null;
        // An identifier of 0 means there is no such string resource, so the result is null.
        if (identifier == 0) {
            return null;
        }
        try {
            value = resources.getString(identifier);
            return value;
        } catch (Resources.NotFoundException e) {
            return value;
        }
    }
}
