/*
 * Test helpers that drive the app's screens under Robolectric through the calls a user or the
 * system would make. Every screen opened through open is recorded in OPEN, and the service built
 * by play is kept in player, so rotate can find a screen's controller and closeScreens can tear
 * everything down after a test. freshStart resets the static queue, bus and database before a
 * test. Row and popup helpers idle first and poll for views.
 */
package app.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.repository.DatabaseProvider;
import com.alrerix.music7080.TestHost;
import com.alrerix.music7080.activity.MainActivity;
import com.alrerix.music7080.activity.PlayerService;
import com.alrerix.music7080.database.AppDatabase;
import com.alrerix.music7080.utils.AppConfig;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Steps the list-screen tests share: a clean start, the main screen, connectivity, taps on rows and popups. */
final class ScreenSteps {

    private ScreenSteps() {
    }

    /** Queue, bus and database as a fresh app start finds them. */
    static void freshStart() throws Exception {
        // These statics outlive a single test in the same JVM, so each one is set back to the
        // value the tests expect at start.
        AppConfig.songs.clear();
        AppConfig.currentIndex = 0;
        AppConfig.currentSong = null;
        AppConfig.queueKey = "";
        AppConfig.usesRemoteSource = true;
        AppConfig.player = null;
        // Nulling the bus's default instance drops every subscriber an earlier test registered;
        // the next EventBus.getDefault() builds a new, empty bus.
        setStatic(EventBus.class, "defaultInstance", null);
        // The open database is closed before the provider's reference is cleared; clearing first
        // would lose the only handle to it while it stays open.
        AppDatabase db = (AppDatabase) getStatic(DatabaseProvider.class, "instance");
        if (db != null) db.close();
        setStatic(DatabaseProvider.class, "instance", null);
        TestHost.server();
    }

    /** The main screen with the home list loaded from the catalog server. */
    static MainActivity mainScreen() throws Exception {
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
        // The home list counts as loaded once the queue holds 8 songs; the wait's result is not
        // checked, so after 5000 ms the screen is returned either way.
        TestHost.waitUntil(() -> AppConfig.songs.size() == 8, 5000);
        return main;
    }

    /** Starts a screen from the intent the app sent. */
    static <T extends Activity> T open(Class<T> screen, Intent sent) {
        return open(Robolectric.buildActivity(screen, sent));
    }

    private static <T extends Activity> T open(ActivityController<T> controller) {
        // Recording the controller lets rotate and closeScreens reach this screen later; setup()
        // takes it through create, start and resume and makes it visible before get() returns the
        // activity.
        OPEN.add(controller);
        return controller.setup().get();
    }

    /** PlayerService started, as the system starts it, with the play request the app sent last; returns once it plays. */
    static void play() throws InterruptedException {
        TestHost.addMp3Decoder();
        // startedService() yields the last start request the app queued, so the service gets the
        // latest play request; create() and then startCommand with flags 0 and start id 1 follow
        // the system's order.
        player = Robolectric.buildService(PlayerService.class, startedService()).create();
        player.startCommand(0, 1);
        // The test fails if PlayerService.isPlaying is still false after 15 s of polling.
        assertTrue(TestHost.waitUntil(PlayerService::isPlaying, 15000));
    }

    private static ServiceController<PlayerService> player;

    /** The screen rebuilt from its saved state, as after a rotation. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T rotate(T screen) {
        // Screens are matched by identity against the recorded controllers; recreate() keeps the
        // same controller, so closeScreens later destroys the rebuilt activity rather than the old
        // one.
        for (ActivityController<? extends Activity> c : OPEN) if (c.get() == screen) return (T) c.recreate().get();
        throw new AssertionError("not opened here");
    }

    /** Destroys the screens a test opened and the player it started, so none of them keeps listening on the bus. */
    static void closeScreens() {
        if (player != null) player.destroy();
        player = null;
        // Newest screen first, the reverse of opening; screens that are already destroyed are
        // skipped so no lifecycle step runs on them twice.
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            if (!OPEN.get(i).get().isDestroyed()) OPEN.get(i).pause().stop().destroy();
        }
        OPEN.clear();
    }

    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<>();

    /** The fragment of that class the screen shows, at any depth. */
    static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        // Depth first in the manager's order: a fragment of the type counts only when visible, yet
        // a hidden match still has its children searched; null when nothing matches.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
            T child = fragment(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    static void setOnline(boolean online) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // A fresh capabilities object carries no transport type; only when online is Wi-Fi added,
        // and the result is set on the active network.
        if (online) Shadows.shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    static RecyclerView list(View root, int id) throws InterruptedException {
        idle();
        return root.findViewById(id);
    }

    /** Taps view id in row i of a list, as a finger would. */
    static void tap(RecyclerView list, int row, int id) throws InterruptedException {
        row(list, row).findViewById(id).performClick();
        idle();
    }

    static String rowText(RecyclerView list, int row, int id) throws InterruptedException {
        return ((TextView) row(list, row).findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int row) throws InterruptedException {
        idle();
        // A row's holder exists only once the list has laid it out, so this polls up to 2 s; if it
        // never appears, the second lookup gives null and reading itemView throws
        // NullPointerException.
        TestHost.waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null, 2000);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    /** Taps the entry id of the popup menu shown last. */
    static void tapPopupItem(int id) throws InterruptedException {
        idle();
        // The first ListView inside the last popup's content holds the menu, and its adapter items
        // are MenuItem objects.
        ListView items = findList(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == id) {
                // Position i is passed as both position and id, and with no row view this still
                // fires the list's item listener.
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + id);
    }

    /** Taps the shown view whose text is text (a tab title, a button). */
    static void tapText(View root, String text) throws InterruptedException {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        v.performClick();
        idle();
    }

    private static View findText(View v, String text) {
        // contentEquals compares any CharSequence, so styled text matches too; isShown needs the
        // view and every ancestor visible, and the first match in child order wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The service the app started last (null if none since the previous call). */
    static Intent startedService() {
        Intent last = null;
        // Drains the whole queue and keeps only the last entry, so a later call sees only services
        // started after this one.
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) last = i;
        return last;
    }

    static Intent startedActivity(Activity from) {
        // The oldest activity start from this screen not yet read, or null when none is queued.
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    static void idle() throws InterruptedException {
        // The condition never holds, so every call lasts the whole 30 ms timeout, which is the
        // time queued work gets before the next step.
        TestHost.waitUntil(() -> false, 30);
    }

    private static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        // The null receiver works because only static fields are read or written here.
        f.setAccessible(true);
        return f.get(null);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
