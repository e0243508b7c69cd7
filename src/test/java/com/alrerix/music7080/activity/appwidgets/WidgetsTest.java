/*
 * Places each of the five widget providers on a simulated home screen and checks what they draw as
 * PlayerService plays, and which intents their buttons send. PROVIDERS and LAYOUTS are parallel
 * arrays, and ids holds the widget id created for each index, so index i always means the same
 * widget. Tests start the service through play, which builds it once and then sends each action as
 * a new start command; button taps are read back from the started services and, where needed,
 * forwarded to the service by tapAndForward. Drawing happens asynchronously, so checks poll the
 * rendered views with timeouts, and bitmaps are compared by Robolectric's description of their
 * source.
 */
package com.alrerix.music7080.activity.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import app.widget.BigWidget;
import app.widget.ClassicWidget;
import app.widget.TextWidget;
import com.alrerix.music7080.R;
import com.alrerix.music7080.TestHost;
import com.alrerix.music7080.activity.PlayerService;
import com.alrerix.music7080.activity.PlayerServiceTest;
import com.alrerix.music7080.activity.SplashActivity;
import com.alrerix.music7080.utils.AppConfig;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The five home-screen widgets, placed on the home screen, show the playing song and control PlayerService. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WidgetsTest {

    /**
     * Same order as LAYOUTS: entry i is placed with layout i.
     */
    private static final Class<?>[] PROVIDERS = {BigWidget.class, ClassicWidget.class, TextWidget.class,
            AppWidgetCard.class, AppWidgetSmall.class};
    private static final int[] LAYOUTS = {R.layout.app_widget_big, R.layout.app_widget_classic,
            R.layout.app_widget_text, R.layout.app_widget_card, R.layout.app_widget_small};
    /**
     * Index of TextWidget, which the tests treat as having no cover image or artist line.
     */
    private static final int TEXT = 2;

    private Application app;
    private ShadowAppWidgetManager home;
    private final int[] ids = new int[5];
    /**
     * Built on the first play call and destroyed after each test; null if the test never started
     * it.
     */
    private ServiceController<PlayerService> service;
    /**
     * Raised before each start command so every command gets a new start id.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server's base address, its api URL with "/api.php" cut off.
        String base = TestHost.server().apiUrl().replace("/api.php", "");
        TestHost.addMp3Decoder();
        TestHost.startProviders();
        AppConfig.songs.clear();
        // The queue holds songs 7 and 4 in that order; with index 0, shuffle off and repeat off,
        // Song 7 plays first and next gives Song 4.
        AppConfig.songs.addAll(PlayerServiceTest.catalogSongs(base, "7", "4"));
        AppConfig.currentIndex = 0;
        AppConfig.shuffleEnabled = false;
        AppConfig.repeatOne = false;
        AppConfig.usesRemoteSource = true;
        AppConfig.localFiles = false;
        home = shadowOf(AppWidgetManager.getInstance(app));
        for (int i = 0; i < 5; i++) {
            // Each created widget id is stored at the same index as its provider.
            ids[i] = home.createWidget(PROVIDERS[i].asSubclass(AppWidgetProvider.class), LAYOUTS[i]);
        }
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        // The decoder info cache is static, so clearing it keeps one test's decoders from carrying
        // into the next.
        MediaCodecUtil.clearDecoderInfoCache();
    }

    @Test
    public void eachWidgetShowsThePlayingSongAndSendsItsButtonsToThePlayer() throws Exception {
        play(PlayerService.ACTION_PLAY);
        awaitEveryWidget("Song 7", "ic_pause_mini");
        for (int i = 0; i < 5; i++) {
            View widget = home.getViewFor(ids[i]);
            if (i != TEXT) {
                assertEquals("Artist 7", ((TextView) widget.findViewById(R.id.text)).getText().toString());
                // The cover is read through image, which describes the widget's bitmap.
                String cover = image(widget, R.id.widget_image);
                // the song's cover; the card and small widgets show the app icon for server songs, as written
                assertTrue(cover, PROVIDERS[i] == AppWidgetCard.class || PROVIDERS[i] == AppWidgetSmall.class
                        ? cover.contains("mipmap/ic_launcher") : cover.contains("width 96 and height 96"));
            }
            // With the list cleared, the next three started services are exactly the three taps
            // below, in the same order.
            shadowOf(app).clearStartedServices();
            for (int button : new int[]{R.id.button_prev, R.id.button_toggle_play_pause, R.id.button_next}) {
                widget.findViewById(button).performClick();
            }
            // Prev, toggle and next match the click order above; the widget toggle sends
            // ACTION_TOGGLE_W.
            for (String action : new String[]{PlayerService.ACTION_PREVIOUS, PlayerService.ACTION_TOGGLE_W, PlayerService.ACTION_NEXT}) {
                Intent sent = shadowOf(app).getNextStartedService();
                assertEquals(PlayerService.class.getName(), sent.getComponent().getClassName());
                assertEquals(action, sent.getAction());
            }
        }
    }

    @Test
    public void trackChangeAndPlayPauseRedrawEveryWidget() throws Exception {
        play(PlayerService.ACTION_PLAY);
        awaitEveryWidget("Song 7", "ic_pause_mini");
        // Next on the big widget moves the queue from Song 7 to Song 4, and every widget must
        // follow.
        tapAndForward(0, R.id.button_next);
        awaitEveryWidget("Song 4", "ic_pause_mini");
        // Toggling from the text widget pauses, so every toggle button must switch to the play
        // icon.
        tapAndForward(TEXT, R.id.button_toggle_play_pause);
        awaitEveryWidget("Song 4", "ic_play_arrow");
    }

    @Test
    public void widgetsPlacedWhileTheQueueIsEmptyShowNoSong() throws Exception {
        AppConfig.songs.clear();
        // The service is created but given no start command, so no song plays.
        service = Robolectric.buildService(PlayerService.class).create();
        // The empty-queue case is checked for both the remote and the local source.
        for (boolean remote : new boolean[]{true, false}) {
            AppConfig.usesRemoteSource = remote;
            int[] placed = new int[5];
            for (int i = 0; i < 5; i++) placed[i] = home.createWidget(PROVIDERS[i].asSubclass(AppWidgetProvider.class), LAYOUTS[i]);
            assertTrue(TestHost.waitUntil(() -> { // the cover widgets' updates reached the home screen (the card's leaves its titles as set up)
                // Indices 0, 1 and 4 are the big, classic and small widgets; an empty queue hides
                // their titles.
                for (int i : new int[]{0, 1, 4}) if (home.getViewFor(placed[i]).findViewById(R.id.media_titles).getVisibility() != View.GONE) return false;
                return true;
            }, 5000));
        }
    }

    @Test
    public void localCoverFileReachesEveryCoverWidgetThoughCollectedWhileLoading() throws Exception {
        AppConfig.usesRemoteSource = false;
        AppConfig.localFiles = true;
        // The first song's cover points at a local file by absolute path.
        AppConfig.songs.get(0).image = new File("stubs/server/cover_red.png").getAbsolutePath();
        service = Robolectric.buildService(PlayerService.class).create();
        int[] placed = new int[5];
        for (int i = 0; i < 5; i++) placed[i] = home.createWidget(PROVIDERS[i].asSubclass(AppWidgetProvider.class), LAYOUTS[i]);
        ShadowLooper.idleMainLooper(); // each widget's update starts its cover load
        System.gc(); // Picasso holds its targets weakly
        assertTrue(TestHost.waitUntil(() -> { // the 96 x 96 cover file, not the app icon or the default cover
            // Index 2 is skipped because the text widget has no cover image.
            for (int i : new int[]{0, 1, 3, 4}) if (!image(home.getViewFor(placed[i]), R.id.widget_image).contains("width 96 and height 96")) return false;
            return true;
        }, 10000));
    }

    @Test
    public void tappingCoverOrTitleOpensTheApp() {
        for (int i = 0; i < 5; i++) {
            // The text widget has no cover, so only its titles are tapped.
            for (int view : i == TEXT ? new int[]{R.id.media_titles} : new int[]{R.id.widget_image, R.id.media_titles}) {
                home.getViewFor(ids[i]).findViewById(view).performClick();
                Intent opened = shadowOf(app).getNextStartedActivity();
                assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
                // A widget starts the app from outside an activity, so the intent must carry
                // FLAG_ACTIVITY_NEW_TASK.
                assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            }
        }
    }

    @Test
    public void afterBootThePlayerStartsForTheWidgetsOnlyBeforeAndroid8() {
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // At the test's own SDK level, boot starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked to Android 7.1, and restored in the finally block so later tests see
        // the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            ShadowLooper.idleMainLooper();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private void play(String action) {
        Intent intent = new Intent(app, PlayerService.class).setAction(action);
        if (service == null) {
            // The first call both builds and creates the service; later calls reuse it.
            service = Robolectric.buildService(PlayerService.class, intent).create();
        }
        // Each action reaches onStartCommand with flags 0 and the next start id.
        service.withIntent(intent).startCommand(0, ++startId);
    }

    /** Taps a widget button and hands the intent it sent on to PlayerService, as the system would. */
    private void tapAndForward(int widget, int button) {
        shadowOf(app).clearStartedServices();
        home.getViewFor(ids[widget]).findViewById(button).performClick();
        // The action the widget sent is passed on to the running service.
        play(shadowOf(app).getNextStartedService().getAction());
    }

    /** Every widget shows the title, and its play/pause button the icon (pause while playing). */
    private void awaitEveryWidget(String title, String toggleIcon) throws InterruptedException {
        // Polls for up to 15 seconds; the failure message names the title and icon awaited.
        assertTrue(title + " " + toggleIcon, TestHost.waitUntil(() -> {
            for (int id : ids) {
                View widget = home.getViewFor(id);
                // A widget passes only when its title matches, its titles are visible and its
                // toggle image comes from the named drawable.
                if (!title.equals(((TextView) widget.findViewById(R.id.title)).getText().toString())
                        || widget.findViewById(R.id.media_titles).getVisibility() != View.VISIBLE
                        || !image(widget, R.id.button_toggle_play_pause).contains("drawable/" + toggleIcon)) {
                    return false;
                }
            }
            return true;
        }, 15000));
    }

    /** What a widget image shows: Robolectric's description of the bitmap (its source and scaling). */
    private static String image(View widget, int id) {
        // Throws ClassCastException if the image view holds anything other than a BitmapDrawable.
        return shadowOf(((BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable()).getBitmap()).getDescription();
    }
}
