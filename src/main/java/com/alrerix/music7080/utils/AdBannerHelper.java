/*
 * Picks an ad source for a numbered slot and fills a container view with a banner, rectangle or
 * local image ad. chooseAdType rolls a random number against the slot's entry in
 * AppConfig.adTypes, and the loaders then build an AdMob, Facebook Audience Network or ironSource
 * view, or an ImageView from a configured list. loadAdByType preloads a Facebook rectangle or
 * AdMob native ads into static fields, and setupPopupAd schedules a delayed popup image. All views
 * and flags live in static fields, so each new load replaces the reference an earlier one left.
 * resumeAds stores the activity that pauseAds later passes to ironSource, so resumeAds has to run
 * first.
 */
package com.alrerix.music7080.utils;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.alrerix.music7080.activity.BaseActivity;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import logging.Logger;
import model.FavoriteEvent;
import model.ImageAd;
import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static members, so every caller shares the same ad references and flags.
 */
public abstract class AdBannerHelper {

    // ─── MODULE STATE ───────────────────────────────────────────

    private static Activity currentActivity;

    /**
     * Holds whichever AdMob banner one of the three AdMob loaders created last; pauseAds,
     * resumeAds and destroyAds act only on this one.
     */
    private static com.google.android.gms.ads.AdView admobBannerView;
    private static NativeAd secondaryNativeAd;
    private static NativeAd tertiaryNativeAd;

    /**
     * Each ironSource load destroys the banner held here and removes it from the container before
     * it stores the new one.
     */
    public static IronSourceBannerLayout ironSourceBanner;
    /**
     * Every Facebook banner loader assigns a new view here; destroyAds destroys and clears
     * whichever one is current.
     */
    private static AdView facebookBannerAd;

    public static NativeAd pendingNativeAd;
    /**
     * onNativeAdLoaded overwrites this for each native ad that arrives, so after a batch it holds
     * the last one delivered.
     */
    public static NativeAd loadedNativeAd;

    /** Tracks whether a native ad was successfully loaded. */
    public static boolean isNativeAdLoaded;

    /**
     * Built in the ADMOB branch of loadAdByType and kept for the life of the process.
     */
    public static AdLoader nativeAdLoader;

    /** Set when a Facebook rectangle ad starts loading; cleared when it fails to load. */
    public static boolean facebookLoading;

    /**
     * If non-null when loadAdByType starts a Facebook load, it is destroyed and cleared.
     */
    public static AdView previousFacebookAd;
    /**
     * Created unattached by loadAdByType; the view held before is destroyed first, so at most one
     * preloaded rectangle is alive.
     */
    public static AdView facebookRectangleAd;

    // ─── BANNER LOADERS ──────────────────────────────────────────

    public static void showBannerAd(ViewGroup bannerContainer, Context context, int index) {
        // Slot 3 gets the variants that skip height bookkeeping: ironSource without it, Facebook
        // at 50 high, plain adaptive AdMob. Every other slot gets ironSource with its own index,
        // Facebook at 90, and AdMob with a literal 3, so loadAdmobBannerWithHeight always takes
        // its height-recording branch here.
        String adType = chooseAdType(index);
        switch (adType) {
            case "IRON":
                if (index == 3) {
                    loadIronSourceBannerWithoutHeight(bannerContainer, context, ISBannerSize.BANNER);
                } else {
                    loadIronSourceBanner(bannerContainer, context, index, ISBannerSize.BANNER);
                }
                break;

            case "FACEBOOK":
                if (index == 3) {
                    loadFacebookBanner50(bannerContainer, context);
                } else {
                    loadFacebookBanner90(bannerContainer, context, 3);
                }
                break;

            case "ETC":
                showLocalImageAd(bannerContainer, context, index);
                break;

            case "ADMOB":
                if (index == 3) {
                    loadAdmobBanner(bannerContainer, context);
                } else {
                    loadAdmobBannerWithHeight(bannerContainer, context, 3);
                }
                break;

            // Reached on "NOTHING", which chooseAdType returns when the slot is disabled, the roll
            // fails or the network name is not matched.
            default:
                bannerContainer.setVisibility(GONE);
                break;
        }
    }

