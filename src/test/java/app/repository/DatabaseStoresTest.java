/*
 * Exercises the favourite, recent-history and playlist stores against the real database that
 * DatabaseProvider hands out. closeDatabase runs before and after every test. It restores
 * AppConfig.recentLimit, then closes and clears the provider's static instance by reflection, so
 * each test opens its own database. Some store writes run in the background, so the tests poll
 * with waitFor until the stored state shows the write. song builds a Song whose every field is
 * derived from its id, so a read can be checked field by field.
 */
package app.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrerix.music7080.database.AppDatabase;
import com.alrerix.music7080.utils.AppConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import model.Song;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseStoresTest {
    /**
     * The Robolectric application; all stores and the provider are opened with it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test object is created, before any test lowers the static limit;
     * closeDatabase writes it back.
     */
    private final int recentLimit = AppConfig.recentLimit;

    @Before
    @After
    public void closeDatabase() throws Exception {
        AppConfig.recentLimit = recentLimit;
        // The provider keeps one database per process, also one that an earlier test class left
        // open; each test here starts and ends with a fresh one.
        Field instance = DatabaseProvider.class.getDeclaredField("instance");
        // The field is private, so reflection needs setAccessible before reading or clearing it.
        instance.setAccessible(true);
        AppDatabase database = (AppDatabase) instance.get(null);
        if (database != null) {
            database.close();
        }
        // Without clearing, the next getDatabase call would hand back the instance just closed.
        instance.set(null, null);
    }

    @Test
    public void databaseOpensAndSchemaValidates() {
        // A file that already holds a table makes Room check every table against its schema.
        File file = context.getDatabasePath("music.db");
        // The databases directory may not exist yet in a fresh Robolectric application, and
        // openOrCreateDatabase needs it.
        file.getParentFile().mkdirs();
        SQLiteDatabase existing = SQLiteDatabase.openOrCreateDatabase(file, null);
        existing.execSQL("CREATE TABLE leftover (x INTEGER)");
        existing.close();

        AppDatabase database = DatabaseProvider.getDatabase(context);
        // room_master_table holds the identity hash recorded for the schema. It must equal the
        // expected literal, or the database was built from another schema.
        try (Cursor cursor = database.query("SELECT identity_hash FROM room_master_table", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("d4e9161a8b0483b6a4a11a242bb38a97", cursor.getString(0));
        }
        // The open database must report schema version 11.
        assertEquals(11, database.getOpenHelper().getReadableDatabase().getVersion());
    }

    @Test
    public void favouritesAreAddedListedAndRemoved() {
        FavoriteDatabase favorites = new FavoriteDatabase(context);
        favorites.addFavorite(song("1"));
        favorites.addFavorite(song("2"));

        assertTrue(favorites.isFavorite("1"));
        assertFalse(favorites.isFavorite("3"));
        // Added in the order 1 then 2, the favourites list 2 first: newest first.
        assertEquals(Arrays.asList("2", "1"), ids(favorites.getFavorites()));
        assertEquals("Title 2", favorites.getFavorites().get(0).getTitle());

        favorites.removeFavorite("2");
        assertFalse(favorites.isFavorite("2"));
        assertEquals(Arrays.asList("1"), ids(favorites.getFavorites()));
    }

    @Test
    public void recentHistoryIsNewestFirstWithoutDuplicatesAndTrimmed() {
        RecentRepository recent = new RecentRepository(context);
        // Lowered so that trimming shows after a few inserts; closeDatabase restores it.
        AppConfig.recentLimit = 2;
        addRecent(recent, "1", 1);
        addRecent(recent, "2", 2);
        // Re-adding song 1 keeps the count at 2 and moves 1 to the front instead of adding a
        // second row.
        addRecent(recent, "1", 2);
        assertEquals(Arrays.asList("1", "2"), ids(recent.getRecentList(true, 10)));
        assertEquals("Title 1", ((Song) recent.getRecentList(true, 10).get(0)).getTitle());

        // Past the limit the oldest row goes; a store settles at the limit plus one.
        addRecent(recent, "3", 3);
        // Trace with limit 2: adding song 3 brings the count to 3. Adding song 4 keeps it at 3 by
        // dropping the oldest row, song 2. That leaves 4, 3, 1.
        addRecent(recent, "4", 3);
        assertEquals(Arrays.asList("4", "3", "1"), ids(recent.getRecentList(true, 10)));
        assertEquals("About 4", ((Song) recent.getRecentList(true, 10).get(0)).getDescription());

        // The offline store is trimmed by its own count, not by the online one.
        for (String id : Arrays.asList("5", "6", "7", "8")) {
            // Each offline insert is awaited through the offline count for that id. Of 5 to 8,
            // song 5 is trimmed, so this store also settles at three rows.
            recent.addRecent(song(id), false);
            waitFor(() -> recent.countOtherRecentBySid(id) == 1);
        }
        assertEquals(Arrays.asList("8", "7", "6"), ids(recent.getRecentList(false, 10)));
    }

    @Test
    public void playlistKeepsItsSongsUntilDeletedAndStoresStayApart() {
        PlaylistSongRepository playlists = new PlaylistSongRepository(context);
        // addPlaylistWithSongs returns the new playlist's id as an int; the tests compare ids as
        // strings.
        int online = playlists.addPlaylistWithSongs("Road", new ArrayList<>(Arrays.asList(song("1"), song("2"))), true);
        int offline = playlists.addPlaylistWithSongs("Home", new ArrayList<>(), false);
        String onlineId = String.valueOf(online);
        String offlineId = String.valueOf(offline);
        // Song 2 is put in the offline playlist as well, so both stores hold it.
        playlists.insertSongsIntoPlaylist(new ArrayList<>(Arrays.asList(song("2"), song("4"), song("5"))), offlineId, false);

        assertEquals(1, playlists.getPlaylists(true).size());
        assertEquals("Home", ((model.Playlist) playlists.getPlaylists(false).get(0)).getName());
        assertEquals(2, playlists.countSongsInPlaylist(onlineId, true));
        assertEquals(3, playlists.countSongsInPlaylist(offlineId, false));

        // The stored URL is encrypted and reads back as it was.
        String stored = DatabaseProvider.getDatabase(context).playlistSongDao().getAllByPid(onlineId).get(0).url;
        assertNotEquals(song("1").getUrl(), stored);
        Song read = (Song) playlists.getSongsInPlaylist(onlineId, true).get(0);
        assertEquals("1", read.getId());
        assertEquals(song("1").getUrl(), read.getUrl());
        // Each expected value traces back to song("1"): category name "It's 1", description "About
        // 1", category id "c1", and so on.
        assertEquals("It's 1", read.getCategoryName());
        assertEquals("About 1", read.getDescription());
        assertEquals(Arrays.asList("c1", "Artist 1", "https://example.com/1.jpg", "https://example.com/1_s.jpg", "Title 1"),
                Arrays.asList(read.getCategoryId(), read.getArtist(), read.getImage(), read.getImageSmall(), read.getTitle()));
        assertEquals(onlineId, read.getPlaylistId());

        // Both stores hold song 2 in a playlist with id 1: removing it from one leaves the other.
        playlists.removeSongFromPlaylistAsync("2", offlineId, false);
        waitFor(() -> playlists.countSongsInPlaylist(offlineId, false) == 2);
        assertEquals(2, playlists.countSongsInPlaylist(onlineId, true));
        playlists.removeSongFromPlaylistAsync("1", onlineId, true);
        waitFor(() -> playlists.countSongsInPlaylist(onlineId, true) == 1);
        assertEquals(Arrays.asList("2"), ids(playlists.getSongsInPlaylist(onlineId, true)));

        // Deleting the playlist must also remove its songs (count 0), while the offline playlist
        // keeps its songs 4 and 5.
        playlists.deletePlaylist(onlineId, true);
        waitFor(() -> playlists.getPlaylists(true).isEmpty() && playlists.countSongsInPlaylist(onlineId, true) == 0);
        assertEquals(1, playlists.getPlaylists(false).size());
        assertEquals(Arrays.asList("4", "5"), ids(playlists.getSongsInPlaylist(offlineId, false)));
    }

    /**
     * expectedCount is the whole online count after this insert. Also waiting for one row with
     * this id shows that no duplicate row was added.
     */
    private static void addRecent(RecentRepository recent, String id, int expectedCount) {
        recent.addRecent(song(id), true);
        // The insert runs in the background.
        waitFor(() -> recent.countRecent() == expectedCount && recent.countRecentBySid(id) == 1);
    }

    /**
     * Polls at most 400 times, 5 ms apart (about 2 s), then fails with "condition not reached". An
     * interrupt becomes an AssertionError, so callers need no throws clause.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    private static List<String> ids(List<?> songs) {
        List<String> ids = new ArrayList<>();
        for (Object song : songs) {
            ids.add(((Song) song).getId());
        }
        return ids;
    }

    /**
     * Field values are all built from id: category id "c"+id, category name "It's "+id, artist, an
     * .m3u8 URL, image, small image, title, duration "03:0"+id and description "About "+id. The
     * later arguments are fixed, and the last int is 0.
     */
    private static Song song(String id) {
        return new Song(id, "c" + id, "It's " + id, "Artist " + id, "https://example.com/" + id + ".m3u8",
                "https://example.com/" + id + ".jpg", "https://example.com/" + id + "_s.jpg", "Title " + id,
                "03:0" + id, "About " + id, "10", "4.5", "100", "7", "", "", "", "", "", 0);
    }
}
