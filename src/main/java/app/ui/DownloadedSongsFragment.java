/*
 * Builds a list of downloaded songs by matching stored download records against the files in the
 * app's external "temp" folder. It shows them in a RecyclerView with search and a sort that
 * changes on each press. onCreateView creates the stores and views and starts LoadSongsTask. That
 * task clears the list and shows the progress bar, fills downloadedSongs through
 * loadDownloadedSongs, then builds the adapter and picks list or empty view. Row taps copy the
 * list into the shared AppConfig queue and go to AppUiHelper.notifyListener, whose callback, set
 * in onCreateView, is playSong. Sorting reorders the same list the adapter was given and relies on
 * sortMenuItem from onCreateOptionsMenu.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.OfflineSongAdapter;

import app.repository.DownloadStore;
import app.repository.FavoriteDatabase;
import app.repository.RecentRepository;
import app.repository.PlaylistSongRepository;

import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.BaseActivity;
import com.alrerix.music7080.utils.AppUiHelper;
import org.greenrobot.eventbus.EventBus;
import com.alrerix.music7080.utils.AppConfig;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import listeners.PlaybackListener;

import model.PlayerEvent;
import model.Playlist;
import model.Song;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.recycler.RecyclerAttacher;

import async.AsyncLoadTask;

import logging.Logger;

/**
 * Lists downloaded songs found on disk and plays them through the shared AppConfig queue under
 * the category "download".
 */
public class DownloadedSongsFragment extends Fragment {

    public RecentRepository recentStore;
    public PlaylistSongRepository playlistStore;
    public FavoriteDatabase favoriteStore;
    private OfflineSongAdapter songAdapter;
    private RecyclerView songRecycler;
    private DownloadStore downloadStore;
    private CircularProgressBar progressBar;
    /**
     * The one list passed to the adapter, sorted in place by the menu and copied into
     * AppConfig.songs. It is created in onCreateView and cleared before each load.
     */
    private ArrayList downloadedSongs;
    private String emptyMessage = "";
    private FrameLayout emptyFrame;
    private MenuItem sortMenuItem;
    private Activity hostActivity;
    private SearchView searchView;
    private AppUiHelper songUtils;
    private final String logTag = getClass().getName();
    private boolean isOnline;
    /**
     * AppConfig.queueKey is compared with this key by playSong, the tap handler and the sort to
     * tell whether the shared queue currently holds this list.
     */
    private final String categoryKey = "download";

    /**
     * Callback handed to AppUiHelper in onCreateView, and action is not read. The queue is
     * replaced only when another category owns it, without comparing contents. The host must be a
     * BaseActivity or the cast throws.
     */
    private void playSong(int songIndex, String action) {
        AppConfig.usesRemoteSource = false;
        if (!AppConfig.queueKey.equals(categoryKey)) {
            AppConfig.songs.clear();
            AppConfig.songs.addAll(downloadedSongs);
            AppConfig.queueKey = categoryKey;
            AppConfig.queueChanged = true;
        }
        AppConfig.currentIndex = songIndex;
        ((BaseActivity) hostActivity).startPlayback();
    }

