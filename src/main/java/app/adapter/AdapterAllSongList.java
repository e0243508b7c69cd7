/*
 * Shows a song list in a RecyclerView, where null entries appear as a loading row, and handles the
 * row actions: play or pause, favorite, and a popup menu with playlist, queue, category, share and
 * download items. onCreateViewHolder picks a layout from getItemViewType. onBindViewHolder fills
 * each row from items, compares it with AppConfig.songs at AppConfig.currentIndex to show the
 * playing state, and places banner ads by the song's index in allItems. Song taps reach the
 * callback as indexes into allItems, so the host must resolve them against the full list. Favorite
 * and queue changes are posted to the default EventBus.
 */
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
import com.google.android.material.color.MaterialColors;

import app.repository.FavoriteDatabase;
import app.repository.RecentRepository;
import app.repository.PlaylistSongRepository;

import dialogs.PlaylistDialog;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import callback.AdapterCallback;

import model.FavoriteEvent;
import model.PlayerEvent;
import model.Playlist;
import model.Song;

import org.json.JSONException;
import timber.log.Timber;

/**
 * Song list adapter. A null entry in items is a loading row. items is the list on screen and
 * allItems is the list the filter and indexOfSong search. Both start as the caller's list
 * object.
 */
public class AdapterAllSongList extends RecyclerView.Adapter {
    /**
     * View type for rows backed by a Song; getItemViewType and onCreateViewHolder must agree on
     * both values.
     */
    private final int typeItem = 1;
    private final int typeProgress = -1;
    private final AdapterCallback listener;
    /**
     * Compared with "playlist" and "new": "playlist" turns the first popup item into removal from
     * the playlist, and "new" shows the open-category item. Any other value takes the
     * playlist-dialog path.
     */
    private final String listType;
    private final Context context;
    private final AppUiHelper utils;
    public FavoriteDatabase favorites;
    public PlaylistSongRepository playlistStore;
    public RecentRepository playerStore;
    PlaylistDialog playlistDialog;
    private ArrayList items;
    /**
     * Static, so every adapter instance shares it. updateFavoriteIcon sets it and clears it within
     * the same call and skips its work while it is set.
     */
    private static boolean updating;
    private final int timeout = 10000;
    private ArrayList allItems;
    private SongFilter filter;
    private boolean needsRefresh;

    /**
     * No copy is made. addSongs, clearSongs and playlist removal change the caller's list, also
     * while a search shows its own list.
     */
    public AdapterAllSongList(Context context, ArrayList itemsList, AdapterCallback listener, String type) {
        items = itemsList;
        allItems = itemsList;
        this.context = context;
        listType = type;
        this.listener = listener;
        utils = new AppUiHelper(context);
        favorites = new FavoriteDatabase(context);
        playlistStore = new PlaylistSongRepository(context);
        playerStore = new RecentRepository(context);
        playlistDialog = new PlaylistDialog(context, true);
    }

