/*
 * Shows the user's favourite songs in a list and keeps that list in step with favourite changes
 * and the shared player queue. onCreateView builds the stores, adapter and recycler, then calls
 * reloadFavorites, which refills the one songs list that the adapter, the sort menu and playSong
 * all use. The sort item reorders songs in place and cycles through the shared
 * AppConfig.sortOrder. A row tap reaches playSong through songHelper, which copies songs into
 * AppConfig's queue when needed. EventBus registration runs from onStart to onStop, so favourite
 * and player events arrive only while the fragment is started.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AllSongListAdapter;
import listeners.AdapterCallback;
import logging.Logger;
import model.FavoriteEvent;
import model.PlayerEvent;
import model.Playlist;
import app.repository.FavoriteDatabase;
import app.repository.RecentRepository;
import app.repository.PlaylistSongRepository;
import app.recycler.RecyclerAttacher;

import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.BaseActivity;
import com.alrerix.music7080.activity.SelectSongActivity;
import com.alrerix.music7080.utils.AppUiHelper;
import org.greenrobot.eventbus.EventBus;
import com.alrerix.music7080.utils.AppConfig;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the songs from favoriteStore with search, a three-step sort and a menu entry that opens
 * the favourites in SelectSongActivity. Tapping a row hands this list to the shared player queue
 * in AppConfig.
 */
public class FavoriteFragment extends Fragment {


    public PlaylistSongRepository playlistStore;
    public RecentRepository recentStore;
    /**
     * favoriteStore is the source that reloadFavorites reads. It and the other two stores are
     * built from the host activity in onCreateView, so they are null until the view exists.
     */
    public FavoriteDatabase favoriteStore;
    public AllSongListAdapter songAdapter;
    private AppUiHelper songHelper;
    private RecyclerView songRecycler;
    /**
     * songs is the single list used by the adapter, the sort branches and the queue copy in
     * playSong. reloadFavorites clears and refills it in place rather than assigning a new list,
     * so every holder of this reference sees the new rows.
     */
    private ArrayList songs;
    /**
     * listType is written to AppConfig.queueKey and compared with it later, which tells playSong
     * whether the shared queue already came from this screen. It is also handed to the adapter.
     */
    private final String listType = "fav";
    private Activity activity;
    private FrameLayout emptyFrame;
    /**
     * emptyMessage decides both the layout and the text that showEmptyState inflates. onCreateView
     * sets it before the first reload.
     */
    private String emptyMessage = "";
    private MenuItem sortItem;
    private final Boolean defaultFlag = Boolean.FALSE;
    /**
     * isLoadingMore and chainedFlag both resolve through defaultFlag, so each of them holds
     * Boolean.FALSE for the fragment's whole life.
     */
    private final Boolean isLoadingMore = defaultFlag;
    private final Boolean chainedFlag = isLoadingMore;
    private CircularProgressBar progressBar;
    private SearchView searchView;
    private boolean isOnline;
    private MenuItem addListItem;


