/*
 * Hosts the app's main screen: a navigation drawer whose items swap fragments in the content
 * container, a sliding player panel, ad banners and an exit flow. onCreate sets up the layout,
 * repositories, drawer, ads and messaging topic, and routes every back press to handleBackPress.
 * Drawer picks go through onNavigationItemSelected, then navigateTo, then switchFragment, which
 * sets the static selectedFragment to 7 for any non-home tag. handleBackPress reads that marker,
 * the back stack and the review counters to return home, ask for an in-app review, or show the
 * exit dialog that matches the static adType. adType is set by the ad-loading helpers, and
 * showAdDialog reads it.
 */
package com.alrerix.music7080.activity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.alrerix.music7080.R;
import com.alrerix.music7080.utils.AppBarLayoutBehavior;
import com.alrerix.music7080.utils.AppExecutors;
import com.alrerix.music7080.utils.AppPreferences;
import com.alrerix.music7080.utils.AppUiHelper;
import com.alrerix.music7080.utils.AdBannerHelper;
import org.greenrobot.eventbus.EventBus;
import com.alrerix.music7080.utils.AppConfig;
import com.sothree.slidinguppanel.PanelState;

import app.repository.FavoriteDatabase;
import app.repository.RecentRepository;
import app.repository.PlaylistSongRepository;

import java.util.EventListener;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Executor;

import app.ui.CategoryFragment;
import app.ui.ServerPlaylistFragment;
import app.ui.DownloadedSongsFragment;
import app.ui.ExitDialog;
import app.ui.ExitDialogFragment;
import app.ui.FavoriteFragment;
import app.ui.MainTabsFragment;
import app.ui.MyPlaylistFragment;
import app.ui.NativeAdExitDialog;
import app.ui.RecentFragment;
import app.ui.RecommendFragment;
import app.ui.SongByCategoryFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import model.FavoriteEvent;

