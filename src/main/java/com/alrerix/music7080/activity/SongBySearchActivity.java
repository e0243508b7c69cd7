/*
 * Shows the songs returned by a paged remote search and lets the user search again, sort the
 * results and play one. onCreate reads the term from AppConfig.searchQuery, builds the toolbar
 * title and playlistKey from it, and binds songList to the adapter, which shares that list object.
 * loadSearchResults then sends the request; its callback appends results to songList and switches
 * between the list, a spinner and an error layout. A tap goes through the helper to playSong,
 * which copies songList into the shared AppConfig.songs queue only when playlistKey differs from
 * AppConfig.queueKey, then asks PlayerService to play or toggle. Sorting and later result pages
 * rewrite that queue only when this search is the one playing.
 */
package com.alrerix.music7080.activity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdapterAllSongList;

import app.network.task.SoundLoadTask;

import com.alrerix.music7080.R;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppExecutors;
import com.alrerix.music7080.utils.AppUiHelper;
import org.greenrobot.eventbus.EventBus;
import com.sothree.slidinguppanel.PanelState;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.Executor;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import callback.AdapterCallback;
import listener.SongListCallback;

import model.PlayerEvent;
import model.Playlist;
import model.Song;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import timber.log.Timber;

public class SongBySearchActivity extends BaseActivity {
    //region Variables

    RecyclerView recyclerView;
    FrameLayout contentFrame;
    FrameLayout emptyFrame;
    CircularProgressBar progressBar;
    AppUiHelper helper;
    AdapterAllSongList adapter;
    /**
     * This is the same list object the adapter draws from, so every change here must be followed
     * by a notify call. It is cleared on a new search and grows by each returned page.
     */
    ArrayList songList;
    SearchView searchView;
    private MenuItem sortMenuItem;

    String pendingText = "";
    String pendingSubtitle = "";
    String categoryType = "";
    Boolean openMainOnBack = false;
    /**
     * Sent as the page of the search request. A new search resets it to 1.
     */
    int pageNumber = 1;
    String searchTerm = "";
    /**
     * Names this result list in the shared queue. It is compared with AppConfig.queueKey to tell
     * whether the player is already using these results.
     */
    String playlistKey = "searchSong";
    String pendingQuery = "";
    String errorMessage;
    Boolean noData = false;
    /**
     * When true, results that arrive later also replace the player queue if this search is
     * playing. A new search sets it to false.
     */
    Boolean updatePlaylist = false;
    Boolean isLoading = false;

    private static final Executor executor = AppExecutors.getInstance().getExecutor();

