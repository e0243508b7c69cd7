/*
 * Shows a paged song list loaded through SoundLoadTask and keeps the shared player queue in
 * AppConfig in step with it. onCreateView reads the optional arguments, wires the adapter and an
 * endless scroll listener, and then posts the first loadSongs. Each load shows a spinner or drops
 * the loading row in onStart, and a successful onEnd passes the page to handleSongs, which appends
 * it, syncs or seeds the queue, bumps page and redraws. A tap reaches playSong through the
 * AppUiHelper listener and starts playback from this list. The sort menu reorders the list in
 * place and cycles AppConfig.sortOrder, and a search submit opens SongBySearchActivity.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import app.adapter.AdapterAllSongList;
import app.network.task.SoundLoadTask;

import callback.AdapterCallback;
import listener.SongListCallback;

import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.BaseActivity;
import com.alrerix.music7080.activity.SongBySearchActivity;
import com.alrerix.music7080.utils.AdBannerHelper;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppUiHelper;
import com.alrerix.music7080.utils.EndlessScrollListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import logging.Logger;

import model.PlayerEvent;
import model.Playlist;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.recycler.RecyclerAttacher;
import org.greenrobot.eventbus.EventBus;

/**
 * Lists songs for the fixed "all" category, or for the category, recommendation, server playlist
 * or new list named by the "type" and "id" arguments (SongByCatActivity), loading further pages
 * on scroll. When this list becomes the player queue it is copied into the shared
 * AppConfig.songs, and category is used as AppConfig.queueKey to mark that ownership.
 */
@SuppressLint("NotifyDataSetChanged")
public class SongByCategoryFragment extends Fragment {
    /**
     * The class name, used as the Logger tag for caught EventBus errors.
     */
    private final String logTag = getClass().getName();
    public AdapterAllSongList songAdapter;
    /**
     * Backing list of the adapter. While a scroll load runs, its last element is null, which is
     * the loading row, and removeLoadingItem takes it off again.
     */
    private ArrayList songs;
    private RecyclerView songRecyclerView;
    private MenuItem sortMenuItem;
    private CircularProgressBar progressBar;
    private FrameLayout emptyFrame;
    /**
     * noData turns true on the first empty page and nothing here sets it back, so scroll paging
     * stops for this instance. isLoadingMore likewise stays true after the first scroll load, and
     * that changes what onStart and refreshList do for every later load.
     */
    private Boolean noData = false, isLoadingMore = false, isLoading = false;
    /**
     * Chooses the error layout in showEmptyState, so it must equal the err_no_data_found,
     * err_internet_not_conn or err_server string whenever the list is shown empty.
     */
    private String errorMessage;
    private AppUiHelper helper;
    private Activity activity;
    /**
     * Key compared with AppConfig.queueKey to tell whether the shared queue came from this screen.
     */
    private String category = "all";
    private String listType, listId;
    /**
     * The next page to request. It grows only after a non-empty page is handled, so a failed,
     * empty or offline load asks for the same page again.
     */
    private int page = 1;
    String adType;
    int firstPage, pageSize;

    public SongByCategoryFragment() {
    }

    public static SongByCategoryFragment newInstance() {
        return new SongByCategoryFragment();
    }

