/*
 * Covers the favourites, recent and playing-queue screens reached from MainActivity. ScreenSteps
 * starts the app fresh, taps rows by position and reads the service or activity each tap starts.
 * Favourites come from hearts tapped on the home list, recent entries from RecentRepository, and
 * the queue is the list a tapped row plays. Most checks compare AppConfig.songs, as ids, and
 * AppConfig.currentIndex with what the tapped row should play. This includes cases where the list
 * changed, was sorted or was reloaded. The ids helper is shared with the playlist tests.
 */
package app.ui;

import static app.ui.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.adapter.QueueSongListAdapter;
import app.repository.FavoriteDatabase;
import app.repository.RecentRepository;
import com.alrerix.music7080.R;
import com.alrerix.music7080.TestHost;
import com.alrerix.music7080.activity.MainActivity;
import com.alrerix.music7080.activity.PlayerService;
import com.alrerix.music7080.activity.SelectSongActivity;
import com.alrerix.music7080.utils.AppConfig;
import java.util.ArrayList;
import java.util.List;
import model.Song;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A fixed tall screen and density, so the rows tapped by position are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FavouritesRecentQueueTest {

    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void favouritesListSongsFavouritedElsewherePlaysOneAndDropsAnUnfavouritedOne() throws Exception {
        MainActivity main = mainScreen();
        RecyclerView home = list(main.findViewById(R.id.content_fragment), R.id.rv_song_by_cat);
        // Home rows 0 and 2 become favourites; the favourites screen then lists them as Rainy
        // Window, id 6, above Blue Evening, id 8.
        tap(home, 0, R.id.iv_favorite);
        tap(home, 2, R.id.iv_favorite);

        tapText(main.getWindow().getDecorView(), "Favorite");
        Fragment fav = fragment(main.getSupportFragmentManager(), FavoriteFragment.class);
        RecyclerView favourites = list(fav.getView(), R.id.rv_song_by_cat);
        assertEquals(2, favourites.getAdapter().getItemCount());
        assertEquals("Rainy Window", rowText(favourites, 0, R.id.tv_songlist_name));

        // Called once to move past the service starts made so far, so the next call returns the
        // tap's.
        startedService();
        tap(favourites, 1, R.id.rl_songlist_detail);
        assertEquals(PlayerService.ACTION_PLAY, startedService().getAction());
        // The queue is the favourites list in shown order, and index 1 is the tapped second row.
        assertEquals(List.of("6", "8"), ids(AppConfig.songs));
        assertEquals(1, AppConfig.currentIndex);

        tap(favourites, 0, R.id.iv_favorite);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("Blue Evening", rowText(favourites, 0, R.id.tv_songlist_name));
        // Unfavouriting from this list also clears the stored flag.
        assertFalse(new FavoriteDatabase(main).isFavorite("6"));
        // The row plays its own song, though the list changed since the queue was copied.
        tap(favourites, 0, R.id.rl_songlist_detail);
        // The queue is rebuilt from the current one-song list, not taken from the two-song queue
        // played before.
        assertEquals(List.of("8"), ids(AppConfig.songs));
        assertEquals(0, AppConfig.currentIndex);
    }

    @Test
    public void sortedFavouritesPlayTheTappedRowAndASortOfTheHomeListKeepsTheirQueue() throws Exception {
        MainActivity main = mainScreen();
        RecyclerView home = list(main.findViewById(R.id.content_fragment), R.id.rv_song_by_cat);
        tap(home, 0, R.id.iv_favorite);
        tap(home, 2, R.id.iv_favorite);
        tapText(main.getWindow().getDecorView(), "Favorite");
        RecyclerView favourites = list(fragment(main.getSupportFragmentManager(), FavoriteFragment.class).getView(), R.id.rv_song_by_cat);
        // Sorting puts Blue Evening first, above Rainy Window, which led before.
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_sort);
        String first = rowText(favourites, 0, R.id.tv_songlist_name);
        assertEquals("Blue Evening", first);
        tap(favourites, 0, R.id.rl_songlist_detail);
        assertEquals(first, AppConfig.songs.get(AppConfig.currentIndex).getTitle());

        List<String> queue = ids(AppConfig.songs);
        // Switches to the home list's New tab; its sort must not touch the queue the favourites
        // play set.
        tapText(main.getWindow().getDecorView(), "New");
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_sort);
        assertEquals(queue, ids(AppConfig.songs));
    }

    @Test
    public void recentListsPlayedSongsNewestFirstAndPlaysOne() throws Exception {
        MainActivity main = mainScreen();
        // A copy, so later queue changes do not alter it; as the checks below show, songs 0 to 2
        // are ids 8, 7 and 6.
        List<Song> catalog = new ArrayList<>(AppConfig.songs);
        RecentRepository history = new RecentRepository(main);
        for (Song played : catalog.subList(0, 3)) {
            history.addRecent(played, true);
            // Each entry is waited for before the next is added, so newest-first order matches the
            // loop order.
            TestHost.waitUntil(() -> history.countRecentBySid(played.getId()) == 1, 2000);
        }
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_recent));
        RecyclerView recent = list(main.findViewById(R.id.content_fragment), R.id.rv_recent);
        TestHost.waitUntil(() -> recent.getAdapter().getItemCount() == 3, 2000);
        idle();
        assertEquals("Rainy Window", rowText(recent, 0, R.id.tv_songlist_name));
        // Newest first: row 0 is the third song played, row 2 the first.
        assertEquals("Blue Evening", rowText(recent, 2, R.id.tv_songlist_name));

        startedService();
        tap(recent, 2, R.id.rl_songlist_detail);
        assertEquals(PlayerService.ACTION_PLAY, startedService().getAction());
        // The queue is the recent list as shown, ids 6, 7, 8, and the tapped row 2 is index 2.
        assertEquals(List.of("6", "7", "8"), ids(AppConfig.songs));
        assertEquals(2, AppConfig.currentIndex);

        // Another play heads the list: its row plays it, not the queue's old first song.
        history.addRecent(catalog.get(3), true);
        TestHost.waitUntil(() -> history.countRecentBySid(catalog.get(3).getId()) == 1, 2000);
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_recent));
        RecyclerView reordered = list(main.findViewById(R.id.content_fragment), R.id.rv_recent);
        TestHost.waitUntil(() -> reordered.getAdapter().getItemCount() == 4, 2000);
        tap(reordered, 0, R.id.rl_songlist_detail);
        // Row 0 now holds song 3, while the previous queue's index 0 is id 6; the row must play
        // its own song.
        assertEquals(catalog.get(3).getId(), AppConfig.songs.get(AppConfig.currentIndex).getId());
    }

    @Test
    public void favouritesAndRecentMenusOpenTheSelectionScreen() throws Exception {
        MainActivity main = mainScreen();
        tapText(main.getWindow().getDecorView(), "Favorite");
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_add_list);
        Intent select = startedActivity(main);
        assertEquals(SelectSongActivity.class.getName(), select.getComponent().getClassName());
        // The favourites menu sends the favourite string as the selection screen's type.
        assertEquals(main.getString(R.string.favourite), select.getStringExtra("type"));

        // An empty recent list opens nothing.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_recent));
        idle();
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_add_list);
        // With no recent songs, no selection screen starts.
        assertNull(startedActivity(main));

        new RecentRepository(main).addRecent(AppConfig.songs.get(0), true);
        // A new repository reads the count back, so the wait ends once the song is stored.
        TestHost.waitUntil(() -> new RecentRepository(main).countRecent() == 1, 2000);
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_recent));
        RecyclerView recent = list(fragment(main.getSupportFragmentManager(), RecentFragment.class).getView(), R.id.rv_recent);
        TestHost.waitUntil(() -> recent.getAdapter().getItemCount() == 1, 2000);
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_add_list);
        select = startedActivity(main);
        assertEquals(main.getString(R.string.recent), select.getStringExtra("type"));
        // From recent, both the type and the play name are the recent string.
        assertEquals(main.getString(R.string.recent), select.getStringExtra("play_name"));
    }

    @Test
    public void queueSheetShowsPlaysRemovesMovesAndAdds() throws Exception {
        MainActivity main = mainScreen();
        RecyclerView home = list(main.findViewById(R.id.content_fragment), R.id.rv_song_by_cat);
        // Playing home row 2 makes it current, at index 2 of an eight-song queue.
        tap(home, 2, R.id.rl_songlist_detail);
        // The expected queue, kept in step with every change below.
        List<String> queue = ids(AppConfig.songs);

        main.findViewById(R.id.ib_player_queue).performClick();
        idle();
        // A rotation brings the sheet back: the framework rebuilds it from its class.
        main = rotate(main);
        idle();
        // Found again by its tag on the new activity after the rotation.
        QueueBottomSheetFragment sheet = (QueueBottomSheetFragment) main.getSupportFragmentManager().findFragmentByTag("queue");
        Dialog dialog = sheet.getDialog();
        assertTrue(dialog.isShowing());
        // The title shows the queue length in brackets.
        assertEquals(main.getString(R.string.playing_queue) + " (8)", text(dialog, R.id.dialogTitleTextView));
        RecyclerView rows = list(dialog.findViewById(R.id.rv_queue), R.id.rv_queue);
        assertEquals(8, rows.getAdapter().getItemCount());
        // The current song's row has no remove button.
        assertEquals(View.INVISIBLE, row(rows, 2).findViewById(R.id.iv_songlist_option).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 3).findViewById(R.id.iv_songlist_option).getVisibility());

        startedService();
        // Tapping row 4 plays it and makes it current.
        tap(rows, 4, R.id.rl_songlist_detail);
        assertEquals(PlayerService.ACTION_PLAY, startedService().getAction());
        assertEquals(4, AppConfig.currentIndex);

        // Removing rows above the current song keeps it current.
        tap(rows, 1, R.id.iv_songlist_option);
        tap(rows, 1, R.id.iv_songlist_option);
        // remove(int) drops by position, mirroring the two taps.
        queue.remove(1);
        queue.remove(1);
        assertEquals(queue, ids(AppConfig.songs));
        assertEquals(2, AppConfig.currentIndex);
        assertEquals(main.getString(R.string.playing_queue) + " (6)", text(dialog, R.id.dialogTitleTextView));
        // The last row too.
        tap(rows, 5, R.id.iv_songlist_option);
        queue.remove(5);
        assertEquals(queue, ids(AppConfig.songs));

        // A drag moves the current song down a row at a time.
        QueueSongListAdapter adapter = (QueueSongListAdapter) rows.getAdapter();
        // Two single-row moves take the current song from 2 to 4, the last of five rows, and
        // currentIndex follows it.
        adapter.onRowMove(2, 3);
        adapter.onRowMove(3, 4);
        // The same move on the expected list: out at 2, in at 4.
        queue.add(4, queue.remove(2));
        assertEquals(queue, ids(AppConfig.songs));
        assertEquals(4, AppConfig.currentIndex);
        idle();
        // After the layout pass, row 4 shows the moved song.
        assertEquals(AppConfig.songs.get(4).getTitle(), rowText(rows, 4, R.id.tv_songlist_name));
        // A fast drag moves it several rows at once.
        adapter.onRowMove(4, 1);
        queue.add(1, queue.remove(4));
        assertEquals(queue, ids(AppConfig.songs));
        assertEquals(1, AppConfig.currentIndex);

        dialog.findViewById(R.id.dialogAdd).performClick();
        idle();
        Intent select = startedActivity(main);
        assertEquals(SelectSongActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(main.getString(R.string.playing_queue), select.getStringExtra("type"));
        // The whole queue, in its new order, goes to the selection screen as the "array" extra,
        // and the sheet closes.
        assertEquals(queue, ids((List<Song>) select.getSerializableExtra("array")));
        assertFalse(dialog.isShowing());
    }

    /** While a song plays, a row tapped after a removal above it acts on its own song. */
    @Test
    public void queueRowTappedAfterARemovalWhilePlaying() throws Exception {
        MainActivity main = mainScreen();
        tap(list(main.findViewById(R.id.content_fragment), R.id.rv_song_by_cat), 0, R.id.rl_songlist_detail);
        play();
        main.findViewById(R.id.ib_player_queue).performClick();
        idle();
        RecyclerView rows = list(((QueueBottomSheetFragment) main.getSupportFragmentManager().findFragmentByTag("queue")).getDialog()
                .findViewById(R.id.rv_queue), R.id.rv_queue);
        // The queue drops from eight to seven, so row 6 is now the last row and is expected as
        // index 6.
        tap(rows, 1, R.id.iv_songlist_option);
        // Read at once: the songs are two seconds long, and a wait lets the queue play on past the tapped one.
        row(rows, 6).findViewById(R.id.rl_songlist_detail).performClick();
        assertEquals(6, AppConfig.currentIndex);
    }

    /**
     * Package-private and static so MyPlaylistsTest can import it.
     */
    static List<String> ids(List<Song> songs) {
        List<String> ids = new ArrayList<>();
        for (Song s : songs) ids.add(s.getId());
        return ids;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
