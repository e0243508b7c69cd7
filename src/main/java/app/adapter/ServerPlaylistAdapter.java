/*
 * Shows server playlists as bold, colour-tinted titles, and draws null list entries as a progress
 * row. getItemViewType chooses the row kind from whether an entry is null, onCreateViewHolder
 * inflates the album item layout or the progress layout, and onBindViewHolder fills playlist rows.
 * The inner filter matches names against the list given to the constructor and swaps the shown
 * list for its result. Progress rows keep their bar in a static field, which hideProgressBar and
 * the bind path use.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.alrerix.music7080.R;
import com.alrerix.music7080.utils.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import model.ServerPlaylist;

import logging.Logger;

public class ServerPlaylistAdapter extends RecyclerView.Adapter {

    private PlaylistFilter filter;
    /**
     * The list currently shown. Filter results replace it, so counting, binding and getItem all
     * follow the active search.
     */
    private ArrayList playlists;
    private final ArrayList originalPlaylists;
    private final Context context;
    private final int columnCount = 1;
    private final int normalViewType = 0;

    public ServerPlaylistAdapter(Context context, ArrayList playlists) {
        this.playlists = playlists;
        // Both fields start as the same list object. Only playlists is reassigned, so
        // originalPlaylists remains the full source for searches.
        this.originalPlaylists = playlists;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.playlists.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ServerPlaylistAdapter.PlaylistViewHolder) {

            ServerPlaylistAdapter.PlaylistViewHolder playlistViewHolder = (ServerPlaylistAdapter.PlaylistViewHolder) holder;

            // Flexbox sizing of the item
            ViewGroup.LayoutParams lp = playlistViewHolder.albumLayout.getLayoutParams();
            // Applies only under a FlexboxLayoutManager. A grow factor of 1 on every item splits
            // leftover line space evenly among them.
            if (lp instanceof FlexboxLayoutManager.LayoutParams) {
                FlexboxLayoutManager.LayoutParams flexboxLp = (FlexboxLayoutManager.LayoutParams) lp;
                flexboxLp.setFlexGrow(1f);
            }
            playlistViewHolder.titleText.setTypeface(playlistViewHolder.titleText.getTypeface(), Typeface.BOLD);

            playlistViewHolder.titleText.setText(((ServerPlaylist) playlists.get(position)).getName());
            // Positions 0 to 99 take a stable colour from AppConfig.colorIndices, which must
            // hold valid indices into item_colors. Later positions get a new random colour on
            // every bind.
            Random random = new Random();
            int[] itemColors = context.getResources().getIntArray(R.array.item_colors);
            // A random index is drawn on every bind, even when the row then uses its fixed colour.
            int randomIndex = random.nextInt(itemColors.length);

            if(position < 100){
                int colorIndex = AppConfig.colorIndices[position];
                ViewCompat.setBackgroundTintList(playlistViewHolder.titleText, ColorStateList.valueOf(itemColors[colorIndex]));
            } else{
                ViewCompat.setBackgroundTintList(playlistViewHolder.titleText, ColorStateList.valueOf(itemColors[randomIndex]));
            }
        } else if (getItemCount() == 1) {
            // A progress row bound while it is the only entry, as in a list of just [null], hides
            // the shared bar.
            ServerPlaylistAdapter.ProgressViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Playlist rows reuse the album item layout and its view ids. Any type other than 1 gets
        // the progress layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_albums, parent, false);

            return new ServerPlaylistAdapter.PlaylistViewHolder(view);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return new ServerPlaylistAdapter.ProgressViewHolder(layoutView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading placeholder, and its nullness alone decides the row
        // type.
        if (playlists.get(position) != null) {
            return 1; //Normal view type
        } else {
            return 0; //Progress
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the current position, so it shifts whenever a filter changes the shown
        // list.
        return position;
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new ServerPlaylistAdapter.PlaylistFilter();
        }
        return filter;
    }

    /**
     * Reads the shown list, so positions map to filtered playlists. A placeholder position returns
     * null.
     */
    public ServerPlaylist getItem(int position) {
        return (ServerPlaylist) this.playlists.get(position);
    }

    public void hideProgressBar() {

        try {
            // The check skips the update while no progress row has yet set the static field. Any
            // other exception is logged and not rethrown.
            if (ServerPlaylistAdapter.ProgressViewHolder.progressBar != null) {
                ServerPlaylistAdapter.ProgressViewHolder.progressBar.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Logger.tag("AdapterServerPlaylist").log("%s", e.getMessage());
        }
    }

    private class PlaylistFilter extends Filter {
        private PlaylistFilter() {
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a default-locale, case-insensitive substring test: "chill" matches
            // "Sunday Chill Mix".
            CharSequence filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            if (!filterString.toString().isEmpty()) {
                ArrayList filterList = new ArrayList();
                // Searching originalPlaylists means each query starts from the full set, not from
                // the previous result.
                Iterator it = ServerPlaylistAdapter.this.originalPlaylists.iterator();

                while (it.hasNext()) {
                    ServerPlaylist playlist = (ServerPlaylist) it.next();
                    // Null placeholders are skipped, so filtered results never show a progress
                    // row.
                    if (playlist != null && playlist.getName().toLowerCase().contains(filterString)) {
                        filterList.add(playlist);
                    }
                }

                results.count = filterList.size();
                results.values = filterList;
            } else {
                // An empty query restores the original list object, not a copy.
                synchronized (this) {
                    results.values = originalPlaylists;
                    results.count = originalPlaylists.size();
                }

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Called on the UI thread after filtering. The whole list is redrawn because rows may
            // have been added, removed or reordered.
            playlists = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }

    static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout albumLayout;
        final TextView titleText;

        PlaylistViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.tv_album_name);
            this.albumLayout = view.findViewById(R.id.listitem_layout);
        }
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The field is static, so every progress holder across all ServerPlaylistAdapter instances
         * shares one reference, which each new progress row overwrites.
         */
        private static ProgressBar progressBar;

        private ProgressViewHolder(View view) {
            super(view);
            ServerPlaylistAdapter.ProgressViewHolder.progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
