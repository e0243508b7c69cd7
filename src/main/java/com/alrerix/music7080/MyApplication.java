/*
 * Sets up process-wide services once when the application starts and keeps a static reference to
 * itself. onCreate initializes Firebase and Analytics and installs a ViewPump font interceptor
 * with fonts/roboto.ttf as default. It then starts the two ad SDKs, plus an AppOpenManager when
 * AdConfig enables it, applies the saved night mode, configures ImageLoader and installs a
 * ResourceRegistry. It also supplies the WorkManager configuration with debug-level logging.
 */
package com.alrerix.music7080;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.Configuration;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alrerix.music7080.utils.AdConfig;
import com.alrerix.music7080.utils.AppOpenManager;
import com.alrerix.music7080.utils.AppPreferences;
import com.alrerix.music7080.utils.ImageLoader;

import uiresources.UiResources;

import com.google.firebase.FirebaseApp;

import androidx.multidex.MultiDex;

import com.facebook.ads.AudienceNetworkAds;

import io.github.inflationx.viewpump.ViewPump;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import registry.ResourceRegistry;

public class MyApplication extends Application implements Configuration.Provider {
    /**
     * With DEBUG false, image indicators stay off whatever the preference says, and that
     * preference is never read.
     */
    public static final boolean DEBUG = false;
    private static MyApplication instance;
    private AppOpenManager appOpenManager;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setMinimumLoggingLevel(Log.DEBUG).build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // once startup code runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        FirebaseApp.initializeApp(getApplicationContext());
        FirebaseAnalytics.getInstance(getApplicationContext());

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/roboto.ttf").setFontAttrId(R.attr.fontPath).build()))
                .build());

        MobileAds.initialize(this, MyApplication::onAdsInitialized);
        AudienceNetworkAds.initialize(getApplicationContext());
        // initialize AppOpenManager
        if (AdConfig.isAppOpenEnabled()) {
            appOpenManager = new AppOpenManager(this);
        }
        // Only system, off and on change the mode; any other stored value leaves the default night
        // mode as it is.
        switch (AppPreferences.getNightMode()) {
            case "system":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            case "off":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "on":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
        }
        ImageLoader.init(this);
        ImageLoader.setDownloadThumbnail(AppPreferences.getDownloadThumbnail());
        ImageLoader.setShowImageIndicators(DEBUG && AppPreferences.getShowImageIndicators());

        ResourceRegistry.builder()
                .register(new UiResources())
                .setVerbose(false)
                .setStrict(false)
                .install()
        ;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ImageLoader.release();
    }
}
