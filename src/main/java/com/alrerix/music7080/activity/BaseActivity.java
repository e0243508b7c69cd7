/*
 * Drives the shared player panel from static state in AppConfig and from EventBus events. onCreate
 * and onStart redraw it from AppConfig.currentSong, and the Subscribe methods update it only while
 * the screen is started, between register and unregister. Taps become PlayerService actions sent
 * through startService; only seeking calls AppConfig.player directly. The seek bar refreshes
 * itself through a one-second Handler loop that stops when playback stops, when the user drags the
 * bar or when the screen stops. Favourites are kept in FavoriteDatabase, and ratings go to the
 * server through RatingTask.
 */
package com.alrerix.music7080.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alrerix.music7080.R;
import com.alrerix.music7080.utils.AdBannerHelper;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppExecutors;
import com.alrerix.music7080.utils.AppPreferences;
import com.alrerix.music7080.utils.AppUiHelper;
import com.alrerix.music7080.utils.ImageLoader;
import com.google.android.material.navigation.NavigationView;
import com.sothree.slidinguppanel.PanelState;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.network.task.RatingTask;
import app.repository.FavoriteDatabase;
import app.ui.QueueBottomSheetFragment;
import dialogs.PlaylistDialog;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import listener.RatingCallback;
import model.BufferEvent;
import model.FavoriteEvent;
import model.PlayerEvent;
import model.Song;

/**
 * Base of the screens with the drawer and the player panel. It sets the screen (toolbar as the
 * action bar, drawer, content frame under the sliding player panel, bottom banner), keeps
 * AppConfig.activity on the screen in front, and feeds the panel from the events PlayerService
 * posts. Subclasses inflate their own layout into content_frame.
 */
public class BaseActivity extends AppCompatActivity {

    /** Cleared by PlayerService when a stream lookup gives nothing and it skips to the next song. */
    public static boolean isSkipping;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public Toolbar toolbar;
    public SlidingUpPanelLayout slidingPanel;
    public Dialog exitDialog;
    public Dialog reviewDialog;
    public Dialog activeDialog;
    /** Height of the collapsed panel: the bottom margin lists need to stay above it. */
    public int panelBottomHeight;
    /** Connection state when the screen was created. */
    public Boolean isConnected;

    private AppUiHelper appUiHelper;
    private FavoriteDatabase favoriteDatabase;
    private FrameLayout adView;
    private ImageView miniCover, playerCover;
    private TextView miniTitle, miniArtist, playerTitle, playerArtist, currentTime, totalTime, sleepTimerText;
    private ProgressBar bufferProgress;
    private ImageButton miniPlay, playerPlay, shuffleButton, repeatButton, favouriteButton;
    private SeekBar seekBar;
    private RatingBar ratingBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can cancel the pending tick; a new lambda
     * each time would not match the one already posted.
     */
    private final Runnable seekBarUpdater = this::updateSeekBar;
    private CountDownTimer sleepCountDown;
    /**
     * True only while a pause made by pausePlaybackForAd has not been undone.
     */
    private boolean pausedForAd;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Subclasses may have wrapped the context already.
        super.attachBaseContext(newBase instanceof ViewPumpContextWrapper ? newBase : ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        slidingPanel = findViewById(R.id.sliding_layout);
        adView = findViewById(R.id.ad_view);
        setSupportActionBar(toolbar);
        appUiHelper = new AppUiHelper(this);
        favoriteDatabase = new FavoriteDatabase(this);
        isConnected = appUiHelper.hasInternetConnection();
        // Taken again in updatePlayerStatusAsync once the bottom banner changes the layout.
        panelBottomHeight = slidingPanel.getPanelHeight();
        // Set here and again in onStart, so whichever screen is in front owns the shared
        // reference.
        AppConfig.activity = this;
        AppConfig.uiVisible = true;
        // Must run before showSong, which writes into the views this method looks up.
        setupPlayerPanel();
        showSong(AppConfig.currentSong);

        AppPreferences sleepPrefs = new AppPreferences(this);
        // An elapsed timer is cleared first so it is not counted down. startSleepCountdown also
        // hides the text if the time has already passed.
        sleepPrefs.clearExpiredTimer();
        if (sleepPrefs.isTimerOn()) {
            startSleepCountdown(sleepPrefs.getSleepTime());
        }
    }