    public static void loadFacebookBanner50(ViewGroup adContainer, Context context) {
        // The view is added to the container before loading, and the container's visibility is not
        // changed, so a failed load leaves an empty view in place.
        facebookBannerAd = new AdView(context, AppConfig.facebookBannerPlacementId, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(facebookBannerAd);

        // Both overrides only call super, so neither a load nor an error changes the UI.
        AdListener adListener = new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }
        };

        facebookBannerAd.setVisibility(VISIBLE);
        facebookBannerAd.loadAd(
                facebookBannerAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build()
        );
    }

    public static void loadFacebookBanner90(ViewGroup adContainer, Context context, int index) {
        facebookBannerAd = new AdView(context, AppConfig.facebookBannerPlacementId, AdSize.BANNER_HEIGHT_90);
        adContainer.addView(facebookBannerAd);

        AdListener adListener = new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                // On error, shows a long toast with the SDK's message and logs it; the container
                // stays visible.
                AppUiHelper.showLongToast(context, "Ad 90 Error: " + adError.getErrorMessage());
                Logger.tag("Ad90Error").log(adError.getErrorMessage());
            }
        };

        facebookBannerAd.setVisibility(VISIBLE);
        facebookBannerAd.loadAd(
                facebookBannerAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build()
        );
    }

    public static void loadFacebookBannerWithToast(ViewGroup adContainer, Context context) {
        // Uses facebookBanner90PlacementId rather than the standard banner placement, and reports
        // errors with a short toast.
        facebookBannerAd = new AdView(context, AppConfig.facebookBanner90PlacementId, AdSize.BANNER_HEIGHT_90);
        adContainer.addView(facebookBannerAd);

        AdListener adListener = new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                Toast.makeText(context, "Ad 90 Error: " + adError.getErrorMessage(), Toast.LENGTH_SHORT).show();
                Logger.tag("Ad90Error").log(adError.getErrorMessage());
            }
        };

        facebookBannerAd.setVisibility(VISIBLE);
        facebookBannerAd.loadAd(
                facebookBannerAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build()
        );
    }

    public static void loadFacebookRectangle(ViewGroup adContainer, Context context) {
        facebookBannerAd = new AdView(context, AppConfig.facebookRectanglePlacementId, AdSize.RECTANGLE_HEIGHT_250);
        adContainer.addView(facebookBannerAd);

        AdListener adListener = new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                // Posts FavoriteEvent(true, "hideAd") on the default EventBus so that a subscriber
                // can react to the failure, then shows a toast.
                EventBus.getDefault().post(new FavoriteEvent(true, "hideAd"));
                Toast.makeText(context, "Ad 50 Error: " + adError.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        };

        facebookBannerAd.setVisibility(VISIBLE);
        facebookBannerAd.loadAd(
                facebookBannerAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build()
        );
    }

    private static void showLocalImageAd(ViewGroup bannerContainer, Context context, int index) {
        // Only slots 2 to 5 have image lists; for any other index nothing is added and the
        // container's visibility is untouched. For example, slot 1 configured as "image" shows
        // nothing.
        if (index == 2) {
            showImageAdFromList(bannerContainer, context, AppConfig.imageAdsSlot2);
        } else if (index == 3) {
            showImageAdFromList(bannerContainer, context, AppConfig.imageAdsSlot3);
        } else if (index == 4) {
            showImageAdFromList(bannerContainer, context, AppConfig.imageAdsSlot4);
        } else if (index == 5) {
            showImageAdFromList(bannerContainer, context, AppConfig.imageAdsSlot5);
        }
    }

    public static void loadIronSourceBanner(ViewGroup bannerContainer, Context context, int index, ISBannerSize size) {
        // Clears the previous ironSource banner from both the SDK and this container before a new
        // one is created.
        destroyIronSourceBanner(bannerContainer);

        // The context must be an Activity; any other Context throws ClassCastException at this
        // cast.
        ironSourceBanner = IronSource.createBanner((Activity) context, size);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        // Inserted at child position 0, full width and wrap height.
        bannerContainer.addView(ironSourceBanner, 0, params);

        // The listener and the load request only happen when createBanner returned a non-null
        // layout.
        if (ironSourceBanner != null) {
            ironSourceBanner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                @Override
                public void onAdLoaded(AdInfo adInfo) {
                    Logger.tag("showIronSourceBanner").log("onAdLoaded");
                    // The container is shown only after a successful load, and onAdLoadFailed
                    // hides it again.
                    bannerContainer.setVisibility(VISIBLE);
                    // For slot 3 it also records a banner height in AppConfig.adBannerHeight and
                    // asks the activity to update player status with adLoadedFlag; the context
                    // must then be a BaseActivity.
                    if (index == 3) {
                        AppConfig.adBannerHeight = Integer.parseInt(String.valueOf(ISBannerSize.BANNER));
                        ((BaseActivity) context).updatePlayerStatusAsync(AppConfig.adLoadedFlag);
                    }
                }

                @Override
                public void onAdLoadFailed(IronSourceError ironSourceError) {
                    Logger.tag("showIronSourceBanner").log("onAdLoadFailed " + ironSourceError);
                    bannerContainer.setVisibility(GONE);
                }

                @Override
                public void onAdClicked(AdInfo adInfo) {
                    Logger.tag("showIronSourceBanner").log("onAdClicked");
                }

                @Override
                public void onAdLeftApplication(AdInfo adInfo) {
                    Logger.tag("showIronSourceBanner").log("onAdLeftApplication");
                }

                @Override
                public void onAdScreenPresented(AdInfo adInfo) {
                    Logger.tag("showIronSourceBanner").log("onAdScreenPresented");
                }

                @Override
                public void onAdScreenDismissed(AdInfo adInfo) {
                    Logger.tag("showIronSourceBanner").log("onAdScreenDismissed");
                }
            });
            // The listener is attached before loadBanner so the load callbacks reach it.
            IronSource.loadBanner(ironSourceBanner);
        }
    }

    /**
     * Same flow as loadIronSourceBanner but without the slot-3 height and player-status step;
     * showBannerAd uses it for slot 3.
     */
    public static void loadIronSourceBannerWithoutHeight(ViewGroup bannerContainer, Context context, ISBannerSize size) {
        destroyIronSourceBanner(bannerContainer);

        ironSourceBanner = IronSource.createBanner((Activity) context, size);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        bannerContainer.addView(ironSourceBanner, 0, params);

        if (ironSourceBanner != null) {
            ironSourceBanner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                @Override
                public void onAdLoaded(AdInfo adInfo) {
                    Logger.tag("showIronSourceBanner").log("onAdLoaded");
                    bannerContainer.setVisibility(VISIBLE);
                }

                @Override
                public void onAdLoadFailed(IronSourceError ironSourceError) {
                    Logger.tag("showIronSourceBanner").log("onAdLoadFailed " + ironSourceError);
                    bannerContainer.setVisibility(GONE);
                }

                @Override
                public void onAdClicked(AdInfo adInfo) {
                    Logger.tag("showIronSourceBanner").log("onAdClicked");
                }

                @Override
                public void onAdLeftApplication(AdInfo adInfo) {
                    Logger.tag("showIronSourceBanner").log("onAdLeftApplication");
                }

                @Override
                public void onAdScreenPresented(AdInfo adInfo) {
                    Logger.tag("showIronSourceBanner").log("onAdScreenPresented");
                }

                @Override
                public void onAdScreenDismissed(AdInfo adInfo) {
                    Logger.tag("showIronSourceBanner").log("onAdScreenDismissed");
                }
            });
            IronSource.loadBanner(ironSourceBanner);
        }
    }

    private static void destroyIronSourceBanner(ViewGroup bannerContainer) {
        // The field is not cleared here because both callers reassign it right after this call.
        IronSource.destroyBanner(ironSourceBanner);
        if (bannerContainer != null) {
            bannerContainer.removeView(ironSourceBanner);
        }
    }

    /**
     * Prefers the container's laid-out width and falls back to the screen width when it is still
     * 0, then converts pixels to dp. Example: width 0, screen 1080 px, density 2.75 gives 1080 /
     * 2.75 = 392.7, truncated to 392 dp.
     */
    public static com.google.android.gms.ads.AdSize getAdaptiveBannerSize(ViewGroup adContainer, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthPx = getScreenWidth(context);
        float density = displayMetrics.density;
        int containerWidth = adContainer.getWidth();
        float effectiveWidth = (containerWidth != 0) ? containerWidth : screenWidthPx;
        int adWidth = (int) (effectiveWidth / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * nextInt(100) yields 0 to 99 and the ad is shown when the roll is below percentage. So 30
     * passes on 30 of the 100 values (0 to 29), 0 never passes, and 100 or more always does. A
     * disabled slot, a failed roll or an unmatched name returns "NOTHING".
     */
    public static String chooseAdType(int index) {
        String result = "NOTHING";
        if (AppConfig.adTypes.get(index).enabled) {
            int threshold = AppConfig.adTypes.get(index).percentage;
            int randomValue = new Random().nextInt(100);
            if (randomValue < threshold) {
                switch (AppConfig.adTypes.get(index).name) {
                    case "admob":
                        result = "ADMOB";
                        break;
                    case "facebook":
                        result = "FACEBOOK";
                        break;
                    case "iron":
                        result = "IRON";
                        break;
                    case "image":
                        result = "ETC";
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Unlike chooseAdType, a failed roll for "admob" or "facebook" falls back to "ETC" (local
     * image), and "image" gives "ETC" whatever the roll. "iron" is not handled, so it returns
     * "NOTHING". The threshold, the roll and the name are logged.
     */
    public static String resolveAdType(int index) {
        String result = "NOTHING";
        if (AppConfig.adTypes.get(index).enabled) {
            int threshold = AppConfig.adTypes.get(index).percentage;
            int randomValue = new Random().nextInt(100);
            Logger.tag("percentage").log(String.valueOf(threshold));
            Logger.tag("Random").log(String.valueOf(randomValue));
            Logger.tag("getAdType").log(AppConfig.adTypes.get(index).name);
            switch (AppConfig.adTypes.get(index).name) {
                case "admob":
                    result = randomValue < threshold ? "ADMOB" : "ETC";
                    break;
                case "facebook":
                    result = randomValue < threshold ? "FACEBOOK" : "ETC";
                    break;
                case "image":
                    result = "ETC";
                    break;
            }
        }
        return result;
    }

    public static int getScreenWidth(Context context) {
        // From API 30 the context is cast to Activity and the left and right system-bar insets are
        // subtracted from the window bounds. Example: bounds 2340 wide with a 126 px navigation
        // bar on the right gives 2214. Earlier versions use the full display width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Activity activity = (Activity) context;
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            Insets insets = windowMetrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            return windowMetrics.getBounds().width() - insets.left - insets.right;
        } else {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * Runs once for each native ad the loader delivers; the latest ad wins and the flag is set
     * true.
     */
    private static void onNativeAdLoaded(NativeAd nativeAd) {
        Logger.tag("MainActivity").log("mIsLoadNative true");
        loadedNativeAd = nativeAd;
        isNativeAdLoaded = true;
    }

    /**
     * Closes the popup when its image is tapped, without writing the dismissal preferences that
     * dismissPopupAd writes.
     */
    private static void hidePopupAd(ViewGroup popupContainer, View view) {
        popupContainer.bringToFront();
        popupContainer.setVisibility(GONE);
    }

    private static void showPopupAd(ViewGroup popupContainer) {
        popupContainer.bringToFront();
        popupContainer.setVisibility(VISIBLE);
    }

    /**
     * Stores the current time, formatted with AppConfig.dateFormat, under "popViewTime" and sets
     * "popViewd" before it hides the popup.
     */
    private static void dismissPopupAd(ViewGroup popupContainer, View view) {
        Date nowDate = new Date();
        AppPreferences.putStringPref("popViewTime", AppConfig.dateFormat.format(nowDate));
        AppPreferences.putBooleanPref("popViewd", true);
        popupContainer.setVisibility(GONE);
    }

    public static void loadAdByType(AppCompatActivity activity, Context context, String adType) {
        switch (adType) {
            case "FACEBOOK":
                // Set before loading and cleared only by onError for the current rectangle; a
                // successful load leaves it true.
                facebookLoading = true;

                if (facebookRectangleAd != null) {
                    facebookRectangleAd.destroy();
                    facebookRectangleAd = null;
                }
                if (previousFacebookAd != null) {
                    previousFacebookAd.destroy();
                    previousFacebookAd = null;
                }

                // Built from the activity but not attached to any container here; a caller has to
                // add it later.
                facebookRectangleAd = new AdView(activity,
                        AppConfig.facebookRectanglePlacementId,
                        AdSize.RECTANGLE_HEIGHT_250);

                com.facebook.ads.AdListener facebookAdListener = new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // The identity check skips errors from a rectangle that has since been
                        // replaced by a newer call.
                        if (ad == facebookRectangleAd) {
                            facebookLoading = false;
                            Logger.tag("Ad failed to load: ").error(adError.getErrorMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };

                facebookRectangleAd.loadAd(
                        facebookRectangleAd.buildLoadAdConfig()
                                .withAdListener(facebookAdListener)
                                .build()
                );
                break;

            case "ADMOB":
                AdLoader.Builder builder =
                        new AdLoader.Builder(context, AppConfig.admobNativeUnitId);
                builder.forNativeAd(
                        nativeAd -> onNativeAdLoaded(nativeAd));

                // Video in native ads starts muted.
                VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                builder.withNativeAdOptions(adOptions);

                nativeAdLoader = builder.withAdListener(
                        new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                // Any failure clears isNativeAdLoaded, even if an earlier ad from
                                // the batch already set it.
                                isNativeAdLoaded = false;
                            }
                        }).build();

                // Requests up to 5 native ads at once; adType values other than FACEBOOK and ADMOB
                // do nothing.
                nativeAdLoader.loadAds(new AdRequest.Builder().build(), 5);
                break;
        }
    }

    // ─── CLEANUP ─────────────────────────────────────────────────

    public static void destroyAds() {
        // admobBannerView, the native ads and loadedNativeAd are destroyed but keep their
        // references, and isNativeAdLoaded is left as it was.
        if (admobBannerView != null) {
            admobBannerView.destroy();
        }
        if (secondaryNativeAd != null) {
            secondaryNativeAd.destroy();
        }
        if (tertiaryNativeAd != null) {
            tertiaryNativeAd.destroy();
        }
        if (loadedNativeAd != null) {
            loadedNativeAd.destroy();
        }
        // The Facebook and ironSource fields are nulled so later loads and pause calls don't touch
        // destroyed objects.
        if (facebookRectangleAd != null) {
            facebookRectangleAd.destroy();
            facebookRectangleAd = null;
        }
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
            facebookBannerAd = null;
        }
        if (ironSourceBanner != null) {
            IronSource.destroyBanner(ironSourceBanner);
            ironSourceBanner = null;
        }
    }

    public static void pauseAds() {
        if (admobBannerView != null) {
            admobBannerView.pause();
        }
        // Passes currentActivity, which is null until resumeAds has been called at least once.
        IronSource.onPause(currentActivity);
    }

    public static void resumeAds(Activity activity) {
        // Stores the activity for the next pauseAds call before resuming the AdMob banner and
        // ironSource.
        currentActivity = activity;
        if (admobBannerView != null) {
            admobBannerView.resume();
        }
        IronSource.onResume(currentActivity);
    }

    // ─── POPUP AD ─────────────────────────────────────────────────

    public static void setupPopupAd(ViewGroup popupContainer, ImageView popupImage, ImageView closeButton) {
        // The popup uses slot 8 of AppConfig.adTypes with the same roll-below-percentage rule as
        // chooseAdType.
        if (AppConfig.adTypes.get(8).enabled) {
            int threshold = AppConfig.adTypes.get(8).percentage;
            int randomValue = new Random().nextInt(100);
            // A random item is picked only when the roll passes and the popup list is non-empty,
            // since nextInt(0) would throw.
            if (randomValue < threshold && !AppConfig.popupAdItems.isEmpty()) {
                int index = new Random().nextInt(AppConfig.popupAdItems.size());
                ImageAd item = AppConfig.popupAdItems.get(index);
                ImageLoader.load(item.imageUrl).into(popupImage);
                popupImage.setOnClickListener(view -> hidePopupAd(popupContainer, view));

                Handler handler = new Handler(Looper.getMainLooper());
                // Shows the container after 30,000 ms (30 seconds) through the main looper, so the
                // view change runs on the UI thread.
                handler.postDelayed(() -> showPopupAd(popupContainer), 30_000);
            }
        }
        // The close button is wired even when no popup was scheduled.
        closeButton.setOnClickListener(view -> dismissPopupAd(popupContainer, view));
    }

    // ─── ADMOB BANNER LOADERS ────────────────────────────────────

    public static void loadAdmobBanner(ViewGroup bannerContainer, Context context) {
        admobBannerView = new com.google.android.gms.ads.AdView(context);
        admobBannerView.setAdUnitId(AppConfig.admobBannerUnitId);

        // Removes any earlier child, such as an image or ironSource banner, and shows the
        // container before the load. No listener is set, so the container stays visible if the
        // load fails.
        bannerContainer.removeAllViews();
        bannerContainer.setVisibility(VISIBLE);
        bannerContainer.addView(admobBannerView);

        // Measured after addView; if the container has not been laid out yet,
        // getAdaptiveBannerSize falls back to the screen width.
        com.google.android.gms.ads.AdSize adSize = getAdaptiveBannerSize(bannerContainer, context);
        admobBannerView.setAdSize(adSize);

        AdRequest request = new AdRequest.Builder().build();
        admobBannerView.loadAd(request);
    }

    public static void loadAdmobBannerWithHeight(ViewGroup bannerContainer, Context context, int index) {
        admobBannerView = new com.google.android.gms.ads.AdView(context);
        admobBannerView.setAdUnitId(AppConfig.admobBannerUnitId);

        bannerContainer.removeAllViews();
        bannerContainer.setVisibility(VISIBLE);
        bannerContainer.addView(admobBannerView);

        com.google.android.gms.ads.AdSize adSize = getAdaptiveBannerSize(bannerContainer, context);
        Logger.tag("adSize").log(String.valueOf(adSize));
        admobBannerView.setAdSize(adSize);

        AdRequest request = new AdRequest.Builder().build();
        admobBannerView.loadAd(request);

        // loadAd is asynchronous, so the height read here comes from the container's last measure
        // pass and not from the loaded ad; it can be 0 if the container has not been measured yet.
        // The context must be a BaseActivity.
        if (index == 3) {
            int height = bannerContainer.getMeasuredHeight();
            Logger.tag("height").log(String.valueOf(height));
            AppConfig.adBannerHeight = height;
            ((BaseActivity) context).updatePlayerStatusAsync(AppConfig.adLoadedFlag);
        }
    }

    /**
     * Uses the caller's fixed AdSize instead of an adaptive size; large-banner and
     * medium-rectangle slots use it.
     */
    public static void loadAdmobBannerSized(ViewGroup bannerContainer, Context context, com.google.android.gms.ads.AdSize adSize) {
        admobBannerView = new com.google.android.gms.ads.AdView(context);
        admobBannerView.setAdUnitId(AppConfig.admobBannerUnitId);

        bannerContainer.removeAllViews();
        bannerContainer.setVisibility(VISIBLE);
        bannerContainer.addView(admobBannerView);
        admobBannerView.setAdSize(adSize);

        AdRequest request = new AdRequest.Builder().build();
        admobBannerView.loadAd(request);
    }

    // ─── LOCAL IMAGE AD ───────────────────────────────────────────

    public static void showImageAdFromList(ViewGroup bannerContainer, Context context, ArrayList<ImageAd> imageAds) {
        AppUiHelper uiHelper = new AppUiHelper(context);
        // The list must be non-empty: Random.nextInt(0) throws IllegalArgumentException.
        int randomIndex = new Random().nextInt(imageAds.size());

        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ImageLoader.load(imageAds.get(randomIndex).imageUrl).into(imageView);
        imageView.setOnClickListener(clickedView -> {
            // The click handler captures randomIndex, so it acts on the same item whose image was
            // loaded.
            onImageAdClicked(imageAds, randomIndex, uiHelper, context, clickedView);
        });

        bannerContainer.setVisibility(VISIBLE);
        // Existing children are not removed, so repeated calls on one container add more images.
        bannerContainer.addView(imageView);
    }

    private static void onImageAdClicked(ArrayList<ImageAd> adList, int index, AppUiHelper uiHelper,
                                          Context context, View view) {
        // "kakao" and "share" trigger the helper's share actions, a valid URL opens an ACTION_VIEW
        // intent, and any other link does nothing; link must be non-null because equals is called
        // on it.
        if (adList.get(index).link.equals("kakao")) {
            uiHelper.shareToKakao();
        } else if (adList.get(index).link.equals("share")) {
            uiHelper.shareApp();
        } else if (URLUtil.isValidUrl(adList.get(index).link)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adList.get(index).link)));
        }
    }

    // ─── BIG BANNER ──────────────────────────────────────────────

    public static void loadLargeBannerAd(ViewGroup bannerContainer, Context context, int index) {
        String adType = chooseAdType(index);
        switch (adType) {
            case "IRON":
                // Forwards the slot index, so slot 3 also gets the height and player-status step
                // when the banner loads.
                loadIronSourceBanner(bannerContainer, context, index, ISBannerSize.LARGE);
                break;
            case "FACEBOOK":
                loadFacebookBannerWithToast(bannerContainer, context);
                break;
            case "ETC":
                showLocalImageAd(bannerContainer, context, index);
                break;
            case "ADMOB":
                loadAdmobBannerSized(bannerContainer, context, com.google.android.gms.ads.AdSize.LARGE_BANNER);
                break;
            default:
                bannerContainer.setVisibility(GONE);
                break;
        }
    }

    // ─── RECTANGLE AD ────────────────────────────────────────────

    public static void loadMediumRectangleAd(ViewGroup bannerContainer, Context context, int index) {
        // Same selection as showBannerAd, but with 300x250 formats: ironSource RECTANGLE, the
        // Facebook 250-high rectangle and AdMob MEDIUM_RECTANGLE.
        String adType = chooseAdType(index);
        switch (adType) {
            case "IRON":
                loadIronSourceBanner(bannerContainer, context, index, ISBannerSize.RECTANGLE);
                break;
            case "FACEBOOK":
                loadFacebookRectangle(bannerContainer, context);
                break;
            case "ETC":
                showLocalImageAd(bannerContainer, context, index);
                break;
            case "ADMOB":
                loadAdmobBannerSized(bannerContainer, context, com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
                break;
            default:
                bannerContainer.setVisibility(GONE);
                break;
        }
    }
}
