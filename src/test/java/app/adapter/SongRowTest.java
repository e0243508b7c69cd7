/*
 * Robolectric tests that drive song rows in the home list and in search results through the real
 * screens. They check the side effects: the intent started for the player or download service, the
 * global AppConfig queue and index, the playlist dialog, and the favourite store. Helpers wait for
 * the list to load, pop started intents and click popup menu entries by id. Each test launches a
 * fresh main screen and relies on the loaded rows; row 0 is the song with id 8.
 */
package app.adapter;

import static app.ui.BrowseTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import app.repository.FavoriteDatabase;
import com.alrerix.music7080.R;
import com.alrerix.music7080.TestHost;
import com.alrerix.music7080.activity.DownloadService;
import com.alrerix.music7080.activity.MainActivity;
import com.alrerix.music7080.activity.MainActivityTest;
import com.alrerix.music7080.activity.PlayerService;
import com.alrerix.music7080.activity.SongByCatActivity;
import com.alrerix.music7080.activity.SongBySearchActivity;
import com.alrerix.music7080.utils.AppConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import model.Song;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What a song row of AdapterAllSongList does: tap, menu and heart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SongRowTest {
    /**
     * The Robolectric application, whose shadow records the started services and popups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The home tab's newest songs, loaded. */
    static RecyclerView homeSongs(MainActivity main) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.rv_song_by_cat);
        // Waits up to 10000 ms for more than two rows, because the tests use rows 0 and 2; the
        // assertion fails if loading is slower.
        assertTrue(TestHost.waitUntil(() -> list.getChildCount() > 2, 10000));
        return list;
    }

    /**
     * Maps songs to their titles so a whole queue can be compared in one assertEquals.
     */
    static List<String> titles(List<Song> songs) {
        List<String> out = new ArrayList<>();
        for (Song song : songs) out.add(song.getTitle());
        return out;
    }

    Intent nextService() {
        // Each call takes the next service intent from the shadow's record, so two calls return
        // two different starts.
        return shadowOf(app).getNextStartedService();
    }

    /** Opens a row's menu and picks the entry, as the popup's list does. */
    void menu(RecyclerView list, int row, int entry) throws InterruptedException {
        list.getChildAt(row).findViewById(R.id.iv_songlist_option).performClick();
        // Runs the pending main-looper work so the popup is actually shown before it is searched.
        ShadowLooper.idleMainLooper();
        // The menu entries are in a ListView nested somewhere inside the popup's content view.
        ListView items = find(shadowOf(app).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Matches entries by menu id rather than by position, so the test survives reordered
            // menus; the click passes a null view.
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == entry) items.performItemClick(null, i, 0);
        }
        // Lets the selected entry's handler run before the caller makes its assertions.
        ShadowLooper.idleMainLooper();
    }

    static ListView find(View v) {
        // A depth-first search that returns the first ListView it finds, or null when the tree has
        // none, for example a single TextView.
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void tappingASongPlaysItAndQueuesItsList() throws Exception {
        MainActivity main = MainActivityTest.launch();
        RecyclerView home = homeSongs(main);
        // Taps the third row, so the queue is the whole loaded list, with the index on that row.
        home.getChildAt(2).findViewById(R.id.rl_songlist_detail).performClick();
        Intent play = nextService();
        assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
        assertEquals(PlayerService.ACTION_PLAY, play.getAction());
        // The home list's eight songs become the play queue.
        assertEquals(8, AppConfig.songs.size());
        assertEquals("Rainy Window", AppConfig.songs.get(AppConfig.currentIndex).getTitle());

        ((SearchView) main.toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("static", true);
        // Builds the results screen from the intent the search started.
        SongBySearchActivity results = Robolectric.buildActivity(SongBySearchActivity.class, nextStarted()).setup().get();
        RecyclerView found = results.findViewById(R.id.rv_song_by_cat);
        assertTrue(TestHost.waitUntil(() -> found.getChildCount() == 2, 10000));
        // the results ignore taps within a second of the last one, the first counted from 0
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Taps the second result, so the queue becomes the two results and the index becomes 1.
        found.getChildAt(1).findViewById(R.id.rl_songlist_detail).performClick();
        assertEquals(PlayerService.ACTION_PLAY, nextService().getAction());
        assertEquals(Arrays.asList("Highway Lights", "Open Road"), titles(AppConfig.songs));
        assertEquals(1, AppConfig.currentIndex);
    }

    @Test
    public void rowMenuAddsToPlaylistOpensTheCategorySharesDownloadsAndQueues() throws Exception {
        MainActivity main = MainActivityTest.launch();
        RecyclerView home = homeSongs(main);
        // Adding to a playlist opens a dialog holding the playlist picker.
        menu(home, 0, R.id.popup_add_song);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.recyclerDialogPlayList));
        dialog.dismiss();

        // Opening the category starts the category screen with the list type, category id 3 and
        // the name Jazz.
        menu(home, 0, R.id.popup_open_category);
        Intent category = nextStarted();
        assertEquals(SongByCatActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(Arrays.asList(main.getString(R.string.newlist), "3", "Jazz"), Arrays.asList(category.getStringExtra("type"),
                category.getStringExtra("id"), category.getStringExtra("name")));

        // Share wraps an ACTION_SEND intent in a chooser; the inner intent's text contains the
        // song title.
        menu(home, 0, R.id.popup_share);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Blue Evening"));

        menu(home, 0, R.id.popup_download);
        Intent download = nextService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The download URL is derived from baseUrl by swapping api.php for hls/8.m3u8, where 8 is
        // the song id: a/api.php becomes a/hls/8.m3u8.
        assertEquals(AppConfig.baseUrl.replace("api.php", "hls/8.m3u8"), download.getStringExtra("downloadUrl"));

        // The server list's queue takes the song
        int queued = AppConfig.songs.size();
        // Adding to the queue appends row 0's song, id 8, at the old size.
        menu(home, 0, R.id.popup_add_queue);
        assertEquals(queued + 1, AppConfig.songs.size());
        assertEquals("8", AppConfig.songs.get(queued).getId());
    }

    @Test
    public void heartAddsAndRemovesAFavourite() throws Exception {
        MainActivity main = MainActivityTest.launch();
        RecyclerView home = homeSongs(main);
        // A second handle on the favourite store, used to read what the heart tap wrote.
        FavoriteDatabase favourites = new FavoriteDatabase(main);
        home.getChildAt(0).findViewById(R.id.iv_favorite).performClick();
        assertTrue(favourites.isFavorite("8"));
        // Advances the main looper by 100 ms so pending work finishes before the second tap.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The second tap on the same heart removes the favourite again.
        home.getChildAt(0).findViewById(R.id.iv_favorite).performClick();
        assertFalse(favourites.isFavorite("8"));
    }
}