    private void setupPlayerPanel() {
        miniCover = findViewById(R.id.iv_mini_cover);
        miniTitle = findViewById(R.id.tv_mini_title);
        miniArtist = findViewById(R.id.tv_mini_artist);
        bufferProgress = findViewById(R.id.pb_mini_buffer);
        miniPlay = findViewById(R.id.ib_mini_play);
        playerCover = findViewById(R.id.iv_player_cover);
        playerTitle = findViewById(R.id.tv_player_title);
        playerArtist = findViewById(R.id.tv_player_artist);
        currentTime = findViewById(R.id.tv_player_current);
        totalTime = findViewById(R.id.tv_player_total);
        seekBar = findViewById(R.id.sb_player);
        playerPlay = findViewById(R.id.ib_player_play);
        shuffleButton = findViewById(R.id.ib_player_shuffle);
        repeatButton = findViewById(R.id.ib_player_repeat);
        favouriteButton = findViewById(R.id.ib_player_favourite);
        sleepTimerText = findViewById(R.id.tv_sleep_timer);

        // Any state other than EXPANDED, including COLLAPSED, expands the panel; an expanded one
        // collapses.
        findViewById(R.id.ll_mini_player).setOnClickListener(view -> slidingPanel.setPanelState(
                slidingPanel.getPanelState() == PanelState.EXPANDED ? PanelState.COLLAPSED : PanelState.EXPANDED));
        miniPlay.setOnClickListener(view -> togglePlaybackAction());
        playerPlay.setOnClickListener(view -> togglePlaybackAction());
        findViewById(R.id.ib_mini_next).setOnClickListener(view -> startPlayerService(PlayerService.ACTION_NEXT));
        findViewById(R.id.ib_player_next).setOnClickListener(view -> startPlayerService(PlayerService.ACTION_NEXT));
        findViewById(R.id.ib_player_previous).setOnClickListener(view -> startPlayerService(PlayerService.ACTION_PREVIOUS));
        shuffleButton.setOnClickListener(view -> {
            // Only the shared flag and the button alpha change here; nothing is sent to
            // PlayerService.
            AppConfig.shuffleEnabled = !AppConfig.shuffleEnabled;
            showPlayModes();
        });
        repeatButton.setOnClickListener(view -> {
            AppConfig.repeatOne = !AppConfig.repeatOne;
            showPlayModes();
        });
        favouriteButton.setOnClickListener(view -> toggleFavourite());
        findViewById(R.id.ib_player_queue).setOnClickListener(view ->
                new QueueBottomSheetFragment("").show(getSupportFragmentManager(), "queue"));
        findViewById(R.id.ib_player_sleep).setOnClickListener(view -> {
            PlaylistDialog sleepDialog = new PlaylistDialog(this, true);
            sleepDialog.showSelectTimeDialog(getString(R.string.sleep_timer), getString(R.string.ok), getString(R.string.cancel));
            sleepDialog.show();
        });
        findViewById(R.id.ib_player_report).setOnClickListener(view -> {
            // The report screen opens only while the queue holds songs.
            if (!AppConfig.songs.isEmpty()) {
                startActivity(new Intent(this, ReportActivity.class));
            }
        });
        ratingBar = findViewById(R.id.rb_player_rating);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // setRating from the server reply or from onSongChange also fires this listener with
            // fromUser false, so those calls never send another rating.
            if (fromUser) {
                // The cast drops half stars: 3.5 is sent as 3.
                rateSong((int) rating);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    // While dragging, only the label follows the thumb; the player seeks on
                    // release.
                    currentTime.setText(appUiHelper.formatDurationWithTotal(progress, bar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Stops the periodic refresh so it does not pull the thumb back during a drag.
                handler.removeCallbacks(seekBarUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (AppConfig.player != null) {
                    AppConfig.player.seekTo(bar.getProgress());
                }
                // Redraws at once and restarts the one-second loop if the player is still playing.
                updateSeekBar();
            }
        });
        showPlayModes();
    }

    private void showPlayModes() {
        // Full opacity means the mode is on; 0.4 means it is off.
        shuffleButton.setAlpha(AppConfig.shuffleEnabled ? 1f : 0.4f);
        repeatButton.setAlpha(AppConfig.repeatOne ? 1f : 0.4f);
    }

    /** Fills the panel with the song and shows it collapsed; no song hides the panel. */
    private void showSong(Song song) {
        if (song == null) {
            slidingPanel.setPanelState(PanelState.HIDDEN);
            // Tells lists they no longer need to keep space for the panel.
            AppConfig.panelPaddingEnabled = false;
            return;
        }
        miniTitle.setText(song.getTitle());
        miniArtist.setText(song.getArtist());
        playerTitle.setText(song.getTitle());
        playerArtist.setText(song.getArtist());
        ImageLoader.load(song.getImage()).placeholder(R.drawable.monitor).error(R.drawable.monitor).into(miniCover);
        ImageLoader.load(song.getImage()).placeholder(R.drawable.monitor).error(R.drawable.monitor).into(playerCover);
        showFavourite(song);
        // Only a hidden panel is shown collapsed; an expanded one stays expanded.
        if (slidingPanel.getPanelState() == PanelState.HIDDEN) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        }
        AppConfig.panelPaddingEnabled = true;
    }

