/*
 * Handles display events of the player AdMob interstitial kept in
 * InterstitialAdManager.admobPlayAd. For placements 9 and 1 it calls resumePlaybackAfterAd on
 * dismissal or on a failed show, matching the pause made by the player show methods before the ad
 * appears. It then asks loadAdForNetwork for the next ad for the same placement.
 */
package com.alrerix.music7080.utils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.alrerix.music7080.activity.BaseActivity;

import logging.Logger;

class AdmobPlayerFullScreenCallback extends FullScreenContentCallback {
    final AdmobPlayerLoadCallback loadCallback;

    AdmobPlayerFullScreenCallback(AdmobPlayerLoadCallback admobPlayerLoadCallback) {
        this.loadCallback = admobPlayerLoadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The slot must be null before the reload below; otherwise loadAdForNetwork skips the
        // AdMob request for placements 9 and 1.
        InterstitialAdManager.admobPlayAd = null;
        // The cast requires the stored activity to be a BaseActivity; any other Activity subclass
        // throws ClassCastException here.
        if (loadCallback.placement == 9 || loadCallback.placement == 1) {
            ((BaseActivity) loadCallback.activity).resumePlaybackAfterAd();
        }
        InterstitialAdManager.loadAdForNetwork(loadCallback.activity, loadCallback.placement);
        Logger.tag("TAG").debug("The ad was dismissed.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // admobPlayAd is not cleared on this path, so while AdMob stays chosen the reload finds
        // the slot filled. Playback paused by the show path resumes as on dismissal.
        if (loadCallback.placement == 9 || loadCallback.placement == 1) {
            ((BaseActivity) loadCallback.activity).resumePlaybackAfterAd();
        }
        InterstitialAdManager.loadAdForNetwork(loadCallback.activity, loadCallback.placement);
        Logger.tag("TAG").debug("The ad failed to show.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Logger.tag("TAG").debug("The ad was shown.");
    }
}
