/*
 * Wraps Context and PackageManager calls for permission checks, app label and icon lookup and
 * package info, and adds two caller checks. isCallerInstantApp tells whether the app behind the
 * current Binder call is an instant app, delegating to InstantApps when the caller is this
 * process. isPackageOfUid checks that a package belongs to a uid, through AppOpsManager on Android
 * Q and later and by listing the uid's packages before that.
 */
package instantapps;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;

import androidx.core.util.Pair;

import com.google.android.gms.common.util.PlatformVersion;

public class AppPackageHelper {
  protected final Context context;

  public AppPackageHelper(Context context) {
    this.context = context;
  }

  /**
   * Checks the permission for the current IPC caller, or for this app when no IPC call is in
   * progress.
   */
  public int checkCallingPermission(String permission) {
    return this.context.checkCallingOrSelfPermission(permission);
  }

  public int checkPackagePermission(String perm, String pkg) {
    return this.context.getPackageManager().checkPermission(perm, pkg);
  }

  public ApplicationInfo getApplicationInfo(String pkg, int flags)  throws PackageManager.NameNotFoundException {
    return this.context.getPackageManager().getApplicationInfo(pkg, flags);
  }

  public CharSequence getApplicationLabel(String pkg)  throws PackageManager.NameNotFoundException {
    return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(pkg, 0));
  }

  /**
   * Reads ApplicationInfo once for both label and icon; an unknown package throws
   * NameNotFoundException.
   */
  public Pair<CharSequence, Drawable> getAppLabelIcon(String appPkg) throws PackageManager.NameNotFoundException {
    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(appPkg, 0);
    return Pair.create(
            context.getPackageManager().getApplicationLabel(ai),
            context.getPackageManager().getApplicationIcon(ai)
    );
  }

  public PackageInfo getPackageInfo(String pkg, int flags)  throws PackageManager.NameNotFoundException {
    return this.context.getPackageManager().getPackageInfo(pkg, flags);
  }

  public boolean isCallerInstantApp() {
    // A call from this process is answered by the cached InstantApps check.
    if (Binder.getCallingUid() == android.os.Process.myUid())
      return InstantApps.isInstantApp(this.context);
    if (PlatformVersion.isAtLeastO()) {
      // Before O, or when the uid has no name, the caller is reported as not an instant app.
      String callerPackage = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
      if (callerPackage != null)
        return this.context.getPackageManager().isInstantApp(callerPackage);
    }
    return false;
  }

  public final boolean isPackageOfUid(int uid, String packageName) {
    if (PlatformVersion.isAtLeastQ()) {
      try {
        AppOpsManager appOpsManager = (AppOpsManager)this.context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager != null) {
          // checkPackage throws SecurityException when the package does not belong to the uid,
          // which becomes false.
          appOpsManager.checkPackage(uid, packageName);
          return true;
        }
        throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
      } catch (SecurityException e) {
        return false;
      }
    } else {
      String[] packagesForUid = this.context.getPackageManager().getPackagesForUid(uid);
      // A null package name or a uid with no packages gives false.
      if (packageName == null || packagesForUid == null)
        return false;
      int i = 0;
      while (i < packagesForUid.length) {
        if (packageName.equals(packagesForUid[i]))
          return true;
        i++;
      }
    }
    return false;
  }

}
