/*
 * Looks up the app's "google_app_id" string resource, and provides a lookup over two parallel
 * arrays. getGoogleAppId relies on AppResourceUtils for the package name and the string read.
 */
package app.measurement;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

public abstract class GoogleAppIdUtils {
    /**
     * Pairs keys[i] with values[i] and returns the value of the first matching key. A null key
     * matches a null entry. Only indexes below the shorter length are checked, so keys {"a","b"}
     * with values {"1"} give null for "b".
     */
    public static String findMappedValue(String key, String[] keys, String[] values) {
        Preconditions.checkNotNull(keys);
        Preconditions.checkNotNull(values);
        int min = Math.min(keys.length, values.length);
        for (int i = 0; i < min; i++) {
            String candidate = keys[i];
            if (key == null && candidate == null) {
                return values[i];
            }
            if (key != null && key.equals(candidate)) {
                return values[i];
            }
        }
        return null;
    }

    public static String getGoogleAppId(Context context, String name, String packageName) {
        Resources resources;
        Preconditions.checkNotNull(context);
        // A null or empty packageName is replaced by the resolved resource package. A given name
        // is used as it is.
        if (TextUtils.isEmpty(packageName)) {
            resources = context.getResources();
            packageName = AppResourceUtils.getResourcePackageName(context);
        } else {
            resources = context.getResources();
        }
        return AppResourceUtils.getStringResource("google_app_id", resources, packageName);
    }
}
