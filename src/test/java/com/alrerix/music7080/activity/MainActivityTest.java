/*
 * Drives MainActivity as a user would, starting from the launcher. launch() goes through
 * SplashActivity and the catalog server, open() picks drawer entries, and texts() collects what a
 * view tree shows. Activities are built by hand from the intents the app records, since
 * Robolectric does not start them itself. Static state carries over between tests: launch() resets
 * the playback queue fields, and the night mode set by the settings test is put back after every
 * test.
 */
package com.alrerix.music7080.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.ui.CategoryFragment;
import app.ui.ServerPlaylistFragment;
import app.ui.DownloadedSongsFragment;
import app.ui.FavoriteFragment;
import app.ui.MainTabsFragment;
import app.ui.MyPlaylistFragment;
import app.ui.RecentFragment;
import app.ui.RecommendFragment;
import app.ui.SongByCategoryFragment;
import com.alrerix.music7080.R;
import com.alrerix.music7080.TestHost;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppPreferences;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home tabs, drawer navigation, back handling and the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher intent: SplashActivity loads the config from the catalog server and starts MainActivity, which is resumed. */
    public static MainActivity launch() throws Exception {
        // The server must be up and baseUrl set before SplashActivity asks it for the config.
        TestHost.server();
        // a new process: nothing queued yet
        AppConfig.songs.clear();
        AppConfig.queueKey = "";
        AppConfig.usesRemoteSource = true;
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest, so the test starts where a launcher tap would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start and resume; the config load then continues in the background.
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it popped; each poll consumes one recorded
        // start, so the first activity Splash starts must be MainActivity; 10 s allows for the
        // config request.
        assertTrue(TestHost.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // Built from that same intent, so whatever Splash put into it reaches MainActivity.
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** Picks the drawer item and waits until its screen is the one in the content frame. */
    public static Fragment open(MainActivity main, int item, Class<?> screen) throws InterruptedException {
        // Calls the drawer's listener directly instead of opening the drawer and tapping.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(item));
        FragmentManager fm = main.getSupportFragmentManager();
        // Fragment transactions complete on the main looper, which waitUntil idles; the class name
        // labels a failure.
        assertTrue(screen.getSimpleName(), TestHost.waitUntil(() -> screen.isInstance(fm.findFragmentById(R.id.content_fragment)), 5000));
        return fm.findFragmentById(R.id.content_fragment);
    }

    /**
     * A pre-order walk: a view's own text comes before its children's, so the list follows layout
     * order, and TextView subclasses such as buttons count too.
     */
    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @After
    public void restoreNightMode() {
        // The default night mode is process-wide, so the settings test's choice would otherwise
        // carry into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void launcherStartsMainWithTheHomeTabsNamedByTheServer() throws Exception {
        // Filled with other names first, so the labels asserted below can only come from the
        // config Splash loads from the server.
        AppConfig.tabNames = new String[] {"a", "b", "c", "d"};
        MainActivity main = launch();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof MainTabsFragment);
        assertEquals(Arrays.asList("New", "Category", "Recommend", "Favorite"),
                texts(main.findViewById(R.id.magic_indicator), new ArrayList<>()));
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        MainActivity main = launch();
        // ids[i] must open screens[i]; the two arrays are kept in the same order.
        int[] ids = {R.id.nav_recent, R.id.nav_recommends, R.id.nav_allsongs, R.id.nav_categories, R.id.nav_favourite,
                R.id.nav_playlist, R.id.nav_myplaylist, R.id.nav_downloads};
        Class<?>[] screens = {RecentFragment.class, RecommendFragment.class, SongByCategoryFragment.class, CategoryFragment.class,
                FavoriteFragment.class, ServerPlaylistFragment.class, MyPlaylistFragment.class, DownloadedSongsFragment.class};
        for (int i = 0; i < ids.length; i++) {
            open(main, ids[i], screens[i]);
        }
        Menu menu = main.navigationView.getMenu();
        // Settings and home start activities instead of swapping the content fragment; home starts
        // MainActivity again.
        main.onNavigationItemSelected(menu.findItem(R.id.nav_settings));
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onNavigationItemSelected(menu.findItem(R.id.nav_home));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesHomeThenOpensTheExitDialog() throws Exception {
        MainActivity main = launch();
        AppPreferences.setInAppReviewToken(1);
        open(main, R.id.nav_recent, RecentFragment.class);
        // From a drawer screen, back returns to the home tabs rather than leaving the app.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(TestHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof MainTabsFragment, 5000));
        // On the home tabs, back opens the exit dialog.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.sure_exit), ((TextView) exit.findViewById(R.id.dialogMessageTextView)).getText().toString());
    }

    @Test
    public void settingsChangeNightModeAndNotificationsAndKeepThem() {
        // Starting state: follow the system, with notifications off.
        AppPreferences.putStringPref("nightmode", "system");
        AppPreferences.setNotification(false);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((RadioButton) settings.findViewById(R.id.rb_night_system)).isChecked());
        // "off" keeps the test's light theme, so screens left open by other tests are not recreated
        settings.findViewById(R.id.rb_night_off).performClick();
        // Toggles notifications from off to on.
        settings.findViewById(R.id.sw_notification).performClick();
        // Choosing off sets the global night mode at once.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals("off", AppPreferences.getNightMode());
        assertTrue(AppPreferences.getNotification());
        // A new screen reads the saved choices, showing they were stored and not just displayed.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.rb_night_off)).isChecked());
        assertTrue(((android.widget.Checkable) again.findViewById(R.id.sw_notification)).isChecked());
    }
}
