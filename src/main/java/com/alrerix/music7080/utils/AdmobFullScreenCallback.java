/*
 * Reacts to display events of a general AdMob interstitial. On dismissal or a failed show it
 * empties InterstitialAdManager.admobAd and then calls loadAdForNetwork with the activity and
 * placement kept by the load callback. The order matters: loadAdForNetwork requests a new AdMob ad
 * only while that slot is null, so clearing it first is what makes the reload happen.
 */
package com.alrerix.music7080.utils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import logging.Logger;

class AdmobFullScreenCallback extends FullScreenContentCallback {
    final AdmobAdLoadCallback loadCallback;

    AdmobFullScreenCallback(AdmobAdLoadCallback admobAdLoadCallback) {
        this.loadCallback = admobAdLoadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        InterstitialAdManager.admobAd = null;
        Logger.tag("TAG").debug("The ad was dismissed.");
        InterstitialAdManager.loadAdForNetwork(loadCallback.activity, loadCallback.placement);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        InterstitialAdManager.admobAd = null;
        Logger.tag("TAG").debug("The ad failed to show.");
        InterstitialAdManager.loadAdForNetwork(loadCallback.activity, loadCallback.placement);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Logger.tag("TAG").debug("The ad was shown.");
    }
}
