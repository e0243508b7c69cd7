/*
 * Receives the load result of the AdMob interstitial for placement 7 and stores it in
 * InterstitialAdManager.admobSecondaryAd, or clears that slot on failure. On success it attaches
 * an AdmobSecondaryFullScreenCallback that keeps this object, giving the full-screen handler the
 * activity and placement it needs to reload.
 */
package com.alrerix.music7080.utils;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import logging.Logger;

class AdmobSecondaryLoadCallback extends InterstitialAdLoadCallback {
    final Activity activity;
    final int placement;

    AdmobSecondaryLoadCallback(Activity activity, int placement) {
        this.activity = activity;
        this.placement = placement;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Logger.tag("AdInterialManager").error(loadAdError.getMessage());
        InterstitialAdManager.admobSecondaryAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        InterstitialAdManager.admobSecondaryAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new AdmobSecondaryFullScreenCallback(this));
    }
}
