/*
 * Lists songs with checkboxes so the user can add the chosen ones to a new or existing playlist,
 * or remove them from one. The mode comes from the "type" intent extra. onCreate reads the extras
 * and loads songs from recent plays, favourites, a stored playlist, an intent array, a server
 * fetch, or AppConfig.songs. It then binds them to a SelectableSongsAdapter, whose callback and
 * the select-all checkbox keep the toolbar title showing the selected count. The add button writes
 * through PlaylistSongRepository, posts a FavoriteEvent, returns the playlist as the result, opens
 * SongByMyPlaylistActivity and finishes. The activity is registered with EventBus between onStart
 * and onStop and refreshes the list on sticky "playlist" events.
 */
package com.alrerix.music7080.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.adapter.SelectableSongsAdapter;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.music7080.R;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppUiHelper;
import org.greenrobot.eventbus.EventBus;
import com.alrerix.music7080.utils.OkHttpUtils;

import app.repository.FavoriteDatabase;
import app.repository.RecentRepository;
import app.repository.PlaylistSongRepository;

import async.AsyncLoadTask;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import app.listener.AdapterCallback;

import model.FavoriteEvent;
import model.Song;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.eventbus.Subscribe;
import timber.log.Timber;

public class SelectSongActivity extends AppCompatActivity {
    public PlaylistSongRepository playlistStore;
    public RecentRepository recentStore;
    /**
     * Connectivity is sampled once in onCreate and passed to every repository call. A later change
     * in connectivity is not picked up by this screen.
     */
    public boolean online;
    public FavoriteDatabase favouriteStore;
    SelectableSongsAdapter songAdapter;
    RecyclerView songList;
    FrameLayout emptyFrame;
    SearchView searchView;
    AppUiHelper util;
    CheckBox selectAllBox;
    TextView addButton;
    Toolbar toolbar;
    /**
     * Set from the "play_id" extra only for the playlist and cat types; otherwise it stays empty.
     */
    String playId = "";
    String listType = "";
    /**
     * Taken from the "pid" extra. onAddClicked parses it with Integer.parseInt for the playlist
     * and edit paths, so there it must be numeric.
     */
    String playlistId = "";
    /**
     * The same list object is handed to the adapter. SongFetchTask later appends to it and calls
     * notifyDataSetChanged, so it must not be replaced after onCreate.
     */
    ArrayList songs;
    private CircularProgressBar progressBar;
    /**
     * Registered from onCreate through registerPicker, because registerForActivityResult must be
     * called before the activity is started.
     */
    private ActivityResultLauncher pickerLauncher;
    /**
     * Used both in the toolbar title and as the name of the playlist created in onAddClicked.
     */
    String playName = "";
    String catId = "";
    String catType = "";

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithResult();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        setContentView(R.layout.activity_select_song);
        // The "type" extra is required: a null listType makes the first equals call throw.
        playlistId = getIntent().getStringExtra("pid");
        listType = getIntent().getStringExtra("type");
        if (listType.equals(getString(R.string.playlist))) {
            playId = getIntent().getStringExtra("play_id");
        }
        // These four types create a new playlist on add, so they need its name from "play_name".
        if (listType.equals(getString(R.string.add)) || listType.equals(getString(R.string.recent))
                || listType.equals(getString(R.string.favourite)) || listType.equals(getString(R.string.playing_queue))) {
            playName = getIntent().getStringExtra("play_name");
        }
        // The cat type needs all four extras; cat_id and cat_type choose the server request in
        // SongFetchTask.
        if (listType.equals("cat")) {
            playId = getIntent().getStringExtra("play_id");
            playName = getIntent().getStringExtra("play_name");
            catType = getIntent().getStringExtra("cat_type");
            catId = getIntent().getStringExtra("cat_id");
        }
        favouriteStore = new FavoriteDatabase(this);
        playlistStore = new PlaylistSongRepository(this);
        recentStore = new RecentRepository(this);
        util = new AppUiHelper(this);
        util.applyStatusBarStyle(getWindow());
        util.applyNavigationBar(getWindow());
        online = util.hasInternetConnection();
        toolbar = findViewById(R.id.toolbar_select);
        // For example, with playName "Mix" the title reads the selected string followed by "
        // (Mix)".
        if (listType.equals(getString(R.string.add)) || listType.equals("cat")) {
            toolbar.setTitle(getString(R.string.selected) + " (" + playName + ")");

        } else {
            toolbar.setTitle(getString(R.string.selected));
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        addButton = findViewById(R.id.tv_select_add);
        addButton.setTypeface(addButton.getTypeface(), Typeface.BOLD);
        emptyFrame = findViewById(R.id.emptyFrame);
        songs = new ArrayList<Song>();
        // The list source depends on the type. Any type not matched below falls through to all
        // songs in AppConfig.songs.
        if (listType.equals(getString(R.string.recent))) {
            songs.addAll(recentStore.getRecentList(online, AppConfig.recentLimit));
        } else if (listType.equals(getString(R.string.favourite))) {
            songs.addAll(favouriteStore.getFavorites());
        } else if (listType.equals(getString(R.string.playlist))) {
            songs.addAll(playlistStore.getSongsInPlaylist(playId, online));
        } else if (listType.equals(getString(R.string.edit))) {
            // The edit type expects a serialized ArrayList of Song under "array", and relabels the
            // action button so the same click path removes songs instead.
            songs.addAll((ArrayList<Song>) getIntent().getSerializableExtra("array"));
            addButton.setText(getString(R.string.remove));
        } else if (listType.equals(getString(R.string.add)) || listType.equals(getString(R.string.playing_queue))) {
            songs.addAll((ArrayList<Song>) getIntent().getSerializableExtra("array"));
        } else if (listType.equals("cat")) {
            try {
                // The cat type fetches from the server in the background; the task's
                // onPostExecute fills the list, which stays empty on a null result.
                SongFetchTask task = new SongFetchTask(catId, catType);
                task.execute();
            } catch (Exception e) {
                Timber.tag("SelectSongActivity").e(e, "Unable to setAsDefault");
            }
        } else {
            songs.addAll(AppConfig.songs);
        }
        progressBar = findViewById(R.id.progressBar);
        emptyFrame = findViewById(R.id.emptyFrame);
        songList = findViewById(R.id.rv_select);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        songList.setLayoutManager(layoutManager);
        songList.setItemAnimator(new DefaultItemAnimator());
        // setHasFixedSize tells the RecyclerView that item changes do not resize it, so it can
        // skip re-measuring itself.
        songList.setHasFixedSize(true);
        songList.setNestedScrollingEnabled(false);
        // The title is rebuilt from the adapter's own selected count. For example, three picks in
        // add mode with playName "Mix" give "3", the selected string, then " (Mix)".
        songAdapter = new SelectableSongsAdapter(this, songs, new AdapterCallback() {
            @Override
            public void onItemChanged(int count) {
                if (listType.equals(getString(R.string.add)) || listType.equals("cat")) {
                    Objects.requireNonNull(getSupportActionBar()).setTitle(songAdapter.getSelectedCount() + " " + getString(R.string.selected) + " (" + playName + ")");
                } else {
                    Objects.requireNonNull(getSupportActionBar()).setTitle(songAdapter.getSelectedCount() + " " + getString(R.string.selected));
                }
            }
        });
        addButton.setOnClickListener(this::onAddClicked);
        // Must run during onCreate for the registration rule noted on the field.
        registerPicker();
        songList.setAdapter(songAdapter);
        // Chooses between the list and the empty message, again once a cat fetch ends; later
        // filtering does not run this again.
        updateEmptyState();
    }