    /**
     * The filter is created once and reused. Filter runs performFiltering on a worker thread and
     * publishResults on the UI thread.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new SongFilter();
        }
        return filter;
    }

    /**
     * Matches a case-insensitive substring of the song title against allItems, so each new
     * query starts from the full list. For example, "love" matches "Endless Love". An empty query
     * restores allItems itself. The constraint must be non-null.
     */
    private class SongFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both the query and the title are lower-cased with the default locale, which makes
            // the substring test case-insensitive.
            CharSequence charString = constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            if (!charString.toString().isEmpty()) {
                ArrayList<Song> filteredList = new ArrayList<>();
                // getTitle is called on every entry, so allItems must hold no null loading row
                // when a non-empty query runs.
                for (Song row : (ArrayList<Song>) allItems) {
                    if (row.getTitle().toLowerCase().contains(charString)) {
                        filteredList.add(row);
                    }
                }
                filterResults.count = filteredList.size();
                filterResults.values = filteredList;
            } else {
                // Returning allItems itself makes items and allItems the same object again. After
                // that, addSongs adds each song only once.
                synchronized (this) {
                    filterResults.values = allItems;
                    filterResults.count = allItems.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. After a non-empty query, items is a new list, and its
            // positions no longer match allItems. That is why onSongClick and ad placement go
            // through indexOfSong.
            items = (ArrayList) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Row for a null entry. onBindViewHolder sets its bar to GONE, so the row remains in the list
     * but shows no spinner.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private final ProgressBar progressBar;

        private ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    static class SongViewHolder extends RecyclerView.ViewHolder {
        final ConstraintLayout cardLayout;
        final RelativeLayout detailLayout;
        final TextView viewsText;
        final TextView downloadsText;
        final TextView nameText;
        final TextView durationText;
        final TextView avgRateText;
        final TextView catText;
        final ImageView thumbImage;
        final ImageView optionButton;
        final RatingBar ratingBar;
        final ImageView downloadIcon;
        final ImageView favoriteIcon;
        final EqualizerView equalizer;
        final LinearLayout adBorder;
        final RelativeLayout adView;
        final String adId;
        private AVLoadingIndicatorView equalizerLoader;
        private AVLoadingIndicatorView bufferLoader;

        SongViewHolder(View view) {
            super(view);
            cardLayout = view.findViewById(R.id.c_layout);
            detailLayout = view.findViewById(R.id.rl_songlist_detail);
            viewsText = view.findViewById(R.id.tv_songlist_views);
            downloadsText = view.findViewById(R.id.tv_songlist_downloads);
            nameText = view.findViewById(R.id.tv_songlist_name);
            durationText = view.findViewById(R.id.tv_songlist_duration);
            avgRateText = view.findViewById(R.id.tv_songlist_avg_rate);
            catText = view.findViewById(R.id.tv_songlist_cat);
            thumbImage = view.findViewById(R.id.iv_songlist);
            optionButton = view.findViewById(R.id.iv_songlist_option);
            ratingBar = view.findViewById(R.id.rb_songlist);
            downloadIcon = view.findViewById(R.id.iv_downlaod_icon);
            favoriteIcon = view.findViewById(R.id.iv_favorite);
            equalizer = view.findViewById(R.id.equalizer_view);
            adBorder = view.findViewById(R.id.adViewBorder);
            adView = view.findViewById(R.id.adView);
            // Download visibility is decided when the holder is created. A holder created before
            // AppConfig.songDownloadEnabled changes keeps the old visibility when it is recycled.
            if (AppConfig.songDownloadEnabled) {
                downloadsText.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.VISIBLE);
            } else {
                downloadsText.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
            }
            // The ad type is chosen once per holder. onBindViewHolder shows no ad slot in a holder
            // whose adId is "NOTHING".
            adId = AdBannerHelper.chooseAdType(2);
            equalizerLoader = view.findViewById(R.id.iv_equalizer);
            bufferLoader = view.findViewById(R.id.iv_buffer_image);
        }
    }

    /**
     * Returns the position in allItems of the first song with this id. An unknown id also
     * returns 0. For example, with ids [a, b, c], "c" gives 2 and "z" gives 0.
     */
    private int indexOfSong(String songId) {
        // Because the default is 0, an unknown id behaves like the first song: onSongClick selects
        // index 0, and ad placement treats the row as index 0, which shows no banner.
        int index = 0;
        for (int i = 0; i < allItems.size(); i++) {
            if (songId.equals(((Song) allItems.get(i)).getId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Boolean.TRUE.equals treats null as not a favorite. A favorite shows a filled icon tinted
     * red; otherwise an outline icon is tinted with the theme's colorAccent. Both SDK branches
     * apply the same SRC_ATOP tint, through the blend-mode API on Android 10 and above and through
     * PorterDuff below that.
     */
    private void updateFavoriteIcon(Boolean favorite, ImageView favoriteIcon) {
        if (!updating) {
            updating = true;
            if (Boolean.TRUE.equals(favorite)) {
                favoriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite, context.getApplicationContext().getTheme()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    favoriteIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.RED, BlendModeCompat.SRC_ATOP));
                } else {
                    favoriteIcon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
                }

            } else {
                favoriteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_border, context.getApplicationContext().getTheme()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    favoriteIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(MaterialColors.getColor(favoriteIcon, android.R.attr.colorAccent), BlendModeCompat.SRC_ATOP));
                } else {
                    favoriteIcon.setColorFilter(MaterialColors.getColor(favoriteIcon, android.R.attr.colorAccent), PorterDuff.Mode.SRC_ATOP);
                }
            }
            updating = false;
        }
    }

