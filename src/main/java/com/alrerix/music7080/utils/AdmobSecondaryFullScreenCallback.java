/*
 * Handles display events of the AdMob interstitial for placement 7, kept in
 * InterstitialAdManager.admobSecondaryAd. Dismissal clears that slot and then calls
 * loadAdForNetwork with the same activity and placement, so a new ad is requested while AdMob
 * stays chosen.
 */
package com.alrerix.music7080.utils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import logging.Logger;

class AdmobSecondaryFullScreenCallback extends FullScreenContentCallback {
    final AdmobSecondaryLoadCallback loadCallback;

    AdmobSecondaryFullScreenCallback(AdmobSecondaryLoadCallback admobSecondaryLoadCallback) {
        this.loadCallback = admobSecondaryLoadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        InterstitialAdManager.admobSecondaryAd = null;
        InterstitialAdManager.loadAdForNetwork(loadCallback.activity, loadCallback.placement);
        Logger.tag("TAG").debug("The ad was dismissed.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // The slot is left filled on this path, so while AdMob is chosen this call starts no new
        // request and the same ad object stays in the slot.
        InterstitialAdManager.loadAdForNetwork(loadCallback.activity, loadCallback.placement);
        Logger.tag("TAG").debug("The ad failed to show.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Logger.tag("TAG").debug("The ad was shown.");
    }
}