    private Song panelSong() {
        // Prefers the queue entry and falls back to currentSong when the index is out of range.
        // Example: with 3 songs and index 3 (or -1), currentSong is used.
        if (AppConfig.currentIndex >= 0 && AppConfig.currentIndex < AppConfig.songs.size()) {
            return AppConfig.songs.get(AppConfig.currentIndex);
        }
        return AppConfig.currentSong;
    }

    private void showFavourite(Song song) {
        // Anything but TRUE, null included, shows the empty heart.
        boolean favourite = song != null && Boolean.TRUE.equals(favoriteDatabase.isFavorite(song.getId()));
        favouriteButton.setImageResource(favourite ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
    }

    private void toggleFavourite() {
        Song song = panelSong();
        if (song == null) {
            return;
        }
        if (Boolean.TRUE.equals(favoriteDatabase.isFavorite(song.getId()))) {
            favoriteDatabase.removeFavorite(song.getId());
        } else {
            favoriteDatabase.addFavorite(song);
        }
        showFavourite(song);
        // Other subscribers refresh their lists, and this screen's onMessageChange redraws the
        // heart again.
        EventBus.getDefault().post(new FavoriteEvent(true, "favorite"));
    }

    /** Sends the stars given to the panel's song; the bar then shows the rate the server took. */
    private void rateSong(int rate) {
        Song song = panelSong();
        if (song == null) {
            return;
        }
        // ANDROID_ID identifies this device in the rating request.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        new RatingTask(new RatingCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String status, String successCode, String message, int rating) {
                // The bar takes whatever rating the reply carries, even when the status is not
                // "true" and the error toast is shown.
                ratingBar.setRating(rating);
                if (!"true".equals(status)) {
                    AppUiHelper.showToast(BaseActivity.this, getString(R.string.err_server));
                }
            }
        }, appUiHelper.buildRequest("sound_cloud_song_rating", 0, deviceId, song.getId(), "", "", "", "", "",
                "", "", String.valueOf(rate), "", "", "", "", "", "", null)).execute();
    }

    private void startPlayerService(String action) {
        Intent intent = new Intent(this, PlayerService.class);
        intent.setAction(action);
        startService(intent);
    }

    private boolean playerIsPlaying() {
        return AppConfig.player != null && AppConfig.player.isPlaying();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppConfig.activity = this;
        // EventBus throws when a subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Skipped for a null song, so the panel keeps its state instead of being hidden as it is
        // in onCreate.
        if (AppConfig.currentSong != null) {
            showSong(AppConfig.currentSong);
        }
        updatePlayIcons(playerIsPlaying());
    }

    @Override
    protected void onStop() {
        // Events posted while the screen is stopped are missed, except the sticky FavoriteEvent,
        // which is delivered again on the next register.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(seekBarUpdater);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears every pending runnable on this Handler, including the seek bar loop.
        handler.removeCallbacksAndMessages(null);
        if (sleepCountDown != null) {
            sleepCountDown.cancel();
        }
        // Cleared only if no newer screen has claimed the reference in the meantime.
        if (AppConfig.activity == this) {
            AppConfig.activity = null;
            AppConfig.uiVisible = false;
        }
        super.onDestroy();
    }

    /** The song PlayerService starts loading or has made ready. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongChange(Song song) {
        // Resets the stars for the new song; the listener sees fromUser false and sends nothing.
        ratingBar.setRating(0);
        showSong(song);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBufferChange(BufferEvent event) {
        // Types other than these three are ignored.
        switch (event.type) {
            case "buffer":
                boolean buffering = Boolean.TRUE.equals(event.value);
                bufferProgress.setVisibility(buffering ? View.VISIBLE : View.GONE);
                // While buffering, the spinner takes the place of the mini play button.
                miniPlay.setVisibility(buffering ? View.GONE : View.VISIBLE);
                break;
            case "seekBarUpdate":
                updateSeekBar();
                break;
            case "playicon":
                updatePlayIcons(playerIsPlaying());
                break;
        }
    }

    /** Base handling: a failed drawer ad hides the drawer ad box; a favourite change redraws the heart. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageChange(FavoriteEvent event) {
        // Being sticky, the last sticky FavoriteEvent is also handled as soon as the screen
        // registers.
        if ("hideAd".equals(event.type)) {
            findViewById(R.id.ad_menu_banner).setVisibility(View.GONE);
            findViewById(R.id.ad_menu_text).setVisibility(View.GONE);
        } else if ("favorite".equals(event.type)) {
            showFavourite(panelSong());
        }
    }

    /** Shows the position of the player and, while it plays, refreshes it every second. */
    public void updateSeekBar() {
        // Removing first keeps at most one pending tick, so calls from events and from
        // updatePlayIcons do not stack loops.
        handler.removeCallbacks(seekBarUpdater);
        if (AppConfig.player == null) {
            return;
        }
        long duration = AppConfig.player.getDuration();
        long position = AppConfig.player.getCurrentPosition();
        // An unknown duration (zero or less) leaves the bar and labels as they were.
        if (duration > 0) {
            seekBar.setMax((int) duration);
            seekBar.setProgress((int) position);
            currentTime.setText(appUiHelper.formatDurationWithTotal(position, duration));
            // The duration is passed as both value and total, so both labels use the same format.
            totalTime.setText(appUiHelper.formatDurationWithTotal(duration, duration));
        }
        // The loop continues only while playing; a paused player gets this one last update.
        if (AppConfig.player.isPlaying()) {
            handler.postDelayed(seekBarUpdater, 1000);
        }
    }

    /** Loads the bottom banner (ad slot 3). */
    public void refreshAdBannerAsync() {
        AppExecutors.getInstance().getExecutor().execute(() -> AdBannerHelper.showBannerAd(adView, this, 3));
    }

    /** Called when the bottom banner got its height: the panel is laid out again above it. */
    public void updatePlayerStatusAsync(boolean adLoaded) {
        // Stored before the relayout is queued.
        AppConfig.adLoadedFlag = adLoaded;
        AppExecutors.getInstance().getExecutor().execute(() -> {
            // panelBottomHeight is read again so that lists use the new panel height.
            panelBottomHeight = slidingPanel.getPanelHeight();
            slidingPanel.requestLayout();
        });
    }

    /** Play/pause icons of the panel. */
    public void updatePlayIcons(boolean isPlaying) {
        // Callers may be on any thread; on the main thread this runs at once.
        runOnUiThread(() -> {
            int icon = isPlaying ? R.drawable.ic_pause_mini : R.drawable.ic_play_arrow;
            miniPlay.setImageResource(icon);
            playerPlay.setImageResource(icon);
            updateSeekBar();
        });
    }

    /** Plays AppConfig.songs at AppConfig.currentIndex, which the caller has set. */
    public void startPlayback() {
        // The service is told to play before the PlayerEvent goes out with the song that panelSong
        // picks from the same index.
        startPlayerService(PlayerService.ACTION_PLAY);
        EventBus.getDefault().post(new PlayerEvent(panelSong(), "itemCat"));
    }

    /** Play/pause of the song loaded. */
    public void togglePlaybackAction() {
        // The same action pauses or resumes; PlayerService decides which from the player's state.
        startPlayerService(PlayerService.ACTION_TOGGLE);
    }

    /** Shows the time left until the sleep timer stops the player. */
    public void startSleepCountdown(long triggerAtMillis) {
        // The old counter is cancelled so two timers do not write the same text.
        if (sleepCountDown != null) {
            sleepCountDown.cancel();
        }
        // Example: trigger at 10:30:00 and now 10:25:00 gives 300000 ms, shown as a countdown that
        // updates every second.
        long left = triggerAtMillis - System.currentTimeMillis();
        if (left <= 0) {
            sleepTimerText.setVisibility(View.GONE);
            return;
        }
        sleepTimerText.setVisibility(View.VISIBLE);
        sleepCountDown = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sleepTimerText.setText(getString(R.string.sleep_timer_left,
                        appUiHelper.formatDurationWithTotal(millisUntilFinished, left)));
            }

            @Override
            public void onFinish() {
                sleepTimerText.setVisibility(View.GONE);
            }
        }.start();
    }

    /** Pauses the player before an interstitial ad; only a pause made here is resumed after it. */
    public void pausePlaybackForAd() {
        // Only a playing player is paused, so the resume after the ad never starts a song the user
        // had paused.
        if (playerIsPlaying()) {
            pausedForAd = true;
            togglePlaybackAction();
        }
    }

    public void resumePlaybackAfterAd() {
        if (pausedForAd) {
            // The flag is cleared before the toggle, so a second resume call does nothing.
            pausedForAd = false;
            togglePlaybackAction();
        }
    }
}
