/*
 * Shows the songs of one user playlist passed in as the "item" extra and lets the user play them,
 * add them to the player queue, edit the playlist in another screen, or delete it. The player
 * queue lives in static AppConfig fields (songs, queueKey, currentIndex, queueChanged), and this
 * screen treats the queue as its own only while queueKey equals playlistKey, which decides whether
 * a play replaces the queue or reuses it. Commands go to PlayerService as start intents with an
 * action string. Sticky EventBus events drive reloads after edits and deletions, and each handled
 * event is removed so it does not fire again. onCreate must run its setup in order: views and
 * adapter first, then loadSongs, then the result launcher.
 */
package com.alrerix.music7080.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdapterAllSongList;

import callback.AdapterCallback;

import app.repository.FavoriteDatabase;
import app.repository.RecentRepository;
import app.repository.PlaylistSongRepository;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.alrerix.music7080.R;
import com.alrerix.music7080.utils.AppExecutors;
import com.alrerix.music7080.utils.AppUiHelper;
import org.greenrobot.eventbus.EventBus;
import com.alrerix.music7080.utils.ImageLoader;
import com.alrerix.music7080.utils.AppConfig;
import com.sothree.slidinguppanel.PanelState;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import logging.Logger;

import model.FavoriteEvent;
import model.PlayerEvent;
import model.Playlist;
import model.Song;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongByMyPlaylistActivity extends BaseActivity {
    /**
     * Static, so one executor instance serves every instance of this screen.
     */
    private static final Executor executor = AppExecutors.getInstance().getExecutor();
    private ActivityResultLauncher<Intent> activityLauncher;
    public RecentRepository recentRepository;
    public PlaylistSongRepository playlistRepository;
    public FavoriteDatabase favoriteDatabase;
    Toolbar playlistToolbar;
    AppUiHelper playerController;
    RecyclerView recyclerView;
    Playlist playlistItem;
    AdapterAllSongList songAdapter;
    /**
     * The same list object is handed to the adapter, so songList holds whatever rows the adapter
     * currently shows; play, queue and edit all read from it.
     */
    ArrayList songList;
    CircularProgressBar progressBar;
    FrameLayout contentFrame;
    FrameLayout emptyFrame;
    ShapeableImageView collapseImage;
    TextView noSongText, appNameText, editButton;
    TextView deleteButton;
    TextView addOffPlayButton;
    TextView addQueueButton;
    /**
     * Stays null until onCreateOptionsMenu has run.
     */
    public MenuItem playMenuItem;
    SearchView searchView;
    String playlistId;
    // Prefix of the key that marks this playlist as the current queue in AppConfig
    String playlistKey = "myplay";
    /**
     * Filtering runs only while the search view is expanded. An iconified view is skipped so the
     * list is not filtered by leftover text.
     */
    final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            if (songAdapter != null && !searchView.isIconified()) {
                songAdapter.getFilter().filter(newText);
                songAdapter.notifyDataSetChanged();
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView itself; results already
            // update as the user types.
            return false;
        }
    };

    /**
     * Registering from onCreate keeps the call before the activity starts, which
     * registerForActivityResult requires.
     */
    private void initActivityLauncher() {
        activityLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> notifyPlaylistChanged(result)
        );
    }

    /**
     * Only a RESULT_OK from the edit screen posts a sticky "playlist" event. onMessageChange
     * answers it by reloading the songs and then removes it.
     */
    private static void notifyPlaylistChanged(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            EventBus.getDefault().postSticky(new FavoriteEvent(Boolean.TRUE, "playlist"));
        }
    }

    private void onNavigationClick(View view) {
        handleBack();
    }

    /**
     * The queue is replaced only when another list owns it. For a playlist named Rock, playlistKey
     * is "myplayRock": with that key already set, tapping row 2 only moves currentIndex to 2. The
     * chosen song is read from AppConfig.songs, not from songList. If the service's current song
     * has the same id, TOGGLE is sent, which pauses or resumes it; any other song, or no current
     * song, sends PLAY.
     */
    private void playSongAt(int position, String data) {
        AppConfig.usesRemoteSource = true;
        if (!AppConfig.queueKey.equals(playlistKey)) {
            AppConfig.songs.clear();
            AppConfig.songs.addAll(songList);
            AppConfig.queueKey = playlistKey;
            AppConfig.queueChanged = true;
        }
        AppConfig.currentIndex = position;
        Intent serviceIntent = new Intent(this, PlayerService.class);
        Song current = AppConfig.songs.get(AppConfig.currentIndex);
        if (PlayerService.getInstance().getCurrentSong() != null) {
            if (!current.getId().equals(PlayerService.getInstance().getCurrentSong().getId())) {
                serviceIntent.setAction("action.ACTION_PLAY");
                startService(serviceIntent);
            } else {
                serviceIntent.setAction("action.ACTION_TOGGLE");
                startService(serviceIntent);
            }
        } else {
            serviceIntent.setAction("action.ACTION_PLAY");
            startService(serviceIntent);
        }
    }

    /**
     * AppBarLayout reports verticalOffset as 0 when fully expanded and as minus the total scroll
     * range when collapsed. With a range of 300 and an offset of -150, both views get alpha 1 -
     * 0.5 = 0.5, so they fade out as the header collapses.
     */
    private void updateHeaderAlpha(AppBarLayout appBarLayout, int verticalOffset) {
        noSongText.setAlpha(1 - Math.abs(verticalOffset / (float) appBarLayout.getTotalScrollRange()));
        collapseImage.setAlpha(1 - Math.abs(verticalOffset / (float) appBarLayout.getTotalScrollRange()));
    }

    private void onDeleteClick(View view) {
        showDeleteDialog();
    }

    private static void onAddOffPlayClick(View view) {}

    /**
     * The edit screen gets the playlist id and the current songs. Its result comes back through
     * activityLauncher to notifyPlaylistChanged. On API 33 and up the transition goes in the
     * launch options; below that it is applied with overridePendingTransition right after the
     * launch.
     */
    private void onEditClick(View view) {
        Intent intent = new Intent(SongByMyPlaylistActivity.this, SelectSongActivity.class);
        intent.putExtra("type", getString(R.string.edit));
        intent.putExtra("pid", playlistItem.getId());
        intent.putExtra("array", songList);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(SongByMyPlaylistActivity.this, R.anim.enter_from_left, R.anim.exit_to_right);
            activityLauncher.launch(intent, activityOptionsCompat);
        } else {
            activityLauncher.launch(intent);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    /**
     * With an empty list a warning toast is shown and no dialog opens.
     */
    private void onAddQueueClick(View view) {
        if (!songList.isEmpty()) {
            showAddQueueConfirm();
        } else {
            AppUiHelper.showWarningToast(SongByMyPlaylistActivity.this, getString(R.string.no_songs_to_add_queue));
        }
    }

    /**
     * Passes the global AppConfig.panelPaddingEnabled flag to the overload below.
     */
    private void applyPanelPadding() {
        applyPanelPadding(AppConfig.panelPaddingEnabled);
    }

    private static void cancelDelete(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Posts a sticky "playlist" event, the type onMessageChange answers by calling loadSongs, and
     * then leaves through handleBack.
     */
    private void confirmDeletePlaylist(DialogInterface dialog, int which) {
        playlistRepository.deletePlaylist(playlistItem.getId(), isConnected);
        EventBus.getDefault().postSticky(new FavoriteEvent(isConnected, "playlist"));
        handleBack();
    }

    /**
     * Posting the "itemMyPlayList" event may fail; the failure is only logged and the queue is
     * still set afterwards. At the end the queue holds songList, is marked as owned by this
     * playlist through queueKey, and starts at index 0. Because queueChanged is set, the player
     * knows its list was replaced.
     */
    private void addSongsToQueue(DialogInterface dialog, int which) {
        AppConfig.songs.clear();
        AppConfig.songs.addAll(songList);
        AppUiHelper.showToast(this, getString(R.string.queue_updated));
        try {
            EventBus.getDefault().postSticky(new PlayerEvent(new Playlist("", "", null), "itemMyPlayList"));
        } catch (Exception e) {
            Logger.tag("SongByMyPlaylistActivit").log("%s", e.getMessage());
        }
        AppConfig.usesRemoteSource = true;
        AppConfig.songs.clear();
        AppConfig.songs.addAll(songList);
        AppConfig.queueKey = playlistKey;
        AppConfig.queueChanged = true;
        AppConfig.currentIndex = 0;
    }

    private static void cancelAddToQueue(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The Add button fills the queue through addSongsToQueue; Cancel only dismisses the dialog.
     */
    private void showAddQueueDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setMessage(R.string.off_add_qeue_alert);
        builder.setPositiveButton(R.string.add, (dialog, which) -> addSongsToQueue(dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> cancelAddToQueue(dialog, which));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Back is handled in steps: an expanded player panel is collapsed first, then an open dialog
     * is dismissed. Only when neither applies does the screen finish, returning RESULT_OK with an
     * empty intent.
     */
    public void handleBack() {
        if (slidingPanel.getPanelState().equals(PanelState.EXPANDED)) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        } else if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }

    }

    /**
     * The title shows the name, the count and the word, e.g. "Rock 3 songs".
     */
    public void loadSongs() {
        progressBar.setVisibility(View.VISIBLE);

        // The song count in the title comes from this fresh repository read, not from the adapter.
        // songList stays the adapter's list, so play and queue follow the rows a removal leaves.
        ArrayList songs = playlistRepository.getSongsInPlaylist(playlistItem.getId(), isConnected);

        appNameText.setText(playlistItem.getName() + " " + songs.size() + " " + getString(R.string.songs));

        showEmptyView(false);
        songAdapter.clearSongs();

        songAdapter.addSongs(songs);
        // A playlist with no songs left is deleted. handleBack closes the screen only if the panel
        // is collapsed and no dialog is showing; otherwise the empty view is what the user sees.
        if (songs.isEmpty()) {
            playlistRepository.deletePlaylist(playlistId, isConnected);
            handleBack();
            showEmptyView(true);
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context before super makes every resource on this screen resolve
        // through ViewPumpContextWrapper.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setMessage(R.string.sure_delete_playlist);
        builder.setPositiveButton(R.string.delete, (dialog, which) -> confirmDeletePlaylist(dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> cancelDelete(dialog, which));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Passing false shows the list and hides the empty frame. Passing true inflates a fresh
     * no-data layout each time.
     */
    public void showEmptyView(boolean visible) {
        if (!visible) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyFrame.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyFrame.setVisibility(View.VISIBLE);
            // Clearing the frame first keeps repeated calls from stacking several no-data layouts.
            emptyFrame.removeAllViews();
            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_err_nodata, null);
            View retryButton = view.findViewById(R.id.btn_empty_try);
            // The retry button is hidden because this screen has no retry action to run.
            retryButton.setVisibility(View.GONE);
            emptyFrame.addView(view);
        }
    }

    /**
     * Setup order matters here. The base layout's content_frame receives this screen's layout, the
     * drawer is locked shut, the base toolbar is hidden and the playlist toolbar becomes the
     * action bar. The "item" extra must hold a Playlist, since its name and id are used right
     * away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
        contentFrame = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_song_by_playlist, contentFrame);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setVisibility(View.GONE);
        playlistToolbar = findViewById(R.id.toolbar_playlist);
        setSupportActionBar(playlistToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace);
            playlistToolbar.setNavigationOnClickListener(this::onNavigationClick);
        }
        toolbar.setTitle("");
        playlistToolbar.setSubtitle("");
        playlistToolbar.setTitle("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and up the typed getSerializableExtra overload is used; older versions
            // cast the untyped result.
            playlistItem = getIntent().getSerializableExtra("item", Playlist.class);
        } else {
            playlistItem = (Playlist) getIntent().getSerializableExtra("item");
        }
        // The queue key is "myplay" followed by the playlist name. It must be set before anything
        // compares AppConfig.queueKey, because every check for "is this playlist the current
        // queue" uses it.
        playlistKey = playlistKey + playlistItem.getName();
        Logger.tag("getName").log("%s", playlistItem.getName());

        recentRepository = new RecentRepository(this);
        playlistRepository = new PlaylistSongRepository(this);
        favoriteDatabase = new FavoriteDatabase(this);
        // The helper is built with playSongAt as its callback, and row taps go to it through
        // notifyListener.
        playerController = new AppUiHelper(this, SongByMyPlaylistActivity.this::playSongAt);
        playlistId = playlistItem.getId();
        AppConfig.listType = "listSong";
        AppConfig.listMode = 1;

        songList = new ArrayList<>();

        emptyFrame = findViewById(R.id.emptyFrame);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.rv_song_by_playlist);
        // The adapter reports an emptied list through onListEmpty, which shows the no-data view.
        songAdapter = new AdapterAllSongList(this, songList, new AdapterCallback() {
            @Override
            public void onListEmpty() {
                showEmptyView(true);
            }

            @Override
            public void onSongSelected(int position) {
                playerController.notifyListener(position, "");
            }
        }, "playlist");
        songAdapter.setHasStableIds(true);
        recyclerView.setAdapter(songAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        collapseImage = findViewById(R.id.iv_collapse_playlist2);
        noSongText = findViewById(R.id.tv_playlist_no_song);
        // Only the first image of the playlist is loaded into the header; with no images the view
        // keeps its layout default.
        if (!playlistItem.getImages().isEmpty()) {
            ImageLoader.load(String.valueOf(playlistItem.getImages().get(0))).into(collapseImage);
        }
        appNameText = findViewById(R.id.text_appname);
        appNameText.setText(playlistItem.getName());
        editButton = findViewById(R.id.ll_edit);
        deleteButton = findViewById(R.id.ll_delete);
        addOffPlayButton = findViewById(R.id.ll_add_2_offplay);
        addQueueButton = findViewById(R.id.ll_addQueue);
        AppBarLayout mainAppBar = findViewById(R.id.mainappbar);
        mainAppBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> updateHeaderAlpha(appBarLayout, verticalOffset));
        deleteButton.setOnClickListener((this::onDeleteClick));
        addOffPlayButton.setOnClickListener((SongByMyPlaylistActivity::onAddOffPlayClick));
        editButton.setOnClickListener((this::onEditClick));
        addQueueButton.setOnClickListener((this::onAddQueueClick));
        // Runs only after the adapter, empty frame, progress bar and title view have been
        // assigned, since loadSongs uses all of them.
        loadSongs();
        refreshAdBannerAsync();
        // The panel padding is posted to the main thread rather than run inline in onCreate.
        executor.execute(() -> {
            applyPanelPadding();
        });
        initActivityLauncher();
    }

    /**
     * The play item shows pause only when the service is playing and the queue belongs to this
     * playlist. Playing another list still shows play.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_playlist, menu);
        playMenuItem = menu.findItem(R.id.menu_play);
        if (PlayerService.isPlaying() && AppConfig.queueKey.equals(playlistKey)) {
            playMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_pause_circle_white));
        } else {
            playMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_play_circle_white));
        }

        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // The search item collapses into an action view, and typing in it filters through
        // queryListener.
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * The handler checks the static PlayerEvent.type, not a field of the event it receives. Only
     * "itemCat" refreshes the rows and the play icon and removes the sticky event; any other type
     * is left posted.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(PlayerEvent event) {
        if (PlayerEvent.type.equals("itemCat")) {
            try {
                songAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Logger.tag("SongByMyPlaylistActivity").log("%s", e.getMessage());
            }
            if (PlayerService.isPlaying() && AppConfig.queueKey.equals(playlistKey)) {
                playMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_pause_circle_white));
            } else {
                playMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_play_circle_white));
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageChange(FavoriteEvent event) {
        if (!event.type.isEmpty()) {
            switch (event.type) {
                case "playlistSongDelete":
                    // The count comes from the adapter, which already reflects the removal. At 0
                    // the playlist is deleted and the screen tries to close.
                    int songCount = songAdapter.getItemCount();
                    appNameText.setText(playlistItem.getName() + "  " + songCount + "  " + getString(R.string.songs));
                    if (songCount == 0) {
                        playlistRepository.deletePlaylist(playlistId, isConnected);
                        handleBack();
                    }
                    break;
                case "playlist":
                    loadSongs();
                    break;
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Three cases. If this playlist's queue is playing, TOGGLE pauses it and the icon turns to
     * play. If another list owns the queue, the queue is replaced with songList from index 0 and
     * PLAY starts it. If this playlist owns the queue but nothing is playing, PLAY resumes it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_play) {
            Intent serviceIntent = new Intent(this, PlayerService.class);
            if (PlayerService.isPlaying() && AppConfig.queueKey.equals(playlistKey)) {
                serviceIntent.setAction("action.ACTION_TOGGLE");
                startService(serviceIntent);
                playMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_play_circle_white));
            } else if (!AppConfig.queueKey.equals(playlistKey)) {
                AppConfig.usesRemoteSource = true;
                if (!AppConfig.songs.isEmpty()) {
                    AppConfig.songs.clear();
                }
                AppConfig.songs.addAll(songList);
                AppConfig.queueKey = playlistKey;
                AppConfig.queueChanged = true;
                AppConfig.currentIndex = 0;
                serviceIntent.setAction("action.ACTION_PLAY");
                startService(serviceIntent);
                playMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_pause_circle_white));
            } else {
                serviceIntent.setAction("action.ACTION_PLAY");
                startService(serviceIntent);
                playMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_pause_circle_white));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only an explicit TRUE adds the bottom margin of panelBottomHeight; false or null leaves the
     * margins unchanged.
     */
    public void applyPanelPadding(Boolean enabled) {
        if (Boolean.TRUE.equals(enabled)) {
            AppUiHelper.setViewMargins(recyclerView, 0, 0, 0, panelBottomHeight);
        }
    }

    /**
     * Runs the dialog on the UI thread, so callers on other threads can use this method too.
     */
    public void showAddQueueConfirm() {
        runOnUiThread(this::showAddQueueDialog);
    }

}
