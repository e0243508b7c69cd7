/*
 * Shows the user's playlists in a two-column grid, with search, a dialog for adding a playlist,
 * and a song screen opened for a result. onCreateView builds the stores, adapter and grid, loads
 * the playlists through reloadPlaylists and registers the result launcher. Changes travel over
 * EventBus. A new playlist or a RESULT_OK from the song screen posts a FavoriteEvent "playlist",
 * which the sticky subscriber onMessageChange turns into a reload from PlaylistSongRepository. A
 * reload replaces the playlists field, so the adapter is refilled with clearPlaylists and
 * addPlaylists rather than through the list it was built with.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ArtistCardAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.MainActivity;
import com.alrerix.music7080.activity.SongByMyPlaylistActivity;
import com.alrerix.music7080.utils.AppUiHelper;
import org.greenrobot.eventbus.EventBus;

import app.repository.FavoriteDatabase;
import app.repository.RecentRepository;
import app.repository.PlaylistSongRepository;

import java.util.ArrayList;

import model.FavoriteEvent;
import model.PlayerEvent;
import model.Playlist;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import logging.Logger;

import listeners.AdapterCallback;

import app.recycler.RecyclerAttacher;

public class MyPlaylistFragment extends Fragment {

    public RecentRepository recentStore;
    public PlaylistSongRepository playlistStore;
    public FavoriteDatabase favoriteStore;
    /**
     * reloadPlaylists replaces this object rather than only clearing it. After the first reload it
     * is no longer the list given to the adapter.
     */
    private ArrayList playlists = new ArrayList<>();
    private RecyclerView playlistRecycler;
    private ArtistCardAdapter playlistAdapter;
    private FrameLayout emptyFrame;
    private MainActivity mainActivity;
    private FloatingActionButton addButton;
    private SearchView searchView;
    /**
     * Connectivity is read once in onCreateView, then passed to the repository and carried in
     * every FavoriteEvent posted here.
     */
    private boolean isOnline;
    private ActivityResultLauncher playlistLauncher;
    private AppUiHelper helper;

    final SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            if (playlistAdapter != null && !searchView.isIconified()) {
                playlistAdapter.getFilter().filter(query);
                playlistAdapter.notifyDataSetChanged();
            }
            return true;
        }

    };

    public MyPlaylistFragment() {

    }

    /**
     * Called from onCreateView, before the fragment is started, which registerForActivityResult
     * requires.
     */
    private void registerLauncher() {
        playlistLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleCreateResult(result));
    }

    private void handleCreateResult(ActivityResult result) {
        // Only RESULT_OK posts the "playlist" event, which onMessageChange turns into
        // reloadPlaylists(isOnline).
        if (result.getResultCode() == Activity.RESULT_OK) {
            EventBus.getDefault().post(new FavoriteEvent(isOnline, "playlist"));
        }
    }

    /**
     * Callback given to the helper in onCreateView, and key is not read. The chosen Playlist goes
     * to the song screen as the "item" extra, and that screen's result returns through
     * handleCreateResult.
     */
    private void openPlaylistSongs(int position, String key) {
        Intent intent = new Intent(getActivity(), SongByMyPlaylistActivity.class);
        Playlist item = playlistAdapter.getPlaylist(position);
        intent.putExtra("item", item);
        // From API 33 the transition travels as launch options. Older versions apply it with
        // overridePendingTransition right after launching.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(requireActivity(), R.anim.enter_from_left, R.anim.exit_to_right);
            playlistLauncher.launch(intent, options);
        } else {
            playlistLauncher.launch(intent);
            requireActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    private void onAddClick(View view) {
        showAddDialog();
    }

    /**
     * A blank name such as "   " trims to empty, so nothing happens and the dialog stays open.
     * Otherwise the repository result replaces the field's contents. The posted "playlist" event
     * then also leads to reloadPlaylists while the fragment is registered.
     */
    private void onDialogOk(EditText editText, Dialog dialog, View view) {
        String playlistName = editText.getText().toString();
        if (!playlistName.trim().isEmpty()) {
            playlists.clear();
            playlists.addAll(playlistStore.addPlaylistAndList(playlistName, isOnline));
            AppUiHelper.showToast(getActivity(), getString(R.string.playlist_added));
            playlistAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new FavoriteEvent(isOnline, "playlist"));
            if (playlists.isEmpty()) {
                updateEmptyState(true);
            } else {
                updateEmptyState(false);
            }
            dialog.dismiss();
        }
    }

    private static void onDialogCancel(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void showKeyboard(InputMethodManager imm, EditText editText) {
        imm.showSoftInput(editText, 0);
        editText.requestFocus();
    }

    public static MyPlaylistFragment newInstance() {
        return new MyPlaylistFragment();
    }

    private void showAddDialog() {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_add_playlist);
        EditText editText = dialog.findViewById(R.id.editAddPlayList);
        ImageView close = dialog.findViewById(R.id.dialogClose);
        Button okButton = dialog.findViewById(R.id.dialogOkButton);
        okButton.setOnClickListener(v -> onDialogOk(editText, dialog, v));
        close.setOnClickListener(v -> onDialogCancel(dialog, v));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting defers the keyboard request until the main thread finishes its current work,
        // including showing the dialog.
        handler.post(() -> showKeyboard(imm, editText));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so sticky events posted in between are
        // delivered on the next start.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Called from onCreateView and from onMessageChange. It replaces the field with the
     * repository's list, shows the grid and refills the adapter. It also posts the
     * "itemMyPlayList" PlayerEvent and switches to the empty view only when no playlists came
     * back.
     */
    public void reloadPlaylists(boolean isOnline) {
        playlists.clear();
        playlists = playlistStore.getPlaylists(isOnline);
        updateEmptyState(false);
        playlistAdapter.clearPlaylists();
        playlistAdapter.addPlaylists(playlists);
        try {
            EventBus.getDefault().post(new PlayerEvent(new Playlist("", "", null), "itemMyPlayList"));
        } catch (Exception e) {
            Logger.tag("FragmentMyPlaylist").error("%s", e.getMessage());
        }
        if (playlists.isEmpty()) {
            updateEmptyState(true);
        }
    }

    /**
     * isEmpty true rebuilds the empty view, removing the old child first so repeated calls leave
     * one message, with the retry button hidden. False just shows the grid.
     */
    public void updateEmptyState(boolean isEmpty) {
        if (isEmpty == false) {
            emptyFrame.setVisibility(View.GONE);
            playlistRecycler.setVisibility(View.VISIBLE);
        } else {
            emptyFrame.setVisibility(View.VISIBLE);
            playlistRecycler.setVisibility(View.GONE);
            emptyFrame.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_err_nodata, null);
            TextView textViewEmpty = view.findViewById(R.id.tv_empty_msg);
            textViewEmpty.setText(getString(R.string.err_no_data_found));
            View tryAgainButton = view.findViewById(R.id.btn_empty_try);
            tryAgainButton.setVisibility(View.GONE);
            emptyFrame.addView(view);
        }

    }

    /**
     * Only "playlist" reloads, using the event's online flag. "playlistDelete" and other tags do
     * nothing, but the sticky copy of any event with a non-empty type is removed so it is not
     * replayed. An event with an empty type stays sticky.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageChange(FavoriteEvent event) {
        String tag = event.type;
        if (!tag.isEmpty()) {
            switch (tag) {
                case "playlist":
                    reloadPlaylists(event.value);
                    EventBus.getDefault().removeStickyEvent(event);
                    break;
                case "playlistDelete":
                    break;
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        // Clears items added by other screens before inflating the search menu. searchView is set
        // here, and the search listener reads it.
        menu.clear();
        menuInflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, menuInflater);

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_my_playlist, container, false);
        favoriteStore = new FavoriteDatabase(getActivity());
        playlistStore = new PlaylistSongRepository(this.getActivity());
        recentStore = new RecentRepository(getActivity());
        helper = new AppUiHelper(getActivity(), (index, action) -> openPlaylistSongs(index, action));
        isOnline = helper.hasInternetConnection();
        emptyFrame = rootView.findViewById(R.id.emptyFrame);
        addButton = rootView.findViewById(R.id.button_add_myplaylis);
        playlistRecycler = rootView.findViewById(R.id.rv_myplaylist);
        playlistAdapter = new ArtistCardAdapter(getActivity(), playlists, new AdapterCallback() {

            @Override
            public void onListEmpty() {
                // The adapter calls this when its list becomes empty, so the empty view replaces
                // the grid.
                updateEmptyState(true);
            }

            @Override
            public void onItemClick(int position) {
                // Goes through the helper, whose callback from above is openPlaylistSongs.
                helper.notifyListener(position, "");
            }

        }, isOnline);
        // Stable ids must be set before setAdapter, because RecyclerView.Adapter rejects the
        // change once an observer is registered.
        playlistAdapter.setHasStableIds(true);
        playlistRecycler.setAdapter(playlistAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        playlistRecycler.setLayoutManager(layoutManager);
        playlistRecycler.setItemAnimator(new DefaultItemAnimator());
        playlistRecycler.setHasFixedSize(true);
        playlistRecycler.setNestedScrollingEnabled(false);
        new RecyclerAttacher().attach(playlistRecycler);
        addButton.setOnClickListener(this::onAddClick);
        // Runs before registerLauncher and uses only the adapter and views set up above.
        reloadPlaylists(isOnline);
        registerLauncher();
        // Without this call onCreateOptionsMenu is not invoked and searchView stays null.
        this.setHasOptionsMenu(true);
        return rootView;
    }

}
