/*
 * Checks the exit dialog that back opens on MainActivity's home screen; its kind follows the
 * AdType in slot 4 of AppConfig.adTypes. Each test sets that slot with exitSlot, then closes the
 * showing dialog with a button so the next back resolves the slot again. It then reads the
 * fragment found by its tag, or the views inside the dialog. Teardown puts a default AdType back
 * in slot 4 and clears the image ads, so later tests start with the plain dialog.
 */
package app.ui;

import static app.ui.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.alrerix.music7080.R;
import com.alrerix.music7080.TestHost;
import com.alrerix.music7080.activity.MainActivity;
import com.alrerix.music7080.utils.AdBannerHelper;
import com.alrerix.music7080.utils.AdsTest;
import com.alrerix.music7080.utils.AppConfig;
import dialogs.AdDialog;
import java.security.Permission;
import model.AdType;
import model.ImageAd;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetExitSlot() {
        closeScreens();
        AppConfig.adTypes.set(4, new AdType());
        AppConfig.imageAdsSlot4.clear();
    }

    /** The exit slot (4) served by one network; a Cancel or Minimize in the exit dialog resolves it again. */
    private static void exitSlot(String name) {
        AdType type = new AdType();
        type.enabled = true;
        type.name = name;
        type.percentage = 100;
        AppConfig.adTypes.set(4, type);
    }

    /** Back on the home tabs: the exit dialog that opens. */
    private static Dialog back(MainActivity main) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        main.getOnBackPressedDispatcher().onBackPressed();
        // Compared by identity with the dialog before the press, so the wait holds only for a
        // newly built dialog that is showing.
        assertTrue(TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return ShadowDialog.getLatestDialog();
    }

    private static Fragment shown(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void exitDialogFollowsTheAdTypeOfTheExitSlot() throws Exception {
        MainActivity main = AdsTest.startApp(app);
        Dialog plain = back(main);
        // With the default slot, the plain dialog shows the sure_exit message.
        assertEquals(main.getString(R.string.sure_exit), ((TextView) plain.findViewById(R.id.dialogMessageTextView)).getText().toString());

        exitSlot("admob");
        // Cancel closes the plain dialog; the admob slot set just before decides the next one.
        plain.findViewById(R.id.dialogCancelButton).performClick();
        Dialog admob = back(main);
        assertEquals(NativeAdExitDialog.class, shown(main, "dlg_native_ad").getClass());

        exitSlot("facebook");
        admob.findViewById(R.id.dialogCancelButton).performClick();
        Dialog facebook = back(main);
        assertEquals(ExitDialogFragment.class, shown(main, "dlg_facebook_ad").getClass());
        // The facebook dialog holds the shared rectangle AdView as the first child of its frame.
        assertSame(AdBannerHelper.facebookRectangleAd, ((ViewGroup) facebook.findViewById(R.id.dialogFrame)).getChildAt(0));
        // A tap beside the buttons closes it without loading a new ad: the same AdView shows again.
        facebook.findViewById(R.id.layoutDialog).performClick();
        Dialog again = back(main);
        assertSame(AdBannerHelper.facebookRectangleAd, ((ViewGroup) again.findViewById(R.id.dialogFrame)).getChildAt(0));

        exitSlot("image");
        ImageAd ad = new ImageAd();
        // The ad image comes from the test server, beside its api.php.
        ad.imageUrl = TestHost.server().apiUrl().replace("api.php", "media/cover_red.png");
        ad.link = "https://example.org/exit-offer";
        AppConfig.imageAdsSlot4.add(ad);
        again.findViewById(R.id.dialogCancelButton).performClick();
        back(main);
        assertEquals(ExitDialog.class, shown(main, "dlg_end").getClass());
        // The image ad shows in an AdDialog that opens after the exit dialog fragment, so it is
        // waited for.
        assertTrue(TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AdDialog, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPhoto).performClick();
        // Tapping the photo opens the ad's link as the data of a started activity.
        assertEquals("https://example.org/exit-offer", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** A rotation while an exit dialog shows: the framework rebuilds the dialog from its class. */
    @Test
    public void exitDialogsComeBackAfterARotation() throws Exception {
        freshStart();
        MainActivity main = mainScreen();
        Dialog shown = back(main);
        // The dialog read after each rotation is the one whose Cancel starts the next pass, so
        // each network's dialog comes from back and then survives a rotation.
        for (String network : new String[]{"admob", "facebook"}) {
            exitSlot(network);
            shown.findViewById(R.id.dialogCancelButton).performClick();
            back(main);
            main = rotate(main);
            idle();
            shown = ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
        }
    }

    @Test
    public void minimiseGoesHomeAndExitEndsTheApp() throws Exception {
        MainActivity main = AdsTest.startApp(app);
        Dialog plain = back(main);
        exitSlot("facebook");
        // Minimize sends the home intent and hides the dialog without finishing the activity; the
        // facebook slot set before it shapes the next back.
        plain.findViewById(R.id.dialogNeutralButton).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(plain.isShowing());
        assertFalse(main.isFinishing());

        Dialog facebook = back(main);
        // exitApp ends the process with System.exit(0): here it becomes an exception, not the end of the test JVM.
        SecurityManager host = System.getSecurityManager();
        // checkPermission allows everything, so only exit is refused and the finally can still put
        // back the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            facebook.findViewById(R.id.dialogOkButton).performClick();
            // Reached only if the click returns without asking to exit.
            fail("Exit must end the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(host);
        }
        // The activity was finished before the exit call, as the flag is set though the process
        // did not end.
        assertTrue(main.isFinishing());
    }
}