    /**
     * Runs the adapter's filter on each keystroke. searchView is assigned in onCreateOptionsMenu
     * just before this listener is attached, so it is never null when a change arrives here.
     */
    final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            // Text reaches the filter only while the search view is expanded. A change that
            // arrives while it is iconified leaves the current filter in place.
            if (songAdapter != null && !searchView.isIconified()) {
                songAdapter.getFilter().filter(newText);
                songAdapter.notifyDataSetChanged();
            }
            // Returning true marks the change as handled. The submit callback returns false, which
            // leaves submission to SearchView's default behaviour.
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

    };
    private void openFavouritePlaylist() {
        // SelectSongActivity receives the favourite label as both "type" and "play_name", with
        // "pid" as the int 0.
        Intent intent = new Intent(activity, SelectSongActivity.class);
        intent.putExtra("type", getString(R.string.favourite));
        intent.putExtra("pid", 0);
        intent.putExtra("play_name", getString(R.string.favourite));

        // From API 33 the slide animation goes in through ActivityOptions at launch. Older
        // versions start the activity first and then call overridePendingTransition, which has to
        // follow startActivity to apply to that launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(requireActivity(),
                    R.anim.enter_from_left, R.anim.exit_to_right);
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.enter_from_left,
                    R.anim.exit_to_right);
        }
    }

    /**
     * The queue is copied from songs when switching in from another list type or when the list
     * changed since it was copied; otherwise only the position moves.
     */
    private void playSong(int position, String queryName) {

        // usesRemoteSource is set to true on every tap, whether or not the queue is replaced.
        AppConfig.usesRemoteSource = true;
        // Example: if the queue came from "recent" and row 3 is tapped here, the keys differ, so
        // the queue becomes a copy of songs, queueChanged is raised and currentIndex becomes 3. A
        // later tap on row 5 with the list unchanged moves only the index. List.equals is
        // order-sensitive, so after a sort the lists no longer match and the queue is copied
        // again.
        if (!AppConfig.queueKey.equals(listType) || !AppConfig.songs.equals(songs)) {

            AppConfig.songs.clear();
            AppConfig.songs.addAll(songs);
            AppConfig.queueKey = listType;
            AppConfig.queueChanged = true;
        }
        // position is used directly as an index into the copied queue, so it must index songs. The
        // host activity must be a BaseActivity, otherwise the cast throws.
        AppConfig.currentIndex = position;
        ((BaseActivity) activity).startPlayback();
    }


    /**
     * The three notify helpers only redraw the adapter. Each is the runOnUiThread target of one
     * sort branch.
     */
    private void notifyAscending() {
        songAdapter.notifyDataSetChanged();
    }

    private void notifyDescending() {
        songAdapter.notifyDataSetChanged();
    }
    private void notifyDefault() {
        songAdapter.notifyDataSetChanged();
    }

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    /**
     * retryLoad takes a View so that it fits View.OnClickListener. It ignores the view and simply
     * reloads.
     */
    private void retryLoad(View view) {
     reloadFavorites();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Example: onCreateView resets sortOrder to "", so the first tap sorts by title ascending,
        // the second by title descending, and the third by position.
        int id = item.getItemId();
        if (id == R.id.menu_sort) {
            // cycles the order: default -> ascending -> descending -> default
            if (AppConfig.sortOrder.isEmpty() || AppConfig.sortOrder.equals(AppConfig.SORT_DEFAULT)) {
                Collections.sort(songs, new AppUiHelper.SongTitleAscComparator());
                activity.runOnUiThread(this::notifyAscending);
                // sortOrder lives in static AppConfig, so the cycle position is shared with
                // anything else that reads or writes it.
                AppConfig.sortOrder = AppConfig.SORT_ASC;
                sortItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_sort_alphabetical_ascending));
                AppUiHelper.showWarningToast(activity, getResources().getString(R.string.sort_asc));
            } else if (AppConfig.sortOrder.equals(AppConfig.SORT_ASC)) {
                Collections.sort(songs, new AppUiHelper.SongTitleDescComparator());
                activity.runOnUiThread(this::notifyDescending);
                AppConfig.sortOrder = AppConfig.SORT_DESC;
                sortItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_sort_alphabetical_descending));
                AppUiHelper.showWarningToast(activity, getResources().getString(R.string.sort_desc));
            } else {
                // The step back to default sorts by position ascending; it does not restore the
                // order getFavorites returned.
                Collections.sort(songs, new AppUiHelper.SongPositionAscComparator());
                activity.runOnUiThread(this::notifyDefault);
                AppConfig.sortOrder = AppConfig.SORT_DEFAULT;
                sortItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_sort_alphabetical_variant));
                AppUiHelper.showWarningToast(activity, getResources().getString(R.string.sort_default));
            }
            // A PlayerEvent of type "itemMyPlayList" is posted after every sort step. This class's
            // own subscriber reacts only to "itemCat", so the post does not redraw rows here. A
            // failure while posting is logged, and the tap is still reported as handled.
            try {
                EventBus.getDefault().post(new PlayerEvent(new Playlist("","",null),"itemMyPlayList"));
            } catch (Exception e) {
                Logger.tag("FragmentFav").error("%s",e.getMessage());
            }
            return true;
        }
        else if (id == R.id.menu_add_list) {
           openFavouritePlaylist();
           return true;
        }

        // Ids this fragment does not own are passed on to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both subscribers are sticky, so registering at once delivers the latest sticky
        // PlayerEvent and FavoriteEvent. A favourite change posted while the fragment was stopped
        // is therefore applied when it starts again. The register call here and the unregister
        // call in onStop must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Reads the favourites again into songs, the list the adapter shows, so a sort of songs
     * reorders the rows and a row's position indexes songs.
     */
    public void reloadFavorites(){
        // songs, favoriteStore, the adapter and the views must already exist, so this can only run
        // after onCreateView.
        songs.clear();
        songs.addAll(favoriteStore.getFavorites());
        Logger.tag("fav").debug(String.valueOf(songs));
        // The list is shown first and switched to the empty state only if no rows came back. With
        // zero favourites the screen ends on the no-data layout.
        showEmptyState(false);
        songAdapter.notifyDataSetChanged();
        try {
            // This is the same "itemMyPlayList" post as after a sort, and it goes out even when
            // the list is empty.
            EventBus.getDefault().post(new PlayerEvent(new Playlist("","",null),"itemMyPlayList"));
        } catch (Exception e) {
            Logger.tag("FragmentFav").error("%s",e.getMessage());
        }
        if(songs.isEmpty()){
            showEmptyState(true);
        }
    }
    /**
     * true shows the empty state, false the list. The layout is picked by matching emptyMessage; a
     * message matching none of the three leaves view null and requireNonNull throws. In this class
     * emptyMessage is only ever set to err_no_data_found.
     */
    public void showEmptyState(boolean state) {
        if (!state) {
            songRecycler.setVisibility(View.VISIBLE);
            emptyFrame.setVisibility(View.GONE);
        } else {
            songRecycler.setVisibility(View.GONE);
            emptyFrame.setVisibility(View.VISIBLE);
            // Clearing the frame first keeps repeated empty states from stacking layouts on top of
            // each other.
            emptyFrame.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = null;
            if (emptyMessage.equals(getString(R.string.err_no_data_found))) {
                view = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (emptyMessage.equals(getString(R.string.err_internet_not_conn))) {
                view = inflater.inflate(R.layout.layout_err_internet, null);

            } else if (emptyMessage.equals(getString(R.string.err_server))) {
                view = inflater.inflate(R.layout.layout_err_server, null);
            }
            Objects.requireNonNull(view).<TextView>findViewById(R.id.tv_empty_msg).setText(emptyMessage);
            view.findViewById(R.id.btn_empty_try).setOnClickListener(this::retryLoad);
            // The retry button is wired to retryLoad but hidden, so the empty state offers no
            // retry.
            view.findViewById(R.id.btn_empty_try).setVisibility(View.GONE);
            emptyFrame.addView(view);
        }
    }
    /**
     * Every PlayerEvent has the "itemCat" type: rows are redrawn and the sticky copy removed so it
     * is not replayed at the next registration.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(PlayerEvent event) {
        if (null != songAdapter) {
            if (event.type.equals("itemCat")) {
                try {
                    songAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Logger.tag("FragmentFav").error("%s",e.getMessage());
                }
                // Only "itemCat" events are removed from the sticky store. Sticky events of other
                // types stay and are delivered again at the next registration.
                EventBus.getDefault().removeStickyEvent(event);
            }
        }

    }
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageChange(FavoriteEvent event) {
        try {
            if (event.type.equals("favorite")) {
               reloadFavorites();
                // The sticky event is removed only after reloadFavorites returns. If the reload
                // throws, the removal is skipped and the error logged, so the event is replayed at
                // the next onStart.
                EventBus.getDefault().removeStickyEvent(event);
            }
        } catch (Exception e) {
            Logger.tag("FragmentFav").error("%s",e.getMessage());
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // Clearing the menu drops any items already in it before menu_sort is inflated. That
            // resource must contain menu_add_list, menu_sort and menu_search, because all three
            // are dereferenced below.
            menu.clear();
            inflater.inflate(R.menu.menu_sort, menu);
            addListItem = menu.findItem(R.id.menu_add_list);
            addListItem.setVisible(true);
            // onOptionsItemSelected changes this item's icon, so the menu has to be created before
            // a sort tap can work.
            sortItem = menu.findItem(R.id.menu_sort);
            MenuItem searchItem = menu.findItem(R.id.menu_search);
            searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
            searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_song_by_cat, container, false);
        // sortOrder is static, so it is reset here to make each new view start its sort cycle from
        // default.
        AppConfig.sortOrder = "";
        activity = getActivity();
        songs = new ArrayList<>();
        favoriteStore = new FavoriteDatabase(getActivity());
        playlistStore = new PlaylistSongRepository(getActivity());
        recentStore = new RecentRepository(getActivity());
        // songHelper is built with a listener that forwards to playSong. The adapter's onItemClick
        // passes the tapped position to songHelper.notifyListener with an empty query.
        songHelper = new AppUiHelper(getActivity(), (position, queryString) -> {
           playSong(position, queryString);
        });
        isOnline = songHelper.hasInternetConnection();
        emptyMessage = getString(R.string.err_no_data_found);
        emptyFrame = rootView.findViewById(R.id.emptyFrame);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The progress bar is hidden from the start because reloadFavorites reads the favourites
        // directly on this thread.
        progressBar.setVisibility(View.GONE);
        songRecycler = rootView.findViewById(R.id.rv_song_by_cat);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        songRecycler.setLayoutManager(manager);
        songRecycler.setItemAnimator(new DefaultItemAnimator());
        songRecycler.setHasFixedSize(true);
        songRecycler.setNestedScrollingEnabled(false);
        songAdapter = new AllSongListAdapter(getActivity(), songs, new AdapterCallback() {
            @Override
            public void onItemClick(int pos) {
                songHelper.notifyListener(pos, "");
            }

            @Override
            public void onListEmpty() {

            }
        }, listType);
        songAdapter.setHasStableIds(true);
        songRecycler.setAdapter(songAdapter);
        new RecyclerAttacher().attach(songRecycler);

        // The reload comes after the recycler, empty frame and adapter are set, because it uses
        // all three.
        reloadFavorites();

        // Without this call onCreateOptionsMenu would not run, and sortItem and searchView would
        // stay null.
        setHasOptionsMenu(true);
        return rootView;
    }
}
