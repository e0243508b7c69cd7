/*
 * Receives the result of an AdMob interstitial load for a general placement and stores it in the
 * shared static slot InterstitialAdManager.admobAd, clearing that slot when the load fails. On
 * success it attaches an AdmobFullScreenCallback that holds this object, so the same activity and
 * placement are used to request the next ad.
 */
package com.alrerix.music7080.utils;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import logging.Logger;

class AdmobAdLoadCallback extends InterstitialAdLoadCallback {
    final Activity activity;
    final int placement;

    AdmobAdLoadCallback(Activity activity, int placement) {
        this.activity = activity;
        this.placement = placement;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Logger.tag("AdInterialManager").error(loadAdError.getMessage());
        // Leaving the slot null lets a later loadAdForNetwork call start a fresh AdMob request for
        // this placement.
        InterstitialAdManager.admobAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        InterstitialAdManager.admobAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new AdmobFullScreenCallback(this));
    }
}
