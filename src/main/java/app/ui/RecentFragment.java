/*
 * Shows the recently played songs and lets the user search them, play one, or open the whole set
 * in SelectSongActivity. onCreateView builds the stores, the adapter and the recycler, then starts
 * an AsyncLoadTask. Its background step reads recentStore and appends the result to songs on the
 * main thread. Its post step then redraws the adapter and switches between the list and an empty
 * state. Playing a row copies songs into AppConfig's shared queue under the "recent" key, and
 * EventBus delivers player events only between onStart and onStop.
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

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AdapterAllSongList;
import callback.AdapterCallback;
import logging.Logger;
import model.PlayerEvent;
import app.repository.FavoriteDatabase;
import app.repository.RecentRepository;
import app.repository.PlaylistSongRepository;
import async.AsyncLoadTask;
import app.recycler.RecyclerAttacher;

import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.BaseActivity;
import com.alrerix.music7080.activity.SelectSongActivity;
import com.alrerix.music7080.utils.AppUiHelper;
import org.greenrobot.eventbus.EventBus;
import com.alrerix.music7080.utils.AppConfig;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the "recent" songs loaded through recentStore in a background task, with search and a
 * menu entry that opens them in SelectSongActivity. This screen has no sort item.
 */
public class RecentFragment extends Fragment {

    /**
     * logTag is the runtime class name and is used only to label logged exceptions.
     */
    private final String logTag = getClass().getName();
    public FavoriteDatabase favoriteStore;
    public PlaylistSongRepository playlistStore;
    public RecentRepository recentStore;
    /**
     * listType is the queue key compared with AppConfig.queueKey in playRecentSong. The adapter,
     * however, is given "new".
     */
    private final String listType = "recent";
    private RecyclerView songRecycler;
    private FrameLayout emptyFrame;
    /**
     * songs stays empty until the background load appends to it. Until then, openRecentPlaylist
     * shows the no-data toast.
     */
    private ArrayList songs;
    private Activity activity;
    private AppUiHelper songHelper;
    private AdapterAllSongList songAdapter;
    private SearchView searchView;
    private MenuItem addListItem;
    private boolean isOnline;
    private CircularProgressBar progressBar;
    private final Boolean defaultFlag = Boolean.FALSE;
    private final Boolean isLoadingMore = defaultFlag;
    /**
     * isLoadingMore resolves to Boolean.FALSE through defaultFlag. refreshRecent branches on it.
     */
    private final Boolean chainedFlag = isLoadingMore;

