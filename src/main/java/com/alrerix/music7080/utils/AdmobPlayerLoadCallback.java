/*
 * Receives the load result of the AdMob interstitial used for placements 9 and 1 and stores it in
 * InterstitialAdManager.admobPlayAd. A failed load clears the slot and, for those placements,
 * resumes playback. A successful load attaches an AdmobPlayerFullScreenCallback that reuses this
 * object's placement and activity for the later reload.
 */
package com.alrerix.music7080.utils;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.alrerix.music7080.activity.BaseActivity;

import logging.Logger;

class AdmobPlayerLoadCallback extends InterstitialAdLoadCallback {
    final int placement;
    final Activity activity;

    AdmobPlayerLoadCallback(int placement, Activity activity) {
        this.placement = placement;
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Logger.tag("AdInterialManager").error(loadAdError.getMessage());
        InterstitialAdManager.admobPlayAd = null;
        // The activity is cast to BaseActivity, so this callback may only be built with a
        // BaseActivity when the placement is 9 or 1.
        if (placement == 9 || placement == 1) {
            ((BaseActivity) activity).resumePlaybackAfterAd();
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        InterstitialAdManager.admobPlayAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new AdmobPlayerFullScreenCallback(this));
    }
}
