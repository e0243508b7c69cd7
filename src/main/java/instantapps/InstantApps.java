/*
 * Tells whether the app runs as an instant app, caching the answer per application context under
 * the class lock. From Android O the PackageManager answers; earlier, whether the instant apps
 * runtime class can be loaded decides.
 */
package instantapps;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public abstract class InstantApps {
  private static Context cachedAppContext;
  private static Boolean cachedInstantApp;

  public static synchronized boolean isInstantApp(Context context) {
    context = context.getApplicationContext();
    // The answer is cached for as long as the application context stays the same
    if (cachedAppContext != null && cachedInstantApp != null && cachedAppContext == context) {
      return cachedInstantApp;
    }
    cachedInstantApp = null;
    if (PlatformVersion.isAtLeastO()) {
      cachedInstantApp = context.getPackageManager().isInstantApp();
    } else {
      try {
        // A class that loads is taken as running inside the instant apps runtime.
        context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
        cachedInstantApp = true;
      } catch (ClassNotFoundException classNotFoundException) {
        cachedInstantApp = false;
      }
    }
    cachedAppContext = context;
    return cachedInstantApp;
  }
}
