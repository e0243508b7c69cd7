package app.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.color.MaterialColors;
import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.BaseActivity;
import com.alrerix.music7080.activity.PlayerService;
import com.alrerix.music7080.activity.SongByCatActivity;
import com.alrerix.music7080.utils.AdBannerHelper;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppUiHelper;
import org.greenrobot.eventbus.EventBus;
import com.alrerix.music7080.utils.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import app.repository.FavoriteDatabase;
import app.repository.PlaylistSongRepository;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import dialogs.PlaylistDialog;

import listeners.AdapterCallback;

import model.FavoriteEvent;
import model.PlayerEvent;
import model.Playlist;
import model.Song;

import org.json.JSONException;

import logging.Logger;

/**
 * Recycler view adapter used to display a scrollable list of songs.
 * Each song entry contains several attributes, along with interactive
 * buttons for adding to a playlist or marking as a favorite.
 * Handles item tap to play corresponding song.
 */
public class AllSongListAdapter extends RecyclerView.Adapter {

    /* Array of songs to display */
    private ArrayList<Song> songs;
    /* Adapter context */
    private final Context context;
    /* Event callback interface */
    private final AdapterCallback listener;
    /* Category of playlist */
    private final String category;
    private final AppUiHelper helper;
    /**
     * Static, so it is shared by every adapter instance. While it is set, updateFavoriteIcon does
     * nothing. It is cleared before that method returns, so it only drops calls made during an
     * update.
     */
    static boolean favoriteIconUpdating;
    public FavoriteDatabase favoriteDatabase;
    /* Local playlist database */
    public PlaylistSongRepository playlistDatabase;
    /**
     * getItemViewType returns TYPE_PROGRESS (-1) for a null entry in songs, and onCreateViewHolder
     * turns that into a progress row. Null entries therefore act as loading placeholders.
     */
    private final int TYPE_SONG = 1;
    private final int TYPE_PROGRESS = -1;
    private final int maxDelay = 10000;
    private SongFilter filter;
    /**
     * This is the base list for searches and for indexOfSongId, while songs is the list being
     * shown. Both start as the same object, so removals from songs also change it until a filter
     * publishes a new list.
     */
    private ArrayList<Song> allSongs;
    private boolean needsRefresh;
    /**
     * Containers for UI components of the category.
     * Mostly views object for each song details
     */
    static class SongViewHolder extends RecyclerView.ViewHolder {
        // this view track for  which song index ad show
        final LinearLayout adBorder;
        final ConstraintLayout container;
        final RelativeLayout detailLayout;
        final RelativeLayout adView;
        final TextView viewsText;
        final TextView downloadsText;
        final TextView nameText;
        final TextView rateText;
        final TextView categoryText;
        final TextView durationText;
        final String adTag;
        final ImageView coverImage;
        final ImageView optionsButton;
        final RatingBar ratingBar;
        final ImageView favoriteButton;
        final ImageView downloadIcon;
        final EqualizerView equalizer;
        private AVLoadingIndicatorView equalizerIndicator, bufferIndicator;

        SongViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.c_layout);
            detailLayout = view.findViewById(R.id.rl_songlist_detail);
            viewsText = view.findViewById(R.id.tv_songlist_views);
            downloadsText = view.findViewById(R.id.tv_songlist_downloads);
            nameText =  view.findViewById(R.id.tv_songlist_name);
            durationText =  view.findViewById(R.id.tv_songlist_duration);
            rateText = view.findViewById(R.id.tv_songlist_avg_rate);
            categoryText =  view.findViewById(R.id.tv_songlist_cat);
            coverImage = view.findViewById(R.id.iv_songlist);
            optionsButton = view.findViewById(R.id.iv_songlist_option);
            ratingBar = view.findViewById(R.id.rb_songlist);
            downloadIcon = view.findViewById(R.id.iv_downlaod_icon);
            favoriteButton =  view.findViewById(R.id.iv_favorite);
            equalizer = view.findViewById(R.id.equalizer_view);
            adBorder = view.findViewById(R.id.adViewBorder);
            adView = view.findViewById(R.id.adView);
            // The download setting is read once, when the holder is created. Holders that already
            // exist keep their visibility if the setting changes later.
            if (AppConfig.songDownloadEnabled) {
                downloadsText.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.VISIBLE);
            } else {
                downloadsText.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
            }
            // The ad type is chosen once per holder, so a recycled row keeps the same tag for
            // every song it shows.
            adTag = AdBannerHelper.chooseAdType(2);
            equalizerIndicator = view.findViewById(R.id.iv_equalizer);
            bufferIndicator = view.findViewById(R.id.iv_buffer_image);
        }
    }

    /**
     * Sets up list to display a selected collection of songs.
     * Maintains reference to parent context and event callback
     * interface for  tasks on songs in list.
     *
     * @param context  context of parent, for callback interface
     * @param songs    array list of songs to populate list
     * @param listener callback interface for item clicks
     * @param category category of playlist
     */
    public AllSongListAdapter(final Context context,
                              final ArrayList<Song> songs,
                              final AdapterCallback listener, String category) {
        this.songs = songs;
        this.allSongs = songs;
        this.context = context;
        this.category = category;
        this.listener = listener;
        helper = new AppUiHelper(context);
        favoriteDatabase = new FavoriteDatabase(context);
        playlistDatabase = new PlaylistSongRepository(context);
        playlistPopup = new PlaylistDialog(context, true);
    }

    /**
     * Returns index of song with specified id number.
     *
     * @param songId id number for song
     * @return list index for song, 0 if none found
     */
    private int indexOfSongId(final String songId) {
        // Searches allSongs rather than songs, so the index is in the unfiltered list even
        // while a search is active. A missing id returns 0, the same as the first song.
        for (int i = 0; i < allSongs.size(); i++) {
            if (songId.equals(allSongs.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }

    PlaylistDialog playlistPopup;

    /**
     * Sets favorite icon drawable for specified status.
     *
     * @param status    true if song marked favorite, else false
     * @param imageView favorite button image to be set
     */
    private void updateFavoriteIcon(final Boolean status,
                                    final ImageView imageView) {
        if (!favoriteIconUpdating) {
            favoriteIconUpdating = true;
            if (Boolean.TRUE.equals(status)) {
                imageView.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.ic_favorite
                                , context.getApplicationContext().getTheme()));
                // API 29 and up uses the blend-mode filter. Older versions fall back to the
                // PorterDuff mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    imageView.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.RED,
                            BlendModeCompat.SRC_ATOP));
                } else {
                    imageView.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                imageView.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.ic_favorite_border
                                , context.getApplicationContext().getTheme()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // An unmarked icon is tinted with the theme's colorAccent, resolved from the
                    // view itself.
                    imageView.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(MaterialColors.getColor(imageView
                            , android.R.attr.colorAccent), BlendModeCompat.SRC_ATOP));
                } else {
                    imageView.setColorFilter(MaterialColors.getColor(imageView
                            , android.R.attr.colorAccent), PorterDuff.Mode.SRC_ATOP);
                }
            }
            favoriteIconUpdating = false;
        }
    }

    private void onSongClick(int position, RecyclerView.ViewHolder holder, View v) {
        // isPlaying is checked first, so the queue is only read while playing.
        // AppConfig.currentIndex must then be a valid index into AppConfig.songs. Tapping the song
        // already playing toggles playback instead of restarting it.
        if (PlayerService.isPlaying() && AppConfig.songs
                .get(AppConfig.currentIndex)
                .getId().equals(songs.get(position).getId())) {
            ((BaseActivity) context).togglePlaybackAction();
        } else {
            // The index from holder.getAdapterPosition() is checked against the list size before use. The callback
            // gets the song's index in the unfiltered list.
            if (songs.size() > holder.getAdapterPosition()) {
                listener.onItemClick(indexOfSongId(songs.get(holder.getAdapterPosition()).getId()));
            }
        }
    }

    private void onMenuClick(RecyclerView.ViewHolder holder, View v) {
        showPopupMenu(((SongViewHolder) holder).optionsButton, holder.getAdapterPosition());
    }

    /**
     * isFavorite is the state captured at bind time, so the direction of the toggle follows what
     * the row showed when it was bound.
     */
    private void onFavoriteClick(boolean isFavorite, RecyclerView.ViewHolder holder, int position, View v) {
        // Animate and update favorites
        helper.animateBounce(v);
        if (isFavorite) {
            favoriteDatabase.removeFavorite(songs.get(holder.getAdapterPosition()).getId());
            refreshFavoriteIcon(false, ((SongViewHolder) holder).favoriteButton);
        } else {
            favoriteDatabase.addFavorite(songs.get(holder.getAdapterPosition()));
            refreshFavoriteIcon(true, ((SongViewHolder) holder).favoriteButton);
        }
        // If the song was a favorite, onFavoriteChanged removes its row from this list.
        onFavoriteChanged(isFavorite, position);
    }

    private void showAdTop(final RecyclerView.ViewHolder holder) {
        AdBannerHelper.loadLargeBannerAd(((SongViewHolder) holder).adView, context, 2);
    }

    private void showAdBottom(final RecyclerView.ViewHolder holder) {
        AdBannerHelper.loadLargeBannerAd(((SongViewHolder) holder).adView, context, 2);
    }

    private void dismissPlaylistDialog(View view) {
        playlistPopup.dismiss();
    }

    private boolean onPopupItemSelected(final int position, MenuItem item) {
        // Handle different menu selections
        if (item.getItemId() == R.id.popup_add_song) {
            // Add or remove current song in playlist
            if ("playlist".equals(category)) {
                playlistDatabase
                        .removeSongFromPlaylistAsync(
                                songs.get(position).getId(),
                                songs.get(position).getPlaylistId(),
                                AppUiHelper.isConnected(context));
                if (allSongs != songs) allSongs.remove(songs.get(position));
                songs.remove(position);
                notifyItemRemoved(position);
                AppUiHelper.showToast(context
                        , context.getString(R.string.remove_from_playlist));
                if (songs.isEmpty()) {
                    listener.onListEmpty();
                }
            } else {
                // A second tap while the dialog is open closes it instead of opening another.
                if (!playlistPopup.isShowing()) {
                    playlistPopup.showPlaylistDialog(songs.get(position),
                            AppConfig.usesRemoteSource);
                    playlistPopup.show();
                    // The cancel listener is attached after show(), each time the dialog is
                    // opened.
                    playlistPopup.cancelButton.setOnClickListener(this::dismissPlaylistDialog);
                } else {
                    playlistPopup.dismiss();
                }
            }
        } else if (item.getItemId() == R.id.popup_add_queue) {
            // Add song to queue
            AppConfig.songs.add(songs.get(position));
            // Refresh play-queue list by sending an event
            EventBus.getDefault().post(new PlayerEvent(
                    new Playlist("", "", null), "itemMyPlayList"));
            AppUiHelper.showToast(context, context.getString(R.string.add_to_queue));
        } else if (item.getItemId() == R.id.popup_open_category) {
            // Go to category's song list
            Activity activity = (Activity) context;
            // Only the "new" list acts on this item, which matches showPopupMenu making it visible
            // only there.
            if (category.equals("new")) {
                Intent intentCat = new Intent(context, SongByCatActivity.class);
                intentCat.putExtra("type", context.getString(R.string.newlist));
                intentCat.putExtra("id", songs.get(position).getCategoryId());
                intentCat.putExtra("name", songs.get(position).getCategoryName());
                // API 33 and up passes the transition through ActivityOptions. Older versions call
                // overridePendingTransition right after startActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.startActivity(intentCat, ActivityOptions
                            .makeCustomAnimation(activity,
                                    R.anim.enter_from_left, R.anim.exit_to_right)
                            .toBundle());
                } else {
                    activity.startActivity(intentCat);
                    activity.overridePendingTransition(R.anim.enter_from_left,
                            R.anim.exit_to_right);
                }
            }
        } else if (item.getItemId() == R.id.popup_share) {
            // Share song
            helper.shareSong(songs.get(position), Boolean.TRUE);
        } else if (item.getItemId() == R.id.popup_download) {
            // Download song
            try {
                helper.downloadSong(songs.get(position));
            } catch (NoSuchAlgorithmException | JSONException
                     | KeyManagementException | KeyStoreException e) {
                // Download setup errors are only logged, and nothing is shown to the user.
                Logger.tag("AdapterAllSongList").error("%s", e.getMessage());
            }
        }
        // Always reports the item as handled, including ids not matched above.
        return true;
    }


    /**
     * Show a popup menu showing items to add song to playlist, add to queue, share, and download.
     *
     * @param menu view holding the options button
     */
    private void showPopupMenu(ImageView menu, int position) {
        // Wrap context
        final androidx.appcompat.view.ContextThemeWrapper themedContext =
                helper.isDarkMode()
                        ? new androidx.appcompat.view.ContextThemeWrapper(context, R.style.PopupMenuDark)
                        : new androidx.appcompat.view.ContextThemeWrapper(context, R.style.PopupMenuLight);

        // The popup is themed to match dark or light mode through the wrapped context.
        PopupMenu popup = new PopupMenu(themedContext, menu);
        popup.getMenuInflater().inflate(R.menu.popup_song, popup.getMenu());

        // In a playlist, the add entry is relabelled as remove to match the action taken in
        // onPopupItemSelected.
        if (category.equals("playlist")) {
            popup.getMenu().findItem(R.id.popup_add_song).setTitle(context.getString(R.string.remove));
        }

        if (!AppConfig.usesRemoteSource) {
            popup.getMenu().findItem(R.id.popup_add_queue).setVisible(false);
        }

        if (category.equals("new")) {
            popup.getMenu().findItem(R.id.popup_open_category).setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.popup_open_category).setVisible(false);
        }
        //Hide download option when downloads are disabled
        if (!AppConfig.songDownloadEnabled) {
            popup.getMenu().findItem(R.id.popup_download).setVisible(false);
        }

        popup.setOnMenuItemClickListener(item -> onPopupItemSelected(position, item));
        popup.show();
    }

    /**
     * Updates favorite icon to show marked status as specified status.
     *
     * @param status    true if song marked favorite, else false
     * @param imageView favorite button image to be set
     */
    public void refreshFavoriteIcon(final Boolean status, ImageView imageView) {
        // Posting to the main looper with a 0 ms delay runs the icon update after the current
        // message, such as the bind in progress. It also makes this safe to call from any thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> updateFavoriteIcon(status, imageView), 0);
    }

    public Filter getFilter() {
        // Created on first use and reused afterwards.
        if (filter == null) {
            filter = new SongFilter();
        }
        return filter;
    }

    /**
     * Filter for searching songs by title
     */
    private class SongFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // isolating the filtering string:
            String filterPattern = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // An empty query restores the full list, so songs and allSongs become the same
            // object again.
            if (!filterPattern.toString().isEmpty()) {
                // using a new ArrayList to avoid concurrent modification errors:
                ArrayList<Song> filterNodes = new ArrayList<>();
                // Matching always runs over the full list, not the shown one, so each query starts
                // fresh instead of narrowing the previous result.
                for (Song node : allSongs) {
                    if (node.getTitle().toLowerCase().contains(filterPattern)) {
                        filterNodes.add(node);
                    }
                }
                results.count = filterNodes.size();
                results.values = filterNodes;
            } else {
                synchronized (this) {
                    results.values = allSongs;
                    results.count = allSongs.size();
                }
            }

            return results;
        }

        /**
         * Only songs is replaced. allSongs keeps the full list for the next query.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            songs = (ArrayList<Song>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns adapter item for displaying a song in a list
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_PROGRESS is returned for null entries; see getItemViewType.
        if (viewType == TYPE_PROGRESS) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progressbar, parent, false);
            return new AllSongListAdapter.ProgressViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list, parent, false);
            return new AllSongListAdapter.SongViewHolder(view);
        }
    }

    /**
     * Add songs.
     */
    public void addSongs(final ArrayList<Song> songs) {
        // Placeholders are dropped first, so the inserted range starts right after the real songs.
        // For example, 20 songs plus one null gives notifyItemRangeInserted(20, 10) when 10 songs are added.
        removeNullItems();
        final int currentSize = getItemCount();
        final int newItems = songs.size();
        this.songs.addAll(songs);
        // If a search is active, the filter base gets the appended songs as well.
        if (allSongs != this.songs) allSongs.addAll(songs);
        notifyItemRangeInserted(currentSize, newItems);
    }

    /**
     * Clear songs.
     */
    public void clearSongs() {
        // Clears the list object that songs points to, and the filter base.
        songs.clear();
        allSongs.clear();
        notifyDataSetChanged();
    }

    /**
     * Handles view binding at the class level.
     *
     * @param holder   view holder for list item
     * @param position index of song in list
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The favorite state is read from the database on every bind, because recycled rows would
        // otherwise show another song's icon.
        if (holder instanceof AllSongListAdapter.SongViewHolder) {
            // Bind each view with object
            Boolean isFavorite =
                    favoriteDatabase
                            .isFavorite(songs.get(holder.getAdapterPosition()).getId());
            // Views and downloads must be numeric strings, and the rating below must parse as a
            // float. Otherwise Double.parseDouble and Float.parseFloat throw while binding.
            refreshFavoriteIcon(isFavorite, ((SongViewHolder) holder).favoriteButton);
            ((SongViewHolder) holder).viewsText.setText(helper.formatCount(Double.parseDouble(songs.get(position).getViews())));
            ((SongViewHolder) holder).downloadsText.setText(helper.formatCount(Double.parseDouble(songs.get(position).getDownloads())));
            ((SongViewHolder) holder).nameText.setText(songs.get(position).getTitle());
            ((SongViewHolder) holder).durationText.setText(songs.get(position).getDuration());
            // The playing check below needs AppConfig.currentIndex to be inside AppConfig.songs
            // whenever PlayerService.isPlaying() is true.
            ImageLoader.load(songs.get(position).getImageSmall()).tag("PICASSO_ADAPTERALLSONGLIST_TAG").into(((SongViewHolder) holder).coverImage);
            ((SongViewHolder) holder).rateText.setTypeface(((SongViewHolder) holder).rateText.getTypeface(), Typeface.BOLD);
            ((SongViewHolder) holder).rateText.setText(songs.get(position).getAverageRating());
            ((SongViewHolder) holder).ratingBar.setRating(Float.parseFloat(songs.get(position).getAverageRating()));
            // Show mini animation equalizerView if playing
            if (PlayerService.isPlaying() &&
                    AppConfig.songs
                            .get(AppConfig.currentIndex)
                            .getId().equals(songs.get(position).getId())) {
                ((SongViewHolder) holder).coverImage.setVisibility(View.VISIBLE);
                ((SongViewHolder) holder).coverImage.setAlpha(0.4f);
                ((SongViewHolder) holder).durationText.setVisibility(View.GONE);
                ((SongViewHolder) holder).equalizer.setVisibility(View.VISIBLE);
                ((SongViewHolder) holder).equalizer.animateBars();
                ((SongViewHolder) holder).bufferIndicator.setVisibility(View.VISIBLE);
                ((SongViewHolder) holder).bufferIndicator.show();
            } else {
                ((SongViewHolder) holder).coverImage.setAlpha(1f);
                ((SongViewHolder) holder).durationText.setVisibility(View.VISIBLE);
                ((SongViewHolder) holder).coverImage.setVisibility(View.VISIBLE);
                ((SongViewHolder) holder).equalizer.setVisibility(View.GONE);
                ((SongViewHolder) holder).equalizer.stopBars();
                ((SongViewHolder) holder).bufferIndicator.setVisibility(View.GONE);
                ((SongViewHolder) holder).bufferIndicator.hide();
            }
            // Use the category name when present, else the artist of the song
            if (songs.get(position).getCategoryName() != null) {
                ((SongViewHolder) holder).categoryText
                        .setText(songs.get(position).getCategoryName());
            } else {
                ((SongViewHolder) holder).categoryText
                        .setText(songs.get(position).getArtist());
            }
            // Set individual item click listeners
            ((SongViewHolder) holder).detailLayout.setOnClickListener(view -> onSongClick(holder.getAdapterPosition(), holder, view));
            ((SongViewHolder) holder).optionsButton.setOnClickListener(view -> onMenuClick(holder, view));
            ((SongViewHolder) holder).favoriteButton.setOnClickListener(view -> onFavoriteClick(isFavorite, holder, holder.getAdapterPosition(), view));


            /* 1. For AD in between Postion  two song BelOW view show AD when adindex incerase when ad find once
             * 2. if adtag is nothing then don't show ad
             */
            int songIndex = indexOfSongId(songs.get(position).getId());
            // set default view gone for ad at a middle position
            ((SongViewHolder) holder).adBorder.setVisibility(View.GONE);
            // The top ad goes under the second song of the unfiltered list (index 1). It only
            // appears while AppConfig.adCount is 1, so it shows once until the count is reset
            // elsewhere. The border is hidden just above because holders are recycled. A holder
            // tagged "NOTHING" never shows ads.
            if ((AppConfig.adCount == 1) && (songIndex == 1) && !((SongViewHolder) holder).adTag.equals("NOTHING")) {
                ((SongViewHolder) holder).adBorder.setVisibility(View.VISIBLE);
                // post a delay to show ad
                new Handler(Looper.getMainLooper()).postDelayed(() -> showAdTop(holder), 1);
                // Raising the count stops the top ad from loading again when this row is rebound.
                AppConfig.adCount = AppConfig.adCount + 1;
            }
            // Adds an ad after every 100th song of the unfiltered list. For example, index 99
            // gives 100 % 100 == 0, and index 199 gives the next one. The load is posted so it
            // runs after the bind returns.
            if ((songIndex + 1) % 100 == 0 && !((SongViewHolder) holder).adTag.equals("NOTHING") && songIndex > 0) {
                ((SongViewHolder) holder).adBorder.setVisibility(View.VISIBLE);
                // post a delay to show ad
                new Handler(Looper.getMainLooper()).postDelayed(() -> showAdBottom(holder), 1);
            }
        } else if (holder instanceof AllSongListAdapter.ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is a loading placeholder and gets the progress row.
        if (songs.get(position) != null)
            return TYPE_SONG;
        else
            return TYPE_PROGRESS;
    }

    /**
     * status is the favorite state before the tap. True means the song was just unmarked, so its
     * row is removed. Otherwise notifyItemRangeChanged(position, 1) is called.
     */
    public void onFavoriteChanged(final Boolean status, final int position) {
        if (status) {
            // The position read at the tap is -1 for a row already being removed, so it is checked
            // first. Failures during removal are only logged.
            if (position >= 0 && position < songs.size()) {
                try {
                    songs.remove(position);
                    notifyItemRemoved(position);
                } catch (Exception e) {
                    Logger.tag("AdapterAllSongList").debug(Log.getStackTraceString(e));
                }
            }
        } else {
            notifyItemRangeChanged(position, 1);
        }
        // Posted in both cases so other screens can refresh their favorites.
        EventBus.getDefault().post(new FavoriteEvent(true, "favorite"));
    }

    /**
     * Process removal of null entries from the current item list.
     */
    public void removeNullItems() {
        needsRefresh = false;
        // The bound is re-read every pass because each removal shrinks the list.
        for (int i = 0; i < getItemCount(); i++) {
            if (songs.get(i) == null) {
                // Remove item and notify the change
                songs.remove(i);
                notifyItemRemoved(i);
                i--;
            }
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public long getItemId(int position) {
        // IDs equal positions, so they change whenever rows move.
        return position;
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        // Loading indicator
        private final ProgressBar progressBar;

        private ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
