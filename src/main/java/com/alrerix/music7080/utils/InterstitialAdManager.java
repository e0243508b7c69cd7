/*
 * Preloads and shows interstitial ads from AdMob, Facebook Audience Network and ironSource,
 * picking the network for each placement through AdBannerHelper.chooseAdType. AdMob and Facebook
 * each keep three static ad slots and ironSource three readiness flags: one for placements 9 and
 * 1, one for placement 7, and one for every other placement. loadAdForNetwork fills an empty slot,
 * the show methods display a filled one (some behind a WaitDialog), and several network callbacks
 * clear the slot and call loadAdForNetwork again so the next ad is requested after one closes.
 * Placements 9 and 1 pause playback through BaseActivity before showing and resume it afterwards;
 * all state is static and shared by every activity.
 */
package com.alrerix.music7080.utils;

import android.app.Activity;
import android.app.Dialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.alrerix.music7080.activity.BaseActivity;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

import java.util.EnumSet;

import dialogs.WaitDialog;
import logging.Logger;

public abstract class InterstitialAdManager {
    /**
     * General-placement AdMob ad, set by AdmobAdLoadCallback and cleared on load failure,
     * dismissal or failed show; null makes loadAdForNetwork request a new one.
     */
    public static InterstitialAd admobAd = null;
    /**
     * Placement 7 AdMob ad, managed by AdmobSecondaryLoadCallback and
     * AdmobSecondaryFullScreenCallback.
     */
    public static InterstitialAd admobSecondaryAd = null;
    /**
     * AdMob ad for placements 9 and 1, managed by AdmobPlayerLoadCallback and
     * AdmobPlayerFullScreenCallback.
     */
    public static InterstitialAd admobPlayAd = null;
    public static Boolean ironSourceFlag = false;
    /**
     * Each readiness flag is set true by onAdReady in the listener of the matching loadIronSource
     * method and false on load failure, failed show or close; loadAdForNetwork loads ironSource
     * only while the matching flag is false.
     */
    public static Boolean ironSourceNormalReady = false;
    public static Boolean ironSourceSecondaryReady = false;
    public static Boolean ironSourcePlayReady = false;
    /**
     * Facebook slots are created by the loadFacebook methods before their load completes, so a
     * non-null slot may still be loading; the show methods therefore also check isAdLoaded and
     * isAdInvalidated.
     */
    private static com.facebook.ads.InterstitialAd facebookAd = null;
    private static com.facebook.ads.InterstitialAd facebookSecondaryAd = null;
    private static com.facebook.ads.InterstitialAd facebookPlayAd = null;

