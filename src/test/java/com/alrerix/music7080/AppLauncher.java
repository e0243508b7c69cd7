/*
 * Launches the app as a device would and reports what its first real screen shows. The launcher
 * activity is read from the package manager and set up, then the activity it starts is awaited,
 * and that intent is handed to MainActivity. Once that screen has settled, its decor view is
 * walked for texts and drawn to a PNG.
 */
package com.alrerix.music7080;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.alrerix.music7080.activity.MainActivity;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * The start command (README): runs the app in Robolectric, its host, with the catalog server:
 * MyApplication, the manifest's launcher activity, then the activity it starts, resumed; prints
 * the screen's visible texts and writes a PNG of it. Not a *Test: run with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        TestHost.server();
        TestHost.addMp3Decoder();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest, so a change of launcher needs no change
        // here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        Intent next = null;
        // Polls in 10 ms steps for at most 1000 rounds, about 10 s; if nothing is started, next
        // stays null and the print below throws NullPointerException.
        for (int i = 0; i < 1000 && next == null; i++) {
            TestHost.waitUntil(() -> false, 10);
            next = shadowApp.getNextStartedActivity();
        }
        System.out.println("AppLauncher: " + launcher.getSimpleName() + " started " + next.getComponent().getClassName());
        // MainActivity is built with that intent whatever component it names; the printed class
        // name shows which one it was.
        Activity screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Settle time comes from the launcher.millis property, 1500 ms when unset.
        TestHost.waitUntil(() -> false, Long.getLong("launcher.millis", 1500));
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("AppLauncher: visible texts: " + texts);
        String png = System.getProperty("launcher.png", "target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The bitmap takes the decor view's laid-out size, set by the w411dp-h891dp-xxhdpi
            // qualifiers.
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("AppLauncher: wrote " + png + " " + b.getWidth() + "x" + b.getHeight());
        } catch (RuntimeException | LinkageError e) {
            System.out.println("AppLauncher: this machine's Robolectric cannot draw natively (" + e + "); texts only");
        }
    }

    private static void collectTexts(View v, List<String> out) {
        // A hidden view hides its whole subtree, so returning early skips all descendants; empty
        // texts are left out and order follows the tree.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
