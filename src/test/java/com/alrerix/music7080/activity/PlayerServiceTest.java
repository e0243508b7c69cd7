/*
 * Plays songs from the catalog server through PlayerService and ExoPlayer, decoding with
 * TestHost's silent MP3 codec. Queues come from catalogSongs, with URLs encrypted as the server
 * lists them. start() creates the service once and feeds it intents. forwardStartedServices()
 * hands on what panel taps, receivers and media buttons start, since Robolectric only records
 * those starts. awaitPlaying() checks the static AppConfig state and the player together. setUp
 * resets that static state before each test, and tearDown destroys the screens and service a test
 * left behind.
 */
package com.alrerix.music7080.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.recyclerview.widget.RecyclerView;
import com.alrerix.music7080.R;
import com.alrerix.music7080.TestHost;
import com.alrerix.music7080.receiver.SleepTimeReceiver;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppPreferences;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import app.repository.RecentRepository;
import model.Song;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** PlayerService plays the queue from the catalog server; panel, media buttons and sleep timer drive it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    private Application app;
    /**
     * The server root without the api.php path, used to build stream and cover URLs.
     */
    private String base;
    /**
     * Null until start() first runs; a test that destroys the service itself sets this back to
     * null.
     */
    private ServiceController<PlayerService> service;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Each startCommand gets the next id, as the system would assign.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        base = TestHost.server().apiUrl().replace("/api.php", "");
        // Registered before any player is built, so ExoPlayer finds an audio/mpeg decoder.
        TestHost.addMp3Decoder();
        // Every test starts from an empty queue at index 0, with no current song, no shuffle or
        // repeat, and remote rather than local playback.
        AppConfig.songs.clear();
        AppConfig.queueKey = "";
        AppConfig.currentIndex = 0;
        AppConfig.currentSong = null;
        AppConfig.shuffleEnabled = false;
        AppConfig.repeatOne = false;
        AppConfig.usesRemoteSource = true;
        AppConfig.localFiles = false;
    }

    @After
    public void tearDown() {
        // Screens go through pause, stop and destroy in the order Android uses.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        // Destroying the service lets it release its player before the next test.
        if (service != null) service.destroy();
        // Drops the codec list ExoPlayer cached while this test's decoder was registered.
        MediaCodecUtil.clearDecoderInfoCache();
    }

    @Test
    public void tappingSongInHomeListPlaysItWithTitleInNotificationPanelAndHistory() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Kept in screens so tearDown destroys the splash too.
        screens.add(Robolectric.buildActivity(SplashActivity.class, launch).setup());
        Intent[] next = new Intent[1];
        assertTrue(TestHost.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        screens.add(main);
        RecyclerView list = main.get().findViewById(R.id.rv_song_by_cat);
        // Waits for the second row, position 1, so the tapped song is not the first in the queue.
        assertTrue(TestHost.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null, 10000));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        String title = ((TextView) row.findViewById(R.id.tv_songlist_name)).getText().toString();

        // The tap only records a start of PlayerService; awaitPlaying forwards it.
        row.findViewById(R.id.rl_songlist_detail).performClick();
        awaitPlaying(1);

        assertEquals(title, AppConfig.currentSong.getTitle());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(TestHost.waitUntil(() -> shadowOf(notifications).getNotification(PlayerService.NOTIFICATION_ID) != null, 5000));
        Notification shown = shadowOf(notifications).getNotification(PlayerService.NOTIFICATION_ID);
        assertEquals(title, shown.extras.getString(Notification.EXTRA_TITLE));
        // The artist of the tapped song, at queue index 1.
        assertEquals(AppConfig.songs.get(1).getArtist(), shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(4, shown.actions.length); // previous, pause, next, close
        assertEquals(title, shadowOf(service.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(title, ((TextView) main.get().findViewById(R.id.tv_mini_title)).getText().toString());
        // The history's first entry must be the song just played.
        List<?> recent = new RecentRepository(app).getRecentList(true, 10);
        assertEquals(title, ((Song) recent.get(0)).getTitle());
    }

    @Test
    public void panelNextPreviousPauseAndSeekActOnQueueAndPlayer() throws Exception {
        queue("7", "4", "1");
        ActivityController<BaseActivity> panel = Robolectric.buildActivity(BaseActivity.class);
        // The theme has to be set before setup() inflates the panel's layout.
        panel.get().setTheme(R.style.AppTheme_NoActionBar); // the theme of every BaseActivity screen in the manifest
        screens.add(panel.setup());
        // Starts playback of the queue from the panel, at index 0.
        panel.get().startPlayback();
        awaitPlaying(0);

        // Queue 7, 4, 1: next goes from 0 to 1, previous goes back to 0, previous at the first
        // song wraps to the last (2), and the mini player's next wraps from 2 to 0.
        tap(panel, R.id.ib_player_next);
        awaitPlaying(1);
        tap(panel, R.id.ib_player_previous);
        awaitPlaying(0);
        tap(panel, R.id.ib_player_previous);
        awaitPlaying(2);
        tap(panel, R.id.ib_mini_next);
        awaitPlaying(0);

        // Pressing play while playing pauses.
        tap(panel, R.id.ib_player_play);
        assertTrue(TestHost.waitUntil(() -> !PlayerService.isPlaying(), 3000));
        SeekBar seekBar = panel.get().findViewById(R.id.sb_player);
        // setProgress alone does not seek; the stop-tracking callback, called by hand since no
        // real touch happens, makes the seek to 1500 ms.
        seekBar.setProgress(1500);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // While paused, the position stays exactly where the seek put it.
        assertEquals(1500, AppConfig.player.getCurrentPosition());
        tap(panel, R.id.ib_mini_play);
        awaitPlaying(0);
        // Resuming continues from the seek point rather than restarting the song.
        assertTrue(AppConfig.player.getCurrentPosition() >= 1500);
    }

    @Test
    public void trackEndRepeatsOneSongOrPlaysTheNext() throws Exception {
        queue("7", "4", "1");
        start(PlayerService.ACTION_PLAY);
        awaitPlaying(0);
        List<Integer> indexAfterEnd = new ArrayList<>();
        // A one-element array, so the anonymous listener can count into it.
        int[] loads = {0};
        AppConfig.player.addListener(new Player.Listener() { // called after PlayerService's own listener
            @Override
            public void onPlaybackStateChanged(int state) {
                // Records the index the service has made current by the time the track ends.
                if (state == Player.STATE_ENDED) indexAfterEnd.add(AppConfig.currentIndex);
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                // A playlist change means a new media item was set, that is, a song was loaded.
                if (reason == Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED) loads[0]++;
            }
        });
        // Turned on only after the first song has started, so its first end must replay index 0.
        AppConfig.repeatOne = true;
        // Allows 20 s of wall time for a song of about 2 s to reach its end through real decoding.
        assertTrue(TestHost.waitUntil(() -> indexAfterEnd.size() == 1, 20000));
        assertEquals(0, (int) indexAfterEnd.get(0));
        awaitPlaying(0);
        AppConfig.repeatOne = false;
        // With repeat off, the next end moves on to index 1.
        assertTrue(TestHost.waitUntil(() -> indexAfterEnd.size() == 2, 20000));
        assertEquals(1, (int) indexAfterEnd.get(1));
        awaitPlaying(1);
        assertEquals(1, loads[0]); // repeat-one replays by seeking; only the next song is loaded
    }

    @Test
    public void shuffleNextPicksAnyIndexNotTheFollowingOne() throws Exception {
        queue("8", "7", "6", "5", "4", "3", "2", "1");
        AppConfig.shuffleEnabled = true;
        start(PlayerService.ACTION_PLAY);
        awaitPlaying(0);
        boolean inOrder = true;
        // inOrder stays true only if all five steps land on (before + 1) % 8, for example 7 to 0;
        // a single step elsewhere makes it false.
        for (int i = 0; i < 5; i++) {
            int before = AppConfig.currentIndex;
            start(PlayerService.ACTION_NEXT);
            // Waits on whichever index the shuffle chose.
            awaitPlaying(AppConfig.currentIndex);
            inOrder &= AppConfig.currentIndex == (before + 1) % 8;
        }
        assertFalse(inOrder);
    }

    @Test
    public void songTheServerCannotServeStopsTheService() throws Exception {
        // An id the server has no stream for.
        queue("99");
        start(PlayerService.ACTION_PLAY);
        // The service gives up by stopping itself rather than staying idle.
        assertTrue(TestHost.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 10000));
        assertFalse(PlayerService.isPlaying());
        assertFalse(AppConfig.shouldPlay);
    }

    @Test
    public void songWhoseStreamLookupFailsLeavesThePlayerIdle() throws Exception {
        queue("soundcloud.com"); // a stream to look up first; the server knows no such song
        start(PlayerService.ACTION_PLAY);
        // loading is the service's flag for a lookup in flight; it drops once the lookup has
        // failed.
        assertTrue(TestHost.waitUntil(() -> !service.get().loading, 10000));
        assertFalse(PlayerService.isPlaying());
        // A failed lookup leaves nothing to resume.
        assertFalse(AppConfig.canResume);
    }

    @Test
    public void notificationsShareTheServiceSessionAndFocusLossAndDestroyReleaseThePlayer() throws Exception {
        queue("7", "4");
        start(PlayerService.ACTION_PLAY);
        awaitPlaying(0);
        // The media session that the first notification carries.
        Object session = shadowOf(service.get()).getLastForegroundNotification().extras.get(Notification.EXTRA_MEDIA_SESSION);
        start(PlayerService.ACTION_NEXT);
        awaitPlaying(1); // the ready event rebuilds the notification
        // The rebuilt notification carries the same session object, so one session serves every
        // notification.
        assertEquals(session, shadowOf(service.get()).getLastForegroundNotification().extras.get(Notification.EXTRA_MEDIA_SESSION));

        // Calls the listener the service registered with its audio focus request directly, with a
        // permanent loss.
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest()
                .listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS); // another app takes the focus
        assertFalse(PlayerService.isPlaying());

        service.destroy();
        // Read by reflection from the private field; destroying the service must have released the
        // lock.
        assertFalse(((WifiManager.WifiLock) ReflectionHelpers.getField(service.get(), "wifiLock")).isHeld());
        // Already destroyed, so tearDown must not destroy it again.
        service = null;
    }

    @Test
    public void mediaButtonNextAndPlayPauseKeysActOnce() throws Exception {
        queue("7", "4", "1");
        start(PlayerService.ACTION_PLAY);
        awaitPlaying(0);
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        // The down and up events of one key make exactly one PlayerService start.
        assertEquals(1, forwardStartedServices());
        awaitPlaying(1);
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(1, forwardStartedServices());
        assertFalse(PlayerService.isPlaying());
    }

    private void press(int key) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // ordered MEDIA_BUTTON broadcasts one at a time, as the system sends them
            app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, key)), null);
            // Idled after each event, so the receiver has handled it before the next one is sent.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void sleepAlarmStopsPlaybackOnlyWhileTimerIsOn() throws Exception {
        queue("7");
        start(PlayerService.ACTION_PLAY);
        awaitPlaying(0);
        AppPreferences preferences = new AppPreferences(app);
        // Timer off.
        preferences.saveSleepTimer(false, 0, 0);
        // An explicit intent, so only SleepTimeReceiver receives it.
        app.sendBroadcast(new Intent(app, SleepTimeReceiver.class));
        ShadowLooper.idleMainLooper();
        // With the timer off, the alarm starts nothing.
        assertEquals(0, forwardStartedServices());

        // Timer on, saved with the current time.
        preferences.saveSleepTimer(true, System.currentTimeMillis(), 7);
        app.sendBroadcast(new Intent(app, SleepTimeReceiver.class));
        ShadowLooper.idleMainLooper();
        // Now the alarm starts PlayerService once, and that forwarded start ends playback.
        assertEquals(1, forwardStartedServices());
        assertTrue(TestHost.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 3000));
        assertFalse(PlayerService.isPlaying());
        // The timer is switched off again after it fires.
        assertFalse(preferences.isTimerOn());
    }

    private void queue(String... ids) throws Exception {
        // Appends to the static queue that setUp emptied.
        AppConfig.songs.addAll(catalogSongs(base, ids));
    }

    /** Catalog songs by id as the server lists them (AES-encrypted HLS URL, cover): title "Song id", artist "Artist id". */
    public static List<Song> catalogSongs(String base, String... ids) throws Exception {
        // The AES key is made of two static parts; Cipher.init accepts it only if its UTF-8 bytes
        // come to 16, 24 or 32.
        String key = AppConfig.keyPrefix + AppConfig.keySuffix;
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is the key's first 16 characters.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
        List<Song> songs = new ArrayList<>();
        for (String id : ids) {
            // doFinal leaves the cipher ready for the next id with the same key and IV; for id
            // "7", base + "/hls/7.m3u8" is encrypted and then Base64-encoded.
            String url = Base64.getEncoder().encodeToString(cipher.doFinal((base + "/hls/" + id + ".m3u8").getBytes(StandardCharsets.UTF_8)));
            // A positional constructor: the id, artist "Artist id", the encrypted URL, a cover
            // under /media, title "Song id" and duration "0:02" are the values the tests rely on.
            songs.add(new Song(id, "1", "Jazz", "Artist " + id, url, base + "/media/cover_blue.png", "",
                    "Song " + id, "0:02", "", "0", "0", "0", "0", "", "", "", "", "", 0));
        }
        return songs;
    }

    private void start(String action) {
        Intent intent = new Intent(app, PlayerService.class).setAction(action);
        // Built and created only once; later calls reuse the same service.
        if (service == null) {
            service = Robolectric.buildService(PlayerService.class, intent).create();
        }
        // withIntent swaps the intent the next startCommand delivers.
        service.withIntent(intent).startCommand(0, ++startId);
    }

    private void tap(ActivityController<?> screen, int id) {
        // A panel tap must start PlayerService exactly once; that start is forwarded at once.
        screen.get().findViewById(id).performClick();
        assertEquals(1, forwardStartedServices());
    }

    /** Hands the intents the app sent to PlayerService on to it, as the system would; returns how many. */
    private int forwardStartedServices() {
        int count = 0;
        // Drains every recorded start; only the action is carried over, since start() builds a
        // fresh intent from it.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Starts of other services are dropped and not counted.
            if (intent.getComponent() != null && PlayerService.class.getName().equals(intent.getComponent().getClassName())) {
                start(intent.getAction());
                count++;
            }
        }
        return count;
    }

    /** Playing the queue's song at index, with an audio track selected, from that song's stream. */
    private void awaitPlaying(int index) throws InterruptedException {
        // Pending starts are forwarded first, so a tap made just before this call counts.
        forwardStartedServices();
        // For example, the song with id 4 must play from a URL ending in /hls/4.m3u8, showing that
        // the player received the decrypted URL.
        String stream = "/hls/" + AppConfig.songs.get(index).getId() + ".m3u8";
        // currentSong is compared by identity with the queue entry; a selected audio track means a
        // decoder was found for the stream.
        assertTrue("song " + index, TestHost.waitUntil(() -> PlayerService.isPlaying() && AppConfig.currentIndex == index
                && AppConfig.currentSong == AppConfig.songs.get(index)
                && AppConfig.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith(stream)
                && AppConfig.player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_AUDIO), 15000));
    }
}
