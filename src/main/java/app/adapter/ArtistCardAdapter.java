package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.alrerix.music7080.R;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppUiHelper;
import org.greenrobot.eventbus.EventBus;

import app.repository.FavoriteDatabase;
import app.repository.PlaylistSongRepository;

import java.util.ArrayList;
import java.util.Random;

import listeners.AdapterCallback;

import model.FavoriteEvent;
import model.Playlist;

/**
 * Displays playlists as cards with their song counts,
 * with options to open or delete a playlist.
 */
public class ArtistCardAdapter extends RecyclerView.Adapter {

    /* Array of playlists */
    private ArrayList<Playlist> playlists;

    /* Array of all playlists, the base of the filter */
    private ArrayList<Playlist> allPlaylists;

    /* Adapter context */
    private final Context context;

    /* Callback reference providing interaction from this adapter */
    private final AdapterCallback listener;

    /* Contains flag for  whether list of playlists is expanded */
    private boolean expanded;

    /* Whether the playlists are in the online store; passed to the playlist storage calls */
    private final Boolean isOnline;

    /* Local playlist database */
    public PlaylistSongRepository playlistStore;
    private final AppUiHelper helper;
    private ArtistFilter filter;
    /* Local song database to store and retrieve song data */
    public FavoriteDatabase favoriteDatabase;

    /**
     * Build new list of playlists using any passed array list.
     *
     * @param context    current context
     * @param playlists  array list of playlists
     * @param listener   callback interface to other activities
     * @param isOnline   whether the playlists are in the online store
     */
    public ArtistCardAdapter(final Context context
            , final ArrayList<Playlist> playlists
            , final AdapterCallback listener, final Boolean isOnline) {
        this.playlists = playlists;
        // The shown list and the filter base start as the same object, so removals affect both
        // until a filter publishes a new list.
        this.allPlaylists = playlists;
        this.context = context;
        this.isOnline = isOnline;
        this.listener = listener;
        /* Local song database initialize to store and retrieve song data */
        favoriteDatabase = new FavoriteDatabase(context);
        playlistStore = new PlaylistSongRepository(context);
        helper = new AppUiHelper(context);
    }

    /**
     * Handles so that when a item is clicked,
     * acknowledgement is sent to parent activity.
     *
     * @param holder view holder for list item
     * @param v      click interface
     */
    private void onEditClick(RecyclerView.ViewHolder holder, View v) {
        // The edit, play and shuffle handlers all send the same index to onItemClick, so the
        // listener cannot tell which one was tapped.
        listener.onItemClick(holder.getAdapterPosition());
    }

    private void onPlayClick(RecyclerView.ViewHolder holder, View v) {
        listener.onItemClick(holder.getAdapterPosition());
    }

    private void onShuffleClick(RecyclerView.ViewHolder holder, View v) {
        listener.onItemClick(holder.getAdapterPosition());
    }

    /**
     * position is the holder's position read at the tap. While a search shows its own list, the
     * playlist is dropped from the full list as well.
     */
    private void onDeleteClick(RecyclerView.ViewHolder holder, int position, View v) {
        // Delete local storage playlist
        playlistStore.deletePlaylist(playlists.get(holder.getAdapterPosition()).getId(),
                isOnline);
        // Remove item and notify the change
        if (allPlaylists != playlists) allPlaylists.remove(playlists.get(position));
        playlists.remove(position);
        notifyItemRemoved(position);
        // isOnline is passed through to the event and to both storage calls. onListEmpty fires
        // once the last playlist is removed.
        EventBus.getDefault().post(new FavoriteEvent(isOnline, "playlistDelete"));
        AppUiHelper.showToast(context, context.getString(R.string.remove_playlist));
        // Check if last item is removed from a playlist
        if (playlists.isEmpty()) {
            listener.onListEmpty();
        }
    }

    /**
     * Containers for UI components of the playlist.
     */
    static class ArtistViewHolder extends RecyclerView.ViewHolder {
        final ConstraintLayout container;
        final LinearLayout titleContainer;
        final ImageView moreButton;
        final TextView titleText;
        final ShapeableImageView palette1;
        final ShapeableImageView palette2;
        final MaterialCardView card;

        ArtistViewHolder(View view) {
            super(view);
            this.card = view.findViewById(R.id.card_view);
            this.container = view.findViewById(R.id.paletteColorContainer);
            this.titleContainer = view.findViewById(R.id.titleContainer);
            this.titleText = view.findViewById(R.id.tv_myplaylist);
            this.moreButton = view.findViewById(R.id.iv_more_myplaylist);
            this.palette1 = view.findViewById(R.id.iv_myplaylist1);
            this.palette2 = view.findViewById(R.id.iv_myplaylist2);
        }
    }

