/*
 * Checks how FirebaseMessageService handles a new token and data pushes under Robolectric. push
 * packs key-value pairs into a RemoteMessage for the service built with each test. The tests then
 * read the notification posted under id 100, fire its tap intent, and use launched to confirm that
 * the manifest's launcher started with the expected extras.
 */
package com.alrerix.music7080;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.alrerix.music7080.activity.SettingActivity;
import com.alrerix.music7080.utils.AppPreferences;
import com.google.firebase.messaging.RemoteMessage;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Notifications on, as the settings screen leaves them by default (preferences outlive a test here). */
    @Before
    public void notificationsOn() {
        AppPreferences.setNotification(true);
    }

    /**
     * JUnit makes a new instance per test method, so each test gets its own freshly created
     * service.
     */
    private final FirebaseMessageService service = Robolectric.buildService(FirebaseMessageService.class).create().get();

    /** Delivers a data message to the app's service as Firebase would, to one instance in a test. */
    private void push(String... keyValues) {
        Bundle data = new Bundle();
        // Arguments alternate key and value; an odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        service.onMessageReceived(new RemoteMessage(data));
    }

    /** The activity the tap on the notification started: the launcher. */
    private Intent launched() {
        Intent started = shadowOf(app).getNextStartedActivity();
        // Only the component is compared with the launch intent; checking the extras is left to
        // the caller.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), started.getComponent());
        return started;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newTokenIsStoredAndRegisteredWithTheCatalogServer() throws Exception {
        CatalogServer server = TestHost.server();
        // The stored preference is checked at once, while the server's private devices list is
        // read by reflection and polled for up to 5 s.
        Robolectric.buildService(FirebaseMessageService.class).create().get().onNewToken("token-7080");
        assertEquals("token-7080", AppPreferences.getStringPref("fcm_token"));
        Field field = CatalogServer.class.getDeclaredField("devices");
        field.setAccessible(true);
        List<String> registered = (List<String>) field.get(server);
        assertTrue(TestHost.waitUntil(() -> registered.contains("token-7080"), 5000));
    }

    @Test
    public void songPushShowsANotificationWithTheCoverThatOpensTheLauncher() throws Exception {
        // The cover URL is the server's API URL with api.php replaced by the media path, so the
        // image comes from the same server.
        String cover = TestHost.server().apiUrl().replace("api.php", "media/cover_green.png");
        push("title", "New this week", "song_id", "8", "song_name", "Blue Evening", "image", cover);
        Notification shown = shadowOf(notifications).getNotification(100);
        assertEquals("New this week", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Blue Evening", shown.extras.getString(Notification.EXTRA_TEXT));
        // A non-null picture extra shows the cover reached the notification.
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        shown.contentIntent.send();
        Intent started = launched();
        assertEquals("8", started.getStringExtra("pushSID"));
        // The push carried no pushRID key, yet the started intent holds "0".
        assertEquals("0", started.getStringExtra("pushRID"));
    }

    @Test
    public void titleOnlyPushUsesTheCustomLayoutWhoseTapOpensTheLauncher() throws Exception {
        push("title", "New this week", "song_id", "8", "song_name", "Blue Evening");
        // Both pushes use id 100, so the second replaces the first; its "&amp;" must show decoded
        // in the title.
        push("title", "Hello &amp; welcome");
        Notification shown = shadowOf(notifications).getNotification(100);
        // The custom layout is inflated from the notification's RemoteViews, so its views and
        // their click intents work as in the shade.
        View bar = shown.contentView.apply(app, new FrameLayout(app));
        assertEquals("Hello & welcome", ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
        bar.findViewById(R.id.linearLayout).performClick();
        // "0" rather than the first push's "8" shows the tap belongs to the title-only push, which
        // had no song_id.
        assertEquals("0", launched().getStringExtra("pushSID"));
    }

    @Test
    public void noNotificationWhenTurnedOffInSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // notificationsOn left the switch on, so one click turns it off through the settings
        // screen.
        settings.findViewById(R.id.sw_notification).performClick();
        assertFalse(AppPreferences.getNotification());
        push("title", "New this week", "cat_id", "3", "cat_name", "Jazz", "cat_song_id", "8", "cat_song_name", "Blue Evening");
        // No notification at all is posted, although the push carries full category data.
        assertEquals(0, shadowOf(notifications).size());
    }
}