    /**
     * Example: type "A" and id "7" give the queue key "A7" in onCreateView, and listType "A"
     * routes every load through buildListRequest.
     */
    public static SongByCategoryFragment newInstance(String type, String id) {
        SongByCategoryFragment fragment = new SongByCategoryFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_song_by_cat, container, false);
        // The adapter's tap calls helper.notifyListener, which reaches playSong through this
        // listener with the tapped index.
        helper = new AppUiHelper(getActivity(), (position, action) -> playSong(position, action));
        AppConfig.currentPage = 1;
        // An empty sort order makes the first sort tap choose title ascending.
        AppConfig.sortOrder = "";
        activity = getActivity();
        if (getArguments() != null) {
            listType = getArguments().getString("type");
            listId = getArguments().getString("id");
            // The queue key for argument lists. Without arguments it stays "all".
            category = listType + listId;
        }
        songs = new ArrayList<>();
        emptyFrame = rootView.findViewById(R.id.emptyFrame);
        progressBar = rootView.findViewById(R.id.progressBar);
        songRecyclerView = rootView.findViewById(R.id.rv_song_by_cat);
        songAdapter = new AdapterAllSongList(getActivity(), songs, new AdapterCallback() {
            @Override
            public void onSongSelected(int index) {
                helper.notifyListener(index, "");

            }

            @Override
            public void onListEmpty() {

            }
        }, "new");
        songAdapter.setHasStableIds(true);
        songRecyclerView.setAdapter(songAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        songRecyclerView.setLayoutManager(layoutManager);
        songRecyclerView.setItemAnimator(new DefaultItemAnimator());
        songRecyclerView.setHasFixedSize(true);
        // isLoading blocks overlapping requests and noData stops paging after an empty page. onEnd
        // clears isLoading while the fragment is attached, and so does a load without connection.
        songRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemCount, RecyclerView view) {
                // Both flags are Boolean objects, so they are compared with Boolean.FALSE rather
                // than unboxed.
                if (Boolean.FALSE.equals(noData) && Boolean.FALSE.equals(isLoading)) {
                    isLoading = true;
                    // Posting, even with a zero delay, moves the adapter insert out of the scroll
                    // callback, where RecyclerView does not accept adapter change notifications.
                    new Handler(Looper.getMainLooper()).postDelayed(this::loadNextPage, 0);
                }
            }

