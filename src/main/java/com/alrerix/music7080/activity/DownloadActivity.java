/*
 * Shows the downloaded songs and lets the user search and play them. On create it builds the list
 * view; once storage access is settled by checkStoragePermission or onRequestPermissionsResult, it
 * runs LoadSongsTask. That task clears songs, matches files in the app's temp folder against the
 * DownloadStore records in scanDownloadedFiles, and hands the result to setupAdapter. Picking a
 * song copies this list into the shared AppConfig playlist, then asks for playback through
 * AppUiHelper, whose callback is playSong, which starts PlayerService. The songs list is shared by
 * the scan, the adapter and that playlist check, so it must be filled before setupAdapter runs.
 */
package com.alrerix.music7080.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.OfflineSongAdapter;

import async.AsyncLoadTask;

import com.alrerix.music7080.R;
import com.alrerix.music7080.utils.AppUiHelper;
import com.alrerix.music7080.utils.AppConfig;

import app.repository.DownloadStore;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import listeners.PlaybackListener;

import model.Song;

import logging.Logger;

public class DownloadActivity extends BaseActivity {

    private final String tag = getClass().getName();
    private DownloadStore database;
    private AppUiHelper playbackHelper;
    /**
     * Raw list of the Song objects found on disk; it is cleared at the start of each load and
     * compared with AppConfig.songs when a song is picked.
     */
    private ArrayList songs;
    private FrameLayout emptyFrame;
    /**
     * Text for the empty view, set from a string resource in onCreate before any load can show it.
     */
    private String emptyMessage = "";
    private RecyclerView songList;
    private OfflineSongAdapter adapter;
    private CircularProgressBar loadingBar;
    /**
     * Value written to AppConfig.queueKey to mark the shared playlist as holding this screen's
     * downloads.
     */
    private final String sourceType = "download";
    private SearchView searchView;

    /**
     * Toolbar up arrow; it closes the screen the same way the back callback does.
     */
    private void onNavigationClick(View v) {
        exitActivity();
    }


    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Registered as enabled, so back always goes through exitActivity instead of the default
        // handling.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                exitActivity();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);


        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        // The layout must be inflated into content_frame first, because the findViewById calls
        // below for the progress bar, empty frame and list rely on it.
        getLayoutInflater().inflate(R.layout.activity_song_by_cat, contentFrameLayout);
        toolbar.setTitle(getString(R.string.downloads));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        database = new DownloadStore(this);

        // playSong is the callback given to AppUiHelper; setupAdapter later calls notifyListener
        // on this helper when a song is picked.
        playbackHelper = new AppUiHelper(this, this::playSong);

        emptyMessage = getString(R.string.err_no_songs_found);
        songs = new ArrayList();
        loadingBar = findViewById(R.id.progressBar);
        emptyFrame = findViewById(R.id.emptyFrame);
        songList = findViewById(R.id.rv_song_by_cat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        songList.setLayoutManager(layoutManager);
        songList.setItemAnimator(new DefaultItemAnimator());
        songList.setHasFixedSize(true);

        // When a permission request is made instead, no load runs here; it starts from
        // onRequestPermissionsResult once the answer arrives.
        if (checkStoragePermission().equals(true)) {
            new LoadSongsTask().execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.menu_sort, menu);
        // Show the search item as a collapsible action view
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // searchView is assigned before queryListener is attached, so the listener can read it
        // whenever the text changes.
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        return super.onCreateOptionsMenu(menu);
    }

    //  Listener for SearchView query text
    final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        //  Override onQueryTextSubmit method
        @Override
        public boolean onQueryTextSubmit(String q) {
            // Returning false leaves submit to SearchView's default handling, since filtering
            // already happens as the text changes.
            return false;
        }