    private void registerPicker() {
        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onPickerResult(result)
        );
    }

    /**
     * Static because it only posts an event. An OK result broadcasts a playlist FavoriteEvent so
     * any subscribed screen refreshes.
     */
    private static void onPickerResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            EventBus.getDefault().post(new FavoriteEvent(Boolean.TRUE, "playlist"));
        }
    }

    private void onNavigationClicked(View v) {
        finishWithResult();
    }

    /**
     * With nothing selected, only a toast appears. The add, cat, recent, favourite and
     * playing-queue types create a new playlist named playName and take its id from
     * addPlaylistWithSongs. Any other type except edit inserts into the existing playlist "pid".
     * Edit removes each selected song using that song's own playlist id. Either way, playlistRef
     * then identifies the playlist placed in the result.
     */
    private void onAddClicked(View v) {
        ArrayList<Song> selected = songAdapter.getSelectedSongs();
        if (!selected.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            int playlistRef;
            if (listType.equals(getString(R.string.add))
                    || listType.equals("cat")
                    || listType.equals(getString(R.string.recent))
                    || listType.equals(getString(R.string.favourite))
                    || listType.equals(getString(R.string.playing_queue))) {
                // The returned id becomes playlistRef, which later looks up the new playlist for
                // the result intent.
                playlistRef = playlistStore.addPlaylistWithSongs(playName, selected, online);
                AppUiHelper.showToast(this, getString(R.string.playlist_added));
            } else if (!listType.equals(getString(R.string.edit))) {
                playlistStore.insertSongsIntoPlaylist(selected, playlistId, online);
                AppUiHelper.showToast(this, getString(R.string.playlist_added));
                playlistRef = Integer.parseInt(playlistId);
            } else {
                for (Song element : selected) {
                    // Each removal uses the song's own playlist id rather than playlistId;
                    // playlistId only names the playlist returned afterwards.
                    playlistStore.removeSongFromPlaylistAsync(element.getId(), element.getPlaylistId(), online);
                }
                AppUiHelper.showToast(this, getString(R.string.playlist_remove));
                playlistRef = Integer.parseInt(playlistId);
            }
            songAdapter.notifyDataSetChanged();
            // The event carries the connectivity flag, and its "playlist" type is the one
            // onMessageChange reacts to.
            EventBus.getDefault().post(new FavoriteEvent(online, "playlist"));
            progressBar.setVisibility(View.GONE);
            // The same intent is both the result data, carrying the playlist under "item", and the
            // intent launched through pickerLauncher. Setting the result before finish lets the
            // caller receive RESULT_OK with the playlist.
            Intent nextIntent = new Intent(this, SongByMyPlaylistActivity.class);
            nextIntent.putExtra("item", playlistStore.getPlaylist(String.valueOf(playlistRef), online));
            setResult(Activity.RESULT_OK, nextIntent);
            // From API 33 the transition is passed as launch options; below that,
            // overridePendingTransition is applied right after the launch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.enter_from_left, R.anim.exit_to_right);
                pickerLauncher.launch(nextIntent, activityOptions);
            } else {
                pickerLauncher.launch(nextIntent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            }
            finish();
        } else {
            AppUiHelper.showToast(this, getString(R.string.select_song));
        }
    }

    /**
     * Selecting or clearing all does not go through the adapter callback here, so the title is
     * refreshed directly with the same format.
     */
    private void onSelectAllChanged(CompoundButton v, boolean isChecked) {
        songAdapter.selectAll(isChecked);
        if (listType.equals(getString(R.string.add)) || listType.equals("cat")) {
            Objects.requireNonNull(getSupportActionBar()).setTitle(songAdapter.getSelectedCount() + " " + getString(R.string.selected) + " (" + playName + ")");
        } else {
            Objects.requireNonNull(getSupportActionBar()).setTitle(songAdapter.getSelectedCount() + " " + getString(R.string.selected));
        }
    }

    /**
     * Always returns RESULT_OK with an empty intent, so the caller cannot tell a plain exit from a
     * change by the result code alone.
     */
    public void finishWithResult() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /**
     * The progress bar is hidden in both branches. The empty view is rebuilt on each call, and
     * removeAllViews stops repeated calls from stacking copies in the frame.
     */
    private void updateEmptyState() {
        if (!songs.isEmpty()) {
            emptyFrame.setVisibility(View.GONE);
            songList.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            emptyFrame.setVisibility(View.VISIBLE);
            songList.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            emptyFrame.removeAllViews();
            // Inflated with no parent, as the lint suppression notes; the view is added to
            // emptyFrame right after.
            @SuppressLint("InflateParams") View emptyView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_err_nodata, null);
            TextView textView = emptyView.findViewById(R.id.tv_empty_msg);
            textView.setText(getString(R.string.err_no_data_found));
            // The retry button of the shared no-data layout is hidden because this screen offers
            // no retry.
            emptyView.findViewById(R.id.btn_empty_try).setVisibility(View.GONE);
            emptyFrame.addView(emptyView);
        }
    }

    /**
     * Submit returns false so SearchView keeps its default handling. Each text change filters the
     * adapter only while the search view is expanded and reports the event as handled.
     */
    final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Guards against a query event arriving before the adapter exists.
            if (songAdapter != null) {
                if (!searchView.isIconified()) {
                    songAdapter.getFilter().filter(newText);
                    songAdapter.notifyDataSetChanged();
                }
            }
            return true;
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_checkbox, menu);
        // The menu_cb action view must be a CheckBox, or this cast throws.
        selectAllBox = (CheckBox) menu.findItem(R.id.menu_cb).getActionView();
        selectAllBox.setOnCheckedChangeListener(this::onSelectAllChanged);
        // The collapse flag lets the search item expand into its SearchView and fold back into an
        // icon.
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Because the subscription is sticky, registering in onStart also delivers the last posted
     * FavoriteEvent. A "playlist" event refreshes the list and is removed so it is not delivered
     * again. Any exception here, such as a null type, is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @SuppressLint("NotifyDataSetChanged")
    public void onMessageChange(FavoriteEvent messageEvent) {
        try {
            if (messageEvent.type.equals("playlist")) {
                songAdapter.notifyDataSetChanged();
                EventBus.getDefault().removeStickyEvent(messageEvent);
            }
        } catch (Exception ignored) {
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        // Registration here is paired with unregister in onStop, so the activity is never
        // registered twice, which EventBus rejects.
        EventBus
                .getDefault()
                .register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus
                .getDefault()
                .unregister(this);
        super.onStop();
    }

    /**
     * Inner class, so it reads the outer util and fills the outer songs list and songAdapter when
     * it finishes.
     */
    private class SongFetchTask extends AsyncLoadTask {
        /**
         * result keeps the raw response and stays null when the type matches no request branch.
         */
        String type, categoryId, result;

        public SongFetchTask(String categoryId, String type) {
            this.categoryId = categoryId;
            this.type = type;
        }

        /**
         * Parses the "ONLINE_MP3" array into Songs and skips entries that contain a "success" key.
         * Every listed key is read with getString, so one missing key in any entry throws. The
         * exception is caught and null is returned, discarding songs already parsed.
         */
        protected ArrayList fetchSongs(final String endpoint) {
            ArrayList<Song> list = new ArrayList<>();
            int dispNo;
            // The first branch applies only when tabNames has exactly four entries and the
            // type matches index 2. Index 1, playlist and newlist pick other actions. Any other
            // type leaves result null, so parsing fails and null is returned.
            if (AppConfig.tabNames.length == 4 && type.equals(AppConfig.tabNames[2])) {
                result = OkHttpUtils.postString(AppConfig.baseUrl, util.buildRequest("sound_cloud_recommend_songs", 1, "", "", "", "", "", "", "", "", categoryId, "", AppConfig.recommendLimit, "", "", "", "", "", null));
            } else if (type.equals(AppConfig.tabNames[1])) {
                result = OkHttpUtils.postString(AppConfig.baseUrl, util
                        .buildRequest("sound_cloud_divison_songs", 1, "", "", "", "", categoryId, "", "", "", "", "", AppConfig.divisionLimit, "", "", "", "", "", null));
            } else if (type.equals(getString(R.string.playlist))) {
                result = OkHttpUtils.postString(AppConfig.baseUrl,
                        util.buildRequest("playlist_songs", 1, "", "", "", "", "", "", "", categoryId, "", "", "0", "", "", "", "", "", null));
            } else if (type.equals(getString(R.string.newlist))) {
                result = OkHttpUtils.postString(AppConfig.baseUrl,
                        util.buildRequest("sound_clodud_newlist", 1, "", "", "", "", "", "", "", categoryId, "", "", "0", "", "", "", "", "", null));
            }
            try {
                // A response without "ONLINE_MP3" yields an empty list rather than null.
                JSONObject mainJson = new JSONObject(result);
                if (mainJson.has("ONLINE_MP3")) {
                    JSONArray jsonArray = mainJson.getJSONArray("ONLINE_MP3");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject responseObject = jsonArray.getJSONObject(i);
                        if (!responseObject.has("success")) {
                            String id;
                            id = responseObject.getString("id");
                            String cid;
                            cid = responseObject.getString("cat_id");
                            String cname;
                            cname = responseObject.getString("category_name");
                            String artist, title, songUrl, description, duration, thumbnailBig, thumbnailSmall, totalRate, rateAvg, totalViews, totalDownload, soundUri, soundSecretToken, soundClientId, soundAppVersion, lyrics;
                            artist = responseObject.getString("mp3_artist");
                            title = responseObject.getString("mp3_title");
                            songUrl = responseObject.getString("mp3_url");
                            // The description is passed through AppUiHelper.unescapeHtml before
                            // being stored.
                            description = AppUiHelper.unescapeHtml(responseObject.getString("mp3_description"));
                            duration = responseObject.getString("mp3_duration");
                            // Spaces in thumbnail URLs are percent-encoded; for example "a b.jpg"
                            // becomes "a%20b.jpg".
                            thumbnailBig = responseObject.getString("mp3_thumbnail_b").replace(" ", "%20");
                            thumbnailSmall = responseObject.getString("mp3_thumbnail_s").replace(" ", "%20");
                            totalRate = responseObject.getString("total_rate");
                            rateAvg = responseObject.getString("rate_avg");
                            totalViews = responseObject.getString("total_views");
                            totalDownload = responseObject.getString("total_download");
                            soundUri = responseObject.getString("sound_uri");
                            soundSecretToken = responseObject.getString("sound_secret_token");
                            soundClientId = responseObject.getString("sound_client_id");
                            soundAppVersion = responseObject.getString("sound_app_version");
                            lyrics = responseObject.getString("lyrics");
                            // disp_no must be an integer string; anything else throws and makes
                            // the whole fetch return null.
                            dispNo = Integer.parseInt(responseObject.getString("disp_no"));
                            list.add(new Song(id, cid, cname, artist, songUrl,
                                    thumbnailBig, thumbnailSmall, title,
                                    duration, description, totalRate, rateAvg, totalViews,
                                    totalDownload, soundSecretToken, soundUri, soundClientId, soundAppVersion,
                                    lyrics, dispNo));
                        }
                    }
                }
                return list;
            } catch (Exception ex) {
                Timber.tag("SelectSongActivity").e("%s", ex.getMessage());
                return null;
            }
        }

        @Override
        protected Object doInBackground(Object param) {
            // The parameter is cast to String and passed to fetchSongs.
            return fetchSongs((String) param);
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null result leaves the list as it was. The refresh and updateEmptyState still run,
            // so an empty list shows the no-data message.
            if (result != null) {
                songs.addAll((Collection) result);
            }
            songAdapter.notifyDataSetChanged();
            updateEmptyState();
        }

        @Override
        protected void onError(Exception e) {
        }
    }
}