            private void loadNextPage() {
                // isLoadingMore makes onStart drop the trailing loading row added here and makes
                // refreshList skip the empty-state check.
                isLoadingMore = true;
                songs.add(null);
                // The null added just above shows as the loading row at position songs.size() - 1.
                songAdapter.notifyItemInserted(songs.size() - 1);
                loadSongs();
            }
        });
        new RecyclerAttacher().attach(songRecyclerView);
        firstPage = 2;
        pageSize = 30;
        adType = AdBannerHelper.chooseAdType(2);
        new Handler(Looper.getMainLooper()).postDelayed(this::loadSongs, 0);
        setHasOptionsMenu(true);
        return rootView;
    }

    private void playSong(int position, String action) {
        AppConfig.usesRemoteSource = true;
        // The queue is replaced only when it belongs to another screen. Example: with queueKey
        // "all" and category "all", only currentIndex changes. With queueKey "A7", the queue is
        // overwritten with this list, keyed "all", and queueChanged is set for the player.
        if (!AppConfig.queueKey.equals(category)) {
            AppConfig.songs.clear();
            AppConfig.songs.addAll(songs);
            AppConfig.queueKey = category;
            AppConfig.queueChanged = true;
        }
        // The position refers to this list. While the queue is keyed with category, handleSongs
        // and the sort keep its contents in the same order.
        AppConfig.currentIndex = position;
        ((BaseActivity) activity).startPlayback();
    }

    /**
     * Each request sends the current page and AppConfig.nextCursor. The cursor is set back to "0"
     * as soon as the task is started. Without a connection no request is made: a scroll load drops
     * its loading row and clears isLoading, so the next scroll or the retry asks for the page again.
     */
    private void loadSongs() {
        if (helper.hasInternetConnection()) {
            SoundLoadTask soundLoadTask = new SoundLoadTask(new SongListCallback() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onEnd(String success, String error_code, String message, ArrayList new_songs) {
                    // A callback that arrives after the fragment has left its activity does
                    // nothing, so the progress bar and isLoading stay as they were.
                    if (getActivity() != null) {
                        // success "1" with error_code "-1" opens the unauthorized-access dialog.
                        // "1" with any other code hands the page to handleSongs on the UI thread.
                        // Anything else shows the server error.
                        if (success.equals("1")) {
                            if (!error_code.equals("-1")) {
                                activity.runOnUiThread(() -> handleSongs(new_songs));
                            } else {
                                helper.showAlertDialog(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            errorMessage = getString(R.string.err_server);
                            showEmptyState();
                        }
                        progressBar.setVisibility(View.GONE);
                        isLoading = false;
                    }
                }

                private void handleSongs(ArrayList newSongs) {
                    // An empty page ends paging. When nothing was loaded before, it shows the
                    // no-data layout; with songs already listed, showEmptyState only keeps the
                    // list visible.
                    if (newSongs.isEmpty()) {
                        noData = true;
                        errorMessage = getString(R.string.err_no_data_found);
                        showEmptyState();
                    } else {
                        // A pending reload first copies the current queue into this list, so the
                        // new page follows it. Example: a queue of 5 songs plus a page of 30 gives
                        // a list of 35.
                        if (AppConfig.needsReload) {
                            songs.addAll(AppConfig.songs);
                        }
                        songs.addAll(newSongs);
                        // There are three cases. If the queue already has this key, it becomes the
                        // full list. If it has another key and a reload is pending, the new page is
                        // appended and a playlist event is posted. If it is empty with no key,
                        // this list becomes the queue and its first item is posted.
                        if (!AppConfig.songs.isEmpty() || !AppConfig.queueKey.isEmpty()) {
                            if (AppConfig.queueKey.equals(category)) {
                                AppConfig.songs.clear();
                                AppConfig.songs.addAll(songs);
                                AppConfig.needsReload = false;
                            } else if (AppConfig.needsReload) {
                                AppConfig.songs.addAll(newSongs);
                                AppConfig.needsReload = false;
                                try {
                                    EventBus.getDefault().post(new PlayerEvent(new Playlist("", "", null), "itemMyPlayList"));
                                } catch (Exception e) {
                                    Logger.tag(logTag).error("%s", e.getMessage());
                                }
                            }
                        } else {
                            AppConfig.songs.clear();
                            AppConfig.songs.addAll(songs);
                            AppConfig.queueKey = category;
                            AppConfig.queueChanged = true;
                            AppConfig.needsReload = false;
                            try {
                                // AppConfig.songs is not empty here, because newSongs was not
                                // empty.
                                EventBus.getDefault().post(AppConfig.songs.get(0));
                            } catch (Exception e) {
                                Logger.tag(logTag).error("%s", e.getMessage());
                            }
                        }
                        // Only a non-empty page moves on to the next page number.
                        page++;
                        refreshList();
                    }
                }

                @Override
                public void onStart() {
                    // The loading row is removed in a post on the RecyclerView, which runs after
                    // the current layout pass.
                    if (Boolean.TRUE.equals(isLoadingMore)) {
                        songRecyclerView.post(this::removeLoadingItem);
                    }
                    // The full-screen spinner is shown only for a load into an empty list; paging
                    // keeps the list visible.
                    if (songs.isEmpty()) {
                        emptyFrame.setVisibility(View.GONE);
                        songRecyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                private void removeLoadingItem() {
                    // Takes off the last element, the null loading row. notifyItemRemoved uses the
                    // new size, which equals that row's old position.
                    songs.remove(songs.size() - 1);
                    songAdapter.notifyItemRemoved(songs.size());
                }

            }, listType == null ? helper.buildRequest("sound_cloud_new", page, "", "", "",
                    "", "", "", "", "",
                    "", "", AppConfig.nextCursor, "", "",
                    "", "", "", null) : buildListRequest());
            soundLoadTask.execute();
            AppConfig.nextCursor = "0";
        } else {
            if (Boolean.TRUE.equals(isLoading)) {
                songs.remove(songs.size() - 1);
                songAdapter.notifyItemRemoved(songs.size());
                isLoading = false;
            }
            errorMessage = getString(R.string.err_internet_not_conn);
            // With songs already listed this leaves the list visible; only an empty list shows the
            // no-connection layout.
            showEmptyState();
        }
    }

    /**
     * The request for the songs of listType/listId, chosen as SelectSongActivity chooses it for the
     * same types: server playlist, new list, category tab, else a recommendation.
     */
    private RequestBody buildListRequest() {
        // Types are compared with resource strings and with AppConfig.tabNames[1], so tabNames
        // must hold at least two names. Only the category and recommendation requests pass a limit
        // from AppConfig; the other two pass "0".
        if (listType.equals(getString(R.string.playlist))) {
            return helper.buildRequest("playlist_songs", page, "", "", "", "", "", "", "", listId, "", "", "0", "", "", "", "", "", null);
        } else if (listType.equals(getString(R.string.newlist))) {
            return helper.buildRequest("sound_clodud_newlist", page, "", "", "", "", "", "", "", listId, "", "", "0", "", "", "", "", "", null);
        } else if (listType.equals(AppConfig.tabNames[1])) {
            return helper.buildRequest("sound_cloud_divison_songs", page, "", "", "", "", listId, "", "", "", "", "", AppConfig.divisionLimit, "", "", "", "", "", null);
        }
        return helper.buildRequest("sound_cloud_recommend_songs", page, "", "", "", "", "", "", "", "", listId, "", AppConfig.recommendLimit, "", "", "", "", "", null);
    }

    /**
     * Both branches redraw the list. Only a load that is not scroll paging also calls
     * showEmptyState, which hides the empty frame and shows the list once it has songs.
     */
    private void refreshList() {
        if (Boolean.FALSE.equals(isLoadingMore)) {
            songAdapter.notifyDataSetChanged();
            showEmptyState();
        } else {
            songAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each tap moves the sort one step: unsorted or default, then title ascending, then title
     * descending, then position ascending (stored as default). Afterwards the shared queue, while it
     * is this list's, is overwritten with the sorted list, and a playlist event is posted.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sort) {

            Logger.tag("MENU_SORT").debug(String.valueOf(AppConfig.sortOrder));
            // The cycle runs from "" or SORT_DEFAULT to SORT_ASC, from SORT_ASC to SORT_DESC, and
            // from anything else back to SORT_DEFAULT. Each sort reorders songs in place, which is
            // the list the adapter draws.
            if (AppConfig.sortOrder.isEmpty() || AppConfig.sortOrder.equals(AppConfig.SORT_DEFAULT)) {
                Collections.sort(songs, new AppUiHelper.SongTitleAscComparator());
                activity.runOnUiThread(this::notifyAscSorted);
                AppConfig.sortOrder = AppConfig.SORT_ASC;
                // sortMenuItem is set in onCreateOptionsMenu, which runs before any item of that
                // menu can be selected.
                sortMenuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_sort_alphabetical_ascending));
                AppUiHelper.showWarningToast(activity, getResources().getString(R.string.sort_asc));
            } else if (AppConfig.sortOrder.equals(AppConfig.SORT_ASC)) {
                Collections.sort(songs, new AppUiHelper.SongTitleDescComparator());
                activity.runOnUiThread(this::notifyDescSorted);
                AppConfig.sortOrder = AppConfig.SORT_DESC;
                sortMenuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_sort_alphabetical_descending));
                AppUiHelper.showWarningToast(activity, getResources().getString(R.string.sort_desc));
            } else {
                Collections.sort(songs, new AppUiHelper.SongPositionAscComparator());
                activity.runOnUiThread(this::notifyDefaultSorted);
                AppConfig.sortOrder = AppConfig.SORT_DEFAULT;
                sortMenuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_sort_alphabetical_variant));
                AppUiHelper.showWarningToast(activity, getResources().getString(R.string.sort_default));
            }
            // The queue takes the new order only when it belongs to this list; the playlist event
            // is posted either way.
            if (AppConfig.queueKey.equals(category)) {
                AppConfig.songs.clear();
                AppConfig.songs.addAll(songs);
            }
            try {
                EventBus.getDefault().post(new PlayerEvent(new Playlist("", "", null), "itemMyPlayList"));
            } catch (Exception e) {
                Logger.tag(logTag).error("%s", e.getMessage());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void notifyAscSorted() {
        songAdapter.notifyDataSetChanged();
    }

    private void notifyDescSorted() {
        songAdapter.notifyDataSetChanged();
    }

    private void notifyDefaultSorted() {
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers any sticky PlayerEvent posted while the fragment was
        // stopped. Unregistering in onStop keeps a stopped instance from receiving events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    public void onEquilizerChange(PlayerEvent event) {
        // type is a static field of PlayerEvent, so this reads the class-wide value rather than
        // one stored in this event. On a match the list is redrawn and the sticky event is
        // removed, so a later register does not receive it again.
        if (PlayerEvent.type.equals("itemCat")) {
            try {
                songAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Logger.tag(logTag).error("%s", e.getMessage());
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only the sort and search items from menu_sort in the toolbar.
        menu.clear();
        inflater.inflate(R.menu.menu_sort, menu);
        sortMenuItem = menu.findItem(R.id.menu_sort);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // The search item shows when there is room and collapses its action view when closed.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            if (helper.hasInternetConnection()) {
                // Queries need at least three characters. Spaces become %20 before the query is
                // stored and passed on; for example, "old hits" becomes "old%20hits".
                if (query != null && query.length() > 2) {
                    AppConfig.searchQuery = query.replace(" ", "%20");

                    Intent intent = new Intent(getActivity(), SongBySearchActivity.class);
                    intent.putExtra("type", getString(R.string.songs));
                    intent.putExtra("search", AppConfig.searchQuery);
                    // On API 33 and above the slide animation goes in through ActivityOptions.
                    // Below that, it is applied with overridePendingTransition after
                    // startActivity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(requireActivity(), R.anim.enter_from_left, R.anim.exit_to_right);
                        SongByCategoryFragment.this.startActivity(intent, options.toBundle());
                    } else {
                        startActivity(intent);
                        requireActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    }

                } else {
                    AppUiHelper.showLongToast(getActivity(), getString(R.string.err_search_keyword));
                }
            } else {
                AppUiHelper.showLongToast(getActivity(), getString(R.string.err_internet_not_conn));
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Typing does nothing; only a submit starts a search.
            return true;
        }
    };

    public void showEmptyState() {
        if (!songs.isEmpty()) {
            songRecyclerView.setVisibility(View.VISIBLE);
            emptyFrame.setVisibility(View.GONE);
        } else {
            songRecyclerView.setVisibility(View.GONE);
            emptyFrame.setVisibility(View.VISIBLE);
            // Old error views are removed, so repeated calls show one layout, not a stack of them.
            emptyFrame.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View view = null;
            // An errorMessage that matches none of the three strings leaves view null, and
            // requireNonNull then throws NullPointerException.
            if (errorMessage.equals(getString(R.string.err_no_data_found))) {
                view = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (errorMessage.equals(getString(R.string.err_internet_not_conn))) {
                view = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (errorMessage.equals(getString(R.string.err_server))) {
                view = inflater.inflate(R.layout.layout_err_server, null);
            }
            Objects.requireNonNull(view);
            TextView mTextView = view.findViewById(R.id.tv_empty_msg);
            mTextView.setText(errorMessage);
            // Retry calls loadSongs again with the unchanged page number.
            view.findViewById(R.id.btn_empty_try).setOnClickListener(this::onRetryClick);
            emptyFrame.addView(view);
        }
    }

    private void onRetryClick(View view) {
        loadSongs();
    }
}