    /**
     * position is the value captured when the row was bound. Tapping the song that is playing now
     * (matched by id) toggles playback instead of restarting it. Otherwise the callback receives
     * the song's index in allItems, not its position in the possibly filtered items. The
     * playing check reads AppConfig.songs at currentIndex, so that index must be valid while
     * PlayerService reports playing.
     */
    private void onSongClick(int position, RecyclerView.ViewHolder holder, View view) {
        if (PlayerService.isPlaying() && ((Song) AppConfig.songs.get(AppConfig.currentIndex)).getId().equals(((Song) items.get(position)).getId())) {
            ((BaseActivity) context).togglePlaybackAction();
        } else {
            // From here on the holder's current adapter position is used instead of the bound
            // position, so a row that moved after a removal reports the song it shows now. The
            // size check skips positions past the end of the list.
            if (items.size() > holder.getAdapterPosition()) {
                listener.onSongSelected(indexOfSong(((Song) items.get(holder.getAdapterPosition())).getId()));
            }
        }
    }

    private void onMenuClick(RecyclerView.ViewHolder holder, View view) {
        // The menu receives the current adapter position, which the popup handler keeps for every
        // item it acts on.
        showPopupMenu(((SongViewHolder) holder).optionButton, holder.getAdapterPosition());
    }

    /**
     * favorite is the value captured at bind time, so the tapped row must be rebound before its
     * next tap can take the opposite branch.
     */
    private void onFavoriteClick(boolean favorite, RecyclerView.ViewHolder holder, int position, View view) {
        utils.animateBounce(view);
        if (favorite) {
            favorites.removeFavorite(((Song) items.get(holder.getAdapterPosition())).getId());
            updateFavoriteIconDelayed(Boolean.FALSE, ((SongViewHolder) holder).favoriteIcon);
        } else {
            favorites.addFavorite((Song) items.get(holder.getAdapterPosition()));
            updateFavoriteIconDelayed(Boolean.TRUE, ((SongViewHolder) holder).favoriteIcon);
        }
        // Notifying the bound position rebinds the row. The rebind reads isFavorite again and
        // captures the new state for the next tap.
        onFavoriteChanged(favorite, position);
    }

    /**
     * loadAd and loadAdAgain make the same call with the same arguments. They serve the
     * second-song slot and the every-100th slot in onBindViewHolder.
     */
    private void loadAd(RecyclerView.ViewHolder holder) {
        AdBannerHelper.loadLargeBannerAd(((SongViewHolder) holder).adView, context, 2);
    }

    private void loadAdAgain(RecyclerView.ViewHolder holder) {
        AdBannerHelper.loadLargeBannerAd(((SongViewHolder) holder).adView, context, 2);
    }

    private void dismissPlaylistDialog(View view) {
        playlistDialog.dismiss();
    }