    /**
     * Text changes filter the adapter only while the search view is expanded. Returning false on
     * submit leaves the submit to the SearchView's default handling.
     */
    final SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            if (songAdapter != null && !searchView.isIconified()) {
                songAdapter.getFilter().filter(query);
                songAdapter.notifyDataSetChanged();
            }
            return true;
        }

    };

    public DownloadedSongsFragment() {

    }

    /**
     * The three refresh methods differ only in name. Each redraws every row after the list was
     * sorted in place.
     */
    private void refreshAscending() {
        songAdapter.notifyDataSetChanged();
    }

    private void refreshDescending() {
        songAdapter.notifyDataSetChanged();
    }

    private void refreshDefault() {
        songAdapter.notifyDataSetChanged();
    }

    // Keeps the known downloads whose file key appears in a file name of the temp folder.
    private void loadDownloadedSongs() {
        try {
            ArrayList<Song> allSongs = downloadStore.getDownloads();
            // The folder is the app's external files directory plus "temp". If getExternalFilesDir
            // returns null, the exception is caught below and the list keeps what was added so
            // far.
            File dir = new File(requireActivity().getExternalFilesDir("").getAbsolutePath() + File.separator + "temp");
            File[] files = dir.listFiles();
            // listFiles returns null for a missing or unreadable folder, which leaves the list
            // empty.
            if (files != null) {
                for (File file : files) {
                    for (Song song : allSongs) {
                        // This is a substring match. Each file adds at most one song, the first
                        // download in getDownloads order whose file key its name contains. A song
                        // is added once per matching file.
                        if (file.getName().contains(song.getFileKey())) {
                            // The record takes the absolute path of the matched file. For example,
                            // a file named abc.mp3 sets the path of a download whose key is abc.
                            song.setFilePath(file.getAbsolutePath());
                            downloadedSongs.add(song);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.tag(logTag).error("%s", e.getMessage());
        }
    }

    /**
     * Called once loading ends. It builds a new adapter over downloadedSongs each time, attaches
     * it and then shows the list or the empty view. The last argument "downloads" is passed to the
     * adapter as is.
     */
    private void setupAdapter() {
        songAdapter = new OfflineSongAdapter(getActivity(), downloadedSongs, new PlaybackListener() {

            @Override
            public void onListEmpty() {
            }

            @Override
            public void onSongSelected(int position) {
                AppConfig.usesRemoteSource = false;
                // A queue from an earlier load or from before a delete no longer matches the rows.
                if (!AppConfig.queueKey.equals(categoryKey) || !AppConfig.songs.equals(downloadedSongs)) {
                    AppConfig.songs.clear();
                    AppConfig.songs.addAll(downloadedSongs);
                    AppConfig.queueKey = categoryKey;
                    AppConfig.queueChanged = true;
                }
                AppConfig.currentIndex = position;
                // The helper was built with playSong as its callback. The queue was refreshed
                // above, so playSong's own check finds the key matching and only sets the index
                // and starts playback.
                songUtils.notifyListener(position, "");
            }

            @Override
            public void onDeleteError(int position, Exception error, int first, int second) {

            }

        }, "downloads");
        songRecycler.setAdapter(songAdapter);
        updateEmptyState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each press cycles the order: unset or default, then title ascending, then title
        // descending, then position ascending (shown as default), then back to title ascending.
        // The state lives in the shared AppConfig.sortOrder.
        if (item.getItemId() == R.id.menu_sort) {
            if (AppConfig.sortOrder.isEmpty() || AppConfig.sortOrder.equals(AppConfig.SORT_DEFAULT)) {
                Collections.sort(downloadedSongs, new AppUiHelper.SongTitleAscComparator());
                // Sorting changed the list the adapter holds in place, so redrawing is enough to
                // show the new order.
                hostActivity.runOnUiThread(() -> refreshAscending());
                AppConfig.sortOrder = AppConfig.SORT_ASC;
                sortMenuItem.setIcon(ContextCompat.getDrawable(hostActivity, R.drawable.ic_sort_alphabetical_ascending));
                AppUiHelper.showWarningToast(hostActivity, getResources().getString(R.string.sort_asc));
            } else if (AppConfig.sortOrder.equals(AppConfig.SORT_ASC)) {
                Collections.sort(downloadedSongs, new AppUiHelper.SongTitleDescComparator());
                hostActivity.runOnUiThread(() -> refreshDescending());
                AppConfig.sortOrder = AppConfig.SORT_DESC;
                sortMenuItem.setIcon(ContextCompat.getDrawable(hostActivity, R.drawable.ic_sort_alphabetical_descending));
                AppUiHelper.showWarningToast(hostActivity, getResources().getString(R.string.sort_desc));
            } else {
                Collections.sort(downloadedSongs, new AppUiHelper.SongPositionAscComparator());
                hostActivity.runOnUiThread(() -> refreshDefault());
                AppConfig.sortOrder = AppConfig.SORT_DEFAULT;
                sortMenuItem.setIcon(ContextCompat.getDrawable(hostActivity, R.drawable.ic_sort_alphabetical_variant));
                AppUiHelper.showWarningToast(hostActivity, getResources().getString(R.string.sort_default));
            }
            // While this list is the shared queue, the queue is replaced with the newly sorted list.
            // This keeps queue positions equal to row positions.
            if (AppConfig.queueKey.equals(categoryKey)) {
                AppConfig.songs.clear();
                AppConfig.songs.addAll(downloadedSongs);
            }
            try {
                // Posts a PlayerEvent tagged "itemMyPlayList" with an empty Playlist. This
                // fragment's own subscriber redraws only when PlayerEvent.type is "itemCat".
                EventBus.getDefault().post(new PlayerEvent(new Playlist("", "", null), "itemMyPlayList"));
            } catch (Exception e) {
                Logger.tag(logTag).error("%s", e.getMessage());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registered only between onStart and onStop. Sticky events posted while the fragment is
     * stopped arrive when it starts again.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * With rows present the recycler is shown. Otherwise the empty view is rebuilt and the old
     * child removed first, so two calls in a row still leave one message, with the retry button
     * hidden.
     */
    public void updateEmptyState() {
        if (!downloadedSongs.isEmpty()) {
            songRecycler.setVisibility(View.VISIBLE);
            emptyFrame.setVisibility(View.GONE);
        } else {
            songRecycler.setVisibility(View.GONE);
            emptyFrame.setVisibility(View.VISIBLE);
            emptyFrame.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_err_nodata, null);
            TextView textViewEmpty = view.findViewById(R.id.tv_empty_msg);
            textViewEmpty.setText(emptyMessage);
            View tryAgainButton = view.findViewById(R.id.btn_empty_try);
            tryAgainButton.setVisibility(View.GONE);
            emptyFrame.addView(view);
        }
    }

    /**
     * Reads the static PlayerEvent.type, not a value from the received event. The sticky event is
     * removed in every case so it is not delivered again on the next onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    public void onEquilizerChange(PlayerEvent playerEvent) {
        if (songAdapter != null && PlayerEvent.type.equals("itemCat")) {
            try {
                songAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Logger.tag(logTag).error("%s", e.getMessage());
            }
        }
        EventBus.getDefault().removeStickyEvent(playerEvent);
    }

    /**
     * Loading goes through AsyncLoadTask in three steps. onPreExecute resets the views,
     * doInBackground calls loadSongs, and onPostExecute hands its result to showResult.
     */
    class LoadSongsTask extends AsyncLoadTask {

        @Override
        protected Object doInBackground(Object param) {
            return loadSongs((String) param);
        }

        @Override
        protected void onError(Exception e) {
        }

        @Override
        protected void onPostExecute(Object result) {
            // loadSongs always returns null, and showResult does not read the value.
            showResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            // Earlier rows are dropped so a reload does not add songs twice. Only the progress bar
            // stays visible.
            downloadedSongs.clear();
            emptyFrame.setVisibility(View.GONE);
            songRecycler.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        protected String loadSongs(String param) {
            loadDownloadedSongs();
            return null;
        }

        protected void showResult(String result) {
            // A fragment that is no longer attached skips the adapter setup and leaves the
            // progress bar showing.
            if (getActivity() != null) {
                setupAdapter();
                progressBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Clears any items already in the menu before inflating the sort menu. sortMenuItem and
     * searchView are set here, and onOptionsItemSelected and the search listener depend on them.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menu.clear();
        menuInflater.inflate(R.menu.menu_sort, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        sortMenuItem = menu.findItem(R.id.menu_sort);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(searchListener);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.activity_song_by_cat, container, false);
        favoriteStore = new FavoriteDatabase(getActivity());
        playlistStore = new PlaylistSongRepository(this.getActivity());
        recentStore = new RecentRepository(getActivity());
        downloadStore = new DownloadStore(getActivity());
        songUtils = new AppUiHelper(getActivity(), (index, action) -> playSong(index, action));
        isOnline = songUtils.hasInternetConnection();
        emptyMessage = getString(R.string.err_no_down_found);
        // Resetting the shared sort order on each view creation makes the first press sort by
        // title ascending.
        AppConfig.sortOrder = "";
        hostActivity = getActivity();
        // The list must exist before the task starts, because onPreExecute clears it.
        downloadedSongs = new ArrayList<>();
        progressBar = rootView.findViewById(R.id.progressBar);
        emptyFrame = rootView.findViewById(R.id.emptyFrame);
        songRecycler = rootView.findViewById(R.id.rv_song_by_cat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        songRecycler.setLayoutManager(layoutManager);
        songRecycler.setItemAnimator(new DefaultItemAnimator());
        songRecycler.setHasFixedSize(true);
        new RecyclerAttacher().attach(songRecycler);
        // The adapter stays null until the task finishes. The null check in the search listener
        // covers that gap.
        new LoadSongsTask().execute();
        // Without this call onCreateOptionsMenu is not invoked and the sort item stays null.
        setHasOptionsMenu(true);
        return rootView;
    }
}