    //endregion
    //region Methods
    final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {

            if (helper.hasInternetConnection()) {
                // A query needs at least three characters. Shorter ones only raise a toast, and
                // the current results are kept.
                if (query != null && query.length() > 2) {
                    pageNumber = 1;
                    updatePlaylist = false;
                    // The new results are another list, so a queue filled from the old ones is
                    // not taken for theirs.
                    playlistKey = "searchSong" + query;
                    // Spaces are encoded before the term is stored, because loadSearchResults
                    // sends AppConfig.searchQuery as it is.
                    AppConfig.searchQuery = query.replace(" ", "%20");
                    songList.clear();
                    if (adapter != null) {
                        // The rows must be dropped from the view right after the clear, before the
                        // asynchronous load starts.
                        adapter.notifyDataSetChanged();
                    }
                    loadSearchResults();

                } else {
                    AppUiHelper.showLongToast(SongBySearchActivity.this, getResources().getString(R.string.err_search_keyword));
                }
            } else {
                AppUiHelper.showLongToast(SongBySearchActivity.this, getResources().getString(R.string.err_internet_not_conn));
            }
            // Returning true marks the submit as handled, so SearchView takes no default action.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves typing to SearchView's default handling; a search starts only
            // on submit.
            return false;
        }
    };

    private void applyPanelPadding() {
        applyPanelPadding(AppConfig.panelPaddingEnabled);
    }
    //endregion
    private long lastClickTime = 0;
    //region Ui Methods

    private void playSong(int position, String data) {
        AppConfig.usesRemoteSource = true;
        // The queue is copied only when it holds some other list. When it already holds these
        // results, sorting and later pages have kept it in step with songList, so position still
        // points to the tapped song.
        if (!AppConfig.queueKey.equals(playlistKey)) {
            AppConfig.songs.clear();
            AppConfig.songs.addAll(songList);
            AppConfig.queueKey = playlistKey;
            AppConfig.queueChanged = true;
        }
        AppConfig.currentIndex = position;
        Intent serviceIntent = new Intent(this, PlayerService.class);
        Song songClicked = AppConfig.songs.get(AppConfig.currentIndex);

        // Tapping the song already loaded in the player sends TOGGLE, which pauses or resumes it.
        // Any other song, or no current song, sends PLAY for currentIndex.
        if (PlayerService.getInstance().getCurrentSong() != null) {
            if (!songClicked.getId().equals(PlayerService.getInstance().getCurrentSong().getId())) {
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

    private void onNavigationClick(View v) {
        handleBackPress();
    }

    private void onRetryClick(View v) {
        // Repeats the request with the same page and stored query.
        loadSearchResults();
    }

    private void loadSearchResults() {
        if (helper.hasInternetConnection()) {
            // The request carries the current page, the encoded query from AppConfig and the
            // "songs" type.
            RequestBody request = helper.buildRequest("sound_cloud_search", pageNumber, "", "", AppConfig.searchQuery, "songs", "", "", "", "", "", "", "", "", "", "", "", "", null);
            new SoundLoadTask(new SongListCallback() {
                @Override
                public void onStart() {
                    // The spinner replaces the view only while there is nothing to show yet. When
                    // rows are already on screen, they stay visible during the load.
                    if (songList.isEmpty()) {
                        emptyFrame.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String status, String code, String message, ArrayList list) {
                    // Status "1" means the request worked. Inside that case, code "-1" is a
                    // refusal whose server message is shown in a dialog, and the list and error
                    // views are left as they were.
                    if (status.equals("1")) {
                        if (!code.equals("-1")) {
                            if (list.isEmpty()) {
                                // No songs found
                                noData = true;
                                errorMessage = getString(R.string.err_no_data_found);
                                showEmptyState();

                            } else {
                                songList.addAll(list);
                                // After songList.addAll, the queue gets the whole list, not only
                                // the new page. The posted "itemMyPlayList" event tells
                                // subscribers that the queue changed.
                                if (updatePlaylist) {
                                    if (AppConfig.queueKey.equals(playlistKey)) {
                                        AppConfig.songs.clear();
                                        AppConfig.songs.addAll(songList);
                                        try {
                                            EventBus.getDefault().post(new PlayerEvent(new Playlist("","",null), "itemMyPlayList"));
                                        } catch (Exception e) {
                                            Timber.tag("SongBySearchActivity").e("%s", e.getMessage());
                                        }
                                    }
                                }
                                refreshResults();
                            }
                        } else {
                            helper.showAlertDialog(getString(R.string.error_unauth_access), message);
                        }
                    } else {
                        errorMessage = getString(R.string.err_no_data_found);
                        showEmptyState();
                    }
                    // This runs on every path through onEnd, so the spinner is hidden and
                    // isLoading is cleared whatever the outcome.
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                }
            }, request).execute();
        } else {
            noData = true;
            errorMessage = getString(R.string.err_internet_not_conn);
            showEmptyState();
        }
    }

    private void refreshResults() {
        // Both branches refresh the adapter. Only the FALSE branch also calls showEmptyState,
        // which with a non-empty list shows the list and hides the error frame.
        if (Boolean.FALSE.equals(updatePlaylist)) {
            adapter.notifyDataSetChanged();
            showEmptyState();
        } else
            adapter.notifyDataSetChanged();
    }
    //endregion
    //region Public Methods
    public void handleBackPress() {
        // Back first collapses an expanded player panel, then dismisses an open review dialog, and
        // only then leaves the screen.
        if (slidingPanel.getPanelState().equals(PanelState.EXPANDED)) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        } else {
            if (reviewDialog != null && reviewDialog.isShowing()) {
                reviewDialog.dismiss();
            } else if (Boolean.TRUE.equals(openMainOnBack)) {
                // Both branches open MainActivity with no transition animation and finish this
                // screen. They differ only in which API turns the animation off.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Intent intent = new Intent(this, MainActivity.class);
                    Bundle opts = ActivityOptions.makeCustomAnimation(this, 0, 0).toBundle();
                    startActivity(intent, opts);
                    finish();
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    public void showEmptyState() {
        if (!songList.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyFrame.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyFrame.setVisibility(View.VISIBLE);
            // The old error view is removed first, so repeated calls do not stack layouts in the
            // frame.
            emptyFrame.removeAllViews();
            View emptyView = null;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is chosen by comparing errorMessage with three string resources, so
            // errorMessage must be set to one of them first. Any other value leaves emptyView
            // null, and requireNonNull then throws NullPointerException. Each layout must contain
            // tv_empty_msg and btn_empty_try.
            if (errorMessage.equals(getString(R.string.err_no_data_found)))
                emptyView = inflater.inflate(R.layout.layout_err_nodata, null);
            else if (errorMessage.equals(getString(R.string.err_internet_not_conn)))
                emptyView = inflater.inflate(R.layout.layout_err_internet, null);
            else if (errorMessage.equals(getString(R.string.err_server)))
                emptyView = inflater.inflate(R.layout.layout_err_server, null);
            ((TextView) (Objects.requireNonNull(emptyView)).findViewById(R.id.tv_empty_msg)).setText(errorMessage);
            // The retry button repeats the request with the current page and query.
            emptyView.findViewById(R.id.btn_empty_try).setOnClickListener(v -> onRetryClick(v));
            this.emptyFrame.addView(emptyView);
        }
    }

    public void applyPanelPadding(Boolean enabled) {
        // Boolean.TRUE.equals treats null like false, and in that case the margins are left
        // unchanged. When true, a bottom margin of panelBottomHeight is set on the list.
        if(Boolean.TRUE.equals(enabled)) {
           AppUiHelper.setViewMargins(recyclerView, 0, 0, 0, panelBottomHeight);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context makes views inflated by this activity pass through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    //endregion

    //region Activity Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system back action is sent through handleBackPress, so it follows the same panel,
        // dialog and MainActivity steps as the toolbar arrow.
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        contentFrame = findViewById(R.id.content_frame);
        // The screen's layout is inflated into the base layout's content_frame, so the views found
        // below exist only after this call.
        getLayoutInflater().inflate(R.layout.activity_song_by_cat, contentFrame);
        // Locking the drawer closed means it cannot be swiped open on this screen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        categoryType = "songs";
        searchTerm = AppConfig.searchQuery;
        // Spaces become %20 and are then URL-decoded for the title and key. For example, "old
        // songs" becomes "old%20songs" and then "old songs", so playlistKey is "searchSongold
        // songs". Decoding also turns any '+' into a space. A term the decoder cannot read, such
        // as "100%", is kept as typed.
        searchTerm = searchTerm.replace(" ", "%20");
        try {
            searchTerm = URLDecoder.decode(searchTerm, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this exception is not expected here.
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            searchTerm = searchTerm.replace("%20", " ");
        }
        playlistKey = playlistKey + searchTerm;
        // The helper is built with playSong as its listener, and taps reach playSong through it.
        helper = new AppUiHelper(this, (position, data) -> playSong(position, data));

        toolbar.setTitle(searchTerm);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        // Records in the shared config that the list on screen is a search list.
        AppConfig.listMode = 1;
        AppConfig.listType = "searchSong";
        // The list must exist before the adapter is built, because the adapter is handed this very
        // instance.
        songList = new ArrayList();
        emptyFrame = findViewById(R.id.emptyFrame);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.rv_song_by_cat);
        adapter = new AdapterAllSongList(this, songList, new AdapterCallback() {
            @Override
            public void onListEmpty() {

            }

            @Override
            public void onSongSelected(int position) {
                // Ignore taps within a second of the previous one
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Forwards the tap to the helper with empty data. playSong does not read that
                // data.
                helper.notifyListener(position, "");
            }

        }, categoryType);
        // With stable ids, the adapter has to give each row a fixed, unique item id.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // A zero delay still puts the first load on the main queue, so it runs after onCreate has
        // finished and all views are set up.
        new Handler(Looper.getMainLooper()).postDelayed(() -> loadSearchResults(), 0);
        refreshAdBannerAsync();
        // The panel padding is applied through the shared executor, not inline on this call.
        executor.execute(() -> applyPanelPadding());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sort, menu);
        // The sort item is kept so that each sort tap can change its icon.
        sortMenuItem = menu.findItem(R.id.menu_sort);
        // The search item collapses into its action view and shows in the bar when there is room.
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryTextListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    public void onEquilizerChange(PlayerEvent event) {
        // The type is read from the static PlayerEvent.type field, not from the event passed in.
        String eventName = PlayerEvent.type;
        if (adapter != null) {
            if (eventName.equals("itemCat")) {
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    Timber.tag("SongBySearchActivity").e("%s", ex.getMessage());
                }
                // Only "itemCat" events refresh the list. Removing the sticky copy keeps the same
                // event from being delivered again to a later subscriber.
                EventBus.getDefault().removeStickyEvent(event);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_sort) {
            // Each tap cycles the global sort mode: default or empty goes to title ascending, then
            // title descending, then back to default, which sorts by position ascending.
            if(AppConfig.sortOrder.isEmpty() || AppConfig.sortOrder.equals(AppConfig.SORT_DEFAULT)) {
                // songList is sorted in place, so the adapter sees the new order. The chosen mode
                // is stored in shared config, so it is kept after leaving this screen.
                Collections.sort(songList, new AppUiHelper.SongTitleAscComparator());
                // When called on the UI thread, which menu callbacks use, runOnUiThread runs the
                // notify at once.
                runOnUiThread(adapter::notifyDataSetChanged);
                AppConfig.sortOrder = AppConfig.SORT_ASC;
                sortMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_sort_alphabetical_ascending));
                AppUiHelper.showWarningToast(this,getResources().getString(R.string.sort_asc));
            } else if(AppConfig.sortOrder.equals(AppConfig.SORT_ASC)) {
                Collections.sort(songList, new AppUiHelper.SongTitleDescComparator());
                runOnUiThread(adapter::notifyDataSetChanged);
                AppConfig.sortOrder = AppConfig.SORT_DESC;
                sortMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_sort_alphabetical_descending));
                AppUiHelper.showWarningToast(this,getResources().getString(R.string.sort_desc));
            } else {
                Collections.sort(songList, new AppUiHelper.SongPositionAscComparator());
                runOnUiThread(adapter::notifyDataSetChanged);
                AppConfig.sortOrder = AppConfig.SORT_DEFAULT;
                sortMenuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_sort_alphabetical_variant));
                AppUiHelper.showWarningToast(this,getResources().getString(R.string.sort_default));
            }
            // Update now playing list with sorted data, when this search is the playing source
            if (AppConfig.queueKey.equals(playlistKey)) {
                AppConfig.songs.clear();
                AppConfig.songs.addAll(songList);
                try {
                    EventBus.getDefault().post(new PlayerEvent(new Playlist("","",null), "itemMyPlayList"));
                } catch (Exception e) {
                    Timber.tag("SongBySearchActivity").e("%s", e.getMessage());
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //endregion
}