        //  Override onQueryTextChange method
        @Override
        public boolean onQueryTextChange(String q) {
            // The adapter is null until the first load finishes, so typing before then filters
            // nothing.
            if (null != adapter) {

                // Filtering only runs while the search field is expanded.
                if (!searchView.isIconified()) {
                    adapter.getFilter().filter(q);
                    adapter.notifyDataSetChanged();
                }
            }

            return true;
        }
    };


    public void exitActivity() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the request made in checkStoragePermission. An empty grantResults, as from
            // a cancelled request, counts as denied and shows the toast instead of loading.
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new LoadSongsTask().execute();
                } else {
                    AppUiHelper.showLongToast(this, getResources().getString(R.string.err_cannot_use_features));
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns true when loading can start now. False means a request with code 1 was just made,
     * and the answer arrives in onRequestPermissionsResult. The list reads the app's own folder,
     * which needs no permission, so from Q on nothing is asked. Older versions check write access.
     * Below M no request is made and the result is true.
     */
    public Boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Builds a new adapter over songs on each load, replacing any earlier one, then sets the empty
     * view from the list size.
     */
    private void setupAdapter() {
        adapter = new OfflineSongAdapter(this, songs, new PlaybackListener() {
            @Override
            public void onListEmpty() {

            }

            @Override
            public void onSongSelected(int position) {
                // Clears the shared usesRemoteSource flag before the local list is played.
                AppConfig.usesRemoteSource = false;
                // The shared playlist is replaced when playback comes from another source or it
                // holds another list of downloads (an earlier load, or from before a delete).
                if (!AppConfig.queueKey.equals(sourceType) || !AppConfig.songs.equals(songs)) {
                    // Cleared and refilled in place, so every holder of the AppConfig.songs
                    // reference sees the downloaded songs.
                    AppConfig.songs.clear();
                    AppConfig.songs.addAll(songs);
                    AppConfig.queueKey = sourceType;
                    AppConfig.queueChanged = true;
                }
                // The index is stored globally before notifyListener, because playSong itself does
                // not read its position argument.
                AppConfig.currentIndex = position;
                playbackHelper.notifyListener(position, "");
            }

            @Override
            public void onDeleteError(int position, Exception exc, int code, int extra) {
            }
        }, "downloads");
        songList.setAdapter(adapter);
        updateEmptyView();
    }

    /**
     * Shows the list when songs has entries; otherwise it hides the list and rebuilds the message
     * view. removeAllViews keeps repeated calls from stacking copies of that view.
     */
    public void updateEmptyView() {
        if (!songs.isEmpty()) {
            songList.setVisibility(View.VISIBLE);
            emptyFrame.setVisibility(View.GONE);
        } else {
            songList.setVisibility(View.GONE);
            emptyFrame.setVisibility(View.VISIBLE);
            emptyFrame.removeAllViews();
            View emptyView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_err_nodata, null);
            TextView emptyMsg = emptyView.findViewById(R.id.tv_empty_msg);
            emptyMsg.setText(emptyMessage);
            View btn = emptyView.findViewById(R.id.btn_empty_try);
            // The retry button of the shared no-data layout is hidden, so this screen offers no
            // retry.
            btn.setVisibility(View.GONE);
            emptyFrame.addView(emptyView);
        }
    }

    /**
     * One load pass: onPreExecute resets the UI, doInBackground scans, and onPostExecute builds
     * the adapter. The String passed in and returned carries nothing, because scanInBackground
     * returns null; the results travel through the songs field.
     */
    class LoadSongsTask extends AsyncLoadTask {

        @Override
        protected void onPreExecute() {
            // Clearing first keeps a repeated load, such as one after a permission grant, from
            // appending to earlier results.
            songs.clear();
            emptyFrame.setVisibility(View.GONE);
            songList.setVisibility(View.GONE);
            // The loading bar stays visible until showResults hides it after the adapter is set.
            loadingBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object o) {
            return scanInBackground((String) o);
        }

        @Override
        protected void onError(Exception exc) {
        }

        @Override
        protected void onPostExecute(Object o) {
            showResults((String) o);
        }

        protected String scanInBackground(String param) {
            scanDownloadedFiles();
            return null;
        }

        protected void showResults(String result) {
            try {
                setupAdapter();
                loadingBar.setVisibility(View.GONE);
            } catch (Exception e) {
                Logger.tag(tag).log("%s", e.getMessage());
            }
        }
    }

    /**
     * Keeps only files that match a stored record, and only records that have a matching file, and
     * gives each matched Song its path on disk. For example, a file named abc_x.mp3 and a record
     * whose key is abc_x yield that record, with the file's full path.
     */
    private void scanDownloadedFiles() {
        try {
            ArrayList downloads = database.getDownloads();
            // This is the folder DownloadService writes to: the app's external files directory
            // plus temp. If getExternalFilesDir returns null, this line throws and the catch below
            // leaves songs empty.
            String downloadPath = getExternalFilesDir("").getAbsolutePath() + File.separator + "temp";
            File downloadDir = new File(downloadPath);
            //get a list of files
            File[] list = downloadDir.listFiles();

            // listFiles gives null when the folder is missing or not a directory, which leaves
            // songs empty.
            if (list != null) {
                //for each file, add the first stored song whose key appears in its name
                for (File file : list) {
                    for (Song item : (ArrayList<Song>) downloads) {
                        if (new File(file.getAbsolutePath()).getName().contains(item.getFileKey())) {
                            item.setFilePath(file.getAbsolutePath());
                            songs.add(item);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.tag(tag).log("%s", e.getMessage());
        }
    }

    /**
     * position and data are not used here. The selected index is only stored in
     * AppConfig.currentIndex before notifyListener.
     */
    private void playSong(int position, String data) {
        // The service is started with action.ACTION_PLAY and no extras; the queue and index set in
        // onSongSelected are the only selection data this screen leaves for it.
        Intent intent = new Intent(this, PlayerService.class);
        intent.setAction("action.ACTION_PLAY");
        startService(intent);
    }


}