    /**
     * Handle search by playlist name
     */

    public Filter getFilter() {
        if (filter == null) {
            filter = new ArtistFilter();
        }
        return filter;
    }

    /**
     * Filter for searching playlists by name
     */
    private class ArtistFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // isolating the filtering string:
            String filterPattern = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // An empty query restores the full list.
            if (!filterPattern.toString().isEmpty()) {
                // using a new ArrayList to avoid concurrent modification errors:
                ArrayList<Playlist> filterNodes = new ArrayList<>();
                // Matching runs over the full list, so each query starts fresh rather than
                // narrowing the last result.
                for (Playlist node : allPlaylists) {
                    if (node.getName().toLowerCase().contains(filterPattern)) {
                        filterNodes.add(node);
                    }
                }
                results.count = filterNodes.size();
                results.values = filterNodes;
            } else {
                synchronized (this) {
                    results.values = allPlaylists;
                    results.count = allPlaylists.size();
                }
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            playlists = (ArrayList<Playlist>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Binds a playlist to its card
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ArtistCardAdapter.ArtistViewHolder) {
            // The count is queried from storage on every bind. It is also shown in the title, for
            // example "Name (3)".
            int songsInPlaylist =
                    playlistStore.countSongsInPlaylist(playlists.get(position).getId()
                            , isOnline);
            // Bind each view with object
            ((ArtistViewHolder) holder).titleText.setText(playlists.get(position).getName() + " (" + songsInPlaylist + ")");
            // The open, play and shuffle listeners are only attached when the playlist has at
            // least one song.
            if (songsInPlaylist > 0) {
                // Set individual item click listeners
                ((ArtistViewHolder) holder).titleContainer.setOnClickListener(view -> onEditClick(holder, view));
                ((ArtistViewHolder) holder).palette1.setOnClickListener(view -> onPlayClick(holder, view));
                ((ArtistViewHolder) holder).card.setOnClickListener(view -> onShuffleClick(holder, view));
            }
            ((ArtistViewHolder) holder).moreButton.setOnClickListener(view -> onDeleteClick(holder, holder.getAdapterPosition(), view));
            // A new Random is made on each bind, so rows past index 99 can change color when
            // rebound.
            Random random = new Random();
            final int[] androidColors = context.getResources().getIntArray(R.array.item_colors);
            final int randomListColor = random.nextInt(androidColors.length);
            /* set background color for item view:
             * the first 100 items take a preset color index from AppConfig.colorIndices,
             * the rest take a random color
             * */

            if (position < 100) {
                // For the first 100 rows, AppConfig.colorIndices[position] must be a valid index
                // into item_colors. For example, position 5 uses androidColors[colorIndices[5]].
                // This keeps their colors stable across binds.
                ViewCompat.setBackgroundTintList(((ArtistViewHolder) holder).container, ColorStateList.valueOf(androidColors[AppConfig.colorIndices[position]]));
            } else {
                ViewCompat.setBackgroundTintList(((ArtistViewHolder) holder).container, ColorStateList.valueOf(androidColors[randomListColor]));

            }
        }
    }

    /**
     * Returns adapter item for displaying a playlist in a list
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_card, parent, false);
        return new ArtistViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public long getItemId(int position) {
        // The playlist's own id, so a card keeps its id when cards above it are deleted.
        return Long.parseLong(playlists.get(position).getId());
    }

    /**
     * Returns playlist object at specified index position.
     *
     * @param position index position of playlist
     * @return Playlist at that position
     */
    public Playlist getPlaylist(int position) {
        return playlists.get(position);
    }

    /**
     * Add playlists to  class level array list.
     *
     * @param newPlaylists array list with playlist details
     */
    public void addPlaylists(final ArrayList<Playlist> newPlaylists) {
        // Placeholders are removed before measuring, so the new range begins right after the real
        // playlists.
        removeNullItems();
        final int currentSize = getItemCount();
        final int newItems = newPlaylists.size();
        this.playlists.addAll(newPlaylists);
        // While a search shows its own list, the filter base gets the appended items as well.
        if (this.allPlaylists != playlists) this.allPlaylists.addAll(newPlaylists);
        notifyItemRangeInserted(currentSize, newItems);
    }

    public void clearPlaylists() {
        playlists.clear();
        allPlaylists.clear();
        notifyDataSetChanged();
    }

    /**
     * Process removal of null entries from the playlist list.
     */
    public void removeNullItems() {
        expanded = false;
        // The bound is re-read every pass because each removal shrinks the list.
        for (int i = 0; i < getItemCount(); i++) {
            if (playlists.get(i) == null) {
                // Remove item and notify the change
                playlists.remove(i);
                notifyItemRemoved(i);
                i--;
            }
        }
    }
}
