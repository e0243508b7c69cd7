/*
 * Exercises the user's playlists under MainActivity: the My playlists grid, the add-to-playlist
 * picker in song menus, a playlist's own screen, the song selection screen and the sleep timer.
 * Most cases run twice through a private method taking online, which ScreenSteps.setOnline applies
 * before the screen is used. PlaylistSongRepository is then read with a flag to see where each
 * playlist and song was stored. Each step waits with idle or TestHost.waitUntil before rows,
 * titles and started intents are checked. The helpers open My playlists or a playlist, confirm
 * AlertDialogs, count EventBus subscribers and list playlist names.
 */
package app.ui;

import static app.ui.FavouritesRecentQueueTest.ids;
import static app.ui.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import app.repository.PlaylistSongRepository;
import com.alrerix.music7080.R;
import com.alrerix.music7080.TestHost;
import com.alrerix.music7080.activity.MainActivity;
import com.alrerix.music7080.activity.PlayerService;
import com.alrerix.music7080.activity.SelectSongActivity;
import com.alrerix.music7080.activity.SongByMyPlaylistActivity;
import com.alrerix.music7080.receiver.SleepTimeReceiver;
import com.alrerix.music7080.utils.AppConfig;
import dialogs.PlaylistDialog;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import model.Playlist;
import model.Song;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Fixed screen size and density, so the grid and list rows tapped by position are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MyPlaylistsTest {

    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void createAPlaylistByNameOnline() throws Exception {
        createAPlaylistByName(true);
    }

    @Test
    public void createAPlaylistByNameOffline() throws Exception {
        createAPlaylistByName(false);
    }

    private void createAPlaylistByName(boolean online) throws Exception {
        MainActivity main = mainScreen();
        // The mode is switched after the home screen is up and before My playlists opens.
        setOnline(online);
        View screen = myPlaylists(main);
        screen.findViewById(R.id.button_add_myplaylis).performClick();
        idle();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.editAddPlayList)).setText("   ");
        name.findViewById(R.id.dialogOkButton).performClick();
        // A name of spaces only is refused, and the dialog stays open.
        assertTrue(name.isShowing());

        ((EditText) name.findViewById(R.id.editAddPlayList)).setText("Road");
        name.findViewById(R.id.dialogOkButton).performClick();
        idle();
        assertFalse(name.isShowing());
        RecyclerView grid = list(screen, R.id.rv_myplaylist);
        assertEquals(1, grid.getAdapter().getItemCount());
        // A card shows the name with its song count in brackets, zero for a new playlist.
        assertEquals("Road (0)", rowText(grid, 0, R.id.tv_myplaylist));
        assertEquals(List.of("Road"), names(new PlaylistSongRepository(main).getPlaylists(online)));
        // The playlist is stored only under the mode in use, and the other mode stays empty.
        assertTrue(new PlaylistSongRepository(main).getPlaylists(!online).isEmpty());
    }

    @Test
    public void addSongsFromTheSongMenuOnline() throws Exception {
        addSongsFromTheSongMenu(true);
    }

    @Test
    public void addSongsFromTheSongMenuOffline() throws Exception {
        addSongsFromTheSongMenu(false);
    }

    /**
     * Online from the home list before any play; offline from the favourites. The song menus store
     * by the source flag, the server's from the start, while the picker may be opened offline.
     */
    private void addSongsFromTheSongMenu(boolean online) throws Exception {
        MainActivity main = mainScreen();
        RecyclerView songs = list(main.findViewById(R.id.content_fragment), R.id.rv_song_by_cat);
        // Offline, the songs come from the favourites: home rows 0 and 1 are favourited while
        // online, then the mode is switched.
        if (!online) {
            tap(songs, 0, R.id.iv_favorite);
            tap(songs, 1, R.id.iv_favorite);
            setOnline(false);
            tapText(main.getWindow().getDecorView(), "Favorite");
            songs = list(fragment(main.getSupportFragmentManager(), FavoriteFragment.class).getView(), R.id.rv_song_by_cat);
        }
        String first = rowText(songs, 0, R.id.tv_songlist_name);
        tap(songs, 0, R.id.iv_songlist_option);
        tapPopupItem(R.id.popup_add_song);
        Dialog picker = ShadowDialog.getLatestDialog();
        // With no playlists yet, the picker shows its empty text.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_empty_dialog_pl).getVisibility());
        picker.findViewById(R.id.dialogOkButton).performClick();
        ((EditText) picker.findViewById(R.id.editAddPlayList)).setText("");
        picker.findViewById(R.id.buttonAdd).performClick();
        // An empty name adds nothing; the online store is read even in the offline run, as both
        // runs store there.
        assertTrue(new PlaylistSongRepository(main).getPlaylists(true).isEmpty());
        ((EditText) picker.findViewById(R.id.editAddPlayList)).setText("Mix");
        // Mix is made from the picker itself, and picking its row adds the song and closes the
        // picker.
        picker.findViewById(R.id.buttonAdd).performClick();
        RecyclerView playlists = list(picker.findViewById(R.id.recyclerDialogPlayList), R.id.recyclerDialogPlayList);
        assertEquals(1, playlists.getAdapter().getItemCount());
        tap(playlists, 0, R.id.textView_playlist_dialog);
        assertFalse(picker.isShowing());

        tap(songs, 1, R.id.iv_songlist_option);
        tapPopupItem(R.id.popup_add_song);
        picker = ShadowDialog.getLatestDialog();
        playlists = list(picker.findViewById(R.id.recyclerDialogPlayList), R.id.recyclerDialogPlayList);
        // The second song goes to the same Mix, listed at the top of the picker.
        assertEquals("Mix", rowText(playlists, 0, R.id.textView_playlist_dialog));
        tap(playlists, 0, R.id.textView_playlist_dialog);

        if (online) {
            RecyclerView grid = list(myPlaylists(main), R.id.rv_myplaylist);
            // Two songs were added, so the card reads Mix (2); the grid is read back only in the
            // online run.
            assertEquals("Mix (2)", rowText(grid, 0, R.id.tv_myplaylist));
        }
        Playlist mix = (Playlist) new PlaylistSongRepository(main).getPlaylists(true).get(0);
        // The first song of Mix is the one from row 0, read from the online store in both runs.
        assertEquals(first, ((Song) new PlaylistSongRepository(main).getSongsInPlaylist(mix.getId(), true).get(0)).getTitle());
    }

    @Test
    public void openAPlaylistOnline() throws Exception {
        openAPlaylist(true);
    }

    @Test
    public void openAPlaylistOffline() throws Exception {
        openAPlaylist(false);
    }

    /** Plays a song on tap, filters by search, removes a song, fills the queue, then is deleted. */
    private void openAPlaylist(boolean online) throws Exception {
        MainActivity main = mainScreen();
        PlaylistSongRepository store = new PlaylistSongRepository(main);
        // Holds the first three songs under the mode being tested, stored before the mode is
        // switched.
        store.addPlaylistWithSongs("Road", new ArrayList<>(AppConfig.songs.subList(0, 3)), online);
        setOnline(online);
        SongByMyPlaylistActivity playlist = openPlaylist(main, "Road (3)");
        RecyclerView rows = list(playlist.findViewById(R.id.rv_song_by_playlist), R.id.rv_song_by_playlist);
        assertEquals(3, rows.getAdapter().getItemCount());

        startedService();
        tap(rows, 1, R.id.rl_songlist_detail);
        assertEquals(PlayerService.ACTION_PLAY, startedService().getAction());
        // The queue is the playlist in stored order, ids 8, 7, 6, with the tapped row at index 1.
        assertEquals(List.of("8", "7", "6"), ids(AppConfig.songs));
        assertEquals(1, AppConfig.currentIndex);

        SearchView search = (SearchView) ((Toolbar) playlist.findViewById(R.id.toolbar_playlist)).getMenu()
                .findItem(R.id.menu_search).getActionView();
        // The SearchView is opened before a query is set.
        search.setIconified(false);
        search.setQuery("rain", false);
        TestHost.waitUntil(() -> rows.getAdapter().getItemCount() == 1, 2000);
        assertEquals("Rainy Window", rowText(rows, 0, R.id.tv_songlist_name));
        search.setQuery("", false);
        TestHost.waitUntil(() -> rows.getAdapter().getItemCount() == 3, 2000);

        tap(rows, 0, R.id.iv_songlist_option);
        // In a playlist's own screen, this menu entry removes the song from the playlist, so the
        // stored count drops to two.
        tapPopupItem(R.id.popup_add_song);
        String id = ((Playlist) store.getPlaylists(online).get(0)).getId();
        // Row 0 was id 8, leaving ids 7 and 6.
        assertTrue(TestHost.waitUntil(() -> store.getSongsInPlaylist(id, online).size() == 2, 2000));
        assertEquals(2, rows.getAdapter().getItemCount());
        // Removed while searching, it stays removed when the search is cleared.
        search.setQuery("rain", false);
        TestHost.waitUntil(() -> rows.getAdapter().getItemCount() == 1, 2000);
        tap(rows, 0, R.id.iv_songlist_option);
        // Rainy Window, id 6, is the only match and is removed, leaving id 7.
        tapPopupItem(R.id.popup_add_song);
        search.setQuery("", false);
        idle();
        assertEquals(1, rows.getAdapter().getItemCount());

        // Emptied so the queue that follows comes only from the playlist.
        AppConfig.songs.clear();
        playlist.findViewById(R.id.ll_addQueue).performClick();
        idle();
        confirm();
        // The playlist's one song becomes the whole queue, at index 0.
        assertEquals(List.of("7"), ids(AppConfig.songs));
        assertEquals(0, AppConfig.currentIndex);

        playlist.findViewById(R.id.ll_delete).performClick();
        idle();
        confirm();
        // Deleting the playlist finishes its screen, and both the playlist and its songs leave the
        // store.
        assertTrue(playlist.isFinishing());
        assertTrue(TestHost.waitUntil(() -> store.getPlaylists(online).isEmpty()
                && store.getSongsInPlaylist(id, online).isEmpty(), 2000));
    }

    @Test
    public void selectionScreenCreatesPlaylistsOnline() throws Exception {
        selectionScreenCreatesPlaylists(true);
    }

    @Test
    public void selectionScreenCreatesPlaylistsOffline() throws Exception {
        selectionScreenCreatesPlaylists(false);
    }

    /** Some favourites make one playlist, the whole queue another. */
    private void selectionScreenCreatesPlaylists(boolean online) throws Exception {
        MainActivity main = mainScreen();
        RecyclerView home = list(main.findViewById(R.id.content_fragment), R.id.rv_song_by_cat);
        tap(home, 0, R.id.iv_favorite);
        tap(home, 1, R.id.iv_favorite);
        // Playing row 3 fills the queue that the second playlist below copies.
        tap(home, 3, R.id.rl_songlist_detail);
        setOnline(online);
        tapText(main.getWindow().getDecorView(), "Favorite");
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_add_list);
        SelectSongActivity select = open(SelectSongActivity.class, startedActivity(main));
        // Add with nothing selected keeps the screen open.
        select.findViewById(R.id.tv_select_add).performClick();
        assertFalse(select.isFinishing());
        RecyclerView rows = list(select.findViewById(R.id.rv_select), R.id.rv_select);
        tap(rows, 1, R.id.rl_songlist_detail);
        // The title counts the selected rows.
        assertEquals("1 " + main.getString(R.string.selected), select.getSupportActionBar().getTitle());
        select.findViewById(R.id.tv_select_add).performClick();
        assertTrue(select.isFinishing());
        // The new playlist comes back as the "item" extra of the result, named with the favourite
        // string.
        Playlist made = (Playlist) Shadows.shadowOf(select).getResultIntent().getSerializableExtra("item");
        assertEquals(main.getString(R.string.favourite), made.getName());
        // Only the selected favourite, id 8, is stored.
        assertEquals(List.of("8"), ids(new PlaylistSongRepository(main).getSongsInPlaylist(made.getId(), online)));

        main.findViewById(R.id.ib_player_queue).performClick();
        idle();
        QueueBottomSheetFragment sheet = (QueueBottomSheetFragment) main.getSupportFragmentManager().findFragmentByTag("queue");
        sheet.getDialog().findViewById(R.id.dialogAdd).performClick();
        select = open(SelectSongActivity.class, startedActivity(main));
        idle();
        ((CheckBox) ((Toolbar) select.findViewById(R.id.toolbar_select)).getMenu().findItem(R.id.menu_cb).getActionView()).setChecked(true);
        // The toolbar checkbox ticked just before selects every row, so Add stores the whole
        // queue.
        select.findViewById(R.id.tv_select_add).performClick();
        made = (Playlist) Shadows.shadowOf(select).getResultIntent().getSerializableExtra("item");
        assertEquals(main.getString(R.string.playing_queue), made.getName());
        // The new playlist holds the whole queue in the same order.
        assertEquals(ids(AppConfig.songs), ids(new PlaylistSongRepository(main).getSongsInPlaylist(made.getId(), online)));
    }

    @Test
    public void selectionScreenOfAServerListLoadsItWithoutWaitingForTheServer() throws Exception {
        MainActivity main = mainScreen();
        // A server category of type playlist with id 2, which lists three songs.
        Intent pick = new Intent(main, SelectSongActivity.class).putExtra("type", "cat").putExtra("play_name", "Trip")
                .putExtra("cat_type", main.getString(R.string.playlist)).putExtra("cat_id", "2");
        RecyclerView rows = open(SelectSongActivity.class, pick).findViewById(R.id.rv_select);
        assertTrue(TestHost.waitUntil(() -> rows.getAdapter().getItemCount() == 3, 5000));
        // Port 0 binds a free port; the socket is closed when the block ends.
        try (ServerSocket silent = new ServerSocket(0)) { // takes the request, never answers
            // Every request from now on goes to a port that never answers.
            AppConfig.baseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/api.php";
            long start = System.currentTimeMillis();
            open(SelectSongActivity.class, pick);
            // The second open must finish within ten seconds although the server never answers.
            assertTrue(System.currentTimeMillis() - start < 10000);
        }
    }

    @Test
    public void selectionScreenRemovesSongsFromAPlaylistOnline() throws Exception {
        selectionScreenRemovesSongsFromAPlaylist(true);
    }

    @Test
    public void selectionScreenRemovesSongsFromAPlaylistOffline() throws Exception {
        selectionScreenRemovesSongsFromAPlaylist(false);
    }

    private void selectionScreenRemovesSongsFromAPlaylist(boolean online) throws Exception {
        MainActivity main = mainScreen();
        PlaylistSongRepository store = new PlaylistSongRepository(main);
        // The repository returns the new playlist's numeric id, passed as a string below.
        int id = store.addPlaylistWithSongs("Road", new ArrayList<>(AppConfig.songs.subList(0, 3)), online);
        setOnline(online);
        SongByMyPlaylistActivity playlist = openPlaylist(main, "Road (3)");
        playlist.findViewById(R.id.ll_edit).performClick();
        Intent edit = startedActivity(playlist);
        SelectSongActivity select = open(SelectSongActivity.class, edit);
        RecyclerView rows = list(select.findViewById(R.id.rv_select), R.id.rv_select);
        tap(rows, 0, R.id.rl_songlist_detail);
        // Rows 0 and 2, ids 8 and 6, are chosen for removal, leaving id 7.
        tap(rows, 2, R.id.rl_songlist_detail);
        select.findViewById(R.id.tv_select_add).performClick();
        assertTrue(TestHost.waitUntil(() -> ids(store.getSongsInPlaylist(String.valueOf(id), online)).equals(List.of("7")), 2000));
        // back on the playlist, which shows what is left
        Shadows.shadowOf(playlist).receiveResult(edit, Activity.RESULT_OK, Shadows.shadowOf(select).getResultIntent());
        // The list is read after the selection result was handed back by hand, as a return to the
        // screen would.
        RecyclerView songs = list(playlist.findViewById(R.id.rv_song_by_playlist), R.id.rv_song_by_playlist);
        assertEquals(1, songs.getAdapter().getItemCount());
        // The header gives the name and the count of songs left.
        assertEquals("Road 1 " + main.getString(R.string.songs), ((TextView) playlist.findViewById(R.id.text_appname)).getText().toString());
    }

    /** Each card deletes its own playlist, searching or not. */
    @Test
    public void cardsDeleteTheirOwnPlaylist() throws Exception {
        MainActivity main = mainScreen();
        setOnline(true);
        PlaylistSongRepository store = new PlaylistSongRepository(main);
        for (String name : List.of("Ant", "Bee", "Cat", "Dog")) store.addPlaylistWithSongs(name, new ArrayList<>(), true);
        View screen = myPlaylists(main);
        RecyclerView grid = list(screen, R.id.rv_myplaylist);
        // The more button deletes a card at once: two taps on row 0 remove Ant, then Bee.
        tap(grid, 0, R.id.iv_more_myplaylist);
        tap(grid, 0, R.id.iv_more_myplaylist);
        assertEquals("Cat (0)", rowText(grid, 0, R.id.tv_myplaylist));

        main.toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        SearchView search = (SearchView) main.toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery("dog", false);
        TestHost.waitUntil(() -> grid.getAdapter().getItemCount() == 1, 2000);
        // Under the search only Dog shows, at row 0, and its card deletes Dog, not the card at row
        // 0 of the full list.
        tap(grid, 0, R.id.iv_more_myplaylist);
        search.setQuery("", false);
        idle();
        assertEquals(1, grid.getAdapter().getItemCount());
        // The store ends with Cat alone.
        assertTrue(TestHost.waitUntil(() -> names(store.getPlaylists(true)).equals(List.of("Cat")), 2000));
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItRunsOut() throws Exception {
        MainActivity main = mainScreen();
        // The count before the sleep dialog opens.
        int listening = dialogsOnTheBus();
        main.findViewById(R.id.ib_player_sleep).performClick();
        idle();
        // Back, not a button, closes this first dialog.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertEquals("a dialog closed by back leaves the bus", listening, dialogsOnTheBus());
        main.findViewById(R.id.ib_player_sleep).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((SeekBar) picker.findViewById(R.id.seekBar)).setProgress(15);
        // With 15 on the seek bar, OK sets a 15-minute timer, as the alarm check below shows.
        picker.findViewById(R.id.dialogOkButton).performClick();
        idle();
        assertFalse(picker.isShowing());
        // The timer shows on the main screen once set.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_sleep_timer).getVisibility());

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 15 minutes is 900,000 ms after now; the 5,000 ms margin covers the time since the alarm
        // was set.
        assertEquals(15 * 60_000L, alarm.getTriggerAtMs() - System.currentTimeMillis(), 5_000);
        startedService();
        // Firing the alarm starts PlayerService with the stop action.
        alarms.fireAlarm(alarm);
        idle();
        assertEquals(PlayerService.ACTION_STOP, startedService().getAction());
        // Once run out, the timer is off: a late broadcast stops nothing.
        main.sendBroadcast(new Intent(main, SleepTimeReceiver.class));
        idle();
        assertNull(startedService());
    }

    /**
     * Opens My playlists from the drawer and returns the fragment's root view.
     */
    private static View myPlaylists(MainActivity main) throws InterruptedException {
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_myplaylist));
        idle();
        return fragment(main.getSupportFragmentManager(), MyPlaylistFragment.class).getView();
    }

    /** Opens the first playlist of My playlists, whose card shows title. */
    private static SongByMyPlaylistActivity openPlaylist(MainActivity main, String title) throws InterruptedException {
        RecyclerView grid = list(myPlaylists(main), R.id.rv_myplaylist);
        assertEquals(title, rowText(grid, 0, R.id.tv_myplaylist));
        tap(grid, 0, R.id.titleContainer);
        // The tap starts SongByMyPlaylistActivity, which open builds from that intent.
        Intent sent = startedActivity(main);
        return open(SongByMyPlaylistActivity.class, sent);
    }

    /**
     * Presses the positive button of the newest AlertDialog and lets the screen settle.
     */
    private static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * EventBus keeps its subscribers as the keys of a private map; this reads that map by
     * reflection and counts the PlaylistDialog instances among them.
     */
    private static int dialogsOnTheBus() throws Exception {
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        return (int) ((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet().stream().filter(PlaylistDialog.class::isInstance).count();
    }

    /**
     * The repository returns plain objects, each cast to Playlist for its name.
     */
    private static List<String> names(List<?> playlists) {
        List<String> names = new ArrayList<>();
        for (Object p : playlists) names.add(((Playlist) p).getName());
        return names;
    }
}
