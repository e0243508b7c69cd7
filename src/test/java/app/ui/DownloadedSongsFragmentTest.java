/*
 * Drives the downloads screen of MainActivity under Robolectric. Two songs are written through
 * Mp3Downloader before the activity starts. Setup writes the files, opens the screen through the
 * drawer and waits for two rows. Each test then taps rows, menus or search, and checks the
 * AppConfig queue, the started PlayerService intent, the files on disk and the DownloadStore
 * records. A title-to-file map lets a row's shown title lead back to the file it must play, delete
 * or share. Teardown closes the screens and the download database.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import app.repository.DownloadStore;
import com.alrerix.music7080.R;
import com.alrerix.music7080.TestHost;
import com.alrerix.music7080.activity.DownloadTest;
import com.alrerix.music7080.activity.MainActivity;
import com.alrerix.music7080.activity.PlayerService;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.Mp3Downloader;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import model.Song;
import okio.Buffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's downloads screen plays, deletes and shares what was downloaded. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedSongsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Downloads are written under a "temp" folder in the app's external files directory.
     */
    private final File temp = new File(app.getExternalFilesDir(""), "temp");
    /**
     * Filled by downloaded(); tests look up a row's file by the title the row shows.
     */
    private final Map<String, File> files = new HashMap<>();
    private RecyclerView rows;
    private MainActivity main;

    @Before
    public void openTheDownloadsScreen() throws Exception {
        TestHost.server();
        AppConfig.songDownloadEnabled = true;
        // The static queue and its key are emptied before the activity starts, so what the
        // assertions find there comes from the taps.
        AppConfig.songs.clear();
        AppConfig.queueKey = "";
        // named as DownloadService names them: "<id>_<random digits>.mp3"; the first name holds a "1"
        downloaded("8", "Blue Evening", "8_41237161234.mp3");
        // Ids 8 and 1 differ, but "1" appears inside the other file's name; the first test expects
        // each title exactly once.
        downloaded("1", "Old Letters", "1_90872261235.mp3");
        // setup() takes the activity through create, start, resume and visible before the drawer
        // is used.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        showDownloads();
        // Each call pops one recorded service start, so the loop empties what startup recorded and
        // a later getNextStartedService returns only a tap's start.
        while (shadowOf(app).getNextStartedService() != null) {
            // only the services the taps start are looked at
        }
    }

    @After
    public void closeDatabase() throws Exception {
        ScreenSteps.closeScreens();
        DownloadTest.closeDatabase();
    }

    @Test
    public void listsEachDownloadOnceMatchedByItsFile() {
        List<String> titles = new ArrayList<>();
        // Rows 0 and 1 are the only rows, as showDownloads waited for two; sorting removes any
        // dependence on the shown order.
        for (int i = 0; i < 2; i++) titles.add(title(i));
        titles.sort(null);
        assertEquals(List.of("Blue Evening", "Old Letters"), titles);
    }

    @Test
    public void tappingADownloadPlaysItsFileFromTheDownloadsQueue() {
        String title = title(1);
        rows.getChildAt(1).findViewById(R.id.c_layout).performClick();
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
        assertEquals(PlayerService.ACTION_PLAY, play.getAction());
        assertTrue(AppConfig.localFiles);
        assertFalse(AppConfig.usesRemoteSource);
        // Both downloads become the queue, and currentIndex points at the tapped row's song.
        assertEquals(2, AppConfig.songs.size());
        Song song = AppConfig.songs.get(AppConfig.currentIndex);
        assertEquals(title, song.getTitle());
        // A local play uses the absolute file path as the song URL, the same path downloaded()
        // wrote to.
        assertEquals(files.get(title).getAbsolutePath(), song.getUrl());
    }

    @Test
    public void sortKeepsAnotherListsQueueAndARowPlaysItsOwnSongAfterAReturn() throws Exception {
        Song playing = new Song();
        AppConfig.songs.clear();
        AppConfig.songs.add(playing);
        // Another list's key is set on a one-song queue; the sort below must leave that queue
        // untouched.
        AppConfig.queueKey = "all";
        main.toolbar.getMenu().performIdentifierAction(R.id.menu_sort, 0);
        assertEquals(List.of(playing), AppConfig.songs);
        // A condition that never holds makes this a pause of the full 100 ms for the screen to
        // settle.
        TestHost.waitUntil(() -> false, 100);

        // The downloads play, are sorted to another order, and the screen is opened again.
        rows.getChildAt(0).findViewById(R.id.c_layout).performClick();
        // One sort press may keep the same top row, so sorting repeats, with a pause after each,
        // until the top title changes.
        String first = title(0);
        while (first.equals(title(0))) {
            main.toolbar.getMenu().performIdentifierAction(R.id.menu_sort, 0);
            TestHost.waitUntil(() -> false, 100);
        }
        // Reopening rebuilds the rows; the tap must play the song now shown at row 0, not the one
        // at that place in the queue set before the sort.
        showDownloads();
        String title = title(0);
        rows.getChildAt(0).findViewById(R.id.c_layout).performClick();
        assertEquals(title, AppConfig.songs.get(AppConfig.currentIndex).getTitle());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFileTheRecordAndTheRow() throws Exception {
        String title = title(0);
        File file = files.get(title);
        // choose gets the row, its option button and the delete entry; the confirm dialog it leads
        // to is read next.
        DownloadTest.choose(rows.getChildAt(0), R.id.iv_off_songlist_option, R.id.popup_off_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is removed before the answer: the file is still there while the dialog waits.
        assertTrue(file.exists());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait allows up to two seconds for the row to go once the delete finishes.
        TestHost.waitUntil(() -> rows.getChildCount() == 1, 2000);
        assertFalse(file.exists());
        // A fresh DownloadStore reads the records back, so this checks what was stored, not the
        // screen's copy.
        List<Song> left = new DownloadStore(app).getDownloads();
        assertEquals(1, left.size());
        assertFalse(title.equals(left.get(0).getTitle()));
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    /** A download deleted while searching stays gone once the search is cleared. */
    @Test
    public void deleteWhileSearchingDropsTheRowFromTheFullList() throws Exception {
        main.toolbar.getMenu().findItem(R.id.menu_search).expandActionView();
        SearchView search = (SearchView) main.toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery("blue", false);
        // Only "Blue Evening" matches "blue", so the filter ignores case.
        assertTrue(TestHost.waitUntil(() -> rows.getChildCount() == 1, 2000));
        DownloadTest.choose(rows.getChildAt(0), R.id.iv_off_songlist_option, R.id.popup_off_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The filtered list empties once its only row is deleted.
        assertTrue(TestHost.waitUntil(() -> rows.getAdapter().getItemCount() == 0, 2000));
        search.setQuery("", false);
        // Gives the cleared query time to rebuild the full list before it is counted.
        TestHost.waitUntil(() -> false, 300);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Old Letters", title(0));
    }

    /** While a song plays, a row tapped after a delete above it plays its own song. */
    @Test
    public void rowTappedAfterADeleteWhilePlaying() throws Exception {
        String second = title(1);
        // Waits for the queue to reach eight songs before playback starts, so the queue the tap
        // replaces is settled.
        assertTrue(TestHost.waitUntil(() -> AppConfig.songs.size() == 8, 5000));
        main.startService(new Intent(main, PlayerService.class).setAction(PlayerService.ACTION_PLAY));
        ScreenSteps.play();
        // Deleting row 0 moves the former row 1 up to position 0, so the tap below must play the
        // title saved as second.
        DownloadTest.choose(rows.getChildAt(0), R.id.iv_off_songlist_option, R.id.popup_off_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenSteps.tap(rows, 0, R.id.c_layout);
        assertEquals(second, AppConfig.songs.get(AppConfig.currentIndex).getTitle());
    }

    @Test
    public void shareSendsTheDownloadedFile() {
        // The path is read before the share, while row 0 still maps to its file through its title.
        String path = files.get(title(0)).getAbsolutePath();
        DownloadTest.choose(rows.getChildAt(0), R.id.iv_off_songlist_option, R.id.popup_off_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The started activity is a chooser; the ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mp3", send.getType());
        // The stream is the plain file path parsed as a Uri, so it carries no scheme.
        assertEquals(Uri.parse(path), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Opens the drawer's downloads entry. It then waits up to two seconds for the fragment tagged
     * with the downloads string, and up to five for its list to show both rows. Afterwards rows
     * points at that list.
     */
    private void showDownloads() throws Exception {
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_downloads));
        TestHost.waitUntil(() -> false, 100);
        assertTrue(TestHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(app.getString(R.string.downloads)) != null, 2000));
        rows = main.getSupportFragmentManager().findFragmentByTag(app.getString(R.string.downloads)).getView().findViewById(R.id.rv_song_by_cat);
        assertTrue(TestHost.waitUntil(() -> rows.getChildCount() == 2, 5000));
    }

    private void downloaded(String id, String title, String name) throws Exception {
        Song song = new Song();
        song.sid = id;
        song.title = title;
        // The cover image path sits beside the api.php of AppConfig.baseUrl.
        song.image = AppConfig.baseUrl.replace("api.php", "media/cover_red.png");
        // Initialised on each call, with the app context and "test", before the file is written.
        Mp3Downloader.getInstance().init(app, "test");
        files.put(title, new File(temp, name));
        // Ten bytes of body are enough. writeFile also records the song, since the screen then
        // lists it and DownloadStore returns it.
        Mp3Downloader.getInstance().writeFile(files.get(title).getAbsolutePath(), new Buffer().write(new byte[10]), song);
    }

    /**
     * Reads the visible child at that index, so the row must already be laid out.
     */
    private String title(int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.tv_off_songlist_name)).getText().toString();
    }
}
