/*
 * Checks the app's ads: the catalog's house ads in the song list and as a timed popup, image slots
 * chosen by percentage, banner and interstitial networks that return no fill, and a player ad that
 * fails to show. Ad settings live in static AppConfig lists, so clearAds resets them before and
 * after every test to keep tests independent. startApp goes through the splash screen to
 * MainActivity, and the tests that need the server's config start from there.
 */
package com.alrerix.music7080.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;
import com.alrerix.music7080.R;
import com.alrerix.music7080.TestHost;
import com.alrerix.music7080.activity.BaseActivity;
import com.alrerix.music7080.activity.MainActivity;
import com.alrerix.music7080.activity.PlayerService;
import com.alrerix.music7080.activity.SplashActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import model.AdType;
import model.ImageAd;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The same method runs before and after each test, so static ad state never leaks in either
     * direction.
     */
    @Before
    @After
    public void clearAds() {
        AppConfig.imageAdsSlot2.clear();
        AppConfig.popupAdItems.clear();
        AppPreferences.putStringPref("popViewTime", "");
        // Each entry is replaced with a fresh AdType, keeping the list's size and positions.
        for (int i = 0; i < AppConfig.adTypes.size(); i++) AppConfig.adTypes.set(i, new AdType());
        InterstitialAdManager.admobPlayAd = null;
        AppConfig.player = null;
    }

    /** The app as started from its launcher, with the catalog server's config. */
    public static MainActivity startApp(Application app) throws Exception {
        // Makes sure the catalog server is running before the app asks it for config.
        TestHost.server();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        ShadowApplication shadowApp = shadowOf(app);
        // One-element array so the polling lambda can keep the intent it found.
        Intent[] next = new Intent[1];
        // Polls up to 10 seconds for the splash screen to start its next activity, then builds
        // MainActivity from that intent.
        assertTrue(TestHost.waitUntil(() -> (next[0] = shadowApp.getNextStartedActivity()) != null, 10000));
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    @Test
    public void catalogHouseAdsShowInTheSongListAndAsPopup() throws Exception {
        MainActivity activity = startApp(app);
        String base = TestHost.server().apiUrl().replace("/api.php", "");
        RecyclerView list = activity.findViewById(R.id.rv_song_by_cat);
        ViewGroup[] slot = new ViewGroup[1];
        assertTrue(TestHost.waitUntil(() -> {
            // The house ad sits in the row at adapter position 1; the wait ends once its ad view
            // holds an image with a drawable loaded.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
            slot[0] = row == null ? null : row.itemView.findViewById(R.id.adView);
            return slot[0] != null && slot[0].getChildCount() > 0
                    && ((ImageView) slot[0].getChildAt(0)).getDrawable() != null;
        }, 10000));
        slot[0].getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The list ad opens its link as a view intent, the server base followed by "/?ad=list".
        assertEquals(base + "/?ad=list", opened.getDataString());

        // Moves the main looper 36 seconds ahead before the popup ad is expected.
        ShadowLooper.idleMainLooper(36, TimeUnit.SECONDS);
        View popup = activity.findViewById(R.id.rl_ad_popup);
        ImageView image = activity.findViewById(R.id.ad_popup);
        assertTrue(TestHost.waitUntil(() -> popup.getVisibility() == View.VISIBLE && image.getDrawable() != null, 10000));
        image.performClick();
        assertEquals(View.GONE, popup.getVisibility());
        // Tapping the popup only hides it; no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Builds an enabled ad setting for the given network name and showing percentage.
     */
    private static AdType slot(String name, int percentage) {
        AdType type = new AdType();
        type.enabled = true;
        type.name = name;
        type.percentage = percentage;
        return type;
    }

    @Test
    public void houseImageSlotIsShownByItsPercentageAndOpensItsLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageAd ad = new ImageAd();
        ad.imageUrl = "http://localhost/none.png";
        ad.link = "https://example.org/offer";
        AppConfig.imageAdsSlot2.add(ad);
        FrameLayout never = new FrameLayout(activity);
        AppConfig.adTypes.set(2, slot("image", 0));
        // At 0 percent the image slot stays hidden and gets no child view.
        AdBannerHelper.loadLargeBannerAd(never, activity, 2);
        assertEquals(View.GONE, never.getVisibility());
        assertEquals(0, never.getChildCount());

        FrameLayout always = new FrameLayout(activity);
        AppConfig.adTypes.set(2, slot("image", 100));
        // At 100 percent the image ad is always shown.
        AdBannerHelper.loadLargeBannerAd(always, activity, 2);
        assertEquals(View.VISIBLE, always.getVisibility());
        always.getChildAt(0).performClick();
        assertEquals("https://example.org/offer", shadowOf(activity).getNextStartedActivity().getDataString());
        ad.link = "not a link";
        always.getChildAt(0).performClick();
        // A link that is not a valid URL opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noFillLeavesBannerSlotsAndInterstitialsUsable() throws Exception {
        MainActivity activity = startApp(app);
        String[] networks = {"admob", "facebook", "iron"};
        FrameLayout[] slots = new FrameLayout[3];
        for (int i = 0; i < 3; i++) {
            // Round i uses network i for the banner slot 2 and, except for IronSource, for
            // interstitial placements 0, 7 and 9.
            AppConfig.adTypes.set(2, slot(networks[i], 100));
            slots[i] = new FrameLayout(activity);
            AdBannerHelper.loadLargeBannerAd(slots[i], activity, 2);
            // IronSource's interstitials load again on every failure, as written.
            for (int placement : i == 2 ? new int[0] : new int[] {0, 7, 9}) {
                AppConfig.adTypes.set(placement, slot(networks[i], 100));
                InterstitialAdManager.loadAdForNetwork(activity, placement);
                ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
                // Showing after a failed load must neither show a dialog nor finish the activity.
                InterstitialAdManager.showAdForNetwork(activity, placement);
            }
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertNull(ShadowDialog.getLatestDialog());
        }
        assertEquals(View.VISIBLE, slots[0].getVisibility());
        // The last toast is the banner error for no fill.
        assertEquals("Ad 90 Error: No Fill", ShadowToast.getTextOfLatestToast());
        // The AdMob slot stays visible after no fill, while the IronSource slot is hidden.
        assertEquals(View.GONE, slots[2].getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void playerAdThatFailsToShowResumesThePlaybackItPaused() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        BaseActivity activity = controller.setup().get();
        // Every call on this player answers true, so the player appears to be playing.
        AppConfig.player = (ExoPlayer) Proxy.newProxyInstance(ExoPlayer.class.getClassLoader(), new Class<?>[] {ExoPlayer.class}, (p, m, a) -> true);
        // The fake interstitial keeps the callback it is given and reports a failure as soon as
        // show is called.
        new AdmobPlayerLoadCallback(1, activity).onAdLoaded(new InterstitialAd() {
            FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError("not shown"));
            }
        });
        // Cleared so the next two started services are the ones caused by showing the ad.
        shadowOf(app).clearStartedServices();
        AppConfig.adTypes.set(1, slot("admob", 100));
        InterstitialAdManager.showAdForNetwork(activity, 1);
        assertEquals(PlayerService.ACTION_TOGGLE, shadowOf(app).getNextStartedService().getAction());
        // The first toggle pauses playback for the ad; the second resumes it after the ad fails to
        // show.
        assertEquals("paused, then resumed", PlayerService.ACTION_TOGGLE, shadowOf(app).getNextStartedService().getAction());
    }
}
