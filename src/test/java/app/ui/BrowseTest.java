/*
 * Drives the browse screens under Robolectric: home tabs, drawer lists, paging, sorting, tile
 * filters and search. The helpers read state the way a user sees it. rows reads the text of
 * laid-out rows, tap dispatches real touch events, and tab clicks a tab title. waitFor polls for
 * up to ten seconds because loads finish off the main thread. thirtyOne writes an edited copy of
 * stubs/server/catalog.json to a temp directory and starts a second CatalogServer on it; tests
 * point AppConfig.baseUrl there and stop that server in finally. Several checks read static state
 * in AppConfig, such as the play queue songs and its current index.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.alrerix.music7080.R;
import com.alrerix.music7080.TestHost;
import com.alrerix.music7080.activity.MainActivity;
import com.alrerix.music7080.activity.MainActivityTest;
import com.alrerix.music7080.activity.SongByCatActivity;
import com.alrerix.music7080.activity.SongBySearchActivity;
import com.alrerix.music7080.activity.SongByServerPlaylistActivity;
import com.alrerix.music7080.utils.AppConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import app.adapter.AdapterCat;
import app.adapter.AlbumsAdapter;
import app.adapter.ServerPlaylistAdapter;
import model.Album;
import model.Category;
import model.ServerPlaylist;
import model.Song;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import server.CatalogServer;

/** Browsing the catalog server from the home tabs and the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BrowseTest {

    /**
     * Asserts that the condition becomes true within 10000 ms, polling through TestHost.waitUntil.
     */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        assertTrue(TestHost.waitUntil(cond, 10000));
    }

    /** The texts of the laid-out rows' view {@code id}, top to bottom. */
    static List<String> rows(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Only the children currently attached to the list are read, so rows scrolled out of view
        // are absent even though the adapter holds them.
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    static RecyclerView list(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }

    public static Intent nextStarted() {
        // Pops the next activity start that Robolectric recorded. It returns null when nothing was
        // started, which the short-search check relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A tap on a tile, as the RecyclerView's item touch listener sees it. */
    static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Centre of the row in the list's coordinates; a row at y 200 with height 100 is tapped at
        // y 250.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same point and 20 ms after the down event, so the pair reads as a short tap rather than
        // a drag or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the home tab's title: the title turns bold and the tab's screen is shown. */
    static Fragment tab(MainActivity main, int index, Class<?> screen) throws InterruptedException {
        MainTabsFragment tabs = (MainTabsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        // Walks a fixed depth of the indicator's view tree: the first child of the first child of
        // magic_indicator holds one title view per tab, in tab order.
        ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) tabs.requireView().findViewById(R.id.magic_indicator)).getChildAt(0)).getChildAt(0);
        titles.getChildAt(index).performClick();
        for (int i = 0; i < titles.getChildCount(); i++) {
            // Exactly the tapped title must be bold; any other bold title fails the assertion.
            assertEquals(i == index, ((TextView) titles.getChildAt(i)).getTypeface().getStyle() == Typeface.BOLD);
        }
        List<Fragment> shown = new ArrayList<>();
        // shown is refilled on every poll. The wait ends when exactly one child fragment is not
        // hidden and it is of the expected class.
        waitFor(() -> {
            shown.clear();
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) if (!f.isHidden()) shown.add(f);
            return shown.size() == 1 && screen.isInstance(shown.get(0));
        });
        return shown.get(0);
    }

    @Test
    public void homeTabsSwitchBetweenTheirScreens() throws Exception {
        MainActivity main = MainActivityTest.launch();
        // Tab indexes map to screens: 0 all songs, 1 categories, 2 recommends, 3 favourites; the
        // last tap returns to tab 0.
        tab(main, 1, CategoryFragment.class);
        tab(main, 2, RecommendFragment.class);
        tab(main, 3, FavoriteFragment.class);
        tab(main, 0, SongByCategoryFragment.class);
    }

    @Test
    public void allSongsListNewestFirstPageByPageAndSort() throws Exception {
        MainActivity main = MainActivityTest.launch();
        // 31 songs: one full page of 30, then one more; titles and disp_no in other orders than the ids.
        CatalogServer big = thirtyOne((song, id) -> {
            song.addProperty("mp3_title", String.format("Song %02d", (id * 7 + 3) % 31));
            song.addProperty("disp_no", String.valueOf(id * 11 % 31));
        }, "songs");
        try {
            AppConfig.baseUrl = big.apiUrl();
            RecyclerView list = list(MainActivityTest.open(main, R.id.nav_allsongs, SongByCategoryFragment.class), R.id.rv_song_by_cat);
            // A first page holds 30 of the 31 songs.
            waitFor(() -> list.getAdapter().getItemCount() == 30);
            // Song 03 is id 31, so the first row is the highest id: the server's newest-first
            // order.
            assertEquals("Song 03", rows(list, R.id.tv_songlist_name).get(0));
            // Scrolling to the last row makes the list ask for the next page.
            list.scrollToPosition(29);
            waitFor(() -> AppConfig.songs.size() == 31 && list.getAdapter().getItemCount() == 31);
            // A condition that is never true turns waitUntil into a 300 ms pause. If the count is
            // still 31 afterwards, no page was loaded twice and no loading row was left.
            TestHost.waitUntil(() -> false, 300);
            assertEquals(31, list.getAdapter().getItemCount());
            // The play queue holds all 31 songs, id 31 first and id 1 last.
            assertEquals(Arrays.asList("31", "1"), Arrays.asList(AppConfig.songs.get(0).getId(), AppConfig.songs.get(30).getId()));

            Menu menu = main.toolbar.getMenu();
            // Each sort press moves to the next order, checked by its first title. Title ascending
            // starts with Song 00 and descending with Song 30. disp_no order starts with Song 03,
            // because id 31 has disp_no 0. Since the disp_no values are exactly 0 to 30, the
            // sorted queue must have getPosition i at index i.
            String[] firsts = {"Song 00", "Song 30", "Song 03"};
            for (String first : firsts) {
                menu.performIdentifierAction(R.id.menu_sort, 0);
                list.scrollToPosition(0);
                waitFor(() -> rows(list, R.id.tv_songlist_name).indexOf(first) == 0);
            }
            // the third order is by disp_no (Song.getPosition), which the queue now follows
            for (int i = 0; i < 31; i++) assertEquals(i, AppConfig.songs.get(i).getPosition());
        } finally {
            big.stop();
        }
    }

    /** The catalog with 31 copies of the first entry of each list named, ids 31 down to 1, edited by edit. */
    static CatalogServer thirtyOne(BiConsumer<JsonObject, Integer> edit, String... keys) throws Exception {
        // Path relative to the working directory the tests run in.
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/catalog.json"))).getAsJsonObject();
        for (String key : keys) {
            JsonArray items = new JsonArray();
            for (int id = 31; id >= 1; id--) {
                // deepCopy for every item, so editing one copy changes neither the others nor the
                // original entry.
                JsonObject item = data.getAsJsonArray(key).get(0).getAsJsonObject().deepCopy();
                // Written in the loop order 31 down to 1, so the served list is in descending id
                // order.
                item.addProperty("id", String.valueOf(id));
                edit.accept(item, id);
                items.add(item);
            }
            // Replaces only the named lists; every other list keeps the stock content.
            data.add(key, items);
        }
        Path dir = Files.createTempDirectory("catalog");
        Files.writeString(dir.resolve("catalog.json"), data.toString());
        // Port 0 lets the server take any free port; apiUrl gives the address to use.
        return CatalogServer.start(0, dir);
    }

    /** Opened offline and retried online; its next page asked for offline, then again online: the page comes. */
    @Test
    public void listsLoadTheirNextPageOnceOnlineAgain() throws Exception {
        MainActivity main = MainActivityTest.launch();
        // category tiles as wide as the screen, so that a page of them does not fit on it
        CatalogServer big = thirtyOne((item, id) -> item.addProperty("category_name", "Category ".repeat(40) + id),
                "songs", "categories", "recommends", "playlists");
        AppConfig.baseUrl = big.apiUrl();
        // Each entry: the drawer item id, the fragment class expected to appear, and the id of its
        // RecyclerView.
        Object[][] screens = {{R.id.nav_allsongs, SongByCategoryFragment.class, R.id.rv_song_by_cat},
                {R.id.nav_categories, CategoryFragment.class, R.id.rv_cat}, {R.id.nav_recommends, RecommendFragment.class, R.id.rv_cat},
                {R.id.nav_playlist, ServerPlaylistFragment.class, R.id.rv_cat}};
        try {
            for (Object[] screen : screens) {
                // Offline for the first load, so the screen shows its empty state and retry
                // button. Going online and tapping retry loads page 1. Going offline again makes
                // the request for page 2 find no connection.
                ScreenSteps.setOnline(false);
                Fragment shown = MainActivityTest.open(main, (int) screen[0], (Class<?>) screen[1]);
                TestHost.waitUntil(() -> false, 100);
                ScreenSteps.setOnline(true);
                shown.requireView().findViewById(R.id.btn_empty_try).performClick();
                ScreenSteps.setOnline(false);
                RecyclerView list = list(shown, (int) screen[2]);
                waitFor(() -> list.getAdapter().getItemCount() == 30);
                list.scrollToPosition(29);
                // A 300 ms pause so the offline next-page attempt has finished before the network
                // returns.
                TestHost.waitUntil(() -> false, 300);
                ScreenSteps.setOnline(true);
                // Scrolling to the top and back to the end makes the list ask for page 2 again,
                // now online.
                list.scrollToPosition(0);
                TestHost.waitUntil(() -> false, 100);
                // The final wait needs 31 items, with the item at position 30 of the same view
                // type as the one at 0. So the loading row must have been replaced by a real row.
                list.scrollToPosition(29);
                // 31 rows and none of them a loading row
                waitFor(() -> list.getAdapter().getItemCount() == 31 && list.getAdapter().getItemViewType(30) == list.getAdapter().getItemViewType(0));
            }
        } finally {
            // Resets the online flag whatever happened in the loop, so later tests do not start
            // offline.
            ScreenSteps.setOnline(true);
            big.stop();
        }
    }

    @Test
    public void defaultOrderIsTheServersOrder() throws Exception {
        MainActivity main = MainActivityTest.launch();
        RecyclerView list = list(MainActivityTest.open(main, R.id.nav_allsongs, SongByCategoryFragment.class), R.id.rv_song_by_cat);
        // The stock catalog has eight songs.
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        List<String> served = rows(list, R.id.tv_songlist_name);
        // Three presses reach the third sort order. With the stock catalog, that order must show
        // the rows exactly as first served.
        for (int i = 0; i < 3; i++) main.toolbar.getMenu().performIdentifierAction(R.id.menu_sort, 0);
        TestHost.waitUntil(() -> false, 300);
        assertEquals(served, rows(list, R.id.tv_songlist_name));
    }

    /** The tiles of a home tab: names, filter, sort up/down, and a tap that opens the tile's songs. */
    static Intent tiles(Fragment tiles, List<String> names, String filter, List<String> filtered, String... titles) throws Exception {
        RecyclerView list = list(tiles, R.id.rv_cat);
        // Waits until the adapter holds exactly as many tiles as there are expected names.
        waitFor(() -> list.getAdapter().getItemCount() == names.size());
        assertEquals(names, rows(list, R.id.tv_album_name));
        Menu menu = ((MainActivity) tiles.requireActivity()).toolbar.getMenu();
        menu.findItem(R.id.menu_search).expandActionView();
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // false means the query is not submitted; the list filters as text is typed.
        search.setQuery(filter, false);
        waitFor(() -> rows(list, R.id.tv_album_name).equals(filtered));
        search.setQuery("", false);
        waitFor(() -> rows(list, R.id.tv_album_name).equals(names));
        menu.findItem(R.id.menu_search).collapseActionView();
        List<String> sorted = new ArrayList<>(names);
        // Natural string order. The first sort press must give ascending names and the second
        // descending.
        sorted.sort(null);
        menu.performIdentifierAction(R.id.menu_sort, 0);
        waitFor(() -> rows(list, R.id.tv_album_name).equals(sorted));
        menu.performIdentifierAction(R.id.menu_sort, 0);
        sorted.sort(Collections.reverseOrder());
        waitFor(() -> rows(list, R.id.tv_album_name).equals(sorted));
        // After the second press, row 0 is the greatest name, and the opened screen's title must
        // be that name.
        tap(list, 0);
        Intent open = nextStarted();
        // Builds and sets up whatever activity the intent names, passing the intent itself. The
        // cast in the title check requires each opened screen to be a SongByCatActivity.
        Activity screen = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open)
                .setup().get();
        RecyclerView songs = screen.findViewById(R.id.rv_song_by_cat);
        waitFor(() -> rows(songs, R.id.tv_songlist_name).equals(Arrays.asList(titles)));
        assertEquals(sorted.get(0), ((SongByCatActivity) screen).getSupportActionBar().getTitle());
        return open;
    }

    @Test
    public void categoriesShowFilterSortAndOpenTheirSongs() throws Exception {
        MainActivity main = MainActivityTest.launch();
        // Descending, the categories are Rock, Jazz, Ballad, so the tap opens Rock with id 2. "ro"
        // keeps only Rock.
        Intent open = tiles(tab(main, 1, CategoryFragment.class), Arrays.asList("Ballad", "Rock", "Jazz"), "ro", Arrays.asList("Rock"),
                "Highway Lights", "Open Road");
        assertEquals(SongByCatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Arrays.asList("Category", "2", "Rock"),
                Arrays.asList(open.getStringExtra("type"), open.getStringExtra("id"), open.getStringExtra("name")));
    }

    @Test
    public void recommendsShowFilterSortAndOpenTheirSongs() throws Exception {
        MainActivity main = MainActivityTest.launch();
        // "LATE" in capitals still matches Late Night, so the filter ignores case. Descending puts
        // Morning Picks first, and the tap opens id 1.
        Intent open = tiles(tab(main, 2, RecommendFragment.class), Arrays.asList("Morning Picks", "Late Night"), "LATE", Arrays.asList("Late Night"),
                "Morning Coffee", "Open Road", "First Snow");
        assertEquals(SongByCatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Arrays.asList("Recommend", "1", "Morning Picks"),
                Arrays.asList(open.getStringExtra("type"), open.getStringExtra("id"), open.getStringExtra("name")));
    }

    @Test
    public void serverPlaylistsOpenTheirSongs() throws Exception {
        MainActivity main = MainActivityTest.launch();
        // Descending puts Study Focus first, so the opened playlist is id 2.
        Intent open = tiles(MainActivityTest.open(main, R.id.nav_playlist, ServerPlaylistFragment.class),
                Arrays.asList("Road Trip", "Study Focus"), "trip", Arrays.asList("Road Trip"),
                "Blue Evening", "Rainy Window", "Night Walk");
        assertEquals(SongByServerPlaylistActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", ((ServerPlaylist) open.getSerializableExtra("item")).getId());
    }

    /** A search skips the loading row's null. */
    @Test
    public void tileSearchesSkipTheLoadingRow() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        // Each list ends with null, the adapters' loading row. Filtering by "ro" must skip it and
        // keep exactly the one Rock item.
        AdapterCat categories = new AdapterCat(screen, new ArrayList<>(Arrays.asList(new Category("1", "Rock", "", "", 0), null)));
        AlbumsAdapter albums = new AlbumsAdapter(screen, new ArrayList<>(Arrays.asList(new Album("1", "Rock", "", "", 0), null)));
        ServerPlaylistAdapter playlists = new ServerPlaylistAdapter(screen, new ArrayList<>(Arrays.asList(new ServerPlaylist("1", "Rock", "", "", 0), null)));
        categories.getFilter().filter("ro");
        albums.getFilter().filter("ro");
        playlists.getFilter().filter("ro");
        waitFor(() -> categories.getItemCount() == 1 && albums.getItemCount() == 1 && playlists.getItemCount() == 1);
    }

    @Test
    public void searchOfThreeOrMoreCharactersOpensTheResults() throws Exception {
        MainActivity main = MainActivityTest.launch();
        SearchView search = (SearchView) main.toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // Submitted with two characters, the search starts no screen.
        search.setQuery("ev", true);
        assertEquals(null, nextStarted());
        search.setQuery("evening", true);
        Intent open = nextStarted();
        assertEquals(SongBySearchActivity.class.getName(), open.getComponent().getClassName());
        SongBySearchActivity results = Robolectric.buildActivity(SongBySearchActivity.class, open).setup().get();
        RecyclerView list = results.findViewById(R.id.rv_song_by_cat);
        waitFor(() -> rows(list, R.id.tv_songlist_name).equals(Arrays.asList("Blue Evening")));

        ((SearchView) results.toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("zzzz", true);
        // The empty-message view exists only once the new search has found nothing.
        waitFor(() -> results.findViewById(R.id.tv_empty_msg) != null);
        assertEquals(results.getString(R.string.err_no_data_found), ((TextView) results.findViewById(R.id.tv_empty_msg)).getText().toString());
    }

    @Test
    public void searchResultsTakeAnyTermAndRefillOnlyTheirOwnQueue() throws Exception {
        TestHost.server();
        AppConfig.searchQuery = "100%"; // a percent sign with no two hex digits after it
        // The title shows the query exactly as typed.
        assertEquals("100%", Robolectric.buildActivity(SongBySearchActivity.class).setup().get().toolbar.getTitle().toString());
        AppConfig.searchQuery = "Mina";
        SongBySearchActivity results = Robolectric.buildActivity(SongBySearchActivity.class).setup().get();
        RecyclerView list = results.findViewById(R.id.rv_song_by_cat);
        waitFor(() -> rows(list, R.id.tv_songlist_name).equals(Arrays.asList("Blue Evening", "Rainy Window")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the double-tap guard
        // Tapping the first result's detail area starts that result from these results.
        ScreenSteps.tap(list, 0, R.id.rl_songlist_detail);
        ((SearchView) results.toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("rainy", true);
        waitFor(() -> rows(list, R.id.tv_songlist_name).equals(Arrays.asList("Rainy Window")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The results now hold only Rainy Window, so the current queue entry must be that song.
        ScreenSteps.tap(list, 0, R.id.rl_songlist_detail);
        assertEquals("Rainy Window", AppConfig.songs.get(AppConfig.currentIndex).getTitle());

        Song other = new Song(); // another list's song plays: sorting the results leaves that queue
        AppConfig.songs.clear();
        AppConfig.songs.add(other);
        // The queue now belongs to another list. Sorting the results must leave AppConfig.songs
        // untouched.
        AppConfig.queueKey = "other";
        results.toolbar.getMenu().performIdentifierAction(R.id.menu_sort, 0);
        assertEquals(Arrays.asList(other), AppConfig.songs);
    }
}
