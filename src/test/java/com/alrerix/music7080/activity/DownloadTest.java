/*
 * Checks downloading end to end against the catalog server. searchRows opens the search screen and
 * download taps a row's popup entry, capturing the intent the app starts. The test then delivers
 * that intent to a DownloadService it builds itself, because Robolectric only records started
 * services. Progress and status are read by inflating the service's current notification views.
 * gate() serves a body that stalls halfway until the release latch opens, so a test can inspect a
 * download in progress or queue more behind it. Tests share the static AppConfig, the database
 * singleton (closed after each test) and the external "temp" folder where files land.
 */
package com.alrerix.music7080.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.recyclerview.widget.RecyclerView;
import app.repository.DatabaseProvider;
import app.repository.DownloadStore;
import com.alrerix.music7080.R;
import com.alrerix.music7080.TestHost;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppUiHelper;
import com.alrerix.music7080.utils.Mp3Downloader;
import com.alrerix.music7080.utils.OkHttpUtils;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import model.Song;
import okio.Buffer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Downloads from a song row through DownloadService, and the DownloadActivity list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadStore store = new DownloadStore(app);
    /**
     * The folder downloaded files land in and DownloadActivity lists; the tests count and compare
     * its files.
     */
    private final File temp = new File(app.getExternalFilesDir(""), "temp");
    /**
     * JUnit builds a new instance per test, so each test gets its own latch; one countDown frees
     * every gate request waiting on it.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Null unless the test called gate(); the server stays up until tearDown.
     */
    private HttpServer gate;

    @Before
    public void setUp() throws Exception {
        // Starts the shared server and points AppConfig.baseUrl at it before any screen asks the
        // catalog for rows.
        TestHost.server();
        AppConfig.songDownloadEnabled = true;
    }

    @After
    public void tearDown() throws Exception {
        // Frees any gate request still holding its response open, so its handler thread finishes
        // instead of waiting out its 10 s.
        release.countDown();
        // Stops the gate server without delay, only if this test made one.
        if (gate != null) gate.stop(0);
        closeDatabase();
    }

    /** The provider keeps one database per process; the next test gets a fresh one. */
    public static void closeDatabase() throws Exception {
        // Reflection on DatabaseProvider's private static "instance" field; the string must match
        // that field's name.
        Field instance = DatabaseProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((androidx.room.RoomDatabase) instance.get(null)).close();
        instance.set(null, null);
    }

    @Test
    public void rowDownloadWritesTheMp3InTheForegroundNotifiesAndIsCounted() throws Exception {
        // Read before the download, so the server's increment can be checked against it.
        int counted = downloadsCounted("Evening");
        Intent start = download(searchRows("Evening"), 0);
        // START, because no download is running yet; the next test shows a second song giving ADD
        // instead.
        assertEquals("com.mydownload.action.START", start.getAction());
        // create() and then startCommand, with flags 0 and start id 1, is how the recorded intent
        // reaches the service.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        assertEquals(1002, shadowOf(service.get()).getLastForegroundNotificationId());

        // The status reads done/total followed by the downloaded text, so "1/1 ..." means the only
        // queued song has finished.
        assertTrue(TestHost.waitUntil(() -> status(service).equals("1/1 " + app.getString(R.string.downloaded)), 5000));
        assertEquals(100, progress(service));
        // The first "Evening" row is song 8, and the store is keyed by song id.
        assertTrue(store.isDownloaded("8"));
        // the MP3 itself (not the playlist the player streams) under the folder the screens scan
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/tone_b.mp3")), Files.readAllBytes(temp.listFiles()[0].toPath()));
        // The server's count goes up on a separate request, so it is polled rather than read once.
        assertTrue(TestHost.waitUntil(() -> downloadsCounted("Evening") == counted + 1, 5000));
    }

    @Test
    public void aSecondDownloadQueuesBehindTheRunningOne() throws Exception {
        RecyclerView rows = searchRows("Mina"); // 8 Blue Evening, 6 Rainy Window
        Intent first = download(rows, 0);
        // The extra replaces the song's URL, so this first download stalls halfway and holds the
        // queue.
        first.putExtra("downloadUrl", gate()); // held open until released
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, first).create().startCommand(0, 1);
        Intent second = download(rows, 1);
        // ADD, not START, because a download is now running.
        assertEquals("com.mydownload.action.ADD", second.getAction());
        service.withIntent(second).startCommand(0, 2);
        service.withIntent(download(rows, 0)).startCommand(0, 3); // already queued: skipped
        // For 300 ms song 6 stays undone, showing that it waits behind the stalled song 8 instead
        // of running beside it.
        assertFalse(TestHost.waitUntil(() -> store.isDownloaded("6"), 300));

        release.countDown();
        // "2/2" only once both songs have finished in turn.
        assertTrue(TestHost.waitUntil(() -> status(service).equals("2/2 " + app.getString(R.string.downloaded)), 5000));
        List<String> newestFirst = new ArrayList<>();
        for (Song song : store.getDownloads()) newestFirst.add(song.getId());
        // getDownloads lists newest first, so song 6, finished after 8, comes first.
        assertEquals(List.of("6", "8"), newestFirst);
        // One file per finished song.
        assertEquals(2, temp.listFiles().length);
    }

    @Test
    public void aDownloadNotFoundOrFailedIsNotKeptAndTheQueueMovesOn() throws Exception {
        RecyclerView rows = searchRows("e"); // 8 Blue Evening, 7 Highway Lights, 5 Morning Coffee, ...
        Intent first = download(rows, 0);
        first.putExtra("downloadUrl", gate());
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, first).create().startCommand(0, 1);
        // Rows 1 and 2 are songs 7 and 5.
        Intent missing = download(rows, 1), failing = download(rows, 2);
        // The same server, but a media path it has no file for, so this download gets a not-found
        // reply.
        missing.putExtra("downloadUrl", TestHost.server().apiUrl().replace("api.php", "media/none.mp3"));
        failing.putExtra("downloadUrl", "http://127.0.0.1:1/song.mp3"); // connection refused
        service.withIntent(missing).startCommand(0, 2);
        service.withIntent(failing).startCommand(0, 3);
        release.countDown();
        // hasPendingDownloads turns false only once the failing entries have been dealt with too.
        assertTrue(TestHost.waitUntil(() -> !DownloadService.hasPendingDownloads(), 5000));
        // Only song 8, the one served through the gate, is stored and on disk; songs 7 and 5 left
        // neither a store entry nor a file.
        assertEquals("8", store.getDownloads().get(0).getId());
        assertEquals(1, store.getDownloads().size());
        assertEquals(1, temp.listFiles().length);
    }

    @Test
    public void stopInTheNotificationCancelsAndRemovesThePartialFile() throws Exception {
        Intent start = download(searchRows("Evening"), 0);
        start.putExtra("downloadUrl", gate());
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // temp.list() is null until the folder exists, hence both checks; one entry means the
        // download has begun writing.
        assertTrue(TestHost.waitUntil(() -> temp.list() != null && temp.list().length == 1, 5000));
        File partial = temp.listFiles()[0];
        // While the body is incomplete, the file does not yet carry the .mp3 name.
        assertFalse(partial.getName().endsWith(".mp3"));
        // The gate has sent 4096 of the announced 8192 bytes, so progress must be above 0 and
        // below 100.
        assertTrue(TestHost.waitUntil(() -> progress(service) > 0, 5000));
        assertTrue(progress(service) < 100);

        // The applied RemoteViews keep the notification's click intents, so clicking the stop icon
        // starts the service as the shown notification would.
        notification(service).findViewById(R.id.iv_stop_download).performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("com.mydownload.action.STOP", stop.getAction());
        service.withIntent(stop).startCommand(0, 2);
        // The partial file is deleted on stop, before the rest of the body ever arrives.
        assertFalse(partial.exists());
        assertFalse(DownloadService.hasPendingDownloads());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        // Only now does the gate send its second half; for 300 ms it must lead to neither a stored
        // song nor a new file.
        release.countDown();
        assertFalse(TestHost.waitUntil(() -> store.isDownloaded("8") || temp.list().length > 0, 300));
    }

    @Test
    public void aSongAlreadyDownloadedIsNotFetchedAgain() throws Exception {
        RecyclerView rows = searchRows("Evening");
        // A bare Song with only its id set is enough for the store to hold song 8 as downloaded.
        Song song = new Song();
        song.sid = "8";
        store.addDownload(song);
        choose(rows.getChildAt(0), R.id.iv_songlist_option, R.id.popup_download);
        // The app answers with a toast instead of a download.
        assertEquals(app.getString(R.string.already_download), ShadowToast.getTextOfLatestToast());
        // Drains every recorded start; none of them may be DownloadService.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse(started.getComponent().getClassName().endsWith("DownloadService"));
        }
    }

    @Test
    public void downloadActivityListsTheDownloadsAndPlaysTheTappedOne() throws Exception {
        Song song = new Song();
        song.sid = "3";
        song.title = "First Snow";
        // writeFile needs the downloader initialised with a context first.
        Mp3Downloader.getInstance().init(app, "test");
        // Writes a 10-byte file into the temp folder and records the song as a finished download
        // would, without going through the service.
        Mp3Downloader.getInstance().writeFile(temp + "/3_51230161234.mp3", new Buffer().write(new byte[10]), song);
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, new Intent(app, DownloadActivity.class)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_song_by_cat);
        // The list loads asynchronously, so the test waits for its single row.
        assertTrue(TestHost.waitUntil(() -> rows.getChildCount() == 1, 5000));
        assertEquals("First Snow", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_off_songlist_name)).getText().toString());

        AppConfig.queueKey = "download"; // the queue of an earlier downloads list
        // The queue holds one empty Song, so the tap must replace it with the downloads list.
        AppConfig.songs.clear();
        AppConfig.songs.add(new Song());
        rows.getChildAt(0).findViewById(R.id.c_layout).performClick();
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.ACTION_PLAY, play.getAction());
        assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
        // A tap in the downloads list switches playback to local files rather than the remote
        // catalog.
        assertTrue(AppConfig.localFiles);
        assertFalse(AppConfig.usesRemoteSource);
        // The current entry's URL is the file's path, not a server URL.
        assertEquals(temp + "/3_51230161234.mp3", AppConfig.songs.get(AppConfig.currentIndex).getUrl());
    }

    /** The search screen's rows for a query, loaded from the catalog server. */
    private RecyclerView searchRows(String query) throws Exception {
        // The search screen reads the query from this static field, so it is set before the
        // activity is built.
        AppConfig.searchQuery = query;
        SongBySearchActivity screen = Robolectric.buildActivity(SongBySearchActivity.class, new Intent(app, SongBySearchActivity.class)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_song_by_cat);
        // Rows appear only once the catalog reply has been bound.
        assertTrue(TestHost.waitUntil(() -> rows.getChildCount() > 0, 5000));
        while (shadowOf(app).getNextStartedService() != null) {
            // only the services the taps start are looked at
        }
        return rows;
    }

    /** Taps a row's download entry; returns the intent it starts DownloadService with. */
    private Intent download(RecyclerView rows, int index) throws InterruptedException {
        choose(row(rows, index), R.id.iv_songlist_option, R.id.popup_download);
        // searchRows drained the earlier starts, so the next recorded start is the one this tap
        // made.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The row at index, scrolled into view: the second row grows when its house ad's image arrives and may push the next ones below the list's edge. */
    private static View row(RecyclerView rows, int index) throws InterruptedException {
        rows.scrollToPosition(index);
        // Scrolling is laid out on the main looper, so the holder exists only after waitUntil has
        // idled it.
        assertTrue(TestHost.waitUntil(() -> rows.findViewHolderForAdapterPosition(index) != null, 5000));
        return rows.findViewHolderForAdapterPosition(index).itemView;
    }

    /** Opens a row's options popup and picks the entry with id item. */
    public static void choose(View row, int options, int item) {
        row.findViewById(options).performClick();
        // The options menu shows as a popup whose content is a ListView of menu items; the latest
        // popup is the one just opened.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matched by id, not by position, so entries hidden or reordered by settings do not
            // shift the choice.
            if (((MenuItemImpl) list.getAdapter().getItem(i)).getItemId() == item) {
                // A null view is passed because only the position and id reach the click listener.
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no such entry in the popup");
    }

    /** The service's notification views as they are now shown. */
    private View notification(ServiceController<DownloadService> service) {
        // Fails early if the service has posted nothing under id 1002.
        assertNotNull(shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(1002));
        // Applying the service's RemoteViews into a throwaway parent inflates fresh views with
        // their latest values, so each call sees the current progress and text.
        return service.get().notificationView.apply(app, new FrameLayout(app));
    }

    private int progress(ServiceController<DownloadService> service) {
        return ((ProgressBar) notification(service).findViewById(R.id.progress)).getProgress();
    }

    private String status(ServiceController<DownloadService> service) {
        return ((TextView) notification(service).findViewById(R.id.nf_percentage)).getText().toString();
    }

    /** total_download of the first catalog song matching query, as the server now counts it. */
    private int downloadsCounted(String query) {
        // Sends the app's own "sound_cloud_search" songs request, built the way the app builds it,
        // straight to the server.
        String reply = OkHttpUtils.postString(AppConfig.baseUrl, new AppUiHelper(app).buildRequest("sound_cloud_search", 1, "", "",
                query, "songs", "", "", "", "", "", "", "", "", "", "", "", "", null));
        try {
            // The total_download of the first entry in ONLINE_MP3; an empty array makes
            // getJSONObject(0) throw JSONException.
            return new JSONObject(reply).getJSONArray("ONLINE_MP3").getJSONObject(0).getInt("total_download");
        } catch (org.json.JSONException e) {
            // The raw reply becomes the failure message, so a bad response shows what came back.
            throw new AssertionError(reply, e);
        }
    }

    /** A download URL that sends half of 8 kB (with its length) and the rest once released. */
    private String gate() throws Exception {
        // Bound to loopback on a free port.
        gate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Context "/" matches every path, so the path in the returned URL is not checked.
        gate.createContext("/", ex -> {
            // Announces all 8192 bytes up front, so the client knows the total and can report
            // part-way progress.
            ex.sendResponseHeaders(200, 8192);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[4096]);
                // Flushed so the first 4096 bytes reach the client before the handler blocks.
                out.flush();
                // Waits for release for at most 10 s; after that, the second half is sent anyway.
                release.await(10, TimeUnit.SECONDS);
                out.write(new byte[4096]);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the response is then closed without its second
                // half.
                Thread.currentThread().interrupt();
            }
        });
        // HttpServer's default runs handlers on its own dispatch thread, so one blocked response
        // would stall every request; the pool gives each request its own thread.
        gate.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        gate.start();
        return "http://127.0.0.1:" + gate.getAddress().getPort() + "/song.mp3";
    }
}