    /**
     * position is the value captured when the menu was shown. The method returns true for every
     * item, so the menu treats each click as handled.
     */
    private boolean onPopupItemSelected(int position, MenuItem item) {
        if (item.getItemId() == R.id.popup_add_song) {
            if("playlist".equals(listType)) {
                // allItems.remove reads items.get(position) before items.remove drops that entry,
                // so the same song leaves both lists while a filter is active.
                // ArrayList.remove(Object) removes the first entry equal to it.
                playlistStore.removeSongFromPlaylistAsync(((Song) items.get(position)).getId(), ((Song) items.get(position)).getPlaylistId(), AppUiHelper.isConnected(context));
                if (allItems != items) allItems.remove(items.get(position));
                items.remove(position);
                notifyItemRemoved(position);
                // Rebinds the rows from the removed position onward, so their click lambdas
                // capture the shifted positions.
                notifyItemRangeChanged(position, items.size());
                AppUiHelper.showToast(context, context.getString(R.string.remove_from_playlist));
                // The check uses the visible list. While a filter is active, onListEmpty fires
                // when the filtered list empties, even if allItems still holds songs.
                if (items.isEmpty()) {
                    listener.onListEmpty();
                }
            } else {
                // Choosing the item while the dialog is open closes the dialog instead. The cancel
                // listener is attached again on every show.
                if(!playlistDialog.isShowing()) {
                    playlistDialog.showPlaylistDialog((Song) items.get(position), AppConfig.usesRemoteSource);
                    playlistDialog.show();
                    playlistDialog.cancelButton.setOnClickListener(view -> dismissPlaylistDialog(view));
                } else {
                    playlistDialog.dismiss();
                }
            }
        } else if(item.getItemId() == R.id.popup_add_queue) {
            // Appends the song to the player's list AppConfig.songs, then posts a PlayerEvent with
            // an empty Playlist and the "itemMyPlayList" label.
            AppConfig.songs.add((Song) items.get(position));
            EventBus.getDefault().post(new PlayerEvent(new Playlist("", "", null), "itemMyPlayList"));
            AppUiHelper.showToast(context, context.getString(R.string.add_to_queue));
        } else if(item.getItemId() == R.id.popup_open_category) {
            Activity activity = (Activity) context;
            // Only "new" lists act on this item; showPopupMenu hides it for every other list type.
            if(listType.equals("new")) {
                Intent categoryIntent = new Intent(context, SongByCatActivity.class);
                categoryIntent.putExtra("type", context.getString(R.string.newlist));
                categoryIntent.putExtra("id", ((Song) items.get(position)).getCategoryId());
                categoryIntent.putExtra("name", ((Song) items.get(position)).getCategoryName());
                // On Android 13 and above the transition animation is passed through
                // ActivityOptions. Older versions set it with overridePendingTransition right
                // after startActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.startActivity(categoryIntent, ActivityOptions
                            .makeCustomAnimation(activity, R.anim.enter_from_left, R.anim.exit_to_right).toBundle());
                } else {
                    activity.startActivity(categoryIntent);
                    activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                }
            }
        } else if (item.getItemId() == R.id.popup_share) {
            utils.shareSong((Song) items.get(position), true);
        } else if (item.getItemId() == R.id.popup_download) {
            // A download failure is only logged; the user sees no message.
            try {
                utils.downloadSong((Song) items.get(position));
            } catch (NoSuchAlgorithmException | JSONException | KeyManagementException |
                     KeyStoreException e) {
                Timber.tag("AdapterAllSongList").e("%s", e.getMessage());
            }
        }
        return true;
    }

    /**
     * The menu is themed for dark or light mode. Its items are then adjusted: playlist lists
     * relabel the first item as remove, the queue item is hidden unless AppConfig.usesRemoteSource
     * is set, the category item appears only for "new", and download is hidden when downloads are
     * disabled.
     */
    private void showPopupMenu(ImageView optionButton, int position) {
        androidx.appcompat.view.ContextThemeWrapper themedContext = null;
        if (utils.isDarkMode()) {
            themedContext = new androidx.appcompat.view.ContextThemeWrapper(context, R.style.PopupMenuDark);
        } else {
            themedContext = new androidx.appcompat.view.ContextThemeWrapper(context, R.style.PopupMenuLight);
        }
        PopupMenu optionsMenu = new PopupMenu(themedContext, optionButton);
        optionsMenu.getMenuInflater().inflate(R.menu.popup_song, optionsMenu.getMenu());
        if(listType.equals("playlist")) {
            optionsMenu.getMenu().findItem(R.id.popup_add_song).setTitle(context.getString(R.string.remove));
        }
        if(!AppConfig.usesRemoteSource) {
            optionsMenu.getMenu().findItem(R.id.popup_add_queue).setVisible(false);
        }
        optionsMenu.getMenu().findItem(R.id.popup_open_category).setVisible(listType.equals("new"));
        if(!AppConfig.songDownloadEnabled) {
            optionsMenu.getMenu().findItem(R.id.popup_download).setVisible(false);
        }
        optionsMenu.setOnMenuItemClickListener(item -> onPopupItemSelected(position, item));
        optionsMenu.show();
    }

    /**
     * Posting with a 0 ms delay to the main looper runs the icon change after the current
     * main-thread work. It also lets callers on other threads use this method.
     */
    public void updateFavoriteIconDelayed(Boolean favorite, ImageView favoriteIcon) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> updateFavoriteIcon(favorite, favoriteIcon), 0);
    }

    /**
     * Loading rows are removed first, so previousSize counts songs only. For example, 20 songs
     * plus 1 loading row give previousSize 20, and 10 new songs take positions 20 to 29.
     * While a search shows its own list, the new songs are added to allItems as well.
     */
    public void addSongs(ArrayList newItems) {
        removeNullItems();
        int previousSize = getItemCount();
        int newItemsSize = newItems.size();
        items.addAll(newItems);
        if (allItems != items) allItems.addAll(newItems);
        notifyItemRangeInserted(previousSize, newItemsSize);
    }

    /**
     * Clears the list object in place, and allItems too. This also empties the caller's list
     * when it is one of them.
     */
    public void clearSongs() {
        items.clear();
        allItems.clear();
        notifyDataSetChanged();
    }

    /**
     * The posted event carries true and "favorite" in both directions of the toggle.
     */
    public void onFavoriteChanged(Boolean favorite, int position) {
        notifyItemRangeChanged(position, 1);
        EventBus.getDefault().post(new FavoriteEvent(true, "favorite"));
    }

    // Null entries stand for the loading row
    public void removeNullItems() {
        needsRefresh = false;
        // getItemCount is read again on each pass, and i steps back after a removal so the entry
        // that moved into i is checked too. For example, [s, null, null] removes index 1 twice and
        // leaves [s].
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i);
                i--;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a song's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) != null) {
            return typeItem;
        }
        return typeProgress;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SongViewHolder) {
            // The favorite state is read once here and captured by the favorite click listener
            // below.
            Boolean favorite = favorites.isFavorite(((Song) items.get(holder.getAdapterPosition())).getId());
            // getViews, getDownloads and getAverageRating are strings parsed as numbers below, so
            // each must hold a numeric value or the parse throws NumberFormatException.
            updateFavoriteIconDelayed(favorite, ((SongViewHolder) holder).favoriteIcon);
            ((SongViewHolder) holder).viewsText.setText(utils.formatCount(Double.parseDouble(((Song) items.get(position)).getViews())));
            ((SongViewHolder) holder).downloadsText.setText(utils.formatCount(Double.parseDouble(((Song) items.get(position)).getDownloads())));
            ((SongViewHolder) holder).nameText.setText(((Song) items.get(position)).getTitle());
            ((SongViewHolder) holder).durationText.setText(((Song) items.get(position)).getDuration());
            ImageLoader.load(((Song) items.get(position)).getImageSmall()).tag("PICASSO_ADAPTERALLSONGLIST_TAG").into(((SongViewHolder) holder).thumbImage);
            ((SongViewHolder) holder).avgRateText.setTypeface(((SongViewHolder) holder).avgRateText.getTypeface(), Typeface.BOLD);
            ((SongViewHolder) holder).avgRateText.setText(((Song) items.get(position)).getAverageRating());
            ((SongViewHolder) holder).ratingBar.setRating(Float.parseFloat(((Song) items.get(position)).getAverageRating()));

            // The playing row gets a dimmed thumbnail, a hidden duration, and an animating
            // equalizer and buffer indicator. The else branch undoes each of these, because
            // recycled holders would otherwise keep the playing look.
            if (PlayerService.isPlaying() && ((Song) AppConfig.songs.get(AppConfig.currentIndex)).getId().equals(((Song) items.get(position)).getId())) {
                ((SongViewHolder) holder).thumbImage.setVisibility(View.VISIBLE);
                ((SongViewHolder) holder).thumbImage.setAlpha(0.4f);
                ((SongViewHolder) holder).durationText.setVisibility(View.GONE);
                ((SongViewHolder) holder).equalizer.setVisibility(View.VISIBLE);
                ((SongViewHolder) holder).equalizer.animateBars();
                ((SongViewHolder) holder).bufferLoader.setVisibility(View.VISIBLE);
                ((SongViewHolder) holder).bufferLoader.show();
            } else {
                ((SongViewHolder) holder).thumbImage.setAlpha(1.0f);
                ((SongViewHolder) holder).durationText.setVisibility(View.VISIBLE);
                ((SongViewHolder) holder).thumbImage.setVisibility(View.VISIBLE);
                ((SongViewHolder) holder).equalizer.setVisibility(View.GONE);
                ((SongViewHolder) holder).equalizer.stopBars();
                ((SongViewHolder) holder).bufferLoader.setVisibility(View.GONE);
                ((SongViewHolder) holder).bufferLoader.hide();
            }

            // Uses the category name as the subtitle and falls back to the artist when the name is
            // null.
            if(((Song) items.get(position)).getCategoryName() != null) {
                ((SongViewHolder) holder).catText.setText(((Song) items.get(position)).getCategoryName());
            } else {
                ((SongViewHolder) holder).catText.setText(((Song) items.get(position)).getArtist());
            }

            ((SongViewHolder) holder).detailLayout.setOnClickListener(view -> onSongClick(position, holder, view));
            ((SongViewHolder) holder).optionButton.setOnClickListener(view -> onMenuClick(holder, view));
            ((SongViewHolder) holder).favoriteIcon.setOnClickListener(view -> onFavoriteClick(favorite, holder, position, view));

            // The index in allItems keeps ad slots at fixed places in the full list even
            // while a filter is active.
            int songIndex = indexOfSong(((Song) items.get(position)).getId());

            // Banner ads go on the second song and on every 100th song
            ((SongViewHolder) holder).adBorder.setVisibility(View.GONE);
            // songIndex 1 is the second song of the full list. AppConfig.adCount grows on every
            // bind of that row, so scrolling it back into view counts it again.
            if(songIndex == 1 && !((SongViewHolder) holder).adId.equals("NOTHING")) {
                ((SongViewHolder) holder).adBorder.setVisibility(View.VISIBLE);
                // The 1 ms post defers the ad load to a later main-thread pass, after this bind
                // has finished.
                new Handler(Looper.getMainLooper()).postDelayed(() -> loadAd(holder), 1);
                AppConfig.adCount = AppConfig.adCount + 1;
            }

            // (songIndex + 1) % 100 == 0 holds for indexes 99, 199, 299 and so on, which are the
            // 100th, 200th and 300th songs.
            if ((songIndex + 1) % 100 == 0 && !((SongViewHolder) holder).adId.equals("NOTHING") && songIndex > 0) {
                ((SongViewHolder) holder).adBorder.setVisibility(View.VISIBLE);
                new Handler(Looper.getMainLooper()).postDelayed(() -> loadAdAgain(holder), 1);
            }
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null entry gets the progress layout, and every other type gets the song row layout.
        if (viewType == typeProgress) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return new ProgressViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
            return new SongViewHolder(v);
        }
    }
}
