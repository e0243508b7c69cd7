/*
 * Exercises the song-action paths of the player panel against the catalog server: the search
 * screen finds one song, a tap makes it the panel's current song, and from there the tests submit
 * reports, rate it and share it. The helpers build on each other, search then playFoundSong then
 * openReport, so each test starts from the same state. Reports are checked by reading the server's
 * private report list, and shares by unwrapping the chooser intent the app starts.
 */
package com.alrerix.music7080.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alrerix.music7080.R;
import com.alrerix.music7080.TestHost;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppUiHelper;
import com.alrerix.music7080.utils.OkHttpUtils;
import dialogs.AdDialog;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import model.ImageAd;
import model.Song;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import server.CatalogServer;

/** Report, rate and share the song the player panel holds, and share the app, against the catalog server. */
@RunWith(RobolectricTestRunner.class)
public class ReportRateShareTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CatalogServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.server();
        // The empty-message test switches reports off, so every test switches them back on before
        // it runs.
        AppConfig.reportEnabled = true;
    }

    /** The search screen with the results for "mina evening" (one song) shown. */
    private SongBySearchActivity search() throws InterruptedException {
        // The query is kept in its URL-encoded form, and the same string goes in the intent's
        // "search" extra.
        AppConfig.searchQuery = "mina%20evening";
        Intent intent = new Intent(app, SongBySearchActivity.class).putExtra("type", "songs").putExtra("search", AppConfig.searchQuery);
        SongBySearchActivity screen = Robolectric.buildActivity(SongBySearchActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_song_by_cat);
        // Polls for up to 10 seconds until the list holds exactly the one result row.
        assertTrue(TestHost.waitUntil(() -> list.getChildCount() == 1, 10000));
        return screen;
    }

    /** Searches and taps the found song: it becomes the song of the player panel. */
    private SongBySearchActivity playFoundSong() throws InterruptedException {
        SongBySearchActivity screen = search();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list ignores taps in its first second
        RecyclerView list = screen.findViewById(R.id.rv_song_by_cat);
        list.getChildAt(0).findViewById(R.id.rl_songlist_detail).performClick();
        // The found song is the one with id "8", read from the shared queue at the current index.
        assertEquals("8", AppConfig.songs.get(AppConfig.currentIndex).getId());
        return screen;
    }

    /** The report screen as the panel's report button starts it. */
    private ReportActivity openReport() throws InterruptedException {
        SongBySearchActivity screen = playFoundSong();
        screen.findViewById(R.id.ib_player_report).performClick();
        // Clicking the button only records the intent in the shadow application, so the test
        // builds the report screen from that intent itself.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ReportActivity.class, started).setup().get();
    }

    @SuppressWarnings("unchecked")
    private List<String> reports() throws Exception {
        // The server keeps submitted reports in a private field, read here by reflection so the
        // tests can count them and read the latest.
        Field field = CatalogServer.class.getDeclaredField("reports");
        field.setAccessible(true);
        return (List<String>) field.get(server);
    }

    /**
     * Fails unless the intent is a chooser wrapping an ACTION_SEND intent, and returns that inner
     * intent's shared text.
     */
    private static String chooserText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void reportThePlayingSong() throws Exception {
        ReportActivity report = openReport();
        assertEquals("Blue Evening", ((TextView) report.findViewById(R.id.tv_report_song_name)).getText().toString());
        ((EditText) report.findViewById(R.id.et_report)).setText("The sound stops early");
        report.findViewById(R.id.button_report_submit).performClick();
        assertTrue(TestHost.waitUntil(report::isFinishing, 10000));
        assertEquals("Thank you, your report was sent", ShadowToast.getTextOfLatestToast());
        // The latest report must have the song id 8 first and the typed message last, with one
        // field of any content between them, all split by "|".
        assertTrue(reports().get(reports().size() - 1).matches("8\\|.*\\|The sound stops early"));
    }

    @Test
    public void emptyMessageOrReportsSwitchedOffSendNothing() throws Exception {
        ReportActivity report = openReport();
        int before = reports().size();
        ((EditText) report.findViewById(R.id.et_report)).setText("   ");
        report.findViewById(R.id.button_report_submit).performClick();
        assertEquals(report.getString(R.string.enter_report), ShadowToast.getTextOfLatestToast());

        AppConfig.reportEnabled = false;
        ((EditText) report.findViewById(R.id.et_report)).setText("Wrong title");
        report.findViewById(R.id.button_report_submit).performClick();
        // The condition is never true, so this only waits 300 ms to give any request a chance to
        // run before checking that nothing was sent.
        TestHost.waitUntil(() -> false, 300);
        assertFalse(report.isFinishing());
        assertEquals(before, reports().size());
    }

    @Test
    public void rateThePlayingSong() throws Exception {
        // Fixes the ANDROID_ID the app can read while rating the song.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "rating-device");
        SongBySearchActivity screen = playFoundSong();
        RatingBar stars = screen.findViewById(R.id.rb_player_rating);
        stars.setRating(3);
        stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)); // the user gives 4
        // Resetting the bar to 0 means a later rating of 4 can only come from the server's reply,
        // not from the tap itself.
        stars.setRating(0);
        assertTrue(TestHost.waitUntil(() -> stars.getRating() == 4f, 10000)); // the rate the server took

        // The server's average and count changed, and the song list shows the new average.
        SongBySearchActivity again = search();
        Song rated = (Song) again.songList.get(0);
        // One rating of 4 gives a count of 1 and an average of 4.0.
        assertEquals("1|4.0", rated.getTotalRate() + "|" + rated.getAverageRating());
        View row = ((RecyclerView) again.findViewById(R.id.rv_song_by_cat)).getChildAt(0);
        assertEquals("4.0", ((TextView) row.findViewById(R.id.tv_songlist_avg_rate)).getText().toString());
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.rb_songlist)).getRating(), 0f);
    }

    @Test
    public void shareASongAndTheApp() throws Exception {
        SongBySearchActivity screen = search();
        View row = ((RecyclerView) screen.findViewById(R.id.rv_song_by_cat)).getChildAt(0);
        row.findViewById(R.id.iv_songlist_option).performClick();
        // The option button opens a popup whose content is a ListView of menu items; the loop
        // clicks the one with the share id.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.popup_share) {
                menu.performItemClick(null, i, 0);
            }
        }
        assertEquals("I am listening to - Blue Evening\n\nvia Music 7080 - https://play.google.com/store/apps/details?id="
                + app.getPackageName(), chooserText(shadowOf(app).getNextStartedActivity()));

        // The app's share link: a house image ad whose link is "share", here in the exit ad dialog.
        AppUiHelper.parseConfigJson(app, OkHttpUtils.postString(AppConfig.baseUrl, new AppUiHelper(app).buildRequest(
                "app_config", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)));
        ImageAd shareAd = new ImageAd();
        shareAd.link = "share";
        // The ad image comes from the same server: for example ".../api.php" becomes
        // ".../media/logo.png".
        shareAd.imageUrl = AppConfig.baseUrl.replace("api.php", "media/logo.png");
        // Slot 4 is emptied first so the dialog can show only this ad.
        AppConfig.imageAdsSlot4.clear();
        AppConfig.imageAdsSlot4.add(shareAd);
        AdDialog dialog = new AdDialog(screen);
        dialog.show();
        // Tapping an image ad whose link is "share" starts the app's share chooser instead of
        // opening a link.
        dialog.findViewById(R.id.dialogPhoto).performClick();
        assertEquals("Listen with Music 7080\n - https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                chooserText(shadowOf(app).getNextStartedActivity()));
    }
}
