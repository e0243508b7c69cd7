// Stand-in for the IronSource mediation SDK: every load ends in "no fill", nothing is shown.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

public abstract class IronSource {
    private static final IronSourceError NO_FILL = new IronSourceError(509, "No ads to show");

    private static LevelPlayInterstitialListener interstitialListener;

    /**
     * The size is ignored; the SDK lays the banner out to it.
     */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        new Handler(Looper.getMainLooper()).post(() -> banner.levelPlayBannerListener.onAdLoadFailed(NO_FILL));
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        LevelPlayInterstitialListener listener = interstitialListener;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadFailed(NO_FILL));
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    /**
     * Does nothing, whereas the SDK shows a ready interstitial or calls onAdShowFailed.
     */
    public static void showInterstitial() {
    }
}