    final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {
            // The filter runs only while the search view is expanded. searchView is assigned in
            // onCreateOptionsMenu right before this listener is attached.
            if (songAdapter != null && !searchView.isIconified()) {
                songAdapter.getFilter().filter(newText);
                songAdapter.notifyDataSetChanged();
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };

    private void openRecentPlaylist() {
        // SelectSongActivity opens only when songs has at least one entry. An empty list shows the
        // no-data message as a long toast instead.
        if (!songs.isEmpty()) {
            Intent intent = new Intent(activity, SelectSongActivity.class);
            intent.putExtra("type", getString(R.string.recent));
            // Unlike the favourites screen, "pid" is passed here as the String "0".
            intent.putExtra("pid", "0");
            intent.putExtra("play_name", getString(R.string.recent));

            // From API 33 the slide animation goes through ActivityOptions. Older versions call
            // overridePendingTransition right after startActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityOptions options = ActivityOptions.makeCustomAnimation(requireActivity(),
                        R.anim.enter_from_left, R.anim.exit_to_right);
                startActivity(intent, options.toBundle());
            } else {
                startActivity(intent);
                requireActivity().overridePendingTransition(R.anim.enter_from_left,
                        R.anim.exit_to_right);
            }

        } else {
            AppUiHelper.showLongToast(getActivity(), getString(R.string.err_no_data_found));

        }
    }

    /**
     * Same queue rule as for favourites: songs is copied into the queue when the current list type
     * is not "recent" or the list changed; otherwise just the position changes.
     */
    private void playRecentSong(int position, String queryName) {


        // Example: if the queue holds favourites and row 2 is tapped here, the key "fav" differs
        // from "recent", so songs is copied into the queue, queueChanged is raised and
        // currentIndex becomes 2. A second tap on the same unchanged list moves only the index.
        AppConfig.usesRemoteSource = true;
        if (!AppConfig.queueKey.equals(listType) || !AppConfig.songs.equals(songs)) {
            AppConfig.songs.clear();
            AppConfig.songs.addAll(songs);
            AppConfig.queueKey = listType;
            AppConfig.queueChanged = true;
        }
        AppConfig.currentIndex = position;
        ((BaseActivity) activity).startPlayback();
    }

    private void refreshRecent() {
        // With isLoadingMore fixed at FALSE, this redraws the adapter and then lets showRecentList
        // choose between the list and the empty state.
        if (!isLoadingMore) {
            songAdapter.notifyDataSetChanged();
            showRecentList();
        } else {
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This screen's menu has no sort item, so only the add-list entry is handled here.
        if (id == R.id.menu_add_list) {
            openRecentPlaylist();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The PlayerEvent subscriber is sticky, so registering at once delivers the last sticky
        // PlayerEvent. The register call here and the unregister call in onStop must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * showRecentList decides from songs alone. An empty list always gets the no-data layout, with
     * its retry button hidden and the frame cleared first so layouts do not stack.
     */
    public void showRecentList() {
        if (!songs.isEmpty()) {
            songRecycler.setVisibility(View.VISIBLE);
            emptyFrame.setVisibility(View.GONE);
        } else {
            songRecycler.setVisibility(View.GONE);
            emptyFrame.setVisibility(View.VISIBLE);
            emptyFrame.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_err_nodata, null);
            view.findViewById(R.id.btn_empty_try).setVisibility(View.GONE);
            emptyFrame.addView(view);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(PlayerEvent event) {
        // Only "itemCat" events redraw the rows and leave the sticky store. Sticky events of other
        // types are delivered again at the next registration.
        if (event.type.equals("itemCat")) {
            try {
                // songAdapter is built in onCreateView, which runs before onStart registers this
                // subscriber.
                songAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Logger.tag(logTag).error("%s", e.getMessage());
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_search must contain both menu_add_list and menu_search, because both items are
        // dereferenced below.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        addListItem = menu.findItem(R.id.menu_add_list);
        addListItem.setVisible(true);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_recent_songs, container, false);
        // Requesting the options menu here lets the add-list and search items appear for this
        // screen.
        setHasOptionsMenu(true);
        favoriteStore = new FavoriteDatabase(getActivity());
        playlistStore = new PlaylistSongRepository(getActivity());
        recentStore = new RecentRepository(getActivity());
        // songHelper is built with a listener that forwards to playRecentSong. The adapter's
        // onSongSelected passes the tapped position to songHelper.notifyListener with an empty
        // query.
        songHelper = new AppUiHelper(getActivity(), (position, queryString) -> {
            playRecentSong(position, queryString);
        });
        isOnline = songHelper.hasInternetConnection();
        AppConfig.listMode = 1;
        // songs must exist before the adapter receives it and before the background task appends
        // to it.
        songs = new ArrayList<>();
        activity = getActivity();
        emptyFrame = rootView.findViewById(R.id.emptyFrame);
        progressBar = rootView.findViewById(R.id.progressBar);
        songRecycler = rootView.findViewById(R.id.rv_recent);
        songAdapter = new AdapterAllSongList(getActivity(), songs, new AdapterCallback() {
            @Override
            public void onSongSelected(int pos) {
                songHelper.notifyListener(pos, "");
            }

            @Override
            public void onListEmpty() {
            }
        }, "new");
        songAdapter.setHasStableIds(true);
        songRecycler.setAdapter(songAdapter);
        new RecyclerAttacher().attach(songRecycler);
        // The layout manager is set after the adapter. Both are in place before onCreateView
        // returns, and therefore before any layout pass.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        songRecycler.setLayoutManager(manager);
        songRecycler.setItemAnimator(new DefaultItemAnimator());
        songRecycler.setHasFixedSize(true);
        songRecycler.setNestedScrollingEnabled(false);
        // The progress bar shows before loading; songs is filled on the main thread from loadSongs
        // and the adapter is only notified afterwards in onSongsLoaded.
        new AsyncLoadTask() {
            @Override
            protected Object doInBackground(Object param) {
                return loadSongs((String) param);
            }

            @Override
            protected void onError(Exception e) {
            }

            @Override
            protected void onPostExecute(Object result) {
                onSongsLoaded((String) result);
            }

            @Override
            protected void onPreExecute() {
                // The progress bar becomes visible before the background read starts, and
                // onSongsLoaded hides it again.
                progressBar.setVisibility(View.VISIBLE);
                super.onPreExecute();
            }

            protected String loadSongs(String query) {
                // Reads here, but fills the list the adapter was given on the main thread, before
                // onSongsLoaded notifies it. AppConfig.recentLimit is read when the load runs, so
                // the order follows its value at that moment.
                ArrayList loaded = recentStore.getRecentList(Boolean.TRUE, AppConfig.recentLimit);
                activity.runOnUiThread(() -> songs.addAll(loaded));
                return null;
            }

            protected void onSongsLoaded(String message) {
                // The task can finish after the fragment has left its activity. This check then
                // skips refreshRecent and hiding the progress bar, but still runs the parent post
                // step.
                if (getActivity() != null) {
                    refreshRecent();
                    progressBar.setVisibility(View.GONE);
                }
                super.onPostExecute(message);
            }

        }.execute();

        // The view is returned straight away while the load continues, so the first frame shows
        // the progress bar over an empty list.
        return rootView;
    }


}