import logging.Logger;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, EventListener {
    public static final String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
    public AppUiHelper appUiHelper;
    public FavoriteDatabase favoriteDatabase;
    public RecentRepository recentRepository;
    public PlaylistSongRepository playlistSongRepository;
    /**
     * Screen marker shared by every instance. switchFragment sets it to 7 for any non-home
     * fragment. At home, handleBackPress treats 0 as the root and shows the exit dialog, and
     * rebuilds MainTabsFragment at any other index.
     */
    public static int selectedFragment;
    private LinearLayout adMenuBanner;
    private FrameLayout contentFragment;
    private DrawerLayout drawerLayout;
    private FragmentManager fragmentManager;
    private TextView adMenuText;
    /**
     * Set in onCreate: true unless AdBannerHelper.chooseAdType(5) returns "NOTHING". The drawer's
     * ad banner and its label are shown or hidden together from it.
     */
    private boolean adMenuVisible;
    /**
     * The only request code onRequestPermissionsResult reacts to.
     */
    final int permissionRequestCode = 102;
    /**
     * Set by loadExitAd, onExitCancel and onExitMinimize from AdBannerHelper.resolveAdType(4).
     * showAdDialog switches on it, so it must hold a value before that runs; a null String in a
     * switch throws NullPointerException.
     */
    public static String adType;
    /**
     * Taken once in onCreate and not refreshed. It is the flag sent with every "playlist"
     * FavoriteEvent.
     */
    private boolean hasInternet;
    /**
     * Static, so all instances share one executor. onCreate hands it the updateAdMenu and
     * applyPanelPadding steps.
     */
    private static final Executor executor = AppExecutors.getInstance().getExecutor();

    /**
     * The R.string.magic tag is the one switchFragment treats as home: it replaces the container
     * content and adds no back-stack entry. The drawer's home item is then marked as checked.
     */
    private void showHomeFragment() {
        switchFragment(new MainTabsFragment(), getResources().getString(R.string.magic));
        navigationView.setCheckedItem(R.id.nav_home);
    }

    private void updateAdMenu() {
        adMenuBanner.setVisibility(adMenuVisible ? View.VISIBLE : View.GONE);
        adMenuText.setVisibility(adMenuVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The topic name is "topic" plus AppConfig.topicSuffix. The completion result is only logged.
     */
    private void subscribeToTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("topic" + AppConfig.topicSuffix).addOnCompleteListener(task -> logTopicResult(task));
    }

    /**
     * Only 3 or 4 tab titles hide items; any other length leaves every item visible. With 3
     * titles, every item whose handler in navigateTo reads a tabNames entry is hidden.
     */
    private void updateNavMenu() {
        Menu menu = navigationView.getMenu();
        if (AppConfig.tabNames.length == 4) {
            menu.findItem(R.id.nav_allsongs).setVisible(false);
            menu.findItem(R.id.nav_categories).setVisible(false);
            menu.findItem(R.id.nav_recommends).setVisible(false);
            menu.findItem(R.id.nav_playlist).setVisible(false);
            menu.findItem(R.id.nav_favourite).setVisible(false);
        }
        if (AppConfig.tabNames.length == 3) {
            menu.findItem(R.id.nav_allsongs).setVisible(false);
            menu.findItem(R.id.nav_categories).setVisible(false);
            menu.findItem(R.id.nav_recommends).setVisible(false);
            menu.findItem(R.id.nav_favourite).setVisible(false);
            menu.findItem(R.id.nav_playlist).setVisible(false);
            menu.findItem(R.id.nav_myplaylist).setVisible(false);
        }
        if (!AppConfig.songDownloadEnabled) {
            menu.findItem(R.id.nav_downloads).setVisible(false);
        }
    }

    /**
     * Fills 100 slots, each with a value from 0 to 24 inclusive. A new Random is made for each
     * slot. It runs on every onCreate, so a recreated activity gets a fresh set.
     */
    private void generateRandomIndices() {
        AppConfig.colorIndices = new int[100];
        for (int i = 0; i < 100; i++) {
            AppConfig.colorIndices[i] = new Random().nextInt(25);
        }
    }

    /**
     * Maps a drawer item id to its action; an id that matches no branch does nothing. Home
     * restarts the activity with no animation instead of swapping a fragment. The API 33+ path
     * builds a new intent with zero-animation options; older versions reuse getIntent() and call
     * overridePendingTransition(0, 0) around finish and start.
     */
    private void navigateTo(int itemId) {
        if (itemId == R.id.nav_home) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityOptions options = ActivityOptions.makeCustomAnimation(this, 0, 0);
                Intent intent = new Intent(this, MainActivity.class);
                finish();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent, options.toBundle());
            } else {
                overridePendingTransition(0, 0);
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        } else if (itemId == R.id.nav_recent) {
            switchFragment(new RecentFragment(), getString(R.string.recent));
        } else if (itemId == R.id.nav_recommends) {
            switchFragment(RecommendFragment.newInstance(), getString(R.string.recommends));
        } else if (itemId == R.id.nav_allsongs) {
            // Reads tabNames[0] and tabNames[1] without a length check. updateNavMenu hides these
            // two items whenever there are 3 or 4 tab names.
            switchFragment(SongByCategoryFragment.newInstance(), AppConfig.tabNames[0]);
        } else if (itemId == R.id.nav_categories) {
            switchFragment(CategoryFragment.newInstance(), AppConfig.tabNames[1]);
        } else if (itemId == R.id.nav_favourite) {
            // The title depends on the tab count: with 4 names it is tabNames[3], and with any
            // other count (for example 2) it is the R.string.favourite text.
            if (AppConfig.tabNames.length == 4) {
                switchFragment(FavoriteFragment.newInstance(), AppConfig.tabNames[3]);
            } else {
                switchFragment(FavoriteFragment.newInstance(), getString(R.string.favourite));
            }
        } else if (itemId == R.id.nav_playlist) {
            // With any count other than 4 this branch does nothing, so the click only closes the
            // drawer.
            if (AppConfig.tabNames.length == 4) {
                switchFragment(new ServerPlaylistFragment(), AppConfig.tabNames[3]);
            }
        } else if (itemId == R.id.nav_myplaylist) {
            switchFragment(MyPlaylistFragment.newInstance(), getString(R.string.myplaylist));
        } else if (itemId == R.id.nav_downloads) {
            switchFragment(new DownloadedSongsFragment(), getString(R.string.downloads));
        } else if (itemId == R.id.nav_settings) {
            // On API 33+ this activity finishes after starting SettingActivity. On older versions
            // it stays below SettingActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                startActivity(new Intent(this, SettingActivity.class), ActivityOptions.makeCustomAnimation(this, 0, 0).toBundle());
                finish();
            } else {
                startActivity(new Intent(this, SettingActivity.class));
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Builds a plain full-width Dialog with three buttons. Exit ends the process through exitApp.
     * Cancel closes the dialog and preloads the next exit ad. Minimize sends the user to the
     * launcher and also preloads an ad.
     */
    private void showExitDialog() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_exit);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
        }
        if (dialog.getWindow() != null) {
            // Assigning flags replaces every flag copied above, leaving only FLAG_DIM_BEHIND with
            // a 0.75 dim.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        dialog.show();
        TextView messageText = dialog.findViewById(R.id.dialogMessageTextView);
        TextView cancelButton = dialog.findViewById(R.id.dialogCancelButton);
        TextView exitButton = dialog.findViewById(R.id.dialogOkButton);
        TextView minimizeButton = dialog.findViewById(R.id.dialogNeutralButton);
        messageText.setText(getString(R.string.sure_exit));
        exitButton.setText(getString(R.string.exit));
        cancelButton.setText(getString(R.string.cancel));
        minimizeButton.setText(getString(R.string.dialog_option_minimize));
        exitButton.setOnClickListener(view -> onExitClick(dialog, view));
        cancelButton.setOnClickListener(view -> onExitCancel(dialog, view));
        minimizeButton.setOnClickListener(view -> onExitMinimize(dialog, view));
    }

    /**
     * Raises the review token by one before asking for the review flow. For example, with
     * reviewInterval 3 the prompt is offered at token 3, after which the token is 4 and the next
     * root back press shows the ad dialog. When the ReviewInfo request succeeds, onReviewInfoReady
     * launches the flow. When it fails, onReviewRequestFailed shows the ad-based exit dialog
     * instead.
     */
    private void requestInAppReview() {
        Logger.tag("getInAppReviewToken").debug(String.valueOf(AppPreferences.getInAppReviewToken()));
        Logger.tag("getReviewCount").debug(String.valueOf(AppPreferences.getReviewCount()));
        Logger.tag("getReviewCount2").debug(String.valueOf(AppPreferences.getReviewCount() % AppPreferences.getInAppReviewToken()));
        AppPreferences.setInAppReviewToken(AppPreferences.getInAppReviewToken() + 1);
        ReviewManager reviewManager = ReviewManagerFactory.create(this);
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> onReviewInfoReady(reviewManager, task)).addOnFailureListener(exc -> onReviewRequestFailed(exc));

        Logger.tag("inAppReview").debug("in app token complete, show in app review if available");
    }

    /**
     * Hops to the io executor, then back to the main thread through runOnUiThread. From a
     * background thread that call posts, so the ad load runs in a later main-thread message rather
     * than inside onCreate.
     */
    private void loadExitAdAsync() {
        AppExecutors.getInstance().io().execute(() -> loadExitAdOnUi());
    }

    /**
     * Called from the io executor in handleBackPress, so the dialog is created on the main thread.
     */
    private void showAdDialogOnUi() {
        runOnUiThread(this::showAdDialog);
    }

    private void requestReviewOnUi() {
        runOnUiThread(() -> requestInAppReview());
    }

    private void showAdDialogOnUiDefault() {
        runOnUiThread(this::showAdDialog);
    }

    private void onExitClick(Dialog dialog, View view) {
        dialog.dismiss();
        exitApp();
    }

    private void onExitCancel(Dialog dialog, View view) {
        dialog.dismiss();
        // Preloads the next exit ad, so a later back press at the root has one for showAdDialog.
        adType = AdBannerHelper.resolveAdType(4);
        AdBannerHelper.loadAdByType(this, this, adType);
    }

    private void onExitMinimize(Dialog dialog, View view) {
        dialog.dismiss();
        goToHomeScreen();
        adType = AdBannerHelper.resolveAdType(4);
        AdBannerHelper.loadAdByType(this, this, adType);
    }

    /**
     * Used as a do-nothing failure listener on the launch task. onReviewFailure is also registered
     * there, so failures still reach the exit dialog.
     */
    private static void ignoreError(Exception exc) {
    }

    /**
     * A completion listener runs whether the task succeeded or failed. After the review flow ends,
     * this one shows the exit dialog.
     */
    private void onReviewComplete(Task task) {
        Logger.tag("inAppReview").debug("Success");
        showExitDialog();
    }

    private void onReviewFailure(Exception exc) {
        Logger.tag("inAppReview").debug("Failed");
        showExitDialog();
    }

    /**
     * A failed ReviewInfo request does nothing here. That case reaches onReviewRequestFailed,
     * which is registered on the request task.
     */
    private void onReviewInfoReady(ReviewManager reviewManager, Task task) {
        if (task.isSuccessful()) {
            reviewManager.launchReviewFlow(this, (ReviewInfo) task.getResult()).addOnFailureListener(exc -> ignoreError(exc)).addOnCompleteListener(flowTask -> onReviewComplete(flowTask)).addOnFailureListener(exc -> onReviewFailure(exc));
        }
    }

    /**
     * Falls back to the exit dialog for the current adType.
     */
    private void onReviewRequestFailed(Exception exc) {
        Logger.tag("inAppReview").error(exc, "In-App Request Failed %s");
        showAdDialog();
    }

    private void loadExitAd() {
        adType = AdBannerHelper.resolveAdType(4);
        AdBannerHelper.loadAdByType(this, this, adType);
    }

    private void loadExitAdOnUi() {
        runOnUiThread(() -> loadExitAd());
    }

    /**
     * Toolbar navigation clicks land here because the toggle's drawer indicator is disabled in
     * onCreate.
     */
    private void openDrawer(View view) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    private static void onTopicSubscribed(Task task) {
        task.isSuccessful();
    }

    private void applyPanelPadding() {
        setPanelPadding(AppConfig.panelPaddingEnabled);
    }

    private static void logTopicResult(Task task) {
        Logger.tag("requestTopic").debug(!task.isSuccessful() ? "fail" : "suc");
    }
    /**
     * Non-home tags clear the back stack, remove the home fragment (the one the pops bring back),
     * add the new one and push it on the back stack. The home tag replaces the content with no
     * back-stack entry. tag must not be null.
     */
    public void switchFragment(Fragment fragment, String tag) {
        // popBackStack is asynchronous, so the count stays fixed during the loop and one pop is
        // queued per entry. The pops run in one batch with the transaction below, which (reordering
        // allowed) removes the home fragment they bring back before it is shown again.
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getSupportFragmentManager().popBackStack();
        }
        // Stored before the transaction for both home and non-home tags.
        AppConfig.currentTabName = tag;
        if (!tag.equals(getString(R.string.magic))) {
            // Marks a drawer screen, so the next back press in handleBackPress returns home.
            selectedFragment = 7;
            getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).remove(getSupportFragmentManager().findFragmentByTag(getString(R.string.magic))).add(R.id.content_fragment, fragment, tag).addToBackStack(tag).commit();
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.setTitle(tag);
        } else {
            // replace removes every fragment in the container, including ones added by the
            // non-home branch. The animations run in the opposite direction to the forward path.
            getSupportFragmentManager().beginTransaction().setReorderingAllowed(true).setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left).replace(R.id.content_fragment, fragment, tag).commit();
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.setTitle(getResources().getString(R.string.app_name));
        }
        // Collapses an expanded player panel so the new screen is visible.
        if (slidingPanel.getPanelState() == PanelState.EXPANDED) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        }
    }

    /**
     * Opens the launcher in a new task. This activity is not finished and stays in the background.
     */
    public void goToHomeScreen() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Only true adds a bottom margin of panelBottomHeight. False or null leaves the current
     * margins unchanged rather than clearing them.
     */
    public void setPanelPadding(Boolean enabled) {
        if (Boolean.TRUE.equals(enabled)) {
            AppUiHelper.setViewMargins(contentFragment, 0, 0, 0, panelBottomHeight);
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the base context so views inflated by this activity pass through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    /**
     * Checks in this order and acts on the first match: open drawer, showing exit dialog, expanded
     * panel, drawer screen (marker 7), then the back stack. With an empty back stack at the root
     * it either asks for a review or shows the exit dialog. For example, with reviewInterval 5,
     * token 10 leads to the review request and token 7 to the ad dialog.
     */
    public void handleBackPress() {
        String lastTagName;
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (exitDialog != null && exitDialog.isShowing()) {
            Logger.tag("onBackPressed").debug("dialog_desc");
            exitDialog.dismiss();
        } else if (slidingPanel.getPanelState().equals(PanelState.EXPANDED)) {
            Logger.tag("onBackPressed").debug("SlidingUpPanelLayout");
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        } else if (selectedFragment == 7) {
            // Posts two FavoriteEvents on the default EventBus before going home: TRUE with
            // "favorite", then the connection flag from onCreate with "playlist".
            EventBus.getDefault().post(new FavoriteEvent(Boolean.TRUE, "favorite"));
            EventBus.getDefault().post(new FavoriteEvent(this.hasInternet, "playlist"));
            showHomeFragment();
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.setTitle(getString(R.string.app_name));
            actionBar.setDisplayHomeAsUpEnabled(false);
        } else {
            if (fragmentManager.getBackStackEntryCount() != 0) {
                Logger.tag("onBackPressed").debug("getBackStackEntryCount");
                // The index is the back-stack count minus one, but it indexes getFragments(), not
                // the back-stack entries. For example, one entry reads getFragments().get(0).
                lastTagName = fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount() - 1).getTag();
                Objects.requireNonNull(lastTagName);
                if ((lastTagName.equals(getString(R.string.recent))) || (lastTagName.equals(getString(R.string.myplaylist)))) {
                    EventBus.getDefault().post(new FavoriteEvent(Boolean.TRUE, "favorite"));
                    EventBus.getDefault().post(new FavoriteEvent(this.hasInternet, "playlist"));
                    showHomeFragment();
                    ActionBar actionBar = getSupportActionBar();
                    Objects.requireNonNull(actionBar);
                    actionBar.setTitle(getString(R.string.app_name));
                    actionBar.setDisplayHomeAsUpEnabled(false);
                } else if (lastTagName.equals(getString(R.string.magic))) {
                    // At home on tab 0 this is the root, so the exit ad dialog opens. Any other
                    // tab index rebuilds the tabs fragment at that index.
                    if (selectedFragment == 0) {
                        AppExecutors.getInstance().io().execute(()-> showAdDialogOnUi());
                    } else {
                        Logger.tag("onBackPressed").debug("_selectedFrag");
                        EventBus.getDefault().post(new FavoriteEvent(Boolean.TRUE, "favorite"));
                        EventBus.getDefault().post(new FavoriteEvent(this.hasInternet, "playlist"));
                        switchFragment(MainTabsFragment.newInstance(selectedFragment), getResources().getString(R.string.magic));
                        ActionBar actionBar = getSupportActionBar();
                        Objects.requireNonNull(actionBar);
                        actionBar.setDisplayHomeAsUpEnabled(false);
                    }
                } else {
                    // For any other tag the content stays as it is, and only the title changes to
                    // that tag.
                    Logger.tag("onBackPressed").debug("etc");
                    ActionBar actionBar = getSupportActionBar();
                    Objects.requireNonNull(actionBar);
                    actionBar.setTitle(lastTagName);
                }
            } else if (AppPreferences.getInAppReviewToken() > 1 && AppPreferences.getInAppReviewToken() % AppConfig.reviewInterval == 0) {
                AppExecutors.getInstance().io().execute(() -> requestReviewOnUi());
            } else {
                AppExecutors.getInstance().io().execute(() -> showAdDialogOnUiDefault());
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        navigateTo(menuItem.getItemId());
        // Returning true shows the item as selected.
        return true;
    }

    public void showAdDialog() {
        // "IRON", and any value outside the four named cases, falls back to the plain exit dialog
        // built in showExitDialog.
        switch (adType) {
            case "ADMOB":
                // Copies the loaded native ad into pendingNativeAd, then hands the same object to
                // the dialog.
                AdBannerHelper.pendingNativeAd = AdBannerHelper.loadedNativeAd;
                NativeAdExitDialog nativeAdDialog = new NativeAdExitDialog(AdBannerHelper.loadedNativeAd);
                nativeAdDialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_Alert);
                nativeAdDialog.show(getSupportFragmentManager(), "dlg_native_ad");
                break;
            case "FACEBOOK":
                AdBannerHelper.previousFacebookAd = AdBannerHelper.facebookRectangleAd;
                ExitDialogFragment facebookAdDialog =
                        new ExitDialogFragment(AdBannerHelper.previousFacebookAd);
                facebookAdDialog.setStyle(DialogFragment.STYLE_NO_TITLE,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
                facebookAdDialog.show(getSupportFragmentManager(), "dlg_facebook_ad");
                break;
            case "IRON":
                showExitDialog();
                break;
            case "ETC":
                ExitDialog endDialog = new ExitDialog();
                endDialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_Alert);
                endDialog.show(getSupportFragmentManager(), "dlg_end");
                break;
            default:
                showExitDialog();
                break;
        }
    }

    /**
     * finishAffinity closes this task's activities, then System.exit(0) ends the process.
     */
    public void exitApp() {
        finishAffinity();
        System.runFinalization();
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Enabled from the start and tied to this activity's lifecycle, so every back press goes
        // to handleBackPress instead of the default finish.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Logger.tag("backPressed").debug("backPressed");
                handleBackPress();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        ((CoordinatorLayout.LayoutParams) findViewById(R.id.abl).getLayoutParams()).setBehavior(new AppBarLayoutBehavior());
        FrameLayout frameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.content_main, frameLayout);
        appUiHelper = new AppUiHelper(this);
        recentRepository = new RecentRepository(this);
        playlistSongRepository = new PlaylistSongRepository(this);
        favoriteDatabase = new FavoriteDatabase(this);
        // Runs before showHomeFragment, so hidden items are never shown for the current tab count.
        updateNavMenu();
        generateRandomIndices();
        AppConfig.uiVisible = true;
        appUiHelper.applyRtlLayout(getWindow());
        fragmentManager = getSupportFragmentManager();
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
        // Disabling the drawer indicator after syncState makes the toolbar's navigation click go
        // to the listener set just above, which opens the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.setToolbarNavigationClickListener(view -> openDrawer(view));
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);
        navigationView.setNavigationItemSelectedListener(this);
        this.hasInternet = appUiHelper.hasInternetConnection();
        AppUiHelper.getAttrColor(this, 1);
        this.contentFragment = findViewById(R.id.content_fragment);
        this.adMenuBanner = drawerLayout.findViewById(R.id.ad_menu_banner);
        this.adMenuText = drawerLayout.findViewById(R.id.ad_menu_text);

        // Loads the drawer's medium rectangle ad into the banner. Its visibility is decided
        // separately, from chooseAdType(5).
        AdBannerHelper.loadMediumRectangleAd(adMenuBanner, this, 5);

        this.adMenuVisible = !AdBannerHelper.chooseAdType(5).equals("NOTHING");
        executor.execute(() -> updateAdMenu());
        loadExitAdAsync();
        subscribeToTopic();
        FirebaseMessaging.getInstance().subscribeToTopic("topic" + AppConfig.topicSuffix).addOnCompleteListener(task -> onTopicSubscribed(task));
        // Shows home last, after the repositories, menu, drawer and ads are set up. Then the seek
        // bar is updated and the panel padding is queued.
        showHomeFragment();
        updateSeekBar();
        executor.execute(() -> applyPanelPadding());
    }

    @Override
    public void onDestroy() {
        AdBannerHelper.destroyAds();
        // Cleared before the stop intent and before super.onDestroy.
        AppConfig.uiVisible = false;
        // Stop the playback service when nothing is playing
        if (AppConfig.player != null && !AppConfig.player.isPlaying()) {
            Intent intent = new Intent(getApplicationContext(), PlayerService.class);
            intent.setAction("action.ACTION_STOP");
            startService(intent);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // A failure in pauseAds is only logged, so super.onPause still runs, as Android requires.
        try {
            AdBannerHelper.pauseAds();
        } catch (Exception e) {
            Logger.tag("MainActivity").warn("%s", e.getMessage());
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Calls super first so the framework's own result handling runs before this activity
        // decides whether to finish.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Finishes when the result is empty or the first permission is not granted. Later entries
        // are not checked.
        if (requestCode == this.permissionRequestCode && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // A failure in resumeAds is only logged, so super.onResume still runs.
        try {
            AdBannerHelper.resumeAds(this);
        } catch (Exception e) {
            Logger.tag("MainActivity").warn("%s", e.getMessage());
        }
        super.onResume();
    }
}