    public static void loadIronSourceAd(final Activity activity, int placement) {

        // setLevelPlayInterstitialListener replaces the single SDK-wide listener, so whichever of
        // the three loadIronSource methods ran last decides which flag and placement later
        // ironSource events update.
        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                Logger.tag("IRON").debug("onInterstitialAdReady");
                ironSourceNormalReady = true;
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                Logger.tag("IRON").debug("onInterstitialAdLoadFailed " + ironSourceError);
                ironSourceNormalReady = false;
                // With ironSource still chosen and the flag now false, this call registers a new
                // listener and loads again at once, so each failure leads straight to another
                // attempt.
                loadAdForNetwork(activity, placement);
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                Logger.tag("IRON").debug("onInterstitialAdOpened");
            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {

            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                Logger.tag("IRON").debug("onInterstitialAdShowFailed " + ironSourceError);
                // A failed show only clears the flag; no reload is requested from here.
                ironSourceNormalReady = false;
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {

            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                // The flag is cleared before the reload so loadAdForNetwork passes its readiness
                // check and requests the next ad.
                ironSourceNormalReady = false;
                loadAdForNetwork(activity, placement);
            }
        });
        // The listener is registered first so the result of this request reaches the callbacks
        // above.
        IronSource.loadInterstitial();
    }

    public static void loadIronSourcePlayerAd(final Activity activity, int placement) {

        // Same flow as loadIronSourceAd, but it updates ironSourcePlayReady and resumes playback
        // that the player show methods paused.
        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                Logger.tag("IRON").debug("onInterstitialAdReady");
                ironSourcePlayReady = true;
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                Logger.tag("IRON").debug("onInterstitialAdLoadFailed " + ironSourceError);
                // Playback is resumed on load failure and close, mirroring the pause taken in
                // showIronSourcePlayerDialog and showIronSourcePlayerAd.
                ironSourcePlayReady = false;
                ((BaseActivity) activity).resumePlaybackAfterAd();
                loadAdForNetwork(activity, placement);
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                // resumePlaybackAfterAd is called both when the ad opens and again in onAdClosed.
                Logger.tag("IRON").debug("onInterstitialAdOpened");
                ((BaseActivity) activity).resumePlaybackAfterAd();
            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {

            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                Logger.tag("IRON").debug("onInterstitialAdShowFailed " + ironSourceError);
                // As in the general listener, a failed show clears the flag without a reload.
                ironSourcePlayReady = false;
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {

            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                // Clearing the flag before loadAdForNetwork lets the reload pass its
                // !ironSourcePlayReady check.
                ironSourcePlayReady = false;
                ((BaseActivity) activity).resumePlaybackAfterAd();
                loadAdForNetwork(activity, placement);
            }
        });
        IronSource.loadInterstitial();
    }

    public static void loadIronSourceSecondaryAd(final Activity activity, int placement) {

        // Same flow as loadIronSourceAd, tracking placement 7 through ironSourceSecondaryReady.
        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                Logger.tag("IRON").debug("onInterstitialAdReady");
                ironSourceSecondaryReady = true;
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                Logger.tag("IRON").debug("onInterstitialAdLoadFailed " + ironSourceError);
                ironSourceSecondaryReady = false;
                // As in the general listener, a failure with ironSource still chosen leads
                // straight to another load.
                loadAdForNetwork(activity, placement);
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                Logger.tag("IRON").debug("onInterstitialAdOpened");
            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {

            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                Logger.tag("IRON").debug("onInterstitialAdShowFailed " + ironSourceError);
                // Only the flag is cleared; the next load waits for another loadAdForNetwork call.
                ironSourceSecondaryReady = false;
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {

            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                // The flag is cleared first so the reload below is not skipped.
                ironSourceSecondaryReady = false;
                loadAdForNetwork(activity, placement);
            }
        });
        IronSource.loadInterstitial();
    }

    /**
     * Starts a preload for a placement on the network named by AdBannerHelper.chooseAdType.
     * Placements 9 and 1 share the player slot, 7 uses the secondary slot and any other value the
     * general slot; a load starts only when that slot is null or the ironSource flag false, so
     * repeated calls while an ad waits do nothing. For example, placement 1 with "FACEBOOK" and
     * facebookPlayAd null calls loadFacebookPlayerAd, while a network string other than the three
     * cases loads nothing.
     */
    public static void loadAdForNetwork(Activity activity, int placement) {
        switch (AdBannerHelper.chooseAdType(placement)) {
            case "ADMOB":
                if (placement == 9 || placement == 1) {
                    if (admobPlayAd == null)
                        loadAdmobPlayerAd(activity, placement);
                } else if (placement == 7) {
                    if (admobSecondaryAd == null)
                        loadAdmobSecondaryAd(activity, placement);
                } else if (admobAd == null)
                    loadAdmobAd(activity, placement);
                break;
            // The general Facebook load is passed no placement, so its dismissal listener cannot
            // request the next ad.
            case "FACEBOOK":
                if (placement == 9 || placement == 1) {
                    if (facebookPlayAd == null)
                        loadFacebookPlayerAd(activity, placement);
                } else if (placement == 7) {
                    if (facebookSecondaryAd == null)
                        loadFacebookSecondaryAd(activity, placement);
                } else if (facebookAd == null)
                    loadFacebookAd(activity);
                break;
            case "IRON":
                if (placement == 9 || placement == 1) {
                    if (!ironSourcePlayReady) {
                        Logger.tag("IRON").debug("loadIronSourceInterstitialAdPlayer");
                        loadIronSourcePlayerAd(activity, placement);
                    }
                } else if (placement == 7) {
                    if (!ironSourceSecondaryReady)
                        loadIronSourceSecondaryAd(activity, placement);
                } else if (!ironSourceNormalReady)
                    loadIronSourceAd(activity, placement);
                break;
        }
    }


    /**
     * Destroys the general and player Facebook ads and empties their slots so the next
     * loadAdForNetwork builds new ones; facebookSecondaryAd is not touched.
     */
    public static void destroyFacebookAds() {
        if (facebookAd != null) {
            facebookAd.destroy();
            facebookAd = null;
        }
        if (facebookPlayAd != null) {
            facebookPlayAd.destroy();
            facebookPlayAd = null;
        }
    }

    /**
     * A null slot shows nothing; the AdmobFullScreenCallback attached at load time clears the slot
     * and reloads after the ad.
     */
    public static void showAdmobAd(Activity activity) {
        if (admobAd != null) {
            admobAd.show(activity);
        }
    }

    /**
     * When a placement 7 ad is present, showAdmobSecondaryDialog runs after a delay of 1000
     * through AppUiHelper.postDelayed and opens a WaitDialog whose callback shows the ad.
     */
    public static void showAdmobSecondaryAd(Activity activity) {
        if (admobSecondaryAd != null) {
            AppUiHelper.postDelayed(() -> showAdmobSecondaryDialog(activity), 1000);
        }
    }

    /**
     * Used for placement 9: playback is paused before the WaitDialog appears, the dialog is given
     * a callback that shows admobPlayAd, and AdmobPlayerFullScreenCallback resumes playback when
     * the ad closes or fails to show.
     */
    public static void showAdmobPlayerDialog(Activity activity) {
        if (admobPlayAd != null) {
            ((BaseActivity) activity).pausePlaybackForAd();
            Dialog dialog = new WaitDialog(activity, () -> showAdmobPlayerNow(activity));
            // A non-cancelable dialog cannot be closed with the back key, so the user cannot leave
            // it before its callback runs.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Used for placement 1: same pause as the dialog path, but the ad is shown at once.
     */
    public static void showAdmobPlayerAd(Activity activity) {
        if (admobPlayAd != null) {
            ((BaseActivity) activity).pausePlaybackForAd();
            admobPlayAd.show(activity);
        }
    }

    /**
     * Facebook ads are shown only when loaded and not invalidated; the dismissal listener from
     * loadFacebookAd then destroys and nulls the slot.
     */
    public static void showFacebookAd(Activity activity) {
        if (facebookAd != null && facebookAd.isAdLoaded() && !facebookAd.isAdInvalidated()) {
            facebookAd.show();
        }
    }

    /**
     * Placement 7 path for Facebook: same readiness test, with a WaitDialog but no pause of
     * playback.
     */
    public static void showFacebookSecondaryAd(Activity activity) {
        if (facebookSecondaryAd != null && facebookSecondaryAd.isAdLoaded() && !facebookSecondaryAd.isAdInvalidated()) {
            Dialog dialog = new WaitDialog(activity, () -> showFacebookSecondaryNow());
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Placement 9 path for Facebook: pauses playback, then shows the ad from the WaitDialog's
     * callback; the player dismissal listener resumes playback and reloads.
     */
    public static void showFacebookPlayerDialog(Activity activity) {
        if (facebookPlayAd != null && facebookPlayAd.isAdLoaded() && !facebookPlayAd.isAdInvalidated()) {
            ((BaseActivity) activity).pausePlaybackForAd();
            Dialog dialog = new WaitDialog(activity, () -> showFacebookPlayerNow());
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Placement 1 path for Facebook: pauses and shows without a dialog.
     */
    public static void showFacebookPlayerAd(Activity activity) {
        if (facebookPlayAd != null && facebookPlayAd.isAdLoaded() && !facebookPlayAd.isAdInvalidated()) {
            ((BaseActivity) activity).pausePlaybackForAd();
            facebookPlayAd.show();
        }
    }

    /**
     * Shows the ad for a placement on the network chooseAdType returns now, which is looked up
     * again and can differ from the network used at load time. Unlike loading, placements 9 and 1
     * split here: 9 shows behind a WaitDialog and 1 at once, both pausing playback; 7 uses the
     * secondary path and every other value the general one. For example, placement 9 with "IRON"
     * calls showIronSourcePlayerDialog; each show method checks readiness first, so nothing
     * appears when no ad is loaded.
     */
    public static void showAdForNetwork(Activity activity, int placement) {
        switch (AdBannerHelper.chooseAdType(placement)) {
            case "ADMOB":
                if (placement == 9) {
                    showAdmobPlayerDialog(activity);
                } else if (placement == 1) {
                    showAdmobPlayerAd(activity);
                } else if (placement == 7)
                    showAdmobSecondaryAd(activity);
                else {
                    showAdmobAd(activity);
                }
                break;
            case "FACEBOOK":
                if (placement == 9) {
                    showFacebookPlayerDialog(activity);
                } else if (placement == 1) {
                    showFacebookPlayerAd(activity);
                } else if (placement == 7) {
                    showFacebookSecondaryAd(activity);
                } else {
                    showFacebookAd(activity);
                }
                break;
            case "IRON":
                if (placement == 9) {
                    showIronSourcePlayerDialog(activity);
                } else if (placement == 1) {
                    showIronSourcePlayerAd(activity);
                } else if (placement == 7) {
                    showIronSourceSecondaryDialog(activity);
                } else {
                    showIronSourceAd();
                }
                break;
            default:
        }
    }

    /**
     * Readiness comes from the SDK, not from ironSourceNormalReady, so whatever interstitial
     * ironSource has loaded is shown regardless of which placement requested it.
     */
    public static void showIronSourceAd() {
        if (IronSource.isInterstitialReady())
            IronSource.showInterstitial();
    }

    /**
     * Placement 9 ironSource path: pauses playback and defers the show to the WaitDialog's
     * callback; the player listener resumes playback on open or close.
     */
    public static void showIronSourcePlayerDialog(Activity activity) {
        if (IronSource.isInterstitialReady()) {
            ((BaseActivity) activity).pausePlaybackForAd();
            Dialog dialog = new WaitDialog(activity, () -> showIronSourcePlayerNow());
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Placement 1 ironSource path: pauses and shows at once.
     */
    public static void showIronSourcePlayerAd(Activity activity) {
        if (IronSource.isInterstitialReady()) {
            ((BaseActivity) activity).pausePlaybackForAd();
            IronSource.showInterstitial();
        }
    }

    /**
     * Placement 7 ironSource path: a WaitDialog without a pause of playback.
     */
    public static void showIronSourceSecondaryDialog(Activity activity) {
        if (IronSource.isInterstitialReady()) {
            Dialog dialog = new WaitDialog(activity, () -> showIronSourceSecondaryNow());
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Runs as the WaitDialog's callback from showAdmobSecondaryDialog.
     */
    private static void showAdmobSecondaryNow(Activity activity) {
        admobSecondaryAd.show(activity);
    }

    private static void showAdmobSecondaryDialog(Activity activity) {
        Dialog dialog = new WaitDialog(activity, () -> showAdmobSecondaryNow(activity));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Runs as the WaitDialog's callback from showAdmobPlayerDialog.
     */
    private static void showAdmobPlayerNow(Activity activity) {
        admobPlayAd.show(activity);
    }


    private static void showFacebookSecondaryNow() {
        facebookSecondaryAd.show();
    }

    private static void showFacebookPlayerNow() {
        facebookPlayAd.show();
    }

    /**
     * Readiness is checked again when the dialog callback runs rather than relying on the earlier
     * check.
     */
    private static void showIronSourcePlayerNow() {
        if (IronSource.isInterstitialReady())
            IronSource.showInterstitial();
    }

    private static void showIronSourceSecondaryNow() {
        if (IronSource.isInterstitialReady())
            IronSource.showInterstitial();
    }

    /**
     * All three AdMob loads use the same ad unit ID and a default AdRequest; only the callback
     * differs, and it decides which static slot receives the ad.
     */
    public static void loadAdmobAd(final Activity activity, int placement) {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, AppConfig.ADMOB_INTERSTITIAL_ID, adRequest, new AdmobAdLoadCallback(activity, placement));
    }

    public static void loadAdmobPlayerAd(final Activity activity, int placement) {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, AppConfig.ADMOB_INTERSTITIAL_ID, adRequest, new AdmobPlayerLoadCallback(placement, activity));
    }

    public static void loadAdmobSecondaryAd(final Activity activity, int placement) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, AppConfig.ADMOB_INTERSTITIAL_ID, adRequest, new AdmobSecondaryLoadCallback(activity, placement));
    }

    /**
     * Any previous general Facebook ad is destroyed first so only one instance is held; the new
     * instance is stored before loading, so the slot is non-null while the request runs.
     */
    public static void loadFacebookAd(final Activity activity) {
        if(facebookAd != null) {
            facebookAd.destroy();
            facebookAd = null;
        }
        facebookAd = new com.facebook.ads.InterstitialAd(activity, AppConfig.FACEBOOK_INTERSTITIAL_ID);
        com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig =
                facebookAd
                        .buildLoadAdConfig()
                        .withAdListener(
                                new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                        // Interstitial displayed callback
                                    }

                                    // Destroying and nulling the slot lets a later
                                    // loadAdForNetwork create a new general ad; this listener does
                                    // not start that load itself.
                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        // Interstitial dismissed callback
                                        facebookAd.destroy();
                                        facebookAd = null;
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        // Ad error callback
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        // Interstitial ad is loaded and ready to be displayed
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                        // Ad clicked callback
                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {
                                        // Ad impression logged callback
                                    }
                                })
                        .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                        .withRewardData(
                                new RewardData(
                                        "YOUR_USER_ID",
                                        "YOUR_REWARD",
                                        10))
                        .build();
        // The request starts only here, after the listener and cache flags are attached through
        // the built config.
        facebookAd.loadAd(loadAdConfig);
    }

    /**
     * Same shape as loadFacebookAd for the player slot, with playback handling and reloads tied to
     * the placement.
     */
    public static void loadFacebookPlayerAd(final Activity activity, int placement) {
        if(facebookPlayAd != null) {
            facebookPlayAd.destroy();
            facebookPlayAd = null;
        }
        facebookPlayAd = new com.facebook.ads.InterstitialAd(activity, AppConfig.FACEBOOK_INTERSTITIAL_ID);
        com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig =
                facebookPlayAd
                        .buildLoadAdConfig()
                        .withAdListener(
                                new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                        // Interstitial displayed callback
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        // Interstitial dismissed callback
                                        facebookPlayAd.destroy();
                                        facebookPlayAd = null;
                                        // When reached through loadAdForNetwork this check always
                                        // holds, since that method calls loadFacebookPlayerAd only
                                        // for placements 9 and 1.
                                        if (placement == 9 || placement == 1) {
                                            ((BaseActivity) activity).resumePlaybackAfterAd();
                                            loadAdForNetwork(activity, placement);
                                        }
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        // Ad error callback
                                    }

                                    // Playback resumes and loadAdForNetwork runs on load, but
                                    // facebookPlayAd is already set, so with Facebook chosen that
                                    // call starts no new load.
                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        // Interstitial ad is loaded and ready to be displayed
                                        ((BaseActivity) activity).resumePlaybackAfterAd();
                                        loadAdForNetwork(activity, placement);
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                        // Ad clicked callback
                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {
                                        // Ad impression logged callback
                                    }
                                })
                        .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                        .withRewardData(
                                new RewardData(
                                        "YOUR_USER_ID",
                                        "YOUR_REWARD",
                                        10))
                        .build();
        facebookPlayAd.loadAd(loadAdConfig);
    }

    /**
     * Same shape as loadFacebookAd for placement 7, built without RewardData.
     */
    public static void loadFacebookSecondaryAd(final Activity activity, int placement) {
        if(facebookSecondaryAd != null) {
            facebookSecondaryAd.destroy();
            facebookSecondaryAd = null;
        }
        facebookSecondaryAd = new com.facebook.ads.InterstitialAd(activity, AppConfig.FACEBOOK_INTERSTITIAL_ID);
        com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig =
                facebookSecondaryAd
                        .buildLoadAdConfig()
                        .withAdListener(
                                new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                        // Interstitial displayed callback
                                    }

                                    // Destroying and nulling the slot before loadAdForNetwork lets
                                    // the reload create a new placement 7 ad.
                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        // Interstitial dismissed callback
                                        facebookSecondaryAd.destroy();
                                        facebookSecondaryAd = null;
                                        loadAdForNetwork(activity, placement);
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        // Ad error callback
                                    }

                                    // As in the player listener, the slot is already filled, so
                                    // with Facebook chosen this loadAdForNetwork call starts no
                                    // new load.
                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        // Interstitial ad is loaded and ready to be displayed
                                        ((BaseActivity) activity).resumePlaybackAfterAd();
                                        loadAdForNetwork(activity, placement);
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                        // Ad clicked callback
                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {
                                        // Ad impression logged callback
                                    }
                                })
                        .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                        .build();
        facebookSecondaryAd.loadAd(loadAdConfig);
    }
}
